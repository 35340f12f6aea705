package carmen.io.networks;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The log file, carmen.log in the working directory. Messages less important than the
 * threshold are not written.
 */
public class LogFile {

	private static LogFile uniqueInstance = null;

	/** Messages whose importance is below this are not written. */
	public int importanceThreshold = 0;

	private PrintWriter writer = null;

	private LogFile() {
	}

	/** @return the only instance */
	public static LogFile getUniqueInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new LogFile();
		}
		return uniqueInstance;
	}

	/** Sets the importance threshold. */
	public void setVerbosity(int verbosity) {
		importanceThreshold = verbosity;
	}

	/** Writes the text when its importance reaches the threshold. */
	public void write(int importance, String text) {
		// Equal importance is written; with the default threshold 0, every non-negative importance
		// is.
		if (importance >= importanceThreshold) {
			write(text);
		}
	}

	/** Writes the text in a line of its own. */
	public void write(String text) {
		try {
			if (writer == null) {
				// Opened on the first write, appending, and flushed after each println. If opening
				// fails the text goes to standard error, and the next write tries to open it
				// again.
				writer = new PrintWriter(new FileWriter("carmen.log", true), true);
			}
			writer.println(text);
		} catch (IOException e) {
			System.err.println(text);
		}
	}
}
