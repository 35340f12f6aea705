package carmen.io.networks.elvira;

import carmen.io.IOTests;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.canonical.ICIModel;
import carmen.networks.canonical.MaxPotential;

import org.junit.Assert;
import org.junit.Test;

/**
 * Reads and writes an Elvira network with a canonical relation: C = Or(A, B) with a leak.
 */
public class ElviraCanonicos {

	/**
	 * The noisy OR of CanonicalOr.elv, in Carmen order (C, A, B), first variable fastest, state 0
	 * of each variable "absent": P(C = absent | a, b) = 0.9 * (0.2 if A) * (0.4 if B).
	 */
	private static final double[] CPT = { 0.9, 0.1, 0.18, 0.82, 0.36, 0.64, 0.072, 0.928 };

	/** @return the CPT of the canonical potential of C, checking its kind on the way */
	private double[] cptOfC(ProbNet probNet) throws Exception {
		Potential potential = probNet.getProbNode("C").getPotentials().get(0);
		Assert.assertTrue(potential instanceof MaxPotential);
		Assert.assertEquals(ICIModel.OR, ((MaxPotential) potential).getModel());
		TablePotential cpt = ((MaxPotential) potential).getCPT();
		// Only the first two positions are checked; B is expected third.
		Assert.assertEquals("C", cpt.getVariable(0).getName());
		Assert.assertEquals("A", cpt.getVariable(1).getName());
		return cpt.table;
	}

	/** The sub-relations give the canonical potential its parameters and are not potentials. */
	@Test
	public void readNoisyOr() throws Exception {
		ProbNet probNet = ElviraReader.getUniqueInstance().loadProbNet(
				IOTests.testsPath + "CanonicalOr.elv");
		Assert.assertEquals(3, probNet.getPotentials().size());
		// For example, with A and B both in state 1: 0.9 * 0.2 * 0.4 = 0.072, and C's other state
		// gets 1 - 0.072 = 0.928. The 1e-9 tolerance absorbs rounding in these products.
		Assert.assertArrayEquals(CPT, cptOfC(probNet), 1e-9);
	}

	/** Written and read back, the canonical potential gives the same CPT. */
	@Test
	public void writeNoisyOr() throws Exception {
		ProbNet probNet = ElviraReader.getUniqueInstance().loadProbNet(
				IOTests.testsPath + "CanonicalOr.elv");
		// The written file lands in the test directory and is overwritten on every run.
		ElviraWriter.getUniqueInstance().writeProbNet(
				IOTests.testsPath + "CanonicalOrCarmen.elv", probNet);
		ProbNet written = ElviraReader.getUniqueInstance().loadProbNet(
				IOTests.testsPath + "CanonicalOrCarmen.elv");
		Assert.assertEquals(3, written.getPotentials().size());
		Assert.assertArrayEquals(CPT, cptOfC(written), 1e-9);
	}
}
