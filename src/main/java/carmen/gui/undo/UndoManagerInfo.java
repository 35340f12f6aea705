package carmen.gui.undo;

import javax.swing.undo.UndoManager;

/**
 * What the editor shows of an undo/redo stack: whether there is something to undo or redo, and
 * the names of those edits. It reads the manager each time, so it always shows the current stack.
 */
public class UndoManagerInfo {

	/**
	 * The undo/redo manager.
	 */
	private UndoManager undoManager;

	/**
	 * Creates the information of an undo/redo manager.
	 * @param undoManager the manager
	 */
	public UndoManagerInfo(UndoManager undoManager) {
		// The manager is kept by reference, so every query reflects its current stack.
		this.undoManager = undoManager;
	}

	/** @return whether there is an edit to undo */
	public boolean canUndo() {
		// Each method here asks the manager directly and caches nothing.
		return undoManager.canUndo();
	}

	/** @return whether there is an edit to redo */
	public boolean canRedo() {
		return undoManager.canRedo();
	}

	/** @return the name of the edit to undo, as a menu shows it */
	public String getUndoPresentationName() {
		return undoManager.getUndoPresentationName();
	}

	/** @return the name of the edit to redo, as a menu shows it */
	public String getRedoPresentationName() {
		return undoManager.getRedoPresentationName();
	}
}
