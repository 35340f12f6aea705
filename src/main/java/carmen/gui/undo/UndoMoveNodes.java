package carmen.gui.undo;

import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.NodeWrapper;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class store movements of a set of nodes in a graphical editor to undo it
 *
 */
class UndoMoveNodes extends AbstractUndoableEdit {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 3424423970441743872L;
	
	/**
	 * Presentation Name
	 */
	private String presentationName = null;
	
	/**
	 * Nodes that has been moved
	 */
	private MovedNodeInfo[] nodes = null;
	
	/**
	 * Creates a new undoable edit object. 
	 * @param newNodes Moved nodes that will be saved to undo/redo action in the future.
	 */
	public UndoMoveNodes (MovedNodeInfo[] newNodes) {
		// The label is read once here, so a locale change later does not alter the text shown for
		// this edit.
		this.presentationName = StringResourceLoader.getUniqueInstance().getBundleMessages().getString("Action.MoveNodes.Label");
		this.nodes = newNodes;
	}
		
	/**
	 * Makes the undo or redo action.
	 * @param undoOperation If true, then the operation will be undone; otherwise, redone.
	 * @throws CannotUndoException if the operation is incomplete (canUndo() or canRedo() returns false)
	 */
	private void undoRedo(boolean undoOperation) throws CannotUndoException {
		int sign;
		
		if (undoOperation) {
			// Calling super first lets AbstractUndoableEdit check and flip its state, so a second
			// undo in a row throws before any node moves.
			super.undo();
			sign = -1;
		}
		else {
			super.redo();
			sign = 1;
		}
		
		// Each stored offset is the move from the old position to the new one; redo adds it and
		// undo subtracts it. Example: a node moved from x=100 to x=130 stores 30, so undo gives
		// 100 and redo gives 130 again.
		for (MovedNodeInfo node : this.nodes) {
			NodeWrapper nodeWrapper = node.getNodeWrapper();
			
			// The offset is applied to the current position, so the result is correct only if
			// nothing else moved the node since this edit ran.
			nodeWrapper.setX(nodeWrapper.getX() + sign * node.getDiffPosition().getX());
			nodeWrapper.setY(nodeWrapper.getY() + sign * node.getDiffPosition().getY());
		}
	}
	
	/**
	 * Undoes the operation. All nodes back to their original position.
	 * @throws CannotUndoException if the operation is incomplete (canUndo() returns false)
	 */
	public void undo() throws CannotUndoException {
		undoRedo(true);	
	}
	
	/**
	 * Redoes the operation. All nodes move again to the position 
	 * where they was before the previous undo operation.
	 * @throws CannotRedoException if the operation is incomplete (canRedo() returns false)
	 */
	public void redo() throws CannotRedoException {
		undoRedo(false);
	}
 
	/**
	 * Gets the presentationName as it is presented by the undo command (perhaps in a menu).
	 * @return The presentationName as it is presented by the undo command (perhaps in a menu).
	 */
	public String getUndoPresentationName() {
		// Undo and redo use the same label, rather than the default text built by
		// AbstractUndoableEdit.
		return this.presentationName;	
	}

	/**
	 * Gets the presentationName as it is presented by the redo command (perhaps in a menu).
	 * @return The presentationName as it is presented by the redo command (perhaps in a menu).
	 */
	public String getRedoPresentationName() {
		return this.presentationName;
	}
}
