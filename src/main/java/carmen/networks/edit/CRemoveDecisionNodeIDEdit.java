package carmen.networks.edit;

import carmen.inference.Choice;
import carmen.inference.VarEliminationID;
import carmen.networks.GTablePotential;
import carmen.networks.MarkovDecisionNetwork;
import carmen.networks.Potential;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.operations.DiscretePotentialOperations;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Eliminates a decision variable from a MarkovDecisionNetwork by maximizing it out: for each
 * configuration of the other variables of the potentials that hold it (what is known when
 * deciding), the option of greatest expected utility is kept. The chosen options form the
 * decision's optimal policy, appended to the given list; the utility maximized is appended to the
 * utilities history. When no variable is left, the utility left is the maximum expected utility,
 * handed to the VarEliminationID.
 */
public class CRemoveDecisionNodeIDEdit extends PNEdit {

	private static final long serialVersionUID = 1L;

	/** Relative difference under which two expected utilities tie. */
	private static final double TOLERANCE = 1E-10;

	private MarkovDecisionNetwork markovDecisionNetwork;

	private Variable variable;

	private ArrayList<Potential> utilitiesHistory;

	private VarEliminationID varEliminationID;

	private ArrayList<GTablePotential<Choice>> optimalPolicy;

	/**
	 * @param markovDecisionNetwork the network to eliminate on
	 * @param variable the decision to eliminate
	 * @param utilitiesHistory receives the utility the decision is maximized from
	 * @param varEliminationID the evaluation that receives the maximum expected utility
	 * @param optimalPolicy receives the decision's policy
	 */
	public CRemoveDecisionNodeIDEdit(MarkovDecisionNetwork markovDecisionNetwork,
			Variable variable, ArrayList<Potential> utilitiesHistory,
			VarEliminationID varEliminationID, ArrayList<GTablePotential<Choice>> optimalPolicy) {
		super(markovDecisionNetwork);
		this.markovDecisionNetwork = markovDecisionNetwork;
		this.variable = variable;
		this.utilitiesHistory = utilitiesHistory;
		this.varEliminationID = varEliminationID;
		this.optimalPolicy = optimalPolicy;
	}

	/**
	 * Maximizes the decision out. With P the product of the probability potentials that hold it
	 * and U the sum of the utilities that hold it, the options chosen in each configuration are
	 * those of greatest P * U; P' is P at the first of them and U' = P * U / P' there (0 where P'
	 * is 0).
	 */
	@Override
	public void doEdit() throws Exception {
		ArrayList<Potential> probabilities = markovDecisionNetwork.getPotentials(variable, false);
		ArrayList<Potential> utilities = markovDecisionNetwork.getPotentials(variable, true);

		TablePotential probability = DiscretePotentialOperations.multiply(probabilities);
		TablePotential utility = DiscretePotentialOperations.add(utilities);
		utility.setUtility(true);

		// The decision first, so that its options are consecutive in the tables
		ArrayList<Variable> known = new ArrayList<Variable>();
		// known holds the probability's other variables first, then the utility's new ones, each
		// only once.
		for (Potential potential : new Potential[] { probability, utility }) {
			for (Variable other : potential.getVariables()) {
				if (other != variable && !known.contains(other)) {
					known.add(other);
				}
			}
		}
		ArrayList<Variable> all = new ArrayList<Variable>(known);
		all.add(0, variable);
		TablePotential frame = new TablePotential(all);
		// A frame of ones comes first in every product. Since multiply orders variables by first
		// appearance, the products are laid out over all, in its order.
		Arrays.fill(frame.table, 1.0);
		ArrayList<Potential> factors = new ArrayList<Potential>();
		factors.add(frame);
		factors.add(probability);
		TablePotential probabilityFrame = DiscretePotentialOperations.multiply(factors);
		factors.add(utility);
		// factors now holds the frame, P and U, so this is P * U over all; probabilityFrame is P
		// alone.
		TablePotential expectedFrame = DiscretePotentialOperations.multiply(factors);

		int numOptions = variable.getNumStates();
		// These three are over known, the same order as all minus the decision. So configuration *
		// numOptions is the first cell of that configuration's options.
		GTablePotential<Choice> policy = new GTablePotential<Choice>(known);
		TablePotential newProbability = new TablePotential(known);
		TablePotential newUtility = new TablePotential(known);
		newUtility.setUtility(true);
		for (int configuration = 0; configuration < newProbability.table.length; configuration++) {
			int start = configuration * numOptions;
			// The search starts at option 0; a decision with one option is always chosen.
			double best = expectedFrame.table[start];
			for (int option = 1; option < numOptions; option++) {
				best = Math.max(best, expectedFrame.table[start + option]);
			}
			// All options within the tolerance of the best are kept. The best itself always is, so
			// chosen[0] exists.
			int[] chosen = new int[numOptions];
			int numChosen = 0;
			for (int option = 0; option < numOptions; option++) {
				// The tolerance is relative above 1 and absolute below. With best = 1000, options
				// within 1E-7 tie; with best = 0.5, options within 1E-10 tie.
				if (best - expectedFrame.table[start + option]
						<= TOLERANCE * Math.max(1.0, Math.abs(best))) {
					chosen[numChosen++] = option;
				}
			}
			policy.elementTable.set(configuration,
					new Choice(variable, Arrays.copyOf(chosen, numChosen)));
			// P' and U' come from the first chosen option only, even when several tie.
			double chosenProbability = probabilityFrame.table[start + chosen[0]];
			newProbability.table[configuration] = chosenProbability;
			// Example: P = 0.5 and P * U = 4 give U' = 8. A zero P' gives 0 to avoid dividing by
			// zero.
			newUtility.table[configuration] = (chosenProbability == 0.0) ? 0.0
					: expectedFrame.table[start + chosen[0]] / chosenProbability;
		}

		for (Potential potential : probabilities) {
			markovDecisionNetwork.removePotential(potential);
		}
		for (Potential potential : utilities) {
			markovDecisionNetwork.removePotential(potential);
		}
		markovDecisionNetwork.addPotential(newProbability);
		markovDecisionNetwork.addPotential(newUtility);
		// The history gets U as summed before the decision is maximized out.
		utilitiesHistory.add(utility);
		optimalPolicy.add(policy);
		markovDecisionNetwork.removeProbNode(markovDecisionNetwork.getProbNode(variable));
		if (markovDecisionNetwork.getChanceAndDecisionVariables().isEmpty()) {
			varEliminationID.setMaxExpectedUtility(markovDecisionNetwork.getUtilityLeft());
		}
	}

	/** @return the decision this edit eliminates */
	public Variable getVariable() {
		return variable;
	}
}
