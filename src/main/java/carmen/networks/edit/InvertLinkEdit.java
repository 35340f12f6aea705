package carmen.networks.edit;

import carmen.graphs.Graph;
import carmen.graphs.Node;
import carmen.networks.ProbNet;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * Turns the directed link from one variable to another into a link from the second to the
 * first.
 */
public class InvertLinkEdit extends LinkEdit {

	private static final long serialVersionUID = 1L;

	/**
	 * @param probNet the network
	 * @param variable1 the source of the link
	 * @param variable2 the destination of the link
	 */
	public InvertLinkEdit(ProbNet probNet, Variable variable1, Variable variable2) {
		super(probNet, variable1, variable2);
	}

	/**
	 * Inverts the link; the network is left as it was when the inverted link is refused.
	 * @throws Exception when there is no such link, the network forbids the inverted one or it
	 * closes a directed cycle
	 */
	@Override
	public void doEdit() throws Exception {
		Graph graph = probNet.getGraph();
		Node node1 = probNet.getProbNode(variable1).getNode();
		Node node2 = probNet.getProbNode(variable2).getNode();
		// Checked before anything is changed, so a missing link leaves the network as it was.
		if (graph.getLink(node1, node2, true) == null) {
			throw new Exception("There is no link " + variable1 + " -> " + variable2);
		}
		// Removed first, so the new link does not form a two-node cycle with the old one.
		graph.removeLink(node1, node2, true);
		try {
			probNet.addLink(variable2, variable1, true);
		} catch (Exception exception) {
			// Restored directly on the graph, without the network's checks, since the link was
			// there before.
			graph.addLink(node1, node2, true);
			throw exception;
		}
	}

	@Override
	public ArrayList<Variable> getChangedVariables() {
		// Both ends change parents: one gains a parent, the other loses one.
		ArrayList<Variable> changed = new ArrayList<Variable>();
		changed.add(variable1);
		changed.add(variable2);
		return changed;
	}

	@Override
	public ArrayList<Variable> getParentsAfterEdit(Variable variable) {
		ArrayList<Variable> parents = getParents(variable);
		// variable1 gains variable2. Any other variable, meant to be variable2, loses variable1.
		if (variable == variable1) {
			parents.add(variable2);
		} else {
			parents.remove(variable1);
		}
		return parents;
	}

	@Override
	public String getPresentationName() {
		return "Invert link " + variable1 + " -> " + variable2;
	}
}
