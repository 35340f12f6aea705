package carmen.inference;

import static org.junit.Assert.assertEquals;

import carmen.io.IOTests;
import carmen.io.networks.elvira.ElviraReader;
import carmen.networks.GTablePotential;
import carmen.networks.ProbNet;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Evaluates the influence diagrams of CreateID, and Trivial1.elv, through VarEliminationID.
 */
public class VarEliminationIDTest {

	/** The state names of the options a policy chooses, one per configuration. */
	private static String choices(GTablePotential<Choice> policy) {
		StringBuffer buffer = new StringBuffer();
		for (Choice choice : policy.elementTable) {
			buffer.append(choice.getVariable().getName()).append('=').append(choice).append(' ');
		}
		return buffer.toString().trim();
	}

	@Test
	public void testMaxExpectedUtilityAndOptimalPolicies() throws Exception {
		// Y observed before D: the policy of D gives ToDoIt whatever Y is
		VarEliminationID evaluation = new VarEliminationID(CreateID.createInfluenceDiagram3(), null);
		// The 1E-9 tolerance is much tighter than in the BN tests, so the utility must come out
		// almost exact.
		assertEquals(2.7, evaluation.getMaxExpectedUtility(), 1E-9);
		ArrayList<GTablePotential<Choice>> policies = evaluation.getOptimalPolicy();
		assertEquals(1, policies.size());
		// The policy's only variable is Y, the observed one.
		assertEquals("1 Variables: Y", policies.get(0).toString());
		assertEquals("D=ToDoIt D=ToDoIt", choices(policies.get(0)));

		// Two decisions, a utility potential with no utility variable; D2 is eliminated first
		evaluation = new VarEliminationID(CreateID.createInfluenceDiagram4(), null);
		assertEquals(9.1, evaluation.getMaxExpectedUtility(), 1E-9);
		policies = evaluation.getOptimalPolicy();
		assertEquals(2, policies.size());
		// Index 1 holds the policy of D1.
		assertEquals("D1=ToDoIt", choices(policies.get(1)));

		// The diagram of createInfluenceDiagram3 read from an Elvira file
		ProbNet trivial1 = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + "Trivial1.elv");
		// This must equal the 2.7 of createInfluenceDiagram3, since both describe the same
		// diagram.
		assertEquals(2.7, new VarEliminationID(trivial1, null).getMaxExpectedUtility(), 1E-9);
	}
}
