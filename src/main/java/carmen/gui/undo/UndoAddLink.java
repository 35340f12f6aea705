package carmen.gui.undo;

import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.LinkWrapper;
import carmen.gui.networks.Network;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo wrapper class that adds a link into a network.
 */
class UndoAddLink extends UndoAddRemove {

    /**
     * The stable version number for serialization.
     */
    private static final long serialVersionUID = 1230486615885183744L;

    /**
     * Creates a new UndoAddLink object to perform undo/redo operations.
     *
     * @param network     The network.
     * @param link        The link to add.
     */
    public UndoAddLink(Network network, LinkWrapper link) {
        // A single link with no nodes, so addObjects and removeObjects skip the node loop and work
        // only on this link.
        super(network, null, new LinkWrapper[]{link}, StringResourceLoader.getUniqueInstance().getBundleMessages().getString("Action.AddLink.Label"));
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
            // The base undo runs first and throws CannotUndoException if the edit is not in an
            // undoable state, so the link is only removed when the state is valid.
            removeObjects();
        } catch (Exception e) {
            // Could not undo this link.
            System.err.println(e.getMessage());
            // The message goes to the error stream only, and the exception thrown carries no
            // cause.
            throw new CannotUndoException();
        }
    }

    /**
     * Redoes this undo/redo operation.
     * @throws CannotRedoException Couldn't redo the definite operation.
     */
    @Override
    public void redo() throws CannotRedoException {
        // Checks.
        super.redo();

        // Redo.
        try {
            // Only node failures make addObjects throw, so a failed link add is silently ignored
            // here.
            addObjects();
        } catch (Exception e) {
            // Could not redo this link.
            System.err.println(e.getMessage());
            throw new CannotRedoException();
        }
    }
}
