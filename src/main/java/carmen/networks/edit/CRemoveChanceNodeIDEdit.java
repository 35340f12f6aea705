package carmen.networks.edit;

import carmen.inference.VarEliminationID;
import carmen.networks.MarkovDecisionNetwork;
import carmen.networks.Potential;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.operations.DiscretePotentialOperations;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;

/**
 * Eliminates a chance variable from a MarkovDecisionNetwork by summing it out: the probability
 * potentials that hold it are replaced by the sum over it of their product, and the utility that
 * holds it by its expected value over it. When no variable is left, the utility left is the
 * maximum expected utility, handed to the VarEliminationID.
 */
public class CRemoveChanceNodeIDEdit extends PNEdit {

	private static final long serialVersionUID = 1L;

	private MarkovDecisionNetwork markovDecisionNetwork;

	private Variable variable;

	private VarEliminationID varEliminationID;

	/**
	 * @param markovDecisionNetwork the network to eliminate on
	 * @param variable the chance variable to eliminate
	 * @param varEliminationID the evaluation that receives the maximum expected utility
	 */
	public CRemoveChanceNodeIDEdit(MarkovDecisionNetwork markovDecisionNetwork, Variable variable,
			VarEliminationID varEliminationID) {
		super(markovDecisionNetwork);
		this.markovDecisionNetwork = markovDecisionNetwork;
		this.variable = variable;
		this.varEliminationID = varEliminationID;
	}

	/**
	 * Sums the variable out: P' = sum of P, U' = (sum of P * U) / P', with P the product of the
	 * probability potentials that hold the variable and U the sum of the utilities that hold it
	 * (U' is 0 where P' is 0).
	 */
	@Override
	public void doEdit() throws Exception {
		ArrayList<Potential> probabilities = markovDecisionNetwork.getPotentials(variable, false);
		// The potentials that hold the variable: probabilities with false, utilities with true.
		ArrayList<Potential> utilities = markovDecisionNetwork.getPotentials(variable, true);

		TablePotential probability = DiscretePotentialOperations.multiply(probabilities);
		ArrayList<Variable> rest = probability.getVariables();
		rest.remove(variable);
		// P' = the sum of P over the variable, over the other variables of P.
		TablePotential marginal = DiscretePotentialOperations.marginalize(probability, rest);

		TablePotential expectedUtility = null;
		if (!utilities.isEmpty()) {
			ArrayList<Potential> factors = new ArrayList<Potential>();
			// P is used before summing, so each utility is weighted by its probability.
			factors.add(probability);
			factors.add(DiscretePotentialOperations.add(utilities));
			TablePotential product = DiscretePotentialOperations.multiply(factors);
			ArrayList<Variable> utilityRest = product.getVariables();
			utilityRest.remove(variable);
			TablePotential sum = DiscretePotentialOperations.marginalize(product, utilityRest);
			// Example: P = 0.1, 0.3 and U = 10, 20 give P' = 0.4, a sum of 7, and U' = 7 / 0.4 =
			// 17.5.
			double[] inverse = new double[marginal.table.length];
			for (int i = 0; i < inverse.length; i++) {
				// A zero marginal gives 0 instead of an infinite inverse.
				inverse[i] = (marginal.table[i] == 0.0) ? 0.0 : 1.0 / marginal.table[i];
			}
			factors.clear();
			factors.add(sum);
			// The inverse is laid out like marginal.table, so it takes marginal's variables in the
			// same order.
			factors.add(new TablePotential(marginal.getVariables(), inverse));
			expectedUtility = DiscretePotentialOperations.multiply(factors);
			expectedUtility.setUtility(true);
		}

		// The old potentials are removed only now, because everything above reads them.
		for (Potential potential : probabilities) {
			markovDecisionNetwork.removePotential(potential);
		}
		for (Potential potential : utilities) {
			markovDecisionNetwork.removePotential(potential);
		}
		// The marginal is added even when there are no utilities.
		markovDecisionNetwork.addPotential(marginal);
		if (expectedUtility != null) {
			markovDecisionNetwork.addPotential(expectedUtility);
		}
		markovDecisionNetwork.removeProbNode(markovDecisionNetwork.getProbNode(variable));
		// This happens only after the last chance or decision variable is gone.
		if (markovDecisionNetwork.getChanceAndDecisionVariables().isEmpty()) {
			varEliminationID.setMaxExpectedUtility(markovDecisionNetwork.getUtilityLeft());
		}
	}

	/** @return the variable this edit eliminates */
	public Variable getVariable() {
		return variable;
	}
}
