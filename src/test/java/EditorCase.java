import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts LMFEditor as main does, with user.home pointed at a temporary folder, and reads what its
 * window shows. Modal dialogs are answered from another thread, as a user would.
 */
@Timeout(60)
abstract class EditorCase
{
    interface Task { void run() throws Exception; }

    @TempDir
    Path home;

    LMFEditor editor;

    /** What each answered JOptionPane said */
    final List<Object> messages = new ArrayList<Object>();

    final List<Thread> answering = new ArrayList<Thread>();

    @BeforeEach
    void pointHome()
    {
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void close() throws Exception
    {
        for (Thread t : answering)
            t.interrupt();
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /** Copies a test resource to the temporary folder */
    File copy(String resource) throws Exception
    {
        Path target = home.resolve(resource);
        Files.copy(getClass().getResourceAsStream(resource), target, StandardCopyOption.REPLACE_EXISTING);
        return target.toFile();
    }

    File write(String name, String text) throws Exception
    {
        return Files.write(home.resolve(name), text.getBytes("UTF-8")).toFile();
    }

    /** Writes LMFEditorPrefs in the order LMFEditor.getPreferences reads it */
    void prefs(File xml, File txt, SearchOptions options, byte sortType, byte viewType) throws Exception
    {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(home.resolve("LMFEditorPrefs").toFile()));
        out.writeObject(xml == null ? null : xml.getPath());
        out.writeObject(txt == null ? null : txt.getPath());
        out.writeObject(options);
        out.writeByte(sortType);
        out.writeByte(viewType);
        out.close();
    }

    /** Starts the editor on the test dictionary */
    LMFEditor open() throws Exception
    {
        prefs(copy("dict.xml"), copy("dict.txt"), new SearchOptions(), (byte) 0, (byte) 0);
        return start();
    }

    /** Creates the editor and waits until the load it queues has run */
    LMFEditor start() throws Exception
    {
        onEdt(() -> editor = new LMFEditor());
        onEdt(() -> {});
        return editor;
    }

    static void onEdt(Task action) throws Exception
    {
        if (EventQueue.isDispatchThread())
        {
            action.run();
            return;
        }
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try
            {
                action.run();
            }
            catch (Exception e)
            {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    static <T> T onEdt(Callable<T> call) throws Exception
    {
        Object[] result = new Object[1];
        onEdt(() -> { result[0] = call.call(); });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) throws Exception
    {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(object);
            }
            catch (NoSuchFieldException e)
            {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static <T extends Component> T find(Container root, Class<T> type)
    {
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container)
            {
                T found = find((Container) c, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    <T extends Component> T view(Class<T> type)
    {
        return find(editor.getContentPane(), type);
    }

    /**
     * Answers the next dialogs in turn, each once it shows. The call that opens them runs on the
     * event thread afterwards, and its modal loop runs the answers.
     */
    @SafeVarargs
    final void answer(Consumer<JDialog>... actions)
    {
        Thread thread = new Thread(() -> {
            JDialog last = null;
            for (Consumer<JDialog> action : actions)
            {
                for (int i = 0; i < 400; i++)
                {
                    JDialog dialog = null;
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing() && w != last)
                            dialog = (JDialog) w;
                    if (dialog != null)
                    {
                        JDialog d = last = dialog;
                        EventQueue.invokeLater(() -> action.accept(d));
                        break;
                    }
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        });
        thread.setDaemon(true);
        answering.add(thread);
        thread.start();
    }

    /** Picks an option of a JOptionPane and keeps its message */
    Consumer<JDialog> reply(int option)
    {
        return d -> {
            JOptionPane pane = find(d.getContentPane(), JOptionPane.class);
            messages.add(pane.getMessage());
            pane.setValue(option);
        };
    }

    /** Picks a file in a JFileChooser, or cancels it for null */
    static Consumer<JDialog> choose(File file)
    {
        return d -> {
            JFileChooser chooser = find(d.getContentPane(), JFileChooser.class);
            if (file == null)
                chooser.cancelSelection();
            else
            {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        };
    }

    String status() throws Exception
    {
        MainView main = field(editor, "mainView");
        return onEdt(() -> ((JLabel) field(main, "status")).getText());
    }

    /** Entries, Unprocessed, Problematic, Automatically Added, as the status bar shows them */
    String counters() throws Exception
    {
        MainView main = field(editor, "mainView");
        return onEdt(() -> ((JLabel) field(main, "totalNumber")).getText() + " "
                + ((JLabel) field(main, "unprocessedNumber")).getText() + " "
                + ((JLabel) field(main, "problematicNumber")).getText() + " "
                + ((JLabel) field(main, "automaticallyAddedNumber")).getText());
    }

    static List<String> items(ListModel<?> model)
    {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < model.getSize(); i++)
            items.add(String.valueOf(model.getElementAt(i)));
        return items;
    }

    List<String> rows() throws Exception
    {
        return onEdt(() -> items(view(IndexViewer.class).getModel()));
    }

    List<String> related() throws Exception
    {
        return onEdt(() -> items(view(RelatedViewer.class).getModel()));
    }

    String source() throws Exception
    {
        return onEdt(() -> view(SourceViewer.class).getText());
    }

    /** Clicks the nth index row that shows the headword */
    void select(String headword, int nth) throws Exception
    {
        onEdt(() -> {
            IndexViewer list = view(IndexViewer.class);
            int row = items(list.getModel()).indexOf(headword) + nth;
            list.setSelectedIndex(row);
        });
    }

    void select(String headword) throws Exception
    {
        select(headword, 0);
    }

    /** The entry tree as shown: one line a node, its name and attributes, indented by depth */
    String tree() throws Exception
    {
        return onEdt(() -> {
            StringBuilder text = new StringBuilder();
            Object root = view(LMFViewer.class).getModel().getRoot();
            if (root != null)
                for (Enumeration<?> e = ((LMFTreeNode) root).preorderEnumeration(); e.hasMoreElements();)
                {
                    LMFTreeNode node = (LMFTreeNode) e.nextElement();
                    for (int i = 0; i < node.getLevel(); i++)
                        text.append("  ");
                    text.append(node.getStructure().name);
                    if (node.getStructure().attributes != null)
                        for (LMFAttribute a : node.getStructure().attributes)
                            text.append(' ').append(a.id).append('=').append(a.value);
                    text.append('\n');
                }
            return text.toString();
        });
    }

    /**
     * The tree node of the current entry named by a path such as "WordForm/writtenForm": each part
     * is a structure name or the att of a feat, found in turn in tree order.
     */
    TreePath path(String name) throws Exception
    {
        String[] parts = name.split("/");
        return onEdt(() -> {
            JTree tree = view(LMFViewer.class);
            int k = 0;
            for (Enumeration<?> e = ((LMFTreeNode) tree.getModel().getRoot()).preorderEnumeration(); e.hasMoreElements();)
            {
                LMFTreeNode node = (LMFTreeNode) e.nextElement();
                LMFStruct s = node.getStructure();
                if (s.name.equals(parts[k]) || (s.name.equals("feat") && parts[k].equals(s.getAttribute("att"))))
                    if (++k == parts.length)
                        return new TreePath(node.getPath());
            }
            return null;
        });
    }

    /** Where the value of a feat row is drawn: dot icon, strut, "att:", strut, half the value */
    int valueX(String name) throws Exception
    {
        TreePath path = path(name);
        return onEdt(() -> {
            LMFStruct s = ((LMFTreeNode) path.getLastPathComponent()).getStructure();
            java.awt.FontMetrics fm = view(LMFViewer.class).getFontMetrics(FontSet.TEXT_NORMAL);
            return 10 + 4 + fm.stringWidth(s.getAttribute("att") + ":") + 4 + fm.stringWidth(s.getAttribute("val")) / 2;
        });
    }

    /** Double-clicks a value in the tree, types or picks the new one, and ends the edit */
    boolean edit(String name, String value) throws Exception
    {
        doubleClick(name, valueX(name));
        return onEdt(() -> {
            LMFViewer tree = view(LMFViewer.class);
            javax.swing.JComboBox<?> combo = find(tree, javax.swing.JComboBox.class);
            if (combo != null)
                combo.setSelectedItem(value);
            else
                find(tree, UndoableTextField.class).setText(value);
            return tree.stopEditing();
        });
    }

    /** Selects a tree node by clicking it and gives the tree the focus, as a user does */
    void pick(String name) throws Exception
    {
        TreePath path = path(name);
        onEdt(() -> {
            LMFViewer tree = view(LMFViewer.class);
            tree.requestFocusInWindow();
            tree.setSelectionPath(path);
        });
        onEdt(() -> {});
    }

    /** Double-clicks at x pixels into the row of the tree node */
    void doubleClick(String name, int x) throws Exception
    {
        TreePath path = path(name);
        onEdt(() -> {
            LMFViewer tree = view(LMFViewer.class);
            java.awt.Rectangle r = tree.getPathBounds(path);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    MouseEvent.BUTTON1_DOWN_MASK, r.x + x, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
        });
    }

    /** Edit > Undo while the given pane has the focus */
    void undo(EditableTarget target) throws Exception
    {
        onEdt(() -> {
            editor.setCommandTarget(target);
            editor.undo();
        });
    }

    void undo() throws Exception
    {
        undo(view(IndexViewer.class));
    }

    void redo() throws Exception
    {
        onEdt(() -> {
            editor.setCommandTarget(view(IndexViewer.class));
            editor.redo();
        });
    }

    /** File > Save, then File > Revert; gives the counters the reload shows */
    String reload() throws Exception
    {
        onEdt(() -> editor.save());
        onEdt(() -> editor.revert());
        onEdt(() -> {});
        return counters();
    }

    /** The saved dictionary */
    String saved() throws Exception
    {
        return new String(Files.readAllBytes(home.resolve("dict.xml")), "UTF-8");
    }

    /** The saved LexicalEntry with the id */
    String saved(String id) throws Exception
    {
        String xml = saved();
        int start = xml.indexOf("<LexicalEntry id=\"" + id + "\"");
        return xml.substring(start, xml.indexOf("</LexicalEntry>", start));
    }

    /** Performs one of the editor's menu and toolbar actions */
    void perform(String action) throws Exception
    {
        onEdt(() -> ((javax.swing.Action) field(editor, action)).actionPerformed(null));
        onEdt(() -> {});
    }

    boolean enabled(String action) throws Exception
    {
        return onEdt(() -> ((javax.swing.Action) field(editor, action)).isEnabled());
    }

    /** Edit > Delete while the given pane has the focus */
    void delete(EditableTarget target) throws Exception
    {
        onEdt(() -> {
            editor.setCommandTarget(target);
            editor.delete();
        });
    }
}
