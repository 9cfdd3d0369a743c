/*
 * Checks how the Help actions report on their documents. The first pass points user.dir at the
 * empty temporary folder, where the manual cannot be found; the second uses the real working
 * directory. Answering threads reply to each dialog, and messages keeps what each pane said.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** Help > User Manual, Translation Rules and Abbreviations */
class HelpTest extends EditorCase
{
    @Test
    void helpDocumentsAreFoundInTheWorkingDirectory() throws Exception
    {
        start();
        String dir = System.getProperty("user.dir");
        // user.dir is changed only for this pass and restored in finally, so the second pass sees
        // the real directory.
        System.setProperty("user.dir", home.toString());
        try
        {
            // The answering thread starts before the action, so it is already polling when the
            // modal dialog shows.
            answer(reply(JOptionPane.OK_OPTION));
            perform("showManualAction");
            assertEquals("Cannot find LMFEditor-user-manual.pdf", messages.get(0));
        }
        finally
        {
            System.setProperty("user.dir", dir);
        }
        // close disposes every window and stops the answering threads before the second editor
        // starts.
        close();
        messages.clear();
        // where the desktop cannot open a document, it says so
        answer(reply(JOptionPane.OK_OPTION), reply(JOptionPane.OK_OPTION), reply(JOptionPane.OK_OPTION));
        start();
        perform("showManualAction");
        perform("showTranslationRulesAction");
        perform("showAbbreviationsAction");
        for (Object message : messages)
            assertFalse(message.toString().startsWith("Cannot find"), message.toString());
    }
}
