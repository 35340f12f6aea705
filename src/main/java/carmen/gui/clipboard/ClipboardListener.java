package carmen.gui.clipboard;

/**
 * This is the interface to be implemented by the classes that want to receive
 * information from the clipboard or whenever the clipboard contents is changed.
 */
public interface ClipboardListener {
	/**
	 * This method is invoked when the clipboard content changes and this
	 * listener is not the last listener that modified it.
	 */
	public void dataStoredClipboard();
	
	/**
	 * This method is invoked when the clipboard content changes but
	 * the data is not valid. In this case, any data paste will not
	 * work.
	 */
	public void invalidDataClipboard();
}
