package carmen;

import carmen.gui.main.MainGUI;
import carmen.gui.main.SplashScreenCarmen;

import javax.swing.SwingUtilities;

/**
 * Starts the program: shows the splash screen while it starts, then opens the main window.
 */
public class Carmen {

	/**
	 * Shows the splash screen, then the main window.
	 *
	 * @param args Not used.
	 */
	public static void main(String[] args) {
		// The splash screen runs its whole course on the main thread and is gone before the main
		// window is even scheduled.
		SplashScreenCarmen splash = new SplashScreenCarmen();
		splash.splashScreenInit();
		splash.simulateDoingWork();
		splash.splashScreenDestroy();

		// Swing components are built on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainGUI();
			}
		});
	}
}
