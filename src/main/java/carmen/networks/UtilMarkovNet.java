package carmen.networks;

import carmen.graphs.Link;

/**
 * Tells Markov networks apart: only chance nodes, joined by undirected links.
 */
public class UtilMarkovNet {

	/** @return whether the network has only chance nodes and undirected links */
	public static boolean isMarkovNet(ProbNet probNet) {
		// A network has only chance nodes exactly when every node is a chance node; an empty
		// network counts as a Markov network.
		if (probNet.getProbNodes(NodeType.CHANCE).size() != probNet.getNumNodes()) {
			return false;
		}
		for (Link link : probNet.getGraph().getLinks()) {
			if (link.isDirected()) {
				return false;
			}
		}
		return true;
	}
}
