import javax.swing.undo.AbstractUndoableEdit;

/**
* An undoable edit of adding nodes.
*/
public class UndoableAdd extends AbstractUndoableEdit {
	/**
	 * Undo removes child from parent; redo reinserts it at childPos.
	 */
	private LMFTreeNode parent, child;
	private DictEntry entry;
	private int childPos;
	
	/**
	* Creates a new add edit.
	*
	* @param parent The parent node
	* @param child The child node to be removed in undo and
	*              added in redo
	* @param childPos The position of child among its siblings
	* @param entry The current dictionary entry
	*/
	public UndoableAdd(LMFTreeNode parent, LMFTreeNode child, 
						int childPos, DictEntry entry) {
		this.parent = parent;
		this.child = child;
		this.entry = entry;
		this.childPos = childPos;
	}
	
	// overrides AbstractUndoableEdit.undo()
	public void undo() {
		// super.undo() throws if this edit cannot be undone now, so it must run before the tree is
		// changed.
		super.undo();
		// to remove child calls LMFEditor method.
		LMFEditor.getEditor().removeTreeNode(parent, child, entry);
	}
	
	// overrides AbstractUndoableEdit.redo()
	public void redo() {
		super.redo();
		// to add child calls LMFEditor method.
		LMFEditor.getEditor().insertTreeNode(parent, 
					child, childPos, entry, null);
	}
	
	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo Add";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo Add";
	}
}
