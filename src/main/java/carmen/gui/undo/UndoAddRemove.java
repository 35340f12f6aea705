package carmen.gui.undo;

import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;
import carmen.gui.networks.LinkWrapper;
import carmen.gui.networks.Network;
import carmen.gui.networks.NodeWrapper;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo/redo wrapper class that adds/removes an element from a network.
 */
abstract class UndoAddRemove extends AbstractUndoableEdit {

    /**
     * The presentation name of this undo/redo operation.
     */
    protected String presentationName = null;
    /**
     * The network.
     */
    private Network network = null;
    /**
     * The nodes to add/remove.
     */
    private NodeWrapper[] nodes = null;
    /**
     * The links to add/remove.
     */
    private LinkWrapper[] links = null;
    /**
     * The string resource.
     */
    private StringResource stringResource = null;

    /**
     * Creates a new UndoAddRemove object to perform undo/redo operations.
     *
     * @param newNetwork           The network.
     * @param newNodes             The nodes to add.
     * @param newLinks             The links to add.
     * @param newPresentationName  The name of this undo/redo operation.
     */
    public UndoAddRemove(Network newNetwork, NodeWrapper[] newNodes, LinkWrapper[] newLinks, String newPresentationName) {
        // The arrays are kept as given, so nodes or links that a caller changes later also change
        // what undo and redo act on.
        this.network = newNetwork;
        this.nodes = newNodes;
        this.links = newLinks;
        this.presentationName = newPresentationName;

        // The bundle is looked up once here and reused for the error text in addObjects.
        stringResource = StringResourceLoader.getUniqueInstance().getBundleMessages();
    }

    /**
     * Adds the objects of this undo/redo operation.
     *
     * @throws Exception Exception.
     */
    protected void addObjects() throws Exception {
        // Only node failures set this flag, so a failed link add is never reported.
        boolean error = false;

        // Adds the nodes if they exists.
        if (nodes != null) {
            for (NodeWrapper node : nodes) {
                try {
                    // Each node is tried on its own, so one failure does not stop the remaining
                    // nodes from being added.
                    network.addNode(node);
                } catch (Exception e) {
                    // Could not add this node.
                    error = true;
                }
            }
        }

        // Adds the links if they exists.
        if (links != null) {
            // Links are added after nodes, so a link's end nodes are already in the network when
            // it is added.
            for (LinkWrapper link : links) {
                try {
                    network.addLink(link);
                } catch (Exception e) {
                    // Could not add this link.
                }
            }
        }

        // An error is thrown.
        if (error) {
            // The exception is thrown only after every node and link has been tried, so a partial
            // add stays in place.
            throw new Exception(stringResource.getString("NodesNotUndoneRedone.Text.Label"));
        }
    }

    /**
     * Removes the objects of this undo/redo operation.
     *
     * @throws Exception Exception.
     */
    protected void removeObjects() throws Exception {
        // Removes the links if they exist.
        if (links != null) {
            // Links are removed before nodes, the reverse of addObjects, so no link is left
            // pointing to a removed node.
            for (LinkWrapper link : links) {
                // Any exception stops the loop and leaves the remaining links and nodes in the
                // network.
                network.removeLink(link);
            }
        }

        // Removes the nodes if they exists.
        if (nodes != null) {
            for (NodeWrapper node : nodes) {
                network.removeNode(node);
            }
        }
    }

    /**
     * Returns the presentation name of this undo/redo operation.
     *
     * @return The name of this undo/redo operation.
     */
    @Override
    public String getUndoPresentationName() {
        // The same name is used for both undo and redo, with no Undo or Redo prefix added.
        return presentationName;
    }

    /**
     * Returns the presentation name of this undo/redo operation.
     *
     * @return The name of this undo/redo operation.
     */
    @Override
    public String getRedoPresentationName() {
        return presentationName;
    }
}
