/*
 * JUnit tests that load small influence diagrams from Elvira files and check node counts, node
 * types, arcs and potential tables. Each test reaches the parser a different way: through
 * CreateID, through the lexer and parser directly with a log file attached, and through the
 * ElviraReader singleton. Trivial1 is expected to hold chance nodes X and Y, decision D and
 * utility Eff, while Trivial2 has five nodes, two of them chance nodes.
 */
package carmen.io.networks.elvira;

import antlr.ANTLRException;

import carmen.graphs.Node;
import carmen.inference.CreateID;
import carmen.io.IOTests;
import carmen.io.networks.LogFile;
import carmen.networks.NodeType;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.operations.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class ElviraIDReader {

	/**
	 * Full path of Trivial1.elv, used only by testIDComplex; loadIDTrivial1 names its network
	 * through CreateID instead.
	 */
	private String fullTrivialProbNetElviraName = IOTests.testsPath +"Trivial1.elv";

	@Before
	public void setUp() throws Exception {
	}

	@Test
	public void loadIDTrivial1() {

		// The network must have exactly four nodes, each found by its name X, Y, D or Eff.
		ProbNet id = CreateID.loadInfluenceDiagram("Trivial1");
		assertEquals(4, id.getProbNodes().size());
		ProbNode x = id.getProbNode("X");
		assertNotNull(x);
		ProbNode y = id.getProbNode("Y");
		assertNotNull(y);
		ProbNode d = id.getProbNode("D");
		assertNotNull(d);
		ProbNode eff = id.getProbNode("Eff");
		assertNotNull(eff);
		
		assertEquals(NodeType.CHANCE, x.getNodeType());
		assertEquals(NodeType.CHANCE, y.getNodeType());
		assertEquals(NodeType.DECISION, d.getNodeType());
		assertEquals(NodeType.UTILITY, eff.getNodeType());
		
		assertEquals(3, id.getPotentials().size());
		assertEquals(2, id.getPotentialsType(false).size());
		
		// Probability potentials
		ArrayList<Potential> xPotentials = x.getPotentials();
		assertEquals(1, xPotentials.size());
		TablePotential xPotential = (TablePotential) xPotentials.get(0);
		// X's table holds two entries, 0.9 and 0.1, which sum to 1; a delta of 0 demands exact
		// equality.
		assertEquals(2, xPotential.table.length);
		assertEquals(0.9, xPotential.table[0], 0);
		assertEquals(0.1, xPotential.table[1], 0);
		assertTrue(!xPotential.isUtility());
		
		ArrayList<Potential> yPotentials = y.getPotentials();
		assertEquals(1, y.getPotentials().size());
		TablePotential yPotential = (TablePotential) yPotentials.get(0);
		// Entries 0-1 (0.7, 0.3) and 2-3 (0.05, 0.95) each sum to 1.
		assertEquals(4, yPotential.table.length);
		assertEquals(0.7, yPotential.table[0], 0);
		assertEquals(0.3, yPotential.table[1], 0);
		assertEquals(0.05, yPotential.table[2], 0);
		assertEquals(0.95, yPotential.table[3], 0);
		
		// Utility potential
		ArrayList<Potential> effPotentials = eff.getPotentials();
		// The utility table is read without a size check and holds the values 3, 0, 1, 2 rather
		// than probabilities.
		TablePotential effPotential = (TablePotential) effPotentials.get(0);
		assertEquals(4, effPotential.table.length);
		assertEquals(3.0, effPotential.table[0], 0);
		assertEquals(0.0, effPotential.table[1], 0);
		assertEquals(1.0, effPotential.table[2], 0);
		assertEquals(2.0, effPotential.table[3], 0);
		
	}
	
	@Test
	public void loadIDTrivial2() {
		// The directory comes from the kernel properties initialPath and netsTestDirectory,
		// adjusted by Util.getOSPath for the running system.
		String path = Util.getOSPath((String) Util.getKernelProperty("initialPath") + (String) Util.getKernelProperty("netsTestDirectory"));
		String fullNetName = path +"Trivial2.elv";
		LogFile logFile = LogFile.getUniqueInstance();
		try {
			FileInputStream inputFile = new FileInputStream(path + "Trivial2.elv");
			ElviraLexer elviraLexer = new ElviraLexer(inputFile);
			ElviraParser elviraParser = new ElviraParser(elviraLexer);
			// The log file is attached before parsing starts.
			elviraParser.setLogFile(logFile);
			// idiagram() returns a map that holds the network under "ProbNet", the same key
			// ElviraReader reads after probnet().
			HashMap<String, Object> infoNet = elviraParser.idiagram();		
			inputFile.close();
			ProbNet influenceDiagram  = (ProbNet) infoNet.get("ProbNet");
			assertEquals(5, influenceDiagram.getNumNodes());
			
			// Potential for X
			ArrayList<ProbNode> probNodes = influenceDiagram.getProbNodes(NodeType.CHANCE);
			assertEquals(probNodes.size(), 2);
			boolean existsX = false;
			// Only chance nodes are searched for X, and the loop stops at the first match.
			for (ProbNode probNode : probNodes) {
				if (probNode.getName().equals("X")) {
					ArrayList<Potential> potentialsX = probNode.getPotentials();
					TablePotential potential = (TablePotential) potentialsX.get(0);
					assertEquals(2, potential.table.length);
					assertEquals(0.9, potential.table[0], 0);
					assertEquals(0.1, potential.table[1], 0);
					
					// X has two children, one of them is Y
					ArrayList<Node> childrenX = probNode.getNode().getChildren();
					assertEquals(childrenX.size(), 2);
					// For the child named Y, both its table and its single child, which must be a
					// decision node, are checked; any other child of X is skipped.
					for (Node child : childrenX) {
						ProbNode childProbNode = (ProbNode) child.getObject();
						if (childProbNode.getName().equals("Y")) {
							ArrayList<Potential> potentialsY = childProbNode.getPotentials();
							potential = (TablePotential) potentialsY.get(0);
							assertEquals(4, potential.table.length);
							assertEquals(0.8, potential.table[0], 0);
							assertEquals(0.2, potential.table[1], 0);
							assertEquals(0.1, potential.table[2], 0);
							assertEquals(0.9, potential.table[3], 0);
						}
						
						// The only child of Y is the decision node
						if (childProbNode.getName().equals("Y")) {
							ArrayList<Node> childrenY = child.getChildren();
							assertEquals(1, childrenY.size());
							ProbNode decision = (ProbNode) childrenY.get(0).getObject();
							assertEquals(decision.getNodeType(), NodeType.DECISION);
							
						}
						
					}
					
					existsX = true;
					break;
				}
				
			}
		    // Fails if no chance node is named X.
		    assertTrue(existsX);
			
			// Utility potential
			ArrayList<Potential> potentials = influenceDiagram.getPotentials();
			boolean existsUtility = false;
			// Passes as soon as any potential of the network reports itself as a utility.
			for (Potential potential : potentials) {
				if (potential.isUtility()) {
					existsUtility = true;
					break;
				}
			}
			assertTrue(existsUtility);			
			
		}
		catch (ANTLRException ae) {
			System.err.println(ae.getMessage());
			fail(ae.getMessage());
		}
		catch (FileNotFoundException fnf) {
			System.err.println(fnf.getMessage());
			System.err.println("No se encuentra el fichero: " + fullNetName);
			fail(fnf.getMessage());
		}
		catch (Exception io) {
			System.err.println(io.getMessage());
			fail(io.getMessage());
		}
	}
	
	@Test
	public void testIDComplex () {
		// loadProbNet returns null when loading fails, so assertNotNull catches a bad file before
		// the node checks.
		ProbNet influenceDiagram = ElviraReader.getUniqueInstance().loadProbNet(fullTrivialProbNetElviraName);
		assertNotNull(influenceDiagram);
		
		ArrayList<Variable> chanceVariables = influenceDiagram.getVariables(NodeType.CHANCE);
		assertEquals(2, chanceVariables.size());
		boolean xPresent = false;
		boolean yPresent = false;
		
		for (Variable variable : chanceVariables) {
			// Both flags are accumulated over the whole list, so X and Y may appear in any order.
			xPresent = xPresent || variable.getName().contentEquals("X");
			yPresent = yPresent || variable.getName().contentEquals("Y");
		}
		
		assertTrue(xPresent);
		assertTrue(yPresent);			
		
		ProbNode probNodeX = influenceDiagram.getProbNode("X");
		ProbNode probNodeY = influenceDiagram.getProbNode("Y");
		Node nodeX = probNodeX.getNode();
		Node nodeY = probNodeY.getNode();
		
		// Each arc is asserted from both ends with isParent and isChild, so the link records of
		// the two nodes must agree.
		assertTrue(nodeY.isParent(nodeX));
		assertTrue(nodeX.isChild(nodeY));
		
		ArrayList<Variable> decisionVariables = influenceDiagram.getVariables(NodeType.DECISION);
		assertEquals(1, decisionVariables.size());
		
		ProbNode probNodeD = influenceDiagram.getProbNode("D");
		assertNotNull(probNodeD);
		Node nodeD = probNodeD.getNode();
		
		assertTrue(nodeD.isParent(nodeY));
		assertTrue(nodeY.isChild(nodeD));	
		
		ArrayList<Variable> utilityVariables = influenceDiagram.getVariables(NodeType.UTILITY);
		assertEquals(1, utilityVariables.size());
		
		ProbNode probNodeEff = influenceDiagram.getProbNode("Eff");
		assertNotNull(probNodeEff);
		Node nodeEff = probNodeEff.getNode();
		
		// Eff must be linked to both X and D, again checked from each end.
		assertTrue(nodeEff.isParent(nodeX));
		assertTrue(nodeX.isChild(nodeEff));
		assertTrue(nodeEff.isParent(nodeD));
		assertTrue(nodeD.isChild(nodeEff));
	}
}
