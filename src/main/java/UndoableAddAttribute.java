import javax.swing.undo.AbstractUndoableEdit;

/**
* An undoable edit of adding attributes.
*/
public class UndoableAddAttribute extends AbstractUndoableEdit {
	private LMFAttribute attribute;
	private LMFTreeNode node;
	private DictEntry entry;
	private int attributePos;
	
	/**
	* Creates a new add attribute edit.
	*
	* @param attribute The new added attribute
	* @param node The node the attribute is added to
	* @param entry The current dictionary entry
	*/
	public UndoableAddAttribute(LMFAttribute attribute, 
					LMFTreeNode node, DictEntry entry) {
		// The node must carry a structure, or this throws.
		LMFStruct struct = node.getStructure();
		this.attribute = attribute;
		this.node = node;
		this.entry = entry;
		// The recorded position is the attribute count at construction: 0 for a null list, 3 for
		// three attributes. Redo reinserts there, which is the end slot only if this edit is built
		// before the attribute joins the list.
		if (struct.attributes == null)
			attributePos = 0;
		else
			attributePos = struct.attributes.size();
	}
	
	// overrides AbstractUndoableEdit.undo()
	public void undo() {
		super.undo();
		// calls LMFEditor method to remove.
		LMFEditor.getEditor().removeAttribute(attribute, node, entry);
	}
	
	// overrides AbstractUndoableEdit.redo()
	public void redo() {
		super.redo();
		// calls LMFEditor method to add.
		LMFEditor.getEditor().insertAttribute(attribute, 
							node, attributePos, entry);
	}
	
	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo Add Attribute";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo Add Attribute";
	}
}
