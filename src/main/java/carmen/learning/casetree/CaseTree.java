package carmen.learning.casetree;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * Holds the cases of a database and counts them.
 */
public class CaseTree {

	/** The variables of the database, one per column */
	private ArrayList<Variable> variables;

	/** The cases as state indices, one row per case (-1 for a missing value) */
	private int[][] cases;

	/**
	 * @param variables the variables of the database, one per column of the cases
	 * @param cases the cases as state indices, one row per case (-1 for a missing value)
	 */
	public CaseTree(ArrayList<Variable> variables, int[][] cases) {
		// The variable list is copied, so later changes to the caller's list do not shift the
		// column mapping; the cases array is kept as given.
		this.variables = new ArrayList<Variable>(variables);
		this.cases = cases;
	}

	/**
	 * Counts the cases of each configuration of the given variables. A case missing the value of
	 * one of them is not counted.
	 * @param variables variables of the database
	 * @return a potential over the variables (the first one varies fastest) whose cells are the
	 * numbers of cases
	 * @throws NotEnoughMemoryException when the table would not fit in memory
	 */
	public TablePotential absoluteFrequencies(ArrayList<Variable> variables)
			throws NotEnoughMemoryException {
		TablePotential frequencies = new TablePotential(variables);
		int[] offsets = frequencies.getOffsets();
		int[] columns = new int[variables.size()];
		for (int i = 0; i < columns.length; i++) {
			// Every requested variable is mapped to its column before any counting, so an unknown
			// variable fails before a cell is touched.
			columns[i] = this.variables.indexOf(variables.get(i));
			if (columns[i] < 0) {
				throw new IllegalArgumentException("The variable " + variables.get(i)
						+ " is not in the database");
			}
		}
		nextCase:
		for (int[] example : cases) {
			int position = 0;
			for (int i = 0; i < columns.length; i++) {
				int state = example[columns[i]];
				if (state < 0) {
					// A missing value in any requested column drops the whole case; missing values
					// in other columns do not matter.
					continue nextCase;
				}
				// With offsets {1, 2} for a binary first variable, states 1 and 2 land in cell 1*1
				// + 2*2 = 5.
				position += state * offsets[i];
			}
			frequencies.table[position]++;
		}
		return frequencies;
	}
}
