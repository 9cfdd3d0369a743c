import java.util.LinkedList;

import javax.swing.undo.AbstractUndoableEdit;

/**
* An undoable edit of deleting a node and all its children.
*/
public class UndoableDelete extends AbstractUndoableEdit {
	private LMFTreeNode parent, child;
	private DictEntry entry;
	private LinkedList<String> related;
	private int childPos;
	
	/**
	* Creates a new delete edit.
	*
	* @param child The node to be deleted
	* @param entry The current dictionary entry
	*/
	public UndoableDelete(LMFTreeNode child, DictEntry entry) {
		this.child = child;
		this.entry = entry;
		// A node with no parent is recorded with a null parent and position -1, the same pair
		// UndoableNewLexicalEntry passes on insertion.
		if (child.getParent() == null) {
			parent = null;
			childPos = -1;
		} else {
			parent = (LMFTreeNode)child.getParent();
			// getIndex is only meaningful while child is still attached, so build this edit before
			// the node is removed.
			childPos = parent.getIndex(child);
		}
		// Related items are read now and handed back when undo reinserts the node.
		related = LMFEditor.getEditor().getRelatedItems(entry.struct);
	}
	
	// overrides AbstractUndoableEdit.undo()
	public void undo() {
		super.undo();
		// to add a child calls LMFEditor method.
		LMFEditor.getEditor().insertTreeNode(parent, 
				child, childPos, entry, related);
	}
	
	// overrides AbstractUndoableEdit.redo()
	public void redo() {
		super.redo();
		// to remove a child calls LMFEditor method.
		LMFEditor.getEditor().removeTreeNode(parent, child, entry);
	}
	
	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo Delete";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo Delete";
	}
}
