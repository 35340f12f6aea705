/*
 * Contract for inference engines: given an evidence case, they return a map of potentials keyed by
 * string, or one potential over a list of variables.
 */
package carmen.inference;

import carmen.networks.EvidenceCase;
import carmen.networks.Potential;
import carmen.networks.Variable;

import java.util.ArrayList;
import java.util.HashMap;

public interface EvidencePropagation {

	public HashMap<String, Potential> individualProbabilities (EvidenceCase evidenceCase) throws Exception;
	
	public HashMap<String, Potential> individualProbabilities (ArrayList<Variable> variablesOfInterest, EvidenceCase evidenceCase) throws Exception;

	/**
	 * Returns a single Potential for the whole list, unlike the two map-returning methods.
	 */
	public Potential joinProbability (ArrayList<Variable> variablesOfInterest, EvidenceCase evidenceCase) throws Exception;

}
