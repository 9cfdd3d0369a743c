import javax.swing.undo.AbstractUndoableEdit;

/**
* An undoable edit of modifying.
*/
public class UndoableModify extends AbstractUndoableEdit {
	private LMFStruct structure;
	private LMFAttribute attribute;
	private DictEntry entry;
	private String oldValue, newValue;
	private boolean editValue;
	
	/**
	* Creates a new edit.
	*
	* @param structure The modified structure
	* @param attribute The modified attribute
	* @param oldValue The old value to be restored in undo
	* @param newValue The new value
	* @param editValue Whether to modify value or att
	* @param entry The current dictionary entry
	*/
	public UndoableModify(LMFStruct structure, LMFAttribute attribute, 
			String oldValue, String newValue, boolean editValue, 
			DictEntry entry) {
		this.structure = structure;
		this.entry = entry;
		this.attribute = attribute;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.editValue = editValue;
	}
	
	// overrides AbstractUndoableEdit.undo()
	public void undo() {
		// Undo and redo call the same editor method with the two values swapped. Undo passes
		// newValue then oldValue, and redo passes oldValue then newValue. editValue, which selects
		// value or att, is passed unchanged both ways.
		super.undo();
		// to undo modify calls LMFEditor method.
		LMFEditor.getEditor().undoableModifyHappened(structure, 
				attribute, newValue, oldValue, editValue, entry);
	}
	
	// overrides AbstractUndoableEdit.redo()
	public void redo() {
		super.redo();
		// to redo modify calls LMFEditor method.
		LMFEditor.getEditor().undoableModifyHappened(structure, 
				attribute, oldValue, newValue, editValue, entry);
	}
	
	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo Modify";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo Modify";
	}
}
