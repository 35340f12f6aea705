/*
 * Callbacks that receive the affected panel; only frameClosing returns a value.
 */
package carmen.gui.mdi;

public interface MDIListener {
	abstract public void frameClosed(FrameContentPanel panel);
	abstract public void frameSelected(FrameContentPanel panel);
	abstract public boolean frameClosing(FrameContentPanel panel);
}
