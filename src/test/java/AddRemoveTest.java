/*
 * Drives the editor's Add and Remove menus and the tree's popup menu, then checks the result in
 * the tree() text, where two spaces per level show where a node landed. Each test opens the test
 * dictionary and selects an index row. It then selects a tree node with pick and clicks a menu
 * item on the event thread. assertMenusMatchSelection ties the enabled state of both Edit submenus
 * to whether the tree has a selection, and it is checked again after adds, removes and undo.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

/** Edit > Add and Edit > Remove, and the tree's right-click menu */
class AddRemoveTest extends EditorCase
{
    /** Clicks the item of a menu that has the text */
    static void click(JMenu menu, String text)
    {
        // Only the menu's direct components are scanned, so items inside nested submenus are not
        // found; the first item whose text matches exactly is clicked.
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
            {
                ((JMenuItem) c).doClick();
                return;
            }
        // Reaching here means no item matched, and the test fails naming the missing text and the
        // menu.
        throw new AssertionError("no " + text + " in " + menu.getText());
    }

    /**
     * Keeps, in order, the text of each JMenuItem, a JMenu included, and skips anything else, so
     * the list prints as e.g. "[Delete, Add]".
     */
    static List<String> texts(Component[] items)
    {
        List<String> texts = new ArrayList<String>();
        for (Component c : items)
            if (c instanceof JMenuItem)
                texts.add(((JMenuItem) c).getText());
        return texts;
    }

    /** The Add and Remove menus are enabled only while a tree node is selected */
    void assertMenusMatchSelection() throws Exception
    {
        // The selection count and both enabled flags are each read on the event thread, after any
        // queued work has run.
        boolean selected = onEdt(() -> view(LMFViewer.class).getSelectionCount() > 0);
        assertEquals(selected, onEdt(() -> ((JMenu) field(editor, "addMenu")).isEnabled()));
        assertEquals(selected, onEdt(() -> ((JMenu) field(editor, "removeMenu")).isEnabled()));
    }

    @Test
    void addAndRemoveThroughTheEditMenu() throws Exception
    {
        open();
        select("kot");
        JMenu add = field(editor, "addMenu");
        JMenu remove = field(editor, "removeMenu");
        // The selected node decides where New Attribute goes; the expected line shows it on the
        // Lemma line at depth one.
        pick("Lemma");
        onEdt(() -> click(add, "New Attribute"));
        assertTrue(tree().contains("  Lemma <ATTRIBUTE>=<VALUE>\n"));
        assertMenusMatchSelection();
        pick("Lemma");
        onEdt(() -> click(add, "New Feature"));
        // The feat is added as a child of Lemma, so it sits at depth two, four spaces in.
        assertTrue(tree().contains("    feat att=<ATTRIBUTE> val=<VALUE>\n"));
        pick("LexicalEntry");
        // From LexicalEntry, Sense adds a whole subtree down to a writtenForm feat with a
        // placeholder value.
        onEdt(() -> click(add, "Sense"));
        assertTrue(tree().contains("  Sense\n    Definition\n      TextRepresentation\n"
                + "        feat att=writtenForm val=<TEXT>\n"));
        pick("Lemma");
        // Remove offers the node's attributes by id; taking "<ATTRIBUTE>" leaves a bare "  Lemma"
        // line.
        onEdt(() -> click(remove, "<ATTRIBUTE>"));
        assertTrue(tree().contains("  Lemma\n"));
        assertMenusMatchSelection();
        // EditorCase.undo makes the index the command target, yet it still restores the attribute
        // in the tree.
        undo();
        assertTrue(tree().contains("  Lemma <ATTRIBUTE>=<VALUE>\n"));
        assertMenusMatchSelection();
    }

    @Test
    void theRightClickMenuOffersTheSame() throws Exception
    {
        open();
        select("azyl");
        LMFViewer tree = view(LMFViewer.class);
        java.awt.Rectangle row = onEdt(() -> tree.getPathBounds(path("ListOfComponents")));
        // A button-3 press with the popup-trigger flag set, in the middle of the row and 20 pixels
        // in, opens the tree's popup.
        onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 20,
                row.y + row.height / 2, 1, true, MouseEvent.BUTTON3)));
        JPopupMenu popup = field(tree, "popupMenu");
        // For ListOfComponents the popup offers only Delete and the Add submenu.
        assertEquals("[Delete, Add]", texts(popup.getComponents()).toString());
        JMenu add = field(tree, "addMenu");
        assertEquals("[New Attribute, New Feature, Component]", texts(add.getMenuComponents()).toString());
        onEdt(() -> {
            popup.setVisible(false);
            click(add, "Component");
        });
        // The new Component follows the existing lex.13 one, with a placeholder entry id.
        assertTrue(tree().contains("    Component entry=lex.13\n    Component entry=<LEXICAL ENTRY ID>\n"));
        assertMenusMatchSelection();
    }
}
