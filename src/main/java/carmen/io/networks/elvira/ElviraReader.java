/*
 * Loads a probabilistic network from an Elvira-format file by running the ANTLR lexer and parser
 * over the file stream and taking the network the parser stores under the key "ProbNet". One
 * shared reader is handed out by getUniqueInstance. Failures go to ExceptionsHandler and the load
 * returns null instead of throwing. Package-level helpers convert Elvira potentials to this
 * library's layout by reversing the variable order and, for tables, the value array.
 */
package carmen.io.networks.elvira;

import antlr.ANTLRException;

import carmen.exceptions.ExceptionsHandler;
import carmen.exceptions.NotEnoughMemoryException;
import carmen.io.networks.Reader;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.canonical.ICIModel;
import carmen.networks.canonical.ICIPotential;
import carmen.networks.canonical.MaxPotential;
import carmen.networks.canonical.MinPotential;
import carmen.operations.DiscretePotentialOperations;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ***************************************************************************
 * <p>
 * Title: ElviraReader <br>
 * Description: Carga en memoria la red bayesiana definida en el fichero *.elv
 * <br>
 * </p>
 */

public class ElviraReader implements Reader {

	/**
	 * Unica instancia del loader.
	 */
	protected static Reader reader = null;

	/**
	 * Constructor por defecto, privado.
	 */
	private ElviraReader() {
	}

	/**
	 * Devuelve la referencia a la unica instancia del reader.
	 */
	public static Reader getUniqueInstance() {
		// Created on the first call; every later call returns the same object.
		if (reader == null) {
			reader = new ElviraReader();
		}
		return reader;
	}

	@Override
	public ProbNet loadProbNet(String netName) {
		ProbNet probNet = null;
		// try-with-resources closes the stream whether parsing succeeds or fails;
		// FileNotFoundException is caught first so it gets its own message before the general
		// Exception branch.
		try (FileInputStream inputFile = new FileInputStream(netName)) {
			probNet = loadElviraProbNet(inputFile);
		} catch (FileNotFoundException exception) {
			ExceptionsHandler.handleException(exception, 
					"The file: " + netName + " does not exists", true);
		} catch (Exception exception) {
			ExceptionsHandler.handleException(exception, null, true);
		}
		return probNet;
	}

	/**
	 * Carga la red bayesiana especificada por el fichero.
	 */
	private ProbNet loadElviraProbNet(FileInputStream inputFile) {
		ProbNet probNet = null;
		try {
			ElviraLexer elviraLexer = new ElviraLexer(inputFile);
			ElviraParser elviraParser = new ElviraParser(elviraLexer);
			HashMap<String, Object> properties = elviraParser.probnet();
			// A null property map from the parser gives a null network rather than a failed
			// lookup.
			if (properties == null) {
				return null;
			}
			probNet = (ProbNet) properties.get("ProbNet");
		} catch (ANTLRException exception) {
			ExceptionsHandler.handleException(exception, null, true);
		}
		return probNet;
	}

	static TablePotential elvira2CarmenPotential(TablePotential elviraPotential)
			throws NotEnoughMemoryException {
		ArrayList<Variable> elviraVariables = elviraPotential.getVariables();
		ArrayList<Variable> auxVariables = elvira2CarmenVariables(elviraVariables);
		
		double[] table = elviraPotential.table;
		int sizePotential = table.length;
		int halfPotential = sizePotential / 2;
		
		//switch casillas pot
		for (int i = 0; i < halfPotential; i++) {
			double aux = table[i];
			
			table[i] = table[sizePotential-i-1];
			table[sizePotential-i-1] = aux;

		}

		// The reversed values are then reordered to the reversed variable list produced above.
		return DiscretePotentialOperations.reorder(elviraPotential, auxVariables);
	}

	static ICIPotential elvira2ICICarmenPotential(ICIPotential elviraPotential)
			throws NotEnoughMemoryException {
		ArrayList<Variable> elviraVariables = elviraPotential.getVariables();
		ArrayList<Variable> auxVariables = new ArrayList<Variable>();
		int numVariables = elviraVariables.size();
		for (int i = numVariables - 1; i >= 0; i--) {
			auxVariables.add(elviraVariables.get(i));
		}

		ICIModel model = elviraPotential.getModel();
		ICIPotential carmenPotential = null;

		// OR, CAUSAL_MAX and GENERAL_MAX give a MaxPotential; any other model, including null,
		// gives a MinPotential.
		if (model == ICIModel.OR || model == ICIModel.CAUSAL_MAX
				|| model == ICIModel.GENERAL_MAX) {
			carmenPotential = new MaxPotential (model, auxVariables);
		} else {
			carmenPotential = new MinPotential (model, auxVariables);
		}
		// Plain assignment shares one properties object, so a change made through either potential
		// is seen by both.
		carmenPotential.otherProperties = elviraPotential.otherProperties;
		return carmenPotential;
	}

	static ArrayList<Variable> elvira2CarmenVariables(
			ArrayList<Variable> elviraVariables) {
		int numVariables = elviraVariables.size();
		ArrayList<Variable> auxVariables = new ArrayList<Variable>();
		// Builds a new list in reverse order and leaves the input untouched; an empty input gives
		// an empty list.
		for (int i = numVariables - 1; i >= 0; i--) {
			auxVariables.add(elviraVariables.get(i));
		}
		return auxVariables;
	}

}
