/*
 * Shows a splash image with a progress bar, moves the bar forward through busy work, then hides
 * it; splashScreenInit must run first because it sets splash.
 */
package carmen.gui.main;

import carmen.Carmen;

import javax.swing.ImageIcon;

public class SplashScreenCarmen {
	private SplashScreen splash;

	public void splashScreenInit() {
		ImageIcon myImage = new ImageIcon(Carmen.class.getResource("gui/images/CarmenSplashLogo.jpg"));
        splash = new SplashScreen(myImage);
        splash.setLocationRelativeTo(null);
        splash.setProgressMax(1000);
        splash.setScreenVisible(true);
    }

	public void simulateDoingWork() {
		// i ends at 1000 inclusive, matching setProgressMax.
		for(int i=0; i<=1000; i++) {
			for(long j=0; j < 10000; j++) {
				StringBuilder sb = new StringBuilder(" ");
				sb.append(j + i).toString();
			}

		splash.setProgress(i);
		}
	}

	public void splashScreenDestroy() {
		this.splash.setScreenVisible(false);
	}
}
