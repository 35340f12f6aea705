/*
 * Groups the configuration, localization and network suites, and lets a JUnit 3 text runner run
 * them from main. Also holds the test-network folder path and two helpers that compare lists of
 * variables by name.
 */
package carmen.io;

import carmen.io.configuration.ConfigurationTests;
import carmen.io.localize.LocalizeTests;
import carmen.io.networks.NetworkTests;
import carmen.networks.Variable;
import carmen.operations.Util;

import java.util.ArrayList;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;
import junit.textui.TestRunner;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses( { ConfigurationTests.class, LocalizeTests.class, NetworkTests.class } )
public class IOTests 
{
	// Made by joining two kernel properties, the initial path and then the test-network directory.
	public static String testsPath = (String) Util.getKernelProperty("initialPath") + (String) Util.getKernelProperty("netsTestDirectory");
	
	static
	{
			// Static initializers run in textual order, so this conversion sees the joined value
			// from the field initializer.
			testsPath = Util.getOSPath(testsPath);
	}
	

	public static void main(String[] args) 
	{
		TestRunner.run (suite());
	}
	
	public static Test suite() 
	{
		// Wraps the JUnit 4 suite class as a JUnit 3 Test so TestRunner can run it.
		return new JUnit4TestAdapter(IOTests.class);
	}

	// Checks only that each name in variables1 is found among the entries of variables2.
	public static boolean containsSameVariableNames(ArrayList<Variable> variables1, ArrayList<Variable> variables2)
	{
		// Runs a nested scan in O(n·m) name comparisons, and an empty variables1 yields true.
		int numVariables = variables1.size();
		for (int i=0; i<numVariables; i++)
		{
			String variableName = variables1.get(i).getName();
			boolean variableContained = false;
			for (int j=0; j<variables2.size(); j++)
			{
				String variable2Name = variables2.get(j).getName();
				if (variableName.contentEquals(variable2Name))
				{
					variableContained = true;
					break;
				}
			}
			if (!variableContained)
				return false;
		}
		return true;
	}
	
	// Compares by position over variables1's length only: a longer variables2 still passes, and a
	// shorter one makes get throw IndexOutOfBoundsException.
	public static boolean sameOrderVariableNames(ArrayList<Variable> variables1, ArrayList<Variable> variables2)
	{
		int numVariables = variables1.size();
		for (int i=0; i<numVariables; i++)
		{
			String variableName = variables1.get(i).getName();
			String variable2Name = variables2.get(i).getName();
			if (!variableName.contentEquals(variable2Name))
				return false;
		}
		return true;
	}

}
