/*
 * Checks what the editor shows for a chosen entry, and how View > Previous and Next move through
 * the entries visited. Selecting an index row or a related entry loads that entry's tree, its
 * related ids and its source line. previousAction and nextAction then walk that history.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The index, the related entries, the source line, and View > Previous and Next */
class NavigationTest extends EditorCase
{
    @Test
    void aRowShowsItsEntryRelatedEntriesAndSourceLine() throws Exception
    {
        open();
        select("azyl");
        assertTrue(tree().startsWith("LexicalEntry id=lex.12\n  feat att=lineRef val=2\n"));
        // The related list names other entries by id; after moving to lex.12:1 it lists lex.12
        // instead.
        assertEquals(Arrays.asList("lex.13", "lex.12:1"), related());
        assertEquals("azyl, m. refuge", source());
        // Choosing a related row loads that entry without selecting an index row.
        onEdt(() -> view(RelatedViewer.class).setSelectedIndex(1));
        assertTrue(tree().startsWith("LexicalEntry id=lex.12:1\n"));
        assertEquals("bąk, ąbc, adj.", source());
        assertEquals(Arrays.asList("lex.13", "lex.12"), related());
        select("kot");
        assertEquals("kot, m. cat", source());
    }

    @Test
    void previousAndNextWalkTheHistory() throws Exception
    {
        open();
        select("azyl");
        select("kot");
        select("żaba");
        perform("previousAction");
        assertEquals("kot, m. cat", source());
        perform("previousAction");
        assertEquals("azyl, m. refuge", source());
        // At the oldest visit, azyl, Previous is disabled.
        assertFalse(enabled("previousAction"));
        perform("nextAction");
        perform("nextAction");
        assertEquals("żaba, f. frog; zielona żaba w stawie", source());
        assertFalse(enabled("nextAction"));
        // Show Problematic filters the index; stepping back to żaba, which is not among the
        // filtered rows, leaves no row selected.
        perform("showProblematicAction");
        select("azyl");
        perform("previousAction");
        assertEquals("żaba, f. frog; zielona żaba w stawie", source());
        assertEquals(-1, (int) onEdt(() -> view(IndexViewer.class).getSelectedIndex()));
    }

    @Test
    void aFullHistoryDropsTheOldestEntry() throws Exception
    {
        open();
        // Twenty-two selections cycle over six rows, skipping row 2; nineteen steps back must
        // reach the oldest visit the history keeps, lex.13, and disable Previous.
        int[] rows = { 0, 1, 3, 4, 5, 6 };
        for (int k = 0; k < 22; k++)
        {
            int row = rows[k % rows.length];
            onEdt(() -> view(IndexViewer.class).setSelectedIndex(row));
        }
        for (int k = 0; k < 19; k++)
            perform("previousAction");
        assertTrue(tree().startsWith("LexicalEntry id=lex.13\n"));
        assertFalse(enabled("previousAction"));
    }
}
