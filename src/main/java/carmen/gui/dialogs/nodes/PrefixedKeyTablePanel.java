package carmen.gui.dialogs.nodes;

import java.util.HashSet;

/**
 * A KeyTablePanel whose first column shows a key per row, the prefix followed by the row's
 * position from 0 ("s0", "s1", ...), and whose new rows get a name made of the prefix and the
 * lowest number from the count of rows that no row has yet.
 */
public class PrefixedKeyTablePanel extends KeyTablePanel {

	private static final long serialVersionUID = 2307412769283620864L;

	/** The prefix of keys and new names. */
	private String prefix;

	/**
	 * Creates the table.
	 * @param columnNames the names of the columns, that of the key column first
	 * @param data the rows, without the key
	 * @param prefix the prefix of keys and new names
	 */
	public PrefixedKeyTablePanel(String[] columnNames, Object[][] data, String prefix) {
		// No rows go to the superclass, whose constructor would call getKey before prefix is set
		// and write keys like "null0".
		super(columnNames, new Object[0][], 1);
		this.prefix = prefix;
		setData(data);
	}

	/** @return the prefix followed by the position of the row */
	@Override
	protected Object getKey(int row, int column) {
		return prefix + row;
	}

	/** @return a row named by the prefix and a number no row has in its first data column */
	@Override
	protected Object[] newRow() {
		Object[] row = super.newRow();
		Object[][] data = getData();
		HashSet<Object> names = new HashSet<Object>();
		for (Object[] other : data) {
			names.add(other[0]);
		}
		// Counts up from the row count past taken names: rows named s0 and s2 give a count of 2,
		// s2 is taken, so the new row is s3.
		int number = data.length;
		while (names.contains(prefix + number)) {
			number++;
		}
		row[0] = prefix + number;
		return row;
	}
}
