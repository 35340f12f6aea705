package carmen.operations;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * The rules of the potential operations, on the shared fixture (t2 over A, B; t4 over C, A, D;
 * t1 and t3 constants 0.7 and 0.5).
 */
public class DiscretePotentialOperationsTest {

	private static final double EPSILON = 1e-9;

	/** Products and sums run over the union of the variables, in order of appearance. */
	@Test
	public void testMultiplyAndAdd() throws Exception {
		// A fresh fixture per test, since this one changes s.t2 with setUtility.
		SharedTestUtilities s = new SharedTestUtilities();
		TablePotential product = DiscretePotentialOperations.multiply(
				new ArrayList<TablePotential>(Arrays.asList(s.t1, s.t2, s.t4)));
		Assert.assertEquals(s.totalVariables, product.getVariables());
		// A=1, B=2, C=1, D=1: 0.7 * t2[1 + 3*2] * t4[1 + 2*1 + 6*1]
		Assert.assertEquals(0.7 * 0.3 * 0.1, product.table[1 + 3 * 2 + 9 * 1 + 18 * 1], EPSILON);

		// Set after the product, so only the sum sees the flag; isUtility on the sum comes from
		// it.
		s.t2.setUtility(true);
		TablePotential sum = DiscretePotentialOperations.add(
				new ArrayList<TablePotential>(Arrays.asList(s.t3, s.t2)));
		Assert.assertTrue(sum.isUtility());
		Assert.assertEquals(0.5 + 0.7, sum.table[2], EPSILON);
	}

	/** Marginalizing sums the rest out; reordering keeps each configuration's value. */
	@Test
	public void testMarginalizeAndReorder() throws Exception {
		SharedTestUtilities s = new SharedTestUtilities();
		TablePotential marginal = DiscretePotentialOperations.marginalize(s.t4,
				new ArrayList<Variable>(Arrays.asList(s.c)));
		// The two cells together hold 6.0, the total of the table.
		Assert.assertArrayEquals(new double[] { 2.7, 3.3 }, marginal.table, EPSILON);

		TablePotential reordered = DiscretePotentialOperations.reorder(s.t4,
				new ArrayList<Variable>(Arrays.asList(s.d, s.c, s.a)));
		// D=1, C=0, A=2 is t4's C=0, A=2, D=1
		Assert.assertEquals(s.t4.table[0 + 2 * 2 + 6 * 1], reordered.table[1 + 2 * 0 + 4 * 2], EPSILON);
	}

	/** Normalizing divides each configuration of the other variables by its sum. */
	@Test
	public void testNormalize() throws Exception {
		SharedTestUtilities s = new SharedTestUtilities();
		TablePotential scaled = DiscretePotentialOperations.multiply(
				new ArrayList<TablePotential>(Arrays.asList(s.t2, s.t1)));
		// normalize changes its argument in place; no result is kept.
		DiscretePotentialOperations.normalize(scaled);
		// Scaling then normalizing restores s.t2 only if each of its configurations already sums
		// to one.
		Assert.assertArrayEquals(s.t2.table, scaled.table, EPSILON);
	}

	/** A product of two tables that fit, whose own table (2^32 cells) would not, is refused. */
	@Test(expected = NotEnoughMemoryException.class)
	public void testTooLarge() throws Exception {
		ArrayList<TablePotential> potentials = SharedTestUtilities.generatePotentials(2, 16, 0, 2);
		// 2^32 cells exceed the largest Java array, whose length is an int, so the refusal must
		// come before any table is built.
		DiscretePotentialOperations.multiply(potentials);
	}
}
