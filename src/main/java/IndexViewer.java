/*
 * Displays the dictionary index as a single-selection list of headwords and keeps the list and the
 * editor in step. The list model reads the ArrayList held in index: setIndex and reset swap in a
 * new model, while insertItem and removeItem edit that list and fire model events. A selection
 * made by the user reaches the editor's setEntry through listener, which selectEntry and
 * insertItem detach while they change the selection themselves. As an EditableTarget it forwards
 * undo and redo to the editor's undo manager and deletes the selected form after recording an undo
 * step.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class IndexViewer extends JList implements EditableTarget, ColorSet {
    /**
     * Holds the same list passed to setIndex, so model inserts and deletes change the caller's
     * list. It is null before setIndex and after reset, and the model then reports zero rows.
     */
    private ArrayList<DictEntry> index = null;
    /**
     * Kept in a field so it can be removed and re-added around selection changes made by code.
     */
    private ListSelectionListener listener;

    public IndexViewer(IndexContainer container) {
        super();
        this.setBackground(VLIGHT_GRAY);
        setModel(new IndexListModel());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new IndexCellRenderer());
        addFocusListener(container);

        listener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                // Skips the intermediate events of a mouse drag, so only the settled selection is
                // reported.
                if (evt.getValueIsAdjusting()) {
                    return;
                }

                // With single selection, the minimum index is the selected row; it is -1 when
                // nothing is selected, and setEntry then receives null.
                int sel = getMinSelectionIndex();
                DictEntry e = sel >= 0 ? index.get(sel) : null;
                LMFEditor.getEditor().setEntry(e);
            }
        };

        addListSelectionListener(listener);
        
        // This is the map used while the list itself has focus, so the "none" bindings below
        // replace the list's default clipboard keys only then.
        InputMap im = this.getInputMap();
        
        // Disabled and instead supported through the application menu (in the container of this IndexViewer):
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none"); // cut
        im.put(KeyStroke.getKeyStroke("CUT"), "none");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none"); // copy
        im.put(KeyStroke.getKeyStroke("COPY"), "none");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none"); // paste
        im.put(KeyStroke.getKeyStroke("PASTE"), "none");
    }
        
        
        /**
         * JList.setModel also clears the selection. With the listener attached, a previously
         * selected row therefore leads to setEntry(null).
         */
        public void setIndex(ArrayList<DictEntry> index) {
            this.index = index;
            setModel(new IndexListModel());
        }

        /**
         * Selects e without notifying the editor. Example: if row 3 is selected and e is the entry
         * at row 3, nothing changes; if e sits at row 7, row 7 is selected and scrolled into view.
         */
        public void selectEntry(DictEntry e) {
            int pos = this.getSelectedIndex();

            removeListSelectionListener(listener);

            // pos was read before this step, so the comparison below still uses the row that was
            // selected earlier.
            if (e != null && e.headword.isEmpty()) {
                this.clearSelection();
            }
            
            // A selected row implies a non-empty model, so index is non-null whenever pos is at
            // least 0.
            DictEntry entry = pos < 0 ? null : index.get(pos);

            if (entry != e) {
                pos = index.indexOf(e);
                // An entry the list lacks, or none, leaves no row selected.
                if (pos < 0) clearSelection(); else setSelectedIndex(pos);
                ensureIndexIsVisible(pos);
            }

            // Re-attached on every path that returns normally, so later user selections are
            // reported again.
            addListSelectionListener(listener);
        }
	
	/**
	 * Unlike selectEntry, this keeps the listener attached, so a changed selection is reported
	 * back to setEntry. The repaint makes the renderer re-read each row's status colour.
	 */
	public void refreshIndexView(DictEntry e) {
		if (e != null) {
			int pos = index.indexOf(e);
			if (pos >= 0) {
				setSelectedIndex(pos);
				ensureIndexIsVisible(pos);
			}
			else clearSelection();
		}
		else clearSelection();
		this.repaint();
	}

        /**
         * With index null, the new model reports no rows. Requesting focus lets the container's
         * focusGained make this list the command target.
         */
        public void reset() {
            index = null;
            setModel(new IndexListModel());
            requestFocusInWindow();
        }
	
	// a class that describes the list model to be used in this component
	private class IndexListModel extends AbstractListModel {
           
		@Override
		public Object getElementAt(int i) {
			// Any row outside the list, or any row while no index is set, yields null.
			if (index != null && i >= 0 && i < index.size()) return index.get(i).headword;
			else return null;
		}
		
		@Override
		public int getSize() {
			if (index != null) return index.size();
			else return 0;
		}
                
                /**
                 * ind must be a valid row. The list is changed first, then the event tells the
                 * JList which row went so that display and selection adjust.
                 */
                public void delete(int ind) {
                    index.remove(ind);
                    fireIntervalRemoved(this, ind, ind);
                }
                
                /**
                 * ind may equal the list size, which appends the entry at the end.
                 */
                public void insert(DictEntry e, int ind) {
                    index.add(ind, e);
                    fireIntervalAdded(this, ind, ind);
                }
	}
	
	// a class to render each individual cell of the list
	private class IndexCellRenderer extends DefaultListCellRenderer 
			implements ColorSet, FontSet {
		
		// an empty border (Top, Left, Bottom, Right)
		private Border b = BorderFactory.createEmptyBorder(1, 4, 1, 4);
		
		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int row, boolean isSelected, boolean cellHasFocus) {
			// Takes the entry from index by row rather than using value, because the colour
			// depends on the entry's structure.
			DictEntry e = index.get(row);
			if (isSelected) setBackground(SEL_COLOR);
			else {
				// Unselected rows alternate colours, e.g. row 0 very light blue, row 1 white, row
				// 2 very light blue.
				if (row % 2 == 0) setBackground(VLIGHT_BLUE);
				else setBackground(Color.white);
			}
			
			// entry status decides the text colour
			switch (e.struct.status) {
				case LMFStruct.VERIFY: 
					setForeground(Color.blue);
					break;
				case LMFStruct.ADDED: 
					setForeground(GREEN); 
					break;
				case LMFStruct.ERROR: 
					setForeground(Color.red);
					break;
                                // Any other status falls back to the verified flag: black when
                                // verified, otherwise the same blue used for VERIFY.
                                default:
                                        if (e.struct.verified) setForeground(Color.black);
                                        else setForeground(Color.blue);    
			}
			
			setBorder(b);
			setFont(TEXT_NORMAL);
			setText(e.headword);		
			// One renderer instance is reused for every row, so background, colour, border, font
			// and text are all set on each call.
			return this;
		}
	}

    
    // from here are methods of EditableTarget interface
    @Override
    public boolean canUndo() {
        return LMFEditor.getEditor().getUndoManager().canUndo();
    }
    
    @Override
    public void undo() {
        // The canUndo guard means the undo manager is asked to undo only when it reports something
        // to undo; redo is guarded the same way.
        if (canUndo()) LMFEditor.getEditor().getUndoManager().undo();
    }
    
    @Override
    public boolean canRedo() {
        return LMFEditor.getEditor().getUndoManager().canRedo();
    }
    
    @Override
    public void redo() {
        if (canRedo()) LMFEditor.getEditor().getUndoManager().redo();
    }

    
    @Override
    public boolean canCut() {
        // Index rows offer no clipboard actions: cut, copy and paste report unavailable, and their
        // methods do nothing.
        return false;
    }
    
    @Override
    public void cut() {
    }
    
    @Override
    public boolean canCopy() {
	return false;    
    }
    
    @Override
    public void copy() {
    }
    
    @Override
    public boolean canPaste() {
	return false;    
    }
    
    @Override
    public void paste() {
    }

    
    @Override
    public boolean canDelete() {
        // Delete is available exactly while a row is selected.
        if (this.getSelectedIndex() >= 0) return true;
	else return false;
    }
    
    @Override
    public void delete() {
        // Precondition: a row is selected, as canDelete reports. With no selection, ind is -1 and
        // index.get throws IndexOutOfBoundsException.
        int ind = this.getSelectedIndex();
        
        DictEntry de = index.get(ind);

        // find the form struct and its position
        LMFStruct formStruct = de.struct.getFormStruct(de.headword);
        int formStructPos = de.struct.getFormStructPos(de.headword);

        // The undo record is registered before removeForm runs and holds the entry, the form
        // struct and its position inside the entry's structure.
        LMFEditor.getEditor().addUndoableEdit(new UndoableDeleteForm(de, formStruct, formStructPos));
        LMFEditor.getEditor().removeForm(de, formStruct, formStructPos);
    }
    
    /**
     * pos must be a valid row. Unlike insertItem, this keeps the listener attached, so a selection
     * that the removal shifts or clears is reported to the editor.
     */
    public void removeItem(int pos) {
        IndexListModel model = (IndexListModel) getModel();
        model.delete(pos);
    }
	
    public void insertItem(DictEntry e, int pos) {
        IndexListModel model = (IndexListModel) getModel();
        // A selection shifted by the new row is no choice of the user, so the editor is not told.
        removeListSelectionListener(listener);
        model.insert(e, pos);
        addListSelectionListener(listener);
    }        
}
