/*
 * Saves a probabilistic network as an ISO-8859-1 XML text file by printing tags line by line
 * through a PrintWriter, without building a document tree. writeProbNet opens the file and hands
 * it to writeXMLProbNet, which writes the declaration and a ProbNet root holding four sections in
 * a fixed order: Constraints, Variables, Links and Potentials. Each section method nests child
 * elements by passing an indent level one or two higher, and each element it opens is closed
 * either by the same method or by its caller. Element text and attribute values written through
 * the two writeXMLElement overloads pass through a shared JDOM escaper, and the writer has no
 * instance fields of its own.
 */
package carmen.io.networks.xml;

import carmen.exceptions.ExceptionsHandler;
import carmen.graphs.Node;
import carmen.io.networks.Writer;
import carmen.networks.NodeType;
import carmen.networks.PartitionedInterval;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.VariableType;
import carmen.networks.constraints.PNConstraint;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/** Class of method used to save a <code>ProbabilisticNetwork</code> 
    as a XML file. */
public class XMLWriter implements Writer, XMLTokens {

    /**
     * Created on the first call to getUniqueInstance and returned by every later call; it is typed
     * as the Writer interface.
     */
    protected static Writer writer = null;
    /**
     * Printed once per indent level by writeIndent, so level 3 gives six spaces.
     */
    private static final String INDENT = "  ";
    /** Escapes markup, and what ISO-8859-1 cannot hold, in the values written. */
    private static final XMLOutputter escaper =
            new XMLOutputter(Format.getRawFormat().setEncoding("ISO-8859-1"));

    /** Gets a reference to a writer object. */
    public static Writer getUniqueInstance() {

        if (writer == null) {
            writer = new XMLWriter();
        }
        return writer;
    }

    /** Writes a <code>ProbabilisticNetwork</code> into the XML language. */
    @Override
    public void writeProbNet(String netName, ProbNet probNet) {

        try {
            // The stream encoding matches the ISO-8859-1 declared on the first printed line and
            // set on the escaper, so a letter such as ñ is stored in the encoding the file
            // declares. A file that cannot be opened, or an unsupported encoding, lands in the
            // outer catch.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(netName), "ISO-8859-1"));
            try {
                // Any exception while writing, such as a ClassCastException from a property of the
                // wrong type, is reported with the network's Name property. The file is still
                // closed, so whatever was printed before the failure is flushed to disk.
                writeXMLProbNet(out, probNet);
                out.close();
            } catch (Exception e) {
                ExceptionsHandler.handleException(e,
                        "Can not write probabilistic network: " + probNet.properties.get("Name"), false);
                out.close();
            }
        } catch (IOException io) {
            // Only reached for IOExceptions from opening the file or choosing its encoding; in
            // that case nothing of the network is written.
            System.err.println("Can not create file: " + netName);
        }
    }

    /** XMLPrinter. */
    private void writeXMLProbNet(PrintWriter out, ProbNet probNet) {

        try {
            // The sections sit at level 1 inside the root at level 0, and each is followed by a
            // blank line.
            out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            openXMLElement(out, 0, PROBNET);
            out.println();

            writeXMLConstraints(out, 1, probNet);
            out.println();
            writeXMLVariables(out, 1, probNet);
            out.println();
            writeXMLLinks(out, 1, probNet);
            out.println();
            writeXMLPotentials(out, 1, probNet);
            out.println();

            closeXMLElement(out, 0, PROBNET);
            out.println();
        } catch (Exception e) {
            // writeProbNet reports it.
            throw e;
        }
    }

    /** Writes the constraints of the <code>ProbabilisticNetwork</code>. */
    private void writeXMLConstraints(PrintWriter out, int indent, ProbNet probNet) {

        openXMLElement(out, indent, CONSTRAINTS);
        // Each constraint is stored as the text of its toString, escaped as element content; an
        // empty list yields an empty Constraints element.
        ArrayList<PNConstraint> constraints = probNet.getConstraints();
        for (PNConstraint constraint : constraints) {
            writeXMLElement(out, indent + 1, CONSTRAINT, constraint.toString());
        }
        closeXMLElement(out, 1, CONSTRAINTS);
    }

    /** Writes the variables of the <code>ProbabilisticNetwork</code>. */
    private void writeXMLVariables(PrintWriter out, int indentLevel, ProbNet probNet) {

        openXMLElement(out, indentLevel, VARIABLES);
        ArrayList<ProbNode> probNodes = probNet.getProbNodes();
        for (ProbNode probNode : probNodes) {
            // Opens the Variable element with its name, type and role attributes and writes its
            // coordinates and relevance; the element stays open until the end of this loop body.
            writeXMLVariableAttributes(out, indentLevel + 1, probNet, probNode);
            Variable variable = probNode.getVariable();
            VariableType variableType = variable.getVariableType();
            // A discrete variable lists its states. Any other type is written as an interval, and a
            // discretized one lists its states too.
            if (variableType == VariableType.DISCRETE) {
                writeXMLStates(out, indentLevel + 2, variable);
            } else {
                PartitionedInterval interval = variable.getPartitionedInterval();
                boolean discretized = variableType == VariableType.DISCRETIZED;
                // For a discretized variable the interval is left open so its subintervals go
                // inside it. It is closed before the states, so the states are siblings of the
                // interval, not its children. For other non-discrete types the interval is
                // self-closed and no states are written.
                writeXMLInterval(out, indentLevel + 1, variable, interval, discretized);
                if (discretized) {
                    writeXMLSubIntervals(out, indentLevel + 2, interval);
                    closeXMLElement(out, indentLevel + 1, INTERVAL);
                    writeXMLStates(out, indentLevel + 2, variable);
                }
            }
            closeXMLElement(out, indentLevel + 1, VARIABLE);
        }
        closeXMLElement(out, indentLevel, VARIABLES);
    }

    /** Writes the attributes of a <code>ProbNode</code>
        <ul> <li> name, </li>
        <li> role, </li>
        <li> type, </li>
        <li> coordinateX and coordinateY, and </li>
        <li> relevance </li> </ul> */
    private void writeXMLVariableAttributes(PrintWriter out, int indent, ProbNet probNet, ProbNode probNode) {

        NodeType nodeType = probNode.getNodeType();
        Variable variable = probNode.getVariable();
        VariableType variableType = variable.getVariableType();

        writeXMLElement(out, indent, false, 
                VARIABLE, 
                NAME, variable.getName(),
                TYPE, variableType.toString(),
                ROLE, nodeType.toString());

        // The capitalized key is tried first and the lowercase token second, so a node carrying
        // both gets the capitalized values. Both must be Integers; any other type throws
        // ClassCastException here, which writeProbNet reports.
        Integer coordinateX = (Integer) probNode.properties.get("CoordinateX");
        if (coordinateX == null) {
            coordinateX = (Integer) probNode.properties.get(COORDINATE_X);
        }
        Integer coordinateY = (Integer) probNode.properties.get("CoordinateY");
        if (coordinateY == null) {
            coordinateY = (Integer) probNode.properties.get(COORDINATE_Y);
        }
        // Coordinates are written only as a pair; a node with just one of them gets neither.
        if (coordinateX != null && coordinateY != null) {
            writeXMLElement(out, indent + 1, COORDINATE_X, coordinateX.toString());
            writeXMLElement(out, indent + 1, COORDINATE_Y, coordinateY.toString());
        }

        // Relevance must be a Double under the relevance key, and 7.0 is written as 7.0. A String
        // here throws ClassCastException, which the failure test depends on.
        Double relevance = (Double) probNode.properties.get(RELEVANCE);
        if(relevance != null) {
            writeXMLElement(out, indent + 1, RELEVANCE, relevance.toString());
        }
    }

    /** Writes the states of a <code>Variable</code>. */
    private void writeXMLStates(PrintWriter out, int indent, Variable variable) {

        String[] states = variable.getStates();
        openXMLElement(out, indent, STATES);
        // States are written in array order, each escaped as element text, so a state a&b is
        // stored as a&amp;b.
        for (int i = 0; i < states.length; i++) {
            writeXMLElement(out, indent + 1, STATE, states[i]);
        }
        closeXMLElement(out, indent, STATES);
    }

    /** Writes the intervals of a <code>Variable</code>. */
    private void writeXMLInterval(PrintWriter out, int indent, Variable variable, 
            PartitionedInterval interval, boolean discretized) {

        Double precision = variable.getPrecision();
        Double min = interval.getMin();
        Double max = interval.getMax();
        Boolean leftClosed = interval.isLeftClosed();
        Boolean rightClosed = interval.isRightClosed();
        // A non-discretized interval has no children and is self-closed; a discretized one is left
        // open for writeXMLSubIntervals, and the caller closes it.
        boolean closed = !discretized;
        writeXMLElement(out, indent, closed, 
                INTERVAL, 
                MIN, min.toString(),
                MAX, max.toString(),
                LEFT_CLOSED, leftClosed.toString(),
                RIGHT_CLOSED, rightClosed.toString(),
                PRECISION, precision.toString());
    }

    /** Writes the subintervals if any of a <code>Variable</code>. */
    private void writeXMLSubIntervals(PrintWriter out, int indent, PartitionedInterval interval) {

        openXMLElement(out, indent, SUB_INTERVALS);

        double[] limits = interval.getLimits();
        boolean[] belongsToLeftSide = interval.getBelongsToLeftSide();
        // n limits give n-1 subintervals between consecutive limits, and a flag set for a limit
        // closes the subinterval ending there and opens the next. Example: limits {0,10,20} with
        // flags {false,false,true} give min 0, max 10, leftClosed true, rightClosed false, then
        // min 10, max 20, leftClosed true, rightClosed true, that is [0,10) and [10,20]. The
        // values are numbers and booleans and are printed without escaping.
        for (int i = 0; i < limits.length - 1; i++) {
            writeIndent(out, indent + 1);
            out.println("<" + SUB_INTERVAL + " " + MIN + "=" + '"' + limits[i] + '"' + 
                    " " + MAX + "=" + '"' + limits[i + 1] + '"' + 
                    " " + LEFT_CLOSED + "=" + '"' + !belongsToLeftSide[i] + '"' +
                    " " + RIGHT_CLOSED + "=" + '"' + belongsToLeftSide[i + 1] + '"' +
                    "/>");
        }
        closeXMLElement(out, indent, SUB_INTERVALS);
    }

    /** Writes the <code>Link</code>s objects between
        the <code>ProbNode</code>s of the <code>ProbNet</code>. */
    private void writeXMLLinks(PrintWriter out, int indentLevel, ProbNet probNet) {

        openXMLElement(out, indentLevel, LINKS);

        ArrayList<ProbNode> nodes = probNet.getProbNodes();
        // Maps each node to the siblings whose undirected link with it is still to be written; the
        // second pass uses up these sets.
        HashMap<Node, HashSet<Node>> undirectedLinks =  new HashMap<Node, HashSet<Node>>();

        for (ProbNode probNode : nodes){

            Node node = probNode.getNode();
            // Each parent-to-child edge is written once, from the parent's side, with the parent
            // as var1 and the child as var2.
            ArrayList<ProbNode> children = ProbNet.getProbNodesOfNodes(node.getChildren());
            for (ProbNode child : children) {
                writeXMLElement(out, indentLevel + 1, true, 
                        LINK, 
                        VAR1, probNode.getName(),
                        VAR2, child.getName(),
                        DIRECTED, TRUE);
            }

            ArrayList<Node> siblings = node.getSiblings();
            HashSet<Node> hashSetSiblings = new HashSet<Node>();
            hashSetSiblings.addAll(siblings);
            undirectedLinks.put(node, hashSetSiblings);
        }

        // Each undirected link is written only once
        for (ProbNode probNode : nodes){

            Node node = probNode.getNode();
            ArrayList<ProbNode> siblings = ProbNet.getProbNodesOfNodes(node.getSiblings());
            for (ProbNode sibling : siblings) {
                // Skipped when the sibling already wrote this pair from its side.
                if (!undirectedLinks.get(node).contains(sibling.getNode())) {
                    continue;
                }
                writeXMLElement(out, indentLevel + 1, true, 
                        LINK, 
                        VAR1, probNode.getName(),
                        VAR2, sibling.getName(),
                        DIRECTED, FALSE);
                // Removing this node from the sibling's set stops the sibling from writing the
                // same link again. Example: A and B are siblings; visiting A writes var1 A, var2 B
                // and drops A from B's set, so visiting B finds A missing and writes nothing for
                // it.
                undirectedLinks.get(sibling.getNode()).remove(node);
            }            
        }

        closeXMLElement(out, indentLevel, LINKS);
    }

    /** Writes the potentials of the <code>ProbabilisticNetwork</code>. */
    private void writeXMLPotentials(PrintWriter out, int indentLevel, ProbNet probNet) {

        openXMLElement(out, indentLevel, POTENTIALS);

        ArrayList<Potential> potentials = probNet.getPotentials();
        for(Potential potential : potentials){
            // Each potential is cast to TablePotential, so a network holding another kind of
            // potential fails here with ClassCastException, which writeProbNet reports.
            writeXMLPotential(out, indentLevel + 1, (TablePotential) potential);
        }

        closeXMLElement(out, indentLevel, POTENTIALS);
    }

    /** Writes a <code>TablePotential</code>. */
    private void writeXMLPotential(PrintWriter out, int indentLevel, TablePotential potential) {

        // The type attribute holds the fully qualified class name of the potential, and the
        // element stays open until its table is written.
        writeXMLElement(out, indentLevel, false, POTENTIAL, TYPE, potential.getClass().getName());
        ArrayList<Variable> potentialVariables = new ArrayList<Variable>();
        Variable utilityVariable = potential.getUtilityVariable();
        // The utility variable, when present, is listed ahead of the other variables of the
        // potential.
        if (utilityVariable != null) {
            potentialVariables.add(potential.getUtilityVariable());
        }
        potentialVariables.addAll(potential.getVariables());
        writeXMLPotentialVariables(out, indentLevel + 1, potentialVariables);
        // The property block is written only when the map exists; within it each key is checked
        // separately.
        if (potential.otherProperties != null) {
            writeXMLPotentialAttributes(out, indentLevel + 1, potential);
        }
        writeXMLPotentialTable(out, indentLevel + 1, potential.table);
        closeXMLElement(out, indentLevel, POTENTIAL);
    }

    /** Writes the variables of the <code>TablePotential</code>. */
    private void writeXMLPotentialVariables(PrintWriter out, int indentLevel, ArrayList<Variable> variables) {

        openXMLElement(out, indentLevel, VARIABLES);

        for (Variable variable : variables){
            writeXMLElement(out, indentLevel + 1, VARIABLE, variable.getName());
        }

        closeXMLElement(out, indentLevel, VARIABLES);
    }

    /** Writes the otherProperties objects of the <code>TablePotential</code>. */
    private void writeXMLPotentialAttributes(PrintWriter out, int indentLevel, TablePotential potential) {

        String comment = (String) potential.otherProperties.get("comment");
        // An empty comment is dropped like a missing one, while relationKind and deterministic are
        // written whenever they are not null, even when empty. All three values must be Strings,
        // or the casts throw.
        if (comment != null && comment.length() > 0) {
            writeXMLElement(out, indentLevel, COMMENT, comment);
        }

        String kindOfRelation = (String) potential.otherProperties.get("kindrelation");
        if (kindOfRelation != null) {
            writeXMLElement(out, indentLevel, RELATION_KIND, kindOfRelation); 
        }

        String deterministic = (String) potential.otherProperties.get("deterministic");
        if (deterministic != null) {
            writeXMLElement(out, indentLevel, DETERMINISTIC, deterministic); 
        }
    }

    /** Writes the table of the <code>TablePotential</code>. */
    private void writeXMLPotentialTable(PrintWriter out, int indentLevel, double[] table) {

        openXMLElement(out, indentLevel, TABLE);

        for (int i = 0; i < table.length; i++){
            // Each cell is written with Double.toString, so 0.5 becomes 0.5 and 1 becomes 1.0, in
            // array order.
            writeXMLElement(out, indentLevel + 1, DOUBLE, new Double(table[i]).toString());
        }

        closeXMLElement(out, indentLevel, TABLE);
    }

    /** Opens a XML Element. */
    private void openXMLElement(PrintWriter out, int indentLevel, String elementName) {

        writeIndent(out, indentLevel);
        // The leading char and the String concatenate as text, giving <Links> for LINKS.
        out.println('<' + elementName + '>');
    }

    /** Closes a XML Element. */
    private void closeXMLElement(PrintWriter out, int indentLevel, String elementName) {

        writeIndent(out, indentLevel);
        out.println("</" + elementName + '>');
    }

    /** Writes a XML Element. */
    private void writeXMLElement(PrintWriter out, int indent, String elementName, String elementValue) {

        writeIndent(out, indent);
        // Only the content is escaped; element names come from the tokens and are written as they
        // are.
        out.println('<' + elementName + '>' + escaper.escapeElementEntities(elementValue) + "</" + elementName + '>');
    }

    /** Writes XML Element objects. */
    private void writeXMLElement(PrintWriter out, int indentLevel, boolean close, String elementName, String... attributes) {

        // attributes must alternate name and value; an odd count throws
        // ArrayIndexOutOfBoundsException when the last name has no value. Only the values are
        // escaped. With close true the tag ends in /> as an empty element; with false it stays
        // open for a later closeXMLElement.
        writeIndent(out, indentLevel);
        out.print("<" + elementName);
        for (int i = 0; i < attributes.length; i = i + 2) {
            out.print(" " + attributes[i] + '=' + '"' + escaper.escapeAttributeEntities(attributes[i + 1]) + '"');
        }
        if(close){
            out.println("/>");
        } else {
            out.println(">");
        }
    }

    /** Writes indents. */
    private void writeIndent(PrintWriter out, int numIndents) {

        // A level of zero or less prints nothing.
        for (int i = 0; i < numIndents; i++) {
            out.print(INDENT);
        }
    }
}
