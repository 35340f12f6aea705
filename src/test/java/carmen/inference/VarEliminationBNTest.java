/*
 * Checks the marginal probabilities that VarEliminationBN.individualProbabilities computes on
 * Bayesian networks read from Elvira files, both with no evidence and with observed findings. Each
 * test loads its own network, builds a new VarEliminationBN for each evidence case, and compares
 * the entries of the returned TablePotentials, looked up by variable name, with fixed values. Any
 * Exception thrown by the inference is turned into an Assert.fail with a message naming the case.
 */
package carmen.inference;

import carmen.exceptions.ExceptionsHandler;
import carmen.io.IOTests;
import carmen.io.networks.elvira.ElviraReader;
import carmen.networks.EvidenceCase;
import carmen.networks.Finding;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class VarEliminationBNTest {

	/**
	 * Absolute tolerance given as the delta of every assertEquals, so an entry passes when it lies
	 * within 1E-6 of the expected value.
	 */
	private final double maxError = 1E-6;

	/**
	 * Empty, so there is no shared fixture; every test reads its network file itself.
	 */
	@Before
	public void setUp() throws Exception {
	}

	@Test
	public void testIndividualProbabilitiesEvidenceCase1() {

		String fileName = IOTests.testsPath + "peque.elv";

		ProbNet peque = ElviraReader.getUniqueInstance().loadProbNet(fileName);

		// Assert.fail throws an AssertionError, so the test stops here and never reaches the
		// inference with a null network.
		if (peque == null) Assert.fail("Can not read probNet: " + fileName);

		///////////////////////////////////////
		// testing individual a priori 
		// probabilities
		///////////////////////////////////////

		VarEliminationBN elimination1 = new VarEliminationBN(peque, null);

		// no evidence
		try {
			// An empty EvidenceCase gives the a priori marginals; the map is keyed by variable
			// name and each table is indexed by state, so table[0] is state 0.
			HashMap<String, Potential> aPrioriProbabilities = elimination1.individualProbabilities(new EvidenceCase());

			// A
			TablePotential A = (TablePotential) aPrioriProbabilities.get("A");

			// Each pair of expected values sums to 1, for example 0.2 + 0.8 for A.
			Assert.assertEquals(0.2, A.table[0], maxError);
			Assert.assertEquals(0.8, A.table[1], maxError);

			// B
			TablePotential B = (TablePotential) aPrioriProbabilities.get("B");

			Assert.assertEquals(0.86, B.table[0], maxError);
			Assert.assertEquals(0.14, B.table[1], maxError);

			// C
			TablePotential C = (TablePotential) aPrioriProbabilities.get("C");

			Assert.assertEquals(0.7216, C.table[0], maxError);
			Assert.assertEquals(0.2784, C.table[1], maxError);

		} catch (Exception e) {
			// Failed assertions raise AssertionError, which is not an Exception, so they pass
			// through this catch and report their own message; only errors from the inference land
			// here.
			Assert.fail("testIndividualProbabilitiesEvidenceCase: " + "a priori probabilities" + " with peque.elv");
		}

		//////////////////////////////////////////
		// testing probabilities of case:
		// A = absent
		//////////////////////////////////////////

		Finding aAbsent = new Finding(peque.getProbNode("A").getVariable(), 0);

		// State index 0 of A; the comment block above calls this state absent.
		EvidenceCase evidence1 = new EvidenceCase();
		evidence1.addEvidence(aAbsent);

		// A new VarEliminationBN is built for this evidence case, on the same peque network
		// object.
		VarEliminationBN elimination2 = new VarEliminationBN(peque, null);

		try {
			HashMap<String, Potential> aAbsentProbabilities = elimination2.individualProbabilities(evidence1);

			// B
			TablePotential B = (TablePotential) aAbsentProbabilities.get("B");

			// These match the a priori values: P(B=0) = 0.2 * 0.7 + 0.8 * 0.9 = 0.14 + 0.72 =
			// 0.86, using the posterior under A = 1 checked further down.
			Assert.assertEquals(0.7, B.table[0], maxError);
			Assert.assertEquals(0.3, B.table[1], maxError);

			// C
			TablePotential C = (TablePotential) aAbsentProbabilities.get("C");

			// Same check for C: 0.2 * 0.192 + 0.8 * 0.854 = 0.0384 + 0.6832 = 0.7216, the a priori
			// value asserted above.
			Assert.assertEquals(0.192, C.table[0], maxError);
			Assert.assertEquals(0.808, C.table[1], maxError);

		} catch (Exception e) {
			Assert.fail("testIndividualProbabilitiesEvidenceCase: " + 
						"variable A = absent." +
						" probabilities" + " with peque.elv");
		}

		//////////////////////////////////////////
		// testing probabilities of case:
		// A = present
		//////////////////////////////////////////

		Finding aPresent = new Finding(peque.getProbNode("A").getVariable(), 1);

		// State index 1 of A, the other state of the two-state variable.
		EvidenceCase evidence2 = new EvidenceCase();
		evidence2.addEvidence(aPresent);

		VarEliminationBN elimination3 = new VarEliminationBN(peque, null);

		try {
			HashMap<String, Potential> aPresentProbabilities = elimination3.individualProbabilities(evidence2);

			// B
			TablePotential B = (TablePotential) aPresentProbabilities.get("B");

			Assert.assertEquals(0.9, B.table[0], maxError);
			Assert.assertEquals(0.1, B.table[1], maxError);

			// C
			TablePotential C = (TablePotential) aPresentProbabilities.get("C");

			Assert.assertEquals(0.854, C.table[0], maxError);
			Assert.assertEquals(0.146, C.table[1], maxError);

		} catch (Exception e) {
			Assert.fail("testIndividualProbabilitiesEvidenceCase: " + 
					"variable A = present." +
					" probabilities" + " with peque.elv");
		}
	}

	@Test
	public void testIndividualProbabilitiesEvidenceCase2() {

		String fileName = IOTests.testsPath + "PruebaInferencia.elv";

		ProbNet prueba2 = ElviraReader.getUniqueInstance().loadProbNet(fileName);

		if (prueba2 == null) Assert.fail("Can not read probNet: " + fileName);

		///////////////////////////////////////
		// testing individual probabilities
		// with evidence A = 1, D = 1
		///////////////////////////////////////

		VarEliminationBN elimination = new VarEliminationBN(prueba2, null);

		// Only the variables listed here are queried, in contrast to the first test, which passes
		// evidence alone.
		ArrayList<Variable> queryVariables = new ArrayList<Variable>();
		EvidenceCase evidence = new EvidenceCase();

		Variable A = prueba2.getVariable("A");
		Variable D = prueba2.getVariable("D");
		Variable E = prueba2.getVariable("E");

		Finding aFinding = new Finding(A,1);
		Finding dFinding = new Finding(D,1);

		evidence.addEvidence(aFinding);
		evidence.addEvidence(dFinding);

		queryVariables.add(E);
		// A is queried even though it is observed, so its posterior must put all mass on the
		// observed state.
		queryVariables.add(A);

		try {
			HashMap<String, Potential> evidenceProbabilities = elimination.individualProbabilities(queryVariables, evidence);

			// E
			TablePotential ePotential = (TablePotential) evidenceProbabilities.get("E");
			// Only state 1 of E is checked.
			Assert.assertEquals(0.74935933, ePotential.table[1], maxError);

			// A
			TablePotential aPotential = (TablePotential) evidenceProbabilities.get("A");
			// With A fixed to state 1 the table is exactly 0 and 1.
			Assert.assertEquals(0.0, aPotential.table[0], maxError);
			Assert.assertEquals(1.0, aPotential.table[1], maxError);

		} catch (Exception e) {
			Assert.fail("Error in VarEliminationBNTest.testIndividualProbabilitiesEvidenceCase2(): " + e);
		}
	}

	@Test
	public void testIndividualProbabilitiesEvidenceCase3() {

		String fileName = IOTests.testsPath + "alarm.elv";

		ProbNet alarm = ElviraReader.getUniqueInstance().loadProbNet(fileName);

		if (alarm == null) Assert.fail("Can not read probNet: " + fileName);

		// The second part runs on this copy: its variables build the evidence and the query list,
		// and elimination2 is constructed on it.
		ProbNet alarm2 = alarm.copy();

		///////////////////////////////////////
		// testing individual a priori 
		// probabilities
		///////////////////////////////////////

		VarEliminationBN elimination1 = new VarEliminationBN(alarm, null);

		// no evidence
		try {
			HashMap<String, Potential> aPrioriProbabilities = elimination1.individualProbabilities(new EvidenceCase());

			// HISTORY
			TablePotential history = (TablePotential) aPrioriProbabilities.get("HISTORY");

			Assert.assertEquals(0.9455, history.table[0], maxError);
			Assert.assertEquals(0.0545, history.table[1], maxError);

			// VENTTUBE
			TablePotential venttube = (TablePotential) aPrioriProbabilities.get("VENTTUBE");

			// VENTTUBE has four states; the expected values sum to 0.07376 + 0.734032 + 0.192208 =
			// 1.0.
			Assert.assertEquals(0.058384, venttube.table[0], maxError);
			Assert.assertEquals(0.015376, venttube.table[1], maxError);
			Assert.assertEquals(0.734032, venttube.table[2], maxError);
			Assert.assertEquals(0.192208 , venttube.table[3], maxError);

			// VENTLUNG
			TablePotential ventlung = (TablePotential) aPrioriProbabilities.get("VENTLUNG");

			// Four states again; 0.0257272 + 0.0116437 + 0.2199898 + 0.7426393 = 1.0.
			Assert.assertEquals(0.0257272, ventlung.table[0], maxError);
			Assert.assertEquals(0.0116437, ventlung.table[1], maxError);
			Assert.assertEquals(0.2199898, ventlung.table[2], maxError);
			Assert.assertEquals(0.7426393 , ventlung.table[3], maxError);

			// CATECHOL
			TablePotential catechol = (TablePotential) aPrioriProbabilities.get("CATECHOL");

			Assert.assertEquals(0.8998657, catechol.table[0], maxError);
			Assert.assertEquals(0.1001343, catechol.table[1], maxError);

		} catch (Exception e) {
			// The stack trace is printed before failing, since the failure message carries only
			// the exception's string form.
			e.printStackTrace();
			Assert.fail("testIndividualProbabilitiesEvidenceCase3: a priori probabilities with alarm.elv: " + e);
		}

		//////////////////////////////////////////
		// testing probabilities of case:
		// MINVOLSET = state 1, HR = state 0
		//////////////////////////////////////////

		EvidenceCase evidence = new EvidenceCase();

		Variable minvolset = alarm2.getVariable("MINVOLSET");
		// Evidence sets MINVOLSET to state 1 and, below, HR to state 0.
		Finding minivoltsetFinding = new Finding(minvolset, 1);
		evidence.addEvidence(minivoltsetFinding);

		Variable hr = alarm2.getVariable("HR");
		Finding hrFinding = new Finding(hr,0);
		evidence.addEvidence(hrFinding);

		ArrayList<Variable> queryVariables = new ArrayList<Variable>();
		// The query list fixes which variables appear as keys in the returned map.
		queryVariables.add(alarm2.getVariable("HISTORY"));
		queryVariables.add(alarm2.getVariable("VENTTUBE"));
		queryVariables.add(alarm2.getVariable("VENTMACH"));
		queryVariables.add(alarm2.getVariable("VENTLUNG"));
		queryVariables.add(alarm2.getVariable("HISTORY"));
		queryVariables.add(alarm2.getVariable("CATECHOL"));


		VarEliminationBN elimination2 = new VarEliminationBN(alarm2, null);

		try {
			HashMap<String, Potential> evidenceProbabilities = elimination2.individualProbabilities(queryVariables, evidence);


			// VENTMACH
			TablePotential ventmatch = (TablePotential)evidenceProbabilities.get("VENTMACH");
			// VENTMACH is queried here but not checked in the a priori part; its four values sum
			// to 1 within the tolerance.
			Assert.assertEquals(0.00831500, ventmatch.table[0], maxError);
			Assert.assertEquals(0.93919798, ventmatch.table[1], maxError);
			Assert.assertEquals(0.00874784, ventmatch.table[2], maxError);
			Assert.assertEquals(0.04373919, ventmatch.table[3], maxError);

			// HISTORY
			TablePotential history = (TablePotential)evidenceProbabilities.get("HISTORY");
			// The expected HISTORY values equal its a priori values, 0.9455 and 0.0545, so this
			// evidence leaves HISTORY unchanged.
			Assert.assertEquals(0.9455, history.table[0], maxError);
			Assert.assertEquals(0.0545, history.table[1], maxError);

			// VENTTUBE
			TablePotential venttube = (TablePotential)evidenceProbabilities.get("VENTTUBE");
			Assert.assertEquals(0.01500815, venttube.table[0], maxError);
			Assert.assertEquals(0.01124751, venttube.table[1], maxError);
			Assert.assertEquals(0.83688959, venttube.table[2], maxError);
			Assert.assertEquals(0.13685476 , venttube.table[3], maxError);

			// VENTLUNG
			TablePotential ventlung = (TablePotential)evidenceProbabilities.get("VENTLUNG");
			Assert.assertEquals(0.02090688, ventlung.table[0], maxError);
			Assert.assertEquals(0.00907280, ventlung.table[1], maxError);
			Assert.assertEquals(0.14257276, ventlung.table[2], maxError);
			Assert.assertEquals(0.82744777 , ventlung.table[3], maxError);

			// CATECHOL
			TablePotential catechol = (TablePotential)evidenceProbabilities.get("CATECHOL");
			// CATECHOL moves from about 0.900 a priori to about 0.995 in state 0 under this
			// evidence.
			Assert.assertEquals(0.99479282, catechol.table[0], maxError);
			Assert.assertEquals(0.00520718, catechol.table[1], maxError);

		} catch (Exception e) {
			// The exception goes to ExceptionsHandler before the test is failed with its string
			// form.
			ExceptionsHandler.handleException(e, null, true);
			Assert.fail("testIndividualProbabilitiesEvidenceCase3: MINVOLSET = 1, HR = 0 with alarm.elv: " + e);
		}
	}
}
