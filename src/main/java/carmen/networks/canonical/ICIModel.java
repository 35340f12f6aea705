package carmen.networks.canonical;

/**
 * The canonical (independence of causal influence) models. The MAX models (OR among them)
 * combine the causes by the maximum of their effects, the MIN models by the minimum.
 */
public enum ICIModel {
	/**
	 * OR is its own constant, though it also combines causes by maximum like CAUSAL_MAX and
	 * GENERAL_MAX.
	 */
	OR, CAUSAL_MAX, GENERAL_MAX, CAUSAL_MIN, GENERAL_MIN
}
