package carmen.networks;

/**
 * A variable of a network: discrete with a list of states, continuous over an interval, or
 * discretized (states that are subintervals of a partitioned interval).
 */
public class Variable {

	private String name;
	/**
	 * The array is kept and returned as it is, not copied.
	 */
	private String[] states;
	private VariableType variableType;
	/**
	 * null for a discrete variable.
	 */
	private PartitionedInterval partitionedInterval;
	/**
	 * 0.0 for a discrete variable, since only the other two constructors set it.
	 */
	private double precision;

	/**
	 * Creates a discrete variable.
	 * @param name the name of the variable
	 * @param states the names of its states
	 */
	public Variable(String name, String[] states) {
		this.name = name;
		this.states = states;
		this.variableType = VariableType.DISCRETE;
	}

	/**
	 * Creates a discretized variable.
	 * @param name the name of the variable
	 * @param states the names of its states, one per subinterval
	 * @param partitionedInterval the subintervals
	 * @param precision the precision of the values
	 */
	public Variable(String name, String[] states, PartitionedInterval partitionedInterval,
			double precision) {
		this(name, states);
		this.variableType = VariableType.DISCRETIZED;
		this.partitionedInterval = partitionedInterval;
		this.precision = precision;
	}

	/**
	 * Creates a continuous variable over an interval; it has no states.
	 * @param name the name of the variable
	 * @param leftClosed whether min belongs to the interval
	 * @param min the lower limit
	 * @param max the upper limit
	 * @param rightClosed whether max belongs to the interval
	 * @param precision the precision of the values
	 */
	public Variable(String name, boolean leftClosed, double min, double max,
			boolean rightClosed, double precision) {
		// A continuous variable has no states, so getNumStates() returns 0.
		this(name, new String[0]);
		this.variableType = VariableType.CONTINUOUS;
		this.partitionedInterval = new PartitionedInterval(new double[] { min, max },
				new boolean[] { !leftClosed, rightClosed });
		this.precision = precision;
	}

	/** @return the name */
	public String getName() {
		return name;
	}

	/**
	 * Renames the variable (the editor's node rename).
	 * @param name the new name
	 */
	public void setName(String name) {
		// ProbNet finds nodes by this name, and nothing here checks that the new name is free in
		// the network.
		this.name = name;
	}

	/** @return the names of the states */
	public String[] getStates() {
		return states;
	}

	/**
	 * Replaces the states (the editor's node states); the potentials over the variable are the
	 * caller's to update.
	 * @param states the names of the new states
	 */
	public void setStates(String[] states) {
		// Tables over this variable were sized for the old number of states.
		this.states = states;
	}

	/** @return the number of states */
	public int getNumStates() {
		return states.length;
	}

	/**
	 * @param stateName the name of a state
	 * @return its index, or -1 when the variable has no such state
	 */
	public int getStateIndex(String stateName) {
		for (int i = 0; i < states.length; i++) {
			// The first state with that name is returned.
			if (states[i].equals(stateName)) {
				return i;
			}
		}
		return -1;
	}

	/** @return the kind of variable */
	public VariableType getVariableType() {
		return variableType;
	}

	/** @return the interval of a continuous or discretized variable; null for a discrete one */
	public PartitionedInterval getPartitionedInterval() {
		return partitionedInterval;
	}

	/** @return the precision of a continuous or discretized variable */
	public double getPrecision() {
		return precision;
	}

	/** @return the name */
	@Override
	public String toString() {
		return name;
	}
}
