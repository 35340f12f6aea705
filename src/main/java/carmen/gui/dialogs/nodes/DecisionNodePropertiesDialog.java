package carmen.gui.dialogs.nodes;

import carmen.gui.networks.DefaultStates;
import carmen.gui.networks.NodeProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Clase para mostrar un diálogo con las propiedades del nodo de decisión.
 * Se muestran y recogen las propiedades a través de una ventana.
 */
class DecisionNodePropertiesDialog extends NodePropertiesDialog {
	/**
	 * Identificador de serialización de la clase. 
	 */
	private static final long serialVersionUID = 1090094247418498304L;

	/**
	 * Panel con los valores para los dialogs con particularidades para este nodo.
	 */
	private JPanel subValuePanel = null;
	
	/**
	 * Campo de tabla para introducir los valores posibles.
	 */
	private KeyTablePanel valuesTable = null;
	
	/**
	 * Construye un objeto de la clase <code>DecisionNodePropertiesDialog</code>
	 * especificando la ventana dueña y si el nodo es nuevo o ya existe.
	 * @param owner Ventana dueña.
	 * @param newNode <code>true</code> si el nodo ha sido recién creado o
	 * <code>false</code> si ya existía previamente.
	 */
	public DecisionNodePropertiesDialog(Window owner, boolean newNode) {
		// The panels are built after the superclass is set up, and the dialog is centred on the
		// owner only once its layout is done.
		super(owner, newNode);
		initialize();
		setLocationRelativeTo(owner);
	}

	/**
	 * Obtiene el panel de valores posibles específicos para este nodo.
	 * @return Panel con las propiedades de los valores posibles.
	 * @see KeyTablePanel
	 */
	protected JPanel getSubValuesPanel() {
		if (subValuePanel == null) {
			// Fills both directions with weight 1, so the table takes all space in the panel.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.ipadx = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
	
			subValuePanel = new JPanel();
			subValuePanel.setLayout(new GridBagLayout());
			subValuePanel.add(getValuesTable(), gridBagConstraints);
		}
		return subValuePanel;
	}
	
	/**
	 * Obtiene el campo para introducir los valores posibles para el nodo.
	 * @return Campo de valores.
	 */
	private KeyTablePanel getValuesTable() {
		if (valuesTable == null) {
			// Starts with no rows; the "d" prefix is passed to the prefixed table panel as it
			// stands.
			valuesTable = new PrefixedKeyTablePanel(
					new String[] {
							dialogStringResource.getString("State.Title.Label"), 
							dialogStringResource.getString("Name.Title.Label")},
					new Object[0][],
					"d");
			// Width 1 leaves the horizontal size to the layout; height is fixed at TABLE_HEIGHT.
			valuesTable.setMinimumSize(new Dimension(1, TABLE_HEIGHT));
			valuesTable.setMaximumSize(new Dimension(1, TABLE_HEIGHT));
			valuesTable.setPreferredSize(new Dimension(1, TABLE_HEIGHT));
		}
		return valuesTable;
	}
	
	/**
	 * Gestiona los eventos de cambios de estado de los campos específicos
	 * de este nodo. En este caso, es un método vacío (no se requiere en
	 * este nodo).
	 * @param e Objeto con la información del evento de cambio de estado.
	 */
	protected void subItemStateChanged(ItemEvent e) {
	}
	
	/**
	 * Establece las propiedades específicas del nodo con los datos de
	 * los campos del diálogo.
	 * @param properties Propiedades donde se introducen los datos.
	 */
	protected void setSpecificPropertiesFromFields(NodeProperties properties) {
		// Decision states are always stored from the table, with no lookup of predefined lists.
		properties.setStates(DefaultStates.getStatesLanguageDependent(convertTableFormatToStrings(valuesTable.getData())));
	}
	
	/**
	 * Inicializa las particularidades de este nodo en función de las diferentes propiedades.
	 * @param properties Propiedades particulares para este nodo.
	 */
	protected void setSpecificFieldsFromProperties(NodeProperties properties) {
		// Loads the stored states as display strings into the table.
		valuesTable.setData(convertStringsToTableFormat(DefaultStates.getStrings(properties.getStates())));
	}
	
	/**
	 * Realiza los checkeos específicos de este nodo.
	 * @return <code>true</code> si todo está correcto.
	 * O <code>false</code> en caso de encontrar algún
	 * error.
	 */
	protected boolean specificChecks() {
		if (!checkStates()) return false;
		
		return true;
	}
	
	/**
	 * Comprueba la validez de los estados. Los posibles errores son estados
	 * sin nombre o a nulo y estados duplicados.
	 * @return true si los estados son correctos y false en any other case.
	 */
	private boolean checkStates() {
		HashSet statesSet = new HashSet();
		boolean result = true;
		// Parar la edición de celda si la hubiera para leer el estado actual de datos en el TableModel
		valuesTable.stopCellEditing();
		Object[][] data = valuesTable.getData();
		// An empty table passes the check, unlike the chance node dialog.
		int i = 0, l = data.length;
		
		// Stops at the first empty or duplicated state so only one message is shown.
		while (result && (i < l)) {
			if (data[i][0] == null || data[i][0].equals("")) {
				JOptionPane.showMessageDialog(this,
						messageStringResource.getString("EmptyState.Text.Label"),
						messageStringResource.getString("EmptyState.Title.Label"),
						JOptionPane.ERROR_MESSAGE);
				result = false;
			}
			else if (!statesSet.add(data[i][0])) {
				JOptionPane.showMessageDialog(this,
						messageStringResource.getString("DuplicatedState.Text.Label"),
						messageStringResource.getString("DuplicatedState.Title.Label"),
						JOptionPane.ERROR_MESSAGE);
				
				result = false;
			}
			
			i++;
		}
		
		if (!result) {
			// Shows the values tab and focuses the table so the error can be corrected.
			tabbedPane.setSelectedIndex(tabbedPane.indexOfComponent(valuesPanel));
			valuesTable.requestFocus();
			return false;
		}
		else return true;
	}
}
