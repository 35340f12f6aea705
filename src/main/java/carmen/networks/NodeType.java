/*
 * Defines three node kinds, each with a fixed integer code; the static type() returns a given
 * constant's code.
 */
package carmen.networks;

import java.io.Serializable;

public enum NodeType implements Serializable {

	CHANCE(0), DECISION(1), UTILITY(2);

	private final int type;

	// Constructor
	NodeType(int nodeType) {
		type = nodeType;
	}

	// Public Methods
	public int type() {
		return type;
	}

	public static int type(NodeType nodeType) {
		return nodeType.type();
	}
}
