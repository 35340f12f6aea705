/*
 * Makes each change directly on a Network and then reports it to an UndoManagerWrapper through the
 * matching addEdit... call, so that undo and redo can reverse and repeat it. A single test covers
 * added nodes and links, refused links and node types, moves, network properties, node properties,
 * removal, cut and paste, checking the network after every undo and redo. An EditionListener keeps
 * the latest UndoManagerInfo so the test can check the undo name and canUndo.
 */
package carmen.gui.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import carmen.gui.networks.LinkProperties;
import carmen.gui.networks.LinkWrapper;
import carmen.gui.networks.Network;
import carmen.gui.networks.NetworkProperties;
import carmen.gui.networks.NetworkType;
import carmen.gui.networks.NodeProperties;
import carmen.gui.networks.NodeWrapper;
import carmen.networks.NodeType;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Editing a network through Network and recording the edits in an UndoManagerWrapper.
 */
public class UndoManagerWrapperTest {

	private static Network newNetwork(NetworkType type) {
		NetworkProperties properties = new NetworkProperties();
		properties.setName("net");
		properties.setNetworkType(type);
		return new Network(properties);
	}

	/**
	 * If addLink succeeds, fail throws an AssertionError. That is an Error, not an Exception, so
	 * the catch does not swallow it and the test fails. A refusal must also carry exactly the
	 * expected message.
	 */
	private static void assertRefused(String message, Network network, NodeWrapper source,
			NodeWrapper destination) {
		try {
			network.addLink(source, destination);
			fail("link " + source + " -> " + destination + " accepted");
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * A link counts as present when the destination exists and lists the source among its parents.
	 * If the destination is missing, this gives false, so it can be used after an undo has removed
	 * a node.
	 */
	private static boolean hasLink(Network network, String source, String destination) {
		NodeWrapper node = network.getNode(destination);
		return node != null && node.getParents().contains(network.getNode(source));
	}

	@Test
	public void testEditUndoRedo() throws Exception {
		Network net = newNetwork(NetworkType.BAYESIAN_NET);
		UndoManagerWrapper undo = new UndoManagerWrapper();
		// A one-element array lets the anonymous listener store a value through a final local
		// variable.
		final UndoManagerInfo[] seen = new UndoManagerInfo[1];
		undo.addEditionListener(new EditionListener() {
			public void editionPerformed(UndoManagerInfo info) {
				seen[0] = info;
			}
		});

		// Add nodes and links.
		NodeWrapper a = net.addNode(NodeType.CHANCE);
		// Only some changes are registered: node C1 here and link C1 -> C2 below. B, C and the
		// link C2 -> C3 are never recorded, so undo cannot take them back.
		undo.addEditAddNode(net, a);
		NodeWrapper b = net.addNode(NodeType.CHANCE);
		NodeWrapper c = net.addNode(NodeType.CHANCE);
		// Each name is the type letter followed by a count in order of creation.
		assertEquals(Arrays.asList("C1", "C2", "C3"),
				Arrays.asList(a.getName(), b.getName(), c.getName()));
		assertTrue(Arrays.equals(new String[] {"absent", "present"}, a.getStates()));
		LinkWrapper ab = net.addLink(a, b);
		undo.addEditAddLink(net, ab);
		LinkWrapper bc = net.addLink(b, c);
		assertTrue(seen[0].canUndo());
		assertEquals("Add link", seen[0].getUndoPresentationName());

		// Refusals.
		assertRefused("There is already a link from C1 to C2.", net, a, b);
		assertRefused("A link from C2 to C1 would be the inverse of a link already there.", net, b, a);
		assertRefused("A link from C3 to C1 would make a directed cycle.", net, c, a);
		try {
			net.addNode(NodeType.DECISION);
			fail("decision node accepted in a Bayesian network");
		} catch (Exception e) {
			assertEquals("This kind of network does not accept nodes of this type.", e.getMessage());
		}
		Network id = newNetwork(NetworkType.INFLUENCE_DIAGRAM);
		NodeWrapper u = id.addNode(NodeType.UTILITY);
		NodeWrapper d = id.addNode(NodeType.DECISION);
		assertEquals("U1", u.getName());
		assertRefused("This link is not allowed.", id, u, d);

		// Undo and redo of an added link and node.
		undo.undo();
		assertFalse(hasLink(net, "C1", "C2"));
		undo.redo();
		assertTrue(hasLink(net, "C1", "C2"));
		undo.undo();
		undo.undo();
		assertNull(net.getNode("C1"));
		undo.redo();
		undo.redo();
		assertTrue(hasLink(net, "C1", "C2"));

		// Move: the node goes back and forth.
		a.setX(100);
		a.setX(130);
		// The move is recorded as a (30, 0) offset from 100 to 130. Undo gives x = 100 again and
		// redo gives 130.
		undo.addEditMoveNodes(new MovedNodeInfo[] {new MovedNodeInfo(a, new Point2D.Double(30, 0))});
		undo.undo();
		assertEquals(100.0, net.getNode("C1").getX(), 0);
		undo.redo();
		assertEquals(130.0, net.getNode("C1").getX(), 0);

		// Network properties.
		NetworkProperties before = net.getProperties();
		NetworkProperties after = net.getProperties();
		after.setTitle("Changed");
		net.setProperties(after);
		undo.addEditChangeNetworkProperties(net, before, after);
		undo.undo();
		assertEquals("", net.getTitle());
		undo.redo();
		assertEquals("Changed", net.getTitle());

		// Node properties.
		NodeProperties nodeBefore = c.getProperties();
		NodeProperties nodeAfter = c.getProperties();
		nodeAfter.setName("Renamed");
		c.setProperties(nodeAfter);
		undo.addEditChangeNodeProperties(c, nodeBefore, nodeAfter);
		undo.undo();
		assertNotNull(net.getNode("C3"));
		undo.redo();
		assertNull(net.getNode("C3"));
		assertEquals("Node properties", seen[0].getUndoPresentationName());

		// Remove a node with its link: undo puts back both, where the node was.
		c.setX(55);
		net.removeNode(c);
		assertNull(net.getNode("Renamed"));
		undo.addEditRemoveObjects(net, new NodeWrapper[] {c}, new LinkWrapper[] {bc});
		undo.undo();
		assertTrue(hasLink(net, "C2", "Renamed"));
		assertEquals(55.0, net.getNode("Renamed").getX(), 0);
		undo.redo();
		assertNull(net.getNode("Renamed"));

		// Cut a node without links: undo puts it back where it was.
		NodeWrapper e = net.addNode(NodeType.CHANCE);
		// The name C3 can be used again because the earlier C3 was renamed and then removed.
		assertEquals("C3", e.getName());
		e.setY(70);
		net.removeNode(e);
		// Null is passed for the links because this node has none.
		undo.addEditCutNodes(net, new NodeWrapper[] {e}, null);
		undo.undo();
		assertEquals(70.0, net.getNode("C3").getY(), 0);
		undo.redo();
		assertNull(net.getNode("C3"));

		// Paste a copy of C1 -> C2: the names are adapted; undo removes the copies.
		ArrayList<NodeProperties> nodes = new ArrayList<NodeProperties>();
		NodeProperties pa = net.getNode("C1").getProperties();
		NodeProperties pb = net.getNode("C2").getProperties();
		pa.setParents(null);
		pb.setParents(null);
		nodes.add(pa);
		nodes.add(pb);
		ArrayList<LinkProperties> links = new ArrayList<LinkProperties>();
		links.add(new LinkProperties(pa, pb));
		// The result holds the created nodes at index 0 and the created links at index 1. Its raw
		// lists are copied into typed arrays for the paste edit.
		ArrayList[] pasted = net.createAndAdaptNodesAndLinks(nodes, links);
		undo.addEditPasteNodes(net,
				(NodeWrapper[]) pasted[0].toArray(new NodeWrapper[0]),
				(LinkWrapper[]) pasted[1].toArray(new LinkWrapper[0]));
		assertTrue(hasLink(net, "C1_1", "C2_1"));
		undo.undo();
		assertNull(net.getNode("C1_1"));
		undo.redo();
		assertTrue(hasLink(net, "C1_1", "C2_1"));
		// Pasting and redoing leave the original C1 -> C2 link as it was.
		assertTrue(hasLink(net, "C1", "C2"));
	}
}
