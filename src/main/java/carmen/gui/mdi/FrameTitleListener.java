package carmen.gui.mdi;

import javax.swing.JInternalFrame;

/**
 * Listener to notify that the title of a given JInternalFrame changed.
 */
interface FrameTitleListener {
	/**
	 * Receives the frame whose title changed, not the new title.
	 */
	abstract public void titleChanged(JInternalFrame subframe);
}
