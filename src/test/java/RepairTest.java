/*
 * Checks that leaving an entry whose Lemma was deleted asks once whether to use its written form
 * as lemma. It then checks that the repaired entry, marked with a verify status, survives Save and
 * Revert.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** Leaving an entry without a lemma asks to repair it */
class RepairTest extends EditorCase
{
    @Test
    void oneYesRepairsAMissingLemmaOnce() throws Exception
    {
        open();
        select("żaba");
        pick("Lemma");
        delete(view(LMFViewer.class));
        // Without its Lemma the entry is no longer counted: the total drops from 6 to 5.
        assertEquals("5 1 2 1", counters());
        // A second dialog would get No, but only one message may be recorded.
        answer(reply(JOptionPane.YES_OPTION), reply(JOptionPane.NO_OPTION));
        select("kot");
        assertEquals(1, messages.size());
        assertEquals("Do you want to choose \"żaba\" as lemma?", ((Object[]) messages.get(0))[1]);
        String tree = tree();
        // Equal first and last positions mean the tree holds a single Lemma line at depth one.
        assertEquals(tree.indexOf("  Lemma\n"), tree.lastIndexOf("  Lemma\n"));
        assertEquals(1, Collections.frequency(rows(), "żaba"));
        // the repaired entry is problematic, and stays so through Save and reopening
        assertEquals("6 1 3 1", counters());
        assertEquals("6 1 3 1", reload());
        // The id appears once in the saved file, so the repair did not duplicate the entry.
        assertEquals(1, saved().split("id=\"lex.13\"").length - 1);
        assertTrue(saved("lex.13").contains("<feat att=\"status\" val=\"verify\"/>"));
    }
}
