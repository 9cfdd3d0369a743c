/*
 * Shows a nested LMFStruct hierarchy as a Swing tree in which each row shows a structure name
 * followed by its id:value attribute pairs, and lets the user edit one id or value in place by
 * double-clicking on it. Changes made through the popup menu, the public add/remove methods or
 * in-place edits are not applied to the model here: each builds an undoable edit, registers it
 * with LMFEditor.getEditor(), and hands the change to the editor's matching method. The renderer,
 * the cell editor's fillPanel and shouldStartEditing each lay out the same row of labels and
 * struts, so all three must change together. The popup menu is rebuilt on every right-click from
 * the clicked node, and selectedNode carries that node from the mouse listener to the menu
 * actions.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Viewer/editor of a DictEntry object. It extends JTree class.
 */
@SuppressWarnings("serial")
public class LMFViewer extends JTree implements EditableTarget {

    /**
     * Attribute names whose "val" in a feat node is edited with a drop-down list built by
     * initChoiceEditor(value, name) instead of the text field; requiresChoiceEditor matches
     * against this list exactly and is case-sensitive.
     */
    private static final String[] REQUIRE_CHOICE_EDITOR = new String[]{
        "partOfSpeech","aspect","case","degree","gender","number","person",
        "language"
    };

    /**
     * Loaded once in the constructor and shared by the renderer and the editor: the book marks row
     * 0, the dots mark leaves (red when selected), and the delete icon decorates the popup's
     * Delete item.
     */
    private ImageIcon bookIcon;
    private ImageIcon dotIcon;
    private ImageIcon redDotIcon;
    private ImageIcon deleteIcon;

    /**
     * Set to true only while stopCellEditing applies a modification, so that a nested
     * stopCellEditing call during that work does not build and register a second UndoableModify.
     */
    private boolean modifying = false;

    /**
     * Node under the most recent right-click, set before the popup is built and read by every
     * popup action; right-clicking does not change the tree selection, so the popup acts on this
     * node and not on the selected one.
     */
    private LMFTreeNode selectedNode;
    /**
     * The menus, actions and listeners are created once in the constructor and reused;
     * preparePopupMenu only swaps the menu items.
     */
    private JPopupMenu popupMenu;
    private JMenu addMenu;
    private JMenu removeMenu;
    private AbstractAction deleteNodeAction;
    private AbstractAction addNewAttributeAction;
    private AbstractAction addNewFeatureAction;
    private ActionListener addStructureActionListener;
    private ActionListener removeAttributeActionListener;

    /**
     * Creates a new tree
     * @param container target editor
     */
    @SuppressWarnings("unchecked")
    public LMFViewer(LMFViewerContainer container) {
        // Starts with a model whose root is null, so the tree is empty until setStruct or
        // insertTreeNode supplies a root.
        setModel(new LMFTreeModel());
        // Images are looked up relative to LMFEditor's class, so they must sit in an images folder
        // beside that class.
        URL url = LMFEditor.class.getResource("images/book_open.gif");
        bookIcon = new ImageIcon(url);
        url = LMFEditor.class.getResource("images/dot_black.gif");
        dotIcon = new ImageIcon(url);
        url = LMFEditor.class.getResource("images/dot_red.gif");
        redDotIcon = new ImageIcon(url);
        url = LMFEditor.class.getResource("images/delete.gif");
        deleteIcon = new ImageIcon(url);
        LMFTreeNodeRenderer renderer = new LMFTreeNodeRenderer();
        setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
        setCellRenderer(renderer);
        // The editor keeps a reference to this tree so it can turn click coordinates into paths
        // and widen or scroll the tree while text is typed.
        setCellEditor(new LMFTreeNodeEditor(this));
        setEditable(true);
        // When editing is interrupted, for example by a selection change, JTree calls
        // stopCellEditing instead of cancelling, so the typed text still goes through the undoable
        // modify path.
        setInvokesStopCellEditing(true);
        // Single selection lets delete(), addAttribute(String, String), removeAttribute(String)
        // and addStructure(LMFStruct) treat getSelectionPath as naming exactly one node.
        getSelectionModel().setSelectionMode
          (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The container receives this tree's focus gained and lost events.
        addFocusListener(container);
        // Reports the newly selected node to the editor, or null when the selection is cleared, so
        // it can refresh its edit status.
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
                TreePath path = getSelectionPath();
                LMFTreeNode node;
                if (path == null) {
                    node = null;
                } else {
                    node = (LMFTreeNode) path.getLastPathComponent();
                }
                LMFEditor.getEditor().updateEditStatus(node);
            }
        } );
        // Copies each expand and collapse into the node's expanded flag; expandNode reads these
        // flags to restore the same shape after a subtree is inserted again.
        addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent event) {
                TreePath path = event.getPath();
                LMFTreeNode node = (LMFTreeNode) path.getLastPathComponent();
                node.expanded = false;
            }
            public void treeExpanded(TreeExpansionEvent event) {
                TreePath path = event.getPath();
                LMFTreeNode node = (LMFTreeNode) path.getLastPathComponent();
                node.expanded = true;
            }
        } );
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                // Reacts only to the right button; a press on empty space clears selectedNode and
                // shows no popup, so the menu actions are never reached with a null node from
                // here.
                if (event.getButton() == MouseEvent.BUTTON3) {
                    TreePath path = getPathForLocation(event.getX(),event.getY());
                    if (path != null) {
                        selectedNode = (LMFTreeNode) path.getLastPathComponent();
                        preparePopupMenu();
                        popupMenu.show(LMFViewer.this,event.getX(),event.getY());
                    } else {
                        selectedNode = null;
                    }
                }
            }
        } );
        // Only the containers are made here; preparePopupMenu fills them for the node that was
        // clicked.
        popupMenu = new JPopupMenu();
        addMenu = new JMenu("Add");
        removeMenu = new JMenu("Remove");
        deleteNodeAction = new AbstractAction("Delete",deleteIcon) {
            public void actionPerformed(ActionEvent event) {
                delete(selectedNode);
            }
        };
        addNewAttributeAction = new AbstractAction("New Attribute") {
            public void actionPerformed(ActionEvent event) {
                // Adds a placeholder id and value that the user is expected to overwrite through
                // in-place editing.
                addAttribute(selectedNode,"<ATTRIBUTE>","<VALUE>");
            }
        };
        addNewFeatureAction = new AbstractAction("New Feature") {
            public void actionPerformed(ActionEvent event) {
                addStructure(selectedNode,LMFStruct.createLMFStruct("feat"));
            }
        };
        // A JMenuItem's action command defaults to its label, so the substructure name shown in
        // the Add menu is the type passed to createLMFStruct.
        addStructureActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addStructure(selectedNode,
                             LMFStruct.createLMFStruct(event.getActionCommand()));
            }
        };
        // Uses the same default: the label, which is an attribute id, selects the attribute to
        // remove.
        removeAttributeActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                removeAttribute(selectedNode,event.getActionCommand());
            }
        };
        // Binds the platform's cut, copy and paste shortcuts (menu modifier plus X, C or V, and
        // the dedicated CUT, COPY and PASTE keys) to the action name "none", which has no action,
        // so JTree's built-in transfer bindings never fire; this matches canCut, canCopy and
        // canPaste returning false.
        InputMap map = getInputMap();
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_X,Toolkit
                                               .getDefaultToolkit()
                                               .getMenuShortcutKeyMask());
        map.put(key,"none");
        key = KeyStroke.getKeyStroke("CUT");
        map.put(key,"none");
        key = KeyStroke.getKeyStroke(KeyEvent.VK_C,Toolkit
                                     .getDefaultToolkit()
                                     .getMenuShortcutKeyMask());
        map.put(key,"none");
        key = KeyStroke.getKeyStroke("COPY");
        map.put(key,"none");
        key = KeyStroke.getKeyStroke(KeyEvent.VK_V,Toolkit
                                     .getDefaultToolkit()
                                     .getMenuShortcutKeyMask());
        map.put(key,"none");
        key = KeyStroke.getKeyStroke("PASTE");
        map.put(key,"none");
    }

    /**
     * Rebuilds the context menu for the currently selected node.
     */
    public void preparePopupMenu() {
        // The same menu objects are reused for every click, so the items from the previous node
        // are removed first.
        popupMenu.removeAll();
        addMenu.removeAll();
        removeMenu.removeAll();
        // Delete and Add are present for every node, while Remove is added only when the structure
        // has an attribute list.
        popupMenu.add(deleteNodeAction);
        popupMenu.add(addMenu);
        if (selectedNode != null) {
            LMFStruct struct = selectedNode.getStructure();
            addMenu.add(addNewAttributeAction);
            // A feat structure can receive only attributes; any other structure also offers a new
            // feature and one item for each substructure name it allows.
            if (!struct.name.equals("feat")) {
                String[] allowedSubstructures = struct.getAllowedSubstructures();
                addMenu.addSeparator();
                addMenu.add(addNewFeatureAction);
                // A null list of allowed substructures leaves only the attribute and feature
                // items.
                if (allowedSubstructures != null) {
                    addMenu.addSeparator();
                    for (String name : allowedSubstructures) {
                        JMenuItem item = new JMenuItem(name);
                        item.addActionListener(addStructureActionListener);
                        addMenu.add(item);
                    }
                }
            }
            // One Remove item is listed for each attribute id, in the order the structure stores
            // them.
            if (struct.attributes != null) {
                popupMenu.add(removeMenu);
                for (LMFAttribute att : struct.attributes) {
                    JMenuItem item = new JMenuItem(att.id);
                    item.addActionListener(removeAttributeActionListener);
                    removeMenu.add(item);
                }
            }
        }
    }

    /**
     * Measures the laid-out rows: width is the right edge of the widest row plus the right inset,
     * and height is the sum of row heights plus the top and bottom insets. Row bounds are already
     * in tree coordinates, so the left inset is counted through rect.x. Example: rows 18 px high
     * whose right edges are 180 and 240, with 8 px insets, give 248 by 52.
     */
    public Dimension getTreeSize() {
        Dimension dim = new Dimension();
        Insets insets = getInsets();
        for (int i=0; i<getRowCount(); i++) {
            Rectangle rect = getRowBounds(i);
            if (rect.x+rect.width > dim.width) {
                dim.width = rect.x + rect.width;
            }
            dim.height += rect.height;
        }
        dim.width += insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }

    /**
     *
     * @param x bottom-right x coordinate of node container
     */
    public void resizeTreeIfNecessary(int x) {
        // Called while a cell is being edited, with the editor's right edge. Example: content 200
        // wide, tree 300 wide, right inset 8. An edge at 320 gives 328 > 300, so the tree grows to
        // 328. An edge at 250 fits, so if the tree is wider than a 280 px parent it shrinks to
        // 250, raised back to 280 so it never becomes narrower than the parent.
        Insets insets = getInsets();
        Dimension tDim = getTreeSize();
        Dimension vDim = getSize();
        Dimension pDim = getParent().getSize();
        if (x > tDim.width) {
            if (x+insets.right > vDim.width) {
                vDim.width = x + insets.right;
                setSize(vDim);
                // The preferred size is set as well because an enclosing scroll pane sizes its
                // view from the preferred size, not from the current size.
                setPreferredSize(vDim);
            } else if (vDim.width > pDim.width) {
                vDim.width = x;
                if (vDim.width < pDim.width) {
                    vDim.width = pDim.width;
                }
                setSize(vDim);
                setPreferredSize(vDim);
            }
        }
    }

    /**
     * Reduces the rectangle to a zero-width strip at its right edge, so only the growing end of
     * the editor is scrolled into view; the caller's rectangle is modified. Example: x 100 and
     * width 50 become x 150 and width 0.
     */
    public void scrollTreeIfNecessary(Rectangle rect) {
        rect.x += rect.width;
        rect.width = 0;
        scrollRectToVisible(rect);
    }

    /**
     * Sets given struct object to the tree
     *
     * @param struct this object will become a new root in the tree
     */
    public void setStruct(LMFStruct struct) {
        // Replaces the whole model rather than changing it, so earlier expansion and selection are
        // lost; a null struct produces an empty tree.
        setModel(new LMFTreeModel(struct));
        expandAll();
    }

    /**
     * Removes all the data from the tree, cleaning it.
     */
    public void reset() {
        setStruct(null);
    }

    /**
     * Setting the row height to -1 makes the renderer decide each row's height, which discards
     * cached row sizes; restoring the old value afterwards keeps the configured height while rows
     * whose text changed get new widths.
     */
    public void refresh() {
        int h = getRowHeight();
        setRowHeight(-1);
        treeDidChange();
        setRowHeight(h);
        repaint();
    }

    /**
     * getRowCount is read again on every pass and grows as rows open, so rows revealed by an
     * expansion are visited too and the whole tree ends up expanded.
     */
    public void expandAll() {
        for (int i=0; i<getRowCount(); i++) {
            expandRow(i);
        }
    }

    /**
     * Restores expansion from the nodes' stored flags: a node whose flag is false stops the walk,
     * so its descendants stay hidden and their flags are left unchanged.
     */
    public void expandNode(LMFTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        Enumeration<?> children = node.children();
        if (node.expanded) {
            expandPath(path);
        } else {
            return;
        }
        while (children.hasMoreElements()) {
            LMFTreeNode child = (LMFTreeNode) children.nextElement();
            expandNode(child);
        }
    }

    /* EditableTarget interface implementation */

    public boolean canUndo() {
        return LMFEditor.getEditor().getUndoManager().canUndo();
    }

    /**
     * Undo is requested only when the manager reports it is possible, so a call with nothing to
     * undo does nothing.
     */
    public void undo() {
        if (canUndo()) {
            LMFEditor.getEditor().getUndoManager().undo();
        }
    }

    public boolean canRedo() {
        return LMFEditor.getEditor().getUndoManager().canRedo();
    }

    public void redo() {
        if (canRedo()) {
            LMFEditor.getEditor().getUndoManager().redo();
        }
    }

    /**
     * Clipboard operations are not supported by this view; the shortcuts for them are disabled in
     * the constructor.
     */
    public boolean canCut() {
        return false;
    }

    public void cut() {
    }

    public boolean canCopy() {
        return false;
    }

    public void copy() {
    }

    public boolean canPaste() {
        return false;
    }

    public void paste() {
    }

    public boolean canDelete() {
        // True whenever any row is selected, including the root.
        return (getSelectionCount()>0) ? true : false;
    }

    /**
     * Requires a selection, because getSelectionPath returns null when nothing is selected;
     * callers check canDelete first.
     */
    public void delete() {
        TreePath path = getSelectionPath();
        LMFTreeNode node = (LMFTreeNode) path.getLastPathComponent();
        delete(node);
    }

    /**
     * The parent is null when the node is the root. The undo record holds the node and the current
     * entry and is registered before the editor carries out the removal.
     */
    public void delete(LMFTreeNode node) {
        LMFTreeNode parent = (LMFTreeNode) node.getParent();
        DictEntry entry = LMFEditor.getEditor().getCurrentDictEntry();
        LMFEditor.getEditor().addUndoableEdit(
                          new UndoableDelete(node,entry));
        LMFEditor.getEditor().removeTreeNode(parent,
                          node,entry);
    }

    /**
     * Adds given feature to the structure in the tree. This structure must be
     * unique in the tree. Works only when tree has any structure set before.
     *
     * @param struct existing LMFStruct (must be in LMFTree now)
     * @param feature being added feature struct
     */
    public void addFeature(LMFStruct struct, LMFStruct feature) {
        // getModel is null after the root has been removed, and then nothing is added. The parent
        // is found by identity, and its own whereToPut picks the child index.
        LMFTreeModel model = (LMFTreeModel) getModel();
        if (model != null) {
            LMFTreeNode root = (LMFTreeNode) model.getRoot();
            LMFTreeNode parent = findParent(root,struct);
            if (parent != null) {
                LMFTreeNode child = new LMFTreeNode(feature);
                int pos = struct.whereToPut(feature);
                model.insertNodeInto(child,parent,pos);
            }
        }
    }

    /**
     * Used by addFeature().
     *
     * @param node current node being examined
     * @param struct searched LMFStruct object
     * @return LMFTreeNode instance that has LMFStruct which equals struct object
     * or null if nothing found
     */
    public LMFTreeNode findParent(LMFTreeNode node, LMFStruct struct) {
        // Searches depth-first in pre-order and compares with ==, so a structure that merely has
        // equal content does not match; the first hit is returned.
        LMFStruct nodeStruct = node.getStructure();
        if (nodeStruct == struct) {
            return node;
        }
        Enumeration<?> children = node.children();
        while (children.hasMoreElements()) {
            LMFTreeNode child = (LMFTreeNode) children.nextElement();
            LMFTreeNode found = findParent(child,struct);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Removes specified feature (if exists) from given structure. Works only
     * when tree has any structure set before.
     *
     * @param struct existing LMFStruct (must be in LMFTree now)
     * @param feature being removed feature struct
     */
    public void removeFeature(LMFStruct struct, LMFStruct feature) {
        LMFTreeModel model = (LMFTreeModel) getModel();
        if (model != null) {
            LMFTreeNode root = (LMFTreeNode) model.getRoot();
            LMFTreeNode child = findChild(root,struct,feature);
            if (child != null) {
                model.removeNodeFromParent(child);
            }
        }
    }

    /**
     * Used by removeFeature method to get the node of a given feature
     * in a given structure.
     *
     * @param node current node being examined
     * @param struct structure (top-level feature)
     * @param feature searched feature struct
     * @return node holding the given feature or null if nothing found
     */
    public LMFTreeNode findChild(LMFTreeNode node, LMFStruct struct,
                                 LMFStruct feature) {
        // Compares with == like findParent. The first node holding struct ends the search: only
        // its direct children are checked for feature, and null is returned without looking
        // deeper.
        LMFStruct nodeStruct = node.getStructure();
        Enumeration<?> children;
        LMFTreeNode child;
        LMFStruct childStruct;
        if (nodeStruct == struct) {
            children = node.children();
            while (children.hasMoreElements()) {
                child = (LMFTreeNode) children.nextElement();
                childStruct = child.getStructure();
                if (childStruct == feature) {
                    return child;
                }
            }
            return null;
        }
        children = node.children();
        while (children.hasMoreElements()) {
            child = (LMFTreeNode) children.nextElement();
            LMFTreeNode found = findChild(child,struct,feature);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Removes given tree node from the tree. If the node has no parent
     * (is a root) then sets tree model to null.
     *
     * @param child tree node that will be removed
     */
    public void removeTreeNode(LMFTreeNode child) {
        // Removing the root clears the model entirely, after which addFeature and removeFeature do
        // nothing until a new model is set.
        if (child.getParent() == null) {
            setModel(null);
        } else {
            LMFTreeModel model = (LMFTreeModel) getModel();
            model.removeNodeFromParent(child);
        }
    }

    /**
     * Inserts given tree node to the tree to the parent node at given position.
     * If there is no parent, then sets LMFTreeModel with tree
     * constructed with tree node given as a method call parameter (as a root).
     *
     * @param parent destination parent node
     * @param child future tree node
     * @param pos future node position if parent will not be null
     */
    public void insertTreeNode(LMFTreeNode parent, LMFTreeNode child, int pos) {
        // A null parent means the child becomes the root of a new model.
        if (parent == null) {
            setModel(new LMFTreeModel(child));
        } else {
            LMFTreeModel model = (LMFTreeModel) getModel();
            model.insertNodeInto(child,parent,pos);
        }
        // Runs after the insertion because a path can be expanded only once its nodes belong to
        // the model; the child's stored flags decide how much of it opens.
        expandNode(child);
    }

    /**
     * Adds an attribute to selected node in the tree
     *
     * @param att attribute id
     * @param val attribute value
     */
    public void addAttribute(String att, String val) {
        // Acts on the selected node, so a selection is required.
        TreePath path = getSelectionPath();
        LMFTreeNode node = (LMFTreeNode) path.getLastPathComponent();
        addAttribute(node,att,val);
    }

    public void addAttribute(LMFTreeNode node, String att, String val) {
        LMFAttribute attribute = new LMFAttribute(att,val);
        LMFStruct struct = node.getStructure();
        DictEntry entry = LMFEditor.getEditor().getCurrentDictEntry();
        int attributePos;
        // New attributes go at the end of the list: a structure with two attributes gets position
        // 2, and one with a null list gets position 0.
        if (struct.attributes == null) {
            attributePos = 0;
        } else {
            attributePos = struct.attributes.size();
        }
        // The undo record is registered before the editor inserts the attribute, the same order
        // used by delete and addStructure.
        LMFEditor.getEditor().addUndoableEdit(
                     new UndoableAddAttribute(attribute,node,entry));
        LMFEditor.getEditor().insertAttribute(attribute,node,
                     attributePos,entry);
    }

    /**
     * Removes given attribute from currently selected node
     * 
     * @param att attribute id
     */
    public void removeAttribute(String att) {
        TreePath path = getSelectionPath();
        LMFTreeNode node = (LMFTreeNode) path.getLastPathComponent();
        removeAttribute(node,att);
    }

    /**
     * The attribute is looked up by id on the node's structure, and the editor is then asked to
     * remove that object.
     */
    public void removeAttribute(LMFTreeNode node, String att) {
        LMFStruct struct = node.getStructure();
        LMFAttribute attribute = struct.getLMFAttribute(att);
        DictEntry entry = LMFEditor.getEditor().getCurrentDictEntry();
        LMFEditor.getEditor().addUndoableEdit(
                         new UndoableRemoveAttribute(attribute,node,entry));
        LMFEditor.getEditor().removeAttribute(attribute,node,entry);
    }

    public void addToTop(LMFStruct struct) {
        // Adds under the model root, so a root must already exist.
        LMFTreeNode node = (LMFTreeNode) getModel().getRoot();
        addStructure(node,struct);
    }

    /**
     * Adds determined structure to currently selected node in the tree
     */
    public void addStructure(LMFStruct struct) {
        TreePath path = getSelectionPath();
        LMFTreeNode node = (LMFTreeNode) path.getLastPathComponent();
        addStructure(node,struct);
    }

    public void addStructure(LMFTreeNode node, LMFStruct struct) {
        LMFTreeNode child = new LMFTreeNode(struct);
        DictEntry entry = LMFEditor.getEditor().getCurrentDictEntry();
        // The parent structure's whereToPut decides the index among existing children.
        int pos = node.getStructure().whereToPut(struct);
        // A feat structure gets its own undo type; every other structure uses UndoableAdd.
        if (struct.name.equals("feat")) {
            LMFEditor.getEditor().addUndoableEdit(
                                 new UndoableAddNewFeature(node,child,pos,entry));
        } else {
            LMFEditor.getEditor().addUndoableEdit(
                                 new UndoableAdd(node,child,pos,entry));
        }
        LMFEditor.getEditor().insertTreeNode(node,child,pos,entry,null);
    }

    /* Inner classes definitions */

    /**
     * Renderer for LMFViewer
     */
    private class LMFTreeNodeRenderer extends DefaultTreeCellRenderer implements
                                                  ColorSet, FontSet {

        /**
         * One set of components is painted for every row: container holds the icon, a 4 px strut
         * and panel. Only panel is opaque, so the selection color covers the text and not the
         * icon.
         */
        private Box container;
        private Box panel;
        private JLabel icon;
        private JLabel name;

        /**
         * Creates renderer for JTree visualisation
         */
        public LMFTreeNodeRenderer() {
            container = Box.createHorizontalBox();
            panel = Box.createHorizontalBox();
            panel.setOpaque(true);
            icon = new JLabel();
            icon.setOpaque(false);
            name = new JLabel();
            name.setFont(TEXT_NORMAL);
            name.setOpaque(false);
            name.setForeground(KEY_WORD);
            container.add(icon);
            container.add(Box.createHorizontalStrut(4));
            container.add(panel);
        }

        /**
         * Prepare panel to a visual form given when set to its LMFStruct object
         * all its attributes and its values
         */
        public void fillPanel(LMFTreeNode node, boolean selected) {
            // The panel is rebuilt on every call because the same component is painted for each
            // row in turn.
            panel.removeAll();
            if (node == null) {
                return;
            }
            LMFStruct struct = node.getStructure();
            // Simple structures show no name; any other structure shows its name, followed by a 16
            // px strut when it has attributes.
            if (node.hasSimpleStructure() == false) {
                name.setText(struct.name);
                name.setForeground(KEY_WORD);
                panel.add(name);
            } else {
                name.setText("");
            }
            // A structure without attributes shows only its name.
            if (struct.attributes == null) {
                return;
            }
            int i = 0;
            if (node.hasSimpleStructure() == false) {
                panel.add(Box.createHorizontalStrut(16));
            }
            // A feat row is highlighted when a search option is on and the structure belongs to
            // that section; the four checks run in order and the first match wins.
            if (struct.name.equals("feat")) {
                boolean highlight = false;
                SearchOptions options = LMFEditor.getEditor().getSearchOptions();
                if (options.searchLemma && struct.belongsTo("Lemma")) {
                    highlight = true;
                }
                if (!highlight) {
                    if (options.searchWordForm && struct.belongsTo("WordForm")) {
                        highlight = true;
                    }
                }
                if (!highlight) {
                    if (options.searchContext && struct.belongsTo("Context")) {
                        highlight = true;
                    }
                }
                if (!highlight) {
                    if (options.searchRelatedForm && struct.belongsTo("RelatedForm")) {
                        highlight = true;
                    }
                }
                JLabel label = new JLabel();
                label.setFont(TEXT_NORMAL);
                label.setForeground(Color.blue);
                // The feature's "att" value is shown as a blue label ending in ":", followed by a
                // 4 px strut and its "val".
                label.setText(struct.getAttribute("att")+":");
                panel.add(label);
                panel.add(Box.createHorizontalStrut(4));
                // Selected rows show the value as a plain label on the selection color;
                // highlighting is used only on rows that are not selected.
                if (selected || !highlight) {
                    label = new JLabel();
                    label.setFont(TEXT_NORMAL);
                    label.setForeground(Color.black);
                    label.setText(struct.getAttribute("val"));
                    panel.add(label);
                } else {
                    HighlightedText htext = new HighlightedText();
                    htext.setFont(TEXT_NORMAL);
                    htext.setForeground(Color.black);
                    htext.setText(struct.getAttribute("val"));
                    panel.add(htext);
                }
                // additional panels
                for (LMFAttribute attr : struct.attributes) {
                    if (attr.id.equals("att")) { continue; }
                    if (attr.id.equals("val")) { continue; }
                    panel.add(Box.createHorizontalStrut(16));
                    label = new JLabel();
                    label.setFont(TEXT_NORMAL);
                    label.setForeground(Color.blue);
                    label.setText(attr.id+":");
                    panel.add(label);
                    panel.add(Box.createHorizontalStrut(4));
                    label = new JLabel();
                    label.setFont(TEXT_NORMAL);
                    label.setForeground(Color.black);
                    label.setText(attr.value);
                    panel.add(label);
                    i++;
                }
            } else {
                // Any other structure shows each id:value pair, with a 16 px strut between pairs
                // and none before the first.
                for (LMFAttribute attr : struct.attributes) {
                    if (i>0) {
                        panel.add(Box.createHorizontalStrut(16));
                    }
                    JLabel label = new JLabel();
                    label.setFont(TEXT_NORMAL);
                    label.setForeground(Color.blue);
                    label.setText(attr.id+":");
                    panel.add(label);
                    panel.add(Box.createHorizontalStrut(4));
                    JLabel val = new JLabel();
                    val.setFont(TEXT_NORMAL);
                    val.setForeground(Color.black);
                    val.setText(attr.value);
                    panel.add(val);
                    i++;
                }
            }
        }

        /* LMFTreeNodeRenderer overriding methods */

        /**
         * Overriding method which returns node cell renderer.
         *
         * @overrides
         * @return Component instance
         */
        public Component getTreeCellRendererComponent(JTree tree,
               Object value, boolean selected, boolean expanded, 
                                   boolean leaf, int row, boolean hasFocus) {
            // fillPanel runs before the background is set, so the new labels are shown on the
            // color that matches this row's selection.
            LMFTreeNode node = (LMFTreeNode) value;
            fillPanel(node,selected);
            if (selected) {
                panel.setBackground(SEL_COLOR);
            } else {
                panel.setBackground(Color.white);
            }
            if (node == null) {
                return container;
            }
            // Row 0 gets the book and leaves get a dot; other inner nodes get no icon, but the 4
            // px strut stays, which shouldStartEditing counts as well.
            if (row == 0) {
                icon.setIcon(bookIcon);
            } else if (leaf) {
                if (selected) {
                    icon.setIcon(redDotIcon);
                } else {
                    icon.setIcon(dotIcon);
                }
            } else {
                icon.setIcon(null);
            }
            return container;
        }

    }

    /**
     * Class for modifying existing values
     *
     */
    @SuppressWarnings("serial")
    private class LMFTreeNodeEditor extends DefaultCellEditor implements
                                                    ColorSet, FontSet {

        /**
         * editedAttribute and editValue are chosen by shouldStartEditing while isCellEditable
         * runs, before the tree asks for the editor component; fillPanel then places an input in
         * place of that one id (editValue false) or value (editValue true). textEditMode tells
         * stopCellEditing whether to read the text field or the combo box.
         */
        private Box container;
        private Box panel;
        private JLabel icon; 
        private JLabel name;
        private LMFViewer tree;
        private LMFTreeNode editedNode;
        private LMFAttribute editedAttribute;
        private UndoableTextField txtEditor;
        private JComboBox choiceEditor;
        private boolean editValue;
        private boolean textEditMode;

        /**
         * Creates node editor for JTree element
         */
        public LMFTreeNodeEditor(LMFViewer tree) {
            // DefaultCellEditor wraps the given text field, and getComponent returns that same
            // field, which is then reused for every edit.
            super(new UndoableTextField());
            this.tree = tree;
            container = Box.createHorizontalBox();
            panel = Box.createHorizontalBox();
            panel.setOpaque(true);
            icon = new JLabel();
            icon.setOpaque(false);
            name = new JLabel();
            name.setFont(TEXT_NORMAL);
            name.setOpaque(false);
            name.setForeground(KEY_WORD);
            txtEditor = (UndoableTextField) getComponent();
            txtEditor.setFont(TEXT_NORMAL);
            // The 20 px minimum width matches the lower limit rearrange applies while typing.
            txtEditor.setMinimumSize(new Dimension(20,0));
            choiceEditor = new JComboBox();
            choiceEditor.setFont(TEXT_NORMAL);
            // Look-and-feel hint that asks for the small size variant of the combo box; look and
            // feels that do not support it ignore it.
            choiceEditor.putClientProperty("JComponent.sizeVariant","small");
            container.add(icon);
            container.add(Box.createHorizontalStrut(4));
            container.add(panel);
            // After each insertion or removal the field is resized to its preferred width, and the
            // container grows by the same amount. Example: a field 60 wide whose preferred width
            // becomes 72 gives dw 12, so a 200 px container becomes 212. The new right edge is
            // then passed to the tree so it can widen and scroll.
            txtEditor.getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent event) {
                }
                public void insertUpdate(DocumentEvent event) {
                    rearrange();
                }
                public void removeUpdate(DocumentEvent event) {
                    rearrange();
                }
                public void rearrange() {
                    Dimension cdim = container.getSize();
                    Dimension edim = txtEditor.getSize();
                    Dimension pdim = txtEditor.getPreferredSize();
                    if (pdim.width < 20) {
                        pdim.width = 20;
                    }
                    int dw = pdim.width - edim.width;
                    edim.width = pdim.width;
                    cdim.width += dw;
                    container.setSize(cdim);
                    txtEditor.setSize(edim);
                    container.validate();
                    Rectangle rect = container.getBounds();
                    tree.resizeTreeIfNecessary(rect.x+rect.width);
                    tree.scrollTreeIfNecessary(rect);
                    LMFEditor.getEditor().updateEditStatus();
                }
            } );
            // The blank entries in the lists separate groups. Choosing one snaps the selection
            // back to the item equal to the attribute's current value; when none matches, the
            // blank stays selected and stopCellEditing rejects the empty text.
            choiceEditor.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        String str = (String) event.getItem();
                        if (str.isEmpty()) {
                            for (int i=0; i<choiceEditor.getItemCount(); i++) {
                                String item = (String) choiceEditor.getItemAt(i);
                                if (editedAttribute.value.equals(item)) {
                                    choiceEditor.setSelectedItem(item);
                                    return;
                                }
                            }
                        }
                    }
                }
            } );
        }

        /* LMFTreeNodeEditor overriding methods */

        /**
         * Overriding method which returns value from edited cell.
         *
         * @overrides
         * @return Object instance
         */
        @Override
        public Object getCellEditorValue() {
            // JTree hands this value to the model when editing stops; the real change has already
            // been applied in stopCellEditing, so the node's own structure object is returned
            // unchanged.
            return editedNode.getStructure();
        }

        /**
         * Overriding method which stops editing
         *
         * @overrides
         * @return true if stop successful otherwise false
         */
        @Override
        public boolean stopCellEditing() {
            // oldValue is the value or the id, whichever is being edited, so the comparison below
            // sees like with like.
            String oldValue;
            String newValue;
            if (editValue) { oldValue = editedAttribute.value; }
            else { oldValue = editedAttribute.id; }
            if (textEditMode) {
                // Text input is trimmed. Choice input is read from the combo's editor as is, so
                // text typed into an editable combo counts too. A fixed list gives its selection.
                newValue = txtEditor.getText().trim();
            } else {
                newValue = (String) (choiceEditor.isEditable() ? choiceEditor.getEditor().getItem()
                        : choiceEditor.getSelectedItem());
            }
            // Empty input, including text made only of spaces, is refused and the editor stays
            // open.
            if (newValue.isEmpty()) {
                return false;
            }
            // Example: editing a value from "sg" to "pl" with editValue true gives oldValue "sg"
            // and newValue "pl", so an UndoableModify is built; an unchanged value just ends
            // editing.
            if (oldValue.equals(newValue)) {
                super.stopCellEditing();
            } else if (modifying == false) {
                // guards against a re-entrant call while the change is applied
                DictEntry entry = LMFEditor.getEditor().getCurrentDictEntry();
                // The edit is built from the old and new values before the editor applies the
                // change, and it is registered only after that call returns.
                UndoableModify edit = new UndoableModify(editedNode.getStructure(),
                              editedAttribute,oldValue,newValue,editValue,entry);
                modifying = true;
                LMFEditor.getEditor().undoableModifyHappened(
                              editedNode.getStructure(),
                              editedAttribute,
                              oldValue,newValue,
                              editValue,
                              entry);
                LMFEditor.getEditor().addUndoableEdit(edit);
                modifying = false;
            }
            return super.stopCellEditing();
        }

        /**
         * Method which prepares panel.
         */
        public void fillPanel(LMFTreeNode node) {
            // Mirrors the renderer's layout but puts an input in place of the edited part; its
            // struts must match both the renderer and shouldStartEditing.
            panel.removeAll();
            if (node == null) {
                container.invalidate();
                return;
            }
            LMFStruct struct = node.getStructure();
            // Text mode is the default for each call, and initChoiceEditor switches it off when a
            // combo box is placed.
            textEditMode = true;
            if (node.hasSimpleStructure() == false) {
                name.setText(struct.name);
                name.setForeground(KEY_WORD);
                panel.add(name);
            } else {
                name.setText("");
            }
            if (struct.attributes == null) {
                container.invalidate();
                return;
            }
            int i = 0;
            if (node.hasSimpleStructure() == false) {
                panel.add(Box.createHorizontalStrut(16));
            }
            if (struct.name.equals("feat")) {
                boolean highlight = false;
                SearchOptions options = LMFEditor.getEditor().getSearchOptions();
                if (options.searchLemma && struct.belongsTo("Lemma")) {
                    highlight = true;
                }
                if (!highlight) {
                    if (options.searchWordForm && struct.belongsTo("WordForm")) {
                        highlight = true;
                    }
                }
                if (!highlight) {
                    if (options.searchContext && struct.belongsTo("Context")) {
                        highlight = true;
                    }
                }
                if (!highlight) {
                    if (options.searchRelatedForm && struct.belongsTo("RelatedForm")) {
                        highlight = true;
                    }
                }
                JLabel label;
                String att = struct.getAttribute("att");
                // Clicking the att label of a feature selects its "att" attribute with editValue
                // true, so the attribute name shown there is replaced through a combo box of known
                // names.
                if (struct.getLMFAttribute("att") == editedAttribute) {
                    initChoiceEditor(att);
                    panel.add(choiceEditor);
                } else {
                    label = new JLabel();
                    label.setFont(TEXT_NORMAL);
                    label.setForeground(Color.blue);
                    label.setText(att+":");
                    panel.add(label);
                }
                panel.add(Box.createHorizontalStrut(4));
                String val = struct.getAttribute("val");
                // The value is edited with a drop-down only when the feature's att is in
                // REQUIRE_CHOICE_EDITOR; otherwise it is edited with the text field.
                if (struct.getLMFAttribute("val") == editedAttribute) {
                    if (requiresChoiceEditor(att)) {
                        initChoiceEditor(val,att);
                        panel.add(choiceEditor);
                    } else {
                        txtEditor.setText(val);
                        panel.add(txtEditor);
                    }
                } else if (highlight) {
                    HighlightedText htext = new HighlightedText();
                    htext.setFont(TEXT_NORMAL);
                    htext.setForeground(Color.black);
                    htext.setText(val);
                    panel.add(htext);
                } else {
                    label = new JLabel();
                    label.setFont(TEXT_NORMAL);
                    label.setForeground(Color.black);
                    label.setText(val);
                    panel.add(label);
                }
                // additional panels
                for (LMFAttribute attr : struct.attributes) {
                    if (attr.id.equals("att")) { continue; }
                    if (attr.id.equals("val")) { continue; }
                    panel.add(Box.createHorizontalStrut(16));
                    att = attr.id;
                    // Other attributes of a feature can have their id (editValue false) or their
                    // value (editValue true) replaced by the text field.
                    if (attr == editedAttribute && editValue == false) {
                        txtEditor.setText(att);
                        panel.add(txtEditor);
                    } else {
                        label = new JLabel();
                        label.setFont(TEXT_NORMAL);
                        label.setForeground(Color.blue);
                        label.setText(att+":");
                        panel.add(label);
                    }
                    panel.add(Box.createHorizontalStrut(4));
                    val = attr.value;
                    if (attr == editedAttribute && editValue == true) {
                        txtEditor.setText(val);
                        panel.add(txtEditor);
                    } else {
                        label = new JLabel();
                        label.setFont(TEXT_NORMAL);
                        label.setForeground(Color.black);
                        label.setText(val);
                        panel.add(label);
                    }
                }
            } else {
                // Any other structure places the text field at the edited id or value, with the
                // same 16 px and 4 px struts as the renderer.
                for (LMFAttribute attr : struct.attributes) {
                    if (i>0) {
                        panel.add(Box.createHorizontalStrut(16));
                    }
                    if (attr == editedAttribute && editValue == false) {
                        txtEditor.setText(attr.id);
                        panel.add(txtEditor);
                    } else {
                        JLabel label = new JLabel();
                        label.setFont(TEXT_NORMAL);
                        label.setForeground(Color.blue);
                        label.setText(attr.id+":");
                        panel.add(label);
                    }
                    panel.add(Box.createHorizontalStrut(4));
                    if (attr == editedAttribute && editValue == true) {
                        txtEditor.setText(attr.value);
                        panel.add(txtEditor);
                    } else {
                        JLabel label = new JLabel();
                        label.setFont(TEXT_NORMAL);
                        label.setText(attr.value);
                        label.setForeground(Color.black);
                        panel.add(label);
                    }
                    i++;
                }
            }
            // The container is marked invalid so it lays out the new children before it is shown.
            container.invalidate();
        }

        /**
         * Offers a fixed list of attribute names, with a blank entry after the first three. A name
         * not in the list is appended after a second blank so it stays selectable; for example
         * "foo" makes the list end with "", "foo". The box is left editable so a new name can be
         * typed.
         */
        public void initChoiceEditor(String initValue) {
            boolean found = false;
            choiceEditor.removeAllItems();
            choiceEditor.addItem("writtenForm");
            choiceEditor.addItem("language");
            choiceEditor.addItem("sourceID");
            choiceEditor.addItem("");
            choiceEditor.addItem("partOfSpeech");
            choiceEditor.addItem("aspect");
            choiceEditor.addItem("case");
            choiceEditor.addItem("degree");
            choiceEditor.addItem("gender");
            choiceEditor.addItem("number");
            choiceEditor.addItem("person");
            for (int i=0; i<choiceEditor.getItemCount(); i++) {
                String item = (String) choiceEditor.getItemAt(i);
                if (item.equals(initValue)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                choiceEditor.addItem("");
                choiceEditor.addItem(initValue);
            }
            choiceEditor.setSelectedItem(initValue);
            choiceEditor.setEditable(true);
            textEditMode = false;
        }

        /**
         * Fills the list for the given attribute name. Only the partOfSpeech and language lists
         * are editable; the others are fixed, so stopCellEditing reads the selected item. A
         * current value missing from the list is appended after a blank entry, so it stays
         * selected.
         */
        public void initChoiceEditor(String initValue, String attributeName) {
            boolean found = false;
            boolean editable = false;
            choiceEditor.removeAllItems();
            if (attributeName.equals("partOfSpeech")) {
                choiceEditor.addItem("subst");
                choiceEditor.addItem("depr");
                choiceEditor.addItem("num");
                choiceEditor.addItem("numcol");
                choiceEditor.addItem("adj");
                choiceEditor.addItem("adja");
                choiceEditor.addItem("adjp");
                choiceEditor.addItem("adjc");
                choiceEditor.addItem("adv");
                choiceEditor.addItem("ppron12");
                choiceEditor.addItem("ppron3");
                choiceEditor.addItem("siebie");
                choiceEditor.addItem("fin");
                choiceEditor.addItem("bedzie");
                choiceEditor.addItem("aglt");
                choiceEditor.addItem("praet");
                choiceEditor.addItem("impt");
                choiceEditor.addItem("imps");
                choiceEditor.addItem("inf");
                choiceEditor.addItem("pcon");
                choiceEditor.addItem("pant");
                choiceEditor.addItem("ger");
                choiceEditor.addItem("pact");
                choiceEditor.addItem("ppas");
                choiceEditor.addItem("winien");
                choiceEditor.addItem("pred");
                choiceEditor.addItem("prep");
                choiceEditor.addItem("conj");
                choiceEditor.addItem("comp");
                choiceEditor.addItem("qub");
                choiceEditor.addItem("brev");
                choiceEditor.addItem("burk");
                choiceEditor.addItem("interj");
                choiceEditor.addItem("xxx");
                choiceEditor.addItem("ign");
                editable = true;
            } else if (attributeName.equals("aspect")) {
                choiceEditor.addItem("imperf");
                choiceEditor.addItem("perf");
            } else if (attributeName.equals("case")) {
                choiceEditor.addItem("nom");
                choiceEditor.addItem("gen");
                choiceEditor.addItem("dat");
                choiceEditor.addItem("acc");
                choiceEditor.addItem("inst");
                choiceEditor.addItem("loc");
                choiceEditor.addItem("voc");
            } else if (attributeName.equals("degree")) {
                choiceEditor.addItem("pos");
                choiceEditor.addItem("com");
                choiceEditor.addItem("sup");
            } else if (attributeName.equals("gender")) {
                choiceEditor.addItem("m1");
                choiceEditor.addItem("m2");
                choiceEditor.addItem("m3");
                choiceEditor.addItem("f");
                choiceEditor.addItem("n");
            } else if (attributeName.equals("number")) {
                choiceEditor.addItem("sg");
                choiceEditor.addItem("pl");
            } else if (attributeName.equals("person")) {
                choiceEditor.addItem("pri");
                choiceEditor.addItem("sec");
                choiceEditor.addItem("ter");
            } else if (attributeName.equals("language")) {
                choiceEditor.addItem("pol");
                choiceEditor.addItem("polh");
                editable = true;
            }
            // Compares items with equals in list order and stops at the first match.
            for (int i=0; i<choiceEditor.getItemCount(); i++) {
                String item = (String) choiceEditor.getItemAt(i);
                if (item.equals(initValue)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                choiceEditor.addItem("");
                choiceEditor.addItem(initValue);
            }
            choiceEditor.setSelectedItem(initValue);
            choiceEditor.setEditable(editable);
            textEditMode = false;
        }

        public boolean requiresChoiceEditor(String attributeName) {
            for (int i=0; i<REQUIRE_CHOICE_EDITOR.length; i++) {
                if (attributeName.equals(REQUIRE_CHOICE_EDITOR[i])) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value,
                       boolean selected, boolean expanded, boolean leaf, int row) {
            // fillPanel uses editedAttribute and editValue, which were set earlier by
            // shouldStartEditing, so it can run before editedNode is updated.
            LMFTreeNode node = (LMFTreeNode) value;
            fillPanel(node);
            if (node == null) {
                editedNode = node;
                return container;
            }
            // The icons follow the renderer's rules so the row does not shift when editing starts.
            if (row == 0) {
                icon.setIcon(bookIcon);
            } else if (leaf) {
                if (selected) {
                    icon.setIcon(redDotIcon);
                } else {
                    icon.setIcon(dotIcon);
                }
            } else {
                icon.setIcon(null);
            }
            editedNode = node;
            return container;
        }

        /**
         * Overriding method which check whether selected element is editable
         * @overrides
         * @param event element to be checked
         * @return true if cell is editable otherwise false
         */
        @Override
        public boolean isCellEditable(EventObject event) {
            // Only a double-click starts editing, so an edit requested from the keyboard or
            // without an event is refused. Rows whose structure has no attributes are never
            // editable.
            if (event instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) event;
                if (me.getClickCount() == 2) {
                    int x = me.getX();
                    int y = me.getY();
                    TreePath path = tree.getPathForLocation(x,y);
                    if (path == null) {
                        return false;
                    }
                    LMFTreeNode node = (LMFTreeNode) path.getLastPathComponent();
                    LMFStruct structure = node.getStructure();
                    if (structure.attributes == null) {
                        return false;
                    }
                    // Besides deciding, this call records which attribute and which half (id or
                    // value) will be edited.
                    return shouldStartEditing(x,y,path);
                }
            }
            return false;
        }

        /**
         * Check whether determined attribute with determined structure should
         * start editing
         *
         * @param x x coordinate given of editing mode
         * @param y y coordinate given of editing mode
         * @param path TreePath
         * @return true if should start otherwise false
         */
        public boolean shouldStartEditing(int x, int y, TreePath path) {
            // Hit-testing that mirrors the row layout built by fillPanel: icon width and the 4 px
            // strut after it, then the name plus a 16 px strut for non-simple structures, then
            // each "id:" label, a 4 px strut, the value, and 16 px between attribute pairs. Any
            // change to the struts or labels in fillPanel must be made here too, or clicks will
            // open the wrong attribute.
            // Example for a simple leaf: if the dot icon is 10 px wide and "case:" measures 30 px,
            // a click at x 14..44 edits the id "case", and a click from 48 up to 48 plus the width
            // of its value edits the value.
            Rectangle bounds = tree.getPathBounds(path);
            LMFTreeNode node = (LMFTreeNode) path.getLastPathComponent();
            int start;
            int end;
            // The enclosing tree's Graphics is borrowed only to get font metrics for TEXT_NORMAL
            // and is disposed at once, because only the metrics are kept.
            Graphics graphics = getGraphics();
            FontMetrics fm = graphics.getFontMetrics(FontSet.TEXT_NORMAL);
            graphics.dispose();
            // Clicks outside the row's own bounds never start editing.
            if (bounds.contains(x,y)) {
                LMFStruct struct = node.getStructure();
                // Follows the renderer's icon choice: the dot's width for leaves, the book's for
                // row 0, and zero for other inner nodes.
                if (node.isLeaf()) {
                    start = dotIcon.getIconWidth();
                } else if (tree.getRowForLocation(x,y) == 0) {
                    start = bookIcon.getIconWidth();
                } else {
                    start = 0;
                }
                // the strut the renderer and editor put between the icon and the row's content
                start += 4;
                // Click x is made relative to the row so it can be compared with offsets measured
                // from the row's left edge.
                x -= bounds.x;
                if (node.hasSimpleStructure() == false) {
                    start += fm.stringWidth(struct.name)+16;
                }
                // Example for a non-simple feat leaf: a 10 px dot gives 14, a 25 px name plus 16
                // gives 55; if "gender:" is 40 px wide, a click from 55 to 95 edits the att name,
                // and the value starts at 99. Widths include the trailing ":", so a click on the
                // colon counts.
                if (struct.name.equals("feat")) {
                    end = start + fm.stringWidth(struct.getAttribute("att")+":");
                    if (x>=start && x<=end) {
                        editedAttribute = struct.getLMFAttribute("att");
                        editValue = true;
                        return true;
                    }
                    start = end + 4;
                    end = start + fm.stringWidth(struct.getAttribute("val"));
                    if (x>=start && x<=end) {
                        editedAttribute = struct.getLMFAttribute("val");
                        editValue = true;
                        return true;
                    }
                    // additional attributes
                    for (LMFAttribute attr : struct.attributes) {
                        // Skipped because "att" and "val" were measured above; each other pair
                        // starts 16 px after the previous text, as in fillPanel.
                        if (attr.id.equals("att")) { continue; }
                        if (attr.id.equals("val")) { continue; }
                        start = end + 16;
                        end = start + fm.stringWidth(attr.id+":");
                        if (x>=start && x<=end) {
                            editedAttribute = attr;
                            editValue = false;
                            return true;
                        }
                        start = end + 4;
                        end = start + fm.stringWidth(attr.value);
                        if (x>=start && x<=end) {
                            editedAttribute = attr;
                            editValue = true;
                            return true;
                        }
                    }
                    // A click in the row that lands on a strut or past the last text does not
                    // start editing.
                    return false;
                } else {
                    // For other structures, a click on "id:" edits the id and a click on the value
                    // edits the value; start moves 16 px past each value to reach the next pair.
                    for (LMFAttribute attr : struct.attributes) {
                        end = start + fm.stringWidth(attr.id+":");
                        if (x>=start && x<=end) {
                            editedAttribute = attr;
                            editValue = false;
                            return true;
                        }
                        start = end + 4;
                        end = start + fm.stringWidth(attr.value);
                        if (x>=start && x<=end) {
                            editedAttribute = attr;
                            editValue = true;
                            return true;
                        }
                        start = end + 16;
                    }
                }
            }
            return false;
        }
    }

    /**
     * A tree model for LMFViewer 
     */
    @SuppressWarnings("serial")
    private class LMFTreeModel extends DefaultTreeModel {

        /**
         * Creates a new tree model
         */
        public LMFTreeModel() {
            // A null root gives an empty tree, as shown before any structure is loaded.
            super(null);
        }

        /**
         * A null structure leaves the root null, which is how reset empties the tree.
         */
        public LMFTreeModel(LMFStruct structure) {
            super(null);
            create(structure);
        }

        /**
         * Wraps an existing node as root, so a node taken out earlier can come back with its
         * children and expanded flags.
         */
        public LMFTreeModel(LMFTreeNode node) {
            super(null);
            this.setRoot(node);
        }

        /**
         * Creates root instance that corresponds to given structure.
         *
         * @param structure an LMFStruct object
         */
        private void create(LMFStruct structure) {
            if (structure != null) {
                setRoot(new LMFTreeNode(structure));
            }
        }
    }

}
