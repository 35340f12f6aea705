package carmen.networks;

/**
 * An interval of the real line split into subintervals by a list of limits. The i-th entry of
 * belongsToLeftSide tells whether the i-th limit belongs to the subinterval on its left.
 */
public class PartitionedInterval {

	private double[] limits;
	/**
	 * It has one entry per limit, the same length as limits.
	 */
	private boolean[] belongsToLeftSide;

	/**
	 * @param limits the limits in increasing order; n limits give n - 1 subintervals
	 * @param belongsToLeftSide for each limit, whether it belongs to the subinterval on its left
	 */
	public PartitionedInterval(double[] limits, boolean[] belongsToLeftSide) {
		// The arrays are kept, not copied, and the getters return those same arrays.
		this.limits = limits;
		this.belongsToLeftSide = belongsToLeftSide;
	}

	/** @return the limits */
	public double[] getLimits() {
		return limits;
	}

	/** @return for each limit, whether it belongs to the subinterval on its left */
	public boolean[] getBelongsToLeftSide() {
		return belongsToLeftSide;
	}

	/** @return the lowest limit */
	public double getMin() {
		return limits[0];
	}

	/** @return the highest limit */
	public double getMax() {
		return limits[limits.length - 1];
	}

	/** @return whether the lowest limit belongs to the interval */
	public boolean isLeftClosed() {
		// The lowest limit belongs to the interval when it is not on the side of a subinterval to
		// its left. For example, limits {0, 1, 2} with flags {false, true, true} give [0, 1] and
		// (1, 2].
		return !belongsToLeftSide[0];
	}

	/** @return whether the highest limit belongs to the interval */
	public boolean isRightClosed() {
		// The highest limit belongs to the interval when it belongs to the last subinterval, the
		// one on its left.
		return belongsToLeftSide[belongsToLeftSide.length - 1];
	}
}
