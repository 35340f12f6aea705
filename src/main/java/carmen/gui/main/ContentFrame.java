package carmen.gui.main;

import carmen.gui.mdi.FrameContentPanel;
import carmen.gui.mdi.FrameContentPanelContainer;
import carmen.gui.mdi.MDIListener;

import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * A frame of the main window's desktop that holds one FrameContentPanel and shows its title. It
 * tells an MDIListener when it is selected, when the user asks to close it (the listener decides)
 * and when it has closed.
 */
public class ContentFrame extends JInternalFrame implements FrameContentPanelContainer {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 3178352958226647040L;

	/**
	 * The panel this frame holds.
	 */
	private FrameContentPanel contentPanel = null;

	/**
	 * Creates a frame that holds the panel, titled with the panel's title.
	 *
	 * @param panel The panel to hold.
	 * @param listener The listener told about selection and closing.
	 */
	public ContentFrame(FrameContentPanel panel, final MDIListener listener) {
		// Resizable, closable, maximizable and iconifiable.
		super(panel.getTitle(), true, true, true, true);
		contentPanel = panel;
		// Linked both ways: the panel knows this frame, and the frame keeps the panel for the
		// listener calls.
		panel.setFrameContentPanelContainer(this);
		setContentPane(panel);
		// The listener decides whether the frame closes.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent e) {
				// Fires on every activation, not only the first.
				listener.frameSelected(contentPanel);
			}

			public void internalFrameClosing(InternalFrameEvent e) {
				// A refusal leaves the frame open; dispose fires internalFrameClosed, which tells
				// the listener the frame is gone.
				if (listener.frameClosing(contentPanel)) {
					dispose();
				}
			}

			public void internalFrameClosed(InternalFrameEvent e) {
				listener.frameClosed(contentPanel);
			}
		});
	}

	/**
	 * Returns the panel this frame holds.
	 *
	 * @return The panel.
	 */
	public FrameContentPanel getContentPanel() {
		return contentPanel;
	}
}
