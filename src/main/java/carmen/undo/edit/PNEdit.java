package carmen.undo.edit;

import carmen.networks.ProbNet;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An edit of a probabilistic network, done through PNESupport so that its listeners follow it.
 */
public abstract class PNEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1L;

	/** The network the edit changes. */
	protected ProbNet probNet;

	/**
	 * @param probNet the network the edit changes
	 */
	public PNEdit(ProbNet probNet) {
		this.probNet = probNet;
	}

	/** Does the edit on the network. */
	public abstract void doEdit() throws Exception;

	@Override
	public String getPresentationName() {
		// Each subclass is named by its simple class name unless it overrides this, so an undo
		// menu needs no extra text.
		return getClass().getSimpleName();
	}
}
