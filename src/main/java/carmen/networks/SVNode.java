package carmen.networks;

public class SVNode extends ProbNode {

	private SVNodeType svNodeType;
	
	
	// Constructor
	public SVNode(ProbNet probNet, Variable svVariable, SVNodeType svNodeType) {
		// Every SVNode is a utility node, whatever its svNodeType.
		super(probNet, svVariable, NodeType.UTILITY);
		this.svNodeType = svNodeType;
	}



	/**
	 * @return the svNodeType
	 */
	public SVNodeType getSVNodeType() {
		return svNodeType;
	}



	/**
	 * @param svNodeType the svNodeType to set
	 */
	public void setSVNodeType(SVNodeType svNodeType) {
		this.svNodeType = svNodeType;
	}

}
