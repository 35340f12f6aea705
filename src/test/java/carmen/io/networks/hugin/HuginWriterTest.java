/*
 * Builds a network with A (2 states), B (3 states) and C (2 states), where C is a child of A and
 * B. It gives C a table whose values are i/100 and writes the network to a temporary Hugin file.
 * It then pulls the numbers out of C's potential block and checks the order Hugin lists them in.
 */
package carmen.io.networks.hugin;

import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.constraints.compound.PNFactories;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;

/**
 * Writes a small network as Hugin .net and reads back its potential blocks.
 */
public class HuginWriterTest {

	/**
	 * C has parents A (two states) and B (three states): the block must be
	 * `potential ( C | A B )` with A outermost and the child innermost.
	 */
	@Test
	public void testPotentialChildGivenParents() throws Exception {
		ProbNet net = PNFactories.getEmptyBN();
		Variable a = new Variable("A", new String[] { "a0", "a1" });
		Variable b = new Variable("B", new String[] { "b0", "b1", "b2" });
		Variable c = new Variable("C", new String[] { "c0", "c1" });
		int x = 0;
		for (Variable variable : Arrays.asList(a, b, c)) {
			// The x += 50 runs before put, so the nodes get coordinates 50, 100 and 150, with the
			// same value for X and Y.
			net.addVariable(variable, NodeType.CHANCE).properties.put("CoordinateX", x += 50);
			net.getProbNode(variable).properties.put("CoordinateY", x);
		}
		net.addLink(a, c, true);
		net.addLink(b, c, true);
		double[] table = new double[12];
		for (int i = 0; i < table.length; i++) {
			table[i] = i / 100.0;
		}
		// In the order (C, A, B), with the first variable fastest, the index is c + 2a + 4b. Hugin
		// lists A outermost and C innermost, so A = 0, B = 1 gives indices 4 and 5, written as
		// 0.04 and 0.05. A = 1, B = 0 gives indices 2 and 3.
		net.addPotential(new TablePotential(new ArrayList<Variable>(Arrays.asList(c, a, b)), table));

		File file = File.createTempFile("hugin", ".net");
		file.deleteOnExit();
		HuginWriter.getUniqueInstance().writeProbNet(file.getPath(), net);
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");

		// The regex captures everything between "data =" and the first semicolon after it.
		Matcher block = Pattern.compile("potential \\( C \\| A B \\)\\s*\\{\\s*data = ([^;]*);")
				.matcher(text);
		Assert.assertTrue(text, block.find());
		ArrayList<Double> values = new ArrayList<Double>();
		// Text from % to the end of each line is removed first. The regex then takes only numbers
		// with a decimal point that do not follow '=' or a letter, digit or underscore.
		Matcher number = Pattern.compile("(?<![=\\w])\\d+\\.\\d+").matcher(block.group(1).replaceAll("%[^\\n]*", ""));
		while (number.find()) {
			values.add(Double.valueOf(number.group()));
		}
		Assert.assertEquals(Arrays.asList(0.0, 0.01, 0.04, 0.05, 0.08, 0.09, 0.02, 0.03, 0.06, 0.07,
				0.1, 0.11), values);
	}
}
