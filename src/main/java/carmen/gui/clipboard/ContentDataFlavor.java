package carmen.gui.clipboard;

import java.awt.datatransfer.DataFlavor;

/**
 * Data flavour for communication through clipboard in this application. 
 */
public class ContentDataFlavor extends DataFlavor {
    /**
	 * The serial identification of object for serialization.
	 */
	private static final long serialVersionUID = 9067470278598335488L;

	/**
	 * The flavor's representation class is ClipboardContent and its human-readable name is that
	 * class's fully qualified name.
	 */
	public ContentDataFlavor() {
        super(ClipboardContent.class, ClipboardContent.class.getName());
    }
}
