/*
 * Starts the editor while os.name claims macOS and checks that it registers About and Quit
 * handlers with the com.apple.eawt Application. The test then calls those handlers directly.
 * handler reads each registered handler from a private field of Application by reflection. In the
 * Quit case the dictionary has unsaved changes and the save prompt is cancelled, so the window
 * must stay open and dirty.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

/** On macOS, About and Quit come from the application menu through ZenvaNex */
class MacTest extends EditorCase
{
    /** A handler the editor registered, as macOS holds it */
    static Object handler(String name) throws Exception
    {
        // getDeclaredField looks only at fields declared on Application itself.
        Field f = Application.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(Application.getApplication());
    }

    @Test
    void aboutAndQuitReachTheEditor() throws Exception
    {
        prefs(copy("dict.xml"), copy("dict.txt"), new SearchOptions(), (byte) 0, (byte) 0);
        // the font configuration is chosen by os.name when a font is first measured
        new JLabel("x").getFontMetrics(FontSet.TEXT_NORMAL).stringWidth("x");
        String os = System.getProperty("os.name");
        onEdt(() -> {
            // os.name is changed only around the constructor, and the finally restores it even if
            // construction fails.
            System.setProperty("os.name", "Mac OS X");
            try
            {
                editor = new LMFEditor();
            }
            finally
            {
                System.setProperty("os.name", os);
            }
        });
        // This empty task waits until the load the constructor queued has run.
        onEdt(() -> {});
        // With the macOS setup, the first menu holds five items.
        assertEquals(5, editor.getJMenuBar().getMenu(0).getItemCount());

        String[] title = new String[1];
        // The answering thread records the About dialog's title and disposes the dialog.
        answer(d -> {
            title[0] = d.getTitle();
            d.dispose();
        });
        onEdt(() -> ((AboutHandler) handler("aboutHandler")).handleAbout(new AppEvent.AboutEvent()));
        assertEquals("About LMFEditor", title[0]);

        select("azyl");
        // verify leaves the dictionary modified, so the quit request asks to save.
        onEdt(() -> editor.verify());
        answer(reply(JOptionPane.CANCEL_OPTION));
        onEdt(() -> ((QuitHandler) handler("quitHandler")).handleQuitRequestWith(new AppEvent.QuitEvent(),
                new QuitResponse()));
        // The pane's message is an array, and its third element holds the question.
        assertEquals("Do you want to save changes?", ((Object[]) messages.get(0))[2]);
        assertTrue(editor.isDisplayable() && editor.isDirty());
    }
}
