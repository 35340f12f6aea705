package carmen.networks;

import carmen.graphs.Node;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A node of a probabilistic network: a variable, its kind (chance, decision or utility) and its
 * properties. A new ProbNode registers itself in its ProbNet.
 */
public class ProbNode {

	private ProbNet probNet;
	private Variable variable;
	private NodeType nodeType;
	private Node node;

	/** The node's properties ("Title", "CoordinateX", "CoordinateY", "relevance", ...). */
	public HashMap<String, Object> properties = new HashMap<String, Object>();

	/**
	 * Creates the node and adds it, with a graph node of its own, to the network.
	 * @param probNet the network
	 * @param variable the node's variable
	 * @param nodeType the kind of node
	 */
	public ProbNode(ProbNet probNet, Variable variable, NodeType nodeType) {
		this.probNet = probNet;
		this.variable = variable;
		this.nodeType = nodeType;
		// The graph node holds this ProbNode as its object; ProbNet.getProbNodesOfNodes relies on
		// that.
		this.node = new Node(probNet.getGraph(), this);
		// Registration comes last, once every field is set.
		probNet.registerProbNode(this);
	}

	/** @return the network that holds this node */
	public ProbNet getProbNet() {
		return probNet;
	}

	/** @return the node's variable */
	public Variable getVariable() {
		return variable;
	}

	/** @return the name of the node's variable */
	public String getName() {
		return variable.getName();
	}

	/** @return the kind of node */
	public NodeType getNodeType() {
		return nodeType;
	}

	/** @return the graph node */
	public Node getNode() {
		return node;
	}

	/**
	 * @return the potentials of this node: the conditional potentials whose first variable is the
	 * node's, or the utility potentials whose utility variable is the node's
	 */
	public ArrayList<Potential> getPotentials() {
		ArrayList<Potential> potentials = new ArrayList<Potential>();
		for (Potential potential : probNet.getPotentials()) {
			// A utility potential is matched by its utility variable and any other potential by
			// its first variable, both by identity. A non-utility potential with no variables
			// belongs to no node.
			if (potential.isUtility() ? potential.getUtilityVariable() == variable
					: potential.getNumVariables() > 0 && potential.getVariable(0) == variable) {
				potentials.add(potential);
			}
		}
		return potentials;
	}

	/**
	 * Adds a potential of this node (its variable first, or its utility variable set) to the
	 * network.
	 * @param potential the potential
	 */
	public void addPotential(Potential potential) {
		// Nothing checks the rule here; a potential that breaks it is still added, but
		// getPotentials does not list it as this node's.
		probNet.addPotential(potential);
	}

	/** @return the name */
	@Override
	public String toString() {
		return getName();
	}
}
