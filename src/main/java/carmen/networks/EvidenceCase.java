package carmen.networks;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A set of findings, at most one per variable.
 */
public class EvidenceCase {

	/**
	 * A LinkedHashMap lists findings in the order their variables were first added; replacing a
	 * finding keeps its variable's place.
	 */
	private LinkedHashMap<Variable, Finding> findings = new LinkedHashMap<Variable, Finding>();

	/**
	 * Adds a finding; it replaces an earlier one on the same variable.
	 */
	public void addEvidence(Finding finding) {
		findings.put(finding.getVariable(), finding);
	}

	/** @return the finding on the variable, or null */
	public Finding getFinding(Variable variable) {
		return findings.get(variable);
	}

	/** @return the observed variables */
	public ArrayList<Variable> getVariables() {
		return new ArrayList<Variable>(findings.keySet());
	}

	/** @return the findings */
	public ArrayList<Finding> getFindings() {
		return new ArrayList<Finding>(findings.values());
	}

	/** @return whether there is no finding */
	public boolean isEmpty() {
		return findings.isEmpty();
	}
}
