package carmen.learning.GUI.io;

import carmen.gui.localize.StringResource;
import carmen.gui.localize.StringResourceLoader;

import java.io.File;

/**
 * This class is used for display the dialog only for the elv extension
 */
public class FileFilterElv extends FileFilterBasic {
    /** The string resource with the messages and labels translated to the current language */
    private StringResource stringResource;

    /** The allowed extension */
    private String filterExtension;

    /**
     * The constructor of the class.
     */
    public FileFilterElv() {
        super();
        // Kept without the dot and in lower case, because getExtension lower-cases before
        // comparing.
        this.filterExtension = "elv";
        this.stringResource = StringResourceLoader.getUniqueInstance().getBundleDialogs();
    }

    /**
     * This method check if the file possess the allowed extensions to be displayed in the Dialog
     *
     * @param file The file to check
     * @return true if the file is allowed, false otherwise
     */
    public boolean accept(File file) {
        // Directories always pass so the user can move through folders. Other files pass only on
        // an "elv" extension, in any case, e.g. "net.ELV".
        if (!super.accept(file)) {
            String fileExtension = getExtension(file);
            return (fileExtension.equals(filterExtension) ? true : false);
        } else {
            return true;
        }
    }

    /**
     * This method returns the description of the Filter.
     *
     * @return description The description of the filter
     */
    public String getDescription() {
        // Every filter uses the same resource key. Only the appended pattern, here "(*.elv)",
        // tells them apart in the dialog.
        return stringResource.getString("CarmenFileExtension.Description") + " (*." + filterExtension + ")";
    }

    /**
     * Returns the filterExtension field value.
     *
     * @return filterExtension The filter extension
     */
    @Override
    protected String getFilterExtension() {
        return filterExtension;
    }

}
