package carmen.io.networks.elvira;

import carmen.UtilTestMethods;
import carmen.io.IOTests;
import carmen.io.networks.Reader;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.Variable;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 
 * Esta clase contiene los tests para probar la clase ElviraWriter.
 */
public class ElviraWriterTest {
	
	/**
	 * Método que se ejecutará una vez antes de iniciar cada test.
	 */
	@Before
	public void setUp() throws Exception {
	}

	/**
	 * Se carga una red Elvira, se vuelve a guardar con ElviraWriter y se recarga.
	 */
	@Test
	public void loadAndSave1() {
		// The network is written into IOTests.testsPath and reloaded with the same reader, so the
		// checks read back the writer's own output.
		Reader reader = ElviraReader.getUniqueInstance();
		ProbNet elviraBN = reader.loadProbNet(IOTests.testsPath + "UnNodoTresEstados.elv");		
		ElviraWriter.getUniqueInstance().writeProbNet(IOTests.testsPath + 
			"UnNodoTresEstadosCarmen.elv", elviraBN);
		ProbNet carmenBN = reader.loadProbNet(IOTests.testsPath + 
                "UnNodoTresEstadosCarmen.elv");
		
		assertEquals(1, carmenBN.getNumNodes());
        Variable uniqueVariable = carmenBN.getProbNode("Tres_estados").getVariable();
        assertEquals(3, uniqueVariable.getNumStates());
        String[] states = uniqueVariable.getStates();
        // The first state keeps its name, so the order of the states survives the round trip.
        assertTrue(states[0].contentEquals("bajo"));
	}	
	
	/**
	 * Se carga una red Elvira, se vuelve a guardar con ElviraWriter y se recarga.
	 */
	@Test
	public void loadAndSave2() {
		Reader reader = ElviraReader.getUniqueInstance();
		ProbNet id = reader.loadProbNet(IOTests.testsPath + "generado_por_Elvira.elv");		

		// There are four nodes but only three chance or decision variables, so one node is of
		// another type.
		assertEquals(4, id.getNumNodes()); 

		// Verificamos los Nodos:  Estos deben ser 3: A, B, D
		ArrayList<Variable> variables = id.getChanceAndDecisionVariables();
		assertEquals(3, variables.size());
		assertNotNull(UtilTestMethods.getVariableName(variables, "A"));
		assertNotNull(UtilTestMethods.getVariableName(variables, "B"));
		assertNotNull(UtilTestMethods.getVariableName(variables, "D"));
                 
		// Verificamos el numero de Potenciales
		ArrayList<Potential> potentials = id.getPotentials();
		assertEquals(3, potentials.size());
		
		// This is kept from the first load so its states can be compared with the reloaded A.
		Variable originalA = UtilTestMethods.getVariableName(variables, "A");
		
		// Salvamos la red
		ElviraWriter.getUniqueInstance().writeProbNet(IOTests.testsPath + 
			"generado_otra_vez.elv", id);
		
		id = reader.loadProbNet(IOTests.testsPath + "generado_otra_vez.elv");
		
		// Cuatro nodos en total
		assertEquals(4, id.getNumNodes()); 

		// Verificamos los Nodos:  Estos deben ser 3: A, B, D
		ArrayList<Variable> variables2 = id.getChanceAndDecisionVariables();
		assertEquals(3, variables2.size());
		assertNotNull(UtilTestMethods.getVariableName(variables2, "A"));
		assertNotNull(UtilTestMethods.getVariableName(variables2, "B"));
		assertNotNull(UtilTestMethods.getVariableName(variables2, "D"));
		
		// Verificamos el numero de Potenciales
		potentials = id.getPotentials();
		assertEquals(3, potentials.size());
		
		// Verificamos que las variables posean los mismos Estados
		Variable ARewrited = UtilTestMethods.getVariableName(variables2, "A");		
		String[] statesOriginal = originalA.getStates();
		String[] statesRewrited = ARewrited.getStates();
				
		// States are compared by position, so their order must survive. The loop is bounded by the
		// original count, so a reloaded A with fewer states throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < statesOriginal.length; i++)
			assertTrue(statesOriginal[i].contentEquals(statesRewrited[i]));
	}
}
