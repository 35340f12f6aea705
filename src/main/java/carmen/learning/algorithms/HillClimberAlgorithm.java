package carmen.learning.algorithms;

import carmen.exceptions.ExceptionsHandler;
import carmen.exceptions.NotEnoughMemoryException;
import carmen.learning.EditionsGenerator;
import carmen.learning.cache.EditAndScorePair;
import carmen.learning.casetree.CaseTree;
import carmen.learning.metrics.Metric;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.operations.DiscretePotentialOperations;
import carmen.undo.PNESupport;
import carmen.undo.edit.PNEdit;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class that represents the HillClimber algorithm
 */
public class HillClimberAlgorithm extends LearningAlgorithm {

    /**
     * This method initializes the class
     * @param modelNet The model network
     * @param probNet The probabilistic network
     * @param caseTree The databases cases
     * @param pNESupport The pNESupport
     * @param metric The used score metric
     * @param fixInitialLinks Boolean indicating if fix the initial links
     * @param alpha The value of alpha
     * @param useCache True if the cache should be used
     * @param invertLinks True if invert links operations should be considered
     * @param wekaStyle True if WEKA style is selected
     */
    public HillClimberAlgorithm(ProbNet modelNet, ProbNet probNet, CaseTree caseTree, PNESupport pNESupport,
            Metric metric, boolean fixInitialLinks, double alpha, boolean useCache, boolean invertLinks,
            boolean wekaStyle) {
        super(modelNet, probNet, caseTree, pNESupport, metric, fixInitialLinks, alpha, useCache, invertLinks, wekaStyle);
    }

    /**
     * Plain hill climbing. Each pass scores every possible edition and applies the single one with
     * the largest positive gain, stopping when none improves. Returns null if scoring runs out of
     * memory or an edit fails.
     */
    @Override
    public ProbNet run() throws NotEnoughMemoryException {
        double score = metric.getScore();
        // bestDelta starts at 1.0 only so that the loop body runs at least once. It is reset to 0
        // at the top of each pass.
        double delta = 0, bestDelta = 1.0;
        PNEdit bestEdition = null;
        ArrayList<PNEdit> editions = new ArrayList<PNEdit>();

        editGen = new EditionsGenerator(modelNet, probNet, fixInitialLinks, invertLinks, false);
        // The metric and the generator are registered as listeners so they follow each edit done
        // through pNESupport. This must happen before the first doEdit.
        pNESupport.addUndoableEditListener(metric);
        pNESupport.addUndoableEditListener(editGen);

        while (bestDelta > 0.0) {
            bestDelta = 0;

            // Obtain the possible edition and compute the best edition
            editions = editGen.getPossibleEditions();
            try {
                for (PNEdit edition : editions) {
                    delta = metric.score(edition);
                    // The comparison is strict, so ties keep the first edition found and a zero
                    // gain never counts. The score therefore rises on every applied pass.
                    if (delta > bestDelta) {
                        bestDelta = delta;
                        bestEdition = edition;
                    }
                }
            } catch (NotEnoughMemoryException exception) {
                exception.printStackTrace();
                return null;
            }

            // Making the best edition
            try {
                if (bestDelta > 0.0) {
                    score += bestDelta;
                    pNESupport.announceEdit(bestEdition);
                    pNESupport.doEdit(bestEdition);
                    probNet.writeLogMessage(0,
                                            "Edition done: " + bestEdition.getPresentationName());
                }
            } catch (Exception exception) {
                ExceptionsHandler.handleException(exception, null, false);
                return null;
            }
        }

        // This is the initial score plus the accepted gains, e.g. -1200 with gains 30 and 5 gives
        // -1165. Only run sets finalScore.
        finalScore = score;

        // The structure is fixed before the parameters are learnt from it.
        parametricLearning();

        return probNet;
    }

    /**
     * Scores every edition once into the cache. After each edit it rescores only the editions the
     * cache ties to the edited edition and the newly possible ones, not the whole set.
     */
    @Override
    public ProbNet runCached() throws NotEnoughMemoryException {
        metric.getScore();
        double delta = 0;
        PNEdit bestEdition = null;
        ArrayList<PNEdit> impossibleEditions = new ArrayList<PNEdit>();
        HashMap<PNEdit, EditAndScorePair> editionsToUpdate;

        editGen = new EditionsGenerator(modelNet, probNet, fixInitialLinks, invertLinks, useCache);
        pNESupport.addUndoableEditListener(metric);
        pNESupport.addUndoableEditListener(editGen);

        // Initialization of the cache
        long time = System.currentTimeMillis();

        for (PNEdit edition : editGen.getPossibleEditions()) {
            delta = metric.score(edition);
            // Gains at or below 1.0e-8 are filed as negative, so rounding noise is never treated
            // as an improvement.
            if (delta > 1.0e-8) {
                cache.addPositiveEdition(edition, delta);
            } else {
                cache.addNegativeEdition(edition, delta);
            }
        }
        time = System.currentTimeMillis() - time;
        // The elapsed initialisation time is printed to standard output in the calculateTime
        // format.
        System.out.print("\n * Tiempo transcurrido en la inicializaci\u00f3n : " + calculateTime(time) + "\n");

        // Loop for obtaining the best edition
        while (!(cache.isEmpty())) {
            bestEdition = cache.getBestEdition();

            // Making the best edition
            try {
                pNESupport.announceEdit(bestEdition);
                pNESupport.doEdit(bestEdition);
                probNet.writeLogMessage(0, "Edition done: " + bestEdition.getPresentationName());
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }

            // Remove the invalid editions
            impossibleEditions = editGen.getImpossibleEditions();
            for (PNEdit edition : impossibleEditions) {
                cache.removeEdition(edition);
            }

            // Update the changed editions
            editionsToUpdate = (HashMap<PNEdit, EditAndScorePair>) cache.getNodeEditions(bestEdition).clone();
            for (PNEdit editionToScore : editionsToUpdate.keySet()) {
                delta = metric.score(editionToScore);
                if (delta > 1.0e-8) {
                    cache.addPositiveEdition(editionToScore, delta);
                } else {
                    cache.addNegativeEdition(editionToScore, delta);
                }
            }

            // Ask for the new editions
            for (PNEdit edition : editGen.getPossibleEditions()) {
                delta = metric.score(edition);
                if (delta > 1.0e-8) {
                    cache.addPositiveEdition(edition, delta);
                } else {
                    cache.addNegativeEdition(edition, delta);
                }
            }

        }

        parametricLearning();

        return probNet;
    }

    /**
     * Performs the same steps as runCached, line for line, so changes to one should be mirrored in
     * the other. Does not set finalScore.
     */
    @Override
    public ProbNet runWekaStyle() throws NotEnoughMemoryException {
        metric.getScore();
        double delta = 0;
        PNEdit bestEdition = null;
        ArrayList<PNEdit> impossibleEditions = new ArrayList<PNEdit>();
        HashMap<PNEdit, EditAndScorePair> editionsToUpdate;

        editGen = new EditionsGenerator(modelNet, probNet, fixInitialLinks, invertLinks, useCache);
        pNESupport.addUndoableEditListener(metric);
        pNESupport.addUndoableEditListener(editGen);

        // Initialization of the cache
        long time = System.currentTimeMillis();

        for (PNEdit edition : editGen.getPossibleEditions()) {
            delta = metric.score(edition);
            if (delta > 1.0e-8) {
                cache.addPositiveEdition(edition, delta);
            } else {
                cache.addNegativeEdition(edition, delta);
            }
        }
        time = System.currentTimeMillis() - time;
        System.out.print("\n * Tiempo transcurrido en la inicializaci\u00f3n : " + calculateTime(time) + "\n");

        // Loop for obtaining the best edition
        while (!(cache.isEmpty())) {
            bestEdition = cache.getBestEdition();

            // Making the best edition
            try {
                pNESupport.announceEdit(bestEdition);
                pNESupport.doEdit(bestEdition);
                probNet.writeLogMessage(0, "Edition done: " + bestEdition.getPresentationName());
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }

            // Remove the invalid editions
            impossibleEditions = editGen.getImpossibleEditions();
            for (PNEdit edition : impossibleEditions) {
                cache.removeEdition(edition);
            }

            // Update the changed editions
            editionsToUpdate = (HashMap<PNEdit, EditAndScorePair>) cache.getNodeEditions(bestEdition).clone();
            for (PNEdit editionToScore : editionsToUpdate.keySet()) {
                delta = metric.score(editionToScore);
                if (delta > 1.0e-8) {
                    cache.addPositiveEdition(editionToScore, delta);
                } else {
                    cache.addNegativeEdition(editionToScore, delta);
                }
            }

            // Ask for the new editions
            for (PNEdit edition : editGen.getPossibleEditions()) {
                delta = metric.score(edition);
                if (delta > 1.0e-8) {
                    cache.addPositiveEdition(edition, delta);
                } else {
                    cache.addNegativeEdition(edition, delta);
                }
            }

        }

        parametricLearning();

        return probNet;

    }

    // Parameters learning
    private void parametricLearning() throws NotEnoughMemoryException {
        // Definition of the variables involved in each table; the variable to
        // learn must be in the first position
        ArrayList<Variable> familyVariables = new ArrayList<Variable>();

        for (ProbNode node : probNet.getProbNodes()) {
            // The list is reused across nodes, so it is cleared each time. The node's own variable
            // must stay first.
            familyVariables.clear();
            familyVariables.add(node.getVariable());
            for (ProbNode parent : ProbNet.getProbNodesOfNodes(node.getNode().getParents())) {
                familyVariables.add(parent.getVariable());
            }
            // Obtaining the counts necessary for learning
            TablePotential absoluteFrequencies = caseTree.absoluteFrequencies(familyVariables);
            // Add _alpha_ to each cell
            for (int i = 0; i < absoluteFrequencies.getTableSize(); i++) {
                // With alpha 0 the raw counts are kept, so combinations never seen in the data get
                // probability zero.
                absoluteFrequencies.table[i] += alpha;
            }
            // Normalization
            node.addPotential((DiscretePotentialOperations.normalize(absoluteFrequencies)));
        }
    }

    // Function that converts the time from milliseconds to minutes, seconds and milliseconds
    private static String calculateTime(long time) {
        int min = (int) (time / 60000);
        time -= min * 60000;

        int sec = (int) (time / 1000);
        time -= sec * 1000;

        return min + "' " + sec + "\" " + time + " ms.";
    }
}
