/**
* An undoable edit of adding features.
*/
public class UndoableAddNewFeature extends UndoableAdd {
	/**
	* Creates a new add feature edit.
	*
	* @param parent The parent node
	* @param child The node to be added
	* @param childPos The position of child among its siblings
	* @param entry The current dictionary entry
	*/
	public UndoableAddNewFeature(LMFTreeNode parent, LMFTreeNode child, 
					int childPos, DictEntry entry) {
		// Undo and redo are those of UndoableAdd; only the presentation names differ.
		super(parent, child, childPos, entry);
	}
	
	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo Add New Feature";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo Add New Feature";
	}
}
