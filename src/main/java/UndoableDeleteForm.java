import java.util.LinkedList;

import javax.swing.undo.AbstractUndoableEdit;

/**
* An undoable edit of deleting a form representation node and 
* all its children.
*/
public class UndoableDeleteForm extends AbstractUndoableEdit {
	private DictEntry entry;
	private LMFStruct formStruct;
	private LinkedList<String> related;
	private int formStructPos;
	
	/**
	* Creates a new delete form edit.
	*
	* @param entry The current dictionary entry
	* @param formStruct The form representation to be deleted
	* @param formStructPos The position of form representation
	*/
	public UndoableDeleteForm(DictEntry entry, LMFStruct formStruct,
										int formStructPos) {
		this.entry = entry;
		this.formStruct = formStruct;
		this.formStructPos = formStructPos;
		// Related items are read from entry.struct at construction and passed back when undo
		// reinserts the form.
		related = LMFEditor.getEditor().getRelatedItems(entry.struct);
	}
	
	// overrides AbstractUndoableEdit.undo()
	public void undo() {
		super.undo();
		// to add a form calls LMFEditor method.
		LMFEditor.getEditor().insertForm(entry, formStruct, formStructPos, related);
	}
	
	// overrides AbstractUndoableEdit.redo()
	public void redo() {
		super.redo();
		// to remove a form calls LMFEditor method.
		LMFEditor.getEditor().removeForm(entry, formStruct, formStructPos);
	}
	
	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo Delete Form Representation";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo Delete Form Representation";
	}
}
