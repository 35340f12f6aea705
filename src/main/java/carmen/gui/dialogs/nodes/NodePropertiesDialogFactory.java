/*
 * Maps a node type to the matching properties dialog, passing the owner window and the new-node
 * flag straight through to its constructor.
 */
package carmen.gui.dialogs.nodes;

import carmen.networks.NodeType;

import java.awt.Window;

public class NodePropertiesDialogFactory {

    public static NodePropertiesDialog createNodePropertiesDialog(NodeType nodeType, Window owner, boolean newNode){
        switch (nodeType){
            case CHANCE:
                return new ChanceNodePropertiesDialog(owner,newNode);
            case DECISION:
                return new DecisionNodePropertiesDialog(owner,newNode);
            case UTILITY:
                return new UtilityNodePropertiesDialog(owner,newNode);
            // Any node type other than these three yields null, so callers must check the result
            // before using it.
            default:
                return null;
        }
    }
}
