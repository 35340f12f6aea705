package carmen.learning.cache;

import carmen.undo.edit.PNEdit;

/**
 * An edition together with the change of the score it would bring.
 */
public class EditAndScorePair {

	private PNEdit edit;

	private double score;

	/**
	 * @param edit the edition
	 * @param score the change of the score it would bring
	 */
	public EditAndScorePair(PNEdit edit, double score) {
		// Neither field is ever reassigned, so a pair keeps the score it was made with.
		this.edit = edit;
		this.score = score;
	}

	/** @return the edition */
	public PNEdit getEdit() {
		return edit;
	}

	/** @return the change of the score the edition would bring */
	public double getScore() {
		return score;
	}
}
