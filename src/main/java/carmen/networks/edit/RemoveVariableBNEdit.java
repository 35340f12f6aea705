package carmen.networks.edit;

import carmen.inference.VarEliminationBN;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.Variable;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;

/**
 * The elimination of a variable in a Bayesian network during inference. Done through PNESupport,
 * it tells the elimination heuristic which variable has gone. When it is given a list of
 * potentials, it also does the elimination on them: the potentials that hold the variable are
 * replaced by their product with the variable summed out. The network itself is not changed.
 */
public class RemoveVariableBNEdit extends PNEdit {

	private static final long serialVersionUID = 1L;

	private Variable variable;

	private ArrayList<Potential> potentials;

	/**
	 * @param probNet the network whose variable is eliminated
	 * @param variable the variable to eliminate
	 * @param potentials the potentials the elimination works on (changed in place), or null when
	 * the caller only follows the elimination order, as the compilation of a join tree does
	 */
	public RemoveVariableBNEdit(ProbNet probNet, Variable variable, ArrayList<Potential> potentials) {
		super(probNet);
		this.variable = variable;
		this.potentials = potentials;
	}

	/** Sums the variable out of the potentials, when there are any. */
	@Override
	public void doEdit() throws Exception {
		// With a null list, only listeners following the elimination order see this edit.
		if (potentials != null) {
			// The list is changed in place; the caller's list holds the result.
			VarEliminationBN.eliminateVariable(potentials, variable);
		}
	}

	/** @return false: an elimination is not undone */
	@Override
	public boolean canUndo() {
		// The summed-out potentials cannot be rebuilt, so the undo manager must not offer this.
		return false;
	}

	/** @return the eliminated variable */
	public Variable getVariable() {
		return variable;
	}
}
