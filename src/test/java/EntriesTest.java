/*
 * Covers deleting tree nodes and index rows and creating a new entry. It checks the tree text, the
 * index rows, the saved XML and the status bar counters. EditorCase.counters joins the counters as
 * entries, unprocessed, problematic and automatically added.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Edit > Delete of tree nodes and written forms, and Edit > New Lexical Entry */
class EntriesTest extends EditorCase
{
    @Test
    void deletingATreeNode() throws Exception
    {
        open();
        select("azyl");
        pick("ListOfComponents");
        // With the tree as command target, Delete removes the selected node together with its
        // children.
        delete(view(LMFViewer.class));
        assertFalse(tree().contains("ListOfComponents"));
        onEdt(() -> editor.save());
        // saved("lex.12") holds only the text from that entry's start tag to its closing tag.
        assertFalse(saved("lex.12").contains("Component"));
    }

    @Test
    void deletingWrittenFormsFromTheIndex() throws Exception
    {
        open();
        select("bąk");
        // "bąk" is one of two written forms of one entry, so its row goes but the total stays at
        // 6.
        delete(view(IndexViewer.class));
        assertEquals(Arrays.asList("azyl", "ąbc", "żaba", "Ala", "Ala", "kot"), rows());
        assertEquals("6 1 2 1", counters());
        select("ąbc");
        // A split gives occurrences plus one pieces, so this expects exactly two
        // FormRepresentation nodes left in the entry.
        assertEquals(1, tree().split("FormRepresentation").length - 1 - 1);
        // Deleting the entry's last written form removes the entry: the total goes from 6 to 5 and
        // the automatically added count from 1 to 0.
        delete(view(IndexViewer.class));
        assertEquals("5 1 2 0", counters());
        onEdt(() -> editor.save());
        assertFalse(saved().contains("lex.12:1"));
    }

    @Test
    void aNewLexicalEntryTakesTheNextFreeId() throws Exception
    {
        open();
        // The new entry gets the placeholder "<TEXT>" and its row is selected; the total goes from
        // 6 to 7, and in this dictionary the id is lex.17.
        perform("newLexicalEntryAction");
        assertEquals("7 1 2 1", counters());
        assertTrue(rows().contains("<TEXT>"));
        assertEquals("<TEXT>", onEdt(() -> view(IndexViewer.class).getSelectedValue()));
        assertTrue(tree().startsWith("LexicalEntry id=lex.17\n  Lemma\n    FormRepresentation\n"
                + "      feat att=writtenForm val=<TEXT>\n"));
        // One undo takes back both the entry and its index row.
        undo();
        assertEquals("6 1 2 1", counters());
        assertFalse(rows().contains("<TEXT>"));
    }
}
