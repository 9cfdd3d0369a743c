/*
 * Checks Edit > Verified on entries of different statuses and the four counters after each step.
 * Undo, redo, deleting a status feature and reloading the saved file must all agree on the same
 * counts.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** Edit > Verified, its undo and redo, and the counters they keep */
class VerifyTest extends EditorCase
{
    @Test
    void verifyingRemovesStatusAndSrcAndUnverifyingPutsStatusBack() throws Exception
    {
        open();
        select("azyl");
        onEdt(() -> editor.verify());
        // Verifying azyl lowers the third counter from 2 to 1. Verifying again puts back a status
        // verify feature and restores 2. The reload agrees, and lex.12 is saved without a src
        // attribute.
        assertEquals("6 1 1 1", counters());
        assertFalse(tree().contains("att=status"));
        assertTrue(onEdt(() -> ((javax.swing.JCheckBox) field(editor, "verifiedButton")).isSelected()));
        onEdt(() -> editor.verify());
        assertEquals("6 1 2 1", counters());
        assertTrue(tree().contains("feat att=status val=verify"));
        assertEquals("6 1 2 1", reload());
        assertFalse(saved("lex.12").contains("src="));
    }

    @Test
    void unverifyingAVerifiedEntryCountsItProblematic() throws Exception
    {
        open();
        select("żaba");
        onEdt(() -> editor.verify());
        // Toggling żaba raises the third counter from 2 to 3, and the saved file keeps that count.
        assertEquals("6 1 3 1", counters());
        assertEquals("6 1 3 1", reload());
    }

    @Test
    void undoingVerifiedOfAddedOrErrorEntryLeavesProblematic() throws Exception
    {
        open();
        select("bąk");
        onEdt(() -> editor.verify());
        // Verifying bąk lowers the fourth counter to 0, and the final undo brings it back to 1.
        // Verifying Ala lowers the second counter to 0, and undo restores 1, all matching the
        // reload.
        assertEquals("6 1 2 0", counters());
        undo();
        redo();
        undo();
        assertEquals("6 1 2 1", counters());
        select("Ala");
        onEdt(() -> editor.verify());
        assertEquals("6 0 2 1", counters());
        undo();
        assertEquals("6 1 2 1", counters());
        assertEquals("6 1 2 1", reload());
    }

    @Test
    void undoAndRedoChangeTheEntryWhicheverEntryIsShown() throws Exception
    {
        open();
        select("azyl");
        onEdt(() -> editor.verify());
        select("kot");
        // Undo acts on azyl even while kot is shown. Saving then writes back both the status
        // feature and the src value automatic:voting.
        undo();
        assertEquals("6 1 2 1", counters());
        onEdt(() -> editor.save());
        assertTrue(saved("lex.12").contains("<feat att=\"status\" val=\"verify\"/>"));
        assertTrue(saved("lex.12").contains("src=\"automatic:voting\""));
        redo();
        assertEquals("6 1 1 1", counters());
        assertEquals("6 1 1 1", reload());
        assertFalse(saved("lex.12").contains("att=\"status\""));
    }

    @Test
    void deletingAStatusFeatureAndUndoingItKeepsTheCounters() throws Exception
    {
        open();
        select("azyl");
        pick("status");
        // Deleting the status feature leaves the counters as they were. After undo and redo, a
        // final undo with kot shown brings the feature back.
        delete(view(LMFViewer.class));
        assertEquals("6 1 2 1", counters());
        undo();
        redo();
        select("kot");
        undo();
        assertEquals("6 1 2 1", counters());
        assertTrue(tree().contains("feat att=status val=verify"));
        assertEquals("6 1 2 1", reload());
    }

    @Test
    void anEntryWithoutOneUnresolvedPartOfSpeechCannotBeVerified() throws Exception
    {
        open();
        select("kot");
        // kot cannot be verified. The OK reply closes the message, whose text is checked, and the
        // counters stay unchanged.
        answer(reply(JOptionPane.OK_OPTION));
        onEdt(() -> editor.verify());
        assertEquals("Cannot mark as 'verified'.", ((Object[]) messages.get(0))[0]);
        assertEquals("6 1 2 1", counters());
    }
}
