package carmen.graphs;

import java.util.ArrayList;

/**
 * A node of a graph, holding the object it stands for (a ProbNode in a network).
 */
public class Node {

	private Graph graph;
	private Object object;

	/**
	 * Creates the node and adds it to the graph.
	 * @param graph the graph the node belongs to
	 * @param object the object the node stands for
	 */
	public Node(Graph graph, Object object) {
		this.graph = graph;
		this.object = object;
		// This call is what puts the node in the graph; Graph.addNode has package access so that
		// this constructor can reach it.
		graph.addNode(this);
	}

	/** @return the object this node stands for */
	public Object getObject() {
		return object;
	}

	/** @return the graph that holds this node */
	public Graph getGraph() {
		return graph;
	}

	/** @return the nodes with a directed link into this one */
	public ArrayList<Node> getParents() {
		ArrayList<Node> parents = new ArrayList<Node>();
		// Each query scans every link of the graph on each call. Undirected links never count as
		// parents or children.
		for (Link link : graph.getLinks()) {
			if (link.isDirected() && link.getNode2() == this) {
				parents.add(link.getNode1());
			}
		}
		return parents;
	}

	/** @return the nodes this one has a directed link to */
	public ArrayList<Node> getChildren() {
		ArrayList<Node> children = new ArrayList<Node>();
		for (Link link : graph.getLinks()) {
			if (link.isDirected() && link.getNode1() == this) {
				children.add(link.getNode2());
			}
		}
		return children;
	}

	/** @return the nodes joined to this one by an undirected link */
	public ArrayList<Node> getSiblings() {
		ArrayList<Node> siblings = new ArrayList<Node>();
		for (Link link : graph.getLinks()) {
			if (!link.isDirected()) {
				// An undirected link from a node to itself gives that node once as its own
				// sibling.
				if (link.getNode1() == this) {
					siblings.add(link.getNode2());
				} else if (link.getNode2() == this) {
					siblings.add(link.getNode1());
				}
			}
		}
		return siblings;
	}

	/** @return the number of parents */
	public int getNumParents() {
		// Counts are rebuilt from the links on every call, not cached.
		return getParents().size();
	}

	/** @return the number of children */
	public int getNumChildren() {
		return getChildren().size();
	}

	/** @return whether the given node is a parent of this one */
	public boolean isParent(Node node) {
		return graph.getLink(node, this, true) != null;
	}

	/** @return whether the given node is a child of this one */
	public boolean isChild(Node node) {
		return graph.getLink(this, node, true) != null;
	}

	@Override
	public String toString() {
		return String.valueOf(object);
	}
}
