/*
 * Turns observed findings into one-variable table potentials and writes them into a map of
 * per-variable results keyed by variable name, so that observed variables of interest report their
 * known state. The map passed in is changed in place and is also returned.
 */
package carmen.inference;

import carmen.exceptions.ExceptionsHandler;
import carmen.exceptions.NotEnoughMemoryException;
import carmen.networks.EvidenceCase;
import carmen.networks.Finding;
import carmen.networks.Potential;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class EvidencePotentials {	
	
	public static HashMap<String, Potential> addEvidencePotentials(HashMap<String, Potential> individualProbabilities, ArrayList<Variable> variablesOfInterest, EvidenceCase evidence){

		// With a null or empty evidence case, the map comes back untouched.
		if ((evidence == null) || (evidence.isEmpty())){
			return individualProbabilities;
		}
		
		HashSet<Variable> evidenceVariables = new HashSet<Variable>(evidence.getVariables());
		TablePotential potential;
		
		for (Variable variable:variablesOfInterest){
			if (evidenceVariables.contains(variable)) {
				ArrayList<Variable> potentialVariables = new ArrayList<Variable>(1);
				potentialVariables.add(variable);
				potential = null;
				
				try {
					potential = new TablePotential(potentialVariables);
				} catch (NotEnoughMemoryException e) {
					ExceptionsHandler.handleException(e, null, true);
				}
				
				Finding finding = evidence.getFinding(variable);
				int state = finding.getState();
				// Marks the observed state with 1.0: for a variable observed in state 1, this
				// writes table[1].
				potential.table[state] = 1.0;
							
				// Replaces any earlier entry under the same name; variables of interest without a
				// finding keep whatever entry they had.
				individualProbabilities.put(variable.getName(),potential);
			}
		}

		return individualProbabilities;
	}

}
