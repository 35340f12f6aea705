package carmen.networks;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Potential {

    // Attributes
    protected ArrayList<Variable> variables;
    protected int numVariables;
    protected boolean isUtility;
    protected Variable utilityVariable;
    public HashMap<String, Object> otherProperties;

    // Constructor
    /**
     * @param variables The list of variables involved in the potential. If the
     *                  list is null the system assumes that an empty potential
     *                  has been created, with no variables.
     */
    public Potential(ArrayList<Variable> variables) {
        // The caller's list is copied, so later changes to it do not reach this potential;
        // numVariables is fixed here.
        if (variables != null) {
            this.variables = new ArrayList<Variable>(variables);
            numVariables = variables.size();
        } else {
            this.variables = new ArrayList<Variable>();
            numVariables = 0;
        }
        isUtility = false;
        utilityVariable = null;
        otherProperties = new HashMap<String, Object>();
    }

    // Methods
    /**
     * @return The value of variables.
     */
    public ArrayList<Variable> getVariables() {
        // Shallow copy: callers may add or reorder without affecting this potential, but the
        // Variable objects are shared.
        return (ArrayList<Variable>) variables.clone();
    }

    /**
     * @return searches for the position-th variable and returns it
     */
    public Variable getVariable(int position) {
        // Throws IndexOutOfBoundsException unless 0 <= position < numVariables.
        return variables.get(position);
    }

    /**
     * @param variable The variable to check.
     * @return True if this potential involves the given variable, false
     * otherwise.
     */
    public boolean contains(Variable variable) {
        return variables.contains(variable);
    }

    public abstract ArrayList<Potential> project(EvidenceCase evidence);

    /**
     * @return True if it is an utility potential (it can end with utility
     * variables), false otherwise.
     */
    public boolean isUtility() {
        return isUtility;
    }

    /**
     * Sets the isUtility to the given value.
     *
     * @param isUtility Whether it is an utility potential (it can end with
     *                  utility variables) or not.
     */
    public void setUtility(boolean isUtility) {
        this.isUtility = isUtility;
    }

    /**
     * @return The value of numVariables.
     */
    public int getNumVariables() {
        return numVariables;
    }

    /**
     * @return the utility variable
     */
    public Variable getUtilityVariable() {
        return utilityVariable;
    }

    /**
     * @param utilityVariable the utilityVariable to set
     */
    public void setUtilityVariable(Variable utilityVariable) {
        // A non-null variable also marks the potential as utility; null clears the variable but
        // leaves isUtility as it was.
        this.utilityVariable = utilityVariable;
        if (utilityVariable != null) {
            this.isUtility = true;
        }
    }

    /**
     * @return A String representation for the potential.
     */
    @Override
    public String toString() {

        String potentialString;

        potentialString = new String(numVariables + " Variables: ");
        if (numVariables > 0) {
            potentialString += variables.get(0).getName();
            // Stops before the last name, which is appended only when there are two or more; e.g.
            // A, B, C gives "3 Variables: A, B, C".
            for (int i = 1; i < numVariables - 1; i++) {
                potentialString += ", " + variables.get(i).getName();
            }
            if (numVariables > 1) {
                potentialString += ", "
                        + variables.get(numVariables - 1).getName();
            }
        }
        // isUtility can be true with no utility variable when set through setUtility.
        if (isUtility) {
            potentialString += " - Utility potential.";
            if (utilityVariable != null) {
                potentialString += " Utility variable: "
                        + utilityVariable.getName();
            } else {
                potentialString += " No utility variable!";
            }
        }

        return potentialString;
    }
}
