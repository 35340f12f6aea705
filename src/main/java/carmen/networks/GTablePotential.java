package carmen.networks;

import java.util.ArrayList;

/**
 * A potential that holds one object of type T per configuration of its variables, laid out as in
 * TablePotential (first variable fastest).
 */
public class GTablePotential<T> extends Potential {

	/** The objects, one per configuration. */
	public ArrayList<T> elementTable;

	/**
	 * Creates the potential with every cell null.
	 * @param variables the variables; null means none
	 */
	public GTablePotential(ArrayList<Variable> variables) {
		super(variables);
		// The size is the product of the numbers of states, and 1 when there are no variables: 2
		// and 3 states give 6 cells.
		int size = 1;
		for (Variable variable : this.variables) {
			size *= variable.getNumStates();
		}
		elementTable = new ArrayList<T>(size);
		for (int i = 0; i < size; i++) {
			// The capacity alone leaves the list empty; the nulls make every cell from 0 to size -
			// 1 valid for set and get.
			elementTable.add(null);
		}
	}

	/**
	 * A table of objects is not restricted to evidence: the potential itself is returned.
	 */
	@Override
	public ArrayList<Potential> project(EvidenceCase evidence) {
		ArrayList<Potential> projected = new ArrayList<Potential>(1);
		projected.add(this);
		return projected;
	}
}
