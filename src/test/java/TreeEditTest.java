/*
 * Edits feature names and values through the tree's cell editor. The tests check how an edit
 * reaches the index rows, the saved file and the choice list, and that an empty value is refused.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Editing names and values in the entry tree through its cell editor */
class TreeEditTest extends EditorCase
{
    @Test
    void aChangedLemmaRenamesItsRowInSortOrder() throws Exception
    {
        open();
        // sort((byte) 1) gives the alphabetical order the expected rows show.
        onEdt(() -> editor.sort((byte) 1));
        select("azyl");
        assertTrue(edit("Lemma/writtenForm", "zebra"));
        assertTrue(tree().contains("feat att=writtenForm val=zebra"));
        // The renamed row moves to its sorted place just before żaba, and saving writes the new
        // value into lex.12.
        assertEquals(Arrays.asList("Ala", "Ala", "ąbc", "bąk", "kot", "zebra", "żaba"), rows());
        onEdt(() -> editor.save());
        assertTrue(saved("lex.12").contains("val=\"zebra\""));
    }

    @Test
    void onlyALemmaOfTheEditedEntryIsAHeadword() throws Exception
    {
        open();
        onEdt(() -> editor.sort((byte) 1));
        select("azyl");
        edit("WordForm/writtenForm", "azylami");
        select("bąk");
        edit("RelatedForm/writtenForm", "bąkami");
        // Changing a word form or a related form leaves every row name as it was. Only the Lemma
        // of the edited entry renames its row.
        assertEquals(Arrays.asList("Ala", "Ala", "azyl", "ąbc", "bąk", "kot", "żaba"), rows());
        // The second of the two Ala rows is lex.15. Renaming it to Alan must leave the first row
        // still Ala, pointing at lex.14.
        select("Ala", 1);
        assertTrue(tree().contains("id=lex.15"));
        edit("Lemma/writtenForm", "Alan");
        assertEquals(Arrays.asList("Ala", "Alan", "azyl", "ąbc", "bąk", "kot", "żaba"), rows());
        select("Ala");
        assertTrue(tree().contains("id=lex.14"));
    }

    @Test
    void aChoiceListEditsNamesAndShortValues() throws Exception
    {
        open();
        select("żaba");
        assertTrue(edit("gender", "m1"));
        assertTrue(tree().contains("feat att=gender val=m1"));
        select("azyl");
        assertTrue(edit("WordForm/gender", "m2"));
        select("żaba");
        // A double-click at the value opens the value editor, and stopping with no change keeps
        // m1. A double-click at x=16 opens the name editor instead, where choosing "number"
        // renames the feature and keeps its value m1.
        doubleClick("gender", valueX("gender"));
        assertTrue(onEdt(() -> view(LMFViewer.class).stopEditing()));
        assertTrue(tree().contains("feat att=gender val=m1"));
        doubleClick("gender", 16);
        onEdt(() -> {
            find(view(LMFViewer.class), javax.swing.JComboBox.class).setSelectedItem("number");
            view(LMFViewer.class).stopEditing();
        });
        assertTrue(tree().contains("feat att=number val=m1"));
    }

    @Test
    void anEmptyValueIsRefused() throws Exception
    {
        open();
        select("kot");
        // A blank value makes edit return false and leaves the editor open. Cancelling keeps
        // writtenForm as kot and all seven rows.
        assertFalse(edit("writtenForm", " "));
        assertTrue(onEdt(() -> view(LMFViewer.class).isEditing()));
        onEdt(() -> view(LMFViewer.class).cancelEditing());
        assertTrue(tree().contains("feat att=writtenForm val=kot"));
        assertEquals(7, rows().size());
    }
}
