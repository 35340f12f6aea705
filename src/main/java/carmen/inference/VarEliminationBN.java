package carmen.inference;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.inference.heuristics.CanoMoralElimination;
import carmen.inference.heuristics.EliminationHeuristic;
import carmen.networks.EvidenceCase;
import carmen.networks.Finding;
import carmen.networks.NodeType;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.edit.RemoveVariableBNEdit;
import carmen.operations.DiscretePotentialOperations;
import carmen.undo.PNESupport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Variable elimination on a Bayesian network. The potentials of the network are restricted to the
 * evidence and every variable that is neither asked for nor observed is summed out, in the order
 * a CanoMoralElimination heuristic gives, through RemoveVariableBNEdits done on the PNESupport.
 * The network itself is not changed, so one object can answer several queries.
 */
public class VarEliminationBN implements EvidencePropagation {

	private ProbNet probNet;

	protected PNESupport pNESupport;

	/**
	 * @param probNet the Bayesian network
	 * @param pNESupport the support the eliminations are done through; if null, a new one is
	 * created for the network
	 */
	public VarEliminationBN(ProbNet probNet, PNESupport pNESupport) {
		this.probNet = probNet;
		if (pNESupport == null) {
			pNESupport = new PNESupport(probNet, false);
		}
		this.pNESupport = pNESupport;
	}

	/**
	 * @param evidenceCase the findings; null or empty means no evidence
	 * @return the posterior probability of every chance variable, keyed by its name
	 */
	public HashMap<String, Potential> individualProbabilities(EvidenceCase evidenceCase)
			throws Exception {
		return individualProbabilities(probNet.getVariables(NodeType.CHANCE), evidenceCase);
	}

	/**
	 * @param variablesOfInterest the variables whose posterior probabilities are wanted
	 * @param evidenceCase the findings; null or empty means no evidence
	 * @return the normalized posterior probability of each variable, keyed by its name; an
	 * observed variable gets all its mass on its observed state
	 */
	public HashMap<String, Potential> individualProbabilities(
			ArrayList<Variable> variablesOfInterest, EvidenceCase evidenceCase) throws Exception {
		HashMap<String, Potential> probabilities = new HashMap<String, Potential>();
		for (Variable variable : variablesOfInterest) {
			// Observed variables are skipped, and a name already computed is not computed again.
			if ((evidenceCase == null || evidenceCase.getFinding(variable) == null)
					&& !probabilities.containsKey(variable.getName())) {
				ArrayList<Variable> query = new ArrayList<Variable>(1);
				query.add(variable);
				probabilities.put(variable.getName(), joinProbability(query, evidenceCase));
			}
		}
		// Observed variables get their potentials here, with all their mass on the observed state.
		return EvidencePotentials.addEvidencePotentials(probabilities, variablesOfInterest,
				evidenceCase);
	}

	/**
	 * @param variablesOfInterest the variables of the joint probability
	 * @param evidenceCase the findings; null or empty means no evidence
	 * @return the normalized joint probability of the variables given the evidence, over the
	 * variables in the order given (each once); it is zero outside the observed states
	 */
	public Potential joinProbability(ArrayList<Variable> variablesOfInterest,
			EvidenceCase evidenceCase) throws Exception {
		ArrayList<Potential> potentials = new ArrayList<Potential>();
		for (Potential potential : probNet.getPotentialsType(false)) {
			// Each potential is restricted to the evidence and may come back as several
			// potentials.
			potentials.addAll(potential.project(evidenceCase));
		}

		ArrayList<Variable> variablesToEliminate = new ArrayList<Variable>();
		for (Variable variable : probNet.getChanceAndDecisionVariables()) {
			// Only variables that are neither asked for nor observed are summed out.
			if (!variablesOfInterest.contains(variable)
					&& (evidenceCase == null || evidenceCase.getFinding(variable) == null)) {
				variablesToEliminate.add(variable);
			}
		}
		EliminationHeuristic heuristic = new CanoMoralElimination(probNet, variablesToEliminate);
		// The heuristic must see each removal to choose the next variable. The finally block
		// unregisters it even on failure.
		pNESupport.addUndoableEditListener(heuristic);
		try {
			Variable variable = heuristic.getVariableToDelete();
			while (variable != null) {
				// The edit is given the local list, so the eliminations work on these restricted
				// potentials.
				RemoveVariableBNEdit edit = new RemoveVariableBNEdit(probNet, variable, potentials);
				pNESupport.announceEdit(edit);
				pNESupport.doEdit(edit);
				variable = heuristic.getVariableToDelete();
			}
		} finally {
			pNESupport.removeUndoableEditListener(heuristic);
		}

		// The first factor fixes the order of the result and sets the observed states.
		potentials.add(0, evidenceIndicator(variablesOfInterest, evidenceCase));
		TablePotential joint = DiscretePotentialOperations.multiply(potentials);
		return normalizeJoint(joint);
	}

	/**
	 * Replaces, in the list, the potentials that hold the variable by their product with the
	 * variable summed out.
	 * @param potentials table potentials; the list is changed in place
	 * @param variable the variable to eliminate
	 */
	public static void eliminateVariable(ArrayList<Potential> potentials, Variable variable)
			throws NotEnoughMemoryException {
		ArrayList<Potential> holding = new ArrayList<Potential>();
		for (Potential potential : potentials) {
			if (potential.contains(variable)) {
				holding.add(potential);
			}
		}
		if (holding.isEmpty()) {
			return;
		}
		// The holding potentials are removed before their product is added, so none is counted
		// twice.
		potentials.removeAll(holding);
		TablePotential product = DiscretePotentialOperations.multiply(holding);
		ArrayList<Variable> variablesToKeep = product.getVariables();
		// For example, a product over A, B and C with B eliminated becomes a potential over A and
		// C.
		variablesToKeep.remove(variable);
		potentials.add(DiscretePotentialOperations.marginalize(product, variablesToKeep));
	}

	/**
	 * @return a potential over the variables (each once, in the order given) that is 1 at every
	 * configuration that agrees with the evidence and 0 elsewhere
	 */
	static TablePotential evidenceIndicator(ArrayList<Variable> variables,
			EvidenceCase evidenceCase) throws NotEnoughMemoryException {
		// Duplicates are dropped, so each variable appears once and the table is not sized for
		// repeats.
		ArrayList<Variable> distinct = new ArrayList<Variable>();
		for (Variable variable : variables) {
			if (!distinct.contains(variable)) {
				distinct.add(variable);
			}
		}
		TablePotential indicator = new TablePotential(distinct);
		// For example, with two binary variables and the first one observed in state 1, two of the
		// four entries are 1 and two are 0.
		for (int i = 0; i < indicator.table.length; i++) {
			int[] configuration = indicator.getConfiguration(i);
			indicator.table[i] = 1.0;
			for (int j = 0; j < configuration.length; j++) {
				Finding finding = (evidenceCase == null) ? null
						: evidenceCase.getFinding(distinct.get(j));
				if (finding != null && finding.getState() != configuration[j]) {
					indicator.table[i] = 0.0;
				}
			}
		}
		return indicator;
	}

	/**
	 * Divides, in place, every value of the potential by the sum of all of them (left as they are
	 * when it is zero).
	 * @return the same potential
	 */
	static TablePotential normalizeJoint(TablePotential potential) {
		double sum = 0.0;
		for (double value : potential.table) {
			sum += value;
		}
		// An all-zero potential is left as it is, avoiding a division by zero. For example, 0.2
		// and 0.6 sum to 0.8 and become 0.25 and 0.75.
		if (sum != 0.0) {
			for (int i = 0; i < potential.table.length; i++) {
				potential.table[i] /= sum;
			}
		}
		return potential;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}
}
