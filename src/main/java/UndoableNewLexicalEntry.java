import javax.swing.undo.AbstractUndoableEdit;

/**
* An undoable edit of adding new lexical entry.
*/
public class UndoableNewLexicalEntry extends AbstractUndoableEdit {
	private LMFTreeNode newNode;
	private DictEntry entry;
	
	/**
	* Creates a new add lexical entry.
	*
	* @param newNode The new lexical entry node
	* @param entry The current dictionary entry
	*/
	public UndoableNewLexicalEntry(LMFTreeNode newNode, DictEntry entry) {
		this.newNode = newNode;
		this.entry = entry;
	}
	
	// overrides AbstractUndoableEdit.undo()
	public void undo() {
		super.undo();
		// remove the entry calls LMFEditor method.
		LMFEditor.getEditor().removeTreeNode(null, newNode, null);
	}
	
	// overrides AbstractUndoableEdit.redo()
	public void redo() {
		super.redo();
		// insert the entry calls LMFEditor method.
		LMFEditor.getEditor().insertTreeNode(null, newNode, -1, entry, null);
	}
	
	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo New Lexical Entry";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo New Lexical Entry";
	}
}
