package carmen.networks.constraints.compound;

import carmen.networks.NodeType;
import carmen.networks.ProbNode;
import carmen.networks.constraints.PNConstraint;

/**
 * What makes a network a Bayesian network: only chance nodes, joined by directed links (no
 * cycles, as the graph refuses them).
 */
public class BNConstraint extends PNConstraint {

	/**
	 * Created on the first call to getUniqueInstance.
	 */
	private static BNConstraint uniqueInstance = null;

	/** @return the only instance */
	public static BNConstraint getUniqueInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new BNConstraint();
		}
		return uniqueInstance;
	}

	/** Only chance nodes. */
	@Override
	public boolean checkNodeType(NodeType nodeType) {
		return nodeType == NodeType.CHANCE;
	}

	/** Directed links only. */
	@Override
	public boolean checkLink(ProbNode probNode1, ProbNode probNode2, boolean directed) {
		// The kinds of node are not looked at here; checkNodeType covers them.
		return directed;
	}
}
