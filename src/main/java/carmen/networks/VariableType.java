package carmen.networks;

/**
 * The kinds of variable: discrete (finite states), continuous (an interval), and discretized
 * (finite states, each a subinterval of a partitioned interval).
 */
public enum VariableType {
	/**
	 * DISCRETIZED has finite states like DISCRETE, but each state also stands for a subinterval.
	 */
	DISCRETE, CONTINUOUS, DISCRETIZED
}
