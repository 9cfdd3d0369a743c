/*
 * Checks that the editor's Cut, Copy, Paste, Delete and Undo go to the current command target and
 * reach the system clipboard. The tests either set the target directly or send focus events to the
 * views, including the temporary focus losses that opening a menu causes. They then call the
 * editor's edit methods on the event thread. clipboard reads the system clipboard as a string, so
 * these tests need a clipboard the toolkit can reach.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import org.junit.jupiter.api.Test;

/** Cut, Copy, Paste and Delete, and the command target they go to */
class ClipboardTest extends EditorCase
{
    static String clipboard() throws Exception
    {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    @Test
    void cutCopyPasteAndDeleteInTheTreesTextField() throws Exception
    {
        open();
        select("kot");
        // Double-clicking the writtenForm value starts an in-place edit, which puts an
        // UndoableTextField inside the tree.
        doubleClick("writtenForm", valueX("writtenForm"));
        UndoableTextField field = onEdt(() -> find(view(LMFViewer.class), UndoableTextField.class));
        onEdt(() -> {
            editor.setCommandTarget(field);
            // Selecting 0..1 of "kot" marks "k"; the cut leaves "ot" and puts "k" on the
            // clipboard.
            field.select(0, 1);
            // Each command is preceded by a temporary focus loss, which must not move the command
            // target away from the field.
            menu(field);
            editor.cut();
        });
        assertEquals("ot", onEdt(() -> field.getText()));
        assertEquals("k", clipboard());
        onEdt(() -> {
            menu(field);
            editor.undo();
        });
        assertEquals("kot", onEdt(() -> field.getText()));
        onEdt(() -> {
            // Worked through: the caret at 3 and a paste of "k" give "kotk"; copying 0..3 puts
            // "kot" on the clipboard, and deleting it leaves "k".
            field.setCaretPosition(3);
            editor.paste();
            field.select(0, 3);
            editor.copy();
            editor.delete();
        });
        assertEquals("k", onEdt(() -> field.getText()));
        assertEquals("kot", clipboard());
    }

    /** Opening the Edit menu with the mouse takes the focus for a while */
    static void menu(Component owner)
    {
        // Each listener is called directly with a temporary FOCUS_LOST; the real keyboard focus
        // does not move.
        for (FocusListener listener : owner.getFocusListeners())
            listener.focusLost(new FocusEvent(owner, FocusEvent.FOCUS_LOST, true));
    }

    @Test
    void copyFromTheSourceTextThroughTheMenu() throws Exception
    {
        open();
        select("azyl");
        SourceViewer text = view(SourceViewer.class);
        TextContainer container = view(TextContainer.class);
        onEdt(() -> {
            // The container hears the source text gain focus and then lose it temporarily, and
            // copy must still take "azyl" from the 0..4 selection.
            container.focusGained(new FocusEvent(text, FocusEvent.FOCUS_GAINED));
            text.select(0, 4);
            // opening the Edit menu takes the focus for a while
            container.focusLost(new FocusEvent(text, FocusEvent.FOCUS_LOST, true));
            editor.copy();
        });
        assertEquals("azyl", clipboard());
    }

    @Test
    void aTemporaryFocusLossKeepsTheTreeAsCommandTarget() throws Exception
    {
        open();
        select("azyl");
        // path() resolves "status" to the feat whose att is status.
        pick("status");
        LMFViewer tree = view(LMFViewer.class);
        LMFViewerContainer container = view(LMFViewerContainer.class);
        onEdt(() -> {
            // After a temporary loss the tree stays the target, so delete removes the selected
            // status feat.
            container.focusGained(new FocusEvent(tree, FocusEvent.FOCUS_GAINED));
            container.focusLost(new FocusEvent(tree, FocusEvent.FOCUS_LOST, true));
            editor.delete();
        });
        assertTrue(!tree().contains("att=status"));
        onEdt(() -> {
            // A second temporary loss comes before undo, which must still restore the feat with
            // val=verify.
            container.focusLost(new FocusEvent(tree, FocusEvent.FOCUS_LOST, true));
            editor.undo();
        });
        assertTrue(tree().contains("att=status val=verify"));
    }
}
