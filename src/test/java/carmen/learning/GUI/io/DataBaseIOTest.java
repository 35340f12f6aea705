/*
 * Converts the learning.arff resource to .dbc, then to .xls, then back to .arff inside a temporary
 * folder. Each step reads the previous step's output. Every file must read back as the original
 * table of variables and cases, written as state names.
 */
package carmen.learning.GUI.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import carmen.networks.ProbNet;
import carmen.networks.Variable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataBaseIOTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Converts the .arff database to .dbc, that to .xls and that back to .arff. */
	@Test
	public void testConversions() throws Exception {
		String arff = new File(getClass().getResource("/nets/learning.arff").toURI()).getPath();
		String[][] original = casesByName(arff);
		// The 21 rows are one row of variable headers followed by 20 cases.
		assertEquals(1 + 20, original.length);
		assertArrayEquals(new String[] { "A[a0, a1]", "B[b0, b1]", "C[c0, c1]" }, original[0]);
		assertArrayEquals(new String[] { "a0", "b1", "c1" }, original[15]);

		String source = arff;
		// After each step, source is set to the new file, so the conversions form a chain and an
		// error early in the chain shows up in every later comparison.
		for (String destination : new String[] { "learning.dbc", "learning.xls", "learning.arff" }) {
			String file = new File(folder.getRoot(), destination).getPath();
			DataBaseIO.saveDataBaseFile(source, file);
			assertArrayEquals(destination, original, casesByName(file));
			source = file;
		}
	}

	/** Opens a database; gives its variables with their states, then each case as state names. */
	private String[][] casesByName(String fileName) throws Exception {
		// getCases is called right after openDataBaseFile and takes no file argument, so the two
		// calls stay together in this order.
		ProbNet probNet = DataBaseIO.openDataBaseFile(fileName);
		int[][] cases = DataBaseIO.getCases();
		ArrayList<Variable> variables = probNet.getChanceAndDecisionVariables();
		String[][] result = new String[cases.length + 1][variables.size()];
		for (int i = 0; i < variables.size(); i++) {
			result[0][i] = variables.get(i).getName() + Arrays.toString(variables.get(i).getStates());
			for (int c = 0; c < cases.length; c++) {
				// Each case gives variable i a state index, which is turned into its state name
				// here. Row 0 holds each variable's name and states, so the rows are offset by
				// one.
				result[c + 1][i] = variables.get(i).getStates()[cases[c][i]];
			}
		}
		return result;
	}
}
