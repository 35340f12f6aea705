/*
 * Abstract panel whose subclasses supply a title; the protected container field stays null until
 * setFrameContentPanelContainer is called.
 */
package carmen.gui.mdi;

import javax.swing.JPanel;

public abstract class FrameContentPanel extends JPanel {
	private static final long serialVersionUID = 6808692603537287168L;
	protected FrameContentPanelContainer container = null;

	public void setFrameContentPanelContainer(FrameContentPanelContainer newContainer) {
		container = newContainer;
	}

	abstract public String getTitle();
}
