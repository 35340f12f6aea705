package carmen.gui.undo;

import carmen.gui.networks.LinkWrapper;
import carmen.gui.networks.Network;
import carmen.gui.networks.NetworkProperties;
import carmen.gui.networks.NodeProperties;
import carmen.gui.networks.NodeWrapper;

import java.util.HashSet;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * The wrapper of an undo/redo manager. Works as a different context to save
 * edition information of the GUI environment.
 */
public class UndoManagerWrapper {

	/**
	 * The undo/redo manager.
	 */
	private UndoManager undoManager = null;

	/**
	 * The undo/redo manager info.
	 */
	private UndoManagerInfo undoManagerInfo = null;

	/**
	 * The list of edition listeners.
	 */
	private HashSet<EditionListener> editionListeners = new HashSet<EditionListener>();

	/**
	 * Creates a new UndoManagerWrapper object.
	 */
	public UndoManagerWrapper() {
		// One manager is shared for the lifetime of this wrapper, and the info object wraps the
		// same instance, so it always shows the current stack.
		undoManager = new UndoManager();
		undoManagerInfo = new UndoManagerInfo(undoManager);
	}

	/**
	 * Returns the undo/redo manager information.
	 *
	 * @return the undo/redo manager information.
	 */
	public UndoManagerInfo getUndoManagerInfo() {
		return undoManagerInfo;
	}

	/**
	 * Adds an edition listener.
	 *
	 * @param listener
	 *            The edition listener.
	 */
	public void addEditionListener(EditionListener listener) {
		// The listeners are kept in a HashSet, so adding the same listener twice has no effect,
		// and the order of notification is not fixed.
		editionListeners.add(listener);
	}

	/**
	 * Notifies that edition has been performed.
	 */
	private void notifyEditionPerformed() {
		for (EditionListener listener : editionListeners) {
			// Every listener receives the same info object, not a copy taken at this moment.
			listener.editionPerformed(undoManagerInfo);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// RECORDS THE EDITION INFORMATION.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Adds an edition from move objects operation performed by the user on the
	 * gui.
	 *
	 * @param nodes
	 *            The list of moved nodes.
	 */
	public void addEditMoveNodes(MovedNodeInfo[] nodes) {
		// Adds the edition into the stack.
		undoManager.addEdit(new UndoMoveNodes(nodes));
		// The edit is recorded only, not performed, so the caller must already have moved the
		// nodes.
		notifyEditionPerformed();
	}

	/**
	 * Adds an edition from change network properties operation performed by the
	 * user on the gui.
	 *
	 * @param network
	 *            The network.
	 * @param beforeProperties
	 *            The before properties.
	 * @param afterProperties
	 *            The after properties.
	 */
	public void addEditChangeNetworkProperties(Network network, NetworkProperties beforeProperties, NetworkProperties afterProperties) {
		// Adds the edition into the stack.
		undoManager.addEdit(new UndoChangeNetworkProperties(network, beforeProperties, afterProperties));
		notifyEditionPerformed();
	}

	/**
	 * Adds an edition from change node properties operation performed by the
	 * user on the gui.
	 *
	 * @param nodeWrapper
	 *            The edited node.
	 * @param beforeProperties
	 *            The before properties.
	 * @param afterProperties
	 *            The after properties.
	 */
	public void addEditChangeNodeProperties(NodeWrapper nodeWrapper, NodeProperties beforeProperties, NodeProperties afterProperties) {
		// Adds the edition into the stack.
		undoManager.addEdit(new UndoChangeNodeProperties(nodeWrapper, beforeProperties, afterProperties));
		notifyEditionPerformed();
	}

	/**
	 * Adds an edition from remove object operation performed by the user on the
	 * gui.
	 *
	 * @param network
	 *            The network.
	 * @param nodes
	 *            The nodes to remove.
	 * @param links
	 *            The links to remove.
	 */
	public void addEditRemoveObjects(Network network, NodeWrapper[] nodes, LinkWrapper[] links) {
		// Adds the edition into the stack.
		undoManager.addEdit(new UndoRemoveObjects(network, nodes, links));
		// The caller must already have removed the objects, because this only records the edit.
		notifyEditionPerformed();
	}

	/**
	 * Adds an edition from cut object operation performed by the user on the
	 * gui.
	 *
	 * @param network
	 *            The network.
	 * @param nodes
	 *            The nodes to cut.
	 * @param links
	 *            The links to cut.
	 */
	public void addEditCutNodes(Network network, NodeWrapper[] nodes, LinkWrapper[] links) {
		// Adds the edition into the stack.
		undoManager.addEdit(new UndoCutNodes(network, nodes, links));
		notifyEditionPerformed();
	}

	/**
	 * Adds an edition from paste object operation performed by the user on the
	 * gui.
	 *
	 * @param network
	 *            The network.
	 * @param nodes
	 *            The nodes to paste.
	 * @param links
	 *            The links to paste.
	 */
	public void addEditPasteNodes(Network network, NodeWrapper[] nodes, LinkWrapper[] links) {
		// Adds the edition into the stack.
		undoManager.addEdit(new UndoPasteNodes(network, nodes, links));
		notifyEditionPerformed();
	}

	/**
	 * Adds an edition from add node operation performed by the user on the gui.
	 *
	 * @param network
	 *            The network.
	 * @param node
	 *            The node to add.
	 */
	public void addEditAddNode(Network network, NodeWrapper node) {
		// Adds the edition into the stack.
		undoManager.addEdit(new UndoAddNode(network, node));
		// The node must already be in the network, since undo removes it and redo adds it back.
		notifyEditionPerformed();
	}

	/**
	 * Adds an edition from add link operation performed by the user on the gui.
	 *
	 * @param network
	 *            The network.
	 * @param link
	 *            The link to add.
	 */
	public void addEditAddLink(Network network, LinkWrapper link) {
		// Adds the edition into the stack.
		undoManager.addEdit(new UndoAddLink(network, link));
		notifyEditionPerformed();
	}

	// ---------------------------------------------------------------------------------------------
	// UNDO AND REDO OPERATIONS.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Undoes the last edition in the manager.
	 *
	 * @throws CannotUndoException
	 *             Can't undo a certain edition.
	 */
	public void undo() throws CannotUndoException {
		// UndoManager.undo throws CannotUndoException when there is nothing to undo, and then
		// listeners are not notified.
		undoManager.undo();
		notifyEditionPerformed();
	}

	/**
	 * Redoes the last edition in the manager.
	 *
	 * @throws CannotRedoException
	 *             Can't redo a certain edition.
	 */
	public void redo() throws CannotRedoException {
		// If redo fails, the exception skips notification, so listeners keep the state they had
		// before the call.
		undoManager.redo();
		notifyEditionPerformed();
	}
}
