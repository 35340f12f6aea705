/*
 * Sets up the main Swing window by first applying the system look and feel, then either opening a
 * frame sized to three quarters of the screen or filling a given applet with the same lazily
 * created MainPanel.
 */
package carmen.gui.main;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class MainGUI {
    private JFrame frame = null;
    private JApplet applet = null;
    private MainPanel mainPanel = null;

    public MainGUI() {
        configureUI();
        frame = new JFrame();
        // With this setting, clicking the window's close button does nothing unless a window
        // listener acts on it.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setTitle("Carmen");
        frame.setSize(screenPortionSize());
        frame.setLocationRelativeTo(null);
        frame.setContentPane(getMainPanel());
        frame.setVisible(true);
    }

    public MainGUI(JApplet anApplet) {
        configureUI();
        applet = anApplet;
        applet.setContentPane(getMainPanel());
    }

    private void configureUI() {
        // If the system look and feel cannot be set, the failure is ignored and the current look
        // and feel stays.
        try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
        catch (Exception e) { }
        UIManager.put("MenuItem.disabledAreNavigable", Boolean.FALSE); // Permite que las opciones deshabilitadas no sean seleccionables
    }

    private Dimension screenPortionSize() { // Retorna un porción del tamaño de pantalla
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // Multiplying before dividing keeps integer precision, so a 1920x1080 screen gives
            // 1440x810.
            return new Dimension(screen.width*3/4, screen.height*3/4);
    }

    private MainPanel getMainPanel() {
        if (mainPanel == null) {
                mainPanel = new MainPanel();
        }
        return mainPanel;
    }
}
