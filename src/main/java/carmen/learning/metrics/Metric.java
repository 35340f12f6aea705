package carmen.learning.metrics;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.learning.casetree.CaseTree;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.Variable;
import carmen.networks.edit.LinkEdit;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * A decomposable score of how well a network fits the cases of a database: the sum, over the
 * variables, of the score of each variable given its parents. It keeps the score of each
 * variable and follows the edits done through PNESupport, so the change an edit would bring is
 * computed only for the variables whose parents it changes.
 */
public abstract class Metric implements UndoableEditListener {

	/** The network being scored */
	protected ProbNet probNet;

	/** The cases of the database */
	protected CaseTree caseTree;

	/** The score of each variable given its present parents, computed when first needed */
	private HashMap<Variable, Double> familyScores = new HashMap<Variable, Double>();

	/**
	 * @param probNet the network to score
	 * @param caseTree the cases of the database
	 */
	public Metric(ProbNet probNet, CaseTree caseTree) {
		this.probNet = probNet;
		this.caseTree = caseTree;
	}

	/**
	 * @return the score of the network given the cases
	 * @throws NotEnoughMemoryException when a table of counts would not fit in memory
	 */
	public double getScore() throws NotEnoughMemoryException {
		double score = 0.0;
		// Only chance and decision variables are scored.
		for (Variable variable : probNet.getChanceAndDecisionVariables()) {
			score += getFamilyScore(variable);
		}
		return score;
	}

	/**
	 * @param edit a link edit, not done yet
	 * @return the change of the score that the edit would bring
	 * @throws NotEnoughMemoryException when a table of counts would not fit in memory
	 */
	public double score(PNEdit edit) throws NotEnoughMemoryException {
		LinkEdit linkEdit = (LinkEdit) edit;
		double delta = 0.0;
		for (Variable variable : linkEdit.getChangedVariables()) {
			// The edit is not done yet, so getFamilyScore still gives the score with the present
			// parents; variables the edit leaves alone add nothing.
			delta += score(variable, linkEdit.getParentsAfterEdit(variable))
					- getFamilyScore(variable);
		}
		return delta;
	}

	/**
	 * Forgets the scores of the variables whose parents the edit done changed.
	 */
	public void undoableEditHappened(UndoableEditEvent event) {
		// A link edit invalidates only the variables whose parents it changed; any other edit
		// clears every cached score.
		if (event.getEdit() instanceof LinkEdit) {
			for (Variable variable : ((LinkEdit) event.getEdit()).getChangedVariables()) {
				familyScores.remove(variable);
			}
		} else {
			familyScores.clear();
		}
	}

	/** @return the score of the variable given its present parents */
	private double getFamilyScore(Variable variable) throws NotEnoughMemoryException {
		Double familyScore = familyScores.get(variable);
		// A cached score stays until an edit event removes it, so network changes made without
		// such an event leave it stale.
		if (familyScore == null) {
			ArrayList<Variable> parents = new ArrayList<Variable>();
			for (ProbNode parent : ProbNet.getProbNodesOfNodes(
					probNet.getProbNode(variable).getNode().getParents())) {
				parents.add(parent.getVariable());
			}
			// The parents are passed in the order getParents returns them.
			familyScore = score(variable, parents);
			familyScores.put(variable, familyScore);
		}
		return familyScore;
	}

	/**
	 * @param variable a variable of the database
	 * @param parents its parents
	 * @return the score of the variable given those parents
	 * @throws NotEnoughMemoryException when the table of counts would not fit in memory
	 */
	protected abstract double score(Variable variable, ArrayList<Variable> parents)
			throws NotEnoughMemoryException;
}
