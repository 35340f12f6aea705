package carmen.graphs;

import java.util.ArrayList;

/**
 * A graph of nodes joined by directed and undirected links. A directed link that would close a
 * directed cycle is refused.
 */
public class Graph {

	/**
	 * Nodes and links are compared by identity, since neither overrides equals; a node joins this
	 * list only through its constructor.
	 */
	private ArrayList<Node> nodes = new ArrayList<Node>();
	private ArrayList<Link> links = new ArrayList<Link>();

	/** Adds a node; Node's constructor calls it. */
	void addNode(Node node) {
		nodes.add(node);
	}

	/** @return a copy of the list of links */
	public ArrayList<Link> getLinks() {
		return new ArrayList<Link>(links);
	}

	/**
	 * Removes the node and every link that touches it.
	 * @param node the node to remove
	 */
	public void removeNode(Node node) {
		// Iterates over a copy, because links are removed from the list inside the loop.
		for (Link link : getLinks()) {
			if (link.getNode1() == node || link.getNode2() == node) {
				links.remove(link);
			}
		}
		nodes.remove(node);
	}

	/**
	 * @return the link from node1 to node2 (either way when not directed), or null
	 */
	public Link getLink(Node node1, Node node2, boolean directed) {
		for (Link link : links) {
			if (link.joins(node1, node2, directed)) {
				return link;
			}
		}
		return null;
	}

	/**
	 * Adds a link between two nodes of this graph.
	 * @throws Exception when the link exists already, or a directed link would close a cycle
	 */
	public Link addLink(Node node1, Node node2, boolean directed) throws Exception {
		if (getLink(node1, node2, directed) != null) {
			throw new Exception("The link " + node1 + " - " + node2 + " already exists");
		}
		// A path back from node2 to node1 plus the new link would close a cycle. existsPath(n, n)
		// is true, so a directed link from a node to itself is refused too.
		if (directed && existsPath(node2, node1)) {
			throw new Exception("The link " + node1 + " -> " + node2 + " makes a cycle");
		}
		Link link = new Link(node1, node2, directed);
		links.add(link);
		return link;
	}

	/**
	 * Removes the link from node1 to node2 (either way when not directed), if there is one.
	 */
	public void removeLink(Node node1, Node node2, boolean directed) {
		Link link = getLink(node1, node2, directed);
		if (link != null) {
			links.remove(link);
		}
	}

	/**
	 * @return whether a directed path leads from one node to the other (a node reaches itself)
	 */
	public boolean existsPath(Node from, Node to) {
		ArrayList<Node> visited = new ArrayList<Node>();
		ArrayList<Node> pending = new ArrayList<Node>();
		pending.add(from);
		while (!pending.isEmpty()) {
			// Taking from the end makes this a depth-first search.
			Node node = pending.remove(pending.size() - 1);
			if (node == to) {
				return true;
			}
			// Each node adds its children only once, so the search ends even when several paths
			// meet.
			if (!visited.contains(node)) {
				visited.add(node);
				pending.addAll(node.getChildren());
			}
		}
		return false;
	}
}
