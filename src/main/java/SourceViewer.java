/*
 * Read-only, word-wrapping text area for the current entry's source line. It asks the editor to
 * refresh its edit status on every caret move and every new text, so the copy command follows the
 * current selection. The other edit checks report the command as unavailable, and the cut, copy
 * and paste keys are unbound. The surrounding TextContainer listens for its focus.
 */
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class SourceViewer extends JTextArea
  implements EditableTarget, ColorSet, FontSet {

//---------------------------------------------------------------------

  private static final Rectangle topLeft =
    new Rectangle(0, 0, 0, 0);

//---------------------------------------------------------------------

  public SourceViewer(TextContainer container) {

    setFont(TEXT_FIXED);
    setBackground(ECRU);
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    setLineWrap(true);
    setWrapStyleWord(true);
    setEditable(false);
    setCursor(new Cursor(Cursor.TEXT_CURSOR));

    addFocusListener(container);

    InputMap imap = getInputMap();
    // Unbinding the clipboard keys leaves the editor's own copy command as the way to copy
    // selected text.
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none");
    imap.put(KeyStroke.getKeyStroke("CUT"), "none");
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none");
    imap.put(KeyStroke.getKeyStroke("COPY"), "none");
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "none");
    imap.put(KeyStroke.getKeyStroke("PASTE"), "none");

    // A change in the selection also moves the caret, so this listener keeps the editor's copy
    // availability up to date.
    addCaretListener(new CaretListener() {
    	public void caretUpdate(CaretEvent e) {
    		LMFEditor.getEditor().updateEditStatus();
    	}
    });
  }

//---------------------------------------------------------------------

  public void setText(String text) {
    super.setText(text);
    // Changing the text also changes the selection, so the edit status is refreshed here as well.
    LMFEditor.getEditor().updateEditStatus();
    // The scroll is queued so it runs after the events the text change has already queued, such as
    // the new layout.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        scrollRectToVisible(topLeft);
      }
    });
  }

  //---------------------------------------------------------------------
  
  public void reset() {
    // JTextComponent treats null text as empty, so this clears the area.
    setText(null);
  }

  //---------------------------------------------------------------------

  public boolean canUndo() { return false ;}
  public void undo() { }
  public boolean canRedo() { return false ;}
  public void redo() { }
  public boolean canCut() { return false ;}
  /**
   * True only when a non-empty range is selected; copy itself is inherited from JTextComponent.
   */
  public boolean canCopy() {
	 if(getSelectionStart() != getSelectionEnd())  
		return true;
     return false ;
  }
  public boolean canPaste() { return false ;}
  public boolean canDelete() { return false ;}
  
  // Not implemented, because the text is not editable anyhow!
  public void delete() {}

//---------------------------------------------------------------------
}

//---------------------------------------------------------------------
// End of SourceViewer.java
//---------------------------------------------------------------------
