/*
 * Checks that undo and redo switch the status between Modified and Ready. Save and Revert are
 * expected enabled only while the dictionary differs from the last saved state.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Edit > Undo and Redo, and the Modified or Ready state they leave */
class UndoTest extends EditorCase
{
    @Test
    void undoAndRedoSetModifiedOrReadyAndSaveFollows() throws Exception
    {
        open();
        assertFalse(enabled("saveAction") || enabled("revertAction"));
        select("azyl");
        onEdt(() -> editor.verify());
        assertTrue(enabled("saveAction") && enabled("revertAction"));
        undo();
        assertEquals("Ready...", status());
        assertTrue(tree().contains("att=status val=verify"));
        assertFalse(enabled("saveAction") || enabled("revertAction"));
        redo();
        assertEquals("Modified", status());
        assertFalse(tree().contains("att=status"));
        // After the save, the redone state counts as saved. Undo therefore makes the dictionary
        // Modified and dirty again, and redo returns it to Ready and clean.
        perform("saveAction");
        assertFalse(enabled("saveAction"));
        undo();
        assertEquals("Modified", status());
        assertTrue(enabled("saveAction") && editor.isDirty());
        redo();
        assertEquals("Ready...", status());
        assertFalse(editor.isDirty());
    }

    @Test
    void pastTheUndoLimitTheDictionaryStaysModified() throws Exception
    {
        open();
        select("azyl");
        // 21 verifies cannot all be undone, so the loaded state is never reached again. The editor
        // must stay Modified and dirty rather than report Ready.
        for (int i = 0; i < 21; i++)
            onEdt(() -> editor.verify());
        for (int i = 0; i < 21; i++)
            undo();
        assertEquals("Modified", status());
        assertTrue(editor.isDirty());
    }
}
