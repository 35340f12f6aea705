package carmen.networks;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.inference.VarEliminationBN;

import java.util.ArrayList;

/**
 * A cluster of a join tree: a set of variables, the potentials of the network assigned to it and
 * the messages it exchanges with its parent. Potentials are kept as lists, never multiplied in
 * advance: a message is the list of potentials left after summing out, from the potentials that
 * reach the cluster, the variables not shared with the receiver.
 */
public class ClusterOfVariables {

	/** Number of calls of collectEvidence, over all clusters. */
	public static int collectEvidenceInvocations = 0;

	/** Number of calls of distributeEvidence, over all clusters. */
	public static int distributeEvidenceInvocations = 0;

	/**
	 * The cluster's own copy of its variables; setParent intersects it with the parent's variables
	 * to build the separator.
	 */
	private ArrayList<Variable> variables;

	private ClusterOfVariables parent = null;

	/** The variables shared with the parent. */
	private ArrayList<Variable> separator = new ArrayList<Variable>();

	private ArrayList<ClusterOfVariables> children = new ArrayList<ClusterOfVariables>();

	/** The potentials of the network assigned to this cluster. */
	private ArrayList<Potential> priorPotentials = new ArrayList<Potential>();

	/** The assigned potentials restricted to the evidence; null before setEvidence. */
	private ArrayList<Potential> potentials = null;

	private ArrayList<Potential> messageToParent = null;

	private ArrayList<Potential> messageFromParent = null;

	/** What keepMessages saved: potentials, message to and from the parent. */
	private ArrayList<Potential> keptPotentials, keptMessageToParent, keptMessageFromParent;

	/**
	 * @param variables the variables of the cluster
	 */
	public ClusterOfVariables(ArrayList<Variable> variables) {
		// Copied so that later changes to the caller's list do not change the cluster.
		this.variables = new ArrayList<Variable>(variables);
	}

	/** @return the variables of the cluster */
	public ArrayList<Variable> getVariables() {
		return new ArrayList<Variable>(variables);
	}

	/**
	 * Makes the given cluster the parent of this one; the separator is the set of the variables
	 * they share.
	 */
	public void setParent(ClusterOfVariables parent) {
		this.parent = parent;
		// Each call adds this cluster once more to the parent's children, so a cluster gets its
		// parent set once.
		parent.children.add(this);
		separator = new ArrayList<Variable>(variables);
		// The separator keeps this cluster's order of variables, not the parent's.
		separator.retainAll(parent.variables);
	}

	/** Assigns a potential of the network to this cluster. */
	public void addPotential(Potential potential) {
		priorPotentials.add(potential);
	}

	/** Restricts the assigned potentials to the evidence (null for none) and drops the messages. */
	public void setEvidence(EvidenceCase evidence) {
		potentials = new ArrayList<Potential>();
		for (Potential potential : priorPotentials) {
			potentials.addAll(potential.project(evidence));
		}
		messageToParent = null;
		messageFromParent = null;
	}

	/** Drops the restricted potentials and the messages. */
	public void forgetEvidence() {
		potentials = null;
		messageToParent = null;
		messageFromParent = null;
	}

	/** Saves the restricted potentials and the messages, for restoreKeptMessages. */
	public void keepMessages() {
		// Only references are saved. setEvidence, forgetEvidence and the propagation methods
		// assign new lists rather than changing the old ones, so what is saved stays as it was.
		keptPotentials = potentials;
		keptMessageToParent = messageToParent;
		keptMessageFromParent = messageFromParent;
	}

	/** Brings back what keepMessages saved. */
	public void restoreKeptMessages() {
		potentials = keptPotentials;
		messageToParent = keptMessageToParent;
		messageFromParent = keptMessageFromParent;
	}

	/**
	 * Collects the messages of the subtree below this cluster, children first, then computes the
	 * message to the parent (when there is one).
	 */
	public void collectEvidence() throws NotEnoughMemoryException {
		collectEvidenceInvocations++;
		for (ClusterOfVariables child : children) {
			child.collectEvidence();
		}
		if (parent != null) {
			// setEvidence must come first: potentials is null before it, and copying a null list
			// throws.
			ArrayList<Potential> incoming = new ArrayList<Potential>(potentials);
			for (ClusterOfVariables child : children) {
				// Each child's message was computed by the recursive call just above.
				incoming.addAll(child.messageToParent);
			}
			// The root has no parent, so it computes no message and keeps messageToParent null.
			messageToParent = marginalize(incoming, separator);
		}
	}

	/**
	 * Sends to each child the message from the rest of the tree, then lets the child go on. The
	 * messages of collectEvidence must be there.
	 */
	public void distributeEvidence() throws NotEnoughMemoryException {
		distributeEvidenceInvocations++;
		for (ClusterOfVariables child : children) {
			ArrayList<Potential> incoming = new ArrayList<Potential>(potentials);
			// Only the root has no message from its parent.
			if (messageFromParent != null) {
				incoming.addAll(messageFromParent);
			}
			for (ClusterOfVariables other : children) {
				if (other != child) {
					// The receiving child's own message is left out, so that what it sent up does
					// not come back to it.
					incoming.addAll(other.messageToParent);
				}
			}
			// The child's separator holds the variables it shares with this cluster, which is what
			// the child may receive.
			child.messageFromParent = marginalize(incoming, child.separator);
			child.distributeEvidence();
		}
	}

	/**
	 * @return the restricted potentials and every message received: their product is the joint
	 * probability of the cluster's variables and the evidence, once propagation is done
	 */
	public ArrayList<Potential> getPotentialsAndMessages() {
		ArrayList<Potential> result = new ArrayList<Potential>(potentials);
		if (messageFromParent != null) {
			result.addAll(messageFromParent);
		}
		for (ClusterOfVariables child : children) {
			result.addAll(child.messageToParent);
		}
		return result;
	}

	/**
	 * @param potentials table potentials
	 * @param variablesToKeep the variables not to sum out
	 * @return a new list of potentials whose product is that of the given ones with every other
	 * variable summed out; the potentials that hold none of those variables stay as they are
	 */
	public static ArrayList<Potential> marginalize(ArrayList<Potential> potentials,
			ArrayList<Variable> variablesToKeep) throws NotEnoughMemoryException {
		// The eliminations work on this list in place; the copy leaves the caller's list as it
		// was.
		ArrayList<Potential> result = new ArrayList<Potential>(potentials);
		ArrayList<Variable> variablesToEliminate = new ArrayList<Variable>();
		for (Potential potential : potentials) {
			for (Variable variable : potential.getVariables()) {
				// Each variable is listed once, in the order it is first met, and it is eliminated
				// in that order.
				if (!variablesToKeep.contains(variable) && !variablesToEliminate.contains(variable)) {
					variablesToEliminate.add(variable);
				}
			}
		}
		for (Variable variable : variablesToEliminate) {
			VarEliminationBN.eliminateVariable(result, variable);
		}
		return result;
	}

	/** @return the names of the variables */
	@Override
	public String toString() {
		return variables.toString();
	}
}
