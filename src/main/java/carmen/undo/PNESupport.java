package carmen.undo;

import carmen.networks.ProbNet;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/**
 * Does the edits of a network and tells its listeners: announceEdit before an edit is done (to
 * the PNUndoableEditListeners), doEdit to do it (to every listener afterwards). With undo, the
 * edits done are kept in an UndoManager.
 */
public class PNESupport {

	/**
	 * The network is the source of every event sent to the listeners.
	 */
	private ProbNet probNet;
	private ArrayList<UndoableEditListener> listeners = new ArrayList<UndoableEditListener>();
	/**
	 * Null means undo is off, and doEdit then keeps no edits.
	 */
	private UndoManager undoManager = null;

	/**
	 * @param probNet the network whose edits this object does
	 * @param withUndo whether to keep the edits done so they can be undone
	 */
	public PNESupport(ProbNet probNet, boolean withUndo) {
		this.probNet = probNet;
		if (withUndo) {
			undoManager = new UndoManager();
		}
	}

	/** Adds a listener. */
	public void addUndoableEditListener(UndoableEditListener listener) {
		listeners.add(listener);
	}

	/** Removes a listener. */
	public void removeUndoableEditListener(UndoableEditListener listener) {
		listeners.remove(listener);
	}

	/** Tells the PNUndoableEditListeners that the edit is about to be done. */
	public void announceEdit(PNEdit edit) throws Exception {
		UndoableEditEvent event = new UndoableEditEvent(probNet, edit);
		// A copy is walked so that a listener can add or remove listeners during the call without
		// a ConcurrentModificationException.
		for (UndoableEditListener listener : new ArrayList<UndoableEditListener>(listeners)) {
			if (listener instanceof PNUndoableEditListener) {
				((PNUndoableEditListener) listener).undoableEditWillHappen(event);
			}
		}
	}

	/** Does the edit, keeps it when undo is on, and tells every listener. */
	public void doEdit(PNEdit edit) throws Exception {
		// The edit is done first. If it throws, it is neither kept for undo nor announced.
		edit.doEdit();
		if (undoManager != null) {
			undoManager.addEdit(edit);
		}
		UndoableEditEvent event = new UndoableEditEvent(probNet, edit);
		// Every listener hears of the edit, PNUndoableEditListeners included, and sees the network
		// as it is after the edit.
		for (UndoableEditListener listener : new ArrayList<UndoableEditListener>(listeners)) {
			listener.undoableEditHappened(event);
		}
	}

}
