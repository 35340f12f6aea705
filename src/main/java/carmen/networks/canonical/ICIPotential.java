package carmen.networks.canonical;

import carmen.exceptions.ExceptionsHandler;
import carmen.exceptions.NotEnoughMemoryException;
import carmen.networks.EvidenceCase;
import carmen.networks.Potential;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * A canonical potential over a child (the first variable) and its parents, given by one
 * sub-potential per parent, over the child and that parent, and optionally a leak sub-potential
 * over the child alone.
 */
public abstract class ICIPotential extends Potential {

	/**
	 * Only stored and returned here. MAX or MIN is chosen by the subclass (MaxPotential or
	 * MinPotential), whatever this says.
	 */
	private ICIModel model;

	/** The sub-potentials, in the order they were added. */
	protected ArrayList<TablePotential> subPotentials = new ArrayList<TablePotential>();

	/**
	 * @param model the canonical model
	 * @param variables the child first, then its parents
	 */
	public ICIPotential(ICIModel model, ArrayList<Variable> variables) {
		super(variables);
		this.model = model;
	}

	/** @return the canonical model */
	public ICIModel getModel() {
		return model;
	}

	/** Adds a sub-potential: over (child, parent), or over the child alone for the leak. */
	public void addSubPotential(TablePotential subPotential) {
		subPotentials.add(subPotential);
	}

	/** @return the sub-potentials */
	public ArrayList<TablePotential> getSubPotentials() {
		// A copy of the list, so adding to it adds no sub-potential. The sub-potentials themselves
		// are the same objects.
		return new ArrayList<TablePotential>(subPotentials);
	}

	/**
	 * @return the conditional probability table of the child given the parents, over the
	 * potential's variables in their order
	 */
	public abstract TablePotential getCPT() throws NotEnoughMemoryException;

	/**
	 * Builds the CPT from the sub-potentials. For MAX, the child's cumulative distribution
	 * P(Y &lt;= y | parents) is the product of those of the sub-potentials (the leak included); for
	 * MIN the same holds for the complementary one, P(Y &gt;= y | parents).
	 * @param max whether the model is a MAX model
	 */
	protected TablePotential buildCPT(boolean max) throws NotEnoughMemoryException {
		TablePotential cpt = new TablePotential(variables);
		int numStates = variables.get(0).getNumStates();
		// The child comes first, and the code takes its states as consecutive cells. Each run of
		// numStates cells is then one configuration of the parents.
		for (int start = 0; start < cpt.table.length; start += numStates) {
			int[] configuration = cpt.getConfiguration(start);
			double[] cumulative = new double[numStates];
			java.util.Arrays.fill(cumulative, 1.0);
			for (TablePotential subPotential : subPotentials) {
				int[] subConfiguration = new int[subPotential.getNumVariables()];
				for (int i = 0; i < subConfiguration.length; i++) {
					// Every variable of a sub-potential must be one of this potential's variables;
					// otherwise indexOf gives -1 and the array access fails.
					subConfiguration[i] = configuration[variables.indexOf(subPotential.getVariable(i))];
				}
				int childOffset = subPotential.getOffsets()[subPotential.getVariables().indexOf(variables.get(0))];
				// Setting the child's index to 0 makes base the cell of its first state. Stepping
				// by childOffset then walks its states.
				subConfiguration[subPotential.getVariables().indexOf(variables.get(0))] = 0;
				int base = subPotential.getPosition(subConfiguration);
				double sum = 0.0;
				for (int k = 0; k < numStates; k++) {
					// MIN walks the states from the highest down, so sum accumulates P(Y >= y).
					int y = max ? k : numStates - 1 - k;
					sum += subPotential.table[base + y * childOffset];
					// Example for MAX: a cause table 0.2, 0.8 and a leak 0.5, 0.5 give cumulative
					// 0.1, then 1.0.
					cumulative[y] *= sum;
				}
			}
			for (int k = 0; k < numStates; k++) {
				int y = max ? k : numStates - 1 - k;
				// The previous value is the neighbour already visited, which is 0 for the first
				// state. For the example above, the CPT is 0.1, then 0.9.
				double previous = (k == 0) ? 0.0 : cumulative[max ? y - 1 : y + 1];
				cpt.table[start + y] = cumulative[y] - previous;
			}
		}
		return cpt;
	}

	/** @return the CPT restricted to the evidence */
	@Override
	public ArrayList<Potential> project(EvidenceCase evidence) {
		try {
			return getCPT().project(evidence);
		} catch (NotEnoughMemoryException e) {
			// A memory failure is reported and an empty list is returned instead of throwing.
			ExceptionsHandler.handleException(e, null, true);
			return new ArrayList<Potential>();
		}
	}
}
