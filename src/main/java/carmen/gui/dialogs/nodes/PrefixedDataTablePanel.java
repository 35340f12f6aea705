package carmen.gui.dialogs.nodes;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * A KeyTablePanel whose rows are chosen from a given list (the prefixed data), not typed: the Add
 * button lists the rows of that list not yet in the table and adds those the user selects. Rows
 * are told apart by their first column; no cell is editable.
 */
public class PrefixedDataTablePanel extends KeyTablePanel {

	private static final long serialVersionUID = 8390144416393164800L;

	/** The rows the user may choose from. */
	private Object[][] prefixedData;

	/** The title of the selection window. */
	private String selectionTitle;

	/**
	 * Creates the table.
	 * @param columnNames the names of the columns
	 * @param data the rows
	 * @param prefixedData the rows the user may choose from
	 * @param selectionTitle the title of the window where the user chooses rows
	 */
	public PrefixedDataTablePanel(String[] columnNames, Object[][] data, Object[][] prefixedData,
			String selectionTitle) {
		// The superclass adds the rows before prefixedData is set; nothing on that path reads it.
		super(columnNames, data);
		this.prefixedData = prefixedData;
		this.selectionTitle = selectionTitle;
	}

	/**
	 * Sets the rows the user may choose from.
	 * @param prefixedData the rows, one array per row
	 */
	public void setPrefixedData(Object[][] prefixedData) {
		this.prefixedData = prefixedData;
	}

	/** @return false: the rows come from the list, they are not typed */
	@Override
	protected boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Lets the user select, among the rows of the list not yet in the table, those to add, and
	 * adds them at the end in the order of the list.
	 */
	@Override
	protected void addRows() {
		ArrayList<Object[]> choices = getChoices();
		// No window opens when every listed row is already in the table.
		if (choices.isEmpty()) {
			return;
		}
		String[] texts = new String[choices.size()];
		for (int i = 0; i < texts.length; i++) {
			StringBuilder text = new StringBuilder();
			for (Object cell : choices.get(i)) {
				// Cells are joined with " - ": a row {s1, Low} shows as "s1 - Low".
				if (text.length() > 0) {
					text.append(" - ");
				}
				text.append(cell);
			}
			texts[i] = text.toString();
		}
		JList<String> list = new JList<String>(texts);
		// At most ten rows show at once; a longer list scrolls.
		list.setVisibleRowCount(Math.min(10, texts.length));
		int option = JOptionPane.showConfirmDialog(this, new JScrollPane(list), selectionTitle,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (option == JOptionPane.OK_OPTION) {
			// getSelectedIndices is ascending, so rows are added in list order; texts mirrors
			// choices index for index.
			for (int index : list.getSelectedIndices()) {
				addRow(choices.get(index));
			}
		}
	}

	/** @return the rows of the list whose first column is in no row of the table */
	ArrayList<Object[]> getChoices() {
		HashSet<Object> present = new HashSet<Object>();
		for (Object[] row : getData()) {
			// Rows are matched by their first cell alone, with equals and hashCode; later columns
			// are ignored.
			present.add(row[0]);
		}
		ArrayList<Object[]> choices = new ArrayList<Object[]>();
		// prefixedData must not be null, and each of its rows needs a first cell.
		for (Object[] row : prefixedData) {
			if (!present.contains(row[0])) {
				choices.add(row);
			}
		}
		return choices;
	}
}
