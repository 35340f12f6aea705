package carmen.gui.undo;

import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.Network;
import carmen.gui.networks.NodeWrapper;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo wrapper class that adds an element into a network.
 */
class UndoAddNode extends UndoAddRemove {

    /**
     * The stable version number for serialization.
     */
    private static final long serialVersionUID = 7003732279282105344L;

    /**
     * Creates a new UndoAddNode object to perform undo/redo operations.
     *
     * @param network     The network.
     * @param node        The node to add.
     */
    public UndoAddNode(Network network, NodeWrapper node) {
        // A single node with no links, so addObjects and removeObjects work only on this node.
        super(network, new NodeWrapper[]{node}, null, StringResourceLoader.getUniqueInstance().getBundleMessages().getString("Action.AddNode.Label"));
    }

    /**
     * Undoes this undo/redo operation.
     *
     * @throws CannotUndoException Couldn't undo the definite operation.
     */
    @Override
    public void undo() throws CannotUndoException {
        // Checks.
        super.undo();
        
        // Undo.
        try {
            // Runs after the base check, so an edit that has already been undone is never removed
            // twice.
            removeObjects();
        } catch (Exception e) {
            // Could not undo this node.
            System.err.println(e.getMessage());
            // The cause is printed and then dropped, because CannotUndoException takes no message.
            throw new CannotUndoException();
        }
    }

    /**
     * Redoes this undo/redo operation.
     *
     * @throws CannotRedoException Couldn't redo the definite operation.
     */
    @Override
    public void redo() throws CannotRedoException {
        // Checks.
        super.redo();

        // Redo.
        try {
            addObjects();
        } catch (Exception e) {
            // Could not redo this node.
            System.err.println(e.getMessage());
            // This throw is reached only when adding the node fails, since addObjects ignores link
            // failures.
            throw new CannotRedoException();
        }
    }
}
