package carmen.gui.networks;

/**
 * A link detached from the network, given by the properties of its two nodes; the clipboard
 * carries links this way and Network.createAndAdaptNodesAndLinks adds them back by node name.
 */
public class LinkProperties {
	/**
	 * In copySelection these are the same NodeProperties objects that go in the node list, not
	 * copies.
	 */
	private NodeProperties sourceNodeProperties;
	private NodeProperties destinationNodeProperties;

	/**
	 * Creates the properties of a link.
	 * @param sourceNodeProperties the properties of the node the link leaves
	 * @param destinationNodeProperties the properties of the node the link reaches
	 */
	public LinkProperties(NodeProperties sourceNodeProperties,
			NodeProperties destinationNodeProperties) {
		// Kept as given, with no null check and no copy.
		this.sourceNodeProperties = sourceNodeProperties;
		this.destinationNodeProperties = destinationNodeProperties;
	}

	/** @return the properties of the node the link leaves */
	public NodeProperties getSourceNodeProperties() {
		return sourceNodeProperties;
	}

	/** @return the properties of the node the link reaches */
	public NodeProperties getDestinationNodeProperties() {
		return destinationNodeProperties;
	}
}
