package carmen.graphs;

/**
 * A link between two nodes of a graph, directed from node1 to node2 or undirected.
 */
public class Link {

	private Node node1;
	private Node node2;
	private boolean directed;

	/**
	 * @param node1 the source node of a directed link
	 * @param node2 the destination node of a directed link
	 * @param directed whether the link has a direction
	 */
	public Link(Node node1, Node node2, boolean directed) {
		this.node1 = node1;
		this.node2 = node2;
		this.directed = directed;
	}

	/** @return the first (source) node */
	public Node getNode1() {
		return node1;
	}

	/** @return the second (destination) node */
	public Node getNode2() {
		return node2;
	}

	/** @return whether the link is directed */
	public boolean isDirected() {
		return directed;
	}

	/**
	 * @return whether this link joins the given nodes with the given direction; an undirected
	 * link joins them in either order
	 */
	public boolean joins(Node node1, Node node2, boolean directed) {
		// A directed and an undirected link never match each other, so both may join the same two
		// nodes at once.
		if (this.directed != directed) {
			return false;
		}
		// Only an undirected link also matches with its ends swapped.
		return (this.node1 == node1 && this.node2 == node2)
				|| (!directed && this.node1 == node2 && this.node2 == node1);
	}
}
