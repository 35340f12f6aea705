package carmen.gui.undo;

import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.Network;
import carmen.gui.networks.NetworkProperties;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo wrapper class that changes NetworkProperties values.
 */
class UndoChangeNetworkProperties extends AbstractUndoableEdit {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 4855174815567634432L;
	/**
	 * The presentation name of this undo/redo operation.
	 */
	private String presentationName = null;
	/**
	 * The network.
	 */
	private Network network = null;
	/**
	 * The before properties.
	 */
	private NetworkProperties beforeProperties = null;
	/**
	 * The after properties.
	 */
	private NetworkProperties afterProperties = null;

	/**
	 * Creates a new UndoChangeNetworkProperties object to perform undo/redo
	 * operations.
	 *
	 * @param newNetwork
	 *            The network.
	 * @param newBeforeProperties
	 *            The before properties.
	 * @param newAfterProperties
	 *            The after properties.
	 */
	public UndoChangeNetworkProperties(Network newNetwork, NetworkProperties newBeforeProperties, NetworkProperties newAfterProperties) {
		// Prepares the wrapper.
		presentationName = StringResourceLoader.getUniqueInstance().getBundleMessages().getString("Action.NetworkProperties.Label");
		// The properties objects are stored as given, so the caller must not change them after
		// recording the edit.
		this.network = newNetwork;
		this.beforeProperties = newBeforeProperties;
		this.afterProperties = newAfterProperties;
	}

	/**
	 * Undoes or redoes this undo/redo operation.
	 *
	 * @param undoOperation
	 *            If true, it's an undo operation. Otherwise, it's a redo
	 *            operation.
	 * @throws CannotUndoException
	 *             Couldn't undo the definite operation.
	 */
	private void undoRedo(boolean undoOperation) throws CannotUndoException {
		// super.undo or super.redo runs before the properties are set, so they are only applied
		// when the state check passes.
		if (undoOperation == true) {
			// Undoes this operation.
			super.undo();
			// This is not inside a try block, so any runtime exception from setProperties passes
			// through unchanged.
			network.setProperties(beforeProperties);
		} else {
			// Redoes this operation.
			super.redo();
			network.setProperties(afterProperties);
		}
	}

	/**
	 * Undoes this undo/redo operation.
	 *
	 * @throws CannotUndoException
	 *             Couldn't undo the definite operation.
	 */
	@Override
	public void undo() throws CannotUndoException {
		// undoRedo is declared with CannotUndoException, but the redo branch can still throw
		// CannotRedoException, since both are unchecked.
		undoRedo(true);
	}

	/**
	 * Redoes this undo/redo operation.
	 *
	 * @throws CannotRedoException
	 *             Couldn't redo the definite operation.
	 */
	@Override
	public void redo() throws CannotRedoException {
		undoRedo(false);
	}

	/**
	 * Returns the presentation name of this undo/redo operation.
	 *
	 * @return The name of this undo/redo operation.
	 */
	@Override
	public String getUndoPresentationName() {
		// The name is looked up once in the constructor, so changing the locale later does not
		// update it.
		return presentationName;
	}

	/**
	 * Returns the presentation name of this undo/redo operation.
	 *
	 * @return The name of this undo/redo operation.
	 */
	@Override
	public String getRedoPresentationName() {
		return presentationName;
	}
}
