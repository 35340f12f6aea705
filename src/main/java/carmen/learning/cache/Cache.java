package carmen.learning.cache;

import carmen.networks.Variable;
import carmen.networks.edit.LinkEdit;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the scored editions of a learning algorithm: the positive ones (those that would improve
 * the score) and the negative ones, each with the change of the score it would bring.
 */
public class Cache {

	private HashMap<PNEdit, EditAndScorePair> positiveEditions =
			new HashMap<PNEdit, EditAndScorePair>();

	private HashMap<PNEdit, EditAndScorePair> negativeEditions =
			new HashMap<PNEdit, EditAndScorePair>();

	/**
	 * Keeps an edition that would improve the score, in place of any score it had.
	 * @param edit the edition
	 * @param score the change of the score it would bring
	 */
	public void addPositiveEdition(PNEdit edit, double score) {
		// Removing first keeps an edition in at most one of the two maps, so a rescored edition
		// never keeps its old sign or score.
		removeEdition(edit);
		positiveEditions.put(edit, new EditAndScorePair(edit, score));
	}

	/**
	 * Keeps an edition that would not improve the score, in place of any score it had.
	 * @param edit the edition
	 * @param score the change of the score it would bring
	 */
	public void addNegativeEdition(PNEdit edit, double score) {
		removeEdition(edit);
		negativeEditions.put(edit, new EditAndScorePair(edit, score));
	}

	/**
	 * @return the positive edition with the largest score, or null when there is none
	 */
	public PNEdit getBestEdition() {
		EditAndScorePair best = null;
		for (EditAndScorePair pair : positiveEditions.values()) {
			// The strict comparison keeps the first of equal scores met, and HashMap order decides
			// which that is, so ties have no fixed winner.
			if (best == null || pair.getScore() > best.getScore()) {
				best = pair;
			}
		}
		return (best != null) ? best.getEdit() : null;
	}

	/**
	 * @param edit a link edition
	 * @return the kept editions, positive and negative, whose score the edition changes: those
	 * that change the parents of a variable whose parents it changes
	 */
	public HashMap<PNEdit, EditAndScorePair> getNodeEditions(PNEdit edit) {
		// Both the argument and every kept edition are cast to LinkEdit, so any other kind of
		// edition throws ClassCastException here.
		ArrayList<Variable> changed = ((LinkEdit) edit).getChangedVariables();
		HashMap<PNEdit, EditAndScorePair> nodeEditions = new HashMap<PNEdit, EditAndScorePair>();
		ArrayList<EditAndScorePair> pairs =
				new ArrayList<EditAndScorePair>(positiveEditions.values());
		pairs.addAll(negativeEditions.values());
		for (EditAndScorePair pair : pairs) {
			for (Variable variable : ((LinkEdit) pair.getEdit()).getChangedVariables()) {
				// One shared variable is enough to include the edition; the break skips the rest
				// of its variables.
				if (changed.contains(variable)) {
					nodeEditions.put(pair.getEdit(), pair);
					break;
				}
			}
		}
		return nodeEditions;
	}

	/**
	 * Forgets an edition.
	 * @param edit the edition
	 */
	public void removeEdition(PNEdit edit) {
		positiveEditions.remove(edit);
		negativeEditions.remove(edit);
	}

	/**
	 * @return whether no kept edition would improve the score
	 */
	public boolean isEmpty() {
		// Only positive editions count: this can return true while negative editions are still
		// kept.
		return positiveEditions.isEmpty();
	}
}
