package carmen.io.networks.elvira;

import antlr.ANTLRException;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.io.IOTests;
import carmen.io.networks.LogFile;
import carmen.io.networks.Reader;
import carmen.networks.NodeType;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Esta clase contiene los tests para probar la clase ElviraReader.
 */
public class ElviraReaderTest {
	
	// Variables para la construccion de pruebas
	private String[] statesBinaryVariable = new String[] { "present", "absent" };
	/**
	 * Every variable has the two states present and absent, so a table has 2^n entries: 2 for A, 4
	 * for AB and 8 for BAC.
	 */
	private Variable A, B, C;
    private ArrayList<Variable> variablesA, variablesAB, variablesBA, variablesBAC, variablesCAB;
    private TablePotential elviraPotentialA, elviraPotentialAB, elviraPotentialBAC,
    					carmenPotentialA, carmenPotentialBA, carmenPotentialCAB;

    /**
     * Método que se ejecutará una vez antes de iniciar cada test.
     * Se encarga de instanciar las variables necesarias para iniciar la prueba.
     */
	@Before
	public void setUp() throws Exception {	
		A = new Variable("A", statesBinaryVariable);
        B = new Variable("B", statesBinaryVariable);
        C = new Variable("C", statesBinaryVariable);
        
        variablesA = new ArrayList<Variable>();
        variablesA.add(A);
        
        variablesAB = new ArrayList<Variable>();
        variablesAB.add(A);variablesAB.add(B);
        
        variablesBA = new ArrayList<Variable>();
        variablesBA.add(B);variablesBA.add(A);
        
        variablesBAC = new ArrayList<Variable>();
        variablesBAC.add(B);variablesBAC.add(A);variablesBAC.add(C);
        
        variablesCAB = new ArrayList<Variable>();
        variablesCAB.add(C);variablesCAB.add(A);variablesCAB.add(B);
        
        // The TablePotential constructor can throw NotEnoughMemoryException. It is turned into a
        // failure in setUp, so no test runs with a missing potential.
        try {
			elviraPotentialA = new TablePotential(variablesA);
			elviraPotentialA.table[0] = 0.8;
			elviraPotentialA.table[1] = 0.2;
			
			// ABig-Endian
			elviraPotentialAB = new TablePotential(variablesAB);
			elviraPotentialAB.table[0] = 0.1;
			elviraPotentialAB.table[1] = 0.3;
			elviraPotentialAB.table[2] = 0.9;
			elviraPotentialAB.table[3] = 0.7;
			
			// CAB BigEndian
			elviraPotentialBAC = new TablePotential(variablesBAC);
			elviraPotentialBAC.table[0] = 0.02;
			elviraPotentialBAC.table[1] = 0.16;
			elviraPotentialBAC.table[2] = 0.71;
			elviraPotentialBAC.table[3] = 0.85;
			elviraPotentialBAC.table[4] = 0.98;
			elviraPotentialBAC.table[5] = 0.84;
			elviraPotentialBAC.table[6] = 0.29;
			elviraPotentialBAC.table[7] = 0.15;
		} catch (NotEnoughMemoryException e) {
			e.printStackTrace();
			org.junit.Assert.fail("Not enough memory for test");
		}
	}

	/**
	 * Comprueba si los potenciales son correctamente transformados cuando se le cambia su
	 * orden (y se ajusta el array) en Carmen. ElviraReader.elvira2CarmenPotential()
	 */
	@Test
	public void testElvira2CarmenPotential() {
		// Elvira lists the variables of a potential in the reverse order from Carmen, and the
		// states of each variable in reverse as well. Both tables weigh list positions the same
		// way, so the conversion only reorders the variable list and flips every binary state. The
		// test checks with a delta of 0 because the values are moved, never computed.
		try {
			ArrayList<Variable> carmenVariables;
			
			// POTENTIAL(A) (0.8 0.2)
			carmenPotentialA = ElviraReader.elvira2CarmenPotential(elviraPotentialA);
			carmenVariables = carmenPotentialA.getVariables();
			
			assertEquals(1, carmenVariables.size());
			assertTrue(carmenVariables.contains(A));
			// With one variable only the states flip: Elvira (0.8 0.2) becomes 0.2, 0.8.
			assertEquals(0.2, carmenPotentialA.table[0], 0);
			assertEquals(0.8, carmenPotentialA.table[1], 0);

			// POTENTIAL(A|B) (0.1 0.3) (0.9 0.7)
			// 0.1 0.3 0.9 0.7
			carmenPotentialBA = ElviraReader.elvira2CarmenPotential(elviraPotentialAB);
			carmenVariables = carmenPotentialBA.getVariables();
			
			// The list [A,B] becomes [B,A]. Carmen index 1 (binary 01) flips to 10 and reverses to
			// 01, which is Elvira index 1 with value 0.3. Index 0 flips to 11, which is Elvira
			// index 3 with value 0.7.
			assertEquals(2, carmenVariables.size());
			assertEquals(0, carmenVariables.indexOf(B));
			assertEquals(1, carmenVariables.indexOf(A));
			assertEquals(0.7, carmenPotentialBA.table[0], 0);
			assertEquals(0.3, carmenPotentialBA.table[1], 0);
			assertEquals(0.9, carmenPotentialBA.table[2], 0);
			assertEquals(0.1, carmenPotentialBA.table[3], 0);
			
			// POTENTIAL(B|AC) (0.02 0.16) (0.71 0.85) (0.98 0.84) (0.29 0.15)
			carmenPotentialCAB = ElviraReader.elvira2CarmenPotential(elviraPotentialBAC);
			carmenVariables = carmenPotentialCAB.getVariables();
			
			assertEquals(3, carmenVariables.size());
			assertEquals(0, carmenVariables.indexOf(C));
			assertEquals(1, carmenVariables.indexOf(A));
			assertEquals(2, carmenVariables.indexOf(B));
			// For example, Carmen index 1 (001) flips to 110 and reverses to 011, which is Elvira
			// index 3 with value 0.85. Carmen index 4 (100) flips to 011 and reverses to 110,
			// which is Elvira index 6 with value 0.29.
			assertEquals(0.15, carmenPotentialCAB.table[0], 0);
			assertEquals(0.85, carmenPotentialCAB.table[1], 0);
			assertEquals(0.84, carmenPotentialCAB.table[2], 0);
			assertEquals(0.16, carmenPotentialCAB.table[3], 0);
			assertEquals(0.29, carmenPotentialCAB.table[4], 0);
			assertEquals(0.71, carmenPotentialCAB.table[5], 0);
			assertEquals(0.98, carmenPotentialCAB.table[6], 0);
			assertEquals(0.02, carmenPotentialCAB.table[7], 0);
		} catch (NotEnoughMemoryException e) {
			e.printStackTrace();
			org.junit.Assert.fail("Not enough memory for test");
		}
	}

	/**
	 * Comprueba que se cargue bien una red que tiene un nodo con tres estados.
	 */
	@Test
	public void loadUnNodoTresEstados() {		
		ProbNet unNodoTresEstados = ElviraReader.getUniqueInstance().
			loadProbNet(IOTests.testsPath + "UnNodoTresEstados.elv");
		ProbNode uniqueNode = unNodoTresEstados.getProbNode("Tres_estados");
		Variable uniqueVariable = uniqueNode.getVariable();
		assertEquals(3, uniqueVariable.getNumStates());
	}
	
	/**
	 * Se cargar la red con nombre "Mendoza1BN.elv" y se compara con aquella 
	 * salvada con nombre "Mendoza1BNWrited.elv".
	 * La segunda es generada por "CARMEN" a partir de la primera.
	 */
	@Test
	public void mendoza1() {
		Reader reader = ElviraReader.getUniqueInstance();				
		ProbNet probNet = reader.loadProbNet(IOTests.testsPath + "Mendoza1BN.elv");
		
		ArrayList<Variable> variables;
    	int numPotentials, numVariables; 
    	
    	// We verify that there aren't InfluenceDiagram
		HashMap<String, Object> infoNet = probNet.properties;
		// A missing "InfluenceDiagram" entry means the file was not read as an influence diagram.
		assertNotNull(probNet.properties);
    	Object influenceDiagram = infoNet.get("InfluenceDiagram");
    	assertNull(influenceDiagram);
	   		                    	
		// This network, not probNet, is counted here and written out below.
		ProbNet bayesNet = (ProbNet)infoNet.get("ProbNet");
		// Number of chance and decision variables
		variables = bayesNet.getChanceAndDecisionVariables();
		assertEquals(6,variables.size());
		
		// Variables de la segunda red
		ProbNet probNet2;
		ArrayList<Variable> variables2;
		int numVariables2;
		
		try {
			// This overwrites Mendoza1BNWrited.elv in the test folder on every run. Any exception
			// while writing fails the test.
			ElviraWriter.getUniqueInstance().writeProbNet(
				IOTests.testsPath + "Mendoza1BNWrited.elv", bayesNet);
		} catch (Exception io) {
			Assert.fail("Problems writing Mendoza1BNWrited.elv");
		}
		
		probNet2 = reader.loadProbNet(IOTests.testsPath + "Mendoza1BNWrited.elv");
		assertNotNull(probNet2);
    	
    	// Verificamos que ambas redes poseen las mismas variables
		variables2 = probNet2.getChanceAndDecisionVariables();
    	
    	numVariables = variables.size();
    	numVariables2 = variables2.size();
    	assertEquals(numVariables, numVariables2);
    	
    	// The inner loop is bounded by numVariables, which is valid only because both counts were
    	// asserted equal above. Only names are compared, not states.
    	for(int i = 0; i < numVariables; i++){
    		String variableName = variables.get(i).getName();
    		boolean existsVariableName = false;
    		for(int j = 0; j < numVariables; j++){
    			if(variables2.get(j).getName().contentEquals(variableName)){
    				existsVariableName = true;
    			}
    		}
    		assertTrue(existsVariableName);
    	}
    	
    	// Verificamos que ambas redes posea los mismos potenciales
    	ArrayList<Potential> potentials = bayesNet.getPotentials();
    	ArrayList<Potential> potentials2 = probNet2.getPotentials();
    	
    	numPotentials = potentials.size();
    	int numPotentials2 = potentials2.size();
    	assertEquals(numPotentials, numPotentials2);
    	
    	for(int i = 0; i < numPotentials; i++){
    		boolean sameVariables = false;
    		Potential potential = potentials.get(i);
    		variables = potential.getVariables();
    		numVariables = variables.size();

    		// For each original potential, the first reloaded potential with the same size and the
    		// same variable names must also list them in the same order. Tables are not compared.
    		for(int j = 0; j < numPotentials; j++){
    			Potential potential2 = potentials2.get(j);
    			variables2 = potential2.getVariables();
    			numVariables2 = variables2.size();
    			
    			if(numVariables == numVariables2){
	    			// A potential with the same variable names must keep their order
    				if (IOTests.containsSameVariableNames(variables, variables2)){
		    			sameVariables = true;
		    			assertTrue(IOTests.sameOrderVariableNames(variables,variables2));
		    			break;
	    			}
				}
    		}
    		assertTrue(sameVariables);    		
    	}
	}	
	
	/**
	 * Prueba de Cargar un IDiagram. Por el momento este test solo comprueba
	 * el tipo de Nodos y de Potenciales que contiene el ID.
	 */
	@Test 
	public void loadIDCE(){
		
		String name = "CostEffectiveness1";
		String fullNetName = IOTests.testsPath + name + ".elv";

		// A file that collects all the log messages
		LogFile logFile = LogFile.getUniqueInstance();	
		
		try {
			// This parses with the lexer and idiagram() instead of ElviraReader, so the result map
			// is read under the "InfluenceDiagram" key.
			FileInputStream inputFile = new FileInputStream(fullNetName);
			ElviraLexer elviraLexer = new ElviraLexer(inputFile);
			ElviraParser elviraParser = new ElviraParser(elviraLexer);
    		elviraParser.setLogFile(logFile);
			HashMap<String, Object> infoNet = elviraParser.idiagram();					
			inputFile.close();
			ProbNet influenceDiagram = (ProbNet)infoNet.get("InfluenceDiagram");
		
			// Cuatro nodos en total
			assertEquals(4, influenceDiagram.getNumNodes());
						
			// Numero de nodos de probabilidad
			ArrayList<ProbNode> chanceNodes = influenceDiagram.getProbNodes(NodeType.CHANCE);
			assertEquals(chanceNodes.size(),1);
			
			// Numero de nodos de decision
			ArrayList<ProbNode> decisionNodes = influenceDiagram.getProbNodes(NodeType.DECISION);
			assertEquals(decisionNodes.size(),1);

			// Numero de nodos de utilidad
			ArrayList<ProbNode> utilityNodes = influenceDiagram.getProbNodes(NodeType.UTILITY);
			assertEquals(utilityNodes.size(),2);
			
			// Numero de potentiales de utilidad
			ArrayList<Potential> potentials = influenceDiagram.getPotentials();		
			int numUtilityPotentials = 0;
			for(Potential potential: potentials){				
				// The utility potentials are counted apart from the nodes, and the same count as
				// the utility nodes is expected.
				if (potential.isUtility()){
					++numUtilityPotentials;
				}
			}
			assertEquals(numUtilityPotentials, 2);
			
		} catch (ANTLRException ae) {
			System.err.println(ae.getMessage());
    		fail(ae.getMessage());
		} catch (FileNotFoundException fnf) {
			System.err.println(fnf.getMessage());
			System.err.println("No se encuentra el fichero: " + fullNetName);
    		fail(fnf.getMessage());
    	} catch (Exception io) {
  			System.err.println(io.getMessage());
  			fail(io.getMessage());
		}
	}
}
