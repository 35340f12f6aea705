package carmen.io.networks;

import carmen.networks.ProbNet;

/**
 * Writes a network to a file.
 */
public interface Writer {

	/**
	 * @param netName the path of the file
	 * @param probNet the network
	 */
	public void writeProbNet(String netName, ProbNet probNet);
}
