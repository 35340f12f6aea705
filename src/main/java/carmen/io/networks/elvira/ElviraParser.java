package carmen.io.networks.elvira;

import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import carmen.io.networks.LogFile;
import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.SVNode;
import carmen.networks.SVNodeType;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.canonical.ICIModel;
import carmen.networks.canonical.ICIPotential;
import carmen.networks.canonical.MaxPotential;
import carmen.networks.canonical.MinPotential;
import carmen.networks.constraints.compound.PNFactories;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads an Elvira network (<code>bnet</code>, <code>idiagram</code> or <code>idiagramsv</code>)
 * from the tokens of an {@link ElviraLexer}. The rules return the network's properties map, in
 * which "ProbNet" holds the network (and "InfluenceDiagram" too for an influence diagram). Each
 * variable keeps its states in the reverse of the order the file lists them; each relation is
 * read into a potential over the reversed file variables and converted with
 * {@link ElviraReader}.
 */
public class ElviraParser implements ElviraLexerTokenTypes {

	/** Importance of the warnings written in the log file. */
	private static final int WARNING_IMPORTANCE = 1;

	private TokenStream lexer;

	/** The next token. */
	private Token lookahead;

	private LogFile logFile;

	private ProbNet probNet;

	/** The default states of the network, in Carmen order. */
	private String[] defaultStates;

	/** The potentials of the relations that have a name. */
	private HashMap<String, TablePotential> namedPotentials;

	/** The canonical potentials read, and the names of their sub-relations. */
	private ArrayList<ICIPotential> canonicalPotentials;

	private ArrayList<ArrayList<String>> canonicalArguments;

	/**
	 * @param lexer the tokens of an Elvira file
	 */
	public ElviraParser(TokenStream lexer) {
		this.lexer = lexer;
	}

	/**
	 * @param logFile where warnings are written
	 */
	public void setLogFile(LogFile logFile) {
		this.logFile = logFile;
	}

	/**
	 * Reads a Bayesian network or an influence diagram.
	 * @return the properties of the network, with the network under "ProbNet"
	 * @throws RecognitionException when the file is not a well formed Elvira network
	 * @throws TokenStreamException when it cannot be read
	 */
	public HashMap<String, Object> probnet() throws RecognitionException, TokenStreamException {
		return network(false);
	}

	/**
	 * Reads an influence diagram (<code>idiagram</code> or <code>idiagramsv</code>).
	 * @return the properties of the network, with the network under "ProbNet" and
	 * "InfluenceDiagram"
	 * @throws RecognitionException when the file is not a well formed Elvira influence diagram
	 * @throws TokenStreamException when it cannot be read
	 */
	public HashMap<String, Object> idiagram() throws RecognitionException, TokenStreamException {
		return network(true);
	}

	/** network : (BNET | IDIAGRAM | IDIAGRAMSV) name '{' (node | link | relation | property)* '}' */
	private HashMap<String, Object> network(boolean influenceDiagram)
			throws RecognitionException, TokenStreamException {
		int kind = LA();
		// idiagram and idiagramsv are always accepted; bnet is accepted only when any network is
		// asked for.
		if (kind != IDIAGRAM && kind != IDIAGRAMSV && (influenceDiagram || kind != BNET)) {
			throw error(influenceDiagram ? "idiagram expected" : "bnet or idiagram expected");
		}
		consume();
		// Only bnet gives a Bayesian network; idiagram and idiagramsv both start from an empty
		// influence diagram.
		probNet = (kind == BNET) ? PNFactories.getEmptyBN() : PNFactories.getEmptyID();
		if (logFile != null) {
			probNet.setLogFile(logFile);
		}
		namedPotentials = new HashMap<String, TablePotential>();
		canonicalPotentials = new ArrayList<ICIPotential>();
		canonicalArguments = new ArrayList<ArrayList<String>>();
		// The network's own map, so the properties read are stored on the network.
		HashMap<String, Object> properties = probNet.properties;
		properties.put("ProbNet", probNet);
		if (kind != BNET) {
			// The same object under both keys.
			properties.put("InfluenceDiagram", probNet);
		}
		properties.put("Name", name());
		match(LEFTC);
		while (LA() != RIGHTC) {
			switch (LA()) {
			case NODE:
				node();
				break;
			case LINK:
				link();
				break;
			case RELATION:
				relation();
				break;
			default:
				// Anything that is not a node, a link or a relation is read as a network property.
				networkProperty(properties);
			}
		}
		match(RIGHTC);
		match(EOF);
		// Runs after the whole file, because a canonical relation may name relations that come
		// later.
		addSubPotentials();
		return properties;
	}

	/** Stores a network property under its Carmen key. */
	private void networkProperty(HashMap<String, Object> properties)
			throws RecognitionException, TokenStreamException {
		String key = key();
		Value value = value();
		match(SEPARATOR);
		if (key.equals("title")) {
			properties.put("TitleNet", value.text);
		} else if (key.equals("author")) {
			properties.put("AuthorNet", value.text);
		} else if (key.equals("comment")) {
			properties.put("CommentNet", value.text);
		} else if (key.equals("whochanged")) {
			properties.put("WhoChanged", value.text);
		} else if (key.equals("whenchanged")) {
			properties.put("WhenChanged", value.text);
		} else if (key.equals("version")) {
			// Parsed as a number: "version = 1.0;" stores 1.0.
			properties.put("Version", toDouble(value.text));
		} else if (key.equals("visualprecision")) {
			properties.put("VisualPrecision", value.text);
		} else if (key.equals("kindofgraph")) {
			properties.put("KindOfGraph", value.text);
		} else if (key.equals("default node states")) {
			// Must come before the nodes that have no states of their own, or those nodes fail.
			defaultStates = reverse(value.items);
			properties.put("DefaultNodeStates", defaultStates);
		} else {
			warn("Unknown network property ignored: " + key);
		}
	}

	/** node : NODE name ('(' kind ')')? '{' property* '}' */
	private void node() throws RecognitionException, TokenStreamException {
		match(NODE);
		// consume has already read the next token, so lookahead is the name and never null here.
		int line = lookahead.getLine();
		String name = name();
		HashMap<String, Object> infoNode = new HashMap<String, Object>();
		infoNode.put("Name", name);
		String typeOfVariable = "finite-states";
		if (LA() == LEFTP) {
			consume();
			// The kind in parentheses sets the type; a type-of-variable property below overrides
			// it.
			typeOfVariable = key();
			match(RIGHTP);
		}
		String kindOfNode = "chance";
		String[] states = null;
		double min = Double.NEGATIVE_INFINITY;
		double max = Double.POSITIVE_INFINITY;
		double precision = 0.0;
		match(LEFTC);
		while (LA() != RIGHTC) {
			String key = key();
			Value value = value();
			match(SEPARATOR);
			if (key.equals("title")) {
				infoNode.put("Title", value.text);
			} else if (key.equals("comment")) {
				infoNode.put("Comment", value.text);
			} else if (key.equals("kind-of-node")) {
				kindOfNode = value.text;
			} else if (key.equals("type-of-variable")) {
				typeOfVariable = value.text;
			} else if (key.equals("pos_x")) {
				// Truncated towards zero: "120.7" gives 120.
				infoNode.put("CoordinateX", (int) toDouble(value.text));
			} else if (key.equals("pos_y")) {
				infoNode.put("CoordinateY", (int) toDouble(value.text));
			} else if (key.equals("relevance")) {
				infoNode.put("relevance", toDouble(value.text));
			} else if (key.equals("purpose")) {
				infoNode.put("Purpose", value.text);
			} else if (key.equals("states")) {
				// Reversed into Carmen order: ("absent" "present") gives {"present", "absent"}.
				states = reverse(value.items);
			} else if (key.equals("min")) {
				min = toDouble(value.text);
			} else if (key.equals("max")) {
				max = toDouble(value.text);
			} else if (key.equals("precision")) {
				precision = toDouble(value.text);
			} else if (!key.equals("num-states")) {
				warn("Unknown property of node " + name + " ignored: " + key);
			}
		}
		match(RIGHTC);

		Variable variable;
		if (typeOfVariable.equals("continuous")) {
			// The flags tell whether min and max were given; absent ones stay infinite.
			variable = new Variable(name, !Double.isInfinite(min), min, max,
					!Double.isInfinite(max), precision);
			infoNode.put("TypeOfVariable", variable.getVariableType());
		} else {
			infoNode.put("UseDefaultStates", states == null);
			if (states == null) {
				if (defaultStates == null) {
					throw new RecognitionException("Node " + name + " has no states", null, line,
							0);
				}
				// Each node gets its own copy of the default states.
				states = defaultStates.clone();
			}
			variable = new Variable(name, states);
			infoNode.put("NodeStates", states);
			infoNode.put("TypeOfVariable", variable.getVariableType());
		}
		NodeType nodeType;
		if (kindOfNode.equals("chance")) {
			nodeType = NodeType.CHANCE;
		} else if (kindOfNode.equals("decision")) {
			nodeType = NodeType.DECISION;
		} else if (kindOfNode.equals("utility") || kindOfNode.equals("super-value")) {
			// Super-value nodes are utility nodes too.
			nodeType = NodeType.UTILITY;
		} else {
			throw new RecognitionException("Unknown kind of node: " + kindOfNode, null, line, 0);
		}
		infoNode.put("NodeType", nodeType);
		ProbNode probNode;
		if (kindOfNode.equals("super-value")) {
			// The kind of combination is set when its relation is read.
			probNode = new SVNode(probNet, variable, SVNodeType.ADDITION);
		} else {
			try {
				probNode = probNet.addVariable(variable, nodeType);
			} catch (Exception e) {
				// Failures of the network are reported at the line of the node's name.
				throw new RecognitionException(e.getMessage(), null, line, 0);
			}
		}
		probNode.properties.putAll(infoNode);
	}

	/** link : LINK name name ';' */
	private void link() throws RecognitionException, TokenStreamException {
		match(LINK);
		int line = lookahead.getLine();
		// Both variables must come from earlier nodes.
		Variable variable1 = variable(name(), line);
		Variable variable2 = variable(name(), line);
		match(SEPARATOR);
		try {
			probNet.addLink(variable1, variable2, true);
		} catch (Exception e) {
			throw new RecognitionException(e.getMessage(), null, line, 0);
		}
	}

	/** relation : RELATION name+ '{' property* '}' */
	private void relation() throws RecognitionException, TokenStreamException {
		match(RELATION);
		int line = lookahead.getLine();
		ArrayList<Variable> variables = new ArrayList<Variable>();
		// The relation's variables run up to '{'; the first one is the node the relation belongs
		// to.
		while (LA() != LEFTC) {
			variables.add(variable(name(), line));
		}
		match(LEFTC);
		HashMap<String, Object> otherProperties = new HashMap<String, Object>();
		otherProperties.put("kindrelation", "potential");
		String relationName = null;
		boolean active = true;
		Value values = null;
		while (LA() != RIGHTC) {
			String key = key();
			Value value = value();
			match(SEPARATOR);
			if (key.equals("comment")) {
				otherProperties.put("comment", value.text);
			} else if (key.equals("kind-of-relation")) {
				otherProperties.put("kindrelation", value.text);
			} else if (key.equals("deterministic")) {
				otherProperties.put("deterministic", value.text);
			} else if (key.equals("name")) {
				relationName = value.text;
			} else if (key.equals("active")) {
				// Any value but "false" keeps the relation active.
				active = !value.text.equals("false");
			} else if (key.equals("values")) {
				values = value;
			} else {
				warn("Unknown property of relation ignored: " + key);
			}
		}
		match(RIGHTC);
		// A relation needs at least one variable and a values property.
		if (values == null || variables.isEmpty()) {
			throw new RecognitionException("Relation without values or variables", null, line, 0);
		}
		String kindOfRelation = (String) otherProperties.get("kindrelation");
		try {
			if (kindOfRelation.equals("utility-combination")) {
				// This only sets the combination of the first variable's super-value node; no
				// potential is added.
				superValueRelation(variables.get(0), values, line);
				return;
			}
			boolean utility = kindOfRelation.equals("utility");
			// For a utility relation the first variable is the utility one, and it is left out of
			// the potential's variables.
			ArrayList<Variable> elviraVariables = ElviraReader.elvira2CarmenVariables(
					utility ? new ArrayList<Variable>(variables.subList(1, variables.size()))
							: variables);
			// A function value makes a canonical potential, whose arguments name other relations.
			if (values.functionType != 0) {
				ICIModel model = iciModel(values.functionType, values.text, line);
				// OR and the maximum models give a MaxPotential; the minimum models give a
				// MinPotential.
				ICIPotential elviraPotential = (model == ICIModel.OR || model == ICIModel.CAUSAL_MAX
						|| model == ICIModel.GENERAL_MAX)
						? new MaxPotential(model, elviraVariables)
						: new MinPotential(model, elviraVariables);
				elviraPotential.otherProperties = otherProperties;
				ICIPotential potential = ElviraReader.elvira2ICICarmenPotential(elviraPotential);
				canonicalPotentials.add(potential);
				// Same index as the potential; the names are resolved in addSubPotentials at the
				// end of the file.
				canonicalArguments.add(values.items);
				// Added whatever the active property says.
				probNet.addPotential(potential);
				return;
			}
			double[] table = new double[values.items.size()];
			for (int i = 0; i < table.length; i++) {
				table[i] = toDouble(values.items.get(i));
			}
			TablePotential elviraPotential = new TablePotential(elviraVariables, table);
			int size = 1;
			for (int dimension : elviraPotential.getDimensions()) {
				size *= dimension;
			}
			// The number of values must be the product of the dimensions: variables of 2 and 3
			// states need 6 values.
			if (size != table.length) {
				throw new RecognitionException("The table of the relation of "
						+ variables.get(0) + " has " + table.length + " values instead of " + size,
						null, line, 0);
			}
			TablePotential potential = ElviraReader.elvira2CarmenPotential(elviraPotential);
			potential.otherProperties = otherProperties;
			if (utility) {
				potential.setUtilityVariable(variables.get(0));
			}
			// Inactive relations are still named, so a canonical relation can use them.
			if (relationName != null) {
				namedPotentials.put(relationName, potential);
			}
			if (active) {
				probNet.addPotential(potential);
			}
		} catch (RecognitionException e) {
			// Rethrown as it is, so the catch below does not wrap it again.
			throw e;
		} catch (Exception e) {
			// Other failures are reported at the relation's line.
			throw new RecognitionException(e.getMessage(), null, line, 0);
		}
	}

	/** Sets the kind of combination of a super-value node: Sum or Product. */
	private void superValueRelation(Variable variable, Value values, int line)
			throws RecognitionException {
		ProbNode probNode = probNet.getProbNode(variable);
		if (!(probNode instanceof SVNode)) {
			throw new RecognitionException(variable + " is not a super-value node", null, line, 0);
		}
		// Sum is a keyword and is told by its token type; Product is a plain word and is told by
		// its text.
		if (values.functionType == SUM) {
			((SVNode) probNode).setSVNodeType(SVNodeType.ADDITION);
		} else if (values.text.equals("Product")) {
			((SVNode) probNode).setSVNodeType(SVNodeType.PRODUCT);
		} else {
			throw new RecognitionException("Unknown utility combination: " + values.text, null,
					line, 0);
		}
	}

	/** @return the canonical model named by the token */
	private ICIModel iciModel(int type, String text, int line) throws RecognitionException {
		switch (type) {
		// HenrionVSDiez is read as causal max, Max as general max, and Min and Min2 as general
		// min.
		case OR:
			return ICIModel.OR;
		case CAUSAL_MAX:
		case HENRIONVSDIEZ:
			return ICIModel.CAUSAL_MAX;
		case GENERALIZED_MAX:
		case MAX:
			return ICIModel.GENERAL_MAX;
		case CAUSAL_MIN:
			return ICIModel.CAUSAL_MIN;
		case MIN:
		case MIN2:
			return ICIModel.GENERAL_MIN;
		default:
			throw new RecognitionException("Unknown canonical model: " + text, null, line, 0);
		}
	}

	/** Gives each canonical potential the potentials of the relations its function names. */
	private void addSubPotentials() throws RecognitionException {
		for (int i = 0; i < canonicalPotentials.size(); i++) {
			for (String name : canonicalArguments.get(i)) {
				// Any relation with that name will do, active or not.
				TablePotential subPotential = namedPotentials.get(name);
				if (subPotential == null) {
					throw new RecognitionException("No relation named " + name);
				}
				canonicalPotentials.get(i).addSubPotential(subPotential);
			}
		}
	}

	/** The value of a property: a word, a list, a table or a function. */
	private static class Value {
		/** The word, or the name of the function. */
		String text = "";
		/** The items of a list or table, or the arguments of a function. */
		ArrayList<String> items = new ArrayList<String>();
		/** The token type of the name of a function; 0 when it is not a function. */
		int functionType = 0;
	}

	/** value : word ('-' word)* | STRING | list | TABLE list | FUNCTION word list */
	private Value value() throws RecognitionException, TokenStreamException {
		Value value = new Value();
		if (LA() == TABLE) {
			consume();
			list(value.items);
		} else if (LA() == FUNCTION) {
			consume();
			// The function's token type is kept before name() consumes the token.
			value.functionType = LA();
			value.text = name();
			list(value.items);
		} else if (LA() == LEFTP) {
			list(value.items);
		} else {
			value.text = name();
			// Hyphenated words are joined again: "finite-states" arrives as three tokens.
			while (LA() == HYPHEN) {
				consume();
				value.text += "-" + name();
			}
		}
		return value;
	}

	/** list : '(' (word | STRING | ',' | list)* ')', nested lists flattened */
	private void list(ArrayList<String> items) throws RecognitionException, TokenStreamException {
		match(LEFTP);
		while (LA() != RIGHTP) {
			// Nested lists are flattened: ((0.2, 0.8), (0.6, 0.4)) gives four items.
			if (LA() == LEFTP) {
				list(items);
			} else if (LA() == COMMA) {
				consume();
			} else {
				items.add(name());
			}
		}
		match(RIGHTP);
	}

	/**
	 * The name of a property: words joined by blanks, or by hyphens where the file has them.
	 * @return the name, e.g. "kind-of-node" or "default node states"
	 */
	private String key() throws RecognitionException, TokenStreamException {
		StringBuilder key = new StringBuilder();
		boolean afterWord = false;
		while (LA() == HYPHEN || ElviraLexer.isWord(LA())) {
			// No blank on either side of a hyphen, so the five tokens of kind-of-node give
			// "kind-of-node".
			if (LA() == HYPHEN) {
				key.append('-');
				afterWord = false;
			} else {
				// Consecutive words are joined by one blank, as in "default node states".
				if (afterWord) {
					key.append(' ');
				}
				key.append(lookahead.getText());
				afterWord = true;
			}
			consume();
		}
		if (key.length() == 0) {
			throw error("property name expected");
		}
		// The '=' after the name is optional.
		if (LA() == ASSIGNMENT) {
			consume();
		}
		return key.toString();
	}

	/** @return the text of a word or a quoted string */
	private String name() throws RecognitionException, TokenStreamException {
		if (LA() != STRING && !ElviraLexer.isWord(LA())) {
			throw error("name expected");
		}
		String text = lookahead.getText();
		consume();
		return text;
	}

	/** @return the variable of the node with that name */
	private Variable variable(String name, int line) throws RecognitionException {
		// Only nodes already read can be named.
		Variable variable = probNet.getVariable(name);
		if (variable == null) {
			throw new RecognitionException("Unknown variable " + name, null, line, 0);
		}
		return variable;
	}

	/** @return the list reversed, as an array */
	private static String[] reverse(ArrayList<String> items) {
		String[] reversed = new String[items.size()];
		for (int i = 0; i < reversed.length; i++) {
			reversed[i] = items.get(reversed.length - 1 - i);
		}
		return reversed;
	}

	private double toDouble(String text) throws RecognitionException {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new RecognitionException("Number expected instead of " + text);
		}
	}

	private void warn(String message) {
		if (logFile != null) {
			logFile.write(WARNING_IMPORTANCE, message);
		}
	}

	/** @return the type of the next token */
	private int LA() throws TokenStreamException {
		if (lookahead == null) {
			lookahead = lexer.nextToken();
		}
		return lookahead.getType();
	}

	private void consume() throws TokenStreamException {
		// Makes sure there is a token to drop, then reads the next one, so lookahead is never null
		// after consume.
		LA();
		lookahead = null;
		LA();
	}

	private void match(int type) throws RecognitionException, TokenStreamException {
		if (LA() != type) {
			String expected = (type == EOF) ? "end of file" : "token " + type;
			throw error(expected + " expected");
		}
		// EOF is not consumed, so nothing is read past the end.
		if (type != EOF) {
			consume();
		}
	}

	/** @return an exception at the next token */
	private RecognitionException error(String message) throws TokenStreamException {
		LA();
		return new RecognitionException(message + ", found '" + lookahead.getText() + "'", null,
				lookahead.getLine(), lookahead.getColumn());
	}
}
