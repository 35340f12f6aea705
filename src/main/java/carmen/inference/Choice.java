package carmen.inference;

import carmen.networks.Variable;

/**
 * The option, or the options that tie, that an optimal policy chooses for a decision in one
 * configuration of what is known when deciding.
 */
public class Choice {

	private Variable decision;

	private int[] options;

	/**
	 * @param decision the decision variable
	 * @param options the indices of the chosen states of the decision (several when they tie)
	 */
	public Choice(Variable decision, int[] options) {
		this.decision = decision;
		// The array is stored as given, without a copy.
		this.options = options;
	}

	/** @return the decision variable */
	public Variable getVariable() {
		return decision;
	}

	/** @return the names of the chosen states, separated by " or " */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < options.length; i++) {
			if (i > 0) {
				buffer.append(" or ");
			}
			// Each option is an index into the decision's states; an index outside that range
			// throws.
			buffer.append(decision.getStates()[options[i]]);
		}
		return buffer.toString();
	}
}
