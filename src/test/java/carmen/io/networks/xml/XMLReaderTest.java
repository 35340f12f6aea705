/*
 * Checks the XML writer and reader as a pair by round trips. Each test writes a network to a file
 * under IOTests.testsPath with XMLWriter, loads it back with XMLReader, and compares the result
 * with known counts or with the original values. Three tests start from Elvira files and one
 * builds a network in code to cover escaping and a discretized interval. The last one checks that
 * a failure while writing is reported on the error stream. Files are written into the tests
 * directory, and later runs overwrite them.
 */
package carmen.io.networks.xml;

import carmen.graphs.Node;
import carmen.io.IOTests;
import carmen.io.networks.elvira.ElviraReader;
import carmen.networks.NodeType;
import carmen.networks.PartitionedInterval;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.Variable;
import carmen.networks.constraints.PNConstraint;
import carmen.networks.constraints.compound.PNFactories;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

/** Unit Tests for XMLReader. */
public class XMLReaderTest implements XMLTokens {

    /** Checks if it is possible to read from a XML file a ProbabilisticNetwork previously generated from the
        loading of the same network from an ELV file. */
    @Test
    public void testLoadXMLProbNet1() {

        // The network loaded from the Elvira file is written to Trivial1.xml and that same path is
        // read back, so the checks below cover the XML round trip.
        ProbNet trivialElviraProbNet = 
            ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + "Trivial1" + ".elv");
        String fullTrivialProbNetXMLName = IOTests.testsPath + "Trivial1" + ".xml";        
        XMLWriter.getUniqueInstance().writeProbNet(fullTrivialProbNetXMLName, trivialElviraProbNet);

        String fullNetName = IOTests.testsPath + "Trivial1" + ".xml";
        ProbNet trivialXMLProbNet = null;
        // A loading exception fails the test with a fixed message.
        try {
            trivialXMLProbNet = XMLReader.getUniqueInstance().loadProbNet(fullNetName);
        } catch (Exception e) {
            Assert.fail("ReaderTest.LoadXMLProbNet");
        }
        
        ArrayList<PNConstraint> constraints = trivialXMLProbNet.getConstraints();
        // Trivial1 must come back with one constraint, two chance variables X and Y, one decision
        // D and one utility Eff.
        Assert.assertEquals(1, constraints.size());
        Variable vX = null;
        Variable vY = null;
        Variable vD = null;
        Variable vEff = null;
        ArrayList<Variable> variables = trivialXMLProbNet.getVariables(NodeType.CHANCE);
        Assert.assertEquals(2, variables.size());
        // The order of the chance variables is not fixed, so both positions are tested against
        // both names; a null left after this means a name went missing.
        Variable aux = variables.get(0);
        if (aux.getName().contentEquals("X")) {
            vX = aux;
        } else if (aux.getName().contentEquals("Y")) {
            vY = aux;
        }
        aux = variables.get(1);
        if (aux.getName().contentEquals("X")) {
            vX = aux;
        } else if (aux.getName().contentEquals("Y")) {
            vY = aux;
        }
        Assert.assertNotNull(vX);
        Assert.assertNotNull(vY);
        variables = trivialXMLProbNet.getVariables(NodeType.DECISION);
        Assert.assertEquals(1, variables.size());
        vD = variables.get(0);
        Assert.assertTrue(vD.getName().contentEquals("D"));
        variables = trivialXMLProbNet.getVariables(NodeType.UTILITY);
        Assert.assertEquals(1, variables.size());
        vEff = variables.get(0);
        Assert.assertTrue(vEff.getName().contentEquals("Eff"));
    }

    @Test
    public void testLoadXMLProbNet2() {

        ProbNet trivial3JensenElviraProbNet = 
            ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + "Trivial3Jensen" + ".elv");
        String trivial3JensenProbNetXMLName = IOTests.testsPath + "Trivial3JensenXML" + ".xml";
        XMLWriter.getUniqueInstance().writeProbNet(trivial3JensenProbNetXMLName, trivial3JensenElviraProbNet);

        String netName = IOTests.testsPath + "Trivial3JensenXML" + ".xml";
        ProbNet probNet = XMLReader.getUniqueInstance().loadProbNet(netName);
        // A null result fails the test with the path instead of a NullPointerException further
        // down.
        if (probNet == null) {
            Assert.fail("Not exists net: " + netName);
        }

        ProbNode aProbNode = probNet.getProbNode("A");
        Variable vA = aProbNode.getVariable();
        Assert.assertEquals(2, vA.getNumStates());
        ProbNode d2ProbNode = probNet.getProbNode("D2");
        Node d2Node = d2ProbNode.getNode();
        // D2 must keep one child and one parent, which checks that directed links survive the
        // round trip.
        Assert.assertEquals(1, d2Node.getNumChildren());
        Assert.assertEquals(1, d2Node.getNumParents());
    }

    @Test
    public void testLoadXMLProbNet3() {

        ProbNet trivialElviraProbNet = 
            ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + "Trivial1" + ".elv");
        String fullTrivialProbNetXMLName = IOTests.testsPath + "Trivial1" + ".xml";
        XMLWriter.getUniqueInstance().writeProbNet(fullTrivialProbNetXMLName, trivialElviraProbNet);

        String fullNetName = IOTests.testsPath + "Trivial1" + ".xml";

        ProbNet trivialXMLProbNet = null;
        try {
            trivialXMLProbNet = XMLReader.getUniqueInstance().loadProbNet(fullNetName);
        } catch (Exception e) {
            Assert.fail("ReaderTest.LoadXMLProbNet");
        }

        // Trivial1 must give two potentials for getPotentialsType(false) and one for
        // getPotentialsType(true), and that one must have two variables.
        int numNonUtilityPotentialsXML = trivialXMLProbNet.getPotentialsType(false).size();
        Assert.assertEquals(2, numNonUtilityPotentialsXML);

        int numUtilityPotentialsXML = trivialXMLProbNet.getPotentialsType(true).size();
        Assert.assertEquals(1, numUtilityPotentialsXML);

        int numVarsUtilityPotentialXML = trivialXMLProbNet.getPotentialsType(true).get(0)
                .getNumVariables();
        Assert.assertEquals(2, numVarsUtilityPotentialXML);
    }

    /** Markup and letters outside ASCII in names and states, and a discretized variable, read back
        as written. */
    @Test
    public void testLoadXMLDiscretizedAndEscaped() throws Exception {

        ProbNet probNet = PNFactories.getEmptyBN();
        // Flags for limits 0, 10 and 20. The writer turns them into the subintervals [0,10) and
        // [10,20], and the assertion below checks that the reader rebuilds the same flags.
        boolean[] belongsToLeftSide = new boolean[] {false, false, true};
        // The name mixes ñ, which ISO-8859-1 can hold, with markup characters, and the states
        // contain & and angle brackets. The round trip passes only if the writer escapes them and
        // the reader restores them.
        Variable variable = new Variable("A\u00f1o <&\"x\">", new String[] {"a&b", "<c>"},
                new PartitionedInterval(new double[] {0, 10, 20}, belongsToLeftSide), 0.5);
        probNet.addVariable(variable, NodeType.CHANCE);
        String netName = IOTests.testsPath + "Discretized.xml";
        XMLWriter.getUniqueInstance().writeProbNet(netName, probNet);

        Variable read = XMLReader.getUniqueInstance().loadProbNet(netName)
                .getVariables(NodeType.CHANCE).get(0);
        Assert.assertEquals(variable.getName(), read.getName());
        Assert.assertArrayEquals(variable.getStates(), read.getStates());
        Assert.assertArrayEquals(belongsToLeftSide, read.getPartitionedInterval().getBelongsToLeftSide());
        // Precision is compared with a delta of 0, so it must come back exactly.
        Assert.assertEquals(0.5, read.getPrecision(), 0);
    }

    /** A failure while writing is reported by writeProbNet. */
    @Test
    public void testWriteFailureReported() {

        ProbNet probNet = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + "Trivial1.elv");
        // Relevance is stored as a String while the writer casts it to Double, which forces a
        // ClassCastException during writing.
        probNet.getProbNode("X").properties.put(RELEVANCE, "7");
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Standard error is swapped for a buffer so the report can be checked, and the finally
        // block restores it even if writeProbNet throws.
        System.setErr(new PrintStream(captured));
        try {
            XMLWriter.getUniqueInstance().writeProbNet(IOTests.testsPath + "Failed.xml", probNet);
        } finally {
            System.setErr(err);
        }
        // The report must begin with the message writeProbNet passes to the exceptions handler,
        // not with the file-creation message.
        Assert.assertTrue(captured.toString().startsWith("Can not write probabilistic network"));
    }
}
