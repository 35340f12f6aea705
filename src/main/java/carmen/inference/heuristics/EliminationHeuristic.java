package carmen.inference.heuristics;

import carmen.networks.Variable;

import javax.swing.event.UndoableEditListener;

/**
 * Chooses the order in which an inference algorithm eliminates variables. It listens to the
 * edits done through PNESupport to follow the eliminations.
 */
public abstract class EliminationHeuristic implements UndoableEditListener {

	/** @return the next variable to eliminate, or null when none is left */
	public abstract Variable getVariableToDelete();
}
