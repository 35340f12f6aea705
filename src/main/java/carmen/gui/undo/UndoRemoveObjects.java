package carmen.gui.undo;

import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.LinkWrapper;
import carmen.gui.networks.Network;
import carmen.gui.networks.NodeWrapper;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class implement a method to undo delete nodes and links from the graphical editor.
 *
 */
class UndoRemoveObjects extends UndoAddRemove {
	
	/**
	 * Serial Version UID 
	 */
	private static final long serialVersionUID = 2090646342459023872L;
	
	/**
	 * Create a new undoable edit object
	 * @param network Network the objects were removed from
	 * @param removedNodes Removed nodes
	 * @param removedLinks Removed links
	 */
	public UndoRemoveObjects(Network network, NodeWrapper[] removedNodes, LinkWrapper[] removedLinks) {
		super(network, removedNodes, removedLinks, StringResourceLoader.getUniqueInstance().getBundleMessages().getString("Action.RemoveObjects.Label"));
	}	

	/**
	 * Undoes the operation: objects that has been removed will be added again.
	 * @throws CannotUndoException if the operation is incomplete (canUndo() returns false)
	 */
	public void undo() throws CannotUndoException {
		// The state check runs before the network changes, so an undo that is not allowed leaves
		// the removed objects out.
		super.undo();
		
		try {
			// Undoing a delete restores the stored nodes and links, with the inverse of the
			// pasting edit's direction.
			this.addObjects();
		} catch (Exception e) {
			// The message is printed only to stderr, and the exception thrown in its place carries
			// no cause.
			System.err.println(e.getMessage());
			throw new CannotUndoException();
		}
	}

	/**
	 * Redoes the operation: objects that has been removed will be removed again.
	 * @throws CannotRedoException if the operation is incomplete (canRedo() returns false)
	 */
	public void redo() throws CannotRedoException {
		super.redo();
		
		try {
			// Redo deletes the same stored objects again.
			this.removeObjects();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			throw new CannotRedoException();
		}
	}	
}
