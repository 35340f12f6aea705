/*
 * Builds a Bayesian network with nodes A, B and C, a link A -> C, and a table potential for C
 * given A. It then edits C through one NodeProperties object and checks the result in the network:
 * the new name, title, states and parents, the possible parents of another node, and the resized
 * potential. Setting the saved properties back undoes all of it.
 */
package carmen.gui.networks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import carmen.networks.NodeType;
import carmen.networks.Potential;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The node-properties round trip: NodeWrapper.getProperties, changed, NodeWrapper.setProperties.
 */
public class NodeWrapperTest {

	@Test
	public void testSetPropertiesRenameStatesParents() throws Exception {
		NetworkProperties netProperties = new NetworkProperties();
		netProperties.setNetworkType(NetworkType.BAYESIAN_NET);
		Network net = new Network(netProperties);
		NodeWrapper a = net.addNode("A", NodeType.CHANCE);
		NodeWrapper b = net.addNode("B", NodeType.CHANCE);
		NodeWrapper c = net.addNode("C", NodeType.CHANCE);
		net.addLink(a, c);
		ArrayList<Variable> variables = new ArrayList<Variable>();
		variables.add(c.getProbNode().getVariable());
		variables.add(a.getProbNode().getVariable());
		// The variable list is (C, A), so the four values cover C's two states for each of A's two
		// states.
		net.getProbNet().addPotential(new TablePotential(variables, new double[] {.9, .1, .2, .8}));

		NodeProperties original = c.getProperties();
		assertEquals(Arrays.asList(a), original.getParents());
		// The possible parents of C are the other two nodes, listed A then B.
		assertEquals(Arrays.asList(a, b), original.getPossibleParents());

		// The changes go into a second getProperties result, because original is needed later to
		// restore C.
		NodeProperties changed = c.getProperties();
		changed.setName("Z");
		changed.setTitle("Zeta");
		changed.setStates(new String[] {"low", "medium", "high"});
		changed.setParents(new ArrayList<NodeWrapper>(Arrays.asList(b, a)));
		c.setProperties(changed);

		assertNull(net.getNode("C"));
		NodeWrapper z = net.getNode("Z");
		assertEquals("Zeta", z.getTitle());
		assertArrayEquals(new String[] {"low", "medium", "high"}, z.getStates());
		// The parents were given as (B, A) but come back in the order (A, B).
		assertEquals(Arrays.asList(a, b), z.getParents());
		// Z is now B's child, so it may not be B's parent.
		assertEquals(Arrays.asList(a), b.getPossibleParents());
		ArrayList<Potential> potentials = z.getProbNode().getPotentials();
		assertEquals(1, potentials.size());
		TablePotential potential = (TablePotential) potentials.get(0);
		// With Z's 3 states and the 2 default states each of A and B, the table has 3 * 2 * 2 = 12
		// entries. The last entry is 1/3, which is what a uniform distribution over Z's three
		// states gives.
		assertEquals(3, potential.getNumVariables());
		assertEquals(12, potential.table.length);
		assertEquals(1.0 / 3, potential.table[11], 1e-12);

		// Back to the original properties.
		z.setProperties(original);
		assertEquals(Arrays.asList(a), net.getNode("C").getParents());
		assertArrayEquals(new String[] {"absent", "present"}, net.getNode("C").getStates());
		// Once C no longer has B as a parent, C may again be B's parent.
		assertTrue(b.getPossibleParents().contains(net.getNode("C")));
	}
}
