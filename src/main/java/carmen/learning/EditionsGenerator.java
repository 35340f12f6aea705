package carmen.learning;

import carmen.graphs.Graph;
import carmen.graphs.Link;
import carmen.graphs.Node;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.Variable;
import carmen.networks.edit.AddLinkEdit;
import carmen.networks.edit.InvertLinkEdit;
import carmen.networks.edit.RemoveLinkEdit;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Generates the editions a structure learning algorithm may do on a network: add a directed link
 * that keeps the graph acyclic, remove a link (but an initial link when those are fixed) and,
 * when asked, invert a link when the graph stays acyclic. The initial links are the links of the
 * model network, taken by the names of their variables. It follows the edits done through
 * PNESupport to tell which editions each edit made impossible and which ones it made possible.
 */
public class EditionsGenerator implements UndoableEditListener {

	private ProbNet probNet;

	private boolean invertLinks;

	private boolean useCache;

	/** Removals and inversions of the initial links, when those are fixed */
	private LinkedHashSet<PNEdit> forbiddenEditions = new LinkedHashSet<PNEdit>();

	/** The editions possible after the last edit; null until they are first asked for */
	private LinkedHashSet<PNEdit> editions = null;

	/** The editions the last edit made possible, not handed out yet */
	private ArrayList<PNEdit> newEditions = new ArrayList<PNEdit>();

	/** The editions the last edit made impossible */
	private ArrayList<PNEdit> impossibleEditions = new ArrayList<PNEdit>();

	/**
	 * @param modelNet the network whose links are the initial links; may be null (none)
	 * @param probNet the network to edit
	 * @param fixInitialLinks whether the initial links may not be removed nor inverted
	 * @param invertLinks whether to generate the inversions of links
	 * @param useCache whether getPossibleEditions gives, after the first call, only the editions
	 * made possible since the previous call (else all the possible ones)
	 */
	public EditionsGenerator(ProbNet modelNet, ProbNet probNet, boolean fixInitialLinks,
			boolean invertLinks, boolean useCache) {
		this.probNet = probNet;
		this.invertLinks = invertLinks;
		this.useCache = useCache;
		// Initial links are matched by variable name. Only directed links whose two variables both
		// exist in probNet are fixed.
		if (fixInitialLinks && modelNet != null) {
			for (Link link : modelNet.getGraph().getLinks()) {
				Variable variable1 = probNet.getVariable(((ProbNode) link.getNode1().getObject()).getName());
				Variable variable2 = probNet.getVariable(((ProbNode) link.getNode2().getObject()).getName());
				if (link.isDirected() && variable1 != null && variable2 != null) {
					forbiddenEditions.add(new RemoveLinkEdit(probNet, variable1, variable2));
					forbiddenEditions.add(new InvertLinkEdit(probNet, variable1, variable2));
				}
			}
		}
	}

	/**
	 * @return the possible editions; with the cache, after the first call, only those made
	 * possible since the previous call
	 */
	public ArrayList<PNEdit> getPossibleEditions() {
		if (editions == null) {
			// On the first call every possible edition counts as new.
			editions = generateEditions();
			newEditions = new ArrayList<PNEdit>(editions);
		}
		if (!useCache) {
			return new ArrayList<PNEdit>(editions);
		}
		// With the cache, the list handed out is replaced by an empty one, so each edition is
		// handed out once until an edit makes it possible again.
		ArrayList<PNEdit> result = newEditions;
		newEditions = new ArrayList<PNEdit>();
		return result;
	}

	/**
	 * @return the editions that were possible before the last edit and are not any more
	 */
	public ArrayList<PNEdit> getImpossibleEditions() {
		return impossibleEditions;
	}

	/**
	 * Finds the editions the edit done made impossible and those it made possible.
	 */
	public void undoableEditHappened(UndoableEditEvent event) {
		// Before the first call there are no old editions, so none become impossible and all count
		// as new.
		LinkedHashSet<PNEdit> oldEditions =
				(editions != null) ? editions : new LinkedHashSet<PNEdit>();
		editions = generateEditions();
		impossibleEditions = new ArrayList<PNEdit>();
		for (PNEdit edition : oldEditions) {
			if (!editions.contains(edition)) {
				impossibleEditions.add(edition);
			}
		}
		for (PNEdit edition : editions) {
			if (!oldEditions.contains(edition)) {
				// New editions pile up across several edits until the next getPossibleEditions
				// call.
				newEditions.add(edition);
			}
		}
	}

	/** @return every edition possible on the network as it is */
	private LinkedHashSet<PNEdit> generateEditions() {
		LinkedHashSet<PNEdit> result = new LinkedHashSet<PNEdit>();
		Graph graph = probNet.getGraph();
		ArrayList<ProbNode> probNodes = probNet.getProbNodes();
		for (ProbNode probNode1 : probNodes) {
			Node node1 = probNode1.getNode();
			for (ProbNode probNode2 : probNodes) {
				Node node2 = probNode2.getNode();
				// Links from a node to itself are never generated.
				if (node1 == node2) {
					continue;
				}
				Variable variable1 = probNode1.getVariable();
				Variable variable2 = probNode2.getVariable();
				if (graph.getLink(node1, node2, true) == null) {
					// Adding node1 -> node2 would close a cycle if node2 already reaches node1.
					if (!graph.existsPath(node2, node1)) {
						result.add(new AddLinkEdit(probNet, variable1, variable2));
					}
					// Without a link from node1 to node2, there is nothing to remove or invert.
					continue;
				}
				PNEdit removal = new RemoveLinkEdit(probNet, variable1, variable2);
				if (!forbiddenEditions.contains(removal)) {
					result.add(removal);
				}
				PNEdit inversion = new InvertLinkEdit(probNet, variable1, variable2);
				if (invertLinks && !forbiddenEditions.contains(inversion)
						&& !existsLongerPath(node1, node2)) {
					result.add(inversion);
				}
			}
		}
		return result;
	}

	/** @return whether a directed path other than the link itself leads from node1 to node2 */
	private boolean existsLongerPath(Node node1, Node node2) {
		for (Node child : node1.getChildren()) {
			// Skipping node2 leaves out the link itself, so only longer paths count.
			if (child != node2 && node1.getGraph().existsPath(child, node2)) {
				return true;
			}
		}
		return false;
	}
}
