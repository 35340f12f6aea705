package carmen.gui.networks;

import carmen.graphs.Link;
import carmen.gui.clipboard.ClipboardContent;
import carmen.gui.clipboard.ClipboardListener;
import carmen.gui.clipboard.ContentDataFlavor;
import carmen.gui.common.Util;
import carmen.gui.dialogs.common.OkCancelHorizontalDialog;
import carmen.gui.dialogs.nodes.NodePropertiesDialog;
import carmen.gui.dialogs.nodes.NodePropertiesDialogFactory;
import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;
import carmen.gui.undo.MovedNodeInfo;
import carmen.gui.undo.UndoManagerWrapper;
import carmen.networks.NodeType;
import carmen.networks.ProbNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Draws a network and edits it with the mouse: chance nodes as ellipses, decision nodes as
 * rectangles and utility nodes as hexagons, each centred on its position with its title, and links
 * as arrows. In selection mode a click selects a node or a link (with a modifier key it adds it to
 * the selection or takes it out), a drag from a node moves the selected nodes, a drag from an empty
 * place selects the nodes in a rectangle and a double click opens the node's dialog. In a node mode
 * a click adds a node of that kind; in link mode a drag from a node to another adds a link. Every
 * change goes through the undo manager; refusals of the network are shown with their message.
 */
public class NetworkEditorPanel extends JPanel implements MouseListener, MouseMotionListener,
		NetworkChangeListener {

	/**
	 * The stable version number for serialization.
	 */
	private static final long serialVersionUID = 6262151837371621376L;

	/** Mode in which the mouse selects, moves and edits. */
	public static final int SELECTION_MODE = 0;
	/** Mode in which a click adds a chance node. */
	public static final int CHANCE_MODE = 1;
	/** Mode in which a click adds a decision node. */
	public static final int DECISION_MODE = 2;
	/** Mode in which a click adds a utility node. */
	public static final int UTILITY_MODE = 3;
	/** Mode in which a drag from a node to another adds a link. */
	public static final int LINK_MODE = 4;

	/** Height of a node and least width of a node. */
	private static final int NODE_HEIGHT = 36, NODE_MIN_WIDTH = 70;
	/** Room left between a node's title and its border. */
	private static final int NODE_PADDING = 14;
	/** Greatest distance from a link at which a click selects it. */
	private static final double LINK_TOLERANCE = 4.0;
	/** Length of the arrow heads. */
	private static final double ARROW_SIZE = 10.0;
	/** Room left around the network. */
	private static final int MARGIN = 40;

	/**
	 * Fill colours by node type. SELECTION_COLOR outlines the selected nodes and draws the
	 * selected links.
	 */
	private static final Color CHANCE_COLOR = new Color(255, 250, 205);
	private static final Color DECISION_COLOR = new Color(210, 230, 255);
	private static final Color UTILITY_COLOR = new Color(210, 245, 210);
	private static final Color SELECTION_COLOR = new Color(0, 90, 220);

	/**
	 * The clipboard used when the system has none (without a display).
	 */
	private static Clipboard localClipboard = null;

	private Network network = null;
	private UndoManagerWrapper undoManager = null;
	private int mode = SELECTION_MODE;

	/** The selected nodes and links. */
	private HashSet<ProbNode> selectedNodes = new HashSet<ProbNode>();
	/**
	 * The selection is kept by ProbNode and Link, not by wrapper. getSelectedNodes and
	 * getSelectedLinks map it back through the network's wrappers.
	 */
	private HashSet<Link> selectedLinks = new HashSet<Link>();

	/** Where the mouse was pressed, and where it was last seen while dragging. */
	private Point pressPoint = null;
	/**
	 * Drags move nodes by the step from lastPoint, so the steps add up to lastPoint - pressPoint.
	 */
	private Point lastPoint = null;
	/** Whether a drag moves the selected nodes. */
	private boolean movingNodes = false;
	/** The rectangle being drawn to select nodes, or null. */
	private Rectangle selectionRectangle = null;
	/** The node a new link leaves, while it is being drawn, or null. */
	private NodeWrapper linkSource = null;

	/**
	 * Sets, so a listener added twice is told once; the order of notification is not defined.
	 */
	private HashSet<ChangeListener> selectionListeners = new HashSet<ChangeListener>();
	private HashSet<ClipboardListener> clipboardListeners = new HashSet<ClipboardListener>();

	private StringResource messages = StringResourceLoader.getUniqueInstance().getBundleMessages();

	/**
	 * Creates the editor of a network.
	 *
	 * @param newNetwork The network.
	 * @param newUndoManager The undo manager that records the changes.
	 */
	public NetworkEditorPanel(Network newNetwork, UndoManagerWrapper newUndoManager) {
		network = newNetwork;
		undoManager = newUndoManager;
		// Network changes then reach networkChanged, which calls updateView.
		network.addNetworkChangeListener(this);
		setBackground(Color.WHITE);
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		// Gives the panel its preferred size before the first layout.
		updateView();
	}

	// ---------------------------------------------------------------------------------------------
	// MODE, SELECTION AND LISTENERS.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Sets what the mouse does.
	 *
	 * @param newMode One of the modes of this class.
	 */
	public void setMode(int newMode) {
		mode = newMode;
		// Switching mode drops a link or rectangle still being drawn, so no stale dashed shape is
		// painted.
		linkSource = null;
		selectionRectangle = null;
		repaint();
	}

	/**
	 * @return The selected nodes.
	 */
	public ArrayList<NodeWrapper> getSelectedNodes() {
		// The order follows network.getNodes, not the order of selection.
		ArrayList<NodeWrapper> nodes = new ArrayList<NodeWrapper>();
		for (NodeWrapper node : network.getNodes()) {
			if (selectedNodes.contains(node.getProbNode())) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * @return The selected links.
	 */
	public ArrayList<LinkWrapper> getSelectedLinks() {
		ArrayList<LinkWrapper> links = new ArrayList<LinkWrapper>();
		for (LinkWrapper link : network.getLinks()) {
			if (selectedLinks.contains(link.getLink())) {
				links.add(link);
			}
		}
		return links;
	}

	/**
	 * Adds a listener told when the selection changes.
	 *
	 * @param listener The listener.
	 */
	public void addSelectionListener(ChangeListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Adds a listener told when this editor puts nodes in the clipboard, or finds no nodes in it.
	 *
	 * @param listener The listener.
	 */
	public void addClipboardListener(ClipboardListener listener) {
		clipboardListeners.add(listener);
	}

	private void fireSelectionChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : selectionListeners) {
			listener.stateChanged(event);
		}
	}

	/**
	 * Forgets the selected objects that the network no longer holds, fits the size to the nodes
	 * and repaints. It is called after every change of the network.
	 */
	public void updateView() {
		// Copied into hash sets so that retainAll does fast lookups.
		HashSet<ProbNode> nodes = new HashSet<ProbNode>(network.getProbNet().getProbNodes());
		HashSet<Link> links = new HashSet<Link>(network.getProbNet().getGraph().getLinks());
		// The non-short-circuit | is needed so both sets are always pruned; || would skip the
		// links whenever a node was dropped.
		boolean changed = selectedNodes.retainAll(nodes) | selectedLinks.retainAll(links);
		// The size reaches the farthest node edge plus MARGIN. A 70 px node at x=100 spans 65 to
		// 135, giving a width of 175. An empty network gives 0 x 0.
		int width = 0, height = 0;
		for (NodeWrapper node : network.getNodes()) {
			Rectangle bounds = getShape(node).getBounds();
			width = Math.max(width, bounds.x + bounds.width + MARGIN);
			height = Math.max(height, bounds.y + bounds.height + MARGIN);
		}
		setPreferredSize(new Dimension(width, height));
		// revalidate lets the parent's layout take the new preferred size.
		revalidate();
		repaint();
		// Listeners are told only when pruning removed something.
		if (changed) {
			fireSelectionChanged();
		}
	}

	/**
	 * Updates the view when nodes or links are added or removed.
	 *
	 * @param changedNetwork The network.
	 */
	public void networkChanged(Network changedNetwork) {
		updateView();
	}

	// ---------------------------------------------------------------------------------------------
	// GEOMETRY AND DRAWING.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Returns the outline of a node, centred on its position and wide enough for its title.
	 */
	private Shape getShape(NodeWrapper node) {
		// Width comes from the panel's font. Hit tests use this same shape, so they match the
		// outline drawn.
		FontMetrics metrics = getFontMetrics(getFont());
		// A title 100 px wide gives 128 px; a shorter title still gives the 70 px minimum.
		double width = Math.max(NODE_MIN_WIDTH, metrics.stringWidth(node.getTitle()) + 2 * NODE_PADDING);
		double x = node.getX() - width / 2;
		double y = node.getY() - NODE_HEIGHT / 2.0;
		switch (node.getNodeType()) {
			case DECISION:
				return new Rectangle2D.Double(x, y, width, NODE_HEIGHT);
			case UTILITY:
				Path2D.Double hexagon = new Path2D.Double();
				// The slanted edges meet at mid-height. With side 18 and width 70, the top edge
				// runs from x+18 to x+52.
				double side = NODE_HEIGHT / 2.0;
				hexagon.moveTo(x, y + side);
				hexagon.lineTo(x + side, y);
				hexagon.lineTo(x + width - side, y);
				hexagon.lineTo(x + width, y + side);
				hexagon.lineTo(x + width - side, y + NODE_HEIGHT);
				hexagon.lineTo(x + side, y + NODE_HEIGHT);
				hexagon.closePath();
				return hexagon;
			default:
				return new Ellipse2D.Double(x, y, width, NODE_HEIGHT);
		}
	}

	/**
	 * Returns the point where the line from the centre of a shape to an outer point leaves the
	 * shape, found by halving the segment.
	 */
	private static Point2D.Double getBorderPoint(Shape shape, Point2D.Double centre, Point2D.Double outer) {
		// Each pass keeps inside in the shape and outside out of it. After 20 halvings the error
		// is under a millionth of the segment, well below 0.001 px for a 500 px link. If the outer
		// point is itself inside, as with overlapping nodes, the result is the outer point.
		double inside = 0.0, outside = 1.0;
		for (int i = 0; i < 20; i++) {
			double middle = (inside + outside) / 2;
			Point2D.Double point = new Point2D.Double(centre.x + middle * (outer.x - centre.x),
					centre.y + middle * (outer.y - centre.y));
			if (shape.contains(point)) {
				inside = middle;
			} else {
				outside = middle;
			}
		}
		// The outside end is returned. Links are drawn before the nodes are filled, so a point
		// just inside the border would be painted over.
		return new Point2D.Double(centre.x + outside * (outer.x - centre.x),
				centre.y + outside * (outer.y - centre.y));
	}

	/**
	 * Returns the segment a link is drawn along, from border to border of its nodes.
	 */
	private Line2D.Double getSegment(LinkWrapper link) {
		NodeWrapper source = link.getNode1();
		NodeWrapper destination = link.getNode2();
		Point2D.Double from = new Point2D.Double(source.getX(), source.getY());
		Point2D.Double to = new Point2D.Double(destination.getX(), destination.getY());
		// Each end is clipped at its own node: the source shape toward the destination, and the
		// destination shape toward the source.
		return new Line2D.Double(getBorderPoint(getShape(source), from, to),
				getBorderPoint(getShape(destination), to, from));
	}

	/**
	 * Draws the links, then the nodes, then the link or the rectangle being drawn.
	 *
	 * @param graphics The graphics context.
	 */
	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		// A copy, so the hints and strokes set here do not leak into other painting; it is
		// disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Links go first and nodes over them; the dashed preview and the rectangle are drawn last,
		// on top.
		for (LinkWrapper link : network.getLinks()) {
			boolean selected = selectedLinks.contains(link.getLink());
			g.setColor(selected ? SELECTION_COLOR : Color.BLACK);
			g.setStroke(new BasicStroke(selected ? 2.5f : 1.2f));
			drawArrow(g, getSegment(link));
		}
		FontMetrics metrics = g.getFontMetrics();
		for (NodeWrapper node : network.getNodes()) {
			Shape shape = getShape(node);
			boolean selected = selectedNodes.contains(node.getProbNode());
			switch (node.getNodeType()) {
				case DECISION: g.setColor(DECISION_COLOR); break;
				case UTILITY: g.setColor(UTILITY_COLOR); break;
				default: g.setColor(CHANCE_COLOR); break;
			}
			g.fill(shape);
			g.setColor(selected ? SELECTION_COLOR : Color.BLACK);
			g.setStroke(new BasicStroke(selected ? 3f : 1.2f));
			g.draw(shape);
			String title = node.getTitle();
			g.setColor(Color.BLACK);
			// Centred on the node. The baseline is (ascent - descent) / 2 below the centre, so
			// ascent 12 and descent 3 put it 4.5 px below.
			g.drawString(title, (float) (node.getX() - metrics.stringWidth(title) / 2.0),
					(float) (node.getY() + (metrics.getAscent() - metrics.getDescent()) / 2.0));
		}
		g.setColor(Color.GRAY);
		// A dash of 4 px and a gap of 4 px, shared by the link preview and the selection
		// rectangle.
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
				new float[] {4f, 4f}, 0f));
		if (linkSource != null && lastPoint != null) {
			// The preview starts at the source centre, not at its border.
			drawArrow(g, new Line2D.Double(linkSource.getX(), linkSource.getY(), lastPoint.x, lastPoint.y));
		}
		if (selectionRectangle != null) {
			g.draw(selectionRectangle);
		}
		g.dispose();
	}

	private static void drawArrow(Graphics2D g, Line2D.Double segment) {
		g.draw(segment);
		// Each barb is ARROW_SIZE long at pi/7 (about 25.7 degrees) either side of the segment,
		// pointing back from the tip at the destination border.
		double angle = Math.atan2(segment.y2 - segment.y1, segment.x2 - segment.x1);
		Path2D.Double head = new Path2D.Double();
		head.moveTo(segment.x2, segment.y2);
		head.lineTo(segment.x2 - ARROW_SIZE * Math.cos(angle - Math.PI / 7),
				segment.y2 - ARROW_SIZE * Math.sin(angle - Math.PI / 7));
		head.lineTo(segment.x2 - ARROW_SIZE * Math.cos(angle + Math.PI / 7),
				segment.y2 - ARROW_SIZE * Math.sin(angle + Math.PI / 7));
		head.closePath();
		g.fill(head);
	}

	/**
	 * Returns the node drawn at a point (the last drawn, which is on top), or null.
	 */
	private NodeWrapper getNodeAt(Point point) {
		// The last match wins; nodes are painted in this same order, so the node on top is picked.
		NodeWrapper found = null;
		for (NodeWrapper node : network.getNodes()) {
			if (getShape(node).contains(point)) {
				found = node;
			}
		}
		return found;
	}

	/**
	 * Returns a link drawn near a point, or null.
	 */
	private LinkWrapper getLinkAt(Point point) {
		// The first link within LINK_TOLERANCE of the segment, not of the endless line, is picked.
		for (LinkWrapper link : network.getLinks()) {
			if (getSegment(link).ptSegDist(point) <= LINK_TOLERANCE) {
				return link;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// MOUSE.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Selects, starts a move or a selection rectangle, adds a node or starts a link, by mode.
	 *
	 * @param e The mouse event.
	 */
	public void mousePressed(MouseEvent e) {
		// Only the left button acts; other buttons leave the selection and the drag state alone.
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		// Takes the keyboard focus, so keys go to this editor after a click.
		requestFocusInWindow();
		Point point = e.getPoint();
		pressPoint = point;
		lastPoint = point;
		NodeWrapper node = getNodeAt(point);
		switch (mode) {
			case SELECTION_MODE:
				boolean toggle = !Util.noMouseModifiers(e);
				if (node != null) {
					ProbNode probNode = node.getProbNode();
					// With a modifier, pressing a selected node deselects it and starts no move.
					if (toggle && selectedNodes.contains(probNode)) {
						selectedNodes.remove(probNode);
					} else {
						// A plain press on a selected node keeps the whole selection, so the group
						// can be dragged together. On an unselected node it replaces the
						// selection.
						if (!toggle && !selectedNodes.contains(probNode)) {
							clearSelection();
						}
						selectedNodes.add(probNode);
						movingNodes = true;
					}
				} else {
					LinkWrapper link = getLinkAt(point);
					// Without a modifier, a press on a link or an empty place clears the selection
					// first.
					if (!toggle) {
						clearSelection();
					}
					if (link != null) {
						// remove returns false when the link was not selected, so one call toggles
						// it. After a clear this always adds.
						if (!selectedLinks.remove(link.getLink())) {
							selectedLinks.add(link.getLink());
						}
					} else {
						// The rectangle starts with zero size at the press point.
						selectionRectangle = new Rectangle(point);
					}
				}
				// Fired on every press in selection mode, even when nothing changed.
				fireSelectionChanged();
				repaint();
				break;
			case LINK_MODE:
				// Null when the press is off any node; the release then adds nothing.
				linkSource = node;
				break;
			default:
				// In the node modes the node is added on the press, not on the release.
				addNode(getNodeType(mode), point);
				break;
		}
	}

	/**
	 * Moves the selected nodes, or stretches the selection rectangle or the new link.
	 *
	 * @param e The mouse event.
	 */
	public void mouseDragged(MouseEvent e) {
		Point point = e.getPoint();
		if (movingNodes) {
			// Nodes move live on each drag step. The undo edit is recorded only on release.
			for (NodeWrapper node : getSelectedNodes()) {
				node.setX(node.getX() + point.x - lastPoint.x);
				node.setY(node.getY() + point.y - lastPoint.y);
			}
		} else if (selectionRectangle != null) {
			// setFrameFromDiagonal orders the corners, so dragging up or left also works.
			selectionRectangle.setFrameFromDiagonal(pressPoint, point);
		}
		lastPoint = point;
		repaint();
	}

	/**
	 * Ends a move (recording it), a selection rectangle or a new link.
	 *
	 * @param e The mouse event.
	 */
	public void mouseReleased(MouseEvent e) {
		Point point = e.getPoint();
		if (movingNodes) {
			movingNodes = false;
			// A release at the press point records no move. Each node is recorded with the offset
			// lastPoint - pressPoint, which is what drag events actually moved it. A press at
			// (10,10) dragged to (40,25) gives (30,15).
			if (!point.equals(pressPoint)) {
				ArrayList<MovedNodeInfo> moved = new ArrayList<MovedNodeInfo>();
				for (NodeWrapper node : getSelectedNodes()) {
					moved.add(new MovedNodeInfo(node, new Point2D.Double(
							lastPoint.x - pressPoint.x, lastPoint.y - pressPoint.y)));
				}
				undoManager.addEditMoveNodes(moved.toArray(new MovedNodeInfo[moved.size()]));
				updateView();
			}
		} else if (selectionRectangle != null) {
			// Only node centres are tested, not outlines. Nodes are added to the selection, which
			// a plain press has already cleared.
			for (NodeWrapper node : network.getNodes()) {
				if (selectionRectangle.contains(node.getX(), node.getY())) {
					selectedNodes.add(node.getProbNode());
				}
			}
			selectionRectangle = null;
			fireSelectionChanged();
		} else if (linkSource != null) {
			NodeWrapper source = linkSource;
			NodeWrapper destination = getNodeAt(point);
			// The dragged line goes before a refusal is shown.
			linkSource = null;
			repaint();
			// No link from a node to itself; a release off any node adds nothing.
			if (destination != null && !destination.equals(source)) {
				addLink(source, destination);
			}
		}
		repaint();
	}

	/**
	 * Opens the node's dialog on a double click in selection mode.
	 *
	 * @param e The mouse event.
	 */
	public void mouseClicked(MouseEvent e) {
		// The first press of a double click has already selected the node.
		if (mode == SELECTION_MODE && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
			NodeWrapper node = getNodeAt(e.getPoint());
			if (node != null) {
				editNodeProperties(node);
			}
		}
	}

	/** Not used. @param e The mouse event. */
	public void mouseMoved(MouseEvent e) {
	}

	/** Not used. @param e The mouse event. */
	public void mouseEntered(MouseEvent e) {
	}

	/** Not used. @param e The mouse event. */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Any mode other than decision or utility gives a chance node; only the node modes call this.
	 */
	private static NodeType getNodeType(int nodeMode) {
		switch (nodeMode) {
			case DECISION_MODE: return NodeType.DECISION;
			case UTILITY_MODE: return NodeType.UTILITY;
			default: return NodeType.CHANCE;
		}
	}

	private void clearSelection() {
		selectedNodes.clear();
		selectedLinks.clear();
	}

	// ---------------------------------------------------------------------------------------------
	// EDITS.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Shows the message of a refusal.
	 */
	private void showError(Exception e) {
		JOptionPane.showMessageDialog(Util.getOwner(this), e.getMessage(),
				messages.getString("Error.Title.Label"), JOptionPane.ERROR_MESSAGE);
	}

	private void addNode(NodeType type, Point point) {
		try {
			// Shapes are centred on the position, so the new node is centred on the press point.
			NodeWrapper node = network.addNode(type);
			node.setX(point.x);
			node.setY(point.y);
			undoManager.addEditAddNode(network, node);
			updateView();
		} catch (Exception e) {
			showError(e);
		}
	}

	private void addLink(NodeWrapper source, NodeWrapper destination) {
		try {
			LinkWrapper link = network.addLink(source, destination);
			undoManager.addEditAddLink(network, link);
		} catch (Exception e) {
			showError(e);
		}
	}

	/**
	 * Opens the dialog of the only selected node, if exactly one node is selected.
	 */
	public void editSelectedNodeProperties() {
		ArrayList<NodeWrapper> nodes = getSelectedNodes();
		if (nodes.size() == 1) {
			editNodeProperties(nodes.get(0));
		}
	}

	/**
	 * Opens the dialog of a node and, when the user accepts it, applies and records the change.
	 */
	private void editNodeProperties(NodeWrapper node) {
		// The dialog edits a copy, so a cancelled dialog leaves the node untouched; before is kept
		// for undo.
		NodeProperties before = node.getProperties();
		NodeProperties after = before.copy();
		NodePropertiesDialog dialog = NodePropertiesDialogFactory.createNodePropertiesDialog(
				node.getNodeType(), Util.getOwner(this), false);
		// A null dialog, as for a node type without one, does nothing.
		if (dialog != null && dialog.requestProperties(network, after) == OkCancelHorizontalDialog.OK_BUTTON) {
			try {
				node.setProperties(after);
				undoManager.addEditChangeNodeProperties(node, before, after);
			} catch (Exception e) {
				showError(e);
			}
			// Runs after a refusal too; a new title can change the node's width.
			updateView();
		}
	}

	/**
	 * Removes the selected nodes and links, with the links of the nodes, and records it.
	 */
	public void deleteSelection() {
		removeSelection(false);
	}

	/**
	 * Copies the selected nodes and the links among them to the clipboard, then removes the
	 * selected nodes and links as deleteSelection does, recording a cut.
	 */
	public void cutSelection() {
		// With no nodes selected, cut removes nothing, even when links are selected.
		if (copySelection()) {
			removeSelection(true);
		}
	}

	private void removeSelection(boolean cut) {
		ArrayList<NodeWrapper> nodes = getSelectedNodes();
		ArrayList<LinkWrapper> links = new ArrayList<LinkWrapper>();
		for (LinkWrapper link : network.getLinks()) {
			// Links of removed nodes are collected as well, before anything is removed.
			if (selectedLinks.contains(link.getLink()) || nodes.contains(link.getNode1())
					|| nodes.contains(link.getNode2())) {
				links.add(link);
			}
		}
		if (nodes.isEmpty() && links.isEmpty()) {
			return;
		}
		try {
			// Links are removed before their nodes.
			for (LinkWrapper link : links) {
				network.removeLink(link);
			}
			for (NodeWrapper node : nodes) {
				network.removeNode(node);
			}
		} catch (Exception e) {
			showError(e);
		}
		// The edit is recorded with all the collected objects, even after a refusal.
		NodeWrapper[] nodeArray = nodes.toArray(new NodeWrapper[nodes.size()]);
		LinkWrapper[] linkArray = links.toArray(new LinkWrapper[links.size()]);
		if (cut) {
			undoManager.addEditCutNodes(network, nodeArray, linkArray);
		} else {
			undoManager.addEditRemoveObjects(network, nodeArray, linkArray);
		}
	}

	/**
	 * Puts the selected nodes and the links among them in the clipboard.
	 *
	 * @return Whether there were nodes to copy.
	 */
	public boolean copySelection() {
		ArrayList<NodeWrapper> nodes = getSelectedNodes();
		if (nodes.isEmpty()) {
			return false;
		}
		// Each link refers to the same NodeProperties objects as the node list. Links with only
		// one end selected are left out.
		HashMap<NodeWrapper, NodeProperties> properties = new HashMap<NodeWrapper, NodeProperties>();
		ArrayList<NodeProperties> nodeProperties = new ArrayList<NodeProperties>();
		for (NodeWrapper node : nodes) {
			NodeProperties nodeProperty = node.getProperties();
			properties.put(node, nodeProperty);
			nodeProperties.add(nodeProperty);
		}
		ArrayList<LinkProperties> linkProperties = new ArrayList<LinkProperties>();
		for (LinkWrapper link : network.getLinks()) {
			if (properties.containsKey(link.getNode1()) && properties.containsKey(link.getNode2())) {
				linkProperties.add(new LinkProperties(properties.get(link.getNode1()),
						properties.get(link.getNode2())));
			}
		}
		// No owner is given, so no lost-ownership notice comes back.
		getClipboard().setContents(new ClipboardContent(nodeProperties, linkProperties), null);
		for (ClipboardListener listener : clipboardListeners) {
			listener.dataStoredClipboard();
		}
		return true;
	}

	/**
	 * Adds the nodes and links of the clipboard to the network, renamed where their names are
	 * taken, selects them and records the paste.
	 */
	public void paste() {
		ClipboardContent content = getClipboardContent();
		// An empty or unreadable clipboard tells the listeners it holds no nodes.
		if (content == null) {
			for (ClipboardListener listener : clipboardListeners) {
				listener.invalidDataClipboard();
			}
			return;
		}
		ArrayList[] copies = content.getNodesAndLinks();
		// Index 0 holds the nodes and index 1 the links, in raw lists, hence the unchecked casts.
		ArrayList[] added = network.createAndAdaptNodesAndLinks(copies[0], copies[1]);
		@SuppressWarnings("unchecked")
		ArrayList<NodeWrapper> nodes = added[0];
		@SuppressWarnings("unchecked")
		ArrayList<LinkWrapper> links = added[1];
		// When nothing was added, no edit is recorded and the selection stays as it was.
		if (nodes.isEmpty()) {
			return;
		}
		undoManager.addEditPasteNodes(network, nodes.toArray(new NodeWrapper[nodes.size()]),
				links.toArray(new LinkWrapper[links.size()]));
		// The pasted nodes replace the selection.
		clearSelection();
		for (NodeWrapper node : nodes) {
			selectedNodes.add(node.getProbNode());
		}
		updateView();
		fireSelectionChanged();
	}

	/**
	 * Returns the system clipboard, or a clipboard of this program when there is no display.
	 *
	 * @return The clipboard.
	 */
	public static Clipboard getClipboard() {
		try {
			return Toolkit.getDefaultToolkit().getSystemClipboard();
		} catch (HeadlessException e) {
			// Made on the first call without a display. It is static, so all editors share it.
			if (localClipboard == null) {
				localClipboard = new Clipboard("Carmen");
			}
			return localClipboard;
		}
	}

	/**
	 * Returns the nodes and links in the clipboard, or null when it holds none.
	 *
	 * @return The content of the clipboard, or null.
	 */
	public static ClipboardContent getClipboardContent() {
		DataFlavor flavor = new ContentDataFlavor();
		try {
			Transferable contents = getClipboard().getContents(null);
			if (contents != null && contents.isDataFlavorSupported(flavor)) {
				// Any failure to read the contents, or contents of another class, gives null.
				return (ClipboardContent) contents.getTransferData(flavor);
			}
		} catch (Exception e) {
			// Unreadable contents count as no nodes.
		}
		return null;
	}
}
