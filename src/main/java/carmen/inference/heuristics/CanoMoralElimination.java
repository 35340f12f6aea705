package carmen.inference.heuristics;

import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.Variable;
import carmen.networks.edit.RemoveVariableBNEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.event.UndoableEditEvent;

/**
 * Chooses, at each step, the variable whose elimination makes the smallest cluster: the product
 * of the numbers of states of the variable and of its neighbours in the moral graph (two
 * variables are neighbours when a potential of the network holds both). It follows the
 * eliminations (RemoveVariableBNEdit) done through PNESupport: the eliminated variable leaves the
 * graph and its neighbours are joined to each other.
 */
public class CanoMoralElimination extends EliminationHeuristic {

	/** The variables still to eliminate. */
	private ArrayList<Variable> variablesToEliminate;

	/** The moral graph: the neighbours of each variable not yet eliminated. */
	private HashMap<Variable, HashSet<Variable>> neighbours = new HashMap<Variable, HashSet<Variable>>();

	/**
	 * @param probNet the network whose potentials give the moral graph
	 * @param variablesToEliminate the variables to eliminate; the list is changed as they go
	 */
	public CanoMoralElimination(ProbNet probNet, ArrayList<Variable> variablesToEliminate) {
		this.variablesToEliminate = variablesToEliminate;
		// Every variable of the network starts with an empty set, so neighbours.get never returns
		// null for them.
		for (Variable variable : probNet.getVariables()) {
			neighbours.put(variable, new HashSet<Variable>());
		}
		// Variables to eliminate that the network lacks get a set too, since getVariableToDelete
		// looks each one up.
		for (Variable variable : variablesToEliminate) {
			if (!neighbours.containsKey(variable)) {
				neighbours.put(variable, new HashSet<Variable>());
			}
		}
		for (Potential potential : probNet.getPotentials()) {
			// A potential over A, B and C makes each of them a neighbour of the other two;
			// variables not in the map are skipped.
			joinAll(potential.getVariables());
		}
	}

	/**
	 * @return the variable to eliminate whose cluster is the smallest (the first one on a tie), or
	 * null when none is left
	 */
	@Override
	public Variable getVariableToDelete() {
		Variable best = null;
		// A double, so a product of many state counts does not overflow: 2 states with neighbours
		// of 3 and 4 states gives 24.
		double bestSize = Double.POSITIVE_INFINITY;
		for (Variable variable : variablesToEliminate) {
			double size = variable.getNumStates();
			for (Variable neighbour : neighbours.get(variable)) {
				size *= neighbour.getNumStates();
			}
			// The strict comparison keeps the first variable on a tie.
			if (size < bestSize) {
				best = variable;
				bestSize = size;
			}
		}
		return best;
	}

	/** Removes the variable of an elimination from the graph, joining its neighbours. */
	public void undoableEditHappened(UndoableEditEvent event) {
		if (event.getEdit() instanceof RemoveVariableBNEdit) {
			Variable variable = ((RemoveVariableBNEdit) event.getEdit()).getVariable();
			// Taken out of the map before joining, so joinAll cannot add it back to any set.
			HashSet<Variable> variableNeighbours = neighbours.remove(variable);
			if (variableNeighbours != null) {
				for (Variable neighbour : variableNeighbours) {
					neighbours.get(neighbour).remove(variable);
				}
				joinAll(new ArrayList<Variable>(variableNeighbours));
			}
			// Taken off the list even when it was not in the graph.
			variablesToEliminate.remove(variable);
		}
	}

	/** Makes every two of the variables neighbours. */
	private void joinAll(ArrayList<Variable> variables) {
		for (Variable variable1 : variables) {
			for (Variable variable2 : variables) {
				if (variable1 != variable2 && neighbours.containsKey(variable1)
						&& neighbours.containsKey(variable2)) {
					neighbours.get(variable1).add(variable2);
				}
			}
		}
	}
}
