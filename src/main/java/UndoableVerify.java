import javax.swing.undo.AbstractUndoableEdit;

/**
* An undoable edit of verifying.
*/
public class UndoableVerify extends AbstractUndoableEdit {
	/**
	 * Undo and redo set struct.status directly and then notify the editor with the from and to
	 * statuses in that order.
	 */
	private LMFStruct struct;
	private LMFStruct srcFeature;
	private LMFStruct statusFeature;
	private DictEntry entry;
	private int oldStatus, newStatus;
	
	/**
	* Creates a new verify edit.
	*
	* @param struct The modified structure
	* @param oldStatus The old status to be restored in undo
	* @param newStatus The new status
	* @param srcFeature The source feature
	* @param statusFeature The status feature
	* @param entry The current dictionary entry
	*/
	public UndoableVerify(LMFStruct struct, int oldStatus, int newStatus,
						LMFStruct srcFeature, LMFStruct statusFeature, DictEntry entry) {
		this.struct = struct;
		this.srcFeature = srcFeature;
		this.statusFeature = statusFeature;
		this.entry = entry;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
	}
	
	// overrides AbstractUndoableEdit.undo()
	public void undo() {
		super.undo();
		// to undo verify calls LMFEditor method.
		struct.status = oldStatus;
		LMFEditor.getEditor().undoableVerifyHappened(struct, newStatus,
						oldStatus, srcFeature, statusFeature, entry);
	}
	
	// overrides AbstractUndoableEdit.redo()
	public void redo() {
		super.redo();
		// to redo verify calls LMFEditor method.
		struct.status = newStatus;
		// Mirror of undo: the status is set to newStatus first, then the editor gets oldStatus
		// then newStatus.
		LMFEditor.getEditor().undoableVerifyHappened(struct, oldStatus,
						newStatus, srcFeature, statusFeature, entry);
	}
	
	// overrides AbstractUndoableEdit.getUndoPresentationName()
	public String getUndoPresentationName() {
		return "Undo Verify";
	}
	
	// overrides AbstractUndoableEdit.getRedoPresentationName()
	public String getRedoPresentationName() {
		return "Redo Verify";
	}
}
