/*
 * Writes a ProbNet as Elvira text. writeProbNet opens the file and hands it to writeNetwork, which
 * prints the header and network properties, then each node through writeNode, each graph link,
 * each potential through writePotential, and last a combination relation for each SVNode. Table
 * values are reordered and printed last to first, and state lists are printed in reverse.
 * Canonical potentials become a named function followed by one inactive table relation per
 * sub-potential. The writer keeps no state besides its single instance, and errors are passed to
 * ExceptionsHandler instead of being thrown.
 */
package carmen.io.networks.elvira;

import carmen.exceptions.ExceptionsHandler;
import carmen.exceptions.NotEnoughMemoryException;
import carmen.graphs.Link;
import carmen.graphs.Node;
import carmen.io.networks.Writer;
import carmen.networks.NodeType;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.SVNode;
import carmen.networks.SVNodeType;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.VariableType;
import carmen.networks.canonical.ICIModel;
import carmen.networks.canonical.ICIPotential;
import carmen.networks.constraints.compound.IDConstraint;
import carmen.operations.DiscretePotentialOperations;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Writes a network in the Elvira format, the inverse of {@link ElviraParser}: states are listed
 * in the reverse of the Carmen order and each table in the Elvira layout, so reading the file
 * back gives the same names, state order, variable order and values.
 */
public class ElviraWriter implements Writer {

	/** The only instance. */
	private static ElviraWriter writer = null;

	/**
	 * Private, so the instance can only be obtained through getUniqueInstance.
	 */
	private ElviraWriter() {
	}

	/** @return the only instance of the writer */
	public static ElviraWriter getUniqueInstance() {
		// The instance is created on the first call and the same one is returned after that.
		if (writer == null) {
			writer = new ElviraWriter();
		}
		return writer;
	}

	/**
	 * Writes the network; an error is passed to ExceptionsHandler.
	 * @param netName the path of the file
	 * @param probNet the network
	 */
	@Override
	public void writeProbNet(String netName, ProbNet probNet) {
		try {
			// FileWriter creates or truncates the file, and an IOException from opening it lands
			// in the catch below.
			PrintWriter out = new PrintWriter(new FileWriter(netName));
			try {
				// netName is passed on so that the file name can serve as the network name when
				// the "Name" property is missing.
				writeNetwork(out, probNet, netName);
			} finally {
				// Runs even when writeNetwork throws NotEnoughMemoryException. PrintWriter methods
				// do not throw IOException, so only opening the file can reach that catch.
				out.close();
			}
		} catch (IOException e) {
			ExceptionsHandler.handleException(e, "Can not write probabilistic network: "
					+ probNet.properties.get("Name"), false);
		} catch (NotEnoughMemoryException e) {
			ExceptionsHandler.handleException(e, null, false);
		}
	}

	private void writeNetwork(PrintWriter out, ProbNet probNet, String netName)
			throws NotEnoughMemoryException {
		HashMap<String, Object> properties = probNet.properties;
		boolean superValue = false;
		// A constrained net, or any node that is not CHANCE, makes it an influence diagram, and
		// any SVNode makes it super-value. For example, one decision node and no SVNode gives the
		// header "idiagram".
		boolean influenceDiagram = probNet.hasConstraint(IDConstraint.class);
		for (ProbNode probNode : probNet.getProbNodes()) {
			superValue = superValue || probNode instanceof SVNode;
			influenceDiagram = influenceDiagram || probNode.getNodeType() != NodeType.CHANCE;
		}
		String name = (String) properties.get("Name");
		if (name == null) {
			// Drops the directory and the last extension: "/tmp/asia.elv" gives "asia", "a.b.c"
			// gives "a.b", and "model" stays as it is.
			name = new java.io.File(netName).getName().replaceFirst("\\.[^.]*$", "");
		}
		out.println(influenceDiagram ? "// Influence Diagram" : "// Bayesian Network");
		out.println("//   Elvira format ");
		out.println();
		// The super-value keyword takes priority over "idiagram", and "bnet" is used only when
		// neither flag is set.
		out.println((superValue ? "idiagramsv" : influenceDiagram ? "idiagram" : "bnet") + "  "
				+ quote(name) + " { ");
		out.println();
		out.println("// Network Properties");
		out.println();
		// Each property line is written only when the property is present, and all but "version"
		// are quoted.
		writeProperty(out, "kindofgraph", properties.get("KindOfGraph"), true);
		writeProperty(out, "title", properties.get("TitleNet"), true);
		writeProperty(out, "comment", properties.get("CommentNet"), true);
		writeProperty(out, "author", properties.get("AuthorNet"), true);
		writeProperty(out, "whochanged", properties.get("WhoChanged"), true);
		writeProperty(out, "whenchanged", properties.get("WhenChanged"), true);
		writeProperty(out, "visualprecision", properties.get("VisualPrecision"), true);
		writeProperty(out, "version", properties.get("Version"), false);
		String[] defaultStates = (String[]) properties.get("DefaultNodeStates");
		if (defaultStates != null) {
			// Default states are reversed like every state list, with " , " between them.
			out.println("default node states = " + states(defaultStates, " , ") + ";");
		}
		out.println();
		out.println("// Variables ");
		for (ProbNode probNode : probNet.getProbNodes()) {
			writeNode(out, probNode);
		}
		out.println();
		out.println("// Links of the associated graph:");
		out.println();
		// Each link is printed as node1 then node2, with a blank line after it.
		for (Link link : probNet.getGraph().getLinks()) {
			out.println("link " + name(link.getNode1()) + " " + name(link.getNode2()) + ";");
			out.println();
		}
		out.println("//Network Relationships: ");
		out.println();
		for (Potential potential : probNet.getPotentials()) {
			writePotential(out, potential);
		}
		// Super-value relations come after all potentials because they are built from the graph
		// parents and not from a potential.
		for (ProbNode probNode : probNet.getProbNodes()) {
			if (probNode instanceof SVNode) {
				writeSuperValueRelation(out, (SVNode) probNode);
			}
		}
		out.println("}");
	}

	private void writeNode(PrintWriter out, ProbNode probNode) {
		Variable variable = probNode.getVariable();
		boolean continuous = variable.getVariableType() == VariableType.CONTINUOUS;
		String typeOfVariable = continuous ? "continuous" : "finite-states";
		// An SVNode is always "super-value"; any other node uses its NodeType lowercased, so
		// CHANCE becomes "chance".
		String kindOfNode = (probNode instanceof SVNode) ? "super-value"
				: probNode.getNodeType().toString().toLowerCase();
		out.println();
		out.println("node " + name(variable.getName()) + "(" + typeOfVariable + ") {");
		writeProperty(out, "title", probNode.properties.get("Title"), true);
		writeProperty(out, "comment", probNode.properties.get("Comment"), true);
		out.println("kind-of-node = " + kindOfNode + ";");
		out.println("type-of-variable = " + typeOfVariable + ";");
		writeProperty(out, "pos_x", probNode.properties.get("CoordinateX"), false);
		writeProperty(out, "pos_y", probNode.properties.get("CoordinateY"), false);
		writeProperty(out, "relevance", probNode.properties.get("relevance"), false);
		writeProperty(out, "purpose", probNode.properties.get("Purpose"), true);
		if (continuous) {
			if (variable.getPartitionedInterval() != null) {
				double min = variable.getPartitionedInterval().getMin();
				double max = variable.getPartitionedInterval().getMax();
				// An infinite bound gets no line, so an unbounded interval writes neither min nor
				// max.
				if (!Double.isInfinite(min)) {
					out.println("min = " + min + ";");
				}
				if (!Double.isInfinite(max)) {
					out.println("max = " + max + ";");
				}
			}
			// A precision of 0.0 is treated as unset and not written.
			if (variable.getPrecision() != 0.0) {
				out.println("precision = " + variable.getPrecision() + ";");
			}
		} else {
			out.println("num-states = " + variable.getNumStates() + ";");
			String[] defaultStates = (String[]) probNode.getProbNet().properties.get(
					"DefaultNodeStates");
			// States are omitted only when the node uses default states and they equal the network
			// defaults. Arrays.equals is false when the defaults are null, so the states are
			// written then.
			if (!Boolean.TRUE.equals(probNode.properties.get("UseDefaultStates"))
					|| !Arrays.equals(variable.getStates(), defaultStates)) {
				out.println("states = " + states(variable.getStates(), " ") + ";");
			}
		}
		out.println("}");
	}

	private void writePotential(PrintWriter out, Potential potential)
			throws NotEnoughMemoryException {
		if (potential instanceof ICIPotential) {
			ICIPotential iciPotential = (ICIPotential) potential;
			ArrayList<String> names = new ArrayList<String>();
			// Sub-potential names join the variable names with "_", and a single-variable
			// sub-potential gets "_leak". For example, variables A and B give "A_B", while C alone
			// gives "C_leak".
			for (TablePotential subPotential : iciPotential.getSubPotentials()) {
				String name = "";
				for (Variable variable : subPotential.getVariables()) {
					name += (name.isEmpty() ? "" : "_") + variable.getName();
				}
				if (subPotential.getNumVariables() == 1) {
					name += "_leak";
				}
				names.add(name);
			}
			// The function relation lists its sub-relations by the quoted names built above, in
			// sub-potential order.
			openRelation(out, potential.getVariables(), potential);
			out.print("values= function \n          " + modelName(iciPotential.getModel()) + "(");
			for (int i = 0; i < names.size(); i++) {
				out.print((i == 0 ? "" : ",") + quote(names.get(i)));
			}
			out.println(");");
			out.println("}");
			out.println();
			ArrayList<TablePotential> subPotentials = iciPotential.getSubPotentials();
			for (int i = 0; i < subPotentials.size(); i++) {
				TablePotential subPotential = subPotentials.get(i);
				HashMap<String, Object> otherProperties = new HashMap<String, Object>();
				otherProperties.put("kindrelation", "potential");
				otherProperties.put("name", names.get(i));
				// The copy carries the relation name and kind, so the network's own sub-potential
				// keeps its otherProperties unchanged.
				subPotential = new TablePotential(subPotential.getVariables(), subPotential.table);
				subPotential.otherProperties = otherProperties;
				writeTableRelation(out, subPotential.getVariables(), subPotential);
			}
		} else if (potential instanceof TablePotential) {
			ArrayList<Variable> variables = potential.getVariables();
			// A utility relation's head starts with its utility variable. A utility potential
			// without one is reported and skipped, and writing goes on with the next potential.
			if (potential.isUtility()) {
				if (potential.getUtilityVariable() == null) {
					ExceptionsHandler.handleException(new Exception(
							"A utility potential without utility variable is not written: "
							+ potential), null, false);
					return;
				}
				variables.add(0, potential.getUtilityVariable());
			}
			writeTableRelation(out, variables, (TablePotential) potential);
		} else {
			// Potentials that are neither canonical nor tables are reported and left out, and the
			// rest of the file is still written.
			ExceptionsHandler.handleException(new Exception(
					"Elvira can not hold this potential: " + potential), null, false);
		}
	}

	/** Writes a relation whose values are the table of the potential, in Elvira layout. */
	private void writeTableRelation(PrintWriter out, ArrayList<Variable> relationVariables,
			TablePotential potential) throws NotEnoughMemoryException {
		// The table is reordered to the variable order returned by
		// ElviraReader.elvira2CarmenVariables and then printed from its last entry to its first. A
		// table [0.1, 0.9] prints as "0.9 0.1 ".
		ArrayList<Variable> elviraVariables = ElviraReader.elvira2CarmenVariables(
				potential.getVariables());
		double[] table = DiscretePotentialOperations.reorder(potential, elviraVariables).table;
		openRelation(out, relationVariables, potential);
		out.print("values= table (");
		for (int i = table.length - 1; i >= 0; i--) {
			out.print(table[i] + " ");
		}
		out.println(");");
		out.println("}");
		out.println();
	}

	/** Writes the head of a relation and its properties, but not its values. */
	private void openRelation(PrintWriter out, ArrayList<Variable> variables,
			Potential potential) {
		out.print("relation");
		for (Variable variable : variables) {
			out.print(" " + name(variable.getName()));
		}
		out.println(" { ");
		HashMap<String, Object> otherProperties = potential.otherProperties;
		Object comment = otherProperties.get("comment");
		Object kindOfRelation = otherProperties.get("kindrelation");
		// Without an explicit kind, isUtility chooses between "utility" and "potential".
		if (kindOfRelation == null) {
			kindOfRelation = potential.isUtility() ? "utility" : "potential";
		}
		Object deterministic = otherProperties.get("deterministic");
		out.println("comment = " + quote(comment == null ? "" : comment.toString()) + ";");
		out.println("kind-of-relation = " + kindOfRelation + ";");
		// A named relation, as the canonical sub-potentials are, is marked inactive so it is read
		// as part of the function and not as its own relation.
		if (otherProperties.get("name") != null) {
			out.println("active=false;");
			out.println("name = " + quote(otherProperties.get("name").toString()) + ";");
		}
		// A missing deterministic flag is written as false.
		out.println("deterministic=" + (deterministic == null ? "false" : deterministic) + ";");
	}

	private void writeSuperValueRelation(PrintWriter out, SVNode svNode) {
		out.print("relation " + name(svNode.getName()));
		// The parents are listed in the same order in the relation head and in the function
		// arguments.
		ArrayList<Node> parents = svNode.getNode().getParents();
		for (Node parent : parents) {
			out.print(" " + name(parent));
		}
		out.println(" { ");
		out.println("comment = \"\";");
		out.println("kind-of-relation = utility-combination;");
		out.println("deterministic=false;");
		out.print("values= function \n          "
				+ (svNode.getSVNodeType() == SVNodeType.PRODUCT ? "Product" : "Sum") + "(");
		for (int i = 0; i < parents.size(); i++) {
			out.print((i == 0 ? "" : ",") + name(parents.get(i)));
		}
		out.println(");");
		out.println("}");
		out.println();
	}

	/** @return the Elvira name of the canonical model */
	private static String modelName(ICIModel model) {
		// Any model not listed, including ones added later, falls through to "Min".
		switch (model) {
		case OR:
			return "Or";
		case CAUSAL_MAX:
			return "Causal Max";
		case GENERAL_MAX:
			return "Generalized Max";
		case CAUSAL_MIN:
			return "Causal Min";
		default:
			return "Min";
		}
	}

	/** Writes "key = value;" when there is a value, quoted or not. */
	private static void writeProperty(PrintWriter out, String key, Object value, boolean quoted) {
		if (value != null) {
			// The value's toString is used, so numbers such as coordinates print in Java's default
			// form.
			out.println(key + " = " + (quoted ? quote(value.toString()) : value.toString()) + ";");
		}
	}

	/** @return the states in the reverse of the Carmen order, quoted, in parentheses */
	private static String states(String[] states, String separator) {
		StringBuilder text = new StringBuilder("(");
		// Walks the array backwards, so {"yes","no"} with " " gives ("no" "yes").
		for (int i = states.length - 1; i >= 0; i--) {
			text.append(quote(states[i])).append(i > 0 ? separator : "");
		}
		return text.append(")").toString();
	}

	private static String name(Node node) {
		// The node's object must be a ProbNode, otherwise the cast fails.
		return name(((ProbNode) node.getObject()).getName());
	}

	/** @return the name as it is when it is a plain word, else quoted */
	private static String name(String name) {
		// Only identifier-shaped names that are not keywords stay bare. "Blood pressure" or "1st"
		// is quoted.
		if (name.matches("[A-Za-z_][A-Za-z0-9_]*") && !isKeyword(name)) {
			return name;
		}
		return quote(name);
	}

	private static boolean isKeyword(String name) {
		// Runs the Elvira lexer over the name to see whether it reads back as one identifier.
		ElviraLexer lexer = new ElviraLexer(new java.io.ByteArrayInputStream(name.getBytes()));
		try {
			// "Causal" and "Generalized" join the next word, so they read back as other text.
			antlr.Token token = lexer.nextToken();
			// A name is treated as a keyword when the first token is not an IDENT or does not
			// cover the whole name. A lexer error also counts, so that name is quoted.
			return token.getType() != ElviraLexerTokenTypes.IDENT || !token.getText().equals(name);
		} catch (antlr.TokenStreamException e) {
			return true;
		}
	}

	private static String quote(String text) {
		// A double quote would end the string early, so it is written as a single one.
		return "\"" + text.replace('"', '\'') + "\"";
	}
}
