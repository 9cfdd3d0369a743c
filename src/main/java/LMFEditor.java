/*
 * Browses and edits a dictionary stored as LMF XML, shown next to a plain-text source file whose
 * non-empty lines are matched to entries by line number. The constructor reads saved preferences
 * and builds the actions, menus and toolbar, then loadDictionary parses the XML on the event queue
 * into LMFStruct trees. These trees are held in lexicon, alongside a headword index of DictEntry
 * rows and a map of symmetric links between entry ids. Edits made in the view come back through
 * the *Happened, insert and remove methods, which keep lexicon, index, the filtered currentIndex,
 * four status counters and the history array in step, and feed the undo manager. Selection goes
 * through selectEntry, which will not leave an entry lacking a lemma written form unless the user
 * accepts repair, and save writes every LMFStruct back inside a fixed LexicalResource header.
 */
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import zenvanex.ZenvaNex;

/**
 * An editor to open and browse an LMF-encoded dictionary. The class can be used
 * to correct mistakes found in the dictionary. It also supports splitting and
 * adding related entries
 */
public class LMFEditor extends JFrame
{
    /**
     * Set by the constructor and returned by getEditor, so other classes reach the window through
     * one static reference. HISTORY_SIZE is also the length of the history array, and
     * MAX_UNDO_LEVEL caps both the undo manager and the modification markers. The sort constants
     * select comparator (0) or collator (any other value), and the view constants map to the
     * ERROR, VERIFY and ADDED statuses in filterIndex.
     */
    private static LMFEditor editor;

    /**
     * The size of the history, that is, how many last edited lexical entries can
     * be browsed
     */
    private static short HISTORY_SIZE = 20;

    /** The number of undoable actions memorized */
    private static short MAX_UNDO_LEVEL = 20;

    /** Constant associated with sorting by lexical entry ID */
    private static byte SORT_BY_ID = 0;

    /** Constant associated with sorting lexicographically */
    private static byte SORT_LEXICOGRAPHICALLY = 1;

    /** Constant associated with showing all lexical entries */
    private static byte SHOW_ALL = 0;

    /** Constant associated with showing only unprocessed lexical entries */
    private static byte SHOW_UNPROCESSED = 1;

    /** Constant associated with showing only problematic lexical entries */
    private static byte SHOW_PROBLEMATIC = 2;

    /** Constant associated with showing only automatically added lexical entries */
    private static byte SHOW_AUTOMATICALLY_ADDED = 3;

    /** Definition of lexicographical sorting for Polish language */
    private static final String RULES = "<'<'<A,a<Ą,ą<B,b<C,c<Ć,ć<D,d<E,e<Ę,ę<F,f<G,g<H,h<I,i<J,j<K,k<L,l<Ł,ł<M,m<N,n<Ń,ń<O,o<Ó,ó<P,p<Q,q<R,r<S,s<Ś,ś<T,t<U,u<V,v<W,w<X,x<Y,y<Z,z<Ź,ź<Ż,ż";

    /** Text of warning message */
    private static final String[] unresolvedPOS = {
        "Cannot mark as 'verified'.",
        "Unresolved part of speech." };

    /** View of the main window */
    private MainView mainView;

    /** Toolbar of the main window */
    private JToolBar toolBar;

    /** Open dictionary (LMF file) action */
    private Action openAction;

    /** Save dictionary action */
    private Action saveAction;

    /** Save dictionary under new name action */
    private Action saveAsAction;

    /** Revert dictionary action */
    private Action revertAction;

    /** Exit program action */
    private Action exitAction;

    /** Undo action */
    private Action undoAction;

    /** Redo action */
    private Action redoAction;

    /** Cut action */
    private Action cutAction;

    /** Copy action */
    private Action copyAction;

    /** Paste action */
    private Action pasteAction;

    /** Delete selected text action */
    private Action deleteAction;

    /** Mark entry as verified action */
    private Action verifyAction;

    /** Add new lexical entry action */
    private Action newLexicalEntryAction;

    /** Add new feature action */
    private Action addFeatureAction;

    /** Add new attribute action */
    private Action addAttributeAction;

    /** Find entry action */
    private Action findAction;

    /** Find next occurrence of string action */
    private Action findNextAction;

    /** View next entry action */
    private Action nextAction;

    /** View previous entry action */
    private Action previousAction;

    /** Sort index by lexical entry ID action */
    private Action sortByLexEntryIDAction;

    /** Sort index lexicographically action */
    private Action sortLexicographicallyAction;

    /** Show all lexical entries action (view type) */
    private Action showAllAction;

    /** Show only unprocessed lexical entries action (view type) */
    private Action showUnprocessedAction;

    /** Show only problematic lexical entries action (view type) */
    private Action showProblematicAction;

    /** Show only automatically added lexical entries action (view type) */
    private Action showAutomaticallyAddedAction;

    /** Show user manual action */
    private Action showManualAction;

    /** Show Translation Rules action */
    private Action showTranslationRulesAction;

    /** Show abbreviations action */
    private Action showAbbreviationsAction;

    /**
     * Action to remove an attribute in list of available attributes in drop
     * down menu
     */
    private ActionListener removeAttributeActionListener;

    /** Action to add a feature or substructure to current lexical entry */
    private ActionListener addStructureActionListener;

    /** Current dictionary status */
    private JLabel statusLabel;

    /** Mark entry as verified button */
    private JCheckBox verifiedButton;

    /** Mark entry as verified menu item (in Edit menu) */
    private JCheckBoxMenuItem verifiedMenuItem;

    /**
     * Menu to select a feature or substructure to be added to current lexical
     * entry
     */
    private JMenu addMenu;

    /** Menu to select an attribute to be removed */
    private JMenu removeMenu;

    /**
     * Menu item to be selected to add a new attribute in current lexical entry
     */
    private JMenuItem addAttributeMenuItem;

    /**
     * Menu item to be selected to add a new feature or substructure in current
     * lexical entry
     */
    private JMenuItem addFeatureMenuItem;

    /** Empty icon for GUI */
    private ImageIcon emptyIcon;

    /** White icon for GUI */
    private ImageIcon whiteIcon;

    /** Red icon for GUI */
    private ImageIcon redIcon;

    /** Blue icon for GUI */
    private ImageIcon blueIcon;

    /** Green icon for GUI */
    private ImageIcon greenIcon;

    /** The dictionary in LMF format */
    private File lmfDictionary;

    /**
     * The dictionary. Contains one line of text per lexical entry. It must be
     * line-by-line aligned with the LMF dictionary
     */
    private File txtDictionary;

    /** Path to the dictionary in LMF format */
    private String lmfDictionaryPath;

    /** Path to the dictionary. Has one line of text per lexical entry */
    private String txtDictionaryPath;

    /** A reference to the Lexicon structure of the LMF dictionary */
    private Element lexiconElement;

    /** A list of the source lines of the dictionary */
    private ArrayList<String> sources;

    /**
     * The full index. Contains a pair of elements: a headword and a reference
     * to the LMFStruct containing that headword
     */
    private ArrayList<DictEntry> index;

    /**
     * The filtered index. Contains only the headwords and references that match
     * current view
     */
    private ArrayList<DictEntry> currentIndex;

    /**
     * The lexicon. Contains the LMFStructs of all the LexicalEntry elements of
     * the dictionary
     */
    private LinkedList<LMFStruct> lexicon;

    /**
     * Collection of links between the entries (id's) in lexicon (with their
     * original splitting). The links are tracked down by id's
     */
    private HashMap<String, LinkedList<String>> lexIDMap;

    /**
     * Current selected lemma and its corresponding reference to the LexicalEntry
     * LMFStruct (contains a single lemma and a single part of speech)
     */
    private DictEntry currentDictEntry;

    /** Filter for opening an LMF dictionary */
    private FileNameExtensionFilter lmfFilter;

    /** Filter for opening a plain text file */
    private FileNameExtensionFilter txtFilter;

    /**
     * The object in the GUI target of current undoable edit (JTable or
     * JTextField)
     */
    private EditableTarget editTarget;

    /** For lexicographical sorting */
    private RuleBasedCollator collator;

    /** For sorting by lexical entry ID */
    private Comparator<DictEntry> comparator;

    /** Undo/Redo support */
    private UndoManager undoManager;

    /** The history of the recently edited lexical entries */
    private DictEntry[] history;

    /** Contains the history of changes */
    private LinkedList<String> modifications;

    /** Search options */
    private SearchOptions searchOptions;

    /** The current position in the history */
    private int historyIndex;

    /**
     * Marks the index of the last lexical entry of the searched sequence in the
     * lexicon
     */
    private int iteratorIndex;

    /** Auxiliary counter for creating new lexical entry IDs */
    private int newLexicalEntryID;

    /** Auxiliary counter for creating new sense IDs */
    private int newSenseID;

    /** Total number of processed lexical entries */
    private int total;

    /** Number of unprocessed lexical entries */
    private int unprocessed;

    /** Number of problematic lexical entries */
    private int problematic;

    /** Number of automatically added lexical entries */
    private int automaticallyAdded;

    /** Current type of sorting */
    private byte sortType;

    /** Current type of view */
    private byte viewType;

    /** Auxiliary flags */
    private boolean isMacOS, verified, dirty, ignoreChecking;

    /** The constructor */
    public LMFEditor()
    {
        // The static reference is set first, so getEditor returns this window from then on.
        editor = this;
        // The frame does not close by itself; the listener sends the close button to exit, which
        // may ask about unsaved changes and keep the window open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                exit();
            }
        });

        // On Mac OS X an anonymous subclass routes the about and quit requests to showAboutDialog
        // and exit. The screen menu bar property is set before setMenu builds the menus, and
        // isMacOS later leaves the Exit item out of the File menu.
        String osName = System.getProperty("os.name");
        if (osName != null && osName.contains("Mac OS X"))
        {
            new ZenvaNex()
            {
                public void handleAboutRequest()
                {
                    showAboutDialog();
                }

                public void handleQuitRequest()
                {
                    exit();
                }
            };
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            isMacOS = true;
        }
        else
            isMacOS = false;

        // The two filters restrict the choosers in open and saveAs: XML for the LMF file, txt for
        // the aligned source.
        lmfFilter = new FileNameExtensionFilter("XML Files (*.xml)", "xml");

        txtFilter = new FileNameExtensionFilter("Plain Text Files (*.txt)", "txt");

        // The window fills the default screen minus the insets the system reserves.
        Rectangle rect = getScreenRect();
        setBounds(rect);
        setTitle("LMF Editor");

        // Preferences must be read before setMenu, which preselects the sort and view radio items
        // from sortType and viewType. They must also be read before loadDictionary, which opens
        // the remembered paths.
        getPreferences();

        // setMenu creates every action and icon, including emptyIcon, that initToolBar puts on the
        // toolbar, so the two calls must keep this order.
        setMenu();
        initToolBar();

        // The view is created only after the menus and toolbar, so every action and icon field is
        // already set when it is built.
        mainView = new MainView();
        getContentPane().add(mainView);

        setVisible(true);

        try // define rules for Polish language
        {
            // The anonymous subclass compares DictEntry objects by headword, so Collections.sort
            // can use the collator directly on index lists. The inner compare call resolves to the
            // collator's own String comparison. In the RULES string, '<' separates primary
            // differences and ',' tertiary ones, so a pair such as Ą,ą sorts after A,a and before
            // B,b. If the rules fail to parse, collator stays null.
            collator = new RuleBasedCollator(RULES) {
                public int compare(Object o1, Object o2)
                {
                    DictEntry e1 = (DictEntry) o1;
                    DictEntry e2 = (DictEntry) o2;
                    return compare(e1.headword, e2.headword);
                }
            };
        }
        catch (ParseException exception)
        {
            exception.printStackTrace();
        }

        // for sorting lexical entries by ID
        comparator = new Comparator<DictEntry>() {
            public int compare(DictEntry e1, DictEntry e2)
            {
                String id1 = e1.struct.getAttribute("id");
                String id2 = e2.struct.getAttribute("id");
                int m1, n1, m2, n2;

                if (id1 == null)
                    m1 = n1 = 0;
                else
                {
                    id1 = id1.replace("lex.", "");
                    if (id1.contains(":"))
                    {
                        String[] parts = id1.split(":");
                        n1 = Integer.parseInt(parts[0]);
                        m1 = Integer.parseInt(parts[1]);
                    }
                    else
                    {
                        n1 = Integer.parseInt(id1);
                        m1 = 0;
                    }
                }

                if (id2 == null)
                    m2 = n2 = 0;
                else
                {
                    id2 = id2.replace("lex.", "");
                    if (id2.contains(":"))
                    {
                        String[] parts = id2.split(":");
                        n2 = Integer.parseInt(parts[0]);
                        m2 = Integer.parseInt(parts[1]);
                    }
                    else
                    {
                        n2 = Integer.parseInt(id2);
                        m2 = 0;
                    }
                }

                // Majors decide first and minors break ties. Example: lex.12:3 against lex.12:1
                // gives 3 - 1 = 2, so the first sorts after the second.
                if (n1 == n2)
                    return m1 - m2;
                return n1 - n2;
            }
        };

        // undo settings
        undoManager = new UndoManager();
        // The same limit caps the modification markers in registerChange, keeping dirty tracking
        // in step with how far edits can be undone.
        undoManager.setLimit(MAX_UNDO_LEVEL);

        // modifications holds one marker per net change since the last load or save, and isDirty
        // treats any marker as unsaved work.
        modifications = new LinkedList<String>();

        // history settings
        history = new DictEntry[HISTORY_SIZE];
        currentDictEntry = null;
        // An empty history with historyIndex -1 makes checkPreviousNext disable Previous, and Next
        // stays off until slot 0 is filled.
        historyIndex = -1;
        verified = false;
        ignoreChecking = false;

        // The deferred load ends in discardAllEdits, which uses undoManager and modifications, so
        // it is queued after both and the history are set.
        loadDictionary();
    }

    /** Initialize window bounds */
    public static Rectangle getScreenRect()
    {
        // Example: a 1920x1080 screen with a 40-pixel bottom inset gives the rectangle 0, 0, 1920,
        // 1040.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        GraphicsDevice dev = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        GraphicsConfiguration conf = dev.getDefaultConfiguration();
        Insets insets = toolkit.getScreenInsets(conf);

        return new Rectangle(insets.left, insets.top, dim.width - insets.left - insets.right,
                dim.height - insets.top - insets.bottom);
    }

    /** Set window title */
    public void setTitle()
    {
        // With both files known, the title reads 'LMF Editor - [name.xml; name.txt]'. With only
        // the LMF file it drops the second name, and without one it stays 'LMF Editor'.
        String title = "LMF Editor";

        if (lmfDictionary != null) // we are editing a dictionary
        {
            title += " - [" + lmfDictionary.getName();
            if (txtDictionary != null)
                title += "; " + txtDictionary.getName();
            title += "]";
        }

        setTitle(title);
    }

    /** Set the main menu of the program */
    public void setMenu()
    {
        // Both listeners read the menu item's action command, which for an item built from a label
        // is that label. updateEditStatus(LMFTreeNode) labels the items with the attribute id or
        // the substructure name, so those strings reach removeAttribute and addStructure.
        removeAttributeActionListener = new ActionListener() { // remove
                                                                // attribute
                                                                // action
            public void actionPerformed(ActionEvent event)
            {
                removeAttribute(event.getActionCommand());
            }
        };

        addStructureActionListener = new ActionListener() { // add structure
                                                            // action
            public void actionPerformed(ActionEvent event)
            {
                addStructure(event.getActionCommand());
            }
        };

        // Each icon is looked up under images/ relative to this class's package on the classpath.
        URL url = LMFEditor.class.getResource("images/open.gif");
        ImageIcon icon = new ImageIcon(url);
        openAction = new AbstractAction("Open...", icon) {
            public void actionPerformed(ActionEvent event)
            {
                // Open is disabled while its two file dialogs are up and is enabled again once
                // open returns.
                openAction.setEnabled(false);
                open();
                openAction.setEnabled(true);
            }
        };

        url = LMFEditor.class.getResource("images/save.gif");
        icon = new ImageIcon(url);
        saveAction = new AbstractAction("Save", icon) {
            public void actionPerformed(ActionEvent event)
            {
                save();
            }
        };
        // Save, Save As, Revert, Verify, New Lexical Entry, Find, Find Next, Previous and Next
        // start disabled. A successful load enables Save As, New Lexical Entry and Find, an edit
        // enables Save and Revert, a selection enables Verify, and checkPreviousNext handles
        // Previous and Next.
        saveAction.setEnabled(false);

        saveAsAction = new AbstractAction("Save As...") {
            public void actionPerformed(ActionEvent event)
            {
                saveAs();
            }
        };
        saveAsAction.setEnabled(false);

        revertAction = new AbstractAction("Revert") {
            public void actionPerformed(ActionEvent event)
            {
                revert();
            }
        };
        revertAction.setEnabled(false);

        url = LMFEditor.class.getResource("images/undo.gif");
        icon = new ImageIcon(url);
        undoAction = new AbstractAction("Undo", icon) {
            public void actionPerformed(ActionEvent event)
            {
                undo();
            }
        };

        url = LMFEditor.class.getResource("images/redo.gif");
        icon = new ImageIcon(url);
        redoAction = new AbstractAction("Redo", icon) {
            public void actionPerformed(ActionEvent event)
            {
                redo();
            }
        };

        url = LMFEditor.class.getResource("images/cut.gif");
        icon = new ImageIcon(url);
        cutAction = new AbstractAction("Cut", icon) {
            public void actionPerformed(ActionEvent event)
            {
                cut();
            }
        };

        url = LMFEditor.class.getResource("images/copy.gif");
        icon = new ImageIcon(url);
        copyAction = new AbstractAction("Copy", icon) {
            public void actionPerformed(ActionEvent event)
            {
                copy();
            }
        };

        url = LMFEditor.class.getResource("images/paste.gif");
        icon = new ImageIcon(url);
        pasteAction = new AbstractAction("Paste", icon) {
            public void actionPerformed(ActionEvent event)
            {
                paste();
            }
        };

        url = LMFEditor.class.getResource("images/delete.gif");
        icon = new ImageIcon(url);
        deleteAction = new AbstractAction("Delete", icon) {
            public void actionPerformed(ActionEvent event)
            {
                delete();
            }
        };

        verifyAction = new AbstractAction("Verified") {
            public void actionPerformed(ActionEvent event)
            {
                verify();
            }
        };
        verifyAction.setEnabled(false);

        url = LMFEditor.class.getResource("images/book_open.gif");
        icon = new ImageIcon(url);
        newLexicalEntryAction = new AbstractAction("New Lexical Entry", icon) {
            public void actionPerformed(ActionEvent event)
            {
                addNewLexicalEntry();
            }
        };
        newLexicalEntryAction.setEnabled(false);

        addFeatureAction = new AbstractAction("New Feature") {
            public void actionPerformed(ActionEvent event)
            {
                addStructure("feat");
            }
        };

        addAttributeAction = new AbstractAction("New Attribute") {
            public void actionPerformed(ActionEvent event)
            {
                // The placeholder is split at ':' by addAttribute into the name '<ATTRIBUTE>' and
                // the value '<VALUE>'.
                addAttribute("<ATTRIBUTE>:<VALUE>");
            }
        };

        url = LMFEditor.class.getResource("images/find.gif");
        icon = new ImageIcon(url);
        findAction = new AbstractAction("Find", icon) {
            public void actionPerformed(ActionEvent event)
            {
                find();
            }
        };
        findAction.setEnabled(false);

        url = LMFEditor.class.getResource("images/find_next.gif");
        icon = new ImageIcon(url);
        findNextAction = new AbstractAction("Find Next", icon) {
            public void actionPerformed(ActionEvent event)
            {
                findNext();
            }
        };
        findNextAction.setEnabled(false);

        url = LMFEditor.class.getResource("images/left.gif");
        icon = new ImageIcon(url);
        previousAction = new AbstractAction("Previous", icon) {
            public void actionPerformed(ActionEvent event)
            {
                previous();
            }
        };
        previousAction.setEnabled(false);

        url = LMFEditor.class.getResource("images/right.gif");
        icon = new ImageIcon(url);
        nextAction = new AbstractAction("Next", icon) {
            public void actionPerformed(ActionEvent event)
            {
                next();
            }
        };
        nextAction.setEnabled(false);

        sortByLexEntryIDAction = new AbstractAction("Sort by Lexical Entry ID") {
            public void actionPerformed(ActionEvent event)
            {
                // Choosing the sort or view already active does nothing, so the index is neither
                // re-sorted nor rebuilt. The same guard applies to the four Show actions below.
                if (sortType != SORT_BY_ID)
                    sort(SORT_BY_ID);
            }
        };

        sortLexicographicallyAction = new AbstractAction("Sort Lexicographically") {
            public void actionPerformed(ActionEvent event)
            {
                if (sortType != SORT_LEXICOGRAPHICALLY)
                    sort(SORT_LEXICOGRAPHICALLY);
            }
        };

        // The four colored icons double as status markers: white for a settled entry, red for
        // unprocessed, blue for problematic and green for automatically added, as chosen in
        // selectEntry.
        url = LMFEditor.class.getResource("images/white.gif");
        whiteIcon = new ImageIcon(url);
        showAllAction = new AbstractAction("All", whiteIcon) {
            public void actionPerformed(ActionEvent event)
            {
                if (viewType != SHOW_ALL)
                    filterIndex(SHOW_ALL);
            }
        };

        url = LMFEditor.class.getResource("images/red.gif");
        redIcon = new ImageIcon(url);
        showUnprocessedAction = new AbstractAction("Unprocessed", redIcon) {
            public void actionPerformed(ActionEvent event)
            {
                if (viewType != SHOW_UNPROCESSED)
                    filterIndex(SHOW_UNPROCESSED);
            }
        };

        url = LMFEditor.class.getResource("images/blue.gif");
        blueIcon = new ImageIcon(url);
        showProblematicAction = new AbstractAction("Problematic", blueIcon) {
            public void actionPerformed(ActionEvent event)
            {
                if (viewType != SHOW_PROBLEMATIC)
                    filterIndex(SHOW_PROBLEMATIC);
            }
        };

        url = LMFEditor.class.getResource("images/green.gif");
        greenIcon = new ImageIcon(url);
        showAutomaticallyAddedAction = new AbstractAction("Automatically Added", greenIcon) {
            public void actionPerformed(ActionEvent event)
            {
                if (viewType != SHOW_AUTOMATICALLY_ADDED)
                    filterIndex(SHOW_AUTOMATICALLY_ADDED);
            }
        };

        showManualAction = new AbstractAction("User Manual") {
            public void actionPerformed(ActionEvent event)
            {
                showManual();
            }
        };

        showTranslationRulesAction = new AbstractAction("Translation Rules") {
            public void actionPerformed(ActionEvent event)
            {
                showTranslationRules();
            }
        };

        showAbbreviationsAction = new AbstractAction("Abbreviations") {
            public void actionPerformed(ActionEvent event)
            {
                showAbbreviations();
            }
        };

        url = LMFEditor.class.getResource("images/empty.gif");
        emptyIcon = new ImageIcon(url);

        // set the menu of the program
        JMenuBar mbar = new JMenuBar();

        JMenu menu = new JMenu("File");

        JMenuItem item = new JMenuItem(openAction);
        item.setMnemonic('O');
        // getMenuShortcutKeyMask gives the platform's menu modifier, so the same accelerators
        // follow the system convention.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        item = new JMenuItem(saveAction);
        item.setMnemonic('S');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        item = new JMenuItem(saveAsAction);
        item.setMnemonic('A');
        menu.add(item);

        menu.addSeparator();

        item = new JMenuItem(revertAction);
        item.setMnemonic('R');
        menu.add(item);

        // On Mac OS X, quitting comes from the application menu hooked in the constructor, so
        // exitAction is built only on other systems and stays null there.
        if (!isMacOS)
        {
            exitAction = new AbstractAction("Exit") {
                public void actionPerformed(ActionEvent event)
                {
                    exit();
                }
            };
            menu.addSeparator();
            item = new JMenuItem(exitAction);
            item.setMnemonic('X');
            menu.add(item);
        }

        menu.setMnemonic('F');
        mbar.add(menu);

        menu = new JMenu("Edit");
        item = new JMenuItem(undoAction);
        item.setMnemonic('U');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        item = new JMenuItem(redoAction);
        item.setMnemonic('R');
        // Redo uses the undo key with Shift added.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK));
        menu.add(item);

        menu.addSeparator();
        item = new JMenuItem(cutAction);
        item.setMnemonic('U');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        item = new JMenuItem(copyAction);
        item.setMnemonic('C');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        item = new JMenuItem(pasteAction);
        item.setMnemonic('P');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        item = new JMenuItem(deleteAction);
        item.setMnemonic('D');
        item.setAccelerator(KeyStroke.getKeyStroke('\u007f'));
        menu.add(item);

        menu.addSeparator();

        // The check item and the toolbar checkbox share verifyAction, but their selected state is
        // set directly by selectEntry, verify and undoableVerifyHappened.
        verifiedMenuItem = new JCheckBoxMenuItem(verifyAction);
        verifiedMenuItem.setMnemonic('V');

        menu.add(verifiedMenuItem);

        menu.addSeparator();
        item = new JMenuItem(newLexicalEntryAction);
        item.setMnemonic('N');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        // The Add and Remove menus are filled for each selected tree node by
        // updateEditStatus(LMFTreeNode), which reuses the two items kept in fields.
        addMenu = new JMenu("Add");
        addMenu.setMnemonic('A');

        addAttributeMenuItem = new JMenuItem(addAttributeAction);
        addAttributeMenuItem.setMnemonic('A');

        addFeatureMenuItem = new JMenuItem(addFeatureAction);
        addFeatureMenuItem.setMnemonic('N');

        addMenu.setEnabled(false);
        menu.add(addMenu);

        removeMenu = new JMenu("Remove");
        removeMenu.setMnemonic('R');
        removeMenu.setEnabled(false);
        menu.add(removeMenu);

        menu.setMnemonic('E');
        mbar.add(menu);

        menu = new JMenu("Search");

        menu.setMnemonic('S');

        item = new JMenuItem(findAction);
        item.setMnemonic('F');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        item = new JMenuItem(findNextAction);
        item.setMnemonic('N');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(item);

        mbar.add(menu);

        menu = new JMenu("View");
        menu.setMnemonic('V');
        item = new JMenuItem(previousAction);
        item.setMnemonic('P');
        menu.add(item);

        item = new JMenuItem(nextAction);
        item.setMnemonic('N');
        menu.add(item);

        menu.addSeparator();

        // Each button group keeps exactly one sort item and one view item selected, and the
        // initial selection mirrors the preferences read before setMenu.
        ButtonGroup group = new ButtonGroup();

        item = new JRadioButtonMenuItem(sortByLexEntryIDAction);
        item.setMnemonic('E');
        item.setSelected(sortType == SORT_BY_ID);
        group.add(item);
        menu.add(item);

        item = new JRadioButtonMenuItem(sortLexicographicallyAction);
        item.setMnemonic('L');
        item.setSelected(sortType == SORT_LEXICOGRAPHICALLY);
        group.add(item);
        menu.add(item);

        JMenu submenu = new JMenu("Show");
        submenu.setMnemonic('S');
        menu.add(submenu);

        group = new ButtonGroup();

        item = new JRadioButtonMenuItem(showAllAction);
        item.setMnemonic('A');
        item.setSelected(viewType == SHOW_ALL);
        group.add(item);
        submenu.add(item);

        item = new JRadioButtonMenuItem(showUnprocessedAction);
        item.setMnemonic('U');
        item.setSelected(viewType == SHOW_UNPROCESSED);
        group.add(item);
        submenu.add(item);

        item = new JRadioButtonMenuItem(showProblematicAction);
        item.setMnemonic('P');
        item.setSelected(viewType == SHOW_PROBLEMATIC);
        group.add(item);
        submenu.add(item);

        item = new JRadioButtonMenuItem(showAutomaticallyAddedAction);
        item.setMnemonic('D');
        item.setSelected(viewType == SHOW_AUTOMATICALLY_ADDED);
        group.add(item);
        submenu.add(item);

        mbar.add(menu);

        menu = new JMenu("Help");
        menu.setMnemonic('H');

        item = new JMenuItem(showManualAction);
        item.setMnemonic('M');

        menu.add(item);

        item = new JMenuItem(showTranslationRulesAction);
        item.setMnemonic('R');

        menu.add(item);

        item = new JMenuItem(showAbbreviationsAction);
        item.setMnemonic('A');

        menu.add(item);

        mbar.add(menu);
        setJMenuBar(mbar);
    }

    /** Initialize toolbar and its icons */
    public void initToolBar()
    {
        JLabel ver = new JLabel("ver. 1.8");
        toolBar = new JToolBar();
        toolBar.setName("Toolbar");
        // Each button below is made non-focusable, so clicking it does not take focus from the
        // component being edited.
        toolBar.setRollover(true);
        // The outer empty border has -1 on top, left and right and 0 at the bottom, which moves
        // the grey line outward on those sides. The inner border pads the buttons by 4 pixels.
        toolBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(-1, -1, 0, -1),
                        BorderFactory.createLineBorder(Color.lightGray)), BorderFactory.createEmptyBorder(4, 4, 4, 4)));

        JButton button = toolBar.add(openAction);
        button.setToolTipText("Open");
        button.setFocusable(false);

        button = toolBar.add(saveAction);
        button.setToolTipText("Save");
        button.setFocusable(false);

        toolBar.add(Box.createHorizontalStrut(8));
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(8));

        button = toolBar.add(newLexicalEntryAction);
        button.setToolTipText("New Lexical Entry");
        button.setFocusable(false);

        toolBar.add(Box.createHorizontalStrut(8));
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(8));

        button = toolBar.add(undoAction);
        button.setToolTipText("Undo");
        button.setFocusable(false);

        button = toolBar.add(redoAction);
        button.setToolTipText("Redo");
        button.setFocusable(false);

        toolBar.add(Box.createHorizontalStrut(8));
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(8));

        button = toolBar.add(cutAction);
        button.setToolTipText("Cut");
        button.setFocusable(false);

        button = toolBar.add(copyAction);
        button.setToolTipText("Copy");
        button.setFocusable(false);

        button = toolBar.add(pasteAction);
        button.setToolTipText("Paste");
        button.setFocusable(false);

        button = toolBar.add(deleteAction);
        button.setToolTipText("Delete");
        button.setFocusable(false);

        toolBar.add(Box.createHorizontalStrut(8));
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(8));

        button = toolBar.add(findAction);
        button.setToolTipText("Find");
        button.setFocusable(false);

        button = toolBar.add(findNextAction);
        button.setToolTipText("Find Next");
        button.setFocusable(false);

        toolBar.add(Box.createHorizontalStrut(8));
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(8));

        button = toolBar.add(previousAction);
        button.setToolTipText("View Previous");
        button.setFocusable(false);

        button = toolBar.add(nextAction);
        button.setToolTipText("View Next");
        button.setFocusable(false);

        toolBar.add(Box.createHorizontalStrut(8));
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(8));

        // statusLabel shows the current entry's status icon, and emptyIcon keeps its space when
        // nothing is selected.
        statusLabel = new JLabel();
        statusLabel.setIcon(emptyIcon);
        toolBar.add(statusLabel);

        toolBar.add(Box.createHorizontalStrut(8));
        verifiedButton = new JCheckBox(verifyAction);
        verifiedButton.setOpaque(false);
        verifiedButton.setFocusable(false);
        verifiedButton.setEnabled(false);
        toolBar.add(verifiedButton);

        // The glue pushes the version label to the right end of the toolbar.
        toolBar.add(Box.createHorizontalGlue());

        toolBar.add(ver);
    }

    /** Get the toolbar */
    public JToolBar getToolBar()
    {
        return toolBar;
    }

    /** Open a LMF dictionary and make a graphical tree representation */
    public void open()
    {
        JFileChooser chooser = new JFileChooser();

        // stopEditing commits any cell or field edit still in progress, so canClose sees it as a
        // change before anything is replaced.
        mainView.stopEditing();
        // If the user cancels the save prompt, or the save fails, no dialog opens and the current
        // dictionary stays.
        if (canClose())
        {
            chooser.setDialogTitle("Select LMF Dictionary");
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.addChoosableFileFilter(lmfFilter);

            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                lmfDictionary = chooser.getSelectedFile();
                lmfDictionaryPath = lmfDictionary.getPath();

                // Only the File is cleared, not txtDictionaryPath. If the second chooser is
                // cancelled, loadDictionary rebuilds txtDictionary from the previous path when
                // that file still exists.
                txtDictionary = null;

                chooser.setDialogTitle("Select Text Source");
                // The filters are reset so the second dialog offers only text files.
                chooser.resetChoosableFileFilters();
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.addChoosableFileFilter(txtFilter);

                if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                {
                    txtDictionary = chooser.getSelectedFile();
                    txtDictionaryPath = txtDictionary.getPath();
                }

                // As in revert, nothing of the previous dictionary stays shown or in the history.
                reset();
                loadDictionary();
                cleanHistory();
            }
        }
    }

    /** Load a dictionary */
    public void loadDictionary()
    {
        // Counters restart at zero, so a reopen or revert does not add to the previous totals.
        automaticallyAdded = problematic = unprocessed = total = 0;

        // preferences are loaded and both main dictionary and text file
        // must exist on corresponding paths
        if (lmfDictionaryPath != null)
        {
            // The File objects are rebuilt from the stored paths, which also serves the startup
            // load from preferences. A path whose file no longer exists leaves the field null.
            lmfDictionary = new File(lmfDictionaryPath);
            if (!lmfDictionary.exists())
                lmfDictionary = null;
        }

        if (txtDictionaryPath != null)
        {
            txtDictionary = new File(txtDictionaryPath);
            if (!txtDictionary.exists())
                txtDictionary = null;
        }

        // Without an LMF file, the view only shows the open status and nothing is parsed.
        if (lmfDictionary != null)
        {
            setStatus(MainView.STATUS_LOADING);

            // Parsing is queued on the event thread, so loadDictionary returns and the constructor
            // finishes before reading starts. The work still runs on the event thread, so the
            // window does not respond until it ends.
            EventQueue.invokeLater(new Runnable() {
                public void run()
                {
                    SAXReader reader = new SAXReader();

                    try
                    {
                        // do not resolve external entities
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                        Document doc = reader.read(lmfDictionary);
                        Element element = doc.getRootElement();
                        // Only the first Lexicon child of the root is used; a root without one
                        // gives the error status.
                        lexiconElement = element.element("Lexicon");

                        if (lexiconElement == null)
                            setStatus(MainView.STATUS_ERROR);
                        else
                        {
                            // A text source is required here. Without one the stream cannot be
                            // opened, and the load ends in the catch below with the status
                            // "Error", before the index is built.
                            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(txtDictionary), "UTF8"));
                            String line;
                            // 25000 is only an initial capacity, and trimToSize drops the spare
                            // slots after reading. Blank lines are skipped and the rest trimmed,
                            // so an entry's lineNo n maps to the n-th non-blank line, read as
                            // sources.get(n - 1) in selectEntry.
                            sources = new ArrayList<String>(25000);

                            do
                            {
                                line = br.readLine();
                                if (line != null)
                                {
                                    line = line.trim();
                                    if (!line.isEmpty())
                                        sources.add(line);
                                }
                            }
                            while (line != null);
                            br.close();

                            sources.trimToSize();

                            // loadLexicon sets lexicon to null when an element cannot be turned
                            // into an LMFStruct, which leads to the error status below.
                            loadLexicon();
                            if (lexicon != null)
                            {
                                setTitle();
                                setStatus(MainView.STATUS_LOADED);
                                mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
                                saveAsAction.setEnabled(true);
                                newLexicalEntryAction.setEnabled(true);
                                findAction.setEnabled(true);
                                // Find Next stays off until a find has matched something.
                                findNextAction.setEnabled(false);
                                System.gc();
                            }
                            else
                                setStatus(MainView.STATUS_ERROR);
                        }
                    }

                    catch (Exception exception)
                    {
                        // Any exception while parsing, reading the source or building the lexicon
                        // ends here with the error status. Examples are a missing text source or
                        // an id that checkEntryID cannot parse.
                        setStatus(MainView.STATUS_ERROR);
                    }
                }
            });
        }
        else
            setStatus(MainView.STATUS_OPEN);
    }

    /**
     * Load the lexicon from lexiconElement. Make a tree representation
     * (LMFStruct) of each LexicalEntry element. Collect the headwords in the
     * index. Collect all the lexical entries related to each given entry in the
     * lexIDMap collection
     */
    public void loadLexicon()
    {
        // All three collections are replaced, so a reload forgets previous entries and links. The
        // id counters restart at 0 and are raised past the highest loaded id by checkEntryID and
        // checkSenseID.
        lexicon = new LinkedList<LMFStruct>();
        index = new ArrayList<DictEntry>(25000);
        lexIDMap = new HashMap<String, LinkedList<String>>();
        newSenseID = newLexicalEntryID = 0;
        Iterator<Element> it = lexiconElement.elementIterator("LexicalEntry");

        while (it.hasNext())
        {
            Element lexElement = it.next();
            // A null struct stops the loop with lexicon set to null. The rest of this method still
            // runs, and loadDictionary then reports an error.
            LMFStruct lexEntry = LMFStruct.createLMFStruct(lexElement);

            if (lexEntry == null)
            {
                lexicon = null;
                break;
            }

            // One DictEntry is added per FormRepresentation of the lemma, so an entry with two
            // written forms appears twice in the index, with both rows pointing to the same
            // LMFStruct.
            LMFStruct lemma = lexEntry.getChild("Lemma");
            LMFStructIterator iterator = lemma.getIterator("FormRepresentation");
            checkEntryID(lexEntry);

            while (iterator.hasNext())
            {
                LMFStruct fr = iterator.next();
                String writtenForm = fr.getFeature("writtenForm");

                DictEntry entry = new DictEntry(writtenForm, lexEntry);
                index.add(entry);
            }

            lexicon.add(lexEntry);
            total++;

            // status: VERIFY problematic, ADDED automatically added, ERROR unprocessed
            switch (lexEntry.status)
            {
            case LMFStruct.VERIFY:
                problematic++;
                break;

            case LMFStruct.ADDED:
                automaticallyAdded++;
                break;

            case LMFStruct.ERROR:
                unprocessed++;
                break;

            // A status-0 entry counts as problematic only while unresolvedPOS is true; otherwise
            // it is the kind of entry marked verified.
            default:
                if (lexEntry.unresolvedPOS())
                    problematic++;
                else
                    lexEntry.verified = true;
                break;
            }

            // Every Sense id raises newSenseID, so getNewSenseID hands out numbers above all
            // loaded sense ids.
            iterator = lexEntry.getIterator("Sense");
            while (iterator.hasNext())
            {
                LMFStruct sense = iterator.next();
                checkSenseID(sense);
            }

            // Links are stored by id, not by struct, so a link to an entry that appears later in
            // the file is recorded all the same.
            addID(lexEntry);
        }

        // The dom4j element is dropped once every entry has its own LMFStruct; save later rebuilds
        // the XML from the structs.
        lexiconElement = null;
        index.trimToSize();
        // currentIndex starts as index itself. filterIndex then replaces it with a filtered copy
        // for any view other than SHOW_ALL, and sorts it.
        currentIndex = index;

        filterIndex(viewType);
        // Loading is not an undoable edit, so the undo stack and the markers are cleared, and Save
        // and Revert are disabled.
        discardAllEdits();
    }

    /**
     * Add an ID for a given entry (and thus collect all the entries related to
     * it). Remember the initial lexical splittings in the LMF dictionary
     */
    public void addID(LMFStruct lexEntry)
    {
        // Links come from three sources: the entry attribute of each Component, each
        // space-separated id in the RelatedForm targets, and the part of the id before ':'.
        // Example: loading lex.5:2 after lex.5:1 links lex.5:2 with lex.5 and, through lex.5's
        // list, with lex.5:1.
        String id = lexEntry.getAttribute("id");

        if (id != null)
        {
            LMFStruct struct = lexEntry.getChild("ListOfComponents");

            if (struct != null)
            {
                LMFStructIterator structIterator = struct.getIterator("Component");

                while (structIterator.hasNext())
                {
                    LMFStruct comp = structIterator.next();
                    String compID = comp.getAttribute("entry");

                    if (compID != null)
                        makeRelated(id, compID);
                }
            }

            struct = lexEntry.getChild("RelatedForm");

            if (struct != null)
            {
                String targets = struct.getAttribute("targets");

                if (targets != null)
                {
                    String[] targetIDs = targets.split(" ");

                    for (String targetID : targetIDs)
                        makeRelated(id, targetID);
                }
            }

            if (id.contains(":"))
            {
                // replaceAll drops everything from the first colon on, so 'lex.5:2' gives 'lex.5'.
                String mainID = id.replaceAll(":.*", "");
                LinkedList<String> related = lexIDMap.get(mainID);

                if (related != null)
                {
                    for (String relatedID : related)
                    {
                        if (relatedID.contains(":"))
                        {
                            String mainPart = relatedID.replaceAll(":.*", "");

                            if (mainPart.equals(mainID))
                                makeRelated(id, relatedID);
                        }
                    }
                }

                makeRelated(mainID, id);
            }
        }
    }

    /**
     * Add an ID for a given entry (and thus collect again all the entries
     * related to it). Remember the initial links in the LMF dictionary
     */
    public void addID(LMFStruct lexEntry, LinkedList<String> related)
    {
        // The related ids saved before a removal are linked again to this entry's id, and each of
        // them gets this id back. A null list or a missing id does nothing.
        String id = lexEntry.getAttribute("id");

        if (id != null && related != null)
        {
            for (String r : related)
                makeRelated(id, r);
        }
    }

    /** Remove an ID for a given entry (and thus its related entries) */
    public void removeID(LMFStruct lexEntry)
    {
        // The id is taken out of every partner's list, then its own list leaves the map. That list
        // object itself is not modified, so a reference obtained earlier through getRelatedItems
        // still holds the partners and can be given to addID to restore them.
        String id = lexEntry.getAttribute("id");

        if (id != null)
        {
            LinkedList<String> related = lexIDMap.get(id);
            if (related != null)
            {
                for (String r : related)
                {
                    // makeRelated always records links both ways, so each partner of id has a list
                    // in the map here.
                    LinkedList<String> rel = lexIDMap.get(r);
                    rel.remove(id);
                }
            }

            lexIDMap.remove(id);
        }
    }

    /** Set two entries as related */
    public void makeRelated(String id1, String id2)
    {
        // Links stay symmetric, without duplicates or self-links. makeRelated(a, b) puts b in a's
        // list and a in b's list, creating either list on first use, and calling it again changes
        // nothing.
        if (id1.equals(id2))
            return;
        LinkedList<String> related1 = lexIDMap.get(id1);
        if (related1 == null)
            related1 = new LinkedList<String>();
        LinkedList<String> related2 = lexIDMap.get(id2);
        if (related2 == null)
            related2 = new LinkedList<String>();

        if (!related1.contains(id2))
            related1.add(id2);

        if (!related2.contains(id1))
            related2.add(id1);

        lexIDMap.put(id1, related1);
        lexIDMap.put(id2, related2);
    }

    /** Return the entries related to a given entry */
    public LinkedList<String> getRelatedItems(LMFStruct lexEntry)
    {
        // Returns the live list from lexIDMap, or null when the entry has no id or no links.
        String id = lexEntry.getAttribute("id");
        if (id == null)
            return null;
        return lexIDMap.get(id);
    }

    public void checkEntryID(LMFStruct struct)
    {
        // Example: 'lex.41:2' loses 'lex.' and ':2', giving 41, so newLexicalEntryID becomes at
        // least 42. Any other leftover text makes parseInt throw, which during a load ends in the
        // error status.
        String id = struct.getAttribute("id");
        int i = 0;

        if (id != null)
        {
            id = id.replace("lex.", "");

            // Only a trailing colon with digits is removed; the check and replaceFirst use the
            // same pattern.
            if (id.matches(".*:\\d+$"))
                id = id.replaceFirst(":\\d+$", "");

            i = Integer.parseInt(id);
            if (i >= newLexicalEntryID)
                newLexicalEntryID = i + 1;
        }
    }

    public void checkSenseID(LMFStruct struct)
    {
        // Example: 'sense.7' gives 7, which raises newSenseID to 8 if it was lower. A non-numeric
        // remainder makes parseInt throw.
        String id = struct.getAttribute("id");
        int i = 0;

        if (id != null)
        {
            id = id.replace("sense.", "");
            i = Integer.parseInt(id);

            if (i >= newSenseID)
                newSenseID = i + 1;
        }
    }

    /** Add a change to undo */
    public void addUndoableEdit(UndoableEdit edit)
    {
        // Every recorded edit pushes an 'add' marker and sets the root pane's windowModified
        // property, which Mac OS shows on the close button. It also enables Save and Revert, then
        // refreshes the edit actions from the target.
        undoManager.addEdit(edit);
        registerChange("add");
        getRootPane().putClientProperty("windowModified", Boolean.TRUE);
        saveAction.setEnabled(true);
        revertAction.setEnabled(true);
        updateEditStatus();
    }

    /** Register the change (for undo/redo support) */
    public void registerChange(String change)
    {
        // The markers track the distance from the saved state. 'add' pushes, an undo cancels a
        // preceding 'add' or 'redo', a redo cancels a preceding 'undo', and moves of the same kind
        // stack. Example: add, add, undo leaves one marker, and a second undo leaves none, so
        // isDirty turns false. Undoing right after a save pushes 'undo', so the file counts as
        // modified again.
        if (change.equals("add"))
            modifications.addFirst(change);
        else
        {
            if (change.equals("undo"))
            {
                if (modifications.isEmpty())
                    modifications.addFirst(change);
                else
                {
                    String lastChange = modifications.getFirst();
                    if (lastChange.equals("undo"))
                        modifications.addFirst(change);
                    else
                        modifications.removeFirst();
                }
            }
            else
            // redo
            {
                if (modifications.isEmpty())
                    modifications.addFirst(change);
                else
                {
                    String lastChange = modifications.getFirst();
                    if (lastChange.equals("redo"))
                        modifications.addFirst(change);
                    else
                        modifications.removeFirst();
                }
            }
        }

        // Once there are more markers than undo levels, the oldest is lost and dirty stays true
        // until clean, because undoing can no longer reach the saved state.
        if (modifications.size() > MAX_UNDO_LEVEL)
        {
            modifications.removeLast();
            dirty = true;
        }
    }

    /** Discard all undoable edits */
    public void discardAllEdits()
    {
        // The undo stack and every form of dirty state are cleared together.
        undoManager.discardAllEdits();
        clean();
    }

    /** Get the undo manager */
    public UndoManager getUndoManager()
    {
        return undoManager;
    }

    /** Check dirty status */
    public boolean isDirty()
    {
        // dirty covers markers lost to the cap, and the markers cover the rest.
        return dirty || modifications.size() > 0;
    }

    /** Clean dirty status */
    public void clean()
    {
        // After a load or save, the current state becomes the reference point, so the next change
        // pushes the first marker. The undo manager is not cleared here, so edits made before a
        // save can still be undone.
        dirty = false;
        modifications.clear();
        getRootPane().putClientProperty("windowModified", Boolean.FALSE);
        saveAction.setEnabled(false);
        revertAction.setEnabled(false);
        updateEditStatus();
    }

    /** Save the dictionary edited in LMFEditor to lmfDictionaryPath */
    public void save()
    {
        // Every LMFStruct is written in lexicon order through its toString, between a fixed XML
        // header and footer. The GlobalInformation and Lexicon feats are always written as shown,
        // not copied from the loaded file.
        mainView.stopEditing();

        // canSave may first add a lemma to the current entry through repair. If the user declines,
        // nothing is written and the dictionary stays dirty.
        if (canSave())
        {
            try
            {
                // PrintWriter with a charset name replaces the file's content, and 'UTF8' matches
                // the encoding declared on the first line.
                PrintWriter pw = new PrintWriter(lmfDictionaryPath, "UTF8");
                pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                pw.println("<LexicalResource dtdVersion=\"16\">");
                pw.println("  <GlobalInformation>");
                pw.println("    <feat att=\"languageCoding\" val=\"ISO 639-6\"/>");
                pw.println("  </GlobalInformation>");
                pw.println("  <Lexicon>");
                pw.println("    <feat att=\"language\" val=\"polh\"/>");

                for (LMFStruct lmf : lexicon)
                    pw.print(lmf.toString());

                pw.println("  </Lexicon>");
                pw.println("</LexicalResource>");
                pw.flush();
                pw.close();
                // clean runs only after writing, so a file that cannot be opened leaves the
                // dictionary marked modified.
                clean();
            }
            catch (IOException exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /** Save the dictionary edited in LMFEditor in an user-specified LMF file */
    public void saveAs()
    {
        JFileChooser chooser = new JFileChooser();

        mainView.stopEditing();

        if (canSave())
        {
            chooser.setDialogTitle("Save");
            chooser.setFileFilter(lmfFilter);
            // The chooser starts on the current file. Approving changes both the File and the
            // stored path before save, so later saves and the saved preferences use the new name.
            chooser.setSelectedFile(lmfDictionary);
            int state = chooser.showSaveDialog(this);

            if (state == JFileChooser.APPROVE_OPTION)
            {
                lmfDictionary = chooser.getSelectedFile();
                lmfDictionaryPath = lmfDictionary.getPath();
                save();
                setTitle();
            }
        }
    }

    /** Check if current dictionary is ready to be saved */
    public boolean canSave()
    {
        // True when the current entry has a lemma with a written form, or after the user accepts
        // repair; a refusal blocks the save.
        if (checkCurrentEntry())
            return true;
        return askToRepair();
    }

    /** Reload current dictionary before any modifications were made */
    public void revert()
    {
        // Reloads from the stored paths, dropping in-memory edits, the undo stack and the history.
        // reset first clears the verified controls and the view.
        reset();
        loadDictionary();
        cleanHistory();
    }

    /** Set the target of the edit commands */
    public void setCommandTarget(EditableTarget target)
    {
        // The given JTable or JTextField receives the edit commands from now on, and the six edit
        // actions are enabled from its abilities.
        editTarget = target;
        updateEditStatus();
    }

    /** Undo last undoable edit */
    public void undo()
    {
        // Undo and redo act through the current edit target rather than the undo manager directly.
        // After the marker update, the window's modified flag, the status text and the Save and
        // Revert actions all follow isDirty.
        if (editTarget != null)
        {
            editTarget.undo();
            registerChange("undo");
            Boolean dirty;

            if (isDirty())
            {
                dirty = Boolean.TRUE;
                setStatus(MainView.STATUS_MODIFIED);
            }
            else
            {
                dirty = Boolean.FALSE;
                setStatus(MainView.STATUS_READY);
            }

            getRootPane().putClientProperty("windowModified", dirty);
            saveAction.setEnabled(dirty);
            revertAction.setEnabled(dirty);
            updateEditStatus();
        }
    }

    /** Redo last undoable edit */
    public void redo()
    {
        if (editTarget != null)
        {
            editTarget.redo();
            registerChange("redo");
            Boolean dirty;

            if (isDirty())
            {
                dirty = Boolean.TRUE;
                setStatus(MainView.STATUS_MODIFIED);
            }
            else
            {
                dirty = Boolean.FALSE;
                setStatus(MainView.STATUS_READY);
            }

            getRootPane().putClientProperty("windowModified", dirty);
            saveAction.setEnabled(dirty);
            revertAction.setEnabled(dirty);
            updateEditStatus();
        }
    }

    /** Cut selected text in the edit target */
    public void cut()
    {
        // Clipboard commands do nothing without a target. The enabled states are refreshed
        // afterwards, since the selection or the clipboard may have changed.
        if (editTarget != null)
            editTarget.cut();
        updateEditStatus();
    }

    /** Copy selected text in the edit target */
    public void copy()
    {
        if (editTarget != null)
            editTarget.copy();
        updateEditStatus();
    }

    /** Paste text in the edit target */
    public void paste()
    {
        if (editTarget != null)
            editTarget.paste();
        updateEditStatus();
    }

    /** Delete text in the edit target */
    public void delete()
    {
        if (editTarget != null)
            editTarget.delete();
        updateEditStatus();
    }

    /** Mark current entry as verified */
    public void verify()
    {
        // Toggling is driven by the verified flag set by selectEntry. When it is false, the entry
        // is being verified, which needs exactly one partOfSpeech feature; that feature's src
        // attribute, if any, and the existing status feature are handed on for removal. When it is
        // true, a new status feature with 'verify' is created to be attached. The same arguments
        // go into the UndoableVerify, so undo and redo replay the change.
        if (currentDictEntry != null)
        {
            int oldStatus = currentDictEntry.struct.status;
            int newStatus;
            LMFStruct srcFeature = null;
            LMFStruct statusFeature = null;

            if (!verified) // putting 'verified' status
            {
                // check if the part of speech is unique
                LMFStructIterator iterator;
                iterator = currentDictEntry.struct.getFeatureIterator();
                int count = 0;

                while (iterator.hasNext())
                {
                    LMFStruct feat = iterator.next();
                    String att = feat.getAttribute("att");

                    if (att.equals("partOfSpeech"))
                    {
                        LMFAttribute a = feat.getLMFAttribute("src");

                        if (a != null)
                            srcFeature = feat;
                        count++;
                    }
                }

                // Example: with two partOfSpeech feats, count is 2, so the warning appears. Both
                // checkable controls, which the click has already toggled, are set back to
                // unchecked, and no status changes.
                if (count != 1)
                {
                    JOptionPane.showMessageDialog(this, unresolvedPOS, "Warning", JOptionPane.WARNING_MESSAGE);
                    verifiedMenuItem.setSelected(false); // nothing happened
                    verifiedButton.setSelected(false);
                    return;
                }

                // the existing status feature will be removed
                newStatus = LMFStruct.NO_VERIFY;
                statusFeature = currentDictEntry.struct.getLMFFeature("status");
            }
            else
            // unverifying
            {
                newStatus = LMFStruct.VERIFY;
                statusFeature = LMFStruct.createFeature("status", "verify");
                // srcFeature remains null
            }

            // The new status is stored before the update. undoableVerifyHappened sees it through
            // struct, while its counter switches use the two status values passed in.
            currentDictEntry.struct.status = newStatus;
            undoableVerifyHappened(currentDictEntry.struct, oldStatus, newStatus, srcFeature, statusFeature, currentDictEntry);
            addUndoableEdit(new UndoableVerify(currentDictEntry.struct, oldStatus, newStatus, srcFeature,
                    statusFeature, currentDictEntry));
        }
    }

    /**
     * Applies an attribute edit from the tree view. With editValue the value changes; otherwise
     * the attribute's name (id) is renamed to newValue. setEntry then reselects the entry so the
     * view shows the change.
     */
    public void undoableModifyHappened(LMFStruct structure, LMFAttribute attribute, String oldValue, String newValue,
            boolean editValue, DictEntry entry)
    {
        if (editValue)
        {
            attribute.value = newValue;

            if (structure.name.equals("feat"))
            {
                LMFStruct parent = structure.parent;

                // Only the val of a writtenForm feature directly under a Lemma's FormRepresentation
                // is a headword, so only that change reaches the index.
                if (parent != null && parent.name.equals("FormRepresentation") && attribute.id.equals("val")
                        && structure.belongsTo("Lemma"))
                {
                    String a = structure.getAttribute("att");
                    if (a.equals("writtenForm"))
                        replaceHeadword(oldValue, newValue, structure.getRoot());
                }
            }
        }
        else
            attribute.id = newValue;

        setEntry(entry);
    }

    public void replaceHeadword(String oldValue, String newValue, LMFStruct lexEntry)
    {
        // Finds the one index row of this LexicalEntry with the old headword and renames it. Under
        // lexicographic sort the row is taken out and put back at the place findInsertionPoint
        // finds in the list without it. Under sort by ID the row keeps its place, since ids did
        // not change.
        if (index != null)
        {
            DictEntry entry = null;
            ListIterator<DictEntry> iterator = index.listIterator();

            while (iterator.hasNext())
            {
                DictEntry row = iterator.next();
                // Only the row of the edited entry with oldValue is taken. With none, entry stays
                // null and no row changes.
                if (row.struct == lexEntry && row.headword.equals(oldValue))
                {
                    entry = row;
                    if (sortType == SORT_LEXICOGRAPHICALLY)
                        iterator.remove();
                    break;
                }
            }

            if (entry != null)
            {
                entry.headword = newValue;
                if (sortType == SORT_LEXICOGRAPHICALLY)
                {
                    int pos = findInsertionPoint(entry, index);
                    index.add(pos, entry);
                }
            }

            // A filtered currentIndex holds the same DictEntry objects as index, so the rename
            // already shows there, and re-sorting moves the row into place.
            if (index != currentIndex && sortType == SORT_LEXICOGRAPHICALLY)
                sort(sortType);

            // refreshIndexView receives null when no row matched.
            mainView.refreshIndexView(entry);
        }
    }

    public void undoableVerifyHappened(LMFStruct struct, int oldStatus, int newStatus, LMFStruct srcFeature,
            LMFStruct statusFeature, DictEntry entry)
    {
        // The menu, button, icon and tree change only when struct is the current entry. The entry,
        // the counters and the index change in every case. A present src or an attached status
        // feature is removed, otherwise it is put back.
        boolean current = currentDictEntry.struct == struct;
        // unresolved is read before any feature is added or removed below, and is used only for
        // the old status's counter.
        boolean unresolved = struct.unresolvedPOS();
        boolean verifying = srcFeature != null ? srcFeature.getLMFAttribute("src") != null
                : statusFeature != null && statusFeature.parent == struct;
        // verified is flipped, not set, so each call on the current entry, including undo and
        // redo, toggles the check item and the checkbox.
        if (current)
        {
            verified = !verified;
            verifiedMenuItem.setSelected(verified);
            verifiedButton.setSelected(verified);
        }

        if (verifying)
        {
            if (srcFeature != null)
                srcFeature.removeAttribute(srcFeature.getLMFAttribute("src"));
            if (statusFeature != null)
            {
                struct.removeChild(statusFeature);
                if (current)
                    mainView.removeFeature(struct, statusFeature);
            }
        }
        else
        {
            if (srcFeature != null)
                srcFeature.addAttribute(new LMFAttribute("src", "automatic:voting"));
            if (statusFeature != null)
            {
                // whereToPut chooses the child position for the status feature. The tree view gets
                // the same node only when it shows this entry.
                struct.addChild(statusFeature, struct.whereToPut(statusFeature));
                if (current)
                    mainView.addFeature(struct, statusFeature);
            }
        }

        // The old status's counter goes down and the new one's goes up, so total does not change
        // here. Example: verifying a VERIFY entry with a resolved part of speech takes one from
        // problematic, adds to no counter, and turns the icon white.
        switch (oldStatus)
        {
        case LMFStruct.VERIFY:
            problematic--;
            break;

        case LMFStruct.ADDED:
            automaticallyAdded--;
            break;

        case LMFStruct.ERROR:
            unprocessed--;
            break;

        default:
            // Status 0 counted as problematic only while its part of speech was unresolved.
            if (unresolved)
                problematic--;
            break;
        }

        switch (newStatus)
        {
        case LMFStruct.VERIFY:
            problematic++;
            if (currentDictEntry.struct == struct)
            {
                verifiedMenuItem.setIcon(blueIcon);
                statusLabel.setIcon(blueIcon);
            }
            struct.verified = false;
            break;

        case LMFStruct.ADDED:
            automaticallyAdded++;
            if (currentDictEntry.struct == struct)
            {
                verifiedMenuItem.setIcon(greenIcon);
                statusLabel.setIcon(greenIcon);
            }
            struct.verified = false;
            break;

        case LMFStruct.ERROR:
            unprocessed++;
            if (currentDictEntry.struct == struct)
            {
                verifiedMenuItem.setIcon(redIcon);
                statusLabel.setIcon(redIcon);
            }
            struct.verified = false;
            break;

        // Any other status is settled and shown white unless the part of speech is unresolved, in
        // which case the entry counts as problematic and shows blue.
        default:
            if (struct.unresolvedPOS())
            {
                problematic++;
                struct.verified = false;
                if (currentDictEntry.struct == struct)
                {
                    verifiedMenuItem.setIcon(blueIcon);
                    statusLabel.setIcon(blueIcon);
                }
            }
            else
            {
                struct.verified = true;
                if (currentDictEntry.struct == struct)
                {
                    verifiedMenuItem.setIcon(whiteIcon);
                    statusLabel.setIcon(whiteIcon);
                }
            }
            break;
        }

        mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);

        // The viewer is rebuilt only when a feature or attribute actually moved.
        if (srcFeature != null || statusFeature != null)
            mainView.refreshViewer();

        mainView.refreshIndexView(entry);
    }

    public void removeTreeNode(LMFTreeNode parent, LMFTreeNode child, DictEntry entry)
    {
        // ignoreChecking makes checkCurrentEntry pass during the removal, so setEntry can reselect
        // an entry whose lemma is being removed.
        ignoreChecking = true;

        // A null parent means the whole LexicalEntry node goes; its rows, links, history items and
        // counts are removed with it.
        if (parent == null)
        {
            removeLexicalEntry(child.getStructure());
            mainView.refreshIndexView(null);
        }
        else
        {
            LMFStruct childStruct = child.getStructure();
            LMFStruct parentStruct = parent.getStructure();
            LMFStruct lexEntry = childStruct.getRoot();
            // The headwords the child carries are collected first, so their index rows can be
            // dropped after the child is detached.
            String[] headwords = childStruct.getHeadwords();

            parentStruct.removeChild(childStruct);

            if (childStruct.name.equals("feat"))
            {
                String attr = childStruct.getAttribute("att");
                if (attr != null)
                {
                    // Removing the status feature takes the entry's count off its old status and
                    // sets it to NO_VERIFY. It is then counted as problematic again only if its
                    // part of speech is unresolved.
                    if (attr.equals("status"))
                    {
                        switch (lexEntry.status)
                        {
                        case LMFStruct.VERIFY:
                            problematic--;
                            break;
                        case LMFStruct.ADDED:
                            automaticallyAdded--;
                            break;
                        case LMFStruct.ERROR:
                            unprocessed--;
                            break;
                        default:
                            break;
                        }

                        if (lexEntry.unresolvedPOS())
                        {
                            problematic++;
                            lexEntry.status = LMFStruct.NO_VERIFY;
                            lexEntry.verified = false;
                            verified = false;
                            verifiedButton.setSelected(false);
                            verifiedMenuItem.setIcon(blueIcon);
                            statusLabel.setIcon(blueIcon);
                        }
                        else
                        {
                            lexEntry.status = LMFStruct.NO_VERIFY;
                            lexEntry.verified = true;
                            verified = false;
                            verifiedMenuItem.setSelected(true);
                            verifiedMenuItem.setIcon(whiteIcon);
                            statusLabel.setIcon(whiteIcon);
                        }

                        mainView.refreshIndexView(entry);
                        mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
                    }
                    else if (attr.equals("lineRef"))
                        lexEntry.lineNo = 0;
                }
            }

            if (headwords != null)
                removeHeadwords(headwords, lexEntry);

            // When no headword is left, the entry leaves the lexicon: its status counter and total
            // drop, and its links are removed.
            if (lexEntry.getHeadwords() == null)
            {
                switch (lexEntry.status)
                {
                case LMFStruct.VERIFY:
                    problematic--;
                    break;
                case LMFStruct.ADDED:
                    automaticallyAdded--;
                    break;
                case LMFStruct.ERROR:
                    unprocessed--;
                    break;
                default:
                    break;
                }

                total--;
                removeID(lexEntry);
                lexicon.remove(lexEntry);
                mainView.refreshIndexView(entry);
                mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
            }

            setEntry(entry);
        }

        // The tree node leaves the view in both cases, after the model has changed.
        mainView.removeTreeNode(child);
        ignoreChecking = false;
    }

    public void removeHeadwords(String[] headwords, LMFStruct lexEntry)
    {
        // Rows are matched by the same LexicalEntry object and an equal headword. With a filter
        // active, matching rows are removed from index directly. For currentIndex, positions are
        // collected first and removed one by one through mainView.removeEntry. Each removal shifts
        // later rows up by one, hence toBeRemoved[i] - i. Example: rows at 3 and 7 are removed at
        // 3, then at 6.
        if (index != null)
        {
            int pos, i, n;
            int[] toBeRemoved;

            toBeRemoved = new int[headwords.length];
            // -1 marks an unused slot, and the last loop stops at the first one, so fewer matches
            // than headwords are handled.
            for (i = 0; i < toBeRemoved.length; i++)
                toBeRemoved[i] = -1;

            if (index != currentIndex)
            {
                ListIterator<DictEntry> iterator = index.listIterator();
                n = headwords.length;

                // n counts the matches still expected, so the scan stops once every headword's row
                // is gone.
                while (n > 0 && iterator.hasNext())
                {
                    DictEntry entry = iterator.next();

                    if (entry.struct == lexEntry)
                    {
                        for (String word : headwords)
                            if (entry.headword.equals(word))
                            {
                                iterator.remove();
                                n--;
                                break;
                            }
                    }
                }
            }

            n = headwords.length;
            i = pos = 0;

            for (DictEntry entry : currentIndex)
            {
                if (entry.struct == lexEntry)
                {
                    for (String word : headwords)
                        if (entry.headword.equals(word))
                        {
                            toBeRemoved[i++] = pos;
                            n--;
                            break;
                        }
                }
                if (n == 0)
                    break;
                pos++;
            }

            for (i = 0; i < toBeRemoved.length && toBeRemoved[i] >= 0; i++)
                mainView.removeEntry(toBeRemoved[i] - i);
        }
    }

    public void removeLexicalEntry(LMFStruct lexEntry)
    {
        // Links, every index row and history item of the entry, and its counts go, then the entry
        // leaves the lexicon. The filtered list is cleaned separately only when it is a different
        // list from index.
        removeID(lexEntry);
        removeLexicalEntry(lexEntry, index);
        removeFromHistory(lexEntry);
        if (currentIndex != index)
            removeLexicalEntry(lexEntry, currentIndex);
        switch (lexEntry.status)
        {
        case LMFStruct.VERIFY:
            problematic--;
            break;
        case LMFStruct.ADDED:
            automaticallyAdded--;
            break;
        case LMFStruct.ERROR:
            unprocessed--;
            break;
        default:
            break;
        }
        total--;
        mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
        lexicon.remove(lexEntry);
    }

    public void removeLexicalEntry(LMFStruct lexEntry, ArrayList<DictEntry> list)
    {
        if (list != null)
        {
            // The iterator's remove lets the list shrink while it is being scanned, so all rows of
            // the entry go in one pass.
            ListIterator<DictEntry> iterator = list.listIterator();
            while (iterator.hasNext())
            {
                DictEntry entry = iterator.next();
                if (entry.struct == lexEntry)
                    iterator.remove();
            }
        }
    }

    public void insertTreeNode(LMFTreeNode parent, LMFTreeNode child, int pos, DictEntry entry,
            LinkedList<String> related)
    {
        // Reverses removeTreeNode. A null parent reinserts a whole LexicalEntry with its saved
        // related ids; otherwise the child returns under its parent at pos.
        if (parent == null)
        {
            insertLexicalEntry(child.getStructure(), related);
            mainView.refreshIndexView(entry);
        }
        else
        {
            LMFStruct childStruct = child.getStructure();
            LMFStruct parentStruct = parent.getStructure();
            LMFStruct lexEntry = entry.struct;
            String[] headwords = childStruct.getHeadwords();

            if (headwords != null)
            {
                // An entry without headwords had left the lexicon, so it is counted, added and
                // linked again before its headwords return to the index.
                if (lexEntry.getHeadwords() == null)
                {
                    switch (lexEntry.status)
                    {
                    case LMFStruct.VERIFY:
                        problematic++;
                        break;
                    case LMFStruct.ADDED:
                        automaticallyAdded++;
                        break;
                    case LMFStruct.ERROR:
                        unprocessed++;
                        break;
                    default:
                        break;
                    }

                    total++;
                    mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
                    lexicon.add(lexEntry);
                    addID(lexEntry, related);
                }

                insertHeadwords(headwords, lexEntry);
            }

            if (childStruct.name.equals("feat"))
            {
                String attr = childStruct.getAttribute("att");
                if (attr != null)
                {
                    if (attr.equals("status"))
                    {
                        String value = childStruct.getAttribute("val");

                        // The count the entry has now is taken away before the restored one is
                        // added.
                        switch (lexEntry.status)
                        {
                        case LMFStruct.VERIFY:
                            problematic--;
                            break;
                        case LMFStruct.ADDED:
                            automaticallyAdded--;
                            break;
                        case LMFStruct.ERROR:
                            unprocessed--;
                            break;
                        default:
                            if (lexEntry.unresolvedPOS())
                                problematic--;
                            break;
                        }

                        // Only the values 'error', 'verify' and 'added' set a new status, counter
                        // and icon. In every case the entry then counts as not verified.
                        if (value.equals("error"))
                        {
                            unprocessed++;
                            lexEntry.status = LMFStruct.ERROR;
                            verifiedMenuItem.setIcon(redIcon);
                            statusLabel.setIcon(redIcon);
                        }
                        else
                        {
                            if (value.equals("verify"))
                            {
                                problematic++;
                                lexEntry.status = LMFStruct.VERIFY;
                                verifiedMenuItem.setIcon(blueIcon);
                                statusLabel.setIcon(blueIcon);
                            }
                            else
                            {
                                if (value.equals("added"))
                                {
                                    automaticallyAdded++;
                                    lexEntry.status = LMFStruct.ADDED;
                                    verifiedMenuItem.setIcon(greenIcon);
                                    statusLabel.setIcon(greenIcon);
                                }
                            }
                        }

                        lexEntry.verified = false;
                        verified = false;
                        verifiedButton.setSelected(false);
                        mainView.refreshIndexView(entry);
                        mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
                    }
                    else if (attr.equals("lineRef"))
                    {
                        // A lineRef val that is absent or not a number gives lineNo 0, meaning no
                        // source line.
                        String value = childStruct.getAttribute("val");

                        if (value != null)
                        {
                            try
                            {
                                lexEntry.lineNo = Integer.parseInt(value);
                            }
                            catch (NumberFormatException exception)
                            {
                                lexEntry.lineNo = 0;
                            }
                        }
                        else
                            lexEntry.lineNo = 0;
                    }
                }
            }

            // The struct is attached at pos only after the counters have used the entry's previous
            // status.
            parentStruct.addChild(childStruct, pos);
        }

        // The view node is inserted last, and setEntry reselects the entry so the tree shows the
        // change.
        mainView.insertTreeNode(parent, child, pos);
        setEntry(entry);
    }

    public void insertHeadwords(String[] headwords, LMFStruct lexEntry)
    {
        // Each headword becomes a new DictEntry row. With a filter active, it also goes into index
        // at its sorted place. The displayed list gets it through mainView.insertEntry at the
        // position found by findInsertionPoint, which relies on that list already being sorted by
        // the current sort type.
        if (index != null)
        {
            for (String word : headwords)
            {
                int pos;
                DictEntry entry = new DictEntry(word, lexEntry);

                if (index != currentIndex)
                {
                    pos = findInsertionPoint(entry, index);
                    index.add(pos, entry);
                }

                pos = findInsertionPoint(entry, currentIndex);
                mainView.insertEntry(entry, pos);
            }
        }
    }

    public void insertLexicalEntry(LMFStruct lexEntry, LinkedList<String> related)
    {
        // Adds a row to index for each lemma form. A filtered currentIndex gets the row only when
        // the entry's status matches the view, so a status-0 entry appears only in the unfiltered
        // view.
        LMFStruct lemma = lexEntry.getChild("Lemma");
        LMFStructIterator iterator = lemma.getIterator("FormRepresentation");
        while (iterator.hasNext())
        {
            LMFStruct fr = iterator.next();
            String word = fr.getFeature("writtenForm");
            DictEntry entry = new DictEntry(word, lexEntry);
            insertLexicalEntry(entry, index);

            if (index != currentIndex)
            {
                boolean insert = false;
                switch (lexEntry.status)
                {
                case LMFStruct.VERIFY:
                    if (viewType == SHOW_PROBLEMATIC)
                        insert = true;
                    break;
                case LMFStruct.ADDED:
                    if (viewType == SHOW_AUTOMATICALLY_ADDED)
                        insert = true;
                    break;
                case LMFStruct.ERROR:
                    if (viewType == SHOW_UNPROCESSED)
                        insert = true;
                    break;
                default:
                    break;
                }
                if (insert)
                    insertLexicalEntry(entry, currentIndex);
            }
        }

        switch (lexEntry.status)
        {
        case LMFStruct.VERIFY:
            problematic++;
            break;
        case LMFStruct.ADDED:
            automaticallyAdded++;
            break;
        case LMFStruct.ERROR:
            unprocessed++;
            break;
        default:
            break;
        }

        total++;
        mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
        addID(lexEntry, related);
        lexicon.add(lexEntry);
    }

    public void insertLexicalEntry(DictEntry entry, ArrayList<DictEntry> list)
    {
        // The displayed list is changed only through mainView.insertEntry, and any other list
        // directly.
        int pos = findInsertionPoint(entry, list);
        if (list == currentIndex)
            mainView.insertEntry(entry, pos);
        else
            list.add(pos, entry);
        // currentDictEntry is set without selectEntry, so no lemma check runs and no history item
        // is added here.
        currentDictEntry = entry;
    }

    public void removeForm(DictEntry entry, LMFStruct formStruct, int formStructPos)
    {
        // The displayed position is read before the form struct is removed. With a filter active,
        // the row is also dropped from index, found by equals.
        ignoreChecking = true;

        int pos;

        if (index == currentIndex)
            pos = index.indexOf(entry);
        else
        {
            pos = currentIndex.indexOf(entry);
            index.remove(entry);
        }

        entry.struct.removeFormStruct(formStruct);

        // Without any headword left, the entry leaves the lexicon, the counters and the link map.
        if (entry.struct.getHeadwords() == null)
        {
            switch (entry.struct.status)
            {
            case LMFStruct.VERIFY:
                problematic--;
                break;
            case LMFStruct.ADDED:
                automaticallyAdded--;
                break;
            case LMFStruct.ERROR:
                unprocessed--;
                break;
            default:
                break;
            }

            total--;
            mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
            removeID(entry.struct);
            lexicon.remove(entry.struct);
        }

        removeFromHistory(entry);
        mainView.removeEntry(pos);
        ignoreChecking = false;
    }

    public void insertForm(DictEntry entry, LMFStruct formStruct, int formStructPos, LinkedList<String> related)
    {
        // Reverses removeForm. The row's place in index is computed first; when index is the
        // displayed list, that place is used for the view, and otherwise it is recomputed in
        // currentIndex.
        int pos = findInsertionPoint(entry, index);

        if (index != currentIndex)
        {
            index.add(pos, entry);
            pos = findInsertionPoint(entry, currentIndex);
        }
        // An entry without headwords before the form returns had left the lexicon, so it is
        // counted and linked again before the form is inserted.
        if (entry.struct.getHeadwords() == null)
        {
            switch (entry.struct.status)
            {
            case LMFStruct.VERIFY:
                problematic++;
                break;
            case LMFStruct.ADDED:
                automaticallyAdded++;
                break;
            case LMFStruct.ERROR:
                unprocessed++;
                break;
            default:
                break;
            }

            total++;
            lexicon.add(entry.struct);
            addID(entry.struct, related);
            mainView.setStatistics(total, unprocessed, problematic, automaticallyAdded);
        }

        entry.struct.insertFormStruct(formStruct, formStructPos);
        mainView.insertEntry(entry, pos);
        setEntry(entry);
    }

    public int findInsertionPoint(DictEntry entry, ArrayList<DictEntry> list)
    {
        // A linear scan for the first row that sorts after the entry, so equal keys keep insertion
        // order and the new row goes after them. Example: inserting b into a, b, c gives 2. The
        // cost grows with the list size.
        ListIterator<DictEntry> iterator = list.listIterator();
        int pos = 0;

        while (iterator.hasNext())
        {
            DictEntry e = iterator.next();
            int comp = 0;

            if (sortType == SORT_BY_ID)
                comp = comparator.compare(e, entry);
            else
                comp = collator.compare(e, entry);

            if (comp > 0)
                break;
            pos++;
        }

        return pos;
    }

    /** Add an empty lexical entry to the dictionary */
    public void addNewLexicalEntry()
    {
        // The new entry gets the placeholder headword '<TEXT>' and goes in through insertTreeNode
        // with a null parent, the same path used to put an entry back. Only then is the edit
        // recorded for undo.
        LMFStruct lexEntry = LMFStruct.createLMFStruct("LexicalEntry");
        LMFTreeNode node = new LMFTreeNode(lexEntry);
        currentDictEntry = new DictEntry("<TEXT>", lexEntry);
        insertTreeNode(null, node, -1, currentDictEntry, null);
        addUndoableEdit(new UndoableNewLexicalEntry(node, currentDictEntry));
        mainView.refreshIndexView(currentDictEntry);
        setEntry(currentDictEntry);
    }

    /**
     * Add a new attribute to attributes list of selected structure. Actually
     * add the attribute to the popup menu
     */
    public void addAttribute(String attr_val)
    {
        // Expects 'name:value' and uses only the first two parts; text without ':' makes parts[1]
        // throw.
        String[] parts = attr_val.split(":");
        mainView.addAttribute(parts[0], parts[1]);
    }

    /** Remove an attribute from the attributes list */
    public void removeAttribute(String attr)
    {
        mainView.removeAttribute(attr);
    }

    public void insertAttribute(LMFAttribute attribute, LMFTreeNode node, int attributePos, DictEntry entry)
    {
        // Puts an attribute back at attributePos, so undo restores the original order.
        node.getStructure().addAttribute(attribute, attributePos);
        mainView.refreshViewer();
        setEntry(entry);
        // setEntry rebuilt the tree and cleared its selection, which already set the Add and
        // Remove menus.
        updateEditStatus();
    }

    public void removeAttribute(LMFAttribute attribute, LMFTreeNode node, DictEntry entry)
    {
        node.getStructure().removeAttribute(attribute);
        mainView.refreshViewer();
        setEntry(entry);
        // setEntry rebuilt the tree and cleared its selection, which already set the Add and
        // Remove menus.
        updateEditStatus();
    }

    /** Add a new substructure */
    public void addStructure(String name)
    {
        // Builds a fresh struct named after the chosen menu item, such as 'feat' from New Feature,
        // and hands it to the view.
        mainView.addStructure(LMFStruct.createLMFStruct(name));
    }

    /** Create and show About dialog */
    public void showAboutDialog()
    {
        AboutDialog dialog = new AboutDialog();
        dialog.doDialog();
    }

    /** Exit the program */
    public void exit()
    {
        // Preferences are written only when closing goes ahead; the JVM then ends with status 0.
        if (canClose())
        {
            savePreferences();
            System.exit(0);
        }
    }

    /** Test if there isn't any modification left undone */
    public boolean canClose()
    {
        mainView.stopEditing();

        // A dictionary without unsaved changes closes with no dialog.
        if (isDirty())
        {
            int ans = attemptToClose();

            // Cancel or closing the dialog keeps the program open, and so does a failed save.
            // "No" closes without saving.
            if (ans == JOptionPane.CANCEL_OPTION || ans == JOptionPane.CLOSED_OPTION
                    || ans == JOptionPane.YES_OPTION && isDirty())
                return false;
            return true;
        }
        return true;
    }

    /** Show a dialog to ask if user wants to save changes before closing */
    public int attemptToClose()
    {
        boolean repair = false;
        String[] message;

        if (checkCurrentEntry())
            message = new String[3];
        else
        {
            message = new String[6];
            message[2] = "Lemma is not specified for the LexicalEntry id:"
                    + currentDictEntry.struct.getAttribute("id") + ".";
            message[3] = "Saving will automatically add \"" + currentDictEntry.headword + "\" as lemma.";
            message[4] = " ";
            repair = true;
        }

        message[0] = "Dictionary " + lmfDictionary.getName() + " has been modified.";
        message[1] = " ";
        message[message.length - 1] = "Do you want to save changes?";

        int ans = JOptionPane.showConfirmDialog(this, message, "Caution", JOptionPane.YES_NO_CANCEL_OPTION);

        if (ans != JOptionPane.CANCEL_OPTION && ans != JOptionPane.CLOSED_OPTION)
        {
            if (ans == JOptionPane.YES_OPTION)
            {
                if (repair)
                    repair();
                save();
            }
        }
        return ans;
    }

    /** Fix missing lemma in current entry */
    public void repair()
    {
        // Marks the entry problematic, removes every Lemma child, not only the first, and has the
        // view put a fresh Lemma at the top of the tree.
        LMFStruct struct = currentDictEntry.struct;
        LMFStruct lemma = struct.getChild("Lemma");
        // A repaired entry is marked problematic (status 1), kept in the file as status "verify".
        struct.status = LMFStruct.VERIFY;
        LMFStruct statusFeature = struct.getLMFFeature("status");
        if (statusFeature != null)
            statusFeature.setAttribute("val", "verify");
        else
        {
            statusFeature = LMFStruct.createFeature("status", "verify");
            struct.addChild(statusFeature, struct.whereToPut(statusFeature));
            mainView.addFeature(struct, statusFeature);
        }

        while (lemma != null)
        {
            struct.removeChild(lemma);
            lemma = struct.getChild("Lemma");
        }

        lemma = LMFStruct.createLMFStruct("Lemma");
        // The new lemma's FormRepresentation gets the current row's headword as writtenForm; a row
        // headed 'house' yields the lemma 'house'.
        LMFStruct fr = lemma.getChild("FormRepresentation");
        fr.setFeature("writtenForm", currentDictEntry.headword);
        mainView.addToTop(lemma);
    }

    /** Sort current index lexicographically or by the lexical entry ID */
    public void sort(byte sortType)
    {
        // Only currentIndex is sorted in place. While a filter is active, index keeps its own
        // order until the view returns to SHOW_ALL and filterIndex sorts it.
        this.sortType = sortType;
        if (sortType == SORT_BY_ID)
            Collections.sort(currentIndex, comparator);
        else
            Collections.sort(currentIndex, collator);
        mainView.setIndex(currentIndex);
    }

    /** Filter index accordingly to view type */
    public void filterIndex(byte viewType)
    {
        // SHOW_ALL shows index itself, so changes to currentIndex then reach index too. Other
        // views copy the matching rows into a new list of the same DictEntry objects; for example,
        // SHOW_UNPROCESSED keeps only rows whose entry status is ERROR.
        this.viewType = viewType;
        ArrayList<DictEntry> list;

        if (viewType == SHOW_ALL)
            list = index;
        else
        {
            list = new ArrayList<DictEntry>();

            if (index != null)
            {
                for (DictEntry e : index)
                {
                    if (viewType == SHOW_UNPROCESSED)
                    {
                        if (e.struct.status == LMFStruct.ERROR)
                            list.add(e);
                    }
                    else if (viewType == SHOW_PROBLEMATIC)
                    {
                        if (e.struct.status == LMFStruct.VERIFY)
                            list.add(e);
                    }
                    else if (viewType == SHOW_AUTOMATICALLY_ADDED)
                    {
                        if (e.struct.status == LMFStruct.ADDED)
                            list.add(e);
                    }
                }
            }
            list.trimToSize();
        }

        currentIndex = list;
        sort(sortType);
        mainView.setIndex(currentIndex);
    }

    /** Update the enabled state of the edit actions */
    public void updateEditStatus()
    {
        // Without an edit target, the six actions keep their last states.
        if (editTarget != null)
        {
            undoAction.setEnabled(editTarget.canUndo());
            redoAction.setEnabled(editTarget.canRedo());
            cutAction.setEnabled(editTarget.canCut());
            copyAction.setEnabled(editTarget.canCopy());
            pasteAction.setEnabled(editTarget.canPaste());
            deleteAction.setEnabled(editTarget.canDelete());
        }
    }

    /**
     * Update the edit status and dynamically change the Add and Remove menu
     * content, depending on selected tree node
     */
    public void updateEditStatus(LMFTreeNode node)
    {
        // The menus are rebuilt for each selection, and with no node both stay disabled. A 'feat'
        // node offers only New Attribute; other nodes also offer New Feature and their allowed
        // substructures. Remove lists the node's attributes by id.
        updateEditStatus();
        addMenu.removeAll();
        removeMenu.removeAll();
        addMenu.setEnabled(false);
        removeMenu.setEnabled(false);

        if (node != null)
        {
            LMFStruct struct = node.getStructure();

            addMenu.setEnabled(true);
            addMenu.add(addAttributeMenuItem);
            if (!struct.name.equals("feat"))
            {
                String[] allowedSubstructures = struct.getAllowedSubstructures();
                addMenu.addSeparator();
                addMenu.add(addFeatureAction);

                if (allowedSubstructures != null)
                {
                    addMenu.addSeparator();
                    for (String name : allowedSubstructures)
                    {
                        JMenuItem item = new JMenuItem(name);
                        item.addActionListener(addStructureActionListener);
                        addMenu.add(item);
                    }
                }
            }
            if (struct.attributes != null)
            {
                for (LMFAttribute att : struct.attributes)
                {
                    JMenuItem item = new JMenuItem(att.id);
                    item.addActionListener(removeAttributeActionListener);
                    removeMenu.add(item);
                }
                removeMenu.setEnabled(true);
            }
        }
    }

    /** Get the last visited dictionary files, search options, sort and view type */
    public void getPreferences()
    {
        // Reads, in order, the LMF path, the text path, the search options, the sort byte and the
        // view byte from LMFEditorPrefs in the home directory, the same order savePreferences
        // writes. Any failure, such as a missing file on first run, resets all five to no paths,
        // default options, sort by ID and show all.
        String path = System.getProperty("user.home") + File.separator + "LMFEditorPrefs";
        File file = new File(path);

        try (FileInputStream stream = new FileInputStream(file))
        {
            ObjectInputStream input = new ObjectInputStream(stream);

            lmfDictionaryPath = (String) input.readObject();
            txtDictionaryPath = (String) input.readObject();
            searchOptions = (SearchOptions) input.readObject();
            sortType = input.readByte();
            viewType = input.readByte();
            input.close();
        }
        catch (Exception exception)
        {
            lmfDictionaryPath = null;
            txtDictionaryPath = null;
            searchOptions = new SearchOptions();
            sortType = SORT_BY_ID;
            viewType = SHOW_ALL;
        }
    }

    /** Save the last visited dictionary files, search options, sort and view type */
    public void savePreferences()
    {
        String path = System.getProperty("user.home") + File.separator + "LMFEditorPrefs";
        File file = new File(path);
        // The search string is cleared before writing, so it is not kept between runs, while the
        // other search options are.
        searchOptions.searchString = "";

        try
        {
            ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(lmfDictionaryPath);
            output.writeObject(txtDictionaryPath);
            output.writeObject(searchOptions);
            output.writeByte(sortType);
            output.writeByte(viewType);
            output.close();
        }
        catch (Exception exception)
        {

        }
    }

    public void setStatus(String status)
    {
        // Status values are MainView constants such as STATUS_LOADING and STATUS_ERROR.
        mainView.setStatus(status);
    }

    /** Check if there are lexical entries after or before current entry */
    public void checkPreviousNext()
    {
        // Next needs a filled slot after historyIndex, and Previous needs historyIndex above 0.
        // Example: with slots 0 to 2 filled and historyIndex 1, both are enabled.
        if (historyIndex < HISTORY_SIZE - 1 && history[historyIndex + 1] != null)
            nextAction.setEnabled(true);
        else
            nextAction.setEnabled(false);

        if (historyIndex <= 0)
            previousAction.setEnabled(false);
        else
            previousAction.setEnabled(true);
    }

    /**
     * Create and show a find dialog. Set options for searching and initialize
     * first search (set iteratorIndex to 0)
     */
    public void find()
    {
        SearchDialog dialog = new SearchDialog(searchOptions);
        int ans = dialog.doDialog();

        // Searching restarts from the top of the lexicon.
        if (ans == JOptionPane.YES_OPTION)
        {
            // Only a Yes answer takes the dialog's options; any other answer keeps the previous
            // ones and searches nothing.
            searchOptions = dialog.getSearchOptions();
            iteratorIndex = 0;
            search();
        }
    }

    /** Continue searching by going to the next occurrence of the same sequence */
    public void findNext()
    {
        search();
    }

    /**
     * Searching in the lexicon. Since we have the list of lexical entries
     * objects, searching is easily done in the tree (LMFStruct) structure of
     * the lexical entries
     */
    public void search()
    {
        // Scans the lexicon from iteratorIndex to the end. If nothing matched and iteratorIndex is
        // above 0, it restarts from the first entry and stops at the next end. A match at position
        // p sets iteratorIndex to p + 1, so Find Next continues after it. Example: with 10 entries
        // and iteratorIndex 7, entries 7 to 9 are tried, then the scan resumes from entry 0.
        LMFStruct lexEntry = null;
        int maxPos = lexicon.size();
        boolean found = false;
        int pos = iteratorIndex >= maxPos ? 0 : iteratorIndex;
        ListIterator<LMFStruct> iterator = lexicon.listIterator(pos);

        while (!found)
        {
            if (iterator.hasNext())
            {
                lexEntry = iterator.next();
                pos++;
                if (match(lexEntry))
                {
                    found = true;
                    iteratorIndex = pos; // save current position for next search
                }
            }
            else
            if (maxPos > iteratorIndex) // iteratorIndex > 0
            {
                pos = 0;
                maxPos = iteratorIndex;
                iterator = lexicon.listIterator();
            }
            else
                break; // we have seen all the list
        }

        if (found)
        {
            // select the entry that contains the searched sequence
            DictEntry entry = new DictEntry("", lexEntry);
            setEntry(entry);
            findNextAction.setEnabled(true);
        }
        else
        {
            // No match beeps and disables Find Next until a later find succeeds.
            Toolkit.getDefaultToolkit().beep();
            findNextAction.setEnabled(false);
        }
    }

    /** Check if it is the sequence we are looking for */
    public boolean match(LMFStruct lexEntry)
    {
        // Each enabled field is tested with Matcher.find, which succeeds on a match anywhere in
        // the text. The first hit returns true. Every lemma form is checked, WordForm and
        // RelatedForm only through the child getChild returns, and context only in the first
        // Sense.
        Pattern pattern = searchOptions.getPattern();

        if (searchOptions.searchLemma)
        {
            LMFStruct lemma = lexEntry.getChild("Lemma");
            if (lemma != null)
            {
                LMFStructIterator iterator = lemma.getIterator("FormRepresentation");
                while (iterator.hasNext())
                {
                    LMFStruct fr = iterator.next();
                    String text = fr.getFeature("writtenForm");
                    if (text != null)
                    {
                        Matcher matcher = pattern.matcher(text);
                        if (matcher.find())
                            return true;
                    }
                }
            }
        }

        if (searchOptions.searchWordForm)
        {
            LMFStruct wf = lexEntry.getChild("WordForm");
            if (wf != null)
            {
                wf = wf.getChild("FormRepresentation");
                if (wf != null)
                {
                    String text = wf.getFeature("writtenForm");
                    if (text != null)
                    {
                        Matcher matcher = pattern.matcher(text);
                        if (matcher.find())
                            return true;
                    }
                }
            }
        }

        if (searchOptions.searchContext)
        {
            LMFStructIterator iterator = lexEntry.getIterator("Sense");

            if (iterator.hasNext())
            {
                LMFStruct sense = iterator.next();
                LMFStructIterator senseIterator = sense.getIterator("Context");

                while (senseIterator.hasNext())
                {
                    LMFStruct context = senseIterator.next();
                    context = context.getChild("TextRepresentation");

                    if (context != null)
                    {
                        String text = context.getFeature("writtenForm");

                        if (text != null)
                        {
                            Matcher matcher = pattern.matcher(text);

                            if (matcher.find())
                                return true;
                        }
                    }
                }
            }
        }

        if (searchOptions.searchRelatedForm)
        {
            LMFStruct rf = lexEntry.getChild("RelatedForm");
            if (rf != null)
            {
                rf = rf.getChild("FormRepresentation");
                if (rf != null)
                {
                    String text = rf.getFeature("writtenForm");
                    if (text != null)
                    {
                        Matcher matcher = pattern.matcher(text);
                        if (matcher.find())
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /** Select next entry from history */
    public void next()
    {
        // Previous and Next are enabled by checkPreviousNext only when the target slot exists.
        // They call selectEntry, not setEntry, so moving through the history adds nothing to it.
        historyIndex++;
        selectEntry(history[historyIndex]);
        checkPreviousNext();
    }

    /** Select previous entry from history */
    public void previous()
    {
        historyIndex--;
        selectEntry(history[historyIndex]);
        checkPreviousNext();
    }

    /** Remove entry from history */
    public void removeFromHistory(DictEntry entry)
    {
        // The first equal item is removed and later items shift left; if historyIndex then points
        // at an empty slot, it steps back one. Example: a, b, c with historyIndex 2, removing b,
        // gives a, c and historyIndex 1, still on c.
        for (int i = 0; i < HISTORY_SIZE && history[i] != null; i++)
        {
            if (history[i].equals(entry))
            {
                int j = i;

                while (j < HISTORY_SIZE - 1 && history[j] != null)
                {
                    history[j] = history[j + 1];
                    j++;
                }
                history[j] = null;
                break; // no other occurrences
            }
        }

        if (history[historyIndex] == null)
            historyIndex--;
        checkPreviousNext();
    }

    /**
     * Remove all occurrences of entries that have been edited (or deleted) from
     * history
     */
    public void removeFromHistory(LMFStruct struct)
    {
        // Each matching item is removed with the same shift. historyIndex moves left for each
        // removal before it, so it keeps pointing at the same item when that item remains.
        for (int i = 0; i < HISTORY_SIZE && history[i] != null; i++)
        {
            if (history[i].struct == struct) // looking for the same LMFStruct
            {
                int j = i;

                while (j < HISTORY_SIZE - 1 && history[j] != null)
                {
                    history[j] = history[j + 1];
                    j++;
                }

                history[j] = null;

                if (i < historyIndex) // we made a displacement to the left
                    historyIndex--;
            }
        }

        if (history[historyIndex] == null)
            historyIndex--;
        checkPreviousNext();
    }

    /** Clean all the recently edited entries from history */
    public void cleanHistory()
    {
        // Every slot is emptied and the index returns to -1, which disables both Previous and
        // Next.
        for (int i = 0; i < HISTORY_SIZE; i++)
            history[i] = null;
        historyIndex = -1;
        checkPreviousNext();
    }

    /** Select given entry if possible and add it to history */
    public void setEntry(DictEntry entry)
    {
        // A refused selection, for example when the current entry lacks a lemma form and repair is
        // declined, adds nothing to the history.
        if (selectEntry(entry))
            addToHistory(entry);
    }

    /** Select entry by its id */
    public void setEntry(String id)
    {
        // Searches the lexicon linearly by id attribute; the first match is selected through a row
        // with an empty headword, and an unknown id does nothing.
        for (LMFStruct lexEntry : lexicon)
        {
            String lexID = lexEntry.getAttribute("id");

            if (lexID != null)
            {
                if (lexID.equals(id))
                {
                    DictEntry entry = new DictEntry("", lexEntry);
                    setEntry(entry);
                    break;
                }
            }
        }
    }

    /** Check if current entry can be selected or put in history */
    public boolean checkCurrentEntry()
    {
        // The current entry passes when it has a Lemma whose FormRepresentation has a writtenForm,
        // and having no current entry also passes. ignoreChecking lets removal and reselection
        // code skip the test.
        if (ignoreChecking)
            return true;
        if (currentDictEntry != null)
        {
            LMFStruct struct = currentDictEntry.struct;
            boolean ok = true;

            struct = struct.getChild("Lemma");
            if (struct == null)
                ok = false;

            if (ok)
            {
                struct = struct.getChild("FormRepresentation");
                if (struct == null)
                    ok = false;
                if (ok)
                    if (struct.getFeature("writtenForm") == null)
                        ok = false;
            }

            return ok;
        }

        return true;
    }

    /** Show a dialog asking whether to add missing lemma or not */
    public boolean askToRepair()
    {
        // Yes runs repair and returns true; No leaves the entry unchanged and returns false, which
        // blocks a save or a change of selection.
        String[] message = new String[2];

        message[0] = "Missing lemma in LexicalEntry id = " + currentDictEntry.struct.getAttribute("id");
        message[1] = "Do you want to choose \"" + currentDictEntry.headword + "\" as lemma?";

        int result = JOptionPane.showConfirmDialog(this, message, "Warning", JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION)
        {
            repair();
            return true;
        }
        return false;
    }

    /** Force to select given entry */
    public boolean selectEntry(DictEntry entry)
    {
        // On success the entry becomes current, and the view, source line and status controls
        // follow it. Example: lineNo 5 shows sources.get(4), the fifth non-blank line of the text
        // file, while 0 shows none.
        if (checkCurrentEntry()) // can only change selection if current entry is properly built
        {
            currentDictEntry = entry;
            String line;

            if (entry == null)
            {
                mainView.setEntry(null, null);
                verified = false;
                verifyAction.setEnabled(false);
                verifiedButton.setEnabled(false);
                verifiedMenuItem.setSelected(false);
                verifiedButton.setSelected(false);
                verifiedMenuItem.setIcon(null);
                statusLabel.setIcon(emptyIcon);
            }
            else
            {
                int lineIndex = entry.struct.lineNo;
                if (lineIndex > 0)
                    line = sources.get(lineIndex - 1);
                else
                    line = null;

                mainView.setEntry(line, entry);
                ImageIcon icon;

                // set various status values
                switch (entry.struct.status)
                {
                case LMFStruct.VERIFY:
                    icon = blueIcon;
                    verified = false;
                    break;
                case LMFStruct.ADDED:
                    icon = greenIcon;
                    verified = false;
                    break;
                case LMFStruct.ERROR:
                    icon = redIcon;
                    verified = false;
                    break;
                default:
                    icon = whiteIcon;
                    verified = true;
                    break;
                }

                // verified is true only for a status outside the three named ones with a resolved
                // part of speech; verify reads it to decide whether the next click verifies or
                // unverifies.
                if (entry.struct.unresolvedPOS())
                    verified = false;

                verifyAction.setEnabled(true);
                verifiedButton.setEnabled(true);
                verifiedMenuItem.setSelected(verified);
                verifiedButton.setSelected(verified);
                verifiedMenuItem.setIcon(icon);
                statusLabel.setIcon(icon);
            }

            updateEditStatus();
            return true;
        }
        else
        // current entry has no proper lemma
        {
            // When repair is declined, the old entry is reselected with checking off, so the view
            // and index return to it with its lemma still missing. After an accepted repair, false
            // is still returned, so the caller does not switch entries or record history.
            if (!askToRepair()) // put back current dic entry
            {
                entry = currentDictEntry;
                ignoreChecking = true;
                mainView.refreshIndexView(null);
                setEntry(entry);
                ignoreChecking = false;
            }
        }

        return false;
    }

    /** Get the current lemma and its corresponding LexicalEntry LMF structure */
    public DictEntry getCurrentDictEntry()
    {
        return currentDictEntry;
    }

    /** Add entry to history */
    public void addToHistory(DictEntry entry)
    {
        // Reselecting the entry at historyIndex adds nothing. If that slot is empty after a
        // removal, the entry fills it, or historyIndex steps back when the entry matches the item
        // before. A null entry over an item whose struct has left the lexicon clears that slot
        // instead. In all other cases the entry goes after historyIndex and every later slot is
        // cleared.
        if (historyIndex >= 0)
        {
            if (entry != null)
            {
                if (history[historyIndex] == null)
                {
                    if (historyIndex > 0 && entry.struct == history[historyIndex - 1].struct)
                    {
                        historyIndex--;
                        return;
                    }
                    history[historyIndex] = entry;
                    return;
                }
                else
                // history[historyIndex] is not null
                {
                    if (entry.struct == history[historyIndex].struct)
                        return;
                }
            }
            else
            // entry == null
            {
                if (history[historyIndex] == null)
                    return;
                else
                // history[historyIndex] is not null
                {
                    if (!lexicon.contains(history[historyIndex].struct))
                    {
                        history[historyIndex] = null;
                        return;
                    }
                }
            }
        }

        historyIndex++;

        // A full history drops its oldest item by shifting left. Example: with 20 items and
        // historyIndex 19, items 1 to 19 move to 0 to 18 and the new one goes into slot 19.
        if (historyIndex >= HISTORY_SIZE)
        {
            for (int i = 1; i < HISTORY_SIZE; i++)
                history[i - 1] = history[i];
            historyIndex--;
        }

        history[historyIndex] = entry;

        for (int i = historyIndex + 1; i < HISTORY_SIZE; i++)
            history[i] = null;
        checkPreviousNext();
    }

    /** Reset current entry */
    public void reset()
    {
        // Clears the check state, icons and view of the previous dictionary before a reload; the
        // history is cleared afterwards by cleanHistory.
        verified = false;
        verifiedMenuItem.setSelected(false);
        verifiedButton.setSelected(false);
        verifyAction.setEnabled(false);
        verifiedButton.setEnabled(false);
        verifiedMenuItem.setIcon(null);
        statusLabel.setIcon(emptyIcon);
        mainView.reset();
    }

    /** Show user manual */
    public void showManual()
    {
        openHelpFile("LMFEditor-user-manual.pdf");
    }

    /** Show translation rules */
    public void showTranslationRules()
    {
        openHelpFile("TranslationRules.pdf");
    }

    /** Try to open a help file */
    public void openHelpFile(String fileName)
    {
        // Help files are looked up in the working directory given by user.dir. A missing file or
        // no desktop support shows a warning, while a failed open is ignored.
        String path = System.getProperty("user.dir") + File.separator + fileName;
        File file = new File(path);
        if (file.exists())
        {
            if (Desktop.isDesktopSupported())
            {
                Desktop desktop = Desktop.getDesktop();
                try
                {
                    desktop.open(file);
                }
                catch (IOException e)
                {

                }
            }
            else
                JOptionPane.showMessageDialog(this, "Cannot open " + fileName, "Error", JOptionPane.WARNING_MESSAGE);
        }
        else
            JOptionPane.showMessageDialog(this, "Cannot find " + fileName, "Error", JOptionPane.WARNING_MESSAGE);
    }

    /** Show the list of dictionary abbreviations */
    public void showAbbreviations()
    {
        openHelpFile("Abbreviations.html");
    }

    /** Get all the entries related to a given entry */
    public LinkedList<String> getRelated(String id)
    {
        // Returns the same live list as getRelatedItems, looked up directly by id.
        return lexIDMap.get(id);
    }

    /** Return a unique ID for a new lexical entry */
    public String getNewLexicalEntryID()
    {
        // Post-increment: with the counter at 42 this returns 'lex.42' and leaves 43, so
        // successive calls never repeat within one load.
        return "lex." + newLexicalEntryID++;
    }

    /** Return a unique ID for a new sense */
    public String getNewSenseID()
    {
        // Same scheme as entry ids: with the counter at 8 this returns 'sense.8' and leaves 9.
        return "sense." + newSenseID++;
    }

    public SearchOptions getSearchOptions()
    {
        return searchOptions;
    }

    public static LMFEditor getEditor()
    {
        // Returns the window set by the constructor, or null before one has been built.
        return editor;
    }

    public static void main(String[] args)
    {
        // The window is built on the main thread; the constructor shows it and queues the
        // dictionary load on the event thread itself.
        new LMFEditor();
    }
}
