package carmen.learning.io;

import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.Variable;
import carmen.networks.constraints.compound.PNFactories;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.ArrayList;

/**
 * Reads and writes databases in Elvira's .dbc files: <code>data-base NAME { ... }</code> holding
 * the variables as node blocks of an .elv file (their states listed in the reverse of Carmen's
 * order) and then <code>relation { memory = true; cases = ([v1,v2,...], ...); }</code>, each case
 * given by the names of its states ("?" for a missing value).
 */
public class ElviraDataBaseIO {

	/** The network of the last database read */
	private static ProbNet probNet = null;

	/**
	 * Reads a database.
	 * @param fileName the .dbc file
	 * @return the cases as state indices, one row per case and one column per variable
	 * @throws Exception when the file cannot be read or is not a valid .dbc file
	 */
	public static int[][] openDBFile(String fileName) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			StreamTokenizer tokenizer = new StreamTokenizer(reader);
			// resetSyntax drops number parsing, so a state such as "1" comes back as a word in
			// sval, not as TT_NUMBER.
			tokenizer.resetSyntax();
			// Every printable character from '!' up is a word character, so "data-base" and the
			// missing value "?" are single words.
			tokenizer.wordChars(33, 255);
			tokenizer.whitespaceChars(0, ' ');
			for (char c : "{}()[],;=/".toCharArray()) {
				tokenizer.ordinaryChar(c);
			}
			// A quoted name arrives with ttype '"' and its text in sval, with backslash escapes
			// undone, so it is accepted as a state or case value.
			tokenizer.quoteChar('"');
			tokenizer.slashSlashComments(true);
			tokenizer.slashStarComments(true);

			ProbNet newProbNet = PNFactories.getEmptyBN();
			ArrayList<Variable> variables = new ArrayList<Variable>();
			ArrayList<int[]> cases = new ArrayList<int[]>();
			while (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
				// Only unquoted words are keywords; every other top-level token is skipped.
				if (tokenizer.ttype != StreamTokenizer.TT_WORD) {
					continue;
				}
				if (tokenizer.sval.equals("data-base")) {
					// The token right after "data-base" is taken as the name, quoted or not.
					tokenizer.nextToken();
					newProbNet.properties.put("Name", tokenizer.sval);
				} else if (tokenizer.sval.equals("node")) {
					Variable variable = readNode(tokenizer);
					newProbNet.addVariable(variable, NodeType.CHANCE);
					variables.add(variable);
				} else if (tokenizer.sval.equals("cases")) {
					// Cases are read against the nodes declared so far, so node blocks must come
					// before the relation; an extra value throws.
					readCases(tokenizer, variables, cases);
				}
			}
			// Assigned only after the whole file is read, so a failed read leaves the previous
			// network in place.
			probNet = newProbNet;
			return cases.toArray(new int[cases.size()][]);
		} finally {
			reader.close();
		}
	}

	/** Reads a node block, from its name to its closing brace. */
	private static Variable readNode(StreamTokenizer tokenizer) throws Exception {
		tokenizer.nextToken();
		String name = tokenizer.sval;
		String[] states = null;
		skipTo(tokenizer, '{');
		while (tokenizer.nextToken() != '}') {
			if (tokenizer.ttype == StreamTokenizer.TT_EOF) {
				throw new Exception("Line " + tokenizer.lineno() + ": the node " + name
						+ " is not closed");
			}
			if (tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval.equals("states")) {
				skipTo(tokenizer, '(');
				ArrayList<String> fileStates = new ArrayList<String>();
				while (tokenizer.nextToken() != ')') {
					// Punctuation tokens carry no sval, so a stray comma or bracket in the state
					// list fails here.
					if (tokenizer.sval == null) {
						throw new Exception("Line " + tokenizer.lineno() + ": a state of "
								+ name + " expected");
					}
					// Inserting at the front reverses the file's order: "(a b c)" gives the states
					// {c, b, a}, undoing the reversal done by writeElviraDbc.
					fileStates.add(0, tokenizer.sval);
				}
				states = fileStates.toArray(new String[fileStates.size()]);
			}
		}
		if (states == null) {
			throw new Exception("Line " + tokenizer.lineno() + ": the node " + name
					+ " has no states");
		}
		return new Variable(name, states);
	}

	/** Reads the list of cases, from the equals sign to its closing parenthesis. */
	private static void readCases(StreamTokenizer tokenizer, ArrayList<Variable> variables,
			ArrayList<int[]> cases) throws Exception {
		skipTo(tokenizer, '(');
		while (tokenizer.nextToken() != ')') {
			if (tokenizer.ttype == StreamTokenizer.TT_EOF) {
				throw new Exception("Line " + tokenizer.lineno() + ": the cases are not closed");
			}
			// Tokens between cases, such as the separating commas, are skipped.
			if (tokenizer.ttype != '[') {
				continue;
			}
			int[] example = new int[variables.size()];
			int column = 0;
			while (tokenizer.nextToken() != ']') {
				if (tokenizer.ttype == ',') {
					continue;
				}
				// The length is checked before indexing, so a case with too many values is
				// reported rather than overrunning the array.
				if (column == example.length || tokenizer.sval == null) {
					throw new Exception("Line " + tokenizer.lineno() + ": the case number "
							+ (cases.size() + 1) + " does not have " + example.length + " values");
				}
				example[column] = variables.get(column).getStateIndex(tokenizer.sval);
				column++;
			}
			if (column != example.length) {
				throw new Exception("Line " + tokenizer.lineno() + ": the case number "
						+ (cases.size() + 1) + " does not have " + example.length + " values");
			}
			cases.add(example);
		}
	}

	/** Reads tokens up to the given character. */
	private static void skipTo(StreamTokenizer tokenizer, char c) throws Exception {
		// The matching token is consumed, so the caller reads on from the token after it.
		while (tokenizer.nextToken() != c) {
			if (tokenizer.ttype == StreamTokenizer.TT_EOF) {
				throw new Exception("Line " + tokenizer.lineno() + ": '" + c + "' expected");
			}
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
	 * @param fileName the .dbc file
	 * @param probNet the network whose chance and decision variables are the columns
	 * @param cases the cases as state indices (-1 for a missing value)
	 * @throws IOException when the file cannot be written
	 */
	public static void writeElviraDbc(String fileName, ProbNet probNet, int[][] cases)
			throws IOException {
		ArrayList<Variable> variables = probNet.getChanceAndDecisionVariables();
		PrintWriter writer = new PrintWriter(new FileWriter(fileName));
		try {
			Object name = probNet.properties.get("Name");
			writer.println("// Elvira data base");
			writer.println();
			writer.println("data-base " + quote((name != null) ? name.toString() : "cases") + " {");
			writer.println();
			writer.println("number-of-cases = " + cases.length + ";");
			writer.println();
			writer.println("// Variables");
			writer.println();
			for (Variable variable : variables) {
				String[] states = variable.getStates();
				StringBuilder fileStates = new StringBuilder();
				// States are written last to first; readNode reverses them back to the network's
				// order.
				for (int i = states.length - 1; i >= 0; i--) {
					fileStates.append(quote(states[i])).append((i > 0) ? " " : "");
				}
				writer.println("node " + quote(variable.getName()) + "(finite-states) {");
				// Every column is written as a chance node, so decision variables are read back as
				// chance variables.
				writer.println("kind-of-node = chance;");
				writer.println("type-of-variable = finite-states;");
				writer.println("num-states = " + states.length + ";");
				writer.println("states = (" + fileStates + ");");
				writer.println("}");
				writer.println();
			}
			writer.println("relation {");
			writer.println("memory = true;");
			writer.println("cases = (");
			for (int c = 0; c < cases.length; c++) {
				StringBuilder line = new StringBuilder("[");
				for (int i = 0; i < variables.size(); i++) {
					line.append((i == 0) ? "" : ",");
					// A negative index is written as the unquoted word "?".
					line.append((cases[c][i] < 0) ? "?"
							: quote(variables.get(i).getStates()[cases[c][i]]));
				}
				// Every case but the last is followed by a comma.
				writer.println(line.append((c < cases.length - 1) ? "]," : "]"));
			}
			writer.println(");");
			writer.println("}");
			writer.println();
			writer.println("}");
		} finally {
			writer.close();
		}
	}

	private static String quote(String text) {
		// Always quoted; backslashes are doubled before quotes are escaped, matching the escapes
		// StreamTokenizer undoes on reading.
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
