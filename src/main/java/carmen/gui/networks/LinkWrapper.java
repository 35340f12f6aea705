package carmen.gui.networks;

import carmen.graphs.Link;

/**
 * Wraps a link of a Network for the GUI: the graph link and the wrappers of its two nodes. Two
 * wrappers are equal when they join the same nodes in the same direction.
 */
public class LinkWrapper {
	private Link link;
	private NodeWrapper node1;
	private NodeWrapper node2;

	/**
	 * Wraps a link.
	 * @param link the graph link
	 * @param node1 the node the link leaves
	 * @param node2 the node the link reaches
	 */
	public LinkWrapper(Link link, NodeWrapper node1, NodeWrapper node2) {
		// No null checks; equals, hashCode and toString fail on a null node.
		this.link = link;
		this.node1 = node1;
		this.node2 = node2;
	}

	/** @return the graph link */
	public Link getLink() {
		return link;
	}

	/** @return the node the link leaves */
	public NodeWrapper getNode1() {
		return node1;
	}

	/** @return the node the link reaches */
	public NodeWrapper getNode2() {
		return node2;
	}

	/** @return whether the other object joins the same nodes in the same direction */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof LinkWrapper)) {
			return false;
		}
		LinkWrapper other = (LinkWrapper) object;
		// The graph link is ignored, so wrappers of different Link objects over the same nodes are
		// equal. Direction counts: A->B is not equal to B->A.
		return node1.equals(other.node1) && node2.equals(other.node2);
	}

	/** @return a hash of the two nodes */
	@Override
	public int hashCode() {
		// Built from the same two nodes as equals, in order, so A->B and B->A usually hash
		// differently.
		return 31 * node1.hashCode() + node2.hashCode();
	}

	/** @return "source -> destination" */
	@Override
	public String toString() {
		return node1 + " -> " + node2;
	}
}
