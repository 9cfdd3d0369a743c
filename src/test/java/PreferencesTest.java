/*
 * Checks that Exit asks before dropping changes, and that saved preferences are read by the next
 * editor started in the same home folder. These preferences are the sort order, the view filter
 * and the search options.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** File > Exit, and the preferences the next start reads */
class PreferencesTest extends EditorCase
{
    @Test
    void exitWithUnsavedChangesCanBeCancelled() throws Exception
    {
        open();
        select("azyl");
        // verify leaves the dictionary modified, so Exit prompts.
        onEdt(() -> editor.verify());
        answer(reply(JOptionPane.CANCEL_OPTION));
        perform("exitAction");
        // The first element of the message array names the modified file.
        assertEquals("Dictionary dict.xml has been modified.", ((Object[]) messages.get(0))[0]);
        assertTrue(editor.isDisplayable() && editor.isDirty());
    }

    @Test
    void theNextStartReadsWhatWasSaved() throws Exception
    {
        open();
        perform("sortLexicographicallyAction");
        perform("showProblematicAction");
        // The options are changed on the object that getSearchOptions returns, and savePreferences
        // is called only afterwards.
        SearchOptions options = editor.getSearchOptions();
        options.searchString = "ala";
        options.ignoreCase = true;
        options.searchContext = false;
        onEdt(() -> editor.savePreferences());
        onEdt(() -> editor.dispose());
        // start skips open, so the editor reads the LMFEditorPrefs that savePreferences just
        // wrote.
        start();
        assertEquals("LMF Editor - [dict.xml; dict.txt]", editor.getTitle());
        // Only azyl shows, so the problematic filter was kept.
        assertEquals(Arrays.asList("azyl"), rows());
        perform("showAllAction");
        // The lexicographic order was kept: "Ala" first, then azyl, ąbc, bąk, kot and żaba.
        assertEquals(Arrays.asList("Ala", "Ala", "azyl", "ąbc", "bąk", "kot", "żaba"), rows());
        options = editor.getSearchOptions();
        assertTrue(options.ignoreCase && options.searchLemma);
        assertFalse(options.searchContext);
        // ignoreCase and searchContext come back as saved, but the search string comes back empty.
        assertEquals("", options.searchString);
    }
}
