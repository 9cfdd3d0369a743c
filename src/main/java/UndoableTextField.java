import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
* An undoable text field.
*/
public class UndoableTextField extends JTextField 
							implements EditableTarget {
	private UndoManager undoManager;
	private boolean isSettingText;
	
	/**
	* Creates an undoable text field and enables undo.
	*/
	public UndoableTextField() {
		enableUndo();
	}

	/**
	* Enables the field to undo actions.
	*/
	public void enableUndo() {
		// A second call returns here, so the listeners below are never registered twice.
		if (undoManager != null)
			return;
		undoManager = new UndoManager();
		// catch undoable edits
		Document doc = this.getDocument();
		doc.addUndoableEditListener(
			new UndoableEditListener() {
				public void undoableEditHappened(
							UndoableEditEvent event) {
					UndoableEdit uEdit = event.getEdit();
					// Swing fires document edits synchronously inside setText, so the flag is
					// still set here. Those edits are killed and never recorded, so undo cannot
					// revert text loaded by the program.
					if (isSettingText) {
						// ignore setting text.
						uEdit.die();
						return;
					}
					// add to undo manager.
					if (!hasFocus())
						requestFocus();
					undoManager.addEdit(uEdit);
					// Edit and caret changes both alter what undo, cut, copy and delete can do, so
					// the editor refreshes its state after each.
					LMFEditor.getEditor().updateEditStatus();
				} // end method.
			} // end listener.
		);
		// add a caret listener to the text field.
		addCaretListener(
			new CaretListener() {
				public void caretUpdate(CaretEvent event) {
					LMFEditor.getEditor().updateEditStatus();
				}
			}
		);
		// add a focus listener to the text field.
		addFocusListener(
			new FocusListener() {
				public void focusGained(FocusEvent event) {
					// tells editor it's the command target.
					LMFEditor.getEditor().setCommandTarget(
										UndoableTextField.this);
				}

				public void focusLost(FocusEvent event) {
					// A temporary loss, such as an opened menu, keeps the undo edits and the command target.
					if (event.isTemporary())
						return;
					// clears undo manager.
					undoManager.discardAllEdits();
					// tells editor it's not the command target.
					LMFEditor.getEditor().setCommandTarget(null);
				}
			}
		);
	}
	
	// sets a new text to this field.
	public void setText(String text) {
		// The flag wraps super.setText so the undo listener sees it for both the remove and the
		// insert it triggers.
		isSettingText = true;
		super.setText(text);
		isSettingText = false;
	}
	
	// if the edit can be undone
	public boolean canUndo() {
		// undoManager is never null here, because the constructor always calls enableUndo.
		return undoManager.canUndo();
	}

	// undoes the last edit.
	public void undo() {
		undoManager.undo();
	}

	// if the edit can be redone.
	public boolean canRedo() {
		return undoManager.canRedo();
	}

	// redoes the last edit.
	public void redo() {
		undoManager.redo();
	}

	// if can be cut
	public boolean canCut() {
		return isTextSelected();
	}
	
	// cut selection to clipboard.
	public void cut() {
		super.cut();
	}

	// if can be copied.
	public boolean canCopy() {
		return isTextSelected();
	}

	// copy selection to clipboard.
	public void copy() {
		super.copy();
	}

	// if has clipboard contents.
	public boolean canPaste() {
		Clipboard clipboard = 
			Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(this);
		// Pasting is offered only when the clipboard holds plain string content.
		return contents != null
			&& contents.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	// paste clipboard contents into the field.
	public void paste() {
		super.paste();
	}
	
	// if can be deleted.
	public boolean canDelete() {
		return isTextSelected();
	}

	// delete selection.
	public void delete() {
		// Replacing through the document records the deletion as an undoable edit.
		replaceSelection("");
	}

	// whether has selected text.
	public boolean isTextSelected() {
		if (getSelectionStart() != getSelectionEnd())
			return true;
		return false;
	}
	
	// gets the undo presentation name.
	public String getUndoPresentationName() {
		return "Undo";
	}
	
	// gets the redo presentation name.
	public String getRedoPresentationName() {
		return "Redo";
	}
	
	// discards all edits.
	public void discardAllEdits() {
		undoManager.discardAllEdits();
	}
}
