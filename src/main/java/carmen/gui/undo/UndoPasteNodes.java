package carmen.gui.undo;

import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.LinkWrapper;
import carmen.gui.networks.Network;
import carmen.gui.networks.NodeWrapper;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class implements undo a paste operation over a network in a graphical model
 *
 */
class UndoPasteNodes extends UndoAddRemove {
	
	/**
	 * Serial version UID 
	 */
	private static final long serialVersionUID = 2472397940921353216L;
	
	/**
	 * Creates a new undoable edit object.
	 * @param network Host network of copied nodes
	 * @param pastedNodes Pasted copies of the nodes
	 * @param pastedLinks Pasted copies of the links
	 */
	public UndoPasteNodes(Network network, NodeWrapper[] pastedNodes, LinkWrapper[] pastedLinks) {
		super(network, pastedNodes, pastedLinks, StringResourceLoader.getUniqueInstance().getBundleMessages().getString("Action.PasteObjects.Label"));
	}
	
	/**
	 * Undoes the operation.
	 * @throws CannotUndoException if the operation is incomplete (canUndo() returns false)
	 */
	public void undo() throws CannotUndoException {
		// The state check comes first, so an undo that is not allowed throws before any pasted
		// object is removed.
		super.undo();
		
		try {
			// Undoing a paste takes the pasted objects out of the network again; any failure is
			// logged and reported as CannotUndoException.
			this.removeObjects();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			throw new CannotUndoException();
		}
	}
	
	/**
	 * Redoes the operation.
	 * @throws CannotRedoException if the operation is incomplete (canRedo() returns false)
	 */
	public void redo() throws CannotRedoException {
		super.redo();
		
		try {
			// Redo puts the same pasted objects back into the network.
			this.addObjects();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			throw new CannotRedoException();
		}
	}
}
