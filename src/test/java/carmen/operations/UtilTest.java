package carmen.operations;

import carmen.io.networks.LogFile;
import carmen.networks.EvidenceCase;
import carmen.networks.ProbNet;

import org.junit.Assert;
import org.junit.Test;

/**
 * Loads a network and an evidence file by name, as Util does from the kernel paths.
 */
public class UtilTest {

	/** The findings name states, which become the indexes of the states in Carmen order. */
	@Test
	public void loadEvidence() {
		LogFile logFile = LogFile.getUniqueInstance();
		ProbNet probNet = Util.loadProbNet2(Util.getKernelProperty("netsTestDirectory")
				+ "Trivial1", logFile, 0);
		Assert.assertNotNull(probNet);
		// Evidence is read against the variables of the loaded network, so the network must be
		// loaded first.
		EvidenceCase evidence = Util.loadEvidence("Trivial1", logFile, probNet, 0);
		Assert.assertNotNull(evidence);
		// One finding each for X and Y.
		Assert.assertEquals(2, evidence.getFindings().size());
		// Carmen states of X and Y: (present, mising)
		Assert.assertEquals(0, evidence.getFinding(probNet.getVariable("X")).getState());
		Assert.assertEquals(1, evidence.getFinding(probNet.getVariable("Y")).getState());
	}
}
