package carmen.gui.dialogs.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A modal dialog made of a components panel, which the subclasses fill, over a bottom panel of
 * buttons. Being modal, setVisible(true) returns only when the dialog closes.
 */
public abstract class BottomPanelButtonDialog extends DialogBase {

	private static final long serialVersionUID = 3472936120478211584L;

	/**
	 * Panel for the components of the dialog.
	 */
	private JPanel componentsPanel = null;

	/**
	 * Panel for the buttons, at the bottom of the dialog.
	 */
	private JPanel buttonsPanel = null;

	/**
	 * Creates the dialog with its two empty panels.
	 * @param owner Window owner of this dialog.
	 */
	public BottomPanelButtonDialog(Window owner) {
		super(owner);
		// Application modal: every other window of the program is blocked, and setVisible(true)
		// waits until the dialog closes.
		setModalityType(ModalityType.APPLICATION_MODAL);
		getContentPane().setLayout(new BorderLayout());
		// Built through the lazy getters, so the panels placed here are the same ones the
		// subclasses later fill.
		getContentPane().add(getComponentsPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Returns the panel for the components of the dialog; it has a BorderLayout, so a single
	 * component added to it fills it.
	 * @return the components panel
	 */
	protected JPanel getComponentsPanel() {
		if (componentsPanel == null) {
			componentsPanel = new JPanel(new BorderLayout());
		}
		return componentsPanel;
	}

	/**
	 * Returns the panel for the buttons, which lines them up to the right.
	 * @return the buttons panel
	 */
	protected JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			// FlowLayout.RIGHT keeps the buttons at the right edge, in the order they were added.
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		}
		return buttonsPanel;
	}

	/**
	 * Adds a button after those already in the bottom panel.
	 * @param button the button
	 */
	protected void addButtonToButtonsPanel(JButton button) {
		getButtonsPanel().add(button);
	}
}
