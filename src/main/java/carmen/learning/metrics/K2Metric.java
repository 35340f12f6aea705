package carmen.learning.metrics;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.learning.casetree.CaseTree;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * The K2 metric: the logarithm of the probability of the cases given the structure, with a
 * uniform prior on the parameters. For a variable with r states, and for each configuration j of
 * its parents, it adds log((r-1)!) - log((N_j+r-1)!) + sum over the states k of log(N_jk!).
 */
public class K2Metric extends Metric {

	/** log(n!) for n = 0, 1, ..., computed when first needed */
	private double[] logFactorials = new double[] { 0.0 };

	/**
	 * @param probNet the network to score
	 * @param caseTree the cases of the database
	 */
	public K2Metric(ProbNet probNet, CaseTree caseTree) {
		super(probNet, caseTree);
	}

	@Override
	protected double score(Variable variable, ArrayList<Variable> parents)
			throws NotEnoughMemoryException {
		ArrayList<Variable> family = new ArrayList<Variable>();
		family.add(variable);
		family.addAll(parents);
		TablePotential counts = caseTree.absoluteFrequencies(family);
		int numStates = variable.getNumStates();
		double score = 0.0;
		// The variable varies fastest, so each run of numStates cells is one parent configuration:
		// a binary variable with a ternary parent has blocks {0,1}, {2,3}, {4,5}.
		for (int start = 0; start < counts.table.length; start += numStates) {
			int total = 0;
			for (int i = start; i < start + numStates; i++) {
				// The table holds whole counts as doubles; rounding guards the cast.
				int count = (int) Math.round(counts.table[i]);
				score += logFactorial(count);
				total += count;
			}
			// With r = 2 and counts 3 and 1: log 1! - log 5! + log 3! + log 1! = log(6/120).
			score += logFactorial(numStates - 1) - logFactorial(total + numStates - 1);
		}
		return score;
	}

	/** @return log(n!) */
	private double logFactorial(int n) {
		if (n >= logFactorials.length) {
			// Growing to at least double the size keeps the number of extensions small as n rises;
			// the old entries are copied unchanged.
			double[] newLogFactorials = new double[Math.max(n + 1, 2 * logFactorials.length)];
			System.arraycopy(logFactorials, 0, newLogFactorials, 0, logFactorials.length);
			for (int i = logFactorials.length; i < newLogFactorials.length; i++) {
				// Each entry adds log(i) to the previous one, starting from log 0! = 0: log 3! =
				// log 1 + log 2 + log 3.
				newLogFactorials[i] = newLogFactorials[i - 1] + Math.log(i);
			}
			logFactorials = newLogFactorials;
		}
		return logFactorials[n];
	}
}
