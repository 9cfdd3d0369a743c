/*
 * Exercises Save, Save As and Revert on the test dictionary. Each test first verifies the entry
 * azyl, so there is an unsaved change. The checks then read the saved file, the title, the dirty
 * flag, the counters and the status.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** File > Save, Save As and Revert */
class SaveTest extends EditorCase
{
    @Test
    void savedXmlReloadsToTheSameEntries() throws Exception
    {
        open();
        select("azyl");
        onEdt(() -> editor.verify());
        String rows = rows().toString();
        // The reloaded counters must match those after the verify, "6 1 1 1", not the "6 1 2 1"
        // shown at load, so the saved file carries the edit. The row list must also be unchanged.
        assertEquals("6 1 1 1", reload());
        assertEquals(rows, rows().toString());
        assertEquals("Loaded", status());
        select("azyl");
        assertEquals("azyl, m. refuge", source());
        assertFalse(tree().contains("att=status"));
        assertTrue(saved().startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<LexicalResource"));
    }

    @Test
    void saveAsWritesTheNewFileAndNamesItInTheTitle() throws Exception
    {
        open();
        select("azyl");
        onEdt(() -> editor.verify());
        // The chooser's answer is set up before saveAs is called. The title then names the new XML
        // file next to the unchanged text source.
        File copy = home.resolve("copy.xml").toFile();
        answer(choose(copy));
        onEdt(() -> editor.saveAs());
        assertTrue(copy.exists());
        assertEquals("LMF Editor - [copy.xml; dict.txt]", editor.getTitle());
        assertFalse(editor.isDirty());
    }

    @Test
    void aFailedSaveOnClosingKeepsTheProgramOpen() throws Exception
    {
        open();
        select("azyl");
        onEdt(() -> editor.verify());
        // Putting a directory where dict.xml was makes writing the file fail. After the user
        // answers Yes to saving, canClose must return false and the editor must stay dirty. A
        // failed save neither closes the program nor drops the edit.
        Files.delete(home.resolve("dict.xml"));
        Files.createDirectory(home.resolve("dict.xml"));
        answer(reply(JOptionPane.YES_OPTION));
        assertFalse(onEdt(() -> editor.canClose()));
        assertTrue(editor.isDirty());
    }

    @Test
    void revertDropsTheEdits() throws Exception
    {
        open();
        select("azyl");
        onEdt(() -> editor.verify());
        onEdt(() -> editor.revert());
        // One more round on the event thread runs before the checks, so revert's work has finished
        // by then.
        onEdt(() -> {});
        assertEquals("6 1 2 1", counters());
        // After revert no entry is shown until one is selected again. azyl then has its status
        // feature back.
        assertEquals("", tree());
        select("azyl");
        assertTrue(tree().contains("att=status val=verify"));
    }
}
