package carmen.networks.edit;

import carmen.networks.ProbNet;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * Removes the directed link from one variable to another.
 */
public class RemoveLinkEdit extends LinkEdit {

	private static final long serialVersionUID = 1L;

	/**
	 * @param probNet the network
	 * @param variable1 the source of the link
	 * @param variable2 the destination of the link
	 */
	public RemoveLinkEdit(ProbNet probNet, Variable variable1, Variable variable2) {
		super(probNet, variable1, variable2);
	}

	/** Removes the link, if there is one. */
	@Override
	public void doEdit() {
		// When there is no such link, the graph is left unchanged.
		probNet.getGraph().removeLink(probNet.getProbNode(variable1).getNode(),
				probNet.getProbNode(variable2).getNode(), true);
	}

	@Override
	public ArrayList<Variable> getParentsAfterEdit(Variable variable) {
		ArrayList<Variable> parents = getParents(variable);
		// Removes one occurrence. A variable without that parent keeps its list as it is.
		parents.remove(variable1);
		return parents;
	}

	@Override
	public String getPresentationName() {
		return "Remove link " + variable1 + " -> " + variable2;
	}
}
