/*
 * Learns a network from a small ARFF data set three times with the hill climber, once per run
 * method, and checks the single learnt link, the three tables and, for run alone, the final K2
 * score. Each pass reads the file again, takes the network ArffDataBaseIO built from it, and
 * builds a case tree over its chance and decision variables for the algorithm and its K2 metric.
 */
package carmen.learning.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import carmen.graphs.Link;
import carmen.learning.casetree.CaseTree;
import carmen.learning.io.ArffDataBaseIO;
import carmen.learning.metrics.K2Metric;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

public class HillClimberAlgorithmTest {

	/**
	 * Learns from learning.arff (B copies A in 16 of 20 cases, C independent) with each variant:
	 * one link, between A and B, and parameters (count + alpha) / (total + 2 alpha).
	 */
	@Test
	public void testLearnsTheLinkAB() throws Exception {
		String arff = new File(getClass().getResource("/nets/learning.arff").toURI()).getPath();
		for (int variant = 0; variant < 3; variant++) {
			int[][] cases = ArffDataBaseIO.openDBFile(arff);
			ProbNet probNet = ArffDataBaseIO.getProbNet();
			CaseTree caseTree = new CaseTree(probNet.getChanceAndDecisionVariables(), cases);
			HillClimberAlgorithm algorithm = new HillClimberAlgorithm(probNet, probNet, caseTree,
					null, new K2Metric(probNet, caseTree), false, 1.0, variant > 0, true, variant == 2);
			ProbNet learnt = (variant == 0) ? algorithm.run()
					: (variant == 1) ? algorithm.runCached() : algorithm.runWekaStyle();

			ArrayList<Link> links = learnt.getGraph().getLinks();
			assertEquals(1, links.size());
			// The link's second node is read as the child and its first as the parent.
			String child = ((ProbNode) links.get(0).getNode2().getObject()).getName();
			String parent = ((ProbNode) links.get(0).getNode1().getObject()).getName();
			// The data do not fix the link's direction, so either order of the two names passes.
			assertTrue(child + parent, (child + parent).equals("AB") || (child + parent).equals("BA"));

			// P(child | parent): 8 of the 10 cases of each parent state agree, so (8+1)/(10+2).
			assertArrayEquals(new double[] { 0.75, 0.25, 0.25, 0.75 },
					table(learnt.getProbNode(child)), 1e-9);
			// With 10 cases in each parent state, (10+1)/(20+2) gives 0.5.
			assertArrayEquals(new double[] { 0.5, 0.5 }, table(learnt.getProbNode(parent)), 1e-9);
			assertArrayEquals(new double[] { 0.5, 0.5 }, table(learnt.getProbNode("C")), 1e-9);
			if (variant == 0) {
				assertEquals(new K2Metric(learnt, caseTree).getScore(), algorithm.getFinalScore(),
						1e-9);
			}
		}
	}

	/**
	 * Fails unless the node holds exactly one potential, then returns that table's cells.
	 */
	private double[] table(ProbNode probNode) {
		assertEquals(1, probNode.getPotentials().size());
		return ((TablePotential) probNode.getPotentials().get(0)).table;
	}
}
