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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Clase para mostrar un diálogo con las propiedades del nodo de azar.
 * Se muestran y recogen las propiedades a través de una ventana.
 */
class ChanceNodePropertiesDialog extends NodePropertiesDialog {
	/**
	 * Identificador de serialización de la clase. 
	 */
	private static final long serialVersionUID = 5777866419377968128L;

	/**
	 * Panel con los valores para los dialogs con particularidades para este nodo.
	 */
	private JPanel subValuePanel = null;
	
	/**
	 * Etiqueta para el campo de la caja de combinación de los valores posibles.
	 */
	private JLabel valuesLabel = null;

	/**
	 * Campo para seleccionar los valores posibles para el nodo.<br>
	 * Los datos deben ser valores de <code>DefaultStates</code>.
	 * @see carmen.gui.networks.DefaultStates
	 */
	private JComboBox valuesField = null;

	/**
	 * Campo de tabla para introducir los valores posibles.
	 */
	private KeyTablePanel valuesTable = null;

	/**
	 * Construye un objeto de la clase <code>ChanceNodePropertiesDialog</code>
	 * especificando la ventana dueña y si el nodo es nuevo o ya existe.
	 * @param owner Ventana dueña.
	 * @param newNode <code>true</code> si el nodo ha sido recién creado o
	 * <code>false</code> si ya existía previamente.
	 */
	public ChanceNodePropertiesDialog(Window owner, boolean newNode) {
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
			// Valores
	        	
			GridBagConstraints valuesTableConstraints = new GridBagConstraints();
			valuesTableConstraints.gridx = 0;
			valuesTableConstraints.fill = GridBagConstraints.HORIZONTAL;
			valuesTableConstraints.gridwidth = 2;
			valuesTableConstraints.insets = new Insets(0, 10, 10, 10);
			valuesTableConstraints.gridy = 1;
	
			GridBagConstraints valuesFieldConstraints = new GridBagConstraints();
			valuesFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			valuesFieldConstraints.gridy = 0;
			valuesFieldConstraints.weightx = 1.0;
			valuesFieldConstraints.anchor = GridBagConstraints.WEST;
			valuesFieldConstraints.insets = new Insets(10, 0, 20, 10);
			valuesFieldConstraints.gridx = 1;
			
			GridBagConstraints labelConstraints = new GridBagConstraints();
			labelConstraints.gridx = 0;
			labelConstraints.anchor = GridBagConstraints.WEST;
			labelConstraints.insets = new Insets(10, 10, 20, 10);
			labelConstraints.gridy = 0;
	
			subValuePanel = new JPanel();
			subValuePanel.setLayout(new GridBagLayout());
			subValuePanel.add(getValuesLabel(), labelConstraints);
			subValuePanel.add(getValuesField(), valuesFieldConstraints);
			subValuePanel.add(getValuesTable(), valuesTableConstraints);
		}
		return subValuePanel;
	}
	
	/**
	 * Obtiene la etiqueta para el campo con los posibles valores de estado.
	 * @return Etiqueta de para el campo de posibles valores.
	 */
	private JLabel getValuesLabel() {
		if (valuesLabel == null) {
			valuesLabel = new JLabel();
			valuesLabel.setText (dialogStringResource.getString("Values.Text.Label") + ":");
			valuesLabel.setDisplayedMnemonic(dialogStringResource.getString("Values.Text.Mnemonic").charAt(0));
			valuesLabel.setLabelFor(getValuesField());
		}
		return valuesLabel;
	}
	
	/**
	 * Obtiene el campo para seleccionar los valores posibles para el nodo.
	 * @return Campo de valores.
	 */
	private JComboBox getValuesField() {
		if (valuesField == null) {
			// No item is selected at first, so the table stays empty until a state list is chosen
			// or loaded.
			valuesField = new JComboBox(DefaultStates.getListStrings());
			valuesField.setSelectedIndex(-1);
			valuesField.addItemListener(this);
		}
		return valuesField;
	}
	
	/**
	 * Obtiene el campo para introducir los valores posibles para el nodo.
	 * @return Campo de valores.
	 */
	private KeyTablePanel getValuesTable() {
		if (valuesTable == null) {
			// Starts with no rows; the "s" prefix is passed to the prefixed table panel as it
			// stands.
			valuesTable = new PrefixedKeyTablePanel(
					new String[] {
							dialogStringResource.getString("State.Title.Label"), 
							dialogStringResource.getString("Name.Title.Label")},
					new Object[0][],
					"s");
			// The width of 1 leaves the horizontal size to the layout while the height is pinned
			// at TABLE_HEIGHT.
			valuesTable.setMinimumSize(new Dimension(1, TABLE_HEIGHT));
			valuesTable.setMaximumSize(new Dimension(1, TABLE_HEIGHT));
			valuesTable.setPreferredSize(new Dimension(1, TABLE_HEIGHT));
		}
		return valuesTable;
	}
	
	/**
	 * Gestiona los eventos de cambios de estado de los campos específicos
	 * de este nodo.
	 * @param e Objeto con la información del evento de cambio de estado.
	 */
	protected void subItemStateChanged(ItemEvent e) {
		// En caso de que se haya seleccionado una enumeración de estados, se
		// actualiza la lista del campo.
		if (e.getItemSelectable().equals(valuesField)) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// The chosen predefined list is translated before filling the table, so the user
				// sees localized names.
				String[] states = DefaultStates.getByIndex(valuesField.getSelectedIndex());
				translateStates(states);
				valuesTable.setData(convertStringsToTableFormat(states));
			}
		}
	}
	
	/**
	 * Establece las propiedades específicas del nodo con los datos de
	 * los campos del diálogo.
	 * @param properties Propiedades donde se introducen los datos.
	 */
	protected void setSpecificPropertiesFromFields(NodeProperties properties) {
		String[] tableStates = convertTableFormatToStrings(valuesTable.getData());
		// A table matching a predefined list in the current language stores the
		// language-independent list; otherwise the names are stored as they stand.
		int index = DefaultStates.getIndexLanguageDependent(tableStates);
		if (index >= 0) {
			properties.setStates(DefaultStates.getByIndex(index));
		}
		else {
			properties.setStates(DefaultStates.getStatesLanguageDependent(tableStates));
		}
	}
	
	/**
	 * Inicializa las particularidades de este nodo en función de las diferentes propiedades.
	 * @param properties Propiedades particulares para este nodo.
	 */
	protected void setSpecificFieldsFromProperties(NodeProperties properties) {
		String[] states = properties.getStates();
		
		// Setting the index fires subItemStateChanged, which refills the table with the predefined
		// list.
		valuesField.setSelectedIndex(DefaultStates.getIndex(states));
		
		/*
		 *  Si es la definición propia del estado, se lee la definición del estado
		 *  para cargarla en la tabla.
		 */
		if (valuesField.getSelectedIndex() == valuesField.getItemCount() - 1) {
			valuesTable.setData(convertStringsToTableFormat(DefaultStates.getStrings(states)));
		}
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
		int i = 0, l = data.length;
		// A chance node must have at least one state.
		if (l == 0) {
			JOptionPane.showMessageDialog(this,
					messageStringResource.getString("EmptyStateList.Text.Label"),
					messageStringResource.getString("EmptyStateList.Title.Label"),
					JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		// Stops at the first error so only one message is shown.
		while (result && (i < l)) {
			// Only the first column, the state, is checked for empty or duplicate values.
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
			// Switches to the tab holding the values panel so the user sees the table in error.
			tabbedPane.setSelectedIndex(tabbedPane.indexOfComponent(valuesPanel));
			valuesTable.requestFocus();
			return false;
		}
		else return true;
	}
}
