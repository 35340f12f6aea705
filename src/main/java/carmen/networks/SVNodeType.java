/*
 * Defines two node kinds, ADDITION coded 0 and PRODUCT coded 1; the instance type() returns a
 * constant's integer code.
 */
package carmen.networks;

import java.io.Serializable;

public enum SVNodeType implements Serializable{

	ADDITION(0), PRODUCT(1);

	private final int type;

	// Constructor
	SVNodeType(int svNodeType) {
		type = svNodeType;
	}

	// Public Methods
	public int type() {
		return type;
	}

	public static int type(NodeType nodeType) {
		return nodeType.type();
	}

}
