/*
 * Checks that a TablePotential built from a null list reports zero variables, as does one rebuilt
 * from that empty result; any NotEnoughMemoryException fails the test.
 */
package carmen.networks;

import carmen.exceptions.NotEnoughMemoryException;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class PotentialTest {

	@Test
	public void testCreation() {
		TablePotential pot = null;
		try {
			pot = new TablePotential(null);
		} catch (NotEnoughMemoryException e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
			Assert.fail("Potential creation failed");
		}
		Assert.assertNotNull(pot);
		
		ArrayList<Variable> varList = pot.getVariables();
		Assert.assertEquals(Integer.valueOf(0), Integer.valueOf(varList.size()));
		
		try {
			// Passing back the list returned by getVariables tests the empty but non-null input
			// case.
			pot = new TablePotential(varList);
		} catch (NotEnoughMemoryException e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
			Assert.fail("Potential creation failed");
		}
		Assert.assertNotNull(pot);
		
		varList = pot.getVariables();
		Assert.assertEquals(Integer.valueOf(0), Integer.valueOf(varList.size()));
	}

}
