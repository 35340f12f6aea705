package carmen.learning.GUI.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This is an abstract class with the basic methods for the filter extensions classes.
 */
abstract class FileFilterBasic extends FileFilter {

    public FileFilterBasic() {}

    /**
     * This method gets the extension of a file.
     *
     * @param f The file
     * @return The extension of the file
     */
    protected String getExtension(File f) {
        String ext = "";
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * This method checks if the file is a directory or not.
     * @param f The file  to check
     * @return True if is a directory, false otherwise
     */
    public boolean accept(File f) {
        // Subclasses call this first so that directories are always shown.
        return f.isDirectory();
    }

    /**
     * This method adds the filter extension to de file name.
     *
     * @param fileName The file name without an extension
     * @return fileNameWithExtension The file name with the extension
     */
    public String addExtension(String fileName) {
        String fileNameWithExtension;
        String fileExtension = getExtension(new File(fileName));
        String filterExtension = getFilterExtension();
        if (fileExtension != null) {
            // A name already ending in the filter extension is kept. Otherwise the extension is
            // appended even if another is present, so "net.xls" with the dbc filter becomes
            // "net.xls.dbc".
            if (fileExtension.equals(filterExtension)) {
                fileNameWithExtension = fileName;
            } else {
                fileNameWithExtension = fileName + "." + filterExtension;
            }
        } else {
            fileNameWithExtension = fileName + "." + filterExtension;
        }
        return fileNameWithExtension;
    }

    protected abstract String getFilterExtension();
}
