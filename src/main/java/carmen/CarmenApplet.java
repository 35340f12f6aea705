package carmen;

import carmen.gui.main.MainGUI;

import javax.swing.JApplet;

/**
 * The program as an applet: the applet's content is the main panel, with its menus, toolbar and
 * desktop.
 */
public class CarmenApplet extends JApplet {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 5572187633489920000L;

	/**
	 * Puts the main panel in the applet.
	 */
	@Override
	public void init() {
		// Given the applet, the main panel becomes its content, and exiting then closes the
		// networks without ending the JVM.
		new MainGUI(this);
	}
}
