package carmen.gui.clipboard;

import carmen.gui.networks.LinkProperties;
import carmen.gui.networks.NodeProperties;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The nodes and links copied to the clipboard, detached from their network as NodeProperties and
 * LinkProperties, in the one flavor ContentDataFlavor names. Each paste gets its own copies, so
 * the renames that Network.createAndAdaptNodesAndLinks makes do not reach the next paste; the
 * copies carry no parents, since the links among the copied nodes travel as LinkProperties.
 */
public class ClipboardContent implements Transferable {

	/** The flavor of this content. */
	private static final DataFlavor FLAVOR = new ContentDataFlavor();

	/**
	 * Kept as given; getNodesAndLinks hands out fresh copies and never these lists.
	 */
	private ArrayList<NodeProperties> nodes;
	private ArrayList<LinkProperties> links;

	/**
	 * Creates the content.
	 * @param nodes the properties of the copied nodes
	 * @param links the copied links; their ends may share properties with the nodes
	 */
	public ClipboardContent(ArrayList<NodeProperties> nodes, ArrayList<LinkProperties> links) {
		this.nodes = nodes;
		this.links = links;
	}

	/**
	 * Returns copies of the nodes, made together with getLinks so that the copies share what the
	 * originals shared.
	 * @return the copied nodes and links: the nodes at index 0, the links at index 1
	 */
	public ArrayList[] getNodesAndLinks() {
		// Keyed by identity, so a node named by several links, or by a link and the node list,
		// maps to one copy. Equal but distinct nodes stay apart.
		IdentityHashMap<NodeProperties, NodeProperties> copies =
				new IdentityHashMap<NodeProperties, NodeProperties>();
		ArrayList<NodeProperties> nodesCopy = new ArrayList<NodeProperties>();
		for (NodeProperties node : nodes) {
			nodesCopy.add(copyOf(node, copies));
		}
		ArrayList<LinkProperties> linksCopy = new ArrayList<LinkProperties>();
		for (LinkProperties link : links) {
			// A link end that is not among the copied nodes still gets one copy, shared by every
			// link that names it.
			linksCopy.add(new LinkProperties(copyOf(link.getSourceNodeProperties(), copies),
					copyOf(link.getDestinationNodeProperties(), copies)));
		}
		return new ArrayList[] {nodesCopy, linksCopy};
	}

	private static NodeProperties copyOf(NodeProperties node,
			IdentityHashMap<NodeProperties, NodeProperties> copies) {
		NodeProperties copy = copies.get(node);
		if (copy == null) {
			copy = node.copy();
			// Cleared before the copy is stored, so every later lookup of this node returns a copy
			// without parents.
			copy.setParents(null);
			copies.put(node, copy);
		}
		return copy;
	}

	/** @return the one flavor of this content, a ContentDataFlavor */
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {FLAVOR};
	}

	/** @return whether the flavor is the one of this content */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	/**
	 * @return this content
	 * @throws UnsupportedFlavorException when the flavor is not a ContentDataFlavor
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// The content itself is the data, so a receiver reaches getNodesAndLinks through it.
		return this;
	}
}
