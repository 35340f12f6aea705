package carmen.inference;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.inference.heuristics.EliminationHeuristic;
import carmen.inference.heuristics.SimpleEliminationID;
import carmen.networks.GTablePotential;
import carmen.networks.MarkovDecisionNetwork;
import carmen.networks.NodeType;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.Variable;
import carmen.networks.edit.CRemoveChanceNodeIDEdit;
import carmen.networks.edit.CRemoveDecisionNodeIDEdit;
import carmen.operations.DiscretePotentialOperations;
import carmen.undo.PNESupport;

import java.util.ArrayList;

/*
 * It calculates the utilities associated with the ID 
 * and the optimal policies for every decision vertex
 */
public class VarEliminationID {
  
  /** Indicates if the policy is computed or not */
  private boolean isComputed;
  
  /**
   * Set through setMaxExpectedUtility; only read after evaluate has run.
   */
  private double maxExpectedUtility;
  
  private ProbNet iDiagram;
  
  /**
   * Null until evaluate builds it from iDiagram.
   */
  private MarkovDecisionNetwork mDNetwork;
  
  /** Array Containing the optimal policy ordered by the elimination sequence */
  private ArrayList<GTablePotential<Choice>> optimalPolicy;
  
  /**
   * Handed to every decision elimination edit.
   */
  private ArrayList<Potential> utilitiesHistory;
  
  protected PNESupport pNESupport;

  
  /** 
   * Class constructor
   * @param id 
   * @param pNESupport if null, a new one is created for the network
   */
  public VarEliminationID(ProbNet id, PNESupport pNESupport) {

		// The diagram is only read here; evaluate eliminates on mDNetwork.
		this.iDiagram = id;
		this.isComputed = false;
		this.mDNetwork = null;

		// With no support supplied, one is created for the diagram with false as its second
		// argument.
		if (pNESupport == null) 
			pNESupport = new PNESupport(id, false);
		this.pNESupport = pNESupport;

		optimalPolicy = new ArrayList<GTablePotential<Choice>>();
		utilitiesHistory = new ArrayList<Potential>();
	}
  
  /** 
   * @return the optimal policy
   * @throws Exception 
   */
  public ArrayList<GTablePotential<Choice>> getOptimalPolicy() throws Exception {
    
    // Evaluation runs lazily. If evaluate throws, isComputed stays false and the next call runs it
    // again.
    if (!isComputed) {
    	evaluate();
    }
    
    return optimalPolicy;
  }
  
  public double getMaxExpectedUtility() throws Exception {
    
    if (!isComputed) {
    	evaluate();
    }
    
    return maxExpectedUtility;
  }
  
  /**
   * Computes the optimal policy
   * @throws Exception 
   */
	private void evaluate() throws Exception {

		// initialize the Markov Decision Network
		mDNetwork = new MarkovDecisionNetwork(iDiagram);

		// add utility function
		addUtilities();

		// get the heuristic and calculate
		EliminationHeuristic heuristic = factoryHeuristic(mDNetwork);
		// The heuristic is registered before any edit is announced, so it is notified of every
		// elimination that follows.
		pNESupport.addUndoableEditListener(heuristic);

		try {
			// get the first variable to delete, then eliminate variables one by one
			Variable variableToDelete = heuristic.getVariableToDelete();
			// A null variable from the heuristic means nothing is left to eliminate.
			while (variableToDelete != null) {

				// eliminate according to the node type
				NodeType nodeType = iDiagram.getProbNode(variableToDelete).getNodeType();
				// Node types are read from the diagram. Every type other than CHANCE goes through
				// decision elimination.
				if (nodeType == NodeType.CHANCE) {
					eliminateChanceVariable(variableToDelete);
				} else {
					eliminateDecisionVariable(variableToDelete);
				}

				// get the next variable to eliminate according to the chosen heuristic
				variableToDelete = heuristic.getVariableToDelete();
			}

			//set the flag
			isComputed = true;
		} finally {
			// Detached, even when an elimination throws, so that later edits on the same support
			// do not reach this heuristic.
			pNESupport.removeUndoableEditListener(heuristic);
		}
	}
  
  /**
   * <p>It adds the utility functions if they are necessary.</p>
   * @throws NotEnoughMemoryException
   */
  private void addUtilities() throws NotEnoughMemoryException { 
    // true selects the utility potentials.
    ArrayList<Potential> utilityPotentials = mDNetwork.getPotentialsType(true);
    
    // With zero or one utility potential, there is nothing to merge and the network is left as it
    // is.
    if (utilityPotentials.size() <= 1) {
      return;
    }

    /* there are more than one utility function and they must be added */
    Potential newUtility = DiscretePotentialOperations.add(utilityPotentials);    
    // The sum must carry the utility flag, or later lookups of utility potentials would not find
    // it.
    newUtility.setUtility(true);
   
    // remove utility functions of the network
    for (Potential oldUtilityPotential : utilityPotentials) {
    	// The old potentials are removed only after their sum has been computed from them.
    	mDNetwork.removePotential(oldUtilityPotential);
    }
   
    // add the new utility
    mDNetwork.addPotential(newUtility);
  }
  
  /**
   * Performs the elimination of a chance variable through an undoable edit
   * @param variableToDelete
   * @throws Exception 
   */
  private void eliminateChanceVariable(Variable variableToDelete) throws Exception{
	  // The edit is announced to listeners such as the heuristic before doEdit applies it.
	  CRemoveChanceNodeIDEdit edit = new CRemoveChanceNodeIDEdit(mDNetwork, variableToDelete, this);
	  pNESupport.announceEdit(edit);
	  pNESupport.doEdit(edit);

  }  
  
  private void eliminateDecisionVariable(Variable variableToDelete) throws Exception{
	  // The edit receives optimalPolicy, the list getOptimalPolicy returns, together with the
	  // utilities history and this object.
	  CRemoveDecisionNodeIDEdit edit = new CRemoveDecisionNodeIDEdit(mDNetwork, variableToDelete, utilitiesHistory, this, optimalPolicy);
	  pNESupport.announceEdit(edit);
	  pNESupport.doEdit(edit);
  }
  
  /**
   * <p>It allows to change the elimination heuristic</p>
   * @param mDN
   */
  private EliminationHeuristic factoryHeuristic(MarkovDecisionNetwork mDN) {
	  
		// The elimination order must respect the network's partial order, so it is passed to the
		// heuristic.
		SimpleEliminationID result = new SimpleEliminationID(mDN);
		
		result.setPartialOrder(mDN.getPartialOrder());

		return result;
	}
  
  /**
   * The elimination edits are given this object; getMaxExpectedUtility returns the value last set
   * here.
   */
  public void setMaxExpectedUtility(double maxExpectedUtility) {
	  this.maxExpectedUtility = maxExpectedUtility;
  }
  
  @Override
  public String toString() {
  	return this.getClass().getSimpleName();
  }
}
