package carmen.networks;

/**
 * The observed state of one variable.
 */
public class Finding {

	private Variable variable;
	/**
	 * An index into the variable's states, from 0 to getNumStates() - 1; TablePotential.project
	 * multiplies it by an offset as it is.
	 */
	private int state;

	/**
	 * @param variable the observed variable
	 * @param state the index of the observed state
	 */
	public Finding(Variable variable, int state) {
		this.variable = variable;
		this.state = state;
	}

	/** @return the observed variable */
	public Variable getVariable() {
		return variable;
	}

	/** @return the index of the observed state */
	public int getState() {
		return state;
	}
}
