package carmen.gui.undo;

/**
 * Listener interface for an edition in the undo/redo stack.
 *
 */
public interface EditionListener {

	/**
	 * Notifies that edition has been performed.
	 * @param undoManagerInfo The undo/redo stack information wrapper.
	 */
	public void editionPerformed(UndoManagerInfo undoManagerInfo);

}
