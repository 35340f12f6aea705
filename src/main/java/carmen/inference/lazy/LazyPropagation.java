package carmen.inference.lazy;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.inference.ClusterPropagation;
import carmen.inference.EvidencePotentials;
import carmen.inference.heuristics.EliminationHeuristic;
import carmen.networks.ClusterOfVariables;
import carmen.networks.EvidenceCase;
import carmen.networks.Finding;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.Variable;
import carmen.undo.PNESupport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lazy propagation: the clusters of the join tree keep their potentials as lists and exchange
 * lists of potentials as messages (collectEvidence towards the roots, then distributeEvidence),
 * summing out variables only where a message needs it. The storage level says how much of the
 * messages is kept between queries; every level gives the same answers:
 * <ul>
 * <li>0: nothing; each query propagates again and drops its messages afterwards.</li>
 * <li>1: the messages of the last propagation, used again when the next query brings the same
 * evidence.</li>
 * <li>2: also the messages of the propagation without evidence, done when compiling, so that a
 * query without evidence never propagates again.</li>
 * </ul>
 */
public class LazyPropagation extends ClusterPropagation {

	/**
	 * 1 by default: the messages of the last propagation are used again when the evidence repeats.
	 */
	private int storageLevel = 1;

	/** Whether the clusters hold the messages of a propagation. */
	private boolean propagated = false;

	/** A copy of the evidence of the messages the clusters hold. */
	private EvidenceCase propagatedEvidence = null;

	/** Whether the clusters have kept the messages without evidence (storage level 2). */
	private boolean priorKept = false;

	/**
	 * @param probNet the Bayesian network
	 * @param heuristic the elimination order that gives the join tree; if null, a
	 * CanoMoralElimination over the chance and decision variables
	 * @param pNESupport the support the eliminations are announced through; if null, a new one
	 */
	public LazyPropagation(ProbNet probNet, EliminationHeuristic heuristic, PNESupport pNESupport) {
		super(probNet, heuristic, pNESupport);
	}

	/**
	 * @param storageLevel 0 (keep no message between queries), 1 (keep those of the last
	 * propagation) or 2 (keep those without evidence too)
	 */
	public void setStorageLevel(int storageLevel) {
		if (storageLevel < 0 || storageLevel > 2) {
			throw new IllegalArgumentException("Storage level " + storageLevel
					+ " is not 0, 1 or 2");
		}
		this.storageLevel = storageLevel;
	}

	/**
	 * Builds the join tree (the first time only) and drops the messages held; at storage level
	 * 2 it also propagates without evidence and keeps the messages.
	 */
	@Override
	public void compilePriorPotentials() throws Exception {
		// The join tree is built only once; later calls only reset the messages.
		if (clusters == null) {
			buildJoinTree();
		}
		forgetMessages();
		// The kept prior messages are dropped too, so a recompile never restores messages from
		// before it.
		priorKept = false;
		if (storageLevel == 2) {
			// At level 2 the propagation without evidence runs now, and its messages are kept.
			propagate(null);
		}
	}

	/**
	 * @param variablesOfInterest the variables whose posterior probabilities are wanted
	 * @param evidenceCase the findings; null or empty means no evidence
	 * @return the normalized posterior probability of each variable, keyed by its name; an
	 * observed variable gets all its mass on its observed state
	 */
	public HashMap<String, Potential> individualProbabilities(
			ArrayList<Variable> variablesOfInterest, EvidenceCase evidenceCase) throws Exception {
		prepare(evidenceCase);
		HashMap<String, Potential> probabilities = new HashMap<String, Potential>();
		for (Variable variable : variablesOfInterest) {
			// Observed variables are skipped here and filled in by addEvidencePotentials; a
			// variable listed twice is computed once.
			if ((evidenceCase == null || evidenceCase.getFinding(variable) == null)
					&& !probabilities.containsKey(variable.getName())) {
				ArrayList<Variable> query = new ArrayList<Variable>(1);
				query.add(variable);
				probabilities.put(variable.getName(), jointInCluster(query, evidenceCase));
			}
		}
		// Runs after the last use of the messages, since at level 0 it drops them.
		finish();
		return EvidencePotentials.addEvidencePotentials(probabilities, variablesOfInterest,
				evidenceCase);
	}

	/**
	 * @param variablesOfInterest the variables of the joint probability
	 * @param evidenceCase the findings; null or empty means no evidence
	 * @return the normalized joint probability of the variables given the evidence, over the
	 * variables in the order given (each once)
	 */
	public Potential joinProbability(ArrayList<Variable> variablesOfInterest,
			EvidenceCase evidenceCase) throws Exception {
		prepare(evidenceCase);
		Potential joint = jointInCluster(variablesOfInterest, evidenceCase);
		finish();
		return joint;
	}

	/** Compiles when not done yet and propagates the evidence. */
	private void prepare(EvidenceCase evidenceCase) throws Exception {
		if (clusters == null) {
			compilePriorPotentials();
		}
		propagate(evidenceCase);
	}

	/** At storage level 0, drops the messages of the query just answered. */
	private void finish() {
		if (storageLevel == 0) {
			forgetMessages();
		}
	}

	/**
	 * Makes the clusters hold the messages for the evidence: those already held, those kept
	 * without evidence, or new ones.
	 */
	private void propagate(EvidenceCase evidenceCase) throws NotEnoughMemoryException {
		// Same findings as the messages held (null and empty count as equal), so nothing is
		// propagated.
		if (propagated && sameEvidence(evidenceCase, propagatedEvidence)) {
			return;
		}
		boolean noEvidence = (evidenceCase == null) || evidenceCase.isEmpty();
		// Kept prior messages stand in for a propagation without evidence.
		if (noEvidence && priorKept) {
			for (ClusterOfVariables cluster : clusters) {
				cluster.restoreKeptMessages();
			}
		} else {
			for (ClusterOfVariables cluster : clusters) {
				cluster.setEvidence(evidenceCase);
			}
			// Each root collects before it distributes, so distribution works on the collected
			// messages.
			for (ClusterOfVariables root : roots) {
				root.collectEvidence();
				root.distributeEvidence();
			}
			// Only a propagation without evidence at level 2 is kept, and only once per compile,
			// since priorKept then sends later ones to the restore branch.
			if (noEvidence && storageLevel == 2) {
				for (ClusterOfVariables cluster : clusters) {
					cluster.keepMessages();
				}
				priorKept = true;
			}
		}
		propagated = true;
		// A copy, so later changes to the caller's evidence case cannot make it match the held
		// messages.
		propagatedEvidence = new EvidenceCase();
		if (evidenceCase != null) {
			for (Finding finding : evidenceCase.getFindings()) {
				propagatedEvidence.addEvidence(finding);
			}
		}
	}

	/** Drops the messages the clusters hold (not those kept without evidence). */
	private void forgetMessages() {
		if (clusters != null) {
			for (ClusterOfVariables cluster : clusters) {
				cluster.forgetEvidence();
			}
		}
		// priorKept is left as it is, so the kept messages survive.
		propagated = false;
	}

	/** @return whether the two evidence cases (null meaning none) have the same findings */
	private static boolean sameEvidence(EvidenceCase evidence1, EvidenceCase evidence2) {
		ArrayList<Finding> findings1 = (evidence1 == null) ? new ArrayList<Finding>()
				: evidence1.getFindings();
		ArrayList<Finding> findings2 = (evidence2 == null) ? new ArrayList<Finding>()
				: evidence2.getFindings();
		// With equal counts, evidence2 is null below only when findings1 is empty, so the loop
		// never dereferences it.
		if (findings1.size() != findings2.size()) {
			return false;
		}
		// Each finding is looked up by its variable, and states are compared by index.
		for (Finding finding : findings1) {
			Finding other = evidence2.getFinding(finding.getVariable());
			if (other == null || other.getState() != finding.getState()) {
				return false;
			}
		}
		return true;
	}
}
