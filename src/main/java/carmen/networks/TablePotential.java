package carmen.networks;

import carmen.exceptions.NotEnoughMemoryException;

import java.util.ArrayList;

/**
 * A potential given by a table of values, one per configuration of its variables. The first
 * variable varies fastest: the offset of variable i is the product of the numbers of states of
 * variables 0..i-1. A potential over no variables has one cell.
 */
public class TablePotential extends Potential {

	/** The values, one per configuration. */
	public double[] table;

	/** Number of states of each variable. */
	protected int[] dimensions;

	/** Distance in the table between two consecutive states of each variable. */
	protected int[] offsets;

	/**
	 * Creates a potential whose values are all zero.
	 * @param variables the variables; null means none
	 * @throws NotEnoughMemoryException when the table would not fit in memory
	 */
	public TablePotential(ArrayList<Variable> variables) throws NotEnoughMemoryException {
		super(variables);
		// The size is computed as a long, so a product past the int range is caught before the
		// cast.
		long size = computeDimensions();
		// Each cell takes 8 bytes. The cap stays just under the largest int, so the cast below
		// cannot overflow.
		if (size > Integer.MAX_VALUE - 8 || size * 8 > Runtime.getRuntime().maxMemory()) {
			throw new NotEnoughMemoryException("Not enough memory for a table of " + size
					+ " cells over " + this.variables);
		}
		table = new double[(int) size];
	}

	/**
	 * Creates a potential with the given values.
	 * @param variables the variables; null means none
	 * @param table the values, first variable fastest
	 */
	public TablePotential(ArrayList<Variable> variables, double[] table) {
		// The table is used as given, not copied; it must have as many cells as the product of the
		// numbers of states.
		super(variables);
		computeDimensions();
		this.table = table;
	}

	/** Fills dimensions and offsets; returns the table size. */
	private long computeDimensions() {
		dimensions = new int[numVariables];
		offsets = new int[numVariables];
		long size = 1;
		for (int i = 0; i < numVariables; i++) {
			dimensions[i] = variables.get(i).getNumStates();
			// The clamp only matters for tables too large to build; the other constructor refuses
			// those.
			offsets[i] = (int) Math.min(size, Integer.MAX_VALUE);
			// For example, variables with 2, 3 and 4 states get offsets 1, 2 and 6, and a size of
			// 24.
			size *= dimensions[i];
		}
		return size;
	}

	/** @return the number of states of each variable */
	public int[] getDimensions() {
		return dimensions.clone();
	}

	/** @return the distance in the table between consecutive states of each variable */
	public int[] getOffsets() {
		return offsets.clone();
	}

	/** @return the number of cells of the table */
	public int getTableSize() {
		return table.length;
	}

	/**
	 * @param index a position in the table
	 * @return the state index of each variable at that position
	 */
	public int[] getConfiguration(int index) {
		int[] configuration = new int[numVariables];
		for (int i = 0; i < numVariables; i++) {
			// For example, with 2 and 3 states, index 5 gives (5 / 1) % 2 = 1 and (5 / 2) % 3 = 2.
			configuration[i] = (index / offsets[i]) % dimensions[i];
		}
		return configuration;
	}

	/**
	 * @param configuration the state index of each variable
	 * @return the position of that configuration in the table
	 */
	public int getPosition(int[] configuration) {
		int position = 0;
		for (int i = 0; i < numVariables; i++) {
			// This is the inverse of getConfiguration: (1, 2) gives 1 * 1 + 2 * 2 = 5.
			position += configuration[i] * offsets[i];
		}
		return position;
	}

	/**
	 * Restricts the potential to the evidence: the observed variables are removed and each
	 * remaining configuration keeps the value it has at the observed states.
	 * @return a list holding the projected potential
	 */
	@Override
	public ArrayList<Potential> project(EvidenceCase evidence) {
		ArrayList<Variable> remaining = new ArrayList<Variable>();
		int base = 0;
		for (int i = 0; i < numVariables; i++) {
			// Null evidence is taken as no findings.
			Finding finding = (evidence == null) ? null : evidence.getFinding(variables.get(i));
			if (finding == null) {
				remaining.add(variables.get(i));
			} else {
				// The base is the position of the observed states with every remaining variable at
				// state 0. For example, with A of 2 states and B of 3, observing B = 1 gives base
				// 2, so the new table holds cells 2 and 3.
				base += finding.getState() * offsets[i];
			}
		}
		ArrayList<Potential> projected = new ArrayList<Potential>(1);
		TablePotential result;
		if (remaining.size() == numVariables) {
			// With nothing observed, the table is still cloned, so the result never shares its
			// array with this potential.
			result = new TablePotential(remaining, table.clone());
		} else {
			int size = 1;
			int[] remainingOffsets = new int[remaining.size()];
			int[] remainingDimensions = new int[remaining.size()];
			for (int i = 0; i < remaining.size(); i++) {
				// indexOf finds the first occurrence, so the variables of a potential are expected
				// to be distinct.
				int position = variables.indexOf(remaining.get(i));
				remainingOffsets[i] = offsets[position];
				remainingDimensions[i] = dimensions[position];
				size *= dimensions[position];
			}
			double[] newTable = new double[size];
			int[] coordinate = new int[remaining.size()];
			// The remaining configurations are walked with the first variable fastest, so each
			// cell lands where the new potential's layout expects it.
			for (int cell = 0; cell < size; cell++) {
				int position = base;
				for (int i = 0; i < coordinate.length; i++) {
					position += coordinate[i] * remainingOffsets[i];
				}
				newTable[cell] = table[position];
				for (int i = 0; i < coordinate.length; i++) {
					// This is an odometer step: increase the first coordinate and carry into the
					// next one when it wraps to 0.
					if (++coordinate[i] < remainingDimensions[i]) {
						break;
					}
					coordinate[i] = 0;
				}
			}
			result = new TablePotential(remaining, newTable);
		}
		// The projection keeps the utility flag, the utility variable and the properties of this
		// potential.
		result.setUtility(isUtility);
		result.setUtilityVariable(utilityVariable);
		result.otherProperties = otherProperties;
		projected.add(result);
		return projected;
	}
}
