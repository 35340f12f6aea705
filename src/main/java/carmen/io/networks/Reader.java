package carmen.io.networks;

import carmen.networks.ProbNet;

/**
 * Reads a network from a file.
 */
public interface Reader {

	/**
	 * @param netName the path of the file
	 * @return the network, or null when it could not be read
	 */
	public ProbNet loadProbNet(String netName);
}
