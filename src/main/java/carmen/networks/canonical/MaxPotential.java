package carmen.networks.canonical;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * A canonical potential whose child takes the maximum of the values each cause (and the leak) would
 * give it alone.
 */
public class MaxPotential extends ICIPotential {

	/**
	 * @param model the canonical model
	 * @param variables the child first, then its parents
	 */
	public MaxPotential(ICIModel model, ArrayList<Variable> variables) {
		super(model, variables);
	}

	/** @return the CPT of the child given its parents */
	@Override
	public TablePotential getCPT() throws NotEnoughMemoryException {
		// true: cumulative from the lowest state up, so the child takes the greatest state any
		// cause gives.
		return buildCPT(true);
	}
}
