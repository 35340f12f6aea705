package carmen;

import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * Helper methods shared by the tests.
 */
public class UtilTestMethods {

	/**
	 * @param variables a list of variables
	 * @param name a name
	 * @return the first variable of the list with that name, or null
	 */
	public static Variable getVariableName(ArrayList<Variable> variables, String name) {
		for (Variable variable : variables) {
			// A variable with a null name throws here. A null name argument just never matches.
			if (variable.getName().equals(name)) {
				return variable;
			}
		}
		return null;
	}
}
