package carmen.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * A listener that is also told of an edit before it is done (PNESupport.announceEdit).
 */
public interface PNUndoableEditListener extends UndoableEditListener {

	/** Called before the edit of the event is done. */
	public void undoableEditWillHappen(UndoableEditEvent event) throws Exception;
}
