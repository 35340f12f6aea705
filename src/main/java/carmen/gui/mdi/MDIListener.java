package carmen.gui.mdi;

/**
 * Callbacks about FrameContentPanel frames being selected, closing or closed.
 */
public interface MDIListener {
	abstract public void frameClosed(FrameContentPanel framecontrol);
	abstract public void frameSelected(FrameContentPanel framecontrol);
	abstract public boolean frameClosing(FrameContentPanel framecontrol);
}
