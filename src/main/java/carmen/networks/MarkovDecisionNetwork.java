package carmen.networks;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.inference.PartialOrder;
import carmen.networks.canonical.ICIPotential;

import java.util.ArrayList;

/**
 * The network an influence diagram is evaluated on: a node for each chance and decision variable
 * of the diagram (no links, no utility nodes) and the diagram's potentials, probabilities and
 * utilities. Eliminating a variable replaces the potentials that hold it and removes its node.
 */
public class MarkovDecisionNetwork extends ProbNet {

	/**
	 * Kept so that getPartialOrder can compute the partial order from the diagram on each call.
	 */
	private ProbNet influenceDiagram;

	/**
	 * @param influenceDiagram the diagram; it is left as it is (the variables and the potentials
	 * are shared, the list of potentials is not); a canonical potential enters through its CPT
	 */
	public MarkovDecisionNetwork(ProbNet influenceDiagram) throws NotEnoughMemoryException {
		this.influenceDiagram = influenceDiagram;
		for (ProbNode probNode : influenceDiagram.getProbNodes()) {
			// Utility nodes get no node here, but their potentials are still added below.
			if (probNode.getNodeType() != NodeType.UTILITY) {
				// The ProbNode constructor registers the node in this network, so the result need
				// not be kept.
				new ProbNode(this, probNode.getVariable(), probNode.getNodeType());
			}
		}
		for (Potential potential : influenceDiagram.getPotentials()) {
			// A canonical potential is replaced by its CPT, so eliminations here work on table
			// potentials.
			addPotential(potential instanceof ICIPotential ? ((ICIPotential) potential).getCPT()
					: potential);
		}
	}

	/**
	 * @return the groups of variables of the diagram's partial order, first group first
	 * (PartialOrder)
	 */
	public ArrayList<ArrayList<Variable>> getPartialOrder() {
		return new PartialOrder(influenceDiagram).getPartialOrder();
	}

	/**
	 * @param variable a variable
	 * @param utility true for utility potentials, false for the others
	 * @return the potentials of that kind that hold the variable
	 */
	public ArrayList<Potential> getPotentials(Variable variable, boolean utility) {
		ArrayList<Potential> result = new ArrayList<Potential>();
		for (Potential potential : getPotentialsType(utility)) {
			if (potential.contains(variable)) {
				result.add(potential);
			}
		}
		return result;
	}

	/**
	 * @return the sum of the utility potentials that hold no variable (the maximum expected
	 * utility once every variable has been eliminated)
	 */
	public double getUtilityLeft() {
		double utility = 0.0;
		for (Potential potential : getPotentialsType(true)) {
			if (potential.getNumVariables() == 0) {
				// A utility potential with no variables is taken to be a TablePotential, and its
				// single cell is at index 0.
				utility += ((TablePotential) potential).table[0];
			}
		}
		return utility;
	}
}
