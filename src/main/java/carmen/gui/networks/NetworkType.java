package carmen.gui.networks;

import carmen.networks.NodeType;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The kinds of network the editor handles, each with the node types it accepts: a Bayesian
 * network, a Markov network and a chain graph only chance nodes; an influence diagram chance,
 * decision and utility nodes.
 */
public enum NetworkType {
	BAYESIAN_NET(NodeType.CHANCE),
	INFLUENCE_DIAGRAM(NodeType.CHANCE, NodeType.DECISION, NodeType.UTILITY),
	MARKOV_NET(NodeType.CHANCE),
	CHAIN_GRAPH(NodeType.CHANCE);

	private final NodeType[] nodeTypes;

	NetworkType(NodeType... nodeTypes) {
		this.nodeTypes = nodeTypes;
	}

	/**
	 * Returns the node types a network of this kind accepts.
	 * @return a new set, which the caller may change
	 */
	public HashSet<NodeType> getNodeTypes() {
		// The array is copied on each call, so no caller can change the types a constant accepts;
		// the set does not keep the declared order.
		return new HashSet<NodeType>(Arrays.asList(nodeTypes));
	}
}
