package carmen.networks.constraints.compound;

import carmen.networks.NodeType;
import carmen.networks.ProbNode;
import carmen.networks.constraints.PNConstraint;

/**
 * What makes a network an influence diagram: chance, decision and utility nodes, directed links
 * (no cycles, as the graph refuses them) and no link out of a utility node into a node of another
 * kind.
 */
public class IDConstraint extends PNConstraint {

	private static IDConstraint uniqueInstance = null;

	/** @return the only instance */
	public static IDConstraint getUniqueInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new IDConstraint();
		}
		return uniqueInstance;
	}

	/** Every kind of node is allowed. */
	@Override
	public boolean checkNodeType(NodeType nodeType) {
		// Node kinds are unrestricted; only links are limited.
		return true;
	}

	/** Directed links only, and none from a utility node to a node of another kind. */
	@Override
	public boolean checkLink(ProbNode probNode1, ProbNode probNode2, boolean directed) {
		// Utility to utility passes. Utility to chance or decision fails. Any link out of a chance
		// or decision node passes when directed.
		return directed && (probNode1.getNodeType() != NodeType.UTILITY
				|| probNode2.getNodeType() == NodeType.UTILITY);
	}
}
