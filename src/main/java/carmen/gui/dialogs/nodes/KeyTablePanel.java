package carmen.gui.dialogs.nodes;

import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * An editable table of rows with buttons to add a row, remove the selected rows and move the
 * selected row up or down. getData and setData exchange the rows as arrays, one array per row.
 * Subclasses may show a first column of row keys (which is not part of the data) and choose what a
 * new row holds.
 */
public class KeyTablePanel extends JPanel {

	private static final long serialVersionUID = 5493721097832161280L;

	private JTable table = null;
	private DefaultTableModel tableModel = null;
	private JScrollPane scrollPane = null;
	private JPanel buttonsPanel = null;
	private JButton addButton = null;
	private JButton removeButton = null;
	private JButton upButton = null;
	private JButton downButton = null;

	/** Names of the columns of the table, key column included. */
	private String[] columnNames;

	/** Number of leading key columns, which are not part of the data. */
	private int keyColumns;

	/** Strings of the buttons. */
	protected StringResource buttonsStringResource;

	/**
	 * Creates a table whose columns all hold data.
	 * @param columnNames the names of the columns
	 * @param data the rows
	 */
	public KeyTablePanel(String[] columnNames, Object[][] data) {
		this(columnNames, data, 0);
	}

	/**
	 * Creates a table.
	 * @param columnNames the names of the columns
	 * @param data the rows, without the key columns
	 * @param keyColumns the number of leading columns that hold keys rather than data
	 */
	protected KeyTablePanel(String[] columnNames, Object[][] data, int keyColumns) {
		this.columnNames = columnNames;
		this.keyColumns = keyColumns;
		// Loaded before any button is built, since createButton reads it.
		buttonsStringResource = StringResourceLoader.getUniqueInstance().getBundleButtons();
		setLayout(new BorderLayout(5, 0));
		add(getScrollPane(), BorderLayout.CENTER);
		JPanel east = new JPanel(new BorderLayout());
		east.add(getButtonsPanel(), BorderLayout.NORTH);
		add(east, BorderLayout.EAST);
		// Rows go in last, once the table exists. A subclass whose getKey needs its own fields
		// passes no rows here and calls setData after setting them.
		setData(data);
	}

	/** @return the table */
	protected JTable getTable() {
		if (table == null) {
			// Editability is asked of the panel, so subclasses decide it by overriding
			// isCellEditable.
			tableModel = new DefaultTableModel(columnNames, 0) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int row, int column) {
					return KeyTablePanel.this.isCellEditable(row, column);
				}
			};
			table = new JTable(tableModel);
			// Several rows may be selected for Remove; Up and Down move only the first selected
			// row.
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Columns stay in place, since key and data columns are found by position.
			table.getTableHeader().setReorderingAllowed(false);
			table.setFillsViewportHeight(true);
		}
		return table;
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getTable());
		}
		return scrollPane;
	}

	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			// One column of four buttons with a 5-pixel gap; placed at the north of the east
			// panel, they keep their height instead of stretching.
			buttonsPanel = new JPanel(new GridLayout(4, 1, 0, 5));
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			buttonsPanel.add(getAddButton());
			buttonsPanel.add(getRemoveButton());
			buttonsPanel.add(getUpButton());
			buttonsPanel.add(getDownButton());
		}
		return buttonsPanel;
	}

	private JButton createButton(String name, ActionListener listener) {
		JButton button = new JButton(buttonsStringResource.getString(name + ".Text.Label"));
		button.setMnemonic(buttonsStringResource.getString(name + ".Text.Mnemonic").charAt(0));
		button.addActionListener(listener);
		return button;
	}

	private JButton getAddButton() {
		if (addButton == null) {
			addButton = createButton("Add", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each button first ends any edit, so the typed value is in the model before
					// rows are added, removed or moved.
					stopCellEditing();
					addRows();
				}
			});
		}
		return addButton;
	}

	private JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = createButton("Remove", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopCellEditing();
					removeSelectedRows();
				}
			});
		}
		return removeButton;
	}

	private JButton getUpButton() {
		if (upButton == null) {
			upButton = createButton("Up", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopCellEditing();
					moveSelectedRow(-1);
				}
			});
		}
		return upButton;
	}

	private JButton getDownButton() {
		if (downButton == null) {
			downButton = createButton("Down", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopCellEditing();
					moveSelectedRow(1);
				}
			});
		}
		return downButton;
	}

	/**
	 * Says whether a cell may be edited: every data cell may, key cells may not.
	 * @param row the row
	 * @param column the column of the table
	 * @return whether the user may edit the cell
	 */
	protected boolean isCellEditable(int row, int column) {
		// With no key columns, every column is editable.
		return column >= keyColumns;
	}

	/**
	 * Adds the rows the Add button stands for: here one row made by newRow, at the end, selected.
	 */
	protected void addRows() {
		addRow(newRow());
	}

	/**
	 * Adds a row at the end and selects it.
	 * @param row the data of the row, without keys
	 */
	protected void addRow(Object[] row) {
		getTable();
		// The key is made from the new row's index, which is the row count before the add.
		tableModel.addRow(withKeys(row, tableModel.getRowCount()));
		int last = tableModel.getRowCount() - 1;
		table.getSelectionModel().setSelectionInterval(last, last);
		updateKeys();
	}

	/**
	 * Returns the data of a new row.
	 * @return an empty row
	 */
	protected Object[] newRow() {
		// One null cell per data column: with 3 columns and 1 key column, 2 nulls.
		return new Object[columnNames.length - keyColumns];
	}

	/**
	 * Returns the key of a row; subclasses with key columns override it.
	 * @param row the index of the row
	 * @param column the index of the key column
	 * @return the key
	 */
	protected Object getKey(int row, int column) {
		return null;
	}

	/**
	 * Data longer than the data columns is cut, shorter data leaves trailing nulls. With 3
	 * columns, 1 key column and data {a}, the row is {key, a, null}.
	 */
	private Object[] withKeys(Object[] data, int row) {
		Object[] full = new Object[columnNames.length];
		for (int column = 0; column < keyColumns; column++) {
			full[column] = getKey(row, column);
		}
		for (int i = 0; i < data.length && keyColumns + i < full.length; i++) {
			full[keyColumns + i] = data[i];
		}
		return full;
	}

	/** Writes again the keys of every row, which depend on its position. */
	private void updateKeys() {
		// Keys follow position, so every row's key is rewritten after any add, removal or move.
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			for (int column = 0; column < keyColumns; column++) {
				tableModel.setValueAt(getKey(row, column), row, column);
			}
		}
	}

	private void removeSelectedRows() {
		int[] rows = table.getSelectedRows();
		// Removed from the last selected index back, so each removal leaves the indices still to
		// remove unshifted; getSelectedRows is ascending.
		for (int i = rows.length - 1; i >= 0; i--) {
			tableModel.removeRow(rows[i]);
		}
		updateKeys();
	}

	/** Moves the selected row by the given offset (-1 up, 1 down), if it can move. */
	private void moveSelectedRow(int offset) {
		// Only the first selected row moves; with none selected, or at an edge, nothing happens.
		int row = table.getSelectedRow();
		int target = row + offset;
		if (row < 0 || target < 0 || target >= tableModel.getRowCount()) {
			return;
		}
		// The selection follows the row, so repeated clicks keep moving the same row.
		tableModel.moveRow(row, row, target);
		table.getSelectionModel().setSelectionInterval(target, target);
		updateKeys();
	}

	/**
	 * Stops the edition of a cell, if there is one, keeping what the user typed in the data.
	 */
	public void stopCellEditing() {
		if (getTable().isEditing()) {
			// The editor may refuse a value it cannot accept, in which case the edit stays open.
			table.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Returns the rows of the table.
	 * @return one array per row, holding the data columns (not the keys)
	 */
	public Object[][] getData() {
		getTable();
		int rows = tableModel.getRowCount();
		int columns = columnNames.length - keyColumns;
		// Cells keep whatever objects they hold; values typed with the default editor are strings.
		Object[][] data = new Object[rows][columns];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				data[row][column] = tableModel.getValueAt(row, keyColumns + column);
			}
		}
		return data;
	}

	/**
	 * Replaces the rows of the table; an edition in course is cancelled.
	 * @param data one array per row, holding the data columns (not the keys)
	 */
	public void setData(Object[][] data) {
		getTable();
		if (table.isEditing()) {
			// Cancelled rather than stopped, so a half-typed value is dropped instead of landing
			// in a row of the new data.
			table.getCellEditor().cancelCellEditing();
		}
		tableModel.setRowCount(0);
		for (int row = 0; row < data.length; row++) {
			// Each row's keys come from its index here, so no updateKeys pass is needed.
			tableModel.addRow(withKeys(data[row], row));
		}
	}
}
