/*
 * Builds a causal-min potential over child Y and parents X1 and X2 from two per-parent tables and
 * a leaky table, then checks the variables and size of the table that getCPT produces.
 */
package carmen.inference.canonical;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.canonical.ICIModel;
import carmen.networks.canonical.MinPotential;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * getCPT returns as many elements as combinations of all potential table returned by the sub-potentials.
 */
public class MinPotentialTest
{
  private TablePotential tpYX1;
  private TablePotential tpYX2;
  private TablePotential tpLeaky;

  private Variable X1;
  private Variable X2;
  private Variable Y;

  private String[] statesX2 = { "present", "absent" };

  private String[] statesX1 = { "increased", "normal", "decreased" };

  private String[] statesY = { "absent", "mild", "moderate", "severe" };

  private ArrayList<Variable> varsY;
  
  private ArrayList<Variable> varsYX1;

  private ArrayList<Variable> varsYX2;

  private ArrayList<Variable> varsYX1X2;

  private MinPotential minYX1X2Potential;

  /**
   * Runs before each test, so every test gets fresh variables, tables and potential.
   */
  @Before
  public void setUp() throws Exception
  {
    X1 = new Variable("X1", statesX1);
    X2 = new Variable("X2", statesX2);
    Y = new Variable("Y", statesY);

    varsYX1 = new ArrayList<Variable>();
    varsYX1.add(Y); varsYX1.add(X1);

    varsYX2 = new ArrayList<Variable>();
    varsYX2.add(Y); varsYX2.add(X2);

    varsYX1X2 = new ArrayList<Variable>();
    varsYX1X2.add(Y); varsYX1X2.add(X1); varsYX1X2.add(X2);
    
    varsY = new ArrayList<Variable>();
    varsY.add(Y);
  
    // CPTs. columns are the configurations of Y
    double[] tableYX1 = new double[] { 
        0.66,0.24,0.08,0.02, 
        1.00,0.00,0.00,0.00, 
        0.09,0.18,0.32,0.41
    };
    // Twelve entries, 4 Y states for each of the 3 X1 states. Each group of four sums to 1, for
    // example 0.66+0.24+0.08+0.02 = 1.00.
    tpYX1 = new TablePotential(varsYX1, tableYX1);

    double[] tableYX2 = new double[] { 
        1.00,0.00,0.00,0.00, 
        0.49,0.15,0.27,0.09 
    };
    // Eight entries, 4 Y states for each of the 2 X2 states. The second group gives
    // 0.49+0.15+0.27+0.09 = 1.00.
    tpYX2 = new TablePotential(varsYX2, tableYX2);

    // leaky probabilities, column vector
    double[] tableLeaky = new double[] { 0.984,0.012,0.003,0.001 };
    // A table over Y only, summing to 1.0: 0.984+0.012+0.003+0.001.
    tpLeaky = new TablePotential(varsY, tableLeaky);

    // Uses the same variables and sub-potentials as MaxPotentialTest, but with the CAUSAL_MIN
    // model and the MinPotential class.
    minYX1X2Potential = new MinPotential(ICIModel.CAUSAL_MIN, varsYX1X2);
    minYX1X2Potential.addSubPotential(tpYX1);
    minYX1X2Potential.addSubPotential(tpYX2);
    minYX1X2Potential.addSubPotential(tpLeaky);
  }

  @Test
  public void testGetCPT() throws NotEnoughMemoryException
  {
    // NotEnoughMemoryException from getCPT is declared by the test, not caught.
    TablePotential cpt = minYX1X2Potential.getCPT();
    ArrayList<Variable> cptVariables = cpt.getVariables();
    // Expects exactly three variables, one for each entry of varsYX1X2.
    Assert.assertEquals(Integer.valueOf(3), Integer.valueOf(cptVariables.size()));
    // order: child, then parents
    Assert.assertEquals(Y, cptVariables.get(0));
    Assert.assertEquals(X1, cptVariables.get(1));
    Assert.assertEquals(X2, cptVariables.get(2));
    // note 4*3*2 = 24 combinations
    Assert.assertEquals(Integer.valueOf(24), Integer.valueOf(cpt.table.length));
  }
}
