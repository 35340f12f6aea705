package carmen.gui.networks;

import carmen.networks.VariableType;

/**
 * The properties of a network that the network dialog shows and edits, detached from the network:
 * Network.getProperties fills one and Network.setProperties applies one.
 */
public class NetworkProperties {
	/**
	 * The defaults describe a new discrete Bayesian network at version 1.0 with the first default
	 * states; the strings start empty, not null.
	 */
	private String name = "";
	/**
	 * This decides which node types the network accepts, through NetworkType.getNodeTypes.
	 */
	private NetworkType networkType = NetworkType.BAYESIAN_NET;
	private VariableType variableType = VariableType.DISCRETE;
	private String title = "";
	private String author = "";
	private String comment = "";
	/**
	 * Free text; nothing here parses or checks it.
	 */
	private String lastUpdate = "";
	private String updatedBy = "";
	/**
	 * Boxed, so setVersion(null) is accepted and getVersion then returns null; unboxing that
	 * throws NullPointerException.
	 */
	private Double version = 1.0;
	/**
	 * Not range-checked here; whoever sets it must keep it a valid index into DefaultStates.
	 */
	private int defaultStatesIndex = 0;

	/** @return the name of the network */
	public String getName() {
		return name;
	}

	/** @param name the name of the network */
	public void setName(String name) {
		this.name = name;
	}

	/** @return the kind of network */
	public NetworkType getNetworkType() {
		return networkType;
	}

	/** @param networkType the kind of network */
	public void setNetworkType(NetworkType networkType) {
		this.networkType = networkType;
	}

	/** @return the kind of variables of the network */
	public VariableType getVariableType() {
		return variableType;
	}

	/** @param variableType the kind of variables of the network */
	public void setVariableType(VariableType variableType) {
		this.variableType = variableType;
	}

	/** @return the title */
	public String getTitle() {
		return title;
	}

	/** @param title the title */
	public void setTitle(String title) {
		this.title = title;
	}

	/** @return the author */
	public String getAuthor() {
		return author;
	}

	/** @param author the author */
	public void setAuthor(String author) {
		this.author = author;
	}

	/** @return the comment */
	public String getComment() {
		return comment;
	}

	/** @param comment the comment */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/** @return when the network was last changed */
	public String getLastUpdate() {
		return lastUpdate;
	}

	/** @param lastUpdate when the network was last changed */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/** @return who changed the network last */
	public String getUpdatedBy() {
		return updatedBy;
	}

	/** @param updatedBy who changed the network last */
	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	/** @return the version number */
	public Double getVersion() {
		return version;
	}

	/** @param version the version number */
	public void setVersion(Double version) {
		this.version = version;
	}

	/** @return the index, in DefaultStates, of the states new nodes get */
	public int getDefaultStatesIndex() {
		return defaultStatesIndex;
	}

	/** @param defaultStatesIndex the index, in DefaultStates, of the states new nodes get */
	public void setDefaultStatesIndex(int defaultStatesIndex) {
		this.defaultStatesIndex = defaultStatesIndex;
	}
}
