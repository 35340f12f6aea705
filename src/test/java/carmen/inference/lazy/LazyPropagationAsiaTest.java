/*
 * Loads asia.elv and uses variable elimination to compute reference posteriors given A and D at
 * state 1. For each storage level from 0 to 2, it builds a LazyPropagation with a
 * CanoMoralElimination heuristic and a PNESupport without undo, then compiles it. It then runs two
 * rounds of prior and posterior queries, comparing them with fixed prior values and with the
 * elimination results.
 */
package carmen.inference.lazy;

import carmen.inference.VarEliminationBN;
import carmen.inference.heuristics.CanoMoralElimination;
import carmen.io.IOTests;
import carmen.io.networks.elvira.ElviraReader;
import carmen.networks.EvidenceCase;
import carmen.networks.Finding;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.undo.PNESupport;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.Test;

/**
 * Lazy propagation on the Asia network at every storage level: the prior marginals, and the
 * posteriors given A = present and D = present, which must agree with variable elimination.
 */
public class LazyPropagationAsiaTest {

	/**
	 * This tolerance applies to every comparison in the test.
	 */
	private final double maxError = 1E-6;

	@Test
	public void testStorageLevels() throws Exception {
		ProbNet asia = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + "asia.elv");
		EvidenceCase evidence = new EvidenceCase();
		evidence.addEvidence(new Finding(asia.getVariable("A"), 1));
		evidence.addEvidence(new Finding(asia.getVariable("D"), 1));
		VarEliminationBN elimination = new VarEliminationBN(asia, null);
		// The reference marginals, keyed by variable name, are computed once and shared by every
		// storage level.
		HashMap<String, Potential> expected = elimination.individualProbabilities(evidence);
		ArrayList<Variable> queryT = new ArrayList<Variable>();
		queryT.add(asia.getVariable("T"));

		for (int storageLevel = 0; storageLevel <= 2; storageLevel++) {
			LazyPropagation propagation = new LazyPropagation(asia, new CanoMoralElimination(asia,
					asia.getChanceAndDecisionVariables()), new PNESupport(asia, false));
			propagation.setStorageLevel(storageLevel);
			// Compiling comes before any query.
			propagation.compilePriorPotentials();
			// The second round asks again after a query with evidence, so the messages come
			// from what each level has kept.
			for (int round = 0; round < 2; round++) {
				HashMap<String, Potential> prior = propagation.individualProbabilities(null);
				// Index 0 of each table is the probability of the variable's first state.
				Assert.assertEquals(0.9896, table(prior, "T")[0], maxError);
				Assert.assertEquals(0.935172, table(prior, "E")[0], maxError);
				Assert.assertEquals(0.8897096, table(prior, "X")[0], maxError);
				Assert.assertEquals(0.5640294, table(prior, "D")[0], maxError);
				// The joint probability of T alone with no evidence is its prior marginal, so it
				// must equal the prior table of T.
				Assert.assertArrayEquals(table(prior, "T"), ((TablePotential) elimination
						.joinProbability(queryT, null)).table, maxError);

				HashMap<String, Potential> posterior = propagation.individualProbabilities(evidence);
				// Every variable in the reference map must have a matching posterior, compared
				// within maxError.
				for (String name : expected.keySet()) {
					Assert.assertArrayEquals(name, table(expected, name), table(posterior, name),
							maxError);
				}
				// The joint probability of the single variable T, given the evidence, must equal
				// T's posterior.
				Assert.assertArrayEquals(table(posterior, "T"), ((TablePotential) propagation
						.joinProbability(queryT, evidence)).table, maxError);
			}
		}
	}

	/**
	 * This throws ClassCastException if the potential is not a TablePotential, and
	 * NullPointerException if the name is missing.
	 */
	private static double[] table(HashMap<String, Potential> probabilities, String name) {
		return ((TablePotential) probabilities.get(name)).table;
	}
}
