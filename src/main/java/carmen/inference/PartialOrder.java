/*
 * Computes, for an influence diagram, a sequence of variable groups in which decisions alternate
 * with the chance variables placed before them. Decisions are found by deleting nodes
 * ancestors-first from a copy, and each decision is preceded by its non-decision parents that are
 * not yet placed. Leftover chance variables form a final group, and the result is rebuilt on every
 * getPartialOrder call.
 */
package carmen.inference;

import carmen.graphs.Node;
import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.Variable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Stack;

public class PartialOrder {
	
	/**
	 * Null until getPartialOrder or setOrder runs; getOrder and toString read it as it is.
	 */
	private ArrayList<ArrayList<Variable>> order=null;
	private ProbNet id = null;
	
	public PartialOrder(ProbNet id){
		this.id = id;
	}	

	public ArrayList<ArrayList<Variable>> getPartialOrder(){
		calculatePartialOrder();
		return this.order;
	}
	
	private void calculatePartialOrder(){
		// Removals happen on the result of copy(), so id keeps its nodes for the parent lookups
		// below.
		ProbNet auxId = this.id.copy();
		order = new ArrayList<ArrayList<Variable>>();
		Stack<ArrayList<Variable>> stackOfArrays = new Stack<ArrayList<Variable>>();
		ArrayList<Variable> decisions = new ArrayList<Variable>();
		// Remove nodes ancestors-first from a copy, collecting decisions in the order they are removed
		do{	
			ArrayList<ProbNode> probNodes = auxId.getProbNodes(auxId.getChanceAndDecisionVariables());
			ProbNode probNode = probNodes.get(0);
			this.removeNodes(auxId,probNode,decisions);
		}while(auxId.getProbNodes(NodeType.DECISION).size()>0);
		
		HashSet<Variable> usedVariables = new HashSet<Variable>();	
		// Trace for a net X -> Y -> D with decision D: decisions is [D], Y forms the group before
		// D, and X is left over, giving [[Y], [D], [X]].
		for(Variable variable:decisions){
			ProbNode decisionNode = this.id.getProbNode(variable.getName());
			ArrayList<Variable> predecesorsDecision = new ArrayList<Variable>();
			ArrayList<Node> predecesorNodes = decisionNode.getNode().getParents();
			for(Node node:predecesorNodes){
				Variable predecesor = ((ProbNode)node.getObject()).getVariable();
				if(((ProbNode)node.getObject()).getNodeType() != NodeType.DECISION){
					// A parent shared by two decisions is placed only before the first of them.
					if(!usedVariables.contains(predecesor)){
						predecesorsDecision.add(predecesor);
					}
				}				
			}
			ArrayList<Variable> oneDecisionArray = new ArrayList<Variable>(1);
			oneDecisionArray.add(variable);
			// A decision whose parents are all decisions or already placed gets no group, only its
			// singleton.
			if(predecesorsDecision.size()>0){
				order.add(predecesorsDecision);
				stackOfArrays.push(predecesorsDecision);
			}
			order.add(oneDecisionArray);
			stackOfArrays.push(oneDecisionArray);
			for(Variable predecesorDecision:predecesorsDecision){
				usedVariables.add(predecesorDecision);
			}
			usedVariables.add(variable);
		}
		
		ArrayList<Variable> allVariables = id.getChanceAndDecisionVariables();
		ArrayList<Variable> lastVariables = new ArrayList<Variable>();
		for(Variable variable:allVariables){
			ProbNode probNode = this.id.getProbNode(variable);
			// Only chance variables go here, since every decision removed above is already placed;
			// the group may be empty and is still added.
			if((probNode.getNodeType()==NodeType.CHANCE) && (!usedVariables.contains(variable))) {
				lastVariables.add(variable);								
			}					
		}	
		order.add(lastVariables);
		stackOfArrays.push(lastVariables);
	}
	
	private void removeNodes(ProbNet auxId, ProbNode probNode, ArrayList<Variable> decisions){
		ArrayList<Node> parents;
		
		// Parents are re-read on each pass because each recursive call deletes that parent from
		// auxId, which shrinks the list; the loop ends once the node has none, so all ancestors
		// are removed first.
		while ((parents=probNode.getNode().getParents()).size()>0){
			Node node = parents.get(0);
			this.removeNodes(auxId, (ProbNode)(node.getObject()),decisions);
		}
		if(probNode.getNodeType() == NodeType.DECISION) decisions.add(probNode.getVariable());
		auxId.removeProbNode(probNode);
	}
	
	public ArrayList<ArrayList<Variable>> getOrder() {
		return order;
	}
	public void setOrder(ArrayList<ArrayList<Variable>> order) {
		this.order = order;
	}
	
    @Override
    public String toString(){
    	StringBuffer buffer = new StringBuffer();
    	int numArrays = order.size();
    	for (int i=0;i<numArrays;i++){
    		ArrayList<Variable> array = order.get(i);
    		int arraySize = array.size();
    		if (arraySize > 1){
    			buffer.append("{");
    		}
    		for (int j=0;j<arraySize;j++){
    			buffer.append(array.get(j));
    			if (j < arraySize-1){
    				buffer.append(", ");
    			}
    		}
    		if (arraySize > 1){
    			buffer.append("}");        			
    		}
    		if (i < numArrays-1){
    			buffer.append(", ");
    		}
    	}
    	return buffer.toString();
    }
}
