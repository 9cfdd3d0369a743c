import javax.swing.undo.AbstractUndoableEdit;

/**
* An undoable edit of removing attributes.
*/
public class UndoableRemoveAttribute extends AbstractUndoableEdit {
	private LMFAttribute attribute;
	private LMFTreeNode node;
	private DictEntry entry;
	private int attributePos;
	
	/**
	* Creates a new remove attribute edit.
	*
	* @param attribute The attribute to be removed
	* @param node The node the attribute is removed from
	* @param entry the current dictionary entry
	*/
	public UndoableRemoveAttribute(LMFAttribute attribute, 
				LMFTreeNode node, DictEntry entry) {
		this.attribute = attribute;
		this.node = node;
		this.entry = entry;
		// The index is taken while the attribute is still in the list, so undo restores it to its
		// former slot. This requires a non-null attributes list; an attribute not in the list
		// gives -1.
		attributePos = node.getStructure().attributes.indexOf(attribute);
	}
	
	// overrides AbstractUndoableEdit.undo()
	public void undo() {
		super.undo();
		// to add attribute calls LMFEditor method.
		LMFEditor.getEditor().insertAttribute(attribute, 
						node, attributePos, entry);
	}
	
	// overrides AbstractUndoableEdit.redo()
	public void redo() {
		super.redo();
		// to remove attribute calls LMFEditor method.
		LMFEditor.getEditor().removeAttribute(attribute, node, entry);
	}

	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo Remove Attribute";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo Remove Attribute";
	}
}
