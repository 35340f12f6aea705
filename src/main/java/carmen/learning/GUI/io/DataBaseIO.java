package carmen.learning.GUI.io;

import carmen.learning.io.ArffDataBaseIO;
import carmen.learning.io.ElviraDataBaseIO;
import carmen.learning.io.ExcelDataBaseIO;
import carmen.networks.ProbNet;

/**
 * This class contains the methods for opening and converting database files.
 */
public class DataBaseIO {
    /**
     * Type codes returned by getFileType. Any other extension gives -1, which no case below
     * matches.
     */
    public static final int XLS = 1;
    public static final int DBC = 2;
    public static final int ARFF = 3;
    /**
     * Shared static state. Every open or conversion overwrites probNet and cases, and the getters
     * return whatever the last call left.
     */
    static ProbNet probNet = null;
    static int[][] cases = null;

    /**
     * This method completes the open action, reading the data base from the file specified as parameter.
     *
     * @param casesFile The database file
     * @return The probNet with the new network, or null if the extension is not known
     * @throws Exception when the file cannot be read or is not a valid database file
     */
    public static ProbNet openDataBaseFile(String casesFile) throws Exception {
        try {
            // An unrecognised extension falls to the default, which clears probNet and cases, so
            // null is returned.
            switch (getFileType(casesFile)) {
                case DataBaseIO.XLS:
                    cases = ExcelDataBaseIO.openDBFile(casesFile);
                    probNet = ExcelDataBaseIO.getProbNet();
                    break;
                case DataBaseIO.DBC:
                    cases = ElviraDataBaseIO.openDBFile(casesFile);
                    probNet = ElviraDataBaseIO.getProbNet();
                    break;
                case DataBaseIO.ARFF:
                    cases = ArffDataBaseIO.openDBFile(casesFile);
                    probNet = ArffDataBaseIO.getProbNet();
                    break;
                default:
                    probNet = null;
                    cases = null;
            }
        } catch (Exception e) {
            // The caller is told why the file could not be opened.
            throw e;
        }
        return probNet;
    }

    /**
     * This method completes the save database action, writing the data base in the file specified as parameter.
     *
     * @param sourceFileName The name of the source data base file
     * @param destinationFileName The name of the destination data base file
     * @throws Exception
     */
    public static void saveDataBaseFile(String sourceFileName, String destinationFileName)
            throws Exception {
        int sourceFileType = getFileType(sourceFileName);
        int destinationFileType = getFileType(destinationFileName);
        // Work is done only for a pair of different known types. The same type on both sides, or
        // an unknown one, writes nothing.
        if (sourceFileType != -1 && destinationFileType != -1) {
            switch (sourceFileType) {
            case DataBaseIO.XLS:
                if (destinationFileType == DataBaseIO.DBC) {
                    // Reading the source also replaces the shared cases field.
                    cases = ExcelDataBaseIO.openDBFile(sourceFileName);
                    ElviraDataBaseIO.writeElviraDbc(destinationFileName, ExcelDataBaseIO.getProbNet(), cases);
                }
                if (destinationFileType == DataBaseIO.ARFF) {
                    cases = ExcelDataBaseIO.openDBFile(sourceFileName);
                    ArffDataBaseIO.writeArffDataBase(destinationFileName, ExcelDataBaseIO.getProbNet(), cases);
                }
                break;
            case DataBaseIO.DBC:
                if (destinationFileType == DataBaseIO.ARFF) {
                    cases = ElviraDataBaseIO.openDBFile(sourceFileName);
                    ArffDataBaseIO.writeArffDataBase(destinationFileName, ElviraDataBaseIO.getProbNet(), cases);
                }
                if (destinationFileType == DataBaseIO.XLS) {
                    cases = ElviraDataBaseIO.openDBFile(sourceFileName);
                    ExcelDataBaseIO.writeExcelDataBase(destinationFileName, ElviraDataBaseIO.getProbNet(), cases);
                }
                break;
            case DataBaseIO.ARFF:
                if (destinationFileType == DataBaseIO.DBC) {
                    cases = ArffDataBaseIO.openDBFile(sourceFileName);
                    ElviraDataBaseIO.writeElviraDbc(destinationFileName, ArffDataBaseIO.getProbNet(), cases);
                }
                if (destinationFileType == DataBaseIO.XLS) {
                    cases = ArffDataBaseIO.openDBFile(sourceFileName);
                    ExcelDataBaseIO.writeExcelDataBase(destinationFileName, ArffDataBaseIO.getProbNet(), cases);
                }
                break;
            }
        }
    }

    /**
     * This method obtains the type of the file specified as parameter from its extension.
     *
     * @param name The name of the file.
     * @return The type of the file, or -1 if the extension is not known.
     */
    public static int getFileType(String name) {
        String extension = "";
        int i = name.lastIndexOf('.');
        int type = -1;
        // A dot in first or last position gives no extension, so ".xls" and "data." both return
        // -1. Matching ignores case, so "Data.XLS" gives XLS.
        if (i > 0 && i < name.length() - 1) {
            extension = name.substring(i + 1).toLowerCase();
        }
        if (extension.equals("xls")) {
            type = XLS;
        } else if (extension.equals("dbc")) {
            type = DBC;
        } else if (extension.equals("arff")) {
            type = ARFF;
        }

        return type;
    }

    /**
     * This method returns the probNet.
     *
     * @return probNet The probabilistic graph of the network
     */
    public static ProbNet getProbNet() {
        return probNet;
    }

    /**
     * This method returns the cases.
     *
     * @return cases The cases loaded
     */
    public static int[][] getCases() {
        return cases;
    }
}
