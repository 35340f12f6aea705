package carmen.operations;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.networks.Potential;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * Operations on table potentials: reordering, normalization, products, sums and
 * marginalizations. Each one gives a new potential and leaves its arguments as they are, but
 * normalize, which works in place.
 */
public class DiscretePotentialOperations {

	/**
	 * @return a new potential over the given variables (the same ones as the potential's, in
	 * another order) that gives every configuration the same value
	 */
	public static TablePotential reorder(TablePotential potential, ArrayList<Variable> variables)
			throws NotEnoughMemoryException {
		TablePotential result = new TablePotential(variables);
		// Offsets of the source table in the new order, so walking the result in its order reads
		// the matching source cell.
		int[] offsets = alignedOffsets(potential, variables);
		walk(result, new int[][] { offsets }, new double[][] { potential.table }, false);
		result.setUtility(potential.isUtility());
		result.setUtilityVariable(potential.getUtilityVariable());
		// The reference is shared, not copied, so both potentials see later changes to those
		// properties.
		result.otherProperties = potential.otherProperties;
		return result;
	}

	/**
	 * Normalizes, in place, the potential as the distribution of its first variable given the
	 * others: the values of each configuration of the others are divided by their sum (left as
	 * they are when it is zero).
	 * @return the same potential
	 */
	public static TablePotential normalize(TablePotential potential) {
		// With no variables, each cell is its own block and normalizes to 1 unless it is 0.
		// Example: the cells 2, 6 of a two-state first variable become 0.25, 0.75.
		int blockSize = (potential.getNumVariables() == 0) ? 1 : potential.getDimensions()[0];
		double[] table = potential.table;
		for (int start = 0; start < table.length; start += blockSize) {
			double sum = 0.0;
			for (int i = start; i < start + blockSize; i++) {
				sum += table[i];
			}
			// A zero sum is left as it is, so no NaN appears.
			if (sum != 0.0) {
				for (int i = start; i < start + blockSize; i++) {
					table[i] /= sum;
				}
			}
		}
		return potential;
	}

	/**
	 * @return the product of the potentials, over the union of their variables in the order they
	 * first appear
	 */
	public static TablePotential multiply(ArrayList<? extends Potential> potentials)
			throws NotEnoughMemoryException {
		// Each cell starts from 1.0, so a single potential comes out with the same values over its
		// own order.
		return combine(potentials, true);
	}

	/**
	 * @return the sum of the table potentials, over the union of their variables in the order
	 * they first appear; it is a utility potential when any of them is
	 */
	public static TablePotential add(ArrayList<? extends Potential> potentials)
			throws NotEnoughMemoryException {
		// combine does not set the utility flag, so it is set here when any potential has it.
		TablePotential result = combine(potentials, false);
		for (Potential potential : potentials) {
			if (potential.isUtility()) {
				result.setUtility(true);
			}
		}
		return result;
	}

	/**
	 * @return the potential over the variables to keep (in the order of the potential) whose
	 * values are the sums of the values of the configurations they agree with
	 */
	public static TablePotential marginalize(TablePotential potential,
			ArrayList<Variable> variablesToKeep) throws NotEnoughMemoryException {
		ArrayList<Variable> kept = new ArrayList<Variable>();
		for (Variable variable : potential.getVariables()) {
			if (variablesToKeep.contains(variable)) {
				kept.add(variable);
			}
		}
		TablePotential result = new TablePotential(kept);
		// Summed-out variables get offset 0, so the result position stays still while they advance
		// and their cells pile into one.
		int[] resultOffsets = alignedOffsets(result, potential.getVariables());
		int[] dimensions = potential.getDimensions();
		int[] coordinate = new int[dimensions.length];
		int position = 0;
		for (int i = 0; i < potential.table.length; i++) {
			// Example: over A(2), B(3) keeping B, the positions run 0, 0, 1, 1, 2, 2 as A changes
			// fastest.
			result.table[position] += potential.table[i];
			position = next(coordinate, dimensions, resultOffsets, position);
		}
		result.setUtility(potential.isUtility());
		return result;
	}

	/** Products (or sums) of potentials over the union of their variables. */
	private static TablePotential combine(ArrayList<? extends Potential> potentials,
			boolean product) throws NotEnoughMemoryException {
		ArrayList<Variable> variables = new ArrayList<Variable>();
		for (Potential potential : potentials) {
			for (Variable variable : potential.getVariables()) {
				if (!variables.contains(variable)) {
					variables.add(variable);
				}
			}
		}
		TablePotential result = new TablePotential(variables);
		int[][] offsets = new int[potentials.size()][];
		double[][] tables = new double[potentials.size()][];
		for (int p = 0; p < potentials.size(); p++) {
			// Every potential must be a TablePotential; any other kind makes the cast fail.
			TablePotential potential = (TablePotential) potentials.get(p);
			offsets[p] = alignedOffsets(potential, variables);
			tables[p] = potential.table;
		}
		walk(result, offsets, tables, product);
		return result;
	}

	/**
	 * Fills the result's table: at each configuration, the product (or the sum) of the values of
	 * the tables at the positions the aligned offsets give.
	 */
	private static void walk(TablePotential result, int[][] offsets, double[][] tables,
			boolean product) {
		int[] dimensions = result.getDimensions();
		int[] coordinate = new int[dimensions.length];
		int[] positions = new int[tables.length];
		for (int i = 0; i < result.table.length; i++) {
			// 1.0 for a product and 0.0 for a sum, so a list with no tables leaves that identity
			// in each cell.
			double value = product ? 1.0 : 0.0;
			for (int p = 0; p < tables.length; p++) {
				value = product ? value * tables[p][positions[p]] : value + tables[p][positions[p]];
			}
			result.table[i] = value;
			for (int j = 0; j < dimensions.length; j++) {
				coordinate[j]++;
				for (int p = 0; p < tables.length; p++) {
					// Each table moves by its offset for dimension j, and a variable it lacks
					// moves it by 0.
					positions[p] += offsets[p][j];
				}
				// No carry, so the coordinates of higher dimensions stay as they are.
				if (coordinate[j] < dimensions[j]) {
					break;
				}
				for (int p = 0; p < tables.length; p++) {
					// On a wrap, each table steps back by the whole span of dimension j, and the
					// carry moves on to the next dimension.
					positions[p] -= offsets[p][j] * dimensions[j];
				}
				coordinate[j] = 0;
			}
		}
	}

	/** Advances a coordinate like an odometer and moves a position by the given offsets. */
	private static int next(int[] coordinate, int[] dimensions, int[] offsets, int position) {
		for (int j = 0; j < dimensions.length; j++) {
			coordinate[j]++;
			position += offsets[j];
			if (coordinate[j] < dimensions[j]) {
				return position;
			}
			position -= offsets[j] * dimensions[j];
			coordinate[j] = 0;
		}
		// After the last configuration, every coordinate has wrapped, so the position is back to
		// 0.
		return position;
	}

	/**
	 * @return for each of the variables, the offset in the potential's table of that variable (0
	 * when the potential does not hold it)
	 */
	private static int[] alignedOffsets(TablePotential potential, ArrayList<Variable> variables) {
		int[] potentialOffsets = potential.getOffsets();
		ArrayList<Variable> potentialVariables = potential.getVariables();
		int[] offsets = new int[variables.size()];
		for (int i = 0; i < variables.size(); i++) {
			int position = potentialVariables.indexOf(variables.get(i));
			// An offset of 0 repeats the potential's values along a variable it does not hold.
			// Example: a table over B alone, walked over A(2), B(2), reads 0, 0, 1, 1.
			offsets[i] = (position >= 0) ? potentialOffsets[position] : 0;
		}
		return offsets;
	}
}
