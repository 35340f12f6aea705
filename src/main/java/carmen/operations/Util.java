package carmen.operations;

import antlr.ANTLRException;

import carmen.exceptions.ExceptionsHandler;
import carmen.io.configuration.CarmenConfiguration;
import carmen.io.configuration.Configuration;
import carmen.io.networks.LogFile;
import carmen.io.networks.elvira.ElviraEvidenceLexer;
import carmen.io.networks.elvira.ElviraEvidenceParser;
import carmen.io.networks.elvira.ElviraLexer;
import carmen.io.networks.elvira.ElviraParser;
import carmen.networks.EvidenceCase;
import carmen.networks.ProbNet;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Stack;

/**
 * This class contains several static utility methods used in different parts of
 * the application
 */
public class Util {

    /**
     * Configuration for Carmen.
     */
    public static Configuration carmenConfiguration = null;

    /**
     * Checks if an object belongs to a class, where the class is provided as a
     * string that contains the full name of the class
     *
     * @param className the full name of the class
     * @param object    the object to check
     * @return <code>true</code> if the object is an instance of the class and
     * <code>false</code> otherwise
     */
    public static boolean instanceOf(String className, Object object) {
        try {
            return Class.forName(className).isInstance(object);
        } catch (Exception e) {
            // A class name that cannot be resolved is reported and treated as "not an instance"
            // rather than propagated.
            ExceptionsHandler.handleException(e, null, false);
            return false;
        }
    }

    /**
     * Checks the condition and prints the message to the standard error
     * stream if it is false
     *
     * @param condition the condition to check
     * @param message   the message to print in case the condition is false
     */
    public static void argumentCondition(boolean condition,
                                         String message) {
        // This only prints; execution continues after a failed condition.
        if (!condition) {
            System.err.println(message);
        }
    }

    /**
     * Given a long integer, returns a {@link String} representing the number,
     * where commas separate the digits in groups of three, from less
     * significant to most significant
     *
     * @param number the number to be printed
     * @return the number to be printed with the comma as the thousands
     * separator
     */
    public static String printInteger(long number) {
        long remainder;
        String numberString = new String();
        Stack<String> stack = new Stack<String>();
        // The do-while pushes at least one group, so zero prints as "0".
        do {
            // For negative input the remainders are negative; digits are grouped only for
            // non-negative numbers.
            remainder = number % 1000L;
            number = number / 1000L;
            String stackElement = new String();
            if (number > 0L) {
                // Inner groups are zero-padded to three digits, e.g. 1002003 pushes ",003", ",002"
                // and "1", popped as "1,002,003".
                if (remainder < 100L) {
                    stackElement = "0";
                    if (remainder < 10L) {
                        stackElement += "0";
                    }
                }
                stackElement = "," + stackElement + remainder;
            } else {
                // Only the most significant group reaches this branch, so it is never zero-padded
                // and carries no leading comma.
                stackElement = remainder + "";
            }
            stack.push(stackElement);
        } while (number > 0L);

        // Groups are produced from least to most significant, so the stack reverses them into
        // reading order.
        while (!stack.isEmpty()) {
            numberString += stack.pop();
        }
        return numberString;
    }

    /**
     * Builds the {@link String} representation of an array of integer numbers.
     *
     * @param arrayInts the array of integer numbers
     * @return the {@link String} representation of an array of integer numbers
     */
    public static String printArrayOfIntegers(int[] arrayInts) {
        // Index 0 is read before the loop, so an empty array throws instead of printing "[]".
        String arrayStr = new String("[" + arrayInts[0]);
        for (int i = 1; i < arrayInts.length; i++) {
            arrayStr += ", " + arrayInts[i];
        }
        arrayStr += "]";
        return arrayStr;
    }

    /**
     * Prints a message in the screen, reads the characters typed in the
     * keyboard (until <Intro> key is pressed) and returns the {@link String}
     * with the read characters
     *
     * @param msg message to print in the screen
     * @return the {@link String} with the read characters
     */
    public static String readStringFromKeyboard(String msg) {
        String cadena = null;
        InputStreamReader isr = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(isr);
        System.out.print(msg);
        try {
            // Returns null on end of input or on a read error.
            cadena = br.readLine();
        } catch (Exception e) {
            ExceptionsHandler.handleException(e, null, false);
        }
        return cadena;
    }

    /**
     * Given a Windows-style path, produces a corresponding Unix-style path
     *
     * @param windowsString the Windows-style path to convert
     * @return the corresponding Unix-style path
     */
    public static String windows2unixPath(String windowsString) {
        int longStr = windowsString.length();
        String unixString = new String();
        char barraChar = '\\';
        // Only backslashes are replaced; every other character, including drive letters, is kept
        // as is.
        for (int i = 0; i < longStr; i++) {
            char c = windowsString.charAt(i);
            // Reemplaza el car'acter '\' por el '/'
            if (c == barraChar) {
                unixString += "/";
            } else {
                unixString += c;
            }
        }
        return unixString;
    }

    /**
     * Given a Windows-style path in the parameter and if CARMEN is running
     * under Unix (both Linux and Mac OS X), converts it to a Unix-style path.
     * Otherwise, it returns the input parameter
     *
     * @param path the Windows-style path
     * @return the corresponding Unix-style path if CARMEN is running under UNIX
     * and the input parameter otherwise
     */
    public static String getOSPath(String path) {
        // The cast assumes the "unix" property holds a Boolean; a missing property makes the
        // unboxing throw.
        if ((Boolean) getKernelProperty("unix")) {
            return windows2unixPath(path);
        }
        return path;
    }

    /**
     * Loads an {@link EvidenceCase} from an Evidence file.
     *
     * @param name         the name of the file
     * @param logFile      the {@link LogFile}
     * @param probNet      the {@link ProbNet}
     * @param logThreshold the verbosity of messages that will be printed in the {@link LogFile}
     * @return the {@link EvidenceCase}
     */
    public static EvidenceCase loadEvidence(String name,
                                            LogFile logFile,
                                            ProbNet probNet,
                                            int logThreshold) {
        // The path is always built with backslashes and converted afterwards, so one form works on
        // both systems.
        String fullEvidenceName = getOSPath(getKernelProperty("netsDirectory") + "\\"
                + name + ".evi");
        try (FileInputStream inputFile = new FileInputStream(fullEvidenceName)) {
            ElviraEvidenceLexer elviraEvidenceLexer = new ElviraEvidenceLexer(
                    inputFile);
            ElviraEvidenceParser elviraEvidenceParser = new ElviraEvidenceParser(
                    elviraEvidenceLexer);
            elviraEvidenceParser.setLogFile(logFile); 
            // The variables must be set before parsing so the evidence refers to the network's
            // chance and decision variables.
            elviraEvidenceParser.setVariables(probNet.getChanceAndDecisionVariables());

            return elviraEvidenceParser.evidenceCase();

        } catch (ANTLRException e) {
            // On a parse error execution falls through to the final return, so the caller gets
            // null as well.
            ExceptionsHandler.handleException(e, null, true);

        } catch (java.io.FileNotFoundException e) {
            // A missing evidence file is reported non-fatally, unlike parse errors, and yields
            // null.
            ExceptionsHandler.handleException(e, null, false);
            return null;

        } catch (Exception e) {
            ExceptionsHandler.handleException(e, null, true);
        }
        return null;
    }

    /**
     * Loads a {@link ProbNet} in an Elv file.
     *
     * @param name         the name of the file
     * @param logFile      the {@link LogFile}
     * @param logThreshold the verbosity of messages that will be printed in the {@link LogFile}
     * @return the {@link ProbNet}
     */
    public static ProbNet loadProbNet2(String name, LogFile logFile, int logThreshold) {
        // Networks are looked up under "initialPath", while evidence files use "netsDirectory".
        String fullNetName = getOSPath(getKernelProperty("initialPath") + "\\"
                + name + ".elv");
        try (FileInputStream inputFile = new FileInputStream(fullNetName)) {
            ElviraLexer elviraLexer = new ElviraLexer(inputFile);
            ElviraParser elviraParser = new ElviraParser(elviraLexer);
            elviraParser.setLogFile(logFile);
            // The parser returns several items keyed by name; only the "ProbNet" entry is used
            // here.
            HashMap<String, Object> infoNet =  elviraParser.probnet();
         	return (ProbNet) infoNet.get("ProbNet");

        } catch (ANTLRException e) {
            ExceptionsHandler.handleException(e, null, true);
        }catch (java.io.FileNotFoundException e) {
            // Every failure path reports and then returns null, so callers must check for null.
            ExceptionsHandler.handleException(e, 
            		"The file: "+fullNetName +" does not exists", true);
        } catch (Exception e) {
            ExceptionsHandler.handleException(e,null, true);
        }
        return null;
    }

    /**
     * Returns a property of the carmenConfiguration.
     *
     * @param propertyName the property name
     * @return the property value
     */
    public static Object getKernelProperty(String propertyName) {
        // The kernel configuration is fetched lazily on first use and cached in the public static
        // field; assigning that field beforehand overrides the lookup.
        if (carmenConfiguration == null) {
            carmenConfiguration = CarmenConfiguration.getUniqueInstance()
                    .getComponentConfiguration("kernel");
        }
        return carmenConfiguration.getProperty(propertyName);
    }

}
