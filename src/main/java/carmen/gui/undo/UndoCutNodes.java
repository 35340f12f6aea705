package carmen.gui.undo;

import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.LinkWrapper;
import carmen.gui.networks.Network;
import carmen.gui.networks.NodeWrapper;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo wrapper class that removes a list of elements from a network.
 */
class UndoCutNodes extends UndoAddRemove {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 5108108969194979328L;

	/**
	 * Creates a new UndoCutNodes object to perform undo/redo operations.
	 *
	 * @param network
	 *            The network.
	 * @param nodes
	 *            The nodes to cut.
	 * @param links
	 *            The links to cut.
	 */
	public UndoCutNodes(Network network, NodeWrapper[] nodes, LinkWrapper[] links) {
		// A cut is the opposite of an add, so undo re-adds the objects and redo removes them
		// again.
		super(network, nodes, links, StringResourceLoader.getUniqueInstance().getBundleMessages().getString("Action.CutObjects.Label"));
	}

	/**
	 * Undoes this undo/redo operation.
	 *
	 * @throws CannotUndoException
	 *             Couldn't undo the definite operation.
	 */
	@Override
	public void undo() throws CannotUndoException {
		// Checks.
		super.undo();

		// Undo.
		try {
			// Re-adding puts nodes in before links, so each restored link can find its end nodes.
			addObjects();
		} catch (Exception e) {
			// Could not undo the cut.
			System.err.println(e.getMessage());
			// This is reached only when re-adding a node fails, since failed link adds are
			// ignored.
			throw new CannotUndoException();
		}
	}

	/**
	 * Redoes this undo/redo operation.
	 *
	 * @throws CannotRedoException
	 *             Couldn't redo the definite operation.
	 */
	@Override
	public void redo() throws CannotRedoException {
		// Checks.
		super.redo();

		// Redo.
		try {
			// Removing takes links out before nodes, and the first exception stops what is left.
			removeObjects();
		} catch (Exception e) {
			// Could not redo the cut.
			System.err.println(e.getMessage());
			throw new CannotRedoException();
		}
	}
}
