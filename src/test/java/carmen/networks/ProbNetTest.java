/*
 * Builds small networks through PNFactories and checks the rules they keep: a Bayesian network
 * refuses a decision node and a cycle, an influence diagram refuses a link from a utility to a
 * chance node, and removing a parent leaves the child one table over itself alone.
 */
package carmen.networks;

import carmen.exceptions.ConstraintViolationException;
import carmen.networks.constraints.compound.PNFactories;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * The rules a network keeps when nodes and links are added or removed.
 */
public class ProbNetTest {

	/**
	 * Every variable has these two states, so each table holds two cells per variable.
	 */
	private static final String[] STATES = { "absent", "present" };

	/** A Bayesian network holds only chance nodes; no network closes a cycle. */
	@Test
	public void testConstraints() throws Exception {
		ProbNet bn = PNFactories.getEmptyBN();
		try {
			bn.addVariable(new Variable("D", STATES), NodeType.DECISION);
			Assert.fail("A decision node was added to a Bayesian network");
		} catch (ConstraintViolationException e) {
		}
		Variable a = new Variable("A", STATES);
		Variable b = new Variable("B", STATES);
		bn.addVariable(a, NodeType.CHANCE);
		bn.addVariable(b, NodeType.CHANCE);
		bn.addLink(a, b, true);
		try {
			bn.addLink(b, a, true);
			Assert.fail("A cycle was closed");
		} catch (Exception e) {
			// Any exception counts here, but its message must end with the cycle text;
			// String.valueOf turns a null message into "null", so the assertion fails instead of
			// throwing.
			Assert.assertTrue(e.toString(), String.valueOf(e.getMessage()).endsWith("makes a cycle"));
		}

		ProbNet id = PNFactories.getEmptyID();
		Variable u = new Variable("U", STATES);
		id.addVariable(a, NodeType.CHANCE);
		id.addVariable(u, NodeType.UTILITY);
		try {
			id.addLink(u, a, true);
			Assert.fail("A link went out of a utility node into a chance node");
		} catch (ConstraintViolationException e) {
		}
	}

	/** Removing a parent leaves its children's tables averaged over its states. */
	@Test
	public void testRemoveParent() throws Exception {
		ProbNet bn = PNFactories.getEmptyBN();
		Variable a = new Variable("A", STATES);
		Variable b = new Variable("B", STATES);
		bn.addVariable(a, NodeType.CHANCE);
		bn.addVariable(b, NodeType.CHANCE);
		bn.addLink(a, b, true);
		bn.addPotential(new TablePotential(new ArrayList<Variable>(Arrays.asList(a)),
				new double[] { 0.2, 0.8 }));
		// The first variable varies fastest: 0.7, 0.3 are B given A absent, and 0.9, 0.1 are B
		// given A present.
		bn.addPotential(new TablePotential(new ArrayList<Variable>(Arrays.asList(b, a)),
				new double[] { 0.7, 0.3, 0.9, 0.1 }));
		bn.removeProbNode(bn.getProbNode(a));
		Assert.assertEquals(1, bn.getPotentials().size());
		TablePotential potential = (TablePotential) bn.getProbNode(b).getPotentials().get(0);
		Assert.assertEquals(Arrays.asList(b), potential.getVariables());
		// (0.7+0.9)/2 = 0.8 and (0.3+0.1)/2 = 0.2, a plain average; weighting by A's 0.2, 0.8
		// would give 0.86 instead.
		Assert.assertArrayEquals(new double[] { 0.8, 0.2 }, potential.table, 1e-9);
	}
}
