package carmen.gui.main;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A window without decorations that shows an image with a progress bar below it, while the
 * program starts.
 */
public class SplashScreen extends JWindow {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 2946270510093516800L;

	/**
	 * The progress bar below the image.
	 */
	private JProgressBar progressBar = null;

	/**
	 * Creates the window with its image and an empty progress bar, sized to fit them.
	 *
	 * @param image The image to show.
	 */
	public SplashScreen(ImageIcon image) {
		// The label fills the centre and the progress bar sits below it; pack() below sizes the
		// window to fit both.
		JLabel label = new JLabel(image);
		label.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(getProgressBar(), BorderLayout.SOUTH);
		// Sized now, so that setLocationRelativeTo can center the window before it is shown.
		pack();
	}

	/**
	 * Returns the progress bar, built on first use.
	 *
	 * @return The progress bar.
	 */
	private JProgressBar getProgressBar() {
		// The constructor calls this, so the field is set before any of the invokeLater tasks
		// below can run.
		if (progressBar == null) {
			progressBar = new JProgressBar();
		}
		return progressBar;
	}

	/**
	 * Sets the value that fills the progress bar.
	 *
	 * @param max The maximum value of the progress.
	 */
	public void setProgressMax(final int max) {
		// Callers may be on any thread, so the change runs later on the event dispatch thread,
		// where Swing components are touched.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getProgressBar().setMaximum(max);
			}
		});
	}

	/**
	 * Sets the progress shown. It may be called from any thread; values past the maximum show a
	 * full bar.
	 *
	 * @param progress The progress reached.
	 */
	public void setProgress(final int progress) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getProgressBar().setValue(progress);
			}
		});
	}

	/**
	 * Shows or hides the window. Hiding it also releases its resources.
	 *
	 * @param visible true to show the window, false to hide it.
	 */
	public void setScreenVisible(final boolean visible) {
		// Runs on the event dispatch thread. A hidden window is also disposed, so hiding it
		// releases its native resources.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(visible);
				if (!visible) {
					dispose();
				}
			}
		});
	}
}
