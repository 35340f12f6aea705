package carmen.inference;

import carmen.inference.heuristics.CanoMoralElimination;
import carmen.inference.heuristics.EliminationHeuristic;
import carmen.networks.ClusterOfVariables;
import carmen.networks.EvidenceCase;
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
 * Inference on a Bayesian network over a join tree. The tree is built from the order in which the
 * heuristic eliminates the variables: each elimination makes a cluster (the variable and its
 * neighbours at that moment), whose parent is the cluster of the first variable eliminated after
 * it among those neighbours. Each potential of the network goes to the cluster of the first of
 * its variables to be eliminated.
 */
public abstract class ClusterPropagation implements EvidencePropagation {

	protected ProbNet probNet;

	protected EliminationHeuristic heuristic;

	protected PNESupport pNESupport;

	/** The clusters of the join tree; null until it is built. */
	protected ArrayList<ClusterOfVariables> clusters = null;

	/** The clusters without a parent, one per connected part of the network. */
	protected ArrayList<ClusterOfVariables> roots;

	/** For each variable, the cluster made when it was eliminated (or the one holding it). */
	protected HashMap<Variable, ClusterOfVariables> clusterOfVariable;

	/**
	 * @param probNet the Bayesian network
	 * @param heuristic the elimination order that gives the join tree; if null, a
	 * CanoMoralElimination over the chance and decision variables
	 * @param pNESupport the support the eliminations are announced through; if null, a new one
	 */
	public ClusterPropagation(ProbNet probNet, EliminationHeuristic heuristic,
			PNESupport pNESupport) {
		this.probNet = probNet;
		if (heuristic == null) {
			// The default heuristic eliminates only the chance and decision variables.
			heuristic = new CanoMoralElimination(probNet, probNet.getChanceAndDecisionVariables());
		}
		this.heuristic = heuristic;
		if (pNESupport == null) {
			pNESupport = new PNESupport(probNet, false);
		}
		this.pNESupport = pNESupport;
	}

	/**
	 * Builds what queries need before the first one: the join tree and the prior potentials of
	 * its clusters.
	 */
	public abstract void compilePriorPotentials() throws Exception;

	/**
	 * @param evidenceCase the findings; null or empty means no evidence
	 * @return the posterior probability of every chance variable, keyed by its name
	 */
	public HashMap<String, Potential> individualProbabilities(EvidenceCase evidenceCase)
			throws Exception {
		return individualProbabilities(probNet.getVariables(NodeType.CHANCE), evidenceCase);
	}

	/**
	 * Builds the join tree and assigns the potentials of the network to its clusters. The
	 * eliminations are announced through the PNESupport, so the heuristic follows them.
	 */
	protected void buildJoinTree() throws Exception {
		clusters = new ArrayList<ClusterOfVariables>();
		roots = new ArrayList<ClusterOfVariables>();
		clusterOfVariable = new HashMap<Variable, ClusterOfVariables>();
		HashMap<Variable, Integer> eliminationOrder = new HashMap<Variable, Integer>();
		ArrayList<Potential> priorPotentials = probNet.getPotentialsType(false);

		// The domains left after each elimination, as in variable elimination.
		ArrayList<ArrayList<Variable>> domains = new ArrayList<ArrayList<Variable>>();
		for (Potential potential : priorPotentials) {
			domains.add(potential.getVariables());
		}
		// The heuristic listens to the support so that it sees each elimination. It is removed in
		// the finally block, so it is not left registered if an elimination throws.
		pNESupport.addUndoableEditListener(heuristic);
		try {
			Variable variable = heuristic.getVariableToDelete();
			while (variable != null) {
				ArrayList<Variable> clusterVariables = new ArrayList<Variable>();
				clusterVariables.add(variable);
				// The loop walks a copy because it removes domains from the list it reads.
				for (ArrayList<Variable> domain : new ArrayList<ArrayList<Variable>>(domains)) {
					if (domain.contains(variable)) {
						domains.remove(domain);
						// The cluster is the eliminated variable plus every variable that shares a
						// domain with it.
						addAllNew(clusterVariables, domain);
					}
				}
				// The neighbours go back as a new domain, just as the message of a summed-out
				// product would. An empty one is dropped.
				ArrayList<Variable> rest = new ArrayList<Variable>(clusterVariables);
				rest.remove(variable);
				if (!rest.isEmpty()) {
					domains.add(rest);
				}
				ClusterOfVariables cluster = new ClusterOfVariables(clusterVariables);
				clusters.add(cluster);
				clusterOfVariable.put(variable, cluster);
				// Order numbers start at 0 and grow by one with each elimination.
				eliminationOrder.put(variable, eliminationOrder.size());

				RemoveVariableBNEdit edit = new RemoveVariableBNEdit(probNet, variable, null);
				// The edit is announced before it is done, so the heuristic can update itself
				// before the next getVariableToDelete.
				pNESupport.announceEdit(edit);
				pNESupport.doEdit(edit);
				variable = heuristic.getVariableToDelete();
			}
		} finally {
			pNESupport.removeUndoableEditListener(heuristic);
		}

		// The variables the heuristic left make one last cluster.
		ArrayList<Variable> remaining = new ArrayList<Variable>();
		for (ArrayList<Variable> domain : domains) {
			addAllNew(remaining, domain);
		}
		if (!remaining.isEmpty()) {
			ClusterOfVariables lastCluster = new ClusterOfVariables(remaining);
			clusters.add(lastCluster);
			for (Variable variable : remaining) {
				clusterOfVariable.put(variable, lastCluster);
			}
		}

		for (ClusterOfVariables cluster : clusters) {
			ArrayList<Variable> separator = cluster.getVariables();
			// The first variable of an elimination cluster is the variable eliminated there; the
			// remaining variables form the separator to its parent.
			separator.remove(0);
			Variable next = firstEliminated(separator, eliminationOrder);
			// A cluster with no other variables, or whose separator maps back to itself, as in the
			// last cluster, is a root.
			if (next == null || clusterOfVariable.get(next) == cluster) {
				roots.add(cluster);
			} else {
				cluster.setParent(clusterOfVariable.get(next));
			}
		}

		for (Potential potential : priorPotentials) {
			// firstEliminated falls back to the first variable, which maps potentials over only
			// leftover variables to the last cluster.
			Variable first = firstEliminated(potential.getVariables(), eliminationOrder);
			if (first != null) {
				clusterOfVariable.get(first).addPotential(potential);
			} else if (!roots.isEmpty()) {
				roots.get(0).addPotential(potential);
			}
		}
	}

	/**
	 * @return the normalized joint probability of the variables given the evidence (which the
	 * clusters must have been propagated with), computed in a cluster that holds every variable
	 * not observed, or by variable elimination when no cluster does
	 */
	protected Potential jointInCluster(ArrayList<Variable> variablesOfInterest,
			EvidenceCase evidenceCase) throws Exception {
		ArrayList<Variable> unobserved = new ArrayList<Variable>();
		for (Variable variable : variablesOfInterest) {
			if (evidenceCase == null || evidenceCase.getFinding(variable) == null) {
				unobserved.add(variable);
			}
		}
		// When every variable of interest is observed, any cluster can be used; the first root is
		// taken.
		ClusterOfVariables holder = unobserved.isEmpty() ? roots.get(0) : null;
		if (holder == null) {
			// The cluster made when the first unobserved variable was eliminated is tried before
			// all clusters are searched.
			ClusterOfVariables candidate = clusterOfVariable.get(unobserved.get(0));
			if (candidate != null && candidate.getVariables().containsAll(unobserved)) {
				holder = candidate;
			}
		}
		if (holder == null) {
			for (ClusterOfVariables cluster : clusters) {
				if (cluster.getVariables().containsAll(unobserved)) {
					holder = cluster;
					break;
				}
			}
		}
		if (holder == null) {
			return new VarEliminationBN(probNet, pNESupport).joinProbability(variablesOfInterest,
					evidenceCase);
		}
		ArrayList<Potential> potentials = ClusterOfVariables.marginalize(
				holder.getPotentialsAndMessages(), unobserved);
		// The indicator comes first so that it fixes the order of the result and zeros every state
		// that disagrees with the evidence.
		potentials.add(0, VarEliminationBN.evidenceIndicator(variablesOfInterest, evidenceCase));
		TablePotential joint = DiscretePotentialOperations.multiply(potentials);
		return VarEliminationBN.normalizeJoint(joint);
	}

	/** @return the variable of the list eliminated first, or null when none was eliminated */
	private static Variable firstEliminated(ArrayList<Variable> variables,
			HashMap<Variable, Integer> eliminationOrder) {
		Variable first = null;
		for (Variable variable : variables) {
			if (eliminationOrder.containsKey(variable) && (first == null
					|| eliminationOrder.get(variable) < eliminationOrder.get(first))) {
				first = variable;
			}
		}
		// When no variable of the list was eliminated, the first one is used, so leftover
		// variables still find the last cluster.
		if (first == null && !variables.isEmpty()) {
			first = variables.get(0);
		}
		return first;
	}

	/** Adds to the list the variables it does not hold yet. */
	private static void addAllNew(ArrayList<Variable> list, ArrayList<Variable> variables) {
		for (Variable variable : variables) {
			if (!list.contains(variable)) {
				list.add(variable);
			}
		}
	}
}
