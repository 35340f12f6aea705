package carmen.gui.io;

import carmen.gui.localize.StringResourceLoader;
import carmen.io.networks.Reader;
import carmen.io.networks.Writer;
import carmen.io.networks.elvira.ElviraReader;
import carmen.io.networks.elvira.ElviraWriter;
import carmen.io.networks.hugin.HuginWriter;
import carmen.io.networks.xml.XMLReader;
import carmen.io.networks.xml.XMLWriter;
import carmen.networks.ProbNet;

/**
 * Opens and saves network files for the GUI, choosing the format by the file's extension: Elvira
 * (.elv) and XML (.xml) to open; Elvira, XML and Hugin (.net) to save.
 */
public class NetsIO {

	/**
	 * Only static methods; no instances are made.
	 */
	private NetsIO() {
	}

	/**
	 * Opens a network file.
	 * @param fileName the path of the file
	 * @return the network
	 * @throws Exception when the extension is not one of those that can be opened, or the file
	 * could not be read
	 */
	public static ProbNet openNetworkFile(String fileName) throws Exception {
		String extension = getExtension(fileName);
		Reader reader;
		// The extension is lower-cased, so "A.ELV" opens as Elvira.
		if (extension.equals("elv")) {
			reader = ElviraReader.getUniqueInstance();
		} else if (extension.equals("xml")) {
			reader = XMLReader.getUniqueInstance();
		} else {
			// Hugin (.net) files can be saved but not opened, so they land here.
			throw unknownExtension(fileName);
		}
		ProbNet probNet = reader.loadProbNet(fileName);
		// A reader that returns null instead of throwing still yields an exception that names the
		// file.
		if (probNet == null) {
			throw new Exception(StringResourceLoader.getUniqueInstance().getBundleMessages()
					.getString("NetworkNotOpened.Text.Label", fileName));
		}
		return probNet;
	}

	/**
	 * Saves a network in a file.
	 * @param probNet the network
	 * @param fileName the path of the file
	 * @throws Exception when the extension is not one of those that can be saved
	 */
	public static void saveNetworkFile(ProbNet probNet, String fileName) throws Exception {
		String extension = getExtension(fileName);
		Writer writer;
		if (extension.equals("elv")) {
			writer = ElviraWriter.getUniqueInstance();
		} else if (extension.equals("xml")) {
			writer = XMLWriter.getUniqueInstance();
		} else if (extension.equals("net")) {
			writer = HuginWriter.getUniqueInstance();
		} else {
			throw unknownExtension(fileName);
		}
		writer.writeProbNet(fileName, probNet);
	}

	/** @return the extension of the file name, in lower case; "" when it has none */
	private static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// Taken after the last dot anywhere in the path: "dir.v2/net" gives "v2/net", which no
		// format matches; a trailing dot gives "".
		return (dot < 0) ? "" : fileName.substring(dot + 1).toLowerCase();
	}

	private static Exception unknownExtension(String fileName) {
		return new Exception(StringResourceLoader.getUniqueInstance().getBundleMessages()
				.getString("UnknownFileExtension.Text.Label", fileName));
	}
}
