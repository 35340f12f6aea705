package carmen.networks;

import carmen.exceptions.ConstraintViolationException;
import carmen.exceptions.ExceptionsHandler;
import carmen.exceptions.NotEnoughMemoryException;
import carmen.graphs.Graph;
import carmen.graphs.Node;
import carmen.io.networks.LogFile;
import carmen.networks.canonical.ICIPotential;
import carmen.networks.constraints.PNConstraint;
import carmen.operations.DiscretePotentialOperations;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A probabilistic network: nodes (each a variable and its kind) in a graph, potentials,
 * properties, and the constraints that make it a given kind of network. What a constraint forbids
 * is refused when a variable, a link or a constraint is added.
 */
public class ProbNet {

	/** The network's properties ("Name", "TitleNet", "AuthorNet", ...). */
	public HashMap<String, Object> properties = new HashMap<String, Object>();

	private Graph graph = new Graph();
	private ArrayList<ProbNode> probNodes = new ArrayList<ProbNode>();
	private ArrayList<Potential> potentials = new ArrayList<Potential>();
	private ArrayList<PNConstraint> constraints = new ArrayList<PNConstraint>();
	private LogFile logFile = LogFile.getUniqueInstance();

	/** Registers a new ProbNode; ProbNode's constructor calls it. */
	void registerProbNode(ProbNode probNode) {
		// Package-private: only the ProbNode constructor calls it, so each node is listed in the
		// network it was created for.
		probNodes.add(probNode);
	}

	/** @return the graph of the network */
	public Graph getGraph() {
		return graph;
	}

	/**
	 * Adds a constraint.
	 * @param constraint the constraint
	 * @param check whether to check first that the network meets it
	 * @throws ConstraintViolationException when the network does not meet it
	 */
	public void addConstraint(PNConstraint constraint, boolean check)
			throws ConstraintViolationException {
		// Without check, the constraint is stored even when the network does not meet it.
		if (check && !constraint.checkProbNet(this)) {
			throw new ConstraintViolationException("The network does not meet " + constraint);
		}
		// Duplicates are detected with equals, so an equal constraint is stored only once.
		if (!constraints.contains(constraint)) {
			constraints.add(constraint);
		}
	}

	/** @return the constraints */
	public ArrayList<PNConstraint> getConstraints() {
		return new ArrayList<PNConstraint>(constraints);
	}

	/** @return whether the network has a constraint of the given class */
	public boolean hasConstraint(Class<? extends PNConstraint> constraintClass) {
		for (PNConstraint constraint : constraints) {
			if (constraintClass.isInstance(constraint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a node for the variable.
	 * @return the new node
	 * @throws ConstraintViolationException when a constraint forbids the kind of node or the name
	 * is taken
	 */
	public ProbNode addVariable(Variable variable, NodeType nodeType)
			throws ConstraintViolationException {
		// Only this method checks names and node kinds; a ProbNode created directly skips both
		// checks.
		if (getProbNode(variable.getName()) != null) {
			throw new ConstraintViolationException("The variable " + variable.getName()
					+ " already exists");
		}
		for (PNConstraint constraint : constraints) {
			if (!constraint.checkNodeType(nodeType)) {
				throw new ConstraintViolationException("A " + nodeType + " node is not allowed by "
						+ constraint);
			}
		}
		return new ProbNode(this, variable, nodeType);
	}

	/**
	 * Adds a link between the nodes of two variables.
	 * @throws Exception when a constraint forbids it, or it closes a directed cycle
	 */
	public void addLink(Variable variable1, Variable variable2, boolean directed) throws Exception {
		// Both variables need nodes in this network: getProbNode returns null for a variable that
		// has none.
		ProbNode probNode1 = getProbNode(variable1);
		ProbNode probNode2 = getProbNode(variable2);
		for (PNConstraint constraint : constraints) {
			if (!constraint.checkLink(probNode1, probNode2, directed)) {
				throw new ConstraintViolationException("The link " + variable1 + " - " + variable2
						+ " is not allowed by " + constraint);
			}
		}
		graph.addLink(probNode1.getNode(), probNode2.getNode(), directed);
	}

	/**
	 * Removes the node, its links and its own potentials. Each other potential that holds the
	 * node's variable is replaced by its average over the variable's states, so that it stays a
	 * potential of the same kind over the variables left.
	 */
	public void removeProbNode(ProbNode probNode) {
		// The node's own potentials go first, so the loop below averages only the potentials of
		// other nodes.
		potentials.removeAll(probNode.getPotentials());
		Variable variable = probNode.getVariable();
		for (int i = 0; i < potentials.size(); i++) {
			Potential potential = potentials.get(i);
			if (potential.contains(variable)) {
				try {
					TablePotential table = (potential instanceof ICIPotential)
							? ((ICIPotential) potential).getCPT() : (TablePotential) potential;
					ArrayList<Variable> rest = table.getVariables();
					rest.remove(variable);
					// marginalize sums over the variable's states, and the division turns the sum
					// into an average. For example, 0.2 and 0.6 over two states sum to 0.8 and
					// average to 0.4.
					TablePotential average = DiscretePotentialOperations.marginalize(table, rest);
					for (int j = 0; j < average.table.length; j++) {
						average.table[j] /= variable.getNumStates();
					}
					// The utility variable and properties are carried over, so the average is
					// still counted as the same node's potential.
					average.setUtilityVariable(potential.getUtilityVariable());
					average.otherProperties = potential.otherProperties;
					// Setting by index keeps the potential's place in the list.
					potentials.set(i, average);
				} catch (NotEnoughMemoryException e) {
					// When memory runs out, the potential stays as it was, still over the removed
					// variable.
					ExceptionsHandler.handleException(e, null, false);
				}
			}
		}
		graph.removeNode(probNode.getNode());
		probNodes.remove(probNode);
	}

	/** Adds a potential. */
	public void addPotential(Potential potential) {
		potentials.add(potential);
	}

	/** Removes a potential. */
	public void removePotential(Potential potential) {
		potentials.remove(potential);
	}

	/** @return the potentials */
	public ArrayList<Potential> getPotentials() {
		return new ArrayList<Potential>(potentials);
	}

	/** @return the utility potentials when utility is true, else the others */
	public ArrayList<Potential> getPotentialsType(boolean utility) {
		ArrayList<Potential> result = new ArrayList<Potential>();
		for (Potential potential : potentials) {
			if (potential.isUtility() == utility) {
				result.add(potential);
			}
		}
		return result;
	}

	/** @return the nodes */
	public ArrayList<ProbNode> getProbNodes() {
		return new ArrayList<ProbNode>(probNodes);
	}

	/** @return the nodes of one kind */
	public ArrayList<ProbNode> getProbNodes(NodeType nodeType) {
		ArrayList<ProbNode> result = new ArrayList<ProbNode>();
		for (ProbNode probNode : probNodes) {
			if (probNode.getNodeType() == nodeType) {
				result.add(probNode);
			}
		}
		return result;
	}

	/** @return the nodes of the given variables, in the same order */
	public ArrayList<ProbNode> getProbNodes(ArrayList<Variable> variables) {
		// A variable with no node in this network gives a null entry.
		ArrayList<ProbNode> result = new ArrayList<ProbNode>();
		for (Variable variable : variables) {
			result.add(getProbNode(variable));
		}
		return result;
	}

	/** @return the ProbNodes the graph nodes stand for, in the same order */
	public static ArrayList<ProbNode> getProbNodesOfNodes(ArrayList<Node> nodes) {
		ArrayList<ProbNode> result = new ArrayList<ProbNode>();
		for (Node node : nodes) {
			// Each graph node holds its ProbNode as its object, because the ProbNode constructor
			// passes itself.
			result.add((ProbNode) node.getObject());
		}
		return result;
	}

	/** @return the node whose variable has this name, or null */
	public ProbNode getProbNode(String name) {
		for (ProbNode probNode : probNodes) {
			// The first node with that name is returned.
			if (probNode.getName().equals(name)) {
				return probNode;
			}
		}
		return null;
	}

	/** @return the node of the variable, or null */
	public ProbNode getProbNode(Variable variable) {
		for (ProbNode probNode : probNodes) {
			// The Variable object is compared by identity, not with equals.
			if (probNode.getVariable() == variable) {
				return probNode;
			}
		}
		return null;
	}

	/** @return the node with this name and kind, or null */
	public ProbNode getProbNode(String name, NodeType nodeType) {
		ProbNode probNode = getProbNode(name);
		return (probNode != null && probNode.getNodeType() == nodeType) ? probNode : null;
	}

	/** @return the variable with this name, or null */
	public Variable getVariable(String name) {
		ProbNode probNode = getProbNode(name);
		return (probNode != null) ? probNode.getVariable() : null;
	}

	/** @return the variables of all nodes */
	public ArrayList<Variable> getVariables() {
		ArrayList<Variable> variables = new ArrayList<Variable>();
		for (ProbNode probNode : probNodes) {
			variables.add(probNode.getVariable());
		}
		return variables;
	}

	/** @return the variables of the nodes of one kind */
	public ArrayList<Variable> getVariables(NodeType nodeType) {
		ArrayList<Variable> variables = new ArrayList<Variable>();
		for (ProbNode probNode : getProbNodes(nodeType)) {
			variables.add(probNode.getVariable());
		}
		return variables;
	}

	/** @return the variables of the chance and decision nodes */
	public ArrayList<Variable> getChanceAndDecisionVariables() {
		ArrayList<Variable> variables = new ArrayList<Variable>();
		for (ProbNode probNode : probNodes) {
			if (probNode.getNodeType() != NodeType.UTILITY) {
				variables.add(probNode.getVariable());
			}
		}
		return variables;
	}

	/** @return the number of nodes */
	public int getNumNodes() {
		return probNodes.size();
	}

	/**
	 * @return a copy with its own nodes and links; the variables and potentials are shared
	 */
	public ProbNet copy() {
		ProbNet copy = new ProbNet();
		copy.properties = new HashMap<String, Object>(properties);
		copy.constraints = new ArrayList<PNConstraint>(constraints);
		copy.logFile = logFile;
		for (ProbNode probNode : probNodes) {
			// The constructor registers the new node in the copy and gives it a graph node of its
			// own.
			new ProbNode(copy, probNode.getVariable(), probNode.getNodeType()).properties =
					new HashMap<String, Object>(probNode.properties);
		}
		for (carmen.graphs.Link link : graph.getLinks()) {
			// The copy's nodes are found by variable; this works because both networks share the
			// same Variable objects.
			Node node1 = copy.getProbNode(((ProbNode) link.getNode1().getObject()).getVariable()).getNode();
			Node node2 = copy.getProbNode(((ProbNode) link.getNode2().getObject()).getVariable()).getNode();
			try {
				copy.graph.addLink(node1, node2, link.isDirected());
			} catch (Exception e) {
				// The original graph held the link, so the copy accepts it.
			}
		}
		// The list is new, so adding or removing a potential in one network leaves the other as it
		// was, but the potentials themselves are shared.
		copy.potentials = new ArrayList<Potential>(potentials);
		return copy;
	}

	/** @return the log file */
	public LogFile getLogFile() {
		return logFile;
	}

	/** Sets the log file. */
	public void setLogFile(LogFile logFile) {
		this.logFile = logFile;
	}

	/** Writes a message of the given importance in the log file. */
	public void writeLogMessage(int importance, String message) {
		logFile.write(importance, message);
	}
}
