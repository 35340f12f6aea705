package carmen.learning.io;

import carmen.io.networks.LogFile;
import carmen.networks.ProbNet;
import carmen.networks.Variable;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes databases in .arff files: a relation, one nominal attribute per variable and
 * the cases, one per line, as the names of their states ("?" for a missing value).
 */
public class ArffDataBaseIO {

	/** The network of the last database read */
	private static ProbNet probNet = null;

	/**
	 * Reads a database.
	 * @param fileName the .arff file
	 * @return the cases as state indices, one row per case and one column per variable
	 * @throws Exception when the file cannot be read or is not a valid .arff file
	 */
	public static int[][] openDBFile(String fileName) throws Exception {
		FileInputStream inputStream = new FileInputStream(fileName);
		try {
			ArffParser parser = new ArffParser(new ArffLexer(inputStream));
			// The finally block below closes the stream even when parsing or a check throws.
			parser.setLogFile(LogFile.getUniqueInstance());
			HashMap<String, Object> relation = parser.relation();
			if (relation == null) {
				throw new Exception("The file " + fileName + " is not a valid .arff file");
			}
			for (Variable variable : parser.getProbNet().getVariables()) {
				// A variable with no states cannot hold state indices, so one non-nominal
				// attribute fails the whole read.
				if (variable.getNumStates() == 0) {
					throw new Exception("The attribute " + variable + " of " + fileName
							+ " is not nominal");
				}
			}
			// Assigned only after every check passes, so a failed read leaves the previous network
			// in place.
			probNet = parser.getProbNet();
			probNet.properties.put("Name", relation.get("Name"));
			return parser.getCases();
		} finally {
			inputStream.close();
		}
	}

	/**
	 * @return the network of the last database read: one chance variable per column
	 */
	public static ProbNet getProbNet() {
		return probNet;
	}

	/**
	 * Writes a database.
	 * @param fileName the .arff file
	 * @param probNet the network whose chance and decision variables are the columns
	 * @param cases the cases as state indices (-1 for a missing value)
	 * @throws IOException when the file cannot be written
	 */
	public static void writeArffDataBase(String fileName, ProbNet probNet, int[][] cases)
			throws IOException {
		ArrayList<Variable> variables = probNet.getChanceAndDecisionVariables();
		PrintWriter writer = new PrintWriter(new FileWriter(fileName));
		try {
			Object name = probNet.properties.get("Name");
			// A network with no Name property is written as the relation "cases".
			writer.println("@relation " + quote((name != null) ? name.toString() : "cases"));
			writer.println();
			for (Variable variable : variables) {
				StringBuilder states = new StringBuilder();
				for (String state : variable.getStates()) {
					states.append((states.length() == 0) ? "" : ",").append(quote(state));
				}
				writer.println("@attribute " + quote(variable.getName()) + " {" + states + "}");
			}
			writer.println();
			writer.println("@data");
			for (int[] example : cases) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < variables.size(); i++) {
					line.append((i == 0) ? "" : ",");
					// Any negative index is written as "?", the missing value the reader expects.
					line.append((example[i] < 0) ? "?"
							: quote(variables.get(i).getStates()[example[i]]));
				}
				writer.println(line);
			}
		} finally {
			writer.close();
		}
	}

	/** Quotes a name unless it is a plain word. */
	private static String quote(String text) {
		// Letters, digits, underscore, dot, plus and minus pass unquoted; "a b" becomes 'a b' and
		// "it's" becomes 'it\'s'.
		if (text.matches("[\\w.+-]+")) {
			return text;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again.
		return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
}
