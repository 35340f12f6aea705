package carmen.gui.dialogs.common;

import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Superclase para realizar diferentes diálogos en los que, además de la
 * parte central, hay un panel inferior con los dos botones principales.
 * Sólo es necesario añadir dicha parte central y comunicarse mediante
 * el atributo selectedButton. Más información en el método setVisible().
 */
public abstract class OkCancelHorizontalDialog extends BottomPanelButtonDialog {
	/**
	 * Constante numérica que indica el botón de OK (Aceptar).
	 */
	public static int OK_BUTTON = 0;
	
	/**
	 * Constante numérica que indica el botón de cancel (Cancelar).
	 */
	public static int CANCEL_BUTTON = 2;
	
    /**
     * Atributo que define el botón pulsado en la selección del diálogo.
     */
    protected int selectedButton = 0;
    
	/**
     * Botón para aceptar del selector.
     */
	private JButton buttonOk = null;
	
	/**
     * Botón para cancelar del selector.
     */
	private JButton buttonCancel = null;
	
	/**
	 * Recursos de cadenas del diálogo.
	 */
	private StringResource stringResource;

	/**
	 * Construye un objeto de la clase <code>OkCancelHorizontalDialog</code>
	 * que especifica la ventana propietaria y añade los botones de Aceptar
	 * y Cancelar.
	 * @param owner Ventana propietaria.
	 */
	public OkCancelHorizontalDialog(Window owner) {
		super(owner);
		initialize();
	}
	
	/**
	 * Inicializa los componentes gráficos de este diálogo.
	 */
	private void initialize() {
		stringResource = StringResourceLoader.getUniqueInstance().getBundleButtons();
		// The size is a default that subclasses can override after this constructor returns.
		setSize(300, 200);
		configureButtonsPanel();
	}
	
	/**
	 * Añade los botones al panel de botones del diálogo.
	 */
	private void configureButtonsPanel() {
		addButtonToButtonsPanel(getButtonOk());
		addButtonToButtonsPanel(getButtonCancel());
	}
	
	/**
	 * Obtiene el botón de Ok.
	 * @return Botón de Ok.
	 */
	private JButton getButtonOk() {
		if (buttonOk == null) {
			buttonOk = new JButton();
			buttonOk.setText(stringResource.getString("Ok.Text.Label"));
			// Takes the first character of the localized mnemonic, so an empty resource string
			// throws here.
			buttonOk.setMnemonic(stringResource.getString("Ok.Text.Mnemonic").charAt(0));
			this.setDefaultButton(buttonOk);
			buttonOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog only closes when the subclass accepts, so selectedButton stays
					// CANCEL_BUTTON after a rejected Ok.
					if (doOkClickBeforeHide()) {
						selectedButton = OK_BUTTON;
						dispose();
					}
				}
			});
		}
		return buttonOk;
	}
	
	/**
	 * Obtiene el botón de Cancel.
	 * @return Botón de Cancel.
	 */
	private JButton getButtonCancel() {
		if (buttonCancel == null) {
			buttonCancel = new JButton();
			buttonCancel.setText(stringResource.getString("Cancel.Text.Label"));
			// Registering as cancel button makes Escape and the close box run this same listener.
			buttonCancel.setMnemonic(stringResource.getString("Cancel.Text.Mnemonic").charAt(0));
			this.setCancelButton(buttonCancel);
			buttonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The subclass hook runs before selectedButton is set and the dialog is
					// hidden.
					doCancelClickBeforeHide();
					selectedButton = CANCEL_BUTTON;
					setVisible(false);
					dispose();
				}
			});
		}
		return buttonCancel;
	}
	
	/**
	 * Muestra el diálogo. Si se muestra el diálogo, se define como acción
	 * por defecto, la de Cancelar.
	 */
	public void setVisible(boolean b) {
		// Every showing starts as CANCEL_BUTTON, so any close that is not an accepted Ok reads as
		// cancel.
		if (b) selectedButton = CANCEL_BUTTON;
		super.setVisible(b);
	}
	
	/**
	 * Se invoca al pulsar Aceptar; el diálogo sólo se cierra si devuelve true.
	 * @return true si se puede cerrar el diálogo.
	 */
	protected abstract boolean doOkClickBeforeHide();

	/**
	 * Se invoca al pulsar Cancelar, antes de cerrar el diálogo.
	 */
	protected abstract void doCancelClickBeforeHide();
}
