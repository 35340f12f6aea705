package carmen.inference.heuristics;

import carmen.networks.MarkovDecisionNetwork;
import carmen.networks.Variable;
import carmen.networks.edit.CRemoveChanceNodeIDEdit;
import carmen.networks.edit.CRemoveDecisionNodeIDEdit;

import java.util.ArrayList;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

/**
 * Eliminates the variables of an influence diagram in the reverse of its partial order: the
 * variables of the last group first, in the order the group lists them, and so on back to the
 * first group. It follows the eliminations through the edits it hears of.
 */
public class SimpleEliminationID extends EliminationHeuristic {

	private MarkovDecisionNetwork markovDecisionNetwork;

	/** The groups of variables not yet eliminated, first group first. */
	private ArrayList<ArrayList<Variable>> partialOrder = null;

	/**
	 * @param markovDecisionNetwork the network eliminated on; its partial order is used unless
	 * setPartialOrder gives another one
	 */
	public SimpleEliminationID(MarkovDecisionNetwork markovDecisionNetwork) {
		this.markovDecisionNetwork = markovDecisionNetwork;
	}

	/**
	 * @param partialOrder the groups of variables, first group first; the lists are copied
	 */
	public void setPartialOrder(ArrayList<ArrayList<Variable>> partialOrder) {
		// Each group is copied, so removing eliminated variables leaves the caller's lists
		// untouched.
		this.partialOrder = new ArrayList<ArrayList<Variable>>();
		for (ArrayList<Variable> group : partialOrder) {
			this.partialOrder.add(new ArrayList<Variable>(group));
		}
	}

	/** @return the first variable of the last group not yet eliminated, or null when none is left */
	@Override
	public Variable getVariableToDelete() {
		// The network's order is read at the first query; until then partialOrder is null.
		if (partialOrder == null) {
			setPartialOrder(markovDecisionNetwork.getPartialOrder());
		}
		for (int i = partialOrder.size() - 1; i >= 0; i--) {
			if (!partialOrder.get(i).isEmpty()) {
				// Empty groups are skipped, because a group is emptied as its variables are
				// eliminated.
				return partialOrder.get(i).get(0);
			}
		}
		return null;
	}

	/** Takes the variable of an elimination edit out of the partial order. */
	public void undoableEditHappened(UndoableEditEvent event) {
		UndoableEdit edit = event.getEdit();
		Variable variable = null;
		if (edit instanceof CRemoveChanceNodeIDEdit) {
			variable = ((CRemoveChanceNodeIDEdit) edit).getVariable();
		} else if (edit instanceof CRemoveDecisionNodeIDEdit) {
			variable = ((CRemoveDecisionNodeIDEdit) edit).getVariable();
		}
		// Edits heard before the first query, while partialOrder is null, are not recorded. Other
		// kinds of edit leave variable null and are ignored.
		if (variable != null && partialOrder != null) {
			for (ArrayList<Variable> group : partialOrder) {
				// Removed from every group that holds it.
				group.remove(variable);
			}
		}
	}
}
