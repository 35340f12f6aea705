package carmen.networks.edit;

import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.Variable;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;

/**
 * An edit of the directed link from one variable to another of a network. Two link edits are
 * equal when they are of the same kind and touch the same link of the same network.
 */
public abstract class LinkEdit extends PNEdit {

	private static final long serialVersionUID = 1L;

	/** The source of the link */
	protected Variable variable1;

	/** The destination of the link */
	protected Variable variable2;

	/**
	 * @param probNet the network
	 * @param variable1 the source of the link
	 * @param variable2 the destination of the link
	 */
	public LinkEdit(ProbNet probNet, Variable variable1, Variable variable2) {
		super(probNet);
		this.variable1 = variable1;
		this.variable2 = variable2;
	}

	/** @return the variables whose parents the edit changes: the destination of the link */
	public ArrayList<Variable> getChangedVariables() {
		ArrayList<Variable> changed = new ArrayList<Variable>();
		changed.add(variable2);
		return changed;
	}

	/**
	 * @param variable one of the changed variables
	 * @return the parents the variable will have when the edit is done
	 */
	public abstract ArrayList<Variable> getParentsAfterEdit(Variable variable);

	/** @return the present parents of the variable */
	protected ArrayList<Variable> getParents(Variable variable) {
		ArrayList<Variable> parents = new ArrayList<Variable>();
		// These are read from the graph as it is, so getParentsAfterEdit is right only before
		// doEdit.
		for (ProbNode parent : ProbNet.getProbNodesOfNodes(
				probNet.getProbNode(variable).getNode().getParents())) {
			parents.add(parent.getVariable());
		}
		return parents;
	}

	@Override
	public boolean equals(Object object) {
		// Comparing exact classes keeps an add and a remove of the same link unequal.
		if (object == null || object.getClass() != getClass()) {
			return false;
		}
		LinkEdit edit = (LinkEdit) object;
		// The network and the variables are compared by identity, not by equals.
		return edit.probNet == probNet && edit.variable1 == variable1
				&& edit.variable2 == variable2;
	}

	@Override
	public int hashCode() {
		// Built from the class name and the variable names, so equal edits always get equal
		// hashes. The network is left out.
		return (getClass().getName().hashCode() * 31 + variable1.getName().hashCode()) * 31
				+ variable2.getName().hashCode();
	}
}
