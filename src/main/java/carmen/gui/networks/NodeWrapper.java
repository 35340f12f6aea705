package carmen.gui.networks;

import carmen.graphs.Node;
import carmen.gui.localize.StringResourceLoader;
import carmen.networks.NodeType;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.VariableType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Wraps a ProbNode of a Network for the GUI. The node's own properties map holds the state, under
 * the keys "Name", "Title", "CoordinateX" and "CoordinateY" (Integer), "relevance" (Double),
 * "Purpose" and "Comment"; each getter stores and returns a default when its key is missing.
 * Two wrappers are equal when they wrap the same ProbNode.
 */
public class NodeWrapper {

	/** Prefixes of the names new nodes get, by node type. */
	private static final String CHANCE_PREFIX = "C";
	/**
	 * Every name this class gives a new node is one of these prefixes followed by a number from 1
	 * upward.
	 */
	private static final String DECISION_PREFIX = "D";
	private static final String UTILITY_PREFIX = "U";

	private Network network;
	private ProbNode probNode;

	/**
	 * Wraps a node.
	 * @param network the network that holds the node
	 * @param probNode the node
	 */
	public NodeWrapper(Network network, ProbNode probNode) {
		this.network = network;
		this.probNode = probNode;
	}

	/**
	 * Returns a name for a new node of the given type: the type's prefix ("C", "D" or "U")
	 * followed by the lowest number from 1 that gives a name not taken.
	 * @param type the type of the new node
	 * @param existingNames the names already taken
	 * @return the name
	 */
	public static String getNextNodeName(NodeType type, HashSet<String> existingNames) {
		String prefix;
		switch (type) {
			case DECISION: prefix = DECISION_PREFIX; break;
			case UTILITY: prefix = UTILITY_PREFIX; break;
			// Chance nodes and any type not listed here take the chance prefix.
			default: prefix = CHANCE_PREFIX; break;
		}
		int number = 1;
		// Gaps are filled first: with C1 and C3 taken, a new chance node gets C2, not C4.
		while (existingNames.contains(prefix + number)) {
			number++;
		}
		return prefix + number;
	}

	/**
	 * Returns the wrapped node. When the network no longer holds it but holds another node of the
	 * same variable (Network.addNode(NodeWrapper) puts a removed node back as a new ProbNode, as
	 * undo and redo do), the wrapper moves to that node.
	 * @return the node
	 */
	public ProbNode getProbNode() {
		ProbNet probNet = network.getProbNet();
		// A node that was put back is a different ProbNode over the same Variable, so the wrapper
		// looks it up by that variable and moves to it.
		if (!probNet.getProbNodes().contains(probNode)) {
			ProbNode current = probNet.getProbNode(probNode.getVariable());
			// When no node of the variable is left, the wrapper keeps the old node.
			if (current != null) {
				probNode = current;
			}
		}
		return probNode;
	}

	/** @return the name of the node */
	public String getName() {
		return getProbNode().getName();
	}

	/**
	 * Renames the node.
	 * @param name the new name
	 * @throws Exception when another node has this name
	 */
	public void setName(String name) throws Exception {
		ProbNode node = getProbNode();
		// Renaming a node to its own name returns here, because otherwise existNode would find the
		// node itself and throw.
		if (node.getName().equals(name)) {
			return;
		}
		if (network.existNode(name)) {
			throw new Exception(StringResourceLoader.getUniqueInstance().getBundleMessages()
					.getString("DuplicatedNode.Text.Label"));
		}
		// The name is kept both in the variable and in the properties map, and both must be
		// updated together.
		node.getVariable().setName(name);
		node.properties.put("Name", name);
	}

	/** @return the title; the name when it has none */
	public String getTitle() {
		String info = (String) getProbNode().properties.get("Title");
		if (info == null) {
			info = getName();
			// The getters write the default into the properties map, so reading a node can change
			// it.
			setTitle(info);
		}
		return info;
	}

	/** @param info the title */
	public void setTitle(String info) {
		getProbNode().properties.put("Title", info);
	}

	/** @return the relevance; 7.0 when it has none */
	public double getRelevance() {
		Double info = (Double) getProbNode().properties.get("relevance");
		if (info == null) {
			info = 7.0;
			setRelevance(info);
		}
		return info;
	}

	/** @param info the relevance */
	public void setRelevance(double info) {
		getProbNode().properties.put("relevance", info);
	}

	/** @return the purpose; "" when it has none */
	public String getPurpose() {
		String info = (String) getProbNode().properties.get("Purpose");
		if (info == null) {
			info = "";
			setPurpose(info);
		}
		return info;
	}

	/** @param info the purpose */
	public void setPurpose(String info) {
		getProbNode().properties.put("Purpose", info);
	}

	/** @return the comment; "" when it has none */
	public String getComment() {
		String info = (String) getProbNode().properties.get("Comment");
		if (info == null) {
			info = "";
			setComment(info);
		}
		return info;
	}

	/** @param info the comment */
	public void setComment(String info) {
		getProbNode().properties.put("Comment", info);
	}

	/** @return the horizontal position; 0 when it has none */
	public double getX() {
		return getCoordinate("CoordinateX");
	}

	/** @param x the horizontal position, rounded to an integer */
	public void setX(double x) {
		// The coordinate is stored as an Integer because getCoordinate casts to Integer; storing a
		// Double here would make that cast throw. For example, 12.5 is stored as 13.
		getProbNode().properties.put("CoordinateX", (int) Math.round(x));
	}

	/** @return the vertical position; 0 when it has none */
	public double getY() {
		return getCoordinate("CoordinateY");
	}

	/** @param y the vertical position, rounded to an integer */
	public void setY(double y) {
		getProbNode().properties.put("CoordinateY", (int) Math.round(y));
	}

	private double getCoordinate(String key) {
		// Coordinate values in the map must be Integers, or this cast throws.
		Integer info = (Integer) getProbNode().properties.get(key);
		if (info == null) {
			info = 0;
			getProbNode().properties.put(key, info);
		}
		return info;
	}

	/** @return the type of node */
	public NodeType getNodeType() {
		return getProbNode().getNodeType();
	}

	/** @return the type of the node's variable */
	public VariableType getVariableType() {
		return getProbNode().getVariable().getVariableType();
	}

	/** @return a copy of the states of the node's variable */
	public String[] getStates() {
		return getProbNode().getVariable().getStates().clone();
	}

	/**
	 * Gives the node's variable new states. When their number changes, every potential over the
	 * variable is replaced by a uniform one (a utility potential by zeros) of the new size.
	 * @param states the new states
	 */
	public void setStates(String[] states) {
		Variable variable = getProbNode().getVariable();
		// When the states are the same, nothing changes and the potentials keep their values.
		if (Arrays.equals(variable.getStates(), states)) {
			return;
		}
		// This check must happen before setStates, because afterwards getNumStates returns the new
		// count.
		boolean resize = variable.getNumStates() != states.length;
		// The array is copied, so later changes to the caller's array do not reach the variable.
		variable.setStates(states.clone());
		if (resize) {
			ProbNet probNet = network.getProbNet();
			for (Potential potential : probNet.getPotentials()) {
				if (potential.contains(variable)) {
					// The new potential keeps the same variables, but its table is sized by the
					// new number of states.
					replacePotential(potential, potential.getVariables());
				}
			}
		}
	}

	/** @return the parents of the node, in the order of their links */
	public ArrayList<NodeWrapper> getParents() {
		ArrayList<NodeWrapper> parents = new ArrayList<NodeWrapper>();
		for (Node parent : getProbNode().getNode().getParents()) {
			parents.add(new NodeWrapper(network, (ProbNode) parent.getObject()));
		}
		return parents;
	}

	/**
	 * Returns the nodes that may be parents of this one: every other node that is not its
	 * descendant (a link from it would close a cycle) and, unless this is a utility node, not a
	 * utility node (no link may leave a utility node for another kind).
	 * @return the possible parents, in the order of the network's nodes
	 */
	public ArrayList<NodeWrapper> getPossibleParents() {
		ArrayList<NodeWrapper> possibleParents = new ArrayList<NodeWrapper>();
		ProbNode node = getProbNode();
		for (ProbNode candidate : network.getProbNet().getProbNodes()) {
			if (candidate == node
					|| node.getProbNet().getGraph().existsPath(node.getNode(), candidate.getNode())) {
				continue;
			}
			// A utility node may have utility parents; other nodes may not.
			if (candidate.getNodeType() == NodeType.UTILITY && node.getNodeType() != NodeType.UTILITY) {
				continue;
			}
			possibleParents.add(new NodeWrapper(network, candidate));
		}
		return possibleParents;
	}

	/**
	 * Makes the given nodes the parents of this one: links from the old parents that are not
	 * among them are removed, links from the new ones are added. When the parents change, the
	 * node's own potentials, if it has any, are replaced by a uniform one over the node and its
	 * new parents (a utility node's by zeros over its parents).
	 * @param parents the new parents; a null entry is skipped
	 * @throws Exception when a link is refused (its message says why)
	 */
	public void setParents(ArrayList<NodeWrapper> parents) throws Exception {
		// The old parents are read before any link changes, because getParents reads the graph as
		// it is now.
		ArrayList<NodeWrapper> oldParents = getParents();
		boolean changed = false;
		for (NodeWrapper parent : oldParents) {
			// contains uses equals, so two wrappers of the same ProbNode count as the same parent.
			if (!parents.contains(parent)) {
				network.removeLink(parent, this);
				changed = true;
			}
		}
		for (NodeWrapper parent : parents) {
			if (parent != null && !oldParents.contains(parent)) {
				network.addLink(parent, this);
				changed = true;
			}
		}
		// The potentials are replaced only when a link changed, and their old values are lost.
		if (changed) {
			ProbNode node = getProbNode();
			ArrayList<Variable> variables = new ArrayList<Variable>();
			// A utility node's own variable is left out of its potential, which ranges over its
			// parents only.
			if (node.getNodeType() != NodeType.UTILITY) {
				variables.add(node.getVariable());
			}
			// The parents are read again after the link changes, so the new table follows the
			// current link order.
			for (NodeWrapper parent : getParents()) {
				variables.add(parent.getProbNode().getVariable());
			}
			for (Potential potential : node.getPotentials()) {
				replacePotential(potential, variables);
			}
		}
	}

	/**
	 * Replaces a potential of the network by one over the given variables, uniform over the first
	 * variable, or zero when it is a utility potential; its kind and properties are kept.
	 */
	private void replacePotential(Potential potential, ArrayList<Variable> variables) {
		// A new double array is all zeros, which is the value a utility potential keeps.
		TablePotential newPotential = new TablePotential(variables,
				new double[tableSize(variables)]);
		if (!potential.isUtility() && !variables.isEmpty()) {
			// The table is uniform over the first variable: with 2 states for it and parents of 3
			// and 4 states, each of the 24 entries is 0.5. Math.max avoids dividing by zero when
			// the variable has no states.
			Arrays.fill(newPotential.table, 1.0 / Math.max(1, variables.get(0).getNumStates()));
		}
		newPotential.setUtility(potential.isUtility());
		newPotential.setUtilityVariable(potential.getUtilityVariable());
		newPotential.otherProperties.putAll(potential.otherProperties);
		ProbNet probNet = network.getProbNet();
		// The old potential is removed before the new one is added.
		probNet.removePotential(potential);
		probNet.addPotential(newPotential);
	}

	/**
	 * This is the number of table entries: the product of the state counts. For example, 2, 3 and
	 * 4 states give 24. An empty list gives 1.
	 */
	private static int tableSize(ArrayList<Variable> variables) {
		int size = 1;
		for (Variable variable : variables) {
			size *= variable.getNumStates();
		}
		return size;
	}

	/**
	 * Returns the properties of the node, with its parents and possible parents.
	 * @return new properties
	 */
	public NodeProperties getProperties() {
		NodeProperties properties = new NodeProperties();
		properties.setName(getName());
		properties.setTitle(getTitle());
		properties.setRelevance(getRelevance());
		properties.setPurpose(getPurpose());
		properties.setComment(getComment());
		properties.setNodeType(getNodeType());
		properties.setVariableType(getVariableType());
		properties.setStates(getStates());
		properties.setParents(getParents());
		properties.setPossibleParents(getPossibleParents());
		properties.setX(getX());
		properties.setY(getY());
		return properties;
	}

	/**
	 * Applies properties to the node: a new name renames it, new states replace its states, and
	 * new parents replace its parents (all as in setName, setStates and setParents); null states
	 * or parents leave those as they are. The type of node and of variable are not changed.
	 * @param properties the properties
	 * @throws Exception when the name is taken or a link is refused
	 */
	public void setProperties(NodeProperties properties) throws Exception {
		// The name is set first, so a taken name throws before anything else changes. setParents
		// comes last, so if a link is refused, the fields before it have already been applied.
		setName(properties.getName());
		setTitle(properties.getTitle());
		setRelevance(properties.getRelevance());
		setPurpose(properties.getPurpose());
		setComment(properties.getComment());
		setX(properties.getX());
		setY(properties.getY());
		if (properties.getStates() != null) {
			setStates(properties.getStates());
		}
		if (properties.getParents() != null) {
			setParents(properties.getParents());
		}
	}

	/** @return whether the other object wraps the same ProbNode */
	@Override
	public boolean equals(Object object) {
		// Both sides go through getProbNode, so wrappers that have followed a put-back node still
		// compare equal.
		return (object instanceof NodeWrapper)
				&& ((NodeWrapper) object).getProbNode() == getProbNode();
	}

	/** @return a hash of the node's variable, which stays when the node is put back */
	@Override
	public int hashCode() {
		// The hash uses the variable, not the ProbNode, so it agrees with equals even before a
		// wrapper has moved to the node that was put back.
		return System.identityHashCode(probNode.getVariable());
	}

	/** @return the name */
	@Override
	public String toString() {
		return getName();
	}
}
