/*
 * Builds fixed test data for operations on potentials: variables A and B with three states each, C
 * and D with two, several lists of those variables, and four table potentials whose entries are
 * filled in by hand. The constructor does all of this in one pass, so tests can read the public
 * fields right after construction. A static helper separately builds chains of potentials in which
 * each member overlaps the previous one in a chosen number of variables.
 */
package carmen.operations;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.networks.TablePotential;
import carmen.networks.Variable;

import java.util.ArrayList;

public class SharedTestUtilities {
	
	public TablePotential t1, t2, t3, t4;
	public Variable a, b, c,d;
	public String[] sa = new String[3];
	public String[] sb, sc, sd;
	/**
	 * vt1 and vt3 stay empty, so t1 and t3 are potentials over no variables at all.
	 */
	public ArrayList<Variable> vt1,vt2,vt3,vt4, totalVariables,variableA,variablesABC,variablesBCD;
	public ArrayList<TablePotential> potentials;

	public SharedTestUtilities() throws Exception {
		 sa[0] = new String("0"); sa[1] = new String("1"); sa[2] = new String("2");
		 sb = new String[3]; sb[0] = new String("0"); sb[1] = new String("1"); sb[2] = new String("2");
		 sc = new String[2]; sc[0] = new String("0"); sc[1] = new String("1"); 
		 sd = new String[2]; sd[0] = new String("0"); sd[1] = new String("1");
		
		a = new Variable("A",sa); b = new Variable("B",sb); c = new Variable("C",sc); d = new Variable("D",sd);
		
		vt1 = new ArrayList<Variable>(); 
		
		
		vt2 = new ArrayList<Variable>(); vt2.add(a); vt2.add(b);
		vt3 = new ArrayList<Variable>();
		
		vt4 = new ArrayList<Variable>(); vt4.add(c); vt4.add(a); vt4.add(d);
		
		totalVariables = new ArrayList<Variable>();
		totalVariables.add(a);
		totalVariables.add(b);
		totalVariables.add(c);
		totalVariables.add(d);
		
		
		variableA = new ArrayList<Variable>();
		variableA.add(a);
		
		variablesABC =  new ArrayList<Variable>();
		variablesABC.add(a);
		variablesABC.add(b);
		variablesABC.add(c);
		
		variablesBCD = new ArrayList<Variable>();
		variablesBCD.add(b);
		variablesBCD.add(c);
		variablesBCD.add(d);
		
		try {
			t1 = new TablePotential(vt1); 
			t2 = new TablePotential(vt2); 
			t3 = new TablePotential(vt3); 
			t4 = new TablePotential(vt4);
			// t2 over A and B gets nine values, one for each of the 3 × 3 combinations of their
			// states.
			t2.table[0] = 0.1; t2.table[1] = 0.2; t2.table[2] = 0.7; 
			t2.table[3] = 0.2; t2.table[4] = 0.5; t2.table[5] = 0.3; 
			t2.table[6] = 0.6; t2.table[7] = 0.3; t2.table[8] = 0.1;
			// t4 over C, A and D gets twelve values, one for each of the 2 × 3 × 2 combinations of
			// their states.
			t4.table[0] = 0.2; t4.table[1] = 0.8; t4.table[2] = 0.1;
			t4.table[3] = 0.9; t4.table[4] = 0.3; t4.table[5] = 0.7; 
			t4.table[6] = 0.4; t4.table[7] = 0.6; t4.table[8] = 0.9;
			t4.table[9] = 0.1; t4.table[10]= 0.8; t4.table[11] = 0.2;
		} catch (NotEnoughMemoryException e) {
			System.err.println(e.getMessage());
		}
		
		// The list holds the same objects as t1 to t4, so the later writes to t1 and t3 are also
		// seen through it.
		potentials= new ArrayList<TablePotential>();
		potentials.add(t1);potentials.add(t2);potentials.add(t3);potentials.add(t4);
	
		// Having no variables, t1 and t3 are each given just one value, at index 0.
		t1.table[0] = 0.7;
		t3.table[0] = 0.5;	
	}

	/**
	 * It generates a set of numPotentials potentials, each one with
	 * numVarsEachPotential variables, where each potential shares
	 * numVarsInCommon variables with the previous one.
	 * */
	public static ArrayList<TablePotential> generatePotentials(int numPotentials, int numVarsEachPotential,
									int numVarsInCommon, int numStates) throws Exception{
		ArrayList<TablePotential> potentials = new ArrayList<TablePotential>();
		// Every generated variable shares this one states array, with names s0, s1 and so on.
		String[] states = new String[numStates];
		for (int i=0 ; i< numStates;i++)
			states[i] = "s"+i;
		// Then, we create the necessary variables
		int numVariablesToCreate = numVarsEachPotential + (numPotentials-1)*(numVarsEachPotential-numVarsInCommon);
		Variable[] variables = new Variable[numVariablesToCreate];
		for (int iVariable=0; iVariable< numVariablesToCreate;iVariable++)
			variables[iVariable] = new Variable("X"+iVariable,states);
		// And now, the potentials
		for (int iPotential=0; iPotential< numPotentials; iPotential++){
			ArrayList<Variable> variablesPotential = new ArrayList<Variable>(numVarsEachPotential);
			for (int iVariable=0;iVariable<numVarsEachPotential;iVariable++)
				// For each potential we skip numVarsEachPotential-numVarsInCommon variables
				// at each step (because it will share the rest with the previous)
				variablesPotential.add(variables[iPotential*(numVarsEachPotential-numVarsInCommon)+iVariable]);
			TablePotential iTablePotential = new TablePotential(variablesPotential);
			potentials.add(iTablePotential);
		}
		return potentials;	
	}

}
