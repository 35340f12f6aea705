package carmen.io.networks.xml;

import carmen.exceptions.ConstraintViolationException;
import carmen.exceptions.ExceptionsHandler;
import carmen.io.networks.Reader;
import carmen.networks.NodeType;
import carmen.networks.PartitionedInterval;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.VariableType;
import carmen.networks.constraints.PNConstraint;

import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads a ProbNet from XML in a fixed order: constraints, variables, links, potentials. Links and
 * potentials look up nodes by variable name, so they can only refer to names that getVariables has
 * already added.
 */
public class XMLReader implements Reader, XMLTokens {

    protected static Reader reader = null;

    /**
     * Instances are only created through getUniqueInstance. The first call creates one, and later
     * calls return it.
     */
    private XMLReader() {
    }

    public static Reader getUniqueInstance() {
        if (reader == null) {
            reader = new XMLReader();
        }
        return reader;
    }

    public ProbNet loadProbNet(String netName) {

        SAXBuilder builder = new SAXBuilder();
        // External entities are not resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        ProbNet probNet = new ProbNet();
        try (FileInputStream input = new FileInputStream(netName)) {
            Document document = builder.build(input);
            Element root = document.getRootElement();

            getConstraints(root, probNet);
            getVariables(root, probNet);
            getLinks(root, probNet);
            getPotentials(root, probNet);

            return probNet;
        } catch (Exception e) {
            ExceptionsHandler.handleException(e, null, false);
            return null;
        }
    }

    /**
     * Add the constraints of the network, previously serialized in XML format
     *
     * @param root    root of the XML elements
     * @param probNet ProbNet object where the constraints should be added
     */
    private void getConstraints(Element root, ProbNet probNet) {

        // If the Constraints element is missing, no constraints are added.
        Element xmlConstraintsRoot = root.getChild("Constraints");
        if (xmlConstraintsRoot == null) {
            return;
        }
        List<?> xmlConstraints = xmlConstraintsRoot.getChildren();
        ListIterator<?> it = xmlConstraints.listIterator();

        while (it.hasNext()) {

            Element constraintElement = (Element) it.next();
            // Each child's text must be a fully qualified class name.
            String constraintName = constraintElement.getText();
            /**
             * Creates an instance of the class constraintName
             */

            try {
                // The class is loaded without being initialized. asSubclass rejects anything
                // outside PNConstraint with ClassCastException before any of its code runs.
                Class<? extends PNConstraint> constraintClass = Class.forName(constraintName, false,
                        XMLReader.class.getClassLoader()).asSubclass(PNConstraint.class);
                // The named class must itself declare a no-argument getUniqueInstance, because
                // getDeclaredMethod does not find inherited methods.
                Method getUniqueInstance = constraintClass.getDeclaredMethod("getUniqueInstance");
                // The null receiver works only because getUniqueInstance is static.
                probNet.addConstraint((PNConstraint) getUniqueInstance.invoke(null, null), true);
            } catch (SecurityException e) {
                ExceptionsHandler.handleException(e, null, false);
            } catch (NoSuchMethodException e) {
                ExceptionsHandler.handleException(e, null, false);
            } catch (IllegalArgumentException e) {
                ExceptionsHandler.handleException(e, null, false);
            } catch (IllegalAccessException e) {
                ExceptionsHandler.handleException(e, null, false);
            } catch (InvocationTargetException e) {
                ExceptionsHandler.handleException(e, null, false);
            } catch (ClassNotFoundException e) {
                ExceptionsHandler.handleException(e, null, false);
            } catch (ClassCastException e) {
                ExceptionsHandler.handleException(e, null, false);
            } catch (ConstraintViolationException e) {
                ExceptionsHandler.handleException(e, null, false);
            }
        }
    }

    /**
     * Adds the variables of the network, previously serialized in XML format
     *
     * @param root    root of the XML elements
     * @param probNet ProbNet object where the Variables should be added
     * @throws Exception
     */
    private void getVariables(Element root, ProbNet probNet) throws Exception {
        Element xmlVariablesRoot = root.getChild("Variables");
        if (xmlVariablesRoot == null) {
            return;
        }

        List<?> xmlVariables = xmlVariablesRoot.getChildren();
        ListIterator<?> it = xmlVariables.listIterator();

        while (it.hasNext()) {
            Element variableElement = (Element) it.next();
            // The "type" attribute holds a VariableType name and the "role" attribute a NodeType
            // name. A missing attribute fails with NullPointerException, and an unrecognized value
            // yields null.
            VariableType variableType = getXMLVariableType(variableElement);
            NodeType nodeType = getXMLNodeType(variableElement);
            String variableName = variableElement.getAttributeValue("name");

            Variable variable = null;
            //States for discrete variables
            String[] states = null;

            // Any role other than CHANCE or DECISION, including an unrecognized one, is read as a
            // continuous variable with an interval element.
            if (nodeType == NodeType.CHANCE || nodeType == NodeType.DECISION) {
                if (variableType == VariableType.DISCRETE || variableType == VariableType.DISCRETIZED) {
                    // Discrete and discretized variables need a states child, because getXMLStates
                    // fails on a null element.
                    Element statesElement = variableElement.getChild("states");
                    states = getXMLStates(statesElement);
                }
                if (variableType == VariableType.DISCRETE) {
                    variable = new Variable(variableName, states);
                }
                // DISCRETE was already built above. Any type other than DISCRETE or CONTINUOUS,
                // including an unrecognized one, is read as discretized.
                if (variableType == VariableType.DISCRETE) {
                } else if (variableType == VariableType.CONTINUOUS) {
                    variable = getXMLContinuousVariable(variableElement, variableName);
                } else {// VariableType.DISCRETIZED
                    variable = getXMLDiscretizedVariable(variableElement, states, variableName);
                }
            } else { //Utility variable
                variable = getXMLContinuousVariable(variableElement, variableName);
            }
            ProbNode probNode = probNet.addVariable(variable, nodeType);
            // The position and relevance that XMLWriter writes, under the node's property keys.
            Element coordinateX = variableElement.getChild(COORDINATE_X);
            Element coordinateY = variableElement.getChild(COORDINATE_Y);
            if (coordinateX != null && coordinateY != null) {
                probNode.properties.put("CoordinateX", Integer.valueOf(coordinateX.getTextTrim()));
                probNode.properties.put("CoordinateY", Integer.valueOf(coordinateY.getTextTrim()));
            }
            Element relevance = variableElement.getChild(RELEVANCE);
            if (relevance != null) {
                probNode.properties.put("relevance", Double.valueOf(relevance.getTextTrim()));
            }
        }
    }

    /**
     * Gets the type of the variable, previously serialized in XML format
     *
     * @param variableElement Element which contains only the information of one variable
     * @return the type of the variable element serialized
     */
    private VariableType getXMLVariableType(Element variableElement) {
        VariableType variableType = null;
        String type = variableElement.getAttributeValue("type");
        if (type.contentEquals(VariableType.DISCRETE.name())) {
            variableType = VariableType.DISCRETE;
        } else if (type.contentEquals(VariableType.CONTINUOUS.name())) {
            variableType = VariableType.CONTINUOUS;
        } else if (type.contentEquals(VariableType.DISCRETIZED.name())) {
            variableType = VariableType.DISCRETIZED;
        }
        return variableType;
    }

    /**
     * Gets the node type of the variable, previously serialized in XML format
     *
     * @param variableElement Element which contains only the information of one variable
     * @return the node type of the variable element serialized
     */
    private NodeType getXMLNodeType(Element variableElement) {
        NodeType nodeType = null;
        String role = variableElement.getAttributeValue("role");
        if (role.contentEquals(NodeType.CHANCE.name())) {
            nodeType = NodeType.CHANCE;
        } else if (role.contentEquals(NodeType.DECISION.name())) {
            nodeType = NodeType.DECISION;
        } else if (role.contentEquals(NodeType.UTILITY.name())) {
            nodeType = NodeType.UTILITY;
        }
        return nodeType;
    }

    /**
     * Gets the states of the variable, previously serialized in XML format
     *
     * @param statesElement the states element of one variable
     * @return the states of the variable element serialized
     */
    private String[] getXMLStates(Element statesElement) {

        // Its children become state names in document order, so each state's index is its
        // position there.
        List<?> variableStatesElements = statesElement.getChildren();
        String[] states = new String[variableStatesElements.size()];
        ListIterator<?> it = variableStatesElements.listIterator();
        int i = 0;
        while (it.hasNext()) {
            Element stateElement = (Element) it.next();
            states[i++] = stateElement.getText();
        }
        return states;
    }

    /**
     * Creates the continuous variable, previously serialized in XML format
     *
     * @param variableElement Element which contains only the information of one variable
     * @param variableName    name of the variable
     * @return the continuous variable serialized
     */
    private Variable getXMLContinuousVariable(Element variableElement, String variableName)
            throws DataConversionException {
        // Requires an interval child with min, max, leftClosed, rightClosed and precision
        // attributes. A missing one throws NullPointerException, and a malformed value throws
        // DataConversionException.
        Element interval = variableElement.getChild("interval");
        double min = interval.getAttribute("min").getDoubleValue();
        double max = interval.getAttribute("max").getDoubleValue();
        boolean leftClosed = interval.getAttribute("leftClosed").getBooleanValue();
        boolean rightClosed = interval.getAttribute("rightClosed").getBooleanValue();
        double precision = interval.getAttribute("precision").getDoubleValue();
        return new Variable(variableName, leftClosed, min, max,
                rightClosed, precision);
    }

    /**
     * Creates the discretized variable, previously serialized in XML format
     *
     * @param variableElement Element which contains only the information of one variable
     * @param states          states of the discretized variable element serialized
     * @param variableName    name of the variable
     * @return the discretized variable serialized
     */
    private Variable getXMLDiscretizedVariable(Element variableElement, String[] states,
                                               String variableName) throws DataConversionException {
        // Precision and the subintervals are read from the interval child, as XMLWriter writes them.
        Element interval = variableElement.getChild(INTERVAL);
        double precision = interval.getAttribute("precision").getDoubleValue();
        // Every child of subIntervals must carry min, max, leftClosed and rightClosed.
        List<?> subIntervals = interval.getChild(SUB_INTERVALS).getChildren();
        int numSubIntervals = subIntervals.size();
        // n subintervals give n + 1 limits, because adjacent subintervals share a boundary slot.
        double[] limits = new double[numSubIntervals + 1];
        boolean[] belongsToLeftSide = new boolean[numSubIntervals + 1];
        ListIterator<?> it = subIntervals.listIterator();
        int numInterval = 0;
        while (it.hasNext()) {
            Element subInterval = (Element) it.next();
            double minSub = subInterval.getAttribute("min").getDoubleValue();
            double maxSub = subInterval.getAttribute("max").getDoubleValue();
            boolean leftClosedSub = subInterval.getAttribute("leftClosed").getBooleanValue();
            boolean rightClosedSub = subInterval.getAttribute("rightClosed").getBooleanValue();
            // At a shared slot, the later subinterval's min and leftClosed overwrite the earlier
            // max and rightClosed. For [0, 10) then [10, 20], limits is {0, 10, 20} and
            // belongsToLeftSide is {false, false, true}.
            limits[numInterval] = minSub;
            belongsToLeftSide[numInterval] = !leftClosedSub;
            numInterval += 1;
            limits[numInterval] = maxSub;
            belongsToLeftSide[numInterval] = rightClosedSub;
        }
        PartitionedInterval partitionedInterval = new PartitionedInterval(limits,
                belongsToLeftSide);
        return new Variable(variableName, states, partitionedInterval, precision);
    }

    /**
     * Add the links of the network, previously serialized in XML format
     *
     * @param root    root of the XML elements
     * @param probNet ProbNet object where the links should be added
     * @throws Exception
     */
    private static void getLinks(Element root, ProbNet probNet)
            throws Exception {

        /**
         * For every XML link element, the link must be added,
         */
        Element xmlLinksRoot = root.getChild("Links");
        // The Links element is required; without it, getChildren is called on null.
        List<?> xmlLinks = xmlLinksRoot.getChildren();
        ListIterator<?> it = xmlLinks.listIterator();

        while (it.hasNext()) {

            Element xmlLink = (Element) it.next();

            String variable1Name = xmlLink.getAttributeValue("var1");
            // Both var1 and var2 must name variables already added by getVariables.
            Variable variable1 = probNet.getProbNode(variable1Name).getVariable();
            String variable2Name = xmlLink.getAttributeValue("var2");
            Variable variable2 = probNet.getProbNode(variable2Name).getVariable();
            // The directed attribute is required and must be a boolean; otherwise
            // DataConversionException is thrown.
            boolean directed = xmlLink.getAttribute("directed").getBooleanValue();
            probNet.addLink(variable1, variable2, directed);
        }
    }

    /**
     * Add the potentials of the network, previously serialized in XML format
     *
     * @param root    root of the XML elements
     * @param probNet ProbNet object where the potentials should be added
     */
    private void getPotentials(Element root, ProbNet probNet) {
        /**
         * For every xml potential, the potential must be added,
         */

        Element xmlPotentialsRoot = root.getChild("Potentials");
        // The Potentials element is required in the same way. Potentials are added in document
        // order.
        List<?> xmlPotentials = xmlPotentialsRoot.getChildren();
        ListIterator<?> it = xmlPotentials.listIterator();

        while (it.hasNext()) {
            Element xmlPotential = (Element) it.next();
            probNet.addPotential(getPotential(xmlPotential, probNet));
        }
    }

    /**
     * Returns a TablePotential from the corresponding xml potential
     *
     * @param xmlPotential , xml element representing one potential
     * @param probNet      , ProbNet object where the potential should be added
     * @return the potential represented by the xml element
     */
    private Potential getPotential(Element xmlPotential, ProbNet probNet) {

        HashMap<String, Object> properties = new HashMap<String, Object>();

        Element xmlComment = xmlPotential.getChild("comment");
        if (xmlComment != null) {
            properties.put("comment", xmlComment.getText());
        }

        Element xmlRelationKind = xmlPotential.getChild("relationKind");
        boolean utility = false;
        if (xmlRelationKind != null) {
            properties.put("kindrelation", xmlRelationKind.getText());
            // Matching is case-insensitive, so "Utility" also marks a utility potential.
            utility = xmlRelationKind.getText().equalsIgnoreCase("utility");
        }

        Element xmlDeterministic = xmlPotential.getChild("deterministic");
        if (xmlDeterministic != null) {
            properties.put("deterministic", xmlDeterministic.getText());
        }

        Element xmlRootVariables = xmlPotential.getChild("Variables");
        List<?> xmlVariables = xmlRootVariables.getChildren();

        int numVariables = xmlVariables.size();
        Variable utilityVariable = null;
        ArrayList<Variable> variables = new ArrayList<Variable>(numVariables);

        ListIterator<?> it = xmlVariables.listIterator();
        // In a utility potential the first variable is the utility variable
        if (utility) {
            // A utility potential needs at least one listed variable, otherwise it.next() throws
            // NoSuchElementException. The first entry becomes the utility variable and is left out
            // of the table's variable list.
            Element xmlUtilityVariable = (Element) it.next();
            ProbNode probNode = probNet.getProbNode(xmlUtilityVariable.getText());
            utilityVariable = probNode.getVariable();
        }
        // The remaining names give the variable order passed to TablePotential.
        while (it.hasNext()) {
            Element xmlVariable = (Element) it.next();
            String variableName = xmlVariable.getText();
            ProbNode probNode = probNet.getProbNode(variableName);
            variables.add(probNode.getVariable());
        }

        Element xmlRootTable = xmlPotential.getChild("table");
        List<?> xmlDoubles = xmlRootTable.getChildren();

        // Values are taken in document order, one per child of table. Non-numeric text throws
        // NumberFormatException.
        double[] table = new double[xmlDoubles.size()];
        it = xmlDoubles.listIterator();
        int i = 0;
        while (it.hasNext()) {
            Element xmlDouble = (Element) it.next();
            table[i++] = Double.parseDouble(xmlDouble.getValue());
        }
        TablePotential tablePotential = new TablePotential(variables, table);
        tablePotential.setUtility(utility);
        // For a non-utility potential, the utility variable stays null.
        tablePotential.setUtilityVariable(utilityVariable);
        // Kept under the keys XMLWriter reads, so writing the potential again keeps them.
        tablePotential.otherProperties = properties;
        return tablePotential;

    }
}
