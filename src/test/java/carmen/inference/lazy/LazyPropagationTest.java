/*
 * Tests lazy propagation by loading Elvira networks from the shared test folder and computing
 * single-variable posteriors. Each case follows the same order: build a CanoMoralElimination
 * heuristic over a clone of the chance and decision variables, create undo support, create the
 * propagation, set its storage level, compile the prior potentials, then call
 * individualProbabilities. The results are compared with expected probabilities within a fixed
 * tolerance. The alarm and evidence cases repeat this for storage levels 0, 1 and 2. Both tests
 * share the LogFile singleton and reset the static invocation counters on ClusterOfVariables
 * before running.
 */
package carmen.inference.lazy;

import carmen.inference.heuristics.CanoMoralElimination;
import carmen.inference.heuristics.EliminationHeuristic;
import carmen.io.IOTests;
import carmen.io.networks.LogFile;
import carmen.io.networks.elvira.ElviraReader;
import carmen.networks.ClusterOfVariables;
import carmen.networks.EvidenceCase;
import carmen.networks.Finding;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.operations.DiscretePotentialOperations;
import carmen.undo.PNESupport;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class LazyPropagationTest 
{
	/**
	 * Singleton log, fetched before each test; verbosity and timing lines go through it.
	 */
	private LogFile logFile;
	/**
	 * Absolute tolerance allowed between each expected and computed probability.
	 */
	private final double maxError = 0.0001;
	
	@Before
	public void setUp() throws Exception 
	{
		logFile = LogFile.getUniqueInstance();
	}

	@Test
	public void testLazy1() throws Exception 
	{
		// Cargar la red
		String bayesNetName = IOTests.testsPath + "asia.elv";
		// The asia network is checked only without evidence and only at storage level 0.
		ProbNet probNet = ElviraReader.getUniqueInstance().loadProbNet(bayesNetName);
		
		// Evidencia
		EvidenceCase evidence = null;
		
		// Parámetros
		EliminationHeuristic heuristic = null;
		// Maps each variable name to its posterior potential, so entries are fetched by the names
		// used in the network file.
		HashMap<String, Potential> posteriorProbabilities = null;

		// Crear el soporte de deshacer
		PNESupport pNESupport = new PNESupport(probNet, false);
		
		// Compilar la red sin evidencia con nivel de almacenamiento 0
		heuristic = new CanoMoralElimination(probNet, (ArrayList<Variable>)probNet.getChanceAndDecisionVariables().clone());
		// The heuristic was given a clone of the variable list, so the list the network holds is
		// not shared with the elimination order.
		LazyPropagation propagation = new LazyPropagation(probNet, heuristic, pNESupport);
		// The storage level is set before compiling, because compilePriorPotentials comes after
		// it.
		propagation.setStorageLevel(0);
		propagation.compilePriorPotentials();
		
		// Probabilidades marginales sin evidencia
		posteriorProbabilities = propagation.individualProbabilities(evidence);
		
		// table[0] and table[1] are the potential's two entries, and each checked pair adds up to
		// 1, for example 0.99 + 0.01.
		TablePotential tpA = (TablePotential) posteriorProbabilities.get("A");
		Assert.assertEquals(tpA.table[0], 0.99, maxError);
		Assert.assertEquals(tpA.table[1], 0.01, maxError);
		
		TablePotential tpS = (TablePotential) posteriorProbabilities.get("S");
		Assert.assertEquals(tpS.table[0], 0.5, maxError);
		Assert.assertEquals(tpS.table[1], 0.5, maxError);
		
		TablePotential tpT = (TablePotential) posteriorProbabilities.get("T");
		Assert.assertEquals(tpT.table[0], 0.9896, maxError);
		Assert.assertEquals(tpT.table[1], 0.0104, maxError);

		TablePotential tpL = (TablePotential) posteriorProbabilities.get("L");
		Assert.assertEquals(tpL.table[0], 0.945, maxError);
		Assert.assertEquals(tpL.table[1], 0.055, maxError);
		
		TablePotential tpB = (TablePotential) posteriorProbabilities.get("B");
		Assert.assertEquals(tpB.table[0], 0.55, maxError);
		Assert.assertEquals(tpB.table[1], 0.45, maxError);
		
		TablePotential tpE = (TablePotential) posteriorProbabilities.get("E");
		// The expected values are complementary: 0.935172 + 0.064828 = 1.
		Assert.assertEquals(tpE.table[0], 0.935172, maxError);
		Assert.assertEquals(tpE.table[1], 0.064828, maxError);
		
		TablePotential tpX = (TablePotential) posteriorProbabilities.get("X");
		Assert.assertEquals(tpX.table[0], 0.8897096, maxError);
		Assert.assertEquals(tpX.table[1], 0.1102904, maxError);
		
		TablePotential tpD = (TablePotential) posteriorProbabilities.get("D");
		Assert.assertEquals(tpD.table[0], 0.5640294, maxError);
		Assert.assertEquals(tpD.table[1], 0.4359706, maxError);

		// Volver a cargar la red y crear nueva propagación
		bayesNetName = IOTests.testsPath + "alarm.elv";

		// Ejecutar el test para todos los niveles de almacenamiento
		for (int storageLevel=0; storageLevel<=2; storageLevel++)
		{
			// Verbosity is set again on every pass because the log is a shared singleton.
			logFile.setVerbosity(1);
			// These counters are static and shared by every cluster, so they are zeroed so that
			// each storage level starts counting from 0.
			ClusterOfVariables.collectEvidenceInvocations = 0;
			ClusterOfVariables.distributeEvidenceInvocations = 0;
			
			// Cargar la red
			probNet = ElviraReader.getUniqueInstance().loadProbNet(bayesNetName);
	
			// Evidencia
			evidence = null;
			
			// Crear la heurística
			heuristic = new CanoMoralElimination(probNet, (ArrayList<Variable>)probNet.getChanceAndDecisionVariables().clone());
			
			// Para medir los tiempos
			logFile.write(6, "");
			// Divisor for averaging the measured time; with n = 1 the reported figure is the time
			// of the single compilation.
			int n = 1;
			
			// Tomar el tiempo de CPU
			ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
			// Thread CPU time is switched on only when the JVM supports it and it is still off.
			if(  threadMXBean.isThreadCpuTimeSupported( ) && !threadMXBean.isThreadCpuTimeEnabled( ))
			{
			     threadMXBean.setThreadCpuTimeEnabled(true); 
			}
			// Thread CPU time in nanoseconds, read just before the undo support and propagation
			// are built, so their construction and compilation are timed.
			long beginTime1 = threadMXBean.getCurrentThreadCpuTime();
			
			// Crear el soporte de deshacer
			pNESupport = new PNESupport(probNet, false);
			
			// Compilar la red sin evidencia
			propagation = new LazyPropagation(probNet, heuristic, pNESupport);
			propagation.setStorageLevel(storageLevel);
			propagation.compilePriorPotentials();
			
			long endTime1 = threadMXBean.getCurrentThreadCpuTime();
			
			// Tiempo de compilación
			logFile.write(7, "");
			
			// Converts nanoseconds to seconds, e.g. 250,000,000 ns gives 0.25 s.
			double seconds = (endTime1 - beginTime1) / 1000000000.0;
			seconds /= n;
			logFile.write(7, "Tiempo de compilación: " + seconds);
			logFile.write(7, "");
			
			
			// Probabilidades marginales sin evidencia
			posteriorProbabilities = propagation.individualProbabilities(evidence);
			
			// For the alarm network only the first entry of two variables is compared, at every
			// storage level.
			TablePotential tpHISTORY = (TablePotential) posteriorProbabilities.get("HISTORY");
			Assert.assertEquals(0.9455, tpHISTORY.table[0], maxError);
			
			TablePotential tpLVEDVOLUME = (TablePotential) posteriorProbabilities.get("LVEDVOLUME");
			Assert.assertEquals(0.2095, tpLVEDVOLUME.table[0], maxError);
		}
	}
	
	/*
	 * Test de propagación con evidencia para cada nivel de almacenamiento.
	 */
	@Test
	public void testLazy2() throws Exception 
	{
		// Cargar la red
		String bayesNetName = IOTests.testsPath + "PruebaInferencia.elv";
		// The counters are reset once here, not per pass, so they accumulate across the three
		// storage levels.
		logFile.setVerbosity(1);
		ClusterOfVariables.collectEvidenceInvocations = 0;
		ClusterOfVariables.distributeEvidenceInvocations = 0;

		// Loaded once outside the loop; each pass builds a new heuristic, undo support and
		// propagation over this same network.
		ProbNet probNet = ElviraReader.getUniqueInstance().loadProbNet(bayesNetName);
		
		// Variables a consultar
		ArrayList<Variable> queryVariables = new ArrayList<Variable>();
		
		// Evidencia
		EvidenceCase evidence = new EvidenceCase();
		
		Variable A = probNet.getVariable("A");
		Variable D = probNet.getVariable("D");
		Variable E = probNet.getVariable("E");
		Finding aFinding = new Finding(A,1);
		Finding dFinding = new Finding(D,1);
		// Both findings go into a single evidence case, so they are propagated together.
		evidence.addEvidence(aFinding);
		evidence.addEvidence(dFinding);
		queryVariables.add(E);
		
		// Bucle de 0 a 2 para probar todos los niveles de almacenamiento
		for(int i=0; i<3;++i) {
			// Crear la heurística
			EliminationHeuristic heuristic = new CanoMoralElimination(probNet, (ArrayList<Variable>)probNet.getChanceAndDecisionVariables().clone());
			
			logFile.write(6, "");
			
			// Crear el soporte de deshacer
			PNESupport pNESupport = new PNESupport(probNet, false);
			
			// Compilar la red sin evidencia para crear los clusters
			LazyPropagation propagation = new LazyPropagation(probNet, heuristic, pNESupport);
			// The loop index is also the storage level, covering 0, 1 and 2.
			propagation.setStorageLevel(i);
			propagation.compilePriorPotentials();
			
			// Propagar la evidencia
			HashMap<String, Potential> posteriorProbabilities = propagation.individualProbabilities(evidence);
			TablePotential ePotential = (TablePotential) posteriorProbabilities.get("E");
			// Normalized before the check, so table[1] is compared as part of a distribution that
			// sums to 1.
			ePotential = DiscretePotentialOperations.normalize(ePotential);
			
			// Expected second entry of E under the A and D findings, the same for every storage
			// level.
			Assert.assertEquals(0.74935933, ePotential.table[1], maxError);
		}
	}

}
