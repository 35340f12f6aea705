package carmen.gui.networks;

import carmen.networks.NodeType;
import carmen.networks.VariableType;

import java.util.ArrayList;

/**
 * The properties of a node that the node dialogs show and edit, detached from the network:
 * NodeWrapper.getProperties fills one and NodeWrapper.setProperties applies one. The states are
 * language-independent names.
 */
public class NodeProperties {
	private String name = "";
	private String title = "";
	private double relevance = 7.0;
	private String purpose = "";
	private String comment = "";
	private NodeType nodeType = NodeType.CHANCE;
	private VariableType variableType = VariableType.DISCRETE;
	/**
	 * Starts empty rather than null, so a new instance has zero states.
	 */
	private String[] states = new String[0];
	private ArrayList<NodeWrapper> parents = new ArrayList<NodeWrapper>();
	/**
	 * Nothing here checks that the parents are among these nodes.
	 */
	private ArrayList<NodeWrapper> possibleParents = new ArrayList<NodeWrapper>();
	private double x = 0;
	private double y = 0;

	/**
	 * Returns a copy of these properties; the lists and the states are copied, the nodes in them
	 * are shared.
	 * @return the copy
	 */
	public NodeProperties copy() {
		// Every field is set by hand after the default constructor; a field added to the class but
		// not here silently gets its default value in the copy.
		NodeProperties copy = new NodeProperties();
		copy.name = name;
		copy.title = title;
		copy.relevance = relevance;
		copy.purpose = purpose;
		copy.comment = comment;
		copy.nodeType = nodeType;
		copy.variableType = variableType;
		// Cloned so that changing the copy's states array leaves this one intact; setStates may
		// have stored null, hence the check.
		copy.states = (states == null) ? null : states.clone();
		// Null stays null, so the copy still means "leave the parents as they are".
		copy.parents = (parents == null) ? null : new ArrayList<NodeWrapper>(parents);
		copy.possibleParents = (possibleParents == null) ? null
				: new ArrayList<NodeWrapper>(possibleParents);
		copy.x = x;
		copy.y = y;
		return copy;
	}

	/** @return the name of the node */
	public String getName() {
		return name;
	}

	/** @param name the name of the node */
	public void setName(String name) {
		this.name = name;
	}

	/** @return the title */
	public String getTitle() {
		return title;
	}

	/** @param title the title */
	public void setTitle(String title) {
		this.title = title;
	}

	/** @return the relevance */
	public double getRelevance() {
		return relevance;
	}

	/** @param relevance the relevance */
	public void setRelevance(double relevance) {
		this.relevance = relevance;
	}

	/** @return the purpose */
	public String getPurpose() {
		return purpose;
	}

	/** @param purpose the purpose */
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	/** @return the comment */
	public String getComment() {
		return comment;
	}

	/** @param comment the comment */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/** @return the type of node */
	public NodeType getNodeType() {
		return nodeType;
	}

	/** @param nodeType the type of node */
	public void setNodeType(NodeType nodeType) {
		this.nodeType = nodeType;
	}

	/** @return the type of the node's variable */
	public VariableType getVariableType() {
		return variableType;
	}

	/** @param variableType the type of the node's variable */
	public void setVariableType(VariableType variableType) {
		this.variableType = variableType;
	}

	/** @return the language-independent states */
	public String[] getStates() {
		// Returns the array itself, not a copy; changing its elements changes these properties.
		return states;
	}

	/** @param states the language-independent states */
	public void setStates(String[] states) {
		this.states = states;
	}

	/** @return the parents; null means "leave the parents as they are" */
	public ArrayList<NodeWrapper> getParents() {
		return parents;
	}

	/** @param parents the parents, in order; null means "leave the parents as they are" */
	public void setParents(ArrayList<NodeWrapper> parents) {
		this.parents = parents;
	}

	/** @return the nodes that may be parents of the node */
	public ArrayList<NodeWrapper> getPossibleParents() {
		return possibleParents;
	}

	/** @param possibleParents the nodes that may be parents of the node */
	public void setPossibleParents(ArrayList<NodeWrapper> possibleParents) {
		this.possibleParents = possibleParents;
	}

	/** @return the horizontal position */
	public double getX() {
		return x;
	}

	/** @param x the horizontal position */
	public void setX(double x) {
		this.x = x;
	}

	/** @return the vertical position */
	public double getY() {
		return y;
	}

	/** @param y the vertical position */
	public void setY(double y) {
		this.y = y;
	}
}
