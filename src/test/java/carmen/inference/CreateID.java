/*
 * Test fixtures that build small influence diagrams in memory or load one from an Elvira file.
 * Each builder starts from PNFactories.getEmptyID(), adds variables with their node types, then
 * links, then table potentials whose variable list gives the child first and its parents after it.
 * Each stage catches and prints its own exceptions, so a failing stage leaves a partly built net
 * that is still returned.
 */
package carmen.inference;

import antlr.ANTLRException;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.io.IOTests;
import carmen.io.networks.elvira.ElviraLexer;
import carmen.io.networks.elvira.ElviraParser;
import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.networks.constraints.compound.PNFactories;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Assert;

public class CreateID {
	
	/**
	 * Four decisions, twelve chance variables and one utility V. The links chain the decisions: D1
	 * is an ancestor of D2 through D, E and F, D2 is a parent of D3, and D3 is a parent of D4, so
	 * any ancestors-first walk meets them in the order D1, D2, D3, D4.
	 */
	public static ProbNet createInfluenceDiagram1(){
		
		ProbNet id = PNFactories.getEmptyID();
		
		// One state-name array is shared by all chance variables, and the utility variable has a
		// single state.
		String [] defaultStates = {"present","mising"};
		String [] defaultUtility = {"utility"};
		String [] defaultDecisions = {"ToDoIt","NotToDoIt"};
		
		Variable vA = new Variable("A",defaultStates);
		Variable vB = new Variable("B",defaultStates);
		Variable vC = new Variable("C",defaultStates);
		Variable vD = new Variable("D",defaultStates);
		Variable vE = new Variable("E",defaultStates);
		Variable vF = new Variable("F",defaultStates);
		Variable vG = new Variable("G",defaultStates);
		Variable vH = new Variable("H",defaultStates);
		Variable vI = new Variable("I",defaultStates);
		Variable vJ = new Variable("J",defaultStates);
		Variable vK = new Variable("K",defaultStates);
		Variable vL = new Variable("L",defaultStates);
		
		Variable uV = new Variable("V",defaultUtility);
		
		Variable dD1 = new Variable("D1",defaultDecisions);
		Variable dD2 = new Variable("D2",defaultDecisions);
		Variable dD3 = new Variable("D3",defaultDecisions);
		Variable dD4 = new Variable("D4",defaultDecisions);
		
		try{
			id.addVariable(dD1,NodeType.DECISION);
			id.addVariable(dD2,NodeType.DECISION);
			id.addVariable(dD3,NodeType.DECISION);
			id.addVariable(dD4,NodeType.DECISION);
			
			id.addVariable(uV,NodeType.UTILITY);
			
			id.addVariable(vA,NodeType.CHANCE);
			id.addVariable(vB,NodeType.CHANCE);
			id.addVariable(vC,NodeType.CHANCE);
			id.addVariable(vD,NodeType.CHANCE);
			id.addVariable(vE,NodeType.CHANCE);
			id.addVariable(vF,NodeType.CHANCE);
			id.addVariable(vG,NodeType.CHANCE);
			id.addVariable(vH,NodeType.CHANCE);
			id.addVariable(vI,NodeType.CHANCE);
			id.addVariable(vJ,NodeType.CHANCE);
			id.addVariable(vK,NodeType.CHANCE);
			id.addVariable(vL,NodeType.CHANCE);
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		try{
			id.addLink(vA,vC,true);
			id.addLink(vB,vC,true);
			id.addLink(vB,vD,true);
			// Links into decisions: B is seen before D1, E and F before D2, and G before D4.
			id.addLink(vB,dD1,true);
			
			id.addLink(vC,vE,true);
			id.addLink(vD,vE,true);
			id.addLink(vD,vF,true);
			id.addLink(vE,vG,true);
			id.addLink(vE,dD2,true);
			id.addLink(vF,vH,true);
			id.addLink(vF,dD2,true);
			id.addLink(vG,vI,true);
			id.addLink(vG,dD4,true);
			id.addLink(vH,vJ,true);
			// H feeds both J and K, and K also depends on D3, so V is reached from H through two
			// paths.
			id.addLink(vH,vK,true);
			id.addLink(vI,vL,true);
			
			// V's parents are J, K, L, D1 and D3, which match the variables listed for tpV below.
			id.addLink(vJ,uV,true);
			id.addLink(vK,uV,true);
			id.addLink(vL,uV,true);
			
			id.addLink(dD1,uV,true);
			// D1 also influences D, so D's table below lists D1 as a parent.
			id.addLink(dD1,vD,true);
			id.addLink(dD2,vI,true);
			id.addLink(dD2,dD3,true);
			id.addLink(dD3,dD4,true);
			id.addLink(dD3,vK,true);
			id.addLink(dD3,uV,true);
			id.addLink(dD4,vL,true);
			
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		ArrayList<Variable> aA = new ArrayList<Variable>();
		aA.add(vA);
		
		ArrayList<Variable> aB = new ArrayList<Variable>();
		aB.add(vB);
		
		// Child first, then its parents: C depends on A and B, matching the links A->C and B->C.
		ArrayList<Variable> aC = new ArrayList<Variable>();
		aC.add(vC);
		aC.add(vA);
		aC.add(vB);

		ArrayList<Variable> aD = new ArrayList<Variable>();
		aD.add(vD);
		aD.add(vB);
		aD.add(dD1);

		ArrayList<Variable> aE = new ArrayList<Variable>();
		aE.add(vE);
		aE.add(vC);
		aE.add(vD);
		
		ArrayList<Variable> aF = new ArrayList<Variable>();
		aF.add(vF);
		aF.add(vD);
		
		ArrayList<Variable> aG = new ArrayList<Variable>();
		aG.add(vG);
		aG.add(vE);
		
		ArrayList<Variable> aH = new ArrayList<Variable>();
		aH.add(vH);
		aH.add(vF);

		ArrayList<Variable> aI = new ArrayList<Variable>();
		aI.add(vI);
		aI.add(vG);
		aI.add(dD2);
		
		ArrayList<Variable> aJ = new ArrayList<Variable>();
		aJ.add(vJ);
		aJ.add(vH);
		
		ArrayList<Variable> aK = new ArrayList<Variable>();
		aK.add(vK);
		aK.add(vH);
		aK.add(dD3);

		ArrayList<Variable> aL = new ArrayList<Variable>();
		aL.add(vL);
		aL.add(vI);
		aL.add(dD4);
		
		// The utility list holds only V's parents, not V itself; V is attached through
		// setUtilityVariable.
		ArrayList<Variable> aV = new ArrayList<Variable>();
		aV.add(dD1);
		aV.add(vL);
		aV.add(vJ);
		aV.add(vK);
		aV.add(dD3);
		// No table entries are set in this builder, and no decision gets a potential.
		try{
			TablePotential tpA = new TablePotential(aA);
			TablePotential tpB = new TablePotential(aB);
			TablePotential tpC = new TablePotential(aC);
			TablePotential tpD = new TablePotential(aD);
			TablePotential tpE = new TablePotential(aE);
			TablePotential tpF = new TablePotential(aF);
			TablePotential tpG = new TablePotential(aG);
			TablePotential tpH = new TablePotential(aH);
			TablePotential tpI = new TablePotential(aI);
			TablePotential tpJ = new TablePotential(aJ);
			TablePotential tpK = new TablePotential(aK);
			TablePotential tpL = new TablePotential(aL);
			TablePotential tpV = new TablePotential(aV);
			tpV.setUtility(true);
			tpV.setUtilityVariable(uV);
			
			id.addPotential(tpA);
			id.addPotential(tpB);
			id.addPotential(tpC);
			id.addPotential(tpD);
			id.addPotential(tpE);
			id.addPotential(tpF);
			id.addPotential(tpG);
			id.addPotential(tpH);
			id.addPotential(tpI);
			id.addPotential(tpJ);
			id.addPotential(tpK);
			id.addPotential(tpL);
			id.addPotential(tpV);
		}
		catch (NotEnoughMemoryException e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		catch(Exception e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		
		
		return id;
	}
	
	/**
	 * Smallest net with an observation before a decision: X -> Y -> D, with utility Eff depending
	 * on X and D.
	 */
	public static ProbNet createInfluenceDiagram2(){
		
		ProbNet id = PNFactories.getEmptyID();
		
		String [] defaultStates = {"present","mising"};
		String [] defaultUtility = {"utility"};
		String [] defaultDecisions = {"ToDoIt","NotToDoIt"};
		
		Variable vX = new Variable("X",defaultStates);
		Variable vY = new Variable("Y",defaultStates);
		
		Variable uEff = new Variable("Eff",defaultUtility);
		
		Variable dD = new Variable("D",defaultDecisions);
		
		try{
			id.addVariable(dD,NodeType.DECISION);
			
			id.addVariable(uEff,NodeType.UTILITY);
			
			id.addVariable(vX,NodeType.CHANCE);
			id.addVariable(vY,NodeType.CHANCE);
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		try{
			id.addLink(vX,vY,true);
			id.addLink(vY,dD,true);
			id.addLink(vX,uEff,true);
			id.addLink(dD,uEff,true);
			
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		ArrayList<Variable> aX = new ArrayList<Variable>();
		aX.add(vX);
		
		ArrayList<Variable> aY = new ArrayList<Variable>();
		aY.add(vY);
		aY.add(vX);
		
		// Only this builder gives a decision a potential, listing D with its parent Y.
		ArrayList<Variable> aD = new ArrayList<Variable>();
		aD.add(dD);
		aD.add(vY);
		

		ArrayList<Variable> aEff = new ArrayList<Variable>();
		aEff.add(vX);
		aEff.add(dD);
		
		try{
			TablePotential tpX = new TablePotential(aX);
			TablePotential tpY = new TablePotential(aY);
			TablePotential tpD = new TablePotential(aD);
			TablePotential tpEff = new TablePotential(aEff);
			// Eff is marked as a utility but, unlike in diagrams 1 and 3, is not tied to a utility
			// variable with setUtilityVariable.
			tpEff.setUtility(true);
			
			id.addPotential(tpX);
			id.addPotential(tpY);
			id.addPotential(tpD);
			id.addPotential(tpEff);
		}
		catch (NotEnoughMemoryException e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		catch(Exception e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		
		
		return id;
	}
	
	
	/**
	 * Same graph as diagram 2, but the chance variables are added before the decision, D has no
	 * potential, and the tables hold numbers.
	 */
	public static ProbNet createInfluenceDiagram3(){
		
		ProbNet id = PNFactories.getEmptyID();
		
		String [] defaultStates = {"present","mising"};
		String [] defaultUtility = {"utility"};
		String [] defaultDecisions = {"ToDoIt","NotToDoIt"};
		
		Variable vX = new Variable("X",defaultStates);
		Variable vY = new Variable("Y",defaultStates);
		
		Variable uEff = new Variable("Eff",defaultUtility);
		
		Variable dD = new Variable("D",defaultDecisions);
		
		try{
			id.addVariable(vX,NodeType.CHANCE);
			id.addVariable(vY,NodeType.CHANCE);
			
			id.addVariable(dD,NodeType.DECISION);
			
			id.addVariable(uEff,NodeType.UTILITY);
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		try{
			id.addLink(vX,vY,true);
			id.addLink(vY,dD,true);
			id.addLink(vX,uEff,true);
			id.addLink(dD,uEff,true);
			
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		ArrayList<Variable> aX = new ArrayList<Variable>();
		aX.add(vX);
		
		ArrayList<Variable> aY = new ArrayList<Variable>();
		aY.add(vY);
		aY.add(vX);
		

		ArrayList<Variable> aEff = new ArrayList<Variable>();
		aEff.add(vX);
		// Lists X and D only; Eff itself is attached below as the utility variable.
		aEff.add(dD);

		try{
			TablePotential tpX = new TablePotential(aX);
			TablePotential tpY = new TablePotential(aY);
			TablePotential tpEff = new TablePotential(aEff);
			
			tpEff.setUtility(true);
			tpEff.setUtilityVariable(uEff);
			
			// Consecutive entries come in pairs that each sum to one: 0.9 + 0.1 for X, and 0.7 +
			// 0.3 and 0.05 + 0.95 for Y, whose table spans Y and X.
			tpX.table[0] = 0.9;
			tpX.table[1] = 0.1;
			
			tpY.table[0] = 0.7;
			tpY.table[1] = 0.3;
			tpY.table[2] = 0.05;
			tpY.table[3] = 0.95;
			
			// Four utilities, one for each of the 2 x 2 combinations of X and D.
			tpEff.table[0] = 3.0;
			tpEff.table[1] = 0.0;
			tpEff.table[2] = 1.0;
			tpEff.table[3] = 2.0;
			
			
			id.addPotential(tpX);
			id.addPotential(tpY);
			id.addPotential(tpEff);
		}
		catch (NotEnoughMemoryException e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		catch(Exception e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		
		
		return id;
	}
	
	/**
	 * Two decisions with observations between them: D1 affects A, A drives B and T, B drives T, T
	 * is seen before D2, and utility U depends on A and D2.
	 */
	public static ProbNet createInfluenceDiagram4(){
		
		ProbNet id = PNFactories.getEmptyID();
		
		String [] defaultStates = {"present","mising"};
		String [] defaultUtility = {"utility"};
		String [] defaultDecisions = {"ToDoIt","NotToDoIt"};
		// D1 gets three options, so any table that includes D1 is larger than one built with the
		// shared two-option array.
		String [] D1Decisions = {"ToDoIt","NotToDoIt","MayBe"};
		
		Variable vA = new Variable("A",defaultStates);
		Variable vB = new Variable("B",defaultStates);
		Variable vT = new Variable("T",defaultStates);
		
		Variable uU = new Variable("U",defaultUtility);		
		Variable dD1 = new Variable("D1",D1Decisions);
		Variable dD2 = new Variable("D2",defaultDecisions);
		
		try{
			id.addVariable(vA,NodeType.CHANCE);
			id.addVariable(vB,NodeType.CHANCE);
			id.addVariable(vT,NodeType.CHANCE);
			
			id.addVariable(dD1,NodeType.DECISION);
			id.addVariable(dD2,NodeType.DECISION);
			id.addVariable(uU,NodeType.UTILITY);			
			
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		try{
			id.addLink(dD1,vA,true);			
			id.addLink(vA,vT,true);
			id.addLink(vA,vB,true);
			id.addLink(vA,uU,true);
			id.addLink(vB,vT,true);
			id.addLink(vT,dD2,true);
			id.addLink(dD2,uU,true);
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		ArrayList<Variable> aA = new ArrayList<Variable>();
		aA.add(vA);
		aA.add(dD1);
		
		ArrayList<Variable> aB = new ArrayList<Variable>();
		aB.add(vB);
		aB.add(vA);
		
		ArrayList<Variable> aT = new ArrayList<Variable>();
		aT.add(vT);
		aT.add(vA);
		aT.add(vB);
				
		ArrayList<Variable> aU = new ArrayList<Variable>();
		aU.add(vA);
		aU.add(dD2);
				
		try{
			TablePotential tpA = new TablePotential(aA);
			TablePotential tpB = new TablePotential(aB);
			TablePotential tpT = new TablePotential(aT);
			TablePotential tpU = new TablePotential(aU);
			tpU.setUtility(true);
			
			// A spans A and D1, giving six entries read as three pairs that each sum to one: 0.9 +
			// 0.1, 0.4 + 0.6 and 0.5 + 0.5.
			tpA.table[0] = 0.9;
			tpA.table[1] = 0.1;
			tpA.table[2] = 0.4;
			tpA.table[3] = 0.6;
			tpA.table[4] = 0.5;
			tpA.table[5] = 0.5;
			
			tpB.table[0] = 0.05;
			tpB.table[1] = 0.95;
			tpB.table[2] = 0.7;
			tpB.table[3] = 0.3;
			
			// T has parents A and B, giving eight entries in four pairs that each sum to one.
			tpT.table[0] = 0.3;
			tpT.table[1] = 0.7;
			tpT.table[2] = 0.7;
			tpT.table[3] = 0.3;
			tpT.table[4] = 0.8;
			tpT.table[5] = 0.2;
			tpT.table[6] = 0.7;
			tpT.table[7] = 0.3;
			
			// Four utilities for the 2 x 2 combinations of A and D2; U is not set as the utility
			// variable.
			tpU.table[0] = 10;
			tpU.table[1] = 1;			
			tpU.table[2] = 9;			
			tpU.table[3] = 2;
			
			tpU.setUtility(true);
			
			id.addPotential(tpA);
			id.addPotential(tpB);
			id.addPotential(tpT);
			id.addPotential(tpU);
		}
		catch (NotEnoughMemoryException e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		catch(Exception e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		
		return id;
	}
	
	/**
	 * Structure only: one chance variable A and one decision D, both parents of U, with no link
	 * between A and D and no potentials at all.
	 */
	public static ProbNet createInfluenceDiagram5(){
		
		ProbNet id = PNFactories.getEmptyID();
		
		String [] defaultStates = {"present","mising"};
		String [] defaultUtility = {"utility"};
		String [] defaultDecisions = {"ToDoIt","NotToDoIt"};
		
		Variable vA = new Variable("A",defaultStates);
		
		Variable uU = new Variable("U",defaultUtility);
		
		Variable dD = new Variable("D",defaultDecisions);
		
		try{
			id.addVariable(vA,NodeType.CHANCE);
			
			id.addVariable(dD,NodeType.DECISION);
			id.addVariable(uU,NodeType.UTILITY);		
				
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		try{
			id.addLink(vA,uU,true);
			id.addLink(dD,uU,true);
			
		}
		catch(Exception e1){
			e1.printStackTrace();
			System.err.println(e1.getMessage());
		}
		
		return id;
	}
	
	
	
	/**
	 * Reads testsPath + name + ".elv". For name "x" that is testsPath followed by "x.elv". Any
	 * parse, missing-file or other error fails the calling test rather than returning to it.
	 */
	public static ProbNet loadInfluenceDiagram(String name){
		
		// The path is a plain concatenation, so testsPath must end with its own separator.
		String fullNetName = IOTests.testsPath + name + ".elv";
		// try-with-resources closes the stream whether parsing returns or throws.
		try(FileInputStream inputFile = new FileInputStream(fullNetName)){
			ElviraLexer elviraLexer = new ElviraLexer(inputFile);
			ElviraParser elviraParser = new ElviraParser(elviraLexer);			
			// The parser returns a map of parsed parts, with the net under the key
			// InfluenceDiagram. A missing key gives null, and a value of another type raises
			// ClassCastException, which the last catch turns into a test failure.
			HashMap<String, Object> infoNet = elviraParser.idiagram();
						
			return (ProbNet)infoNet.get("InfluenceDiagram");
		}
		catch(ANTLRException ae){
			System.err.println(ae.getMessage());
			System.err.println(ae.getStackTrace());
			Assert.fail(fullNetName + ": " + ae);
		}
		catch(FileNotFoundException fnf){
			System.err.println(fnf.getMessage());
			System.err.println("File not found: "+fullNetName);
			System.err.println(fnf.getStackTrace());
			Assert.fail(fullNetName + ": " + fnf);
		}
		catch(Exception io){
			System.err.println(io.getMessage());
			System.err.println(io.getStackTrace());
			Assert.fail(fullNetName + ": " + io);
		}
		
		// Assert.fail throws AssertionError, so this line is not reached at runtime; Java still
		// needs a return after the catches.
		return null;
	}
	
}
