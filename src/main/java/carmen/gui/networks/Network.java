/*
 * Wraps a ProbNet for the GUI. Network-level settings are read and written as entries in the
 * ProbNet's properties map. Nodes and links are handed out as NodeWrapper and LinkWrapper objects,
 * built fresh on each call. Edits go through add and remove methods that check the request, change
 * the ProbNet, and then call every registered NetworkChangeListener. The node types allowed are
 * fixed from the network type at construction. createAndAdaptNodesAndLinks inserts a batch of node
 * and link descriptions, renaming clashing nodes with a numeric suffix and rewriting matching link
 * ends before the links are added.
 */
package carmen.gui.networks;

import carmen.graphs.Link;
import carmen.gui.io.NetsIO;
import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;
import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.UtilMarkovNet;
import carmen.networks.Variable;
import carmen.networks.VariableType;
import carmen.networks.constraints.compound.BNConstraint;
import carmen.networks.constraints.compound.IDConstraint;
import carmen.networks.constraints.compound.PNFactories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

public class Network {
	/**
	 * Every property accessor and edit method goes through this object, so it must be set before
	 * any of them is called.
	 */
	private ProbNet probNet = null;
    /**
     * Held here rather than in probNet and changed only by the NetworkProperties constructor, so a
     * network built from a ProbNet or a file reports DISCRETE.
     */
    private VariableType variableType = VariableType.DISCRETE;
    /**
     * A HashSet, so registering the same listener twice keeps one entry, and the order in which
     * listeners are called is unspecified.
     */
    private HashSet<NetworkChangeListener> networkChangeListeners = new HashSet<NetworkChangeListener>();
    /**
     * Supplies the localized text for every exception the edit methods throw.
     */
    private StringResource stringResource = StringResourceLoader.getUniqueInstance().getBundleMessages();


    /**
     * Fixed at construction from the network type; checkAddNode refuses any node type outside this
     * set.
     */
    HashSet<NodeType> nodeTypes;
    
    /**
     * Wraps the given ProbNet as is; its properties map gains entries only when a getter fills in
     * a missing key.
     */
    public Network(ProbNet network) {
        probNet    = network;
        nodeTypes = getNetworkType().getNodeTypes();
    }

    /**
     * The ProbNet must exist before setProperties runs, because each setter writes into its
     * properties map.
     */
    public Network(NetworkProperties properties) {
        switch(properties.getNetworkType()) {
            case BAYESIAN_NET          : probNet = PNFactories.getEmptyBN(); break;
            case INFLUENCE_DIAGRAM     : probNet = PNFactories.getEmptyID(); break;
            default                    : break;
        }
        setVariableType(properties.getVariableType());
        setProperties(properties);

        // New networks always start as a directed graph with a display precision string of "0.0".
        setKindOfGraph("directed");
        setVisualPrecision("0.0");


        // Read only after the factory has built the ProbNet, since the type is derived from the
        // constraints the factory put on it.
        nodeTypes = getNetworkType().getNodeTypes();

    }

    // Creates the network from filename
    public Network(String fileName) throws Exception {
        // Any exception from reading the file reaches the caller unchanged.
        this(NetsIO.openNetworkFile(fileName));
    }

    public void addNetworkChangeListener(NetworkChangeListener listener) {
        networkChangeListeners.add(listener);
    }
    
    /**
     * Called only after a successful add or remove of a node or link; the property setters never
     * notify.
     */
    private void notifyNetworkChanged() {
        for(NetworkChangeListener listener : networkChangeListeners) {
            listener.networkChanged(this);
        }
    }
    
    /**
     * Network type and variable type are fixed by the constructor, so only the descriptive fields
     * and the default state set are copied; the states are given as an index.
     */
    public void setProperties(NetworkProperties properties) {
        setName(properties.getName());
        setTitle(properties.getTitle());
        setAuthor(properties.getAuthor());
        setComment(properties.getComment());
        setLastUpdate(properties.getLastUpdate());
        setUpdatedBy(properties.getUpdatedBy());
        setVersion(properties.getVersion());
        setDefaultStates(properties.getDefaultStatesIndex());
    }
    
    /**
     * Builds a new snapshot on each call; because the getters used here store a default for any
     * missing key, this call can add entries to the ProbNet's properties map.
     */
    public NetworkProperties getProperties() {
        NetworkProperties properties = new NetworkProperties();
        properties.setName(getName());
        properties.setNetworkType(getNetworkType());
        properties.setVariableType(getVariableType());
        properties.setTitle(getTitle());
        properties.setAuthor(getAuthor());
        properties.setComment(getComment());
        properties.setLastUpdate(getLastUpdate());
        properties.setUpdatedBy(getUpdatedBy());
        properties.setVersion(getVersion());
        properties.setDefaultStatesIndex(getDefaultStatesIndex());
        return properties;
    }
    
    public ProbNet getProbNet() {
        return probNet;
    }
    
	// Returns the Nodes of the Network
    public ArrayList<NodeWrapper> getNodes() {
        // New wrappers are made on every call, so the contains check in removeNode depends on how
        // NodeWrapper defines equality.
        ArrayList<NodeWrapper> nodes      = new ArrayList<NodeWrapper>();
        ArrayList<ProbNode>    probNodes  = probNet.getProbNodes();
        for(ProbNode probNode : probNodes) {
            nodes.add(new NodeWrapper(this, probNode));
        }
        return nodes;
    }

    public ArrayList<LinkWrapper> getLinks() {
        ArrayList<LinkWrapper> linkWrappers      = new ArrayList<LinkWrapper>();
        ArrayList<Link> links = probNet.getGraph().getLinks();
        for(Link link : links) {
            // Each end is wrapped from the graph node's payload object, cast to ProbNode; these
            // wrappers are new objects, distinct from those getNodes returns.
            linkWrappers.add(new LinkWrapper(link, new NodeWrapper(this, (ProbNode)link.getNode1().getObject()), new NodeWrapper(this, (ProbNode)link.getNode2().getObject())) );
        }
        return linkWrappers;
    }
    
    public String getName() {
    	// Each getter follows this pattern: a missing key is stored with a default (empty string,
    	// 1.0 for the version, an empty array for default states), so later reads find it.
    	String info = (String)probNet.properties.get("Name");
    	if (info == null) {
    		info = "";
    		setName(info);
    	}
    	return info;
	}
    
    public void setName(String info) {
        probNet.properties.put("Name", info);
    }

    public String getAuthor() {
    	String info = (String)probNet.properties.get("AuthorNet");
    	if (info == null) {
    		info = "";
    		setAuthor(info);
    	}
    	return info;
	}
    
    public void setAuthor(String info) {
    	probNet.properties.put("AuthorNet", info);
    }

    public String getTitle() {
    	String info = (String)probNet.properties.get("TitleNet");
    	if (info == null) {
    		info = "";
    		setTitle(info);
    	}
    	return info;
	}
    
    public void setTitle(String info) {
    	probNet.properties.put("TitleNet", info);
    }

    public String getComment() {
    	String info = (String)probNet.properties.get("CommentNet");
    	if (info == null) {
    		info = "";
    		setComment(info);
    	}
    	return info;
	}
    
    public void setComment(String info) {
    	probNet.properties.put("CommentNet", info);
    }



    public String getVisualPrecision() {
        String info = (String)probNet.properties.get("VisualPrecision");
        if (info == null) {
            info = "";
            setVisualPrecision(info);
        }
        return info;
    }

    public void setVisualPrecision(String info) {
        probNet.properties.put("VisualPrecision", info);
    }

    public String getKindOfGraph() {
        String info = (String)probNet.properties.get("KindOfGraph");
        if (info == null) {
            info = "";
            setKindOfGraph(info);
        }
        return info;
    }

    public void setKindOfGraph(String info) {
        probNet.properties.put("KindOfGraph", info);
    }

    public Double getVersion() {
        // The cast requires the Version entry to be a Double when present.
        Double info = (Double)probNet.properties.get("Version");
     	if (info == null) {
     		info = 1.0;
     		setVersion(info);
     	}
     	return info;
 	}
     
     public void setVersion(Double info) {
     	probNet.properties.put("Version", info);
     }
    
    public String getLastUpdate() {
        String info = (String)probNet.properties.get("WhenChanged");
     	if (info == null) {
     		info = "";
     		setLastUpdate(info);
     	}
     	return info;
 	}
     
     public void setLastUpdate(String info) {
     	probNet.properties.put("WhenChanged", info);
     }
    
    public String getUpdatedBy() {
        String info = (String)probNet.properties.get("WhoChanged");
     	if (info == null) {
     		info = "";
     		setUpdatedBy(info);
     	}
     	return info;
 	}
     
     public void setUpdatedBy(String info) {
     	probNet.properties.put("WhoChanged", info);
     }

    public String[] getDefaultStates() {
    	// The entry is a String array; when absent, an empty array is stored and returned.
    	String[] info = (String[])probNet.properties.get("DefaultNodeStates");
    	if (info == null) {
    		info = new String[0];
    		setDefaultStates(info);
    	}
    	return info;
	}
    
    public int getDefaultStatesIndex() {
        // Converts the stored state names into an index through DefaultStates;
        // setDefaultStates(int) goes the other way through getByIndex.
        return DefaultStates.getIndex(getDefaultStates());
    }

    public void setDefaultStates(String[] info) {
    	probNet.properties.put("DefaultNodeStates", info);
    }

    public void setDefaultStates(int info) {
        probNet.properties.put("DefaultNodeStates", DefaultStates.getByIndex(info));
    }
    
    public NetworkType getNetworkType() {
        // Tested in this order, so a net carrying a BNConstraint is reported as Bayesian before
        // the other tests run; null is returned when no test matches.
        if(probNet.hasConstraint(BNConstraint.class)) {
            return NetworkType.BAYESIAN_NET;
        } else if(probNet.hasConstraint(IDConstraint.class)) { 
            return NetworkType.INFLUENCE_DIAGRAM;
        } else if (UtilMarkovNet.isMarkovNet(probNet)) {
            return NetworkType.MARKOV_NET;
        } else {
            return null;
        }
    }
    
    public VariableType getVariableType() {
        return variableType;
    }
    
    private void setVariableType(VariableType info) {
        // A null type falls back to DISCRETE.
        variableType = (info != null)? info : VariableType.DISCRETE;
    }
    
    // Saves the network in the given filename
	public void saveToFile(String fileName) throws Exception {
        // Only the ProbNet is written, so variableType and the listeners are not stored in the
        // file.
        NetsIO.saveNetworkFile(probNet, fileName);
	}
	
	public void removeNode(NodeWrapper node) throws Exception {
        // Membership is tested against freshly built wrappers, so it relies on NodeWrapper
        // equality with the wrapper passed in.
        if(!getNodes().contains(node)) {
            throw new Exception(stringResource.getString("NodeNotExist.Text.Label"));
        }
        // Listeners are told only after the removal; an exception from the ProbNet skips
        // notification.
        probNet.removeProbNode(node.getProbNode());
        notifyNetworkChanged();
	}

    public void removeLink(LinkWrapper link) throws Exception {
        // Only the two end nodes are used; the link is looked up again in the graph.
        removeLink(link.getNode1(),link.getNode2());
    }

    public void removeLink(NodeWrapper sourceNode, NodeWrapper destinationNode) throws Exception {
        ProbNode sourceProbNode      = sourceNode.getProbNode();
        ProbNode destinationProbNode = destinationNode.getProbNode();

        // The trailing true asks for a directed link, so only a link from source to destination
        // counts, not the reverse.
        if(probNet.getGraph().getLink(sourceProbNode.getNode(),destinationProbNode.getNode(),true)==null ) {
            throw new Exception(stringResource.getString("LinkNotExist.Text.Label"));
        }
        probNet.getGraph().removeLink(sourceProbNode.getNode(),destinationProbNode.getNode(),true);
        notifyNetworkChanged();
    }

    private void checkAddNode(NodeType type) throws Exception {
        // The type is refused before the ProbNet is touched, so a rejected node leaves the network
        // unchanged.
        if(!nodeTypes.contains(type)) {
            throw new Exception(stringResource.getString("WrongNodeType.Text.Label"));
        }
    }

    public void addNode(NodeWrapper node) throws Exception {
        checkAddNode(node.getNodeType());
        ProbNode    oldProbNode = node.getProbNode();
        // The ProbNode constructor is assumed to register the new node with probNet, since its
        // result is not kept. The new node shares the Variable of the given node.
        // It also takes the given node's properties (title, position, ...), so that a node put
        // back by undo keeps them.
        new ProbNode(probNet,oldProbNode.getVariable(),node.getNodeType()).properties.putAll(oldProbNode.properties);
        notifyNetworkChanged();
    }

    /**
     * Creates a node with default settings: states from the network's default state set for this
     * type, relevance 7.0 and an empty purpose.
     */
    public NodeWrapper addNode(String name, NodeType type) throws Exception {
        NodeWrapper  nodeWrapper  = null;
        Variable     probVar      = null;
        checkAddNode(type);
        try {
            probVar      = createVariable(name,DefaultStates.getStatesNodeType(type, getDefaultStates() ), type);
            nodeWrapper  = new NodeWrapper(this, probNet.addVariable(probVar, type));
            nodeWrapper.setTitle(name);
            nodeWrapper.setRelevance(7.0);
            nodeWrapper.setPurpose("");
            nodeWrapper.setStates(probVar.getStates());
        } catch(Exception e) {
            // Any failure during creation is replaced by a localized message naming the node; the
            // original exception is dropped and listeners are not told.
            throw new Exception(stringResource.getString("NodeNotCreated.Text.Label", name));
        }
        notifyNetworkChanged();
        return nodeWrapper;
    }

    public NodeWrapper addNode(NodeProperties properties) throws Exception {
        NodeWrapper nodeWrapper  = null;
        checkAddNode(properties.getNodeType());
        try {
            // The variable is built from the given name, states and type; setProperties then
            // applies the remaining settings to the new node.
            nodeWrapper = new NodeWrapper(this, probNet.addVariable(createVariable(properties.getName(),properties.getStates(),properties.getNodeType()), properties.getNodeType()));
            nodeWrapper.setProperties(properties);
        } catch(Exception e) {
            throw new Exception(stringResource.getString("NodeNotCreated.Text.Label", properties.getName()));
        }
        notifyNetworkChanged();
        return nodeWrapper;
    }

    /**
     * A utility node holds a continuous variable with no bounds (as the Elvira and XML readers
     * build it); any other node a discrete variable with the given states.
     */
    private static Variable createVariable(String name, String[] states, NodeType type) {
        if (type == NodeType.UTILITY) {
            return new Variable(name, false, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, false, 0.0);
        }
        return new Variable(name, states);
    }

    public NodeWrapper addNode(NodeType type) throws Exception {
        // Names in use are gathered so that getNextNodeName can pick one not yet taken for this
        // type.
        HashSet<String> existingNames = new HashSet<String>();
        for(NodeWrapper node : getNodes()) {
            existingNames.add(node.getName());
        }
        return addNode(NodeWrapper.getNextNodeName(type,existingNames), type);
    }

    public void addLink(LinkWrapper link) throws Exception {
        addLink(link.getNode1(),link.getNode2());
    }

    public LinkWrapper addLink(NodeWrapper sourceNode,  NodeWrapper destinationNode) throws Exception {
        LinkWrapper       link                  = null;

        NodeType           sourceNodeType        = null;
        NodeType           destinationNodeType   = null;

        ProbNode          sourceProbNode        = null;
        ProbNode          destinationProbNode   = null;

        ArrayList<ProbNode>    probNodes  = probNet.getProbNodes();

        sourceNodeType        = sourceNode.getNodeType();
        destinationNodeType   = destinationNode.getNodeType();

        sourceProbNode        = sourceNode.getProbNode();
        destinationProbNode   = destinationNode.getProbNode();

        // Both ends must already belong to this ProbNet, checked by list membership of their
        // ProbNodes.
        if(!probNodes.contains(sourceProbNode)||!probNodes.contains(destinationProbNode)) {
            throw new Exception(stringResource.getString("LinkedNodesNotExist.Text.Label"));
        }
        // A link from a node to itself is refused.
        if(sourceProbNode.equals(destinationProbNode)) {
            throw new Exception(stringResource.getString("LinkNotAllowed.Text.Label"));
        }
        // A utility node may point only to another utility node; links into a utility node from
        // other types pass this check.
        if(sourceNodeType == NodeType.UTILITY && destinationNodeType != NodeType.UTILITY) {
            throw new Exception(stringResource.getString("LinkNotAllowed.Text.Label"));
        }
        // A duplicate link is refused, and so is the reverse link below, so two nodes are joined
        // in at most one direction.
        if(probNet.getGraph().getLink(sourceProbNode.getNode(),destinationProbNode.getNode(),true) !=null ) {
            throw new Exception(stringResource.getString("LinkExists.Text.Label",sourceNode.getName(),destinationNode.getName()));
        }
        if(probNet.getGraph().getLink(destinationProbNode.getNode(),sourceProbNode.getNode(),true) !=null ) {
            throw new Exception(stringResource.getString("InverseLinkExists.Text.Label",sourceNode.getName(),destinationNode.getName()));
        }

        try {
            // Whatever the graph throws here is reported as a cycle, and the original exception is
            // discarded.
            probNet.getGraph().addLink(sourceProbNode.getNode(),destinationProbNode.getNode(),true);
        } catch(Exception e) {
            throw new Exception(stringResource.getString("LinkMakesCycle.Text.Label",sourceNode.getName(),destinationNode.getName()));
        }

        // The link is fetched back from the graph so the wrapper holds the graph's own Link
        // object.
        link = new LinkWrapper(probNet.getGraph().getLink(sourceProbNode.getNode(),destinationProbNode.getNode(),true),sourceNode,destinationNode);
        notifyNetworkChanged();
        return link;

    }

    /**
     * Looks up both ends by name and type and returns null, rather than throwing, when either is
     * missing; createAndAdaptNodesAndLinks then leaves that link out.
     */
    private LinkWrapper addLink(LinkProperties linkProperties) throws Exception {
        ProbNode     source             = null;
        ProbNode     destination        = null;
        NodeProperties nodeProperties   = null;

        nodeProperties = linkProperties.getSourceNodeProperties();
        source         = probNet.getProbNode(nodeProperties.getName(),nodeProperties.getNodeType());
        if(source==null) return null;

        nodeProperties    = linkProperties.getDestinationNodeProperties();
        destination       = probNet.getProbNode(nodeProperties.getName(),nodeProperties.getNodeType());
        if(destination==null) return null;

        return addLink(new NodeWrapper(this, source), new NodeWrapper(this, destination));
    }


    public boolean existNode(String name) {
        // Matches by name only, whatever the node type.
        if(probNet.getProbNode(name)!=null) return true;
        return false;
    }

    public NodeWrapper getNode(String name) {
        ProbNode probNode = probNet.getProbNode(name);

        // Returns a new wrapper on each call, or null when no node has that name.
        return (probNode != null) ? new NodeWrapper(this,probNode) : null;
    }

    /**
     * Returns two lists: index 0 holds the nodes added, index 1 the links added. An entry that
     * fails to add is left out without notice, so either list can be shorter than its input.
     */
    public ArrayList[] createAndAdaptNodesAndLinks(ArrayList<NodeProperties> nodes, ArrayList<LinkProperties> links) {
        ArrayList<NodeWrapper> newNodes  = new ArrayList<NodeWrapper>();
        ArrayList<LinkWrapper> newLinks  = new ArrayList<LinkWrapper>();
        // Link ends renamed already, which a later rename must not take again.
        Set<NodeProperties> renamedEnds = Collections.newSetFromMap(new IdentityHashMap<NodeProperties, Boolean>());
        for(NodeProperties node : nodes) {

            String nodeName = node.getName();
            boolean moveNode = false;

            // The NodeProperties object itself is renamed, so the caller's list sees the new name.
            node.setName(adaptNodeName(node));

            if(!nodeName.equals(node.getName())) {
                // Link properties are changed in place. A link may share NodeProperties with a
                // node whose name was already changed; those ends, like the ones renamed here,
                // are kept in renamedEnds so that a later name check skips their new name.
                renamedEnds.add(node);
                adaptLinks(links, nodeName, node.getName(), renamedEnds);
                moveNode = true;
            }

            try {
                // A node that cannot be added is skipped; links to it later fail their lookup and
                // are skipped too.
                NodeWrapper newNode = addNode(node);
				newNodes.add(newNode);
                // renamed nodes are shifted so they do not overlap the existing one
                if(moveNode) {
                    newNode.setX(newNode.getX()+40);
                    newNode.setY(newNode.getY()+40);
                }
            } catch (Exception e) { }

        }

        // Links are added only after all nodes, so both ends exist whatever order the nodes came
        // in.
        for(LinkProperties link : links) {
            LinkWrapper newLink;
            try {
                newLink = addLink(link);
            } catch(Exception e) {
                newLink = null;
            }
			if(newLink!=null) {
                newLinks.add(newLink);
            }
        }

        return (new ArrayList[]{newNodes,newLinks});
    }

    private String adaptNodeName(NodeProperties node) {
        String originalName = node.getName();
        String newName      = originalName;
        int    index        = 1;
        boolean found       = false;

        // Nodes from this batch that were added earlier are already in the network and count as
        // taken.
        while(!found) {
            if(!existNode(newName)) {
                found = true;
            } else {
                // The postfix increment makes the first suffix _1; with A and A_1 taken, node A
                // becomes A_2.
                newName = originalName + "_" + index++;
            }
        }
        return newName;
    }

    private void adaptLinks(ArrayList<LinkProperties> links, String nodeName, String newNodeName,
            Set<NodeProperties> renamedEnds) {
        for(LinkProperties link : links) {
            NodeProperties sourceProperties      = link.getSourceNodeProperties();
            NodeProperties destinationProperties = link.getDestinationNodeProperties();

            // renamedEnds.add returns false for an end already renamed. For example, if A is
            // renamed A_1 and its link end becomes A_1, a later batch node named A_1 is renamed
            // A_1_1, but that link end is left alone.
            if(sourceProperties.getName().equals(nodeName) && renamedEnds.add(sourceProperties)) {
                sourceProperties.setName(newNodeName);
            }
            if(destinationProperties.getName().equals(nodeName) && renamedEnds.add(destinationProperties)) {
                destinationProperties.setName(newNodeName);
            }
        }
    }

    @Override
    public String toString() {
	    // Lists probNet, variableType and stringResource; the listeners and nodeTypes are left
	    // out.
	    StringBuffer buf = new StringBuffer();
	    buf.append("[Network.class:\n");
	    buf.append("probNet="+probNet.toString()+"\n");
		buf.append("variableType="+variableType.toString()+"\n");
		buf.append("stringResource="+stringResource+"\n");
		buf.append("]");
		return buf.toString();
	}	

	
}
