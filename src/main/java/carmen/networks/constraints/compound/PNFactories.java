package carmen.networks.constraints.compound;

import carmen.networks.ProbNet;

/**
 * Creates empty networks of each kind.
 */
public class PNFactories {

	/** @return an empty Bayesian network (one BNConstraint) */
	public static ProbNet getEmptyBN() {
		// Each call gives a new network; only the constraint instance is shared between them.
		ProbNet probNet = new ProbNet();
		try {
			probNet.addConstraint(BNConstraint.getUniqueInstance(), false);
		} catch (Exception e) {
			// Not checked, so never thrown.
		}
		return probNet;
	}

	/** @return an empty influence diagram (one IDConstraint) */
	public static ProbNet getEmptyID() {
		// Each call gives a new network; only the constraint instance is shared between them.
		ProbNet probNet = new ProbNet();
		try {
			probNet.addConstraint(IDConstraint.getUniqueInstance(), false);
		} catch (Exception e) {
			// Not checked, so never thrown.
		}
		return probNet;
	}
}
