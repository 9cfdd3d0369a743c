/*
 * Shows a single-selection list of the ids related to the current structure, which it looks them
 * up through the editor by the structure's "id" attribute. Selecting a row asks the editor to show
 * that entry. The list implements the edit-command interface, but every check reports the command
 * as unavailable and every action does nothing; its cut, copy and paste keys are also unbound.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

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

public class RelatedViewer extends JList
  implements EditableTarget, ColorSet {

//---------------------------------------------------------------------

  private LinkedList<String> entries = null;

//---------------------------------------------------------------------

  public RelatedViewer(RelatedContainer container) {

    setBackground(VLIGHT_GRAY);
    setModel(new RelatedListModel());
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setCellRenderer(new RelatedCellRenderer());

    addFocusListener(container);
    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        // Only the final selection is acted on; getMinSelectionIndex gives -1 once the selection
        // is cleared, and that case is skipped.
        if (!event.getValueIsAdjusting()) {
          int selIndex = getMinSelectionIndex();
          if (selIndex >= 0)
            LMFEditor.getEditor().setEntry(entries.get(selIndex));
        }
      }
    });

    // Disable the cut, copy and paste key bindings
    InputMap imap = getInputMap();
    // Mapping each keystroke to "none" overrides the list's default clipboard bindings, both for
    // the menu-shortcut letters and for the dedicated CUT, COPY and PASTE keys.
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none");
    imap.put(KeyStroke.getKeyStroke("CUT"), "none");
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none");
    imap.put(KeyStroke.getKeyStroke("COPY"), "none");
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none");
    imap.put(KeyStroke.getKeyStroke("PASTE"), "none");

  }

//---------------------------------------------------------------------

  public boolean canUndo() { return false ;}
  public void undo() { }
  public boolean canRedo() { return false ;}
  public void redo() { }
  public boolean canCut() { return false ;}
  public void cut() { }
  public boolean canCopy() { return false ;}
  public void copy() { }
  public boolean canPaste() { return false ;}
  public void paste() {}
  public boolean canDelete() { return false ;}
  public void delete() { }

  /**
   * A fresh model is installed every time, which makes the JList read the size again and clears
   * the selection, so no old index points into the new list.
   */
  public void setStruct(LMFStruct struct) {
    if (struct == null) entries = null ;
    else {
      String id = struct.getAttribute("id");
      // If getRelated returns null, the model reports a size of 0 and the list shows empty.
      LinkedList<String> related = LMFEditor.getEditor().getRelated(id);
      entries = related ;
    }
    setModel(new RelatedListModel());
  }

//---------------------------------------------------------------------

  private class RelatedListModel extends AbstractListModel {

    /**
     * Indices outside 0 to size-1, or a null list, yield null rather than an exception.
     */
    public Object getElementAt(int ind) {
      if (entries != null && ind >= 0 && ind < entries.size())
        return entries.get(ind);
      else return null ;
    }

    public int getSize() {
      if (entries == null) return 0 ;
      else return entries.size();
    }

  }

//---------------------------------------------------------------------

  private class RelatedCellRenderer extends DefaultListCellRenderer
    implements ColorSet, FontSet {

    private Border border = BorderFactory.createEmptyBorder(1, 4, 1, 4);

    public Component getListCellRendererComponent(JList list, Object value,
      int ind, boolean isSelected, boolean cellHasFocus) {

      // The text is taken from entries by index instead of from value; entries is non-null here
      // because getSize reports 0 rows when it is null.
      String text = entries.get(ind);

      // Selection color wins; otherwise rows alternate, with rows 0 and 2 light blue and row 1
      // white.
      if (isSelected) setBackground(SEL_COLOR);
      else if (ind % 2 == 0) setBackground(VLIGHT_BLUE);
      else setBackground(Color.white);
      setBorder(border);
      setFont(FontSet.TEXT_NORMAL);
      setText(text);

      return this;
    }

  }

  //---------------------------------------------------------------------
}

//---------------------------------------------------------------------
// End of RelatedViewer.java
//---------------------------------------------------------------------
