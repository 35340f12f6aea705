package carmen.networks.edit;

import carmen.networks.ProbNet;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * Adds a directed link from one variable to another.
 */
public class AddLinkEdit extends LinkEdit {

	private static final long serialVersionUID = 1L;

	/**
	 * @param probNet the network
	 * @param variable1 the source of the new link
	 * @param variable2 the destination of the new link
	 */
	public AddLinkEdit(ProbNet probNet, Variable variable1, Variable variable2) {
		super(probNet, variable1, variable2);
	}

	/**
	 * Adds the link.
	 * @throws Exception when the network forbids it or it closes a directed cycle
	 */
	@Override
	public void doEdit() throws Exception {
		// The third argument true makes the link directed.
		probNet.addLink(variable1, variable2, true);
	}

	@Override
	public ArrayList<Variable> getParentsAfterEdit(Variable variable) {
		// This reads the parents from the graph now, so it must be called before doEdit, for
		// variable2.
		ArrayList<Variable> parents = getParents(variable);
		parents.add(variable1);
		return parents;
	}

	@Override
	public String getPresentationName() {
		return "Add link " + variable1 + " -> " + variable2;
	}
}
