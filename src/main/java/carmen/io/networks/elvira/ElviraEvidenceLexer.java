package carmen.io.networks.elvira;

import java.io.InputStream;

/**
 * Splits an Elvira evidence file (.evi) into tokens; the words, strings and symbols are those of
 * the network files, see {@link ElviraLexer}.
 */
public class ElviraEvidenceLexer extends ElviraLexer {

	/**
	 * @param inputStream the evidence file
	 */
	public ElviraEvidenceLexer(InputStream inputStream) {
		// Same tokens as a network file; no rule of its own is added.
		super(inputStream);
	}
}
