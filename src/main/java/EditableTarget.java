/**
 * Lets the editor route undo, redo, cut, copy, paste and delete to the focused component, pairing
 * each action with a query reporting whether it is available.
 */
public interface EditableTarget {
    
    // undo/redo
    public boolean canUndo();
    public void undo();
    
    public boolean canRedo();
    public void redo();
    
    // cut/copy/paste
    public boolean canCut();
    public void cut();

    public boolean canCopy();
    public void copy();

    public boolean canPaste();
    public void paste();

	public boolean canDelete();
	public void delete();
    
}
