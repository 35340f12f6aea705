package carmen.gui.undo;

import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.NodeProperties;
import carmen.gui.networks.NodeWrapper;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo wrapper class that changes NodeProperties values.
 */
class UndoChangeNodeProperties extends AbstractUndoableEdit {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 4789042959021876224L;
	/**
	 * The presentation name of this undo/redo operation.
	 */
	private String presentationName = null;
	/**
	 * The node wrapper.
	 */
	private NodeWrapper nodeWrapper = null;
	/**
	 * The before properties.
	 */
	private NodeProperties beforeProperties = null;
	/**
	 * The after properties.
	 */
	private NodeProperties afterProperties = null;

	/**
	 * Creates a new UndoChangeNodeProperties object to perform undo/redo
	 * operations.
	 *
	 * @param newNodeWrapper
	 *            The node wrapper.
	 * @param newBeforeProperties
	 *            The before properties.
	 * @param newAfterProperties
	 *            The after properties.
	 */
	public UndoChangeNodeProperties(NodeWrapper newNodeWrapper, NodeProperties newBeforeProperties, NodeProperties newAfterProperties) {
		// Prepares the wrapper.
		presentationName = StringResourceLoader.getUniqueInstance().getBundleMessages().getString("Action.NodeProperties.Label");
		// The node and both properties objects are stored as given, so whatever they refer to when
		// undo or redo runs is what gets applied.
		this.nodeWrapper = newNodeWrapper;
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
		// The base state check runs first in each branch, and it throws before any properties are
		// set.
		if (undoOperation == true) {
			// Undoes this operation.
			super.undo();

			// Any failure in setProperties is printed and then turned into CannotUndoException,
			// and its cause is lost.
			try {
				nodeWrapper.setProperties(beforeProperties);
			} catch (Exception e) {
				// Could not undo this node.
				System.err.println(e.getMessage());
				throw new CannotUndoException();
			}
		} else {
			// Redoes this operation.
			super.redo();

			// The redo branch throws CannotRedoException, even though this method declares only
			// CannotUndoException, since both are unchecked.
			try {
				nodeWrapper.setProperties(afterProperties);
			} catch (Exception e) {
				// Could not redo this node.
				System.err.println(e.getMessage());
				throw new CannotRedoException();
			}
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
		// Undo applies the properties from before the edit.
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
		// Redo applies the properties from after the edit.
		undoRedo(false);
	}

	/**
	 * Returns the presentation name of this undo/redo operation.
	 *
	 * @return The name of this undo/redo operation.
	 */
	@Override
	public String getUndoPresentationName() {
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
