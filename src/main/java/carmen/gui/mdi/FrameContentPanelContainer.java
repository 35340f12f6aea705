/*
 * Contract for an object whose title can be read and replaced.
 */
package carmen.gui.mdi;

public interface FrameContentPanelContainer {
	abstract public String getTitle();
	abstract public void setTitle(String title);
}
