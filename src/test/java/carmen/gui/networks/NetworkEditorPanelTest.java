/*
 * Drives NetworkEditorPanel with hand-built mouse events and its clipboard methods, then checks
 * the Network it edits and the UndoManagerWrapper that records its edits. Before each test, setUp
 * builds an influence diagram by switching the editor's mode and dragging: chance node C1 at (100,
 * 100), decision node D1 at (300, 100), and a link from C1 to D1. It then leaves the editor in
 * selection mode. All mouse input reaches the editor through drag, which always sends a press, a
 * drag and a release, in that order.
 */
package carmen.gui.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import carmen.gui.common.Util;
import carmen.gui.undo.UndoManagerWrapper;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

/**
 * What the network editor does to the network behind its mouse and clipboard actions, without a
 * display.
 */
public class NetworkEditorPanelTest {

	/**
	 * These three fields are rebuilt by setUp before every test, so no test sees another's edits
	 * or undo history.
	 */
	private Network network;
	private UndoManagerWrapper undoManager;
	private NetworkEditorPanel editor;

	@Before
	public void setUp() {
		NetworkProperties properties = new NetworkProperties();
		properties.setName("Test");
		properties.setNetworkType(NetworkType.INFLUENCE_DIAGRAM);
		network = new Network(properties);
		undoManager = new UndoManagerWrapper();
		// The editor is given the undo manager, which is where the undo calls in the tests find
		// the editor's edits.
		editor = new NetworkEditorPanel(network, undoManager);
		// A chance node at (100, 100), a decision node at (300, 100) and a link between them.
		editor.setMode(NetworkEditorPanel.CHANCE_MODE);
		// A drag that starts and ends on the same point acts as a click; in chance mode it makes
		// the node that the tests later find as C1.
		drag(100, 100, 100, 100);
		editor.setMode(NetworkEditorPanel.DECISION_MODE);
		drag(300, 100, 300, 100);
		editor.setMode(NetworkEditorPanel.LINK_MODE);
		// In link mode, the press lands on C1 and the release on D1, giving the link C1 -> D1 that
		// the first test checks.
		drag(100, 100, 300, 100);
		// Back in selection mode, the tests' drags move or select nodes instead of creating them.
		editor.setMode(NetworkEditorPanel.SELECTION_MODE);
	}

	/** Presses the left button at one point, drags to another and releases it there. */
	private void drag(int x1, int y1, int x2, int y2) {
		// The press and the drag carry BUTTON1_DOWN_MASK. The release has modifiers 0, because the
		// button is no longer held.
		editor.mousePressed(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
		editor.mouseDragged(new MouseEvent(editor, MouseEvent.MOUSE_DRAGGED, 0,
				InputEvent.BUTTON1_DOWN_MASK, x2, y2, 0, false, MouseEvent.NOBUTTON));
		editor.mouseReleased(new MouseEvent(editor, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1,
				false, MouseEvent.BUTTON1));
	}

	@Test
	public void testMouseAddsNodesLinksAndMovesUndoably() {
		assertEquals(2, network.getNodes().size());
		assertEquals(1, network.getLinks().size());
		assertEquals("C1", network.getLinks().get(0).getNode1().getName());
		assertEquals("D1", network.getLinks().get(0).getNode2().getName());

		// Dragging from C1's position to (150, 130) moves it by (50, 30). One undo brings C1 back
		// to x = 100 and leaves D1 at 300.
		drag(100, 100, 150, 130);
		assertEquals(150.0, network.getNode("C1").getX(), 0.0);
		assertEquals(130.0, network.getNode("C1").getY(), 0.0);
		undoManager.undo();
		assertEquals(100.0, network.getNode("C1").getX(), 0.0);
		assertEquals(300.0, network.getNode("D1").getX(), 0.0);
	}

	@Test
	public void testCopyPasteRenamesAndCutIsUndone() {
		// A rectangle around both nodes selects them.
		drag(20, 50, 400, 150);
		// The rectangle from (20, 50) to (400, 150) holds both nodes, since they are at y = 100
		// and x = 100 and 300.
		assertEquals(2, editor.getSelectedNodes().size());
		editor.copySelection();
		// The originals keep their names, so the copies become C1_1 and D1_1, and the link between
		// them is copied too. The assertion puts C1_1 at x = 140, which is 40 to the right of C1.
		editor.paste();
		assertEquals(4, network.getNodes().size());
		assertEquals(2, network.getLinks().size());
		assertTrue(network.existNode("C1_1") && network.existNode("D1_1"));
		assertEquals(140.0, network.getNode("C1_1").getX(), 0.0);

		// The pasted nodes are selected: cutting them takes them and their link out.
		editor.cutSelection();
		assertEquals(2, network.getNodes().size());
		assertEquals(1, network.getLinks().size());
		// Undo goes last in, first out: the first undo puts the cut nodes and link back, and the
		// second removes the pasted copies.
		undoManager.undo();
		assertEquals(4, network.getNodes().size());
		assertEquals(2, network.getLinks().size());
		undoManager.undo();
		assertEquals(2, network.getNodes().size());
	}

	@Test
	public void testPlainRightOrMiddleClickHasNoModifiers() {
		// A right press counts as having no modifiers even with its popup-trigger flag set, and so
		// does a middle press. A left press with Shift does not.
		assertTrue(Util.noMouseModifiers(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3)));
		assertTrue(Util.noMouseModifiers(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON2_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON2)));
		assertFalse(Util.noMouseModifiers(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 10, 10, 1, false,
				MouseEvent.BUTTON1)));
	}

	@Test
	public void testPastedLinkKeepsItsEndsWhenARenameMeetsAnotherPastedName() {
		// C1 is taken, so the pasted C1 becomes C1_1, and the pasted C1_1 then becomes C1_1_1.
		NodeProperties source = network.getNode("C1").getProperties();
		NodeProperties destination = network.getNode("D1").getProperties();
		// Only the copied properties object is renamed, not the node in the network. The source's
		// adapted name C1_1 therefore collides with the destination's own name, and the
		// destination must move on to C1_1_1 while the link still joins the two renamed nodes.
		destination.setName("C1_1");
		source.setParents(null);
		destination.setParents(null);
		ArrayList<NodeProperties> nodes = new ArrayList<NodeProperties>();
		nodes.add(source);
		nodes.add(destination);
		ArrayList<LinkProperties> links = new ArrayList<LinkProperties>();
		links.add(new LinkProperties(source, destination));
		network.createAndAdaptNodesAndLinks(nodes, links);
		assertTrue(network.getNode("C1_1_1").getParents().contains(network.getNode("C1_1")));
	}
}
