package carmen.networks.constraints;

import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.graphs.Link;

/**
 * A rule a network must keep: which kinds of node and which links it may hold. Each subclass
 * declares a static getUniqueInstance(), and its toString() is its full class name.
 */
public abstract class PNConstraint {

	/** @return whether a node of this kind is allowed */
	public abstract boolean checkNodeType(NodeType nodeType);

	/** @return whether a link between these nodes is allowed */
	public abstract boolean checkLink(ProbNode probNode1, ProbNode probNode2, boolean directed);

	/** @return whether every node and link of the network is allowed */
	public boolean checkProbNet(ProbNet probNet) {
		// Node kinds are checked before links. The first node that fails stops the check.
		for (ProbNode probNode : probNet.getProbNodes()) {
			if (!checkNodeType(probNode.getNodeType())) {
				return false;
			}
		}
		for (Link link : probNet.getGraph().getLinks()) {
			// The cast expects every graph node to hold a ProbNode. For a directed link, node1 is
			// the source.
			if (!checkLink((ProbNode) link.getNode1().getObject(),
					(ProbNode) link.getNode2().getObject(), link.isDirected())) {
				return false;
			}
		}
		return true;
	}

	/** @return the full class name */
	@Override
	public String toString() {
		// All instances of one class give the same string.
		return getClass().getName();
	}
}
