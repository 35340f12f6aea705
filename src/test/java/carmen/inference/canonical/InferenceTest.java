/*
 * Runs variable-elimination inference on probabilistic networks loaded from Elvira files and
 * checks single-variable results against fixed expected values. setUp reloads all six networks
 * before every test, looks up the variables it needs and builds the shared evidence cases. Each
 * test then creates a VarEliminationBN over one network. It calls either joinProbability for one
 * query variable or individualProbabilities for every variable, with or without a finding. Results
 * are read through the table array of a TablePotential, and most checks look only at index 0,
 * either within 0.0001 or exactly. Inference exceptions go to ExceptionsHandler instead of
 * propagating, so failures show up through the assertions that follow.
 */
package carmen.inference.canonical;

import carmen.exceptions.ExceptionsHandler;
import carmen.exceptions.NotEnoughMemoryException;
import carmen.inference.VarEliminationBN;
import carmen.io.IOTests;
import carmen.io.networks.elvira.ElviraReader;
import carmen.networks.EvidenceCase;
import carmen.networks.Finding;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.canonical.MinPotential;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class InferenceTest
{
  /**
   * Networks are reloaded before each test, so changes one test makes to a network are not seen by
   * another.
   */
  private ProbNet probNetA = null; 
  private ProbNet probNetB = null;
  private ProbNet probNetC = null;
  private ProbNet probNetD = null;
  private ProbNet probNetMin = null;
  private ProbNet probNetCatNaN = null;

  /**
   * Each name is appended to IOTests.testsPath in setUp, and each name pairs with the network
   * field of the same suffix.
   */
  private String netNameA = "puerta-or.elv";
  private String netNameB = "CanonicalTest.elv";
  private String netNameC = "cataratas-081105.elv";
  private String netNameD = "cataratas-081105-escenarios.elv";
  private String netNameCatNaN = "cataratas-NaN.elv";
  private String netNameMin = "prueba-min.elv";

  /**
   * Each variable comes from one specific network: C from probNetA, D and E from probNetB, and
   * fv_global_post from probNetC.
   */
  private Variable variableC;
  private Variable variableD;
  private Variable variableE;
  private Variable variableFvGlobalPost;

  /**
   * noEvidence stays empty, while evidenceE holds only eFinding.
   */
  private EvidenceCase noEvidence;
  private EvidenceCase evidenceE;
  private Finding eFinding;

  /**
   * Any exception thrown while loading a network propagates out of setUp, so every test errors
   * before its body runs.
   */
  @Before
  public void setUp() throws Exception
  {
    probNetA = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + netNameA);
    probNetB = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + netNameB);
    probNetC = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + netNameC);
    probNetD = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + netNameD);
    probNetMin = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + netNameMin);
    probNetCatNaN = ElviraReader.getUniqueInstance().loadProbNet(IOTests.testsPath + netNameCatNaN);
    variableC = probNetA.getVariable("C");
    variableD = probNetB.getVariable("D");
    variableE = probNetB.getVariable("E");
    variableFvGlobalPost = probNetC.getVariable("fv_global_post");

    // Fixes E at its state index 0. testCanonicalInference3 expects E's resulting table to read
    // 1.0 at index 0 and 0.0 at index 1 under this finding.
    eFinding = new Finding(variableE, 0);
    evidenceE = new EvidenceCase(); 
    evidenceE.addEvidence(eFinding);

    noEvidence = new EvidenceCase(); //no evidence at all
  }

  @Test
  public void testCanonicalInference1()
  {
    ArrayList<Variable> queryVariable = new ArrayList<Variable>(1);
    queryVariable.add(variableC);

    VarEliminationBN elimination = new VarEliminationBN(probNetA, null);

    TablePotential probability = null;
    try
    {
      // The cast to TablePotential gives access to the table array. If joinProbability throws, or
      // the cast fails, control goes to the catch and probability stays null.
      probability = (TablePotential) elimination.joinProbability(queryVariable, noEvidence);
    }
    catch(Exception e)
    {
      // The exception is handed to the handler instead of being rethrown, so a failed inference is
      // reported by the assertNotNull below.
      ExceptionsHandler.handleException(e, "Exception launched in testCanonicalInference1(). " + this.getClass().getName(), false);
    }
    // check
    Assert.assertNotNull(probability);
    // P(C|no evidence) = (0.71320608, 0.28679393 )
    Assert.assertEquals(0.71320608, probability.table[0], 0.0001);
  }

  /**
   * 1st: joint probability of a single variable.
   * 2nd: with conditional inference over all nodes.
   */
  @Test
  public void testCanonicalInference2()
  {
    ArrayList<Variable> queryVariable = new ArrayList<Variable>(1);
    queryVariable.add(variableD);

    VarEliminationBN elimination = new VarEliminationBN(probNetB, null);

    HashMap<String,Potential> probabilities = null;
    try
    {
      // 1st
      Potential probabilityD = elimination.joinProbability(queryVariable, noEvidence);
      // 2nd
      probabilities = elimination.individualProbabilities(noEvidence);

      // 1st: checks
      Assert.assertEquals(0.95478712, ((TablePotential) probabilityD).table[0], 0.0001);
    }
    catch(Exception e)
    {
      ExceptionsHandler.handleException(e, "Exception launched in testCanonicalInference2(). " + this.getClass().getName(), false);
    }

    // 2nd: checks
    Assert.assertNotNull(probabilities);
    // The map returned by individualProbabilities is keyed by variable name. This test expects
    // seven entries for probNetB and spot-checks four of them.
    Assert.assertEquals(Integer.valueOf(7), Integer.valueOf(probabilities.size()));

    TablePotential tpC = (TablePotential) probabilities.get("C");
    Assert.assertEquals(0.40038819, tpC.table[0], 0.0001);
    TablePotential tpD = (TablePotential) probabilities.get("D");
    // Must equal the 0.95478712 that joinProbability gave for D above.
    Assert.assertEquals(0.95478712, tpD.table[0], 0.0001);
    TablePotential tpE = (TablePotential) probabilities.get("E");
    Assert.assertEquals(0.19451355, tpE.table[0], 0.0001);
    TablePotential tpF = (TablePotential) probabilities.get("F");
    Assert.assertEquals(0.4494947, tpF.table[0], 0.0001);
  }

  /**
   * with conditional inference over all nodes.
   */
  @Test
  public void testCanonicalInference3()
  {
    VarEliminationBN elimination = new VarEliminationBN(probNetB, null);

    HashMap<String,Potential> probabilities = null;
    try
    {
      // Uses the same network as testCanonicalInference2, now with E observed. C's first entry
      // moves from 0.40038819 to 0.86264001, and D's moves from 0.95478712 to 0.9453224.
      probabilities = elimination.individualProbabilities(evidenceE);  
    }
    catch(Exception e)
    {
      ExceptionsHandler.handleException(e, "Exception launched in testCanonicalInference3(). " + this.getClass().getName(), false);
    }

    // checks
    Assert.assertNotNull(probabilities);
    Assert.assertEquals(Integer.valueOf(7), Integer.valueOf(probabilities.size()));
    TablePotential tpC = (TablePotential) probabilities.get("C");
    Assert.assertEquals(0.86264001, tpC.table[0], 0.0001);
    TablePotential tpD = (TablePotential) probabilities.get("D");
    Assert.assertEquals(0.9453224, tpD.table[0], 0.0001);
    TablePotential tpF = (TablePotential) probabilities.get("F");
    Assert.assertEquals(0.4514823, tpF.table[0], 0.0001);
    // The observed variable still has an entry in the map, with all its mass on the observed
    // index.
    TablePotential tpE = (TablePotential) probabilities.get("E");
    Assert.assertEquals(1.0, tpE.table[0], 0.0001);
    Assert.assertEquals(0.0, tpE.table[1], 0.0001);
  }

  /**
   * with a MinPotential node
   */
  @Test
  public void testCanonicalInference4() throws NotEnoughMemoryException
  {
    ArrayList<Variable> queryVariable = new ArrayList<Variable>(1);
    Variable varAvPre = probNetMin.getVariable("agudeza_visual_pre");
    queryVariable.add(varAvPre);

    VarEliminationBN elimination = new VarEliminationBN(probNetMin, null);

    // These model checks run outside the try. A missing node, more than one potential, or a
    // potential that is not a MinPotential therefore fails the test directly, the last case
    // through a ClassCastException at the cast.
    ProbNode probNodeAvPre = probNetMin.getProbNode(varAvPre);
    Assert.assertNotNull(probNodeAvPre);
    ArrayList<Potential> potentials = probNodeAvPre.getPotentials();
    Assert.assertNotNull(potentials);
    Assert.assertEquals(Integer.valueOf(1), Integer.valueOf(potentials.size()));
    MinPotential potential = (MinPotential)potentials.get(0);
    TablePotential cpt = potential.getCPT();
    ArrayList<Variable> variables = cpt.getVariables();
    Assert.assertNotNull(variables);
    Assert.assertEquals(Integer.valueOf(3), Integer.valueOf(variables.size()));
    // order: child first, then parents
    Variable varTipoCatarata = probNetMin.getVariable("tipo_catarata");
    Variable varAvSinCatar = probNetMin.getVariable("agudeza_vis_sin_catar");
    // The child must come first. The parents are checked only by membership, so their relative
    // order is not fixed by this test.
    Assert.assertTrue(variables.get(0).equals(varAvPre));
    Assert.assertTrue(variables.contains(varTipoCatarata));
    Assert.assertTrue(variables.contains(varAvSinCatar));
    // child states times parent configurations
    Assert.assertEquals(Integer.valueOf(80), Integer.valueOf(cpt.table.length));
    // control points
    Assert.assertEquals(Double.valueOf(1.0), Double.valueOf(cpt.table[0]));
    Assert.assertEquals(Double.valueOf(0.1), Double.valueOf(cpt.table[79]));

    TablePotential probability = null;
    try
    {
      probability = (TablePotential) elimination.joinProbability(queryVariable, noEvidence);
    }
    catch(Exception e)
    {
      ExceptionsHandler.handleException(e, "Exception launched in testCanonicalInference4(). " + this.getClass().getName(), false);
    }
    // A handled inference failure leaves probability null, and this call then throws, failing the
    // test.
    Assert.assertTrue(probability.contains(varAvPre));

    // These are exact Double comparisons with no tolerance, so even a rounding change in the last
    // digit makes them fail.
    Assert.assertEquals(Double.valueOf(0.2872), Double.valueOf(probability.table[0]));
    Assert.assertEquals(Double.valueOf(0.3266), Double.valueOf(probability.table[1]));
    Assert.assertEquals(Double.valueOf(0.31558), Double.valueOf(probability.table[2]));
  }

  /**
   * Joint probability of a single variable in a larger network.
   */
  @Test
  public void testCanonicalInference5()
  {
    ArrayList<Variable> queryVariable = new ArrayList<Variable>(1);
    Variable varFvndPreCatar = probNetCatNaN.getVariable("fvnd_pre_catar");
    queryVariable.add(varFvndPreCatar);

    VarEliminationBN elimination = new VarEliminationBN(probNetCatNaN, null);

    TablePotential probability = null;
    try
    {
      // There is no assertNotNull here, so a handled failure surfaces as a NullPointerException at
      // the assertion below.
      probability = (TablePotential) elimination.joinProbability(queryVariable, noEvidence);
    }
    catch(Exception e)
    {
      ExceptionsHandler.handleException(e, "Exception launched in testCanonicalInference5(). " + this.getClass().getName(), false);
    }
    Assert.assertEquals(0.36629724, probability.table[0], 0.0001);
  }

  /**
   * Even more complex, checks a good number of individual marginals without evidence
   */
  @Test
  public void testCanonicalInference6()
  {
    // Every name looked up below must be present in the map, or the following table access throws.
    VarEliminationBN elimination = new VarEliminationBN(probNetC, null);

    HashMap<String,Potential> probabilities = null;
    try
    {
      probabilities = elimination.individualProbabilities(noEvidence);
    }
    catch(Exception e)
    {
      ExceptionsHandler.handleException(e, "Exception launched in testCanonicalInference6(). " + this.getClass().getName(), false);
    }
    // checks
    Assert.assertNotNull(probabilities);

    TablePotential tpAvPre = (TablePotential) probabilities.get("agudeza_visual_pre");
    Assert.assertEquals(0.0792858, tpAvPre.table[0], 0.0001);
    TablePotential tpEdemaMacularCistoide = (TablePotential) probabilities.get("edema_macular_cistoide");
    Assert.assertEquals(0.98886212, tpEdemaMacularCistoide.table[0], 0.0001);
    TablePotential tpAvPost = (TablePotential) probabilities.get("av_post");
    Assert.assertEquals(0.03735305, tpAvPost.table[0], 0.0001);
    TablePotential tpOtrosTrastFv = (TablePotential) probabilities.get("otros_trast_fv");
    Assert.assertEquals(0.9725561, tpOtrosTrastFv.table[0], 0.0001);
    TablePotential tpDesluContral = (TablePotential) probabilities.get("deslu_contral");
    Assert.assertEquals(0.85341, tpDesluContral.table[0], 0.0001);
    TablePotential tpFvndContral = (TablePotential) probabilities.get("fvnd_contral");
    Assert.assertEquals(0.83239633, tpFvndContral.table[0], 0.0001);
    TablePotential tpOtrosTrastFvndComplic = (TablePotential) probabilities.get("otros_trast_fvnd_complic");
    Assert.assertEquals(0.99973002, tpOtrosTrastFvndComplic.table[0], 0.0001);
    TablePotential tpDesluPost = (TablePotential) probabilities.get("deslu_post");
    Assert.assertEquals(0.89875106, tpDesluPost.table[0], 0.0001);
    TablePotential tpFvndGlobalPost = (TablePotential) probabilities.get("fvnd_global_post");
    Assert.assertEquals(0.96682162, tpFvndGlobalPost.table[0], 0.0001);
    // This no-evidence value of 0.76197449 is the baseline for testCanonicalInference7, where a
    // finding changes it to 0.57652194.
    TablePotential tpFvGlobalPost = (TablePotential) probabilities.get("fv_global_post");
    Assert.assertEquals(0.76197449, tpFvGlobalPost.table[0], 0.0001);
  }

  @Test
  public void testCanonicalInference7()
  {
    VarEliminationBN elimination = new VarEliminationBN(probNetC, null);
    Variable varRetinopatiaDiabetica = probNetC.getVariable("retinopatia_diabetica");
    // Fixes retinopatia_diabetica at its state index 1, the only finding in this evidence case.
    Finding finRetinopatiaDiabetica = new Finding(varRetinopatiaDiabetica, 1);
    EvidenceCase evidence = new EvidenceCase();
    evidence.addEvidence(finRetinopatiaDiabetica);

    HashMap<String,Potential> probabilities = null;
    try
    {
      probabilities = elimination.individualProbabilities(evidence);
    }
    catch(Exception e)
    {
      ExceptionsHandler.handleException(e, "Exception launched in testCanonicalInference7(). " + this.getClass().getName(), false);
    }

    //check
    Assert.assertNotNull(probabilities);
    TablePotential potential = (TablePotential)probabilities.get("fv_global_post");
    Assert.assertNotNull(potential);
    // Compared exactly rather than within a tolerance.
    Assert.assertEquals(Double.valueOf(0.57652194), Double.valueOf(potential.table[0]));
  }

  @Test
  public void testCanonicalInference8()
  {
    // Runs on probNetD, which is loaded from a different file from probNetC.
    VarEliminationBN elimination = new VarEliminationBN(probNetD, null);
    Variable varRetinopatiaDiabetica = probNetD.getVariable("retinopatia_diabetica");
    Finding finRetinopatiaDiabetica = new Finding(varRetinopatiaDiabetica, 1);
    EvidenceCase evidence = new EvidenceCase();
    evidence.addEvidence(finRetinopatiaDiabetica);

    HashMap<String,Potential> probabilities = null;
    try
    {
      probabilities = elimination.individualProbabilities(noEvidence);
    }
    catch(Exception e)
    {
      ExceptionsHandler.handleException(e, "Exception launched in testCanonicalInference8(). " + this.getClass().getName(), false);
    }

    //check
    Assert.assertNotNull(probabilities);
    TablePotential potential = (TablePotential)probabilities.get("fv_global_post");
    Assert.assertNotNull(potential);
    // Exact comparison against 0.761974, which lies within 0.000001 of the 0.76197449 that
    // testCanonicalInference6 checks for the same variable in probNetC.
    Assert.assertEquals(Double.valueOf(0.761974), Double.valueOf(potential.table[0]));
  }
}
