package carmen.gui.dialogs.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Superclase destinada a realizar tareas comunes a todos los diálogos.
 * La principal razón de creación es la gestión de un comportamiento
 * idéntico al seleccionar el botón de cancelar (implícita o explícita).
 * Al cerrar el diálogo por cualquier método sin haber sido confirmado
 * con el botón de aceptar, se debe realizar el comportamiento definido
 * por este botón. 
 */
public abstract class DialogBase extends JDialog {
	/**
	 * Botón de cancelar. Debe ser implementado por las subclases
	 * y la funcionalidad que se ofrece al comportarse de esta
	 * forma. Para realizar las diferentes gestiones se llamará
	 * al método doClick() de este botón, si se ha implementado.  
	 */
	protected JButton cancelButton = null;
	
	/**
	 * Construye un objeto de la clase <code>DialogBase</code>
	 * que especifica la ventana propietaria.
	 * @param owner Ventana propietaria de este diálogo.
	 */
	public DialogBase(Window owner) {
		super(owner);
		
		// Closing is left to the cancel button so that the window close box behaves exactly like
		// Cancel; with no cancel button set, closing does nothing.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (cancelButton != null) {
					// The button is read when the event fires, so a cancel button set after
					// construction still takes effect.
					cancelButton.doClick();
				}
			}
		});
		
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (cancelButton != null) {
					cancelButton.doClick();
				}
			}
		};

		// Escape is bound on the root pane for the whole focused window, so it fires whichever
		// child has focus.
		getRootPane().registerKeyboardAction(
				listener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * Define cuál es el botón que por defecto actuará como aceptar.
	 * Esto provoca que al pulsar la tecla Intro se active este botón.
	 * Por defecto, no hay botón de aceptar.
	 * @param defaultButton Botón al que establecer como botón de aceptar por defecto.
	 */
	public void setDefaultButton(JButton defaultButton) {
		// Passing null removes the Enter binding.
		getRootPane().setDefaultButton(defaultButton);
	}
	
	/**
	 * Establece el botón que por defecto realizar las gestiones de cancelar.
	 * Esto provoca que al pulsar la tecla "Escape" o al cerrar la ventana
	 * se active este botón.
	 * Por defecto, no se define el botón de cancelar.
	 * @param button Botón a establecer como cancelar.
	 */
	public void setCancelButton(JButton button) {
		cancelButton = button;
	}
}
