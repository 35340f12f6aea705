package carmen.io.configuration;

import java.io.File;
import java.util.HashMap;

/**
 * The "kernel" component: the paths Carmen works with, written with backslashes (Util.getOSPath
 * turns them into the running system's path form), and whether it runs on Unix.
 */
public class KernelConfiguration implements Configuration {

	private HashMap<String, Object> properties = new HashMap<String, Object>();

	/** Creates the component with its defaults. */
	public KernelConfiguration() {
		generateDefaultConfiguration();
	}

	public Object getProperty(String propertyName) {
		return properties.get(propertyName);
	}

	public void setProperty(String propertyName, Object value) {
		properties.put(propertyName, value);
	}

	public String getComponentName() {
		return "kernel";
	}

	/**
	 * localizeDirectory: the message bundles; unix: whether the file separator is '/';
	 * initialPath: the working directory; netsTestDirectory: the test networks folder of the
	 * build folder "target", below initialPath; netsDirectory: the folder of the networks and
	 * evidence files Util loads by name, the same folder.
	 */
	public void generateDefaultConfiguration() {
		setProperty("localizeDirectory", "carmen\\io\\localize\\");
		// True where the file separator is '/'.
		setProperty("unix", Boolean.valueOf(File.separatorChar == '/'));
		// Separators become backslashes and one is added at the end so names can be appended:
		// "/work/carmen" becomes "\work\carmen\".
		String initialPath = System.getProperty("user.dir").replace(File.separatorChar, '\\') + "\\";
		setProperty("initialPath", initialPath);
		String testDirectory = "target\\test-classes\\nets\\";
		setProperty("netsTestDirectory", testDirectory);
		// The networks folder is the test folder below the working directory.
		setProperty("netsDirectory", initialPath + testDirectory);
	}
}
