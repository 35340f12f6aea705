package carmen.gui.undo;

import carmen.gui.networks.NodeWrapper;

import java.awt.geom.Point2D;

/**
 * The node wrapper plus the difference of the iconic representation to the
 * target position.
 *
 *
 */
public class MovedNodeInfo {

	/**
	 * The iconic representation.
	 */
	private NodeWrapper nodeWrapper = null;

	/**
	 * The difference to the target position.
	 */
	private Point2D.Double diffPosition = null;

	/**
	 * Creates the information of a moved node.
	 *
	 * @param newNodeWrapper
	 *            The node.
	 * @param newDiffPosition
	 *            The difference to the target position.
	 */
	public MovedNodeInfo(NodeWrapper newNodeWrapper, Point2D.Double newDiffPosition) {
		// The difference is kept as given, not copied, so later changes through setDiffPosition or
		// to the same Point2D object change what this info holds.
		this.nodeWrapper = newNodeWrapper;
		this.diffPosition = newDiffPosition;
	}

	/**
	 * Returns the node.
	 *
	 * @return The node.
	 */
	public NodeWrapper getNodeWrapper() {
		return nodeWrapper;
	}

	/**
	 * Returns the difference between the current position of the node icon and
	 * the target position.
	 *
	 * @return The difference between the current position and the target
	 *         position.
	 */
	public Point2D.Double getDiffPosition() {
		// Returns the stored Point2D itself, so changes made by the caller show up in this info.
		return diffPosition;
	}

	/**
	 * Sets the difference between the current position of the node icon and the
	 * target position.
	 *
	 * @param newDiffPosition
	 *            The difference between the current position and the target
	 *            position.
	 */
	public void setDiffPosition(Point2D.Double newDiffPosition) {
		// Replaces the stored difference, so a caller can flip or update it after the icon has
		// moved without building a new info.
		this.diffPosition = newDiffPosition;
	}

}
