package carmen.learning.algorithms;

import carmen.exceptions.NotEnoughMemoryException;
import carmen.io.networks.LogFile;
import carmen.learning.EditionsGenerator;
import carmen.learning.cache.Cache;
import carmen.learning.casetree.CaseTree;
import carmen.learning.metrics.Metric;
import carmen.networks.ProbNet;
import carmen.undo.PNESupport;

/**
 * General class for a learning algorithm. Each specific algorithm will be implemented as a subclass of this class.
 *
 */
public abstract class LearningAlgorithm {
    /** Probabilistic network that is learnt */
    protected ProbNet probNet;

    /** Model network used by the editions generator */
    protected ProbNet modelNet;

    /** Logged file where displaying the events*/
    protected LogFile logFile = null;

    /** Support for the undoable editions done on the network */
    protected PNESupport pNESupport;

    /** Metric */
    protected Metric metric;

    /** Generator of editions */
    protected EditionsGenerator editGen;

    /** Case tree where the database cases are stored */
    protected CaseTree caseTree;

    /** Final value of the fitting criterion */
    protected double finalScore;

    /** Determines if the existing links should be fixed or not**/
    protected boolean fixInitialLinks;

    /** Alpha parameter for the parametric learning (Laplace alpha) */
    protected double alpha;

    /** To store the editions */
    protected Cache cache;

    /** To determine if the cache version should be run or not */
    protected boolean useCache = false;

    /**To determine if the invert-operations edition should be added */
    protected boolean invertLinks = false;

    /** To determine if the WEKA way will be run or not */
    protected boolean wekaStyle = false;

    /**
     * Constructor of the class
     *
     * @param modelNet
     *            The model network
     * @param probNet
     *            The probNet
     * @param caseTree
     *            The case tree for storing the cases in the database
     * @param metric
     *            The used score
     * @param fixInitialLinks
     *            Determines if the initial links given as initial structure are fixed fixInitialLinks
     * @param alpha
     *            Alpha parameter for the parametric learning (Laplace alpha)
     */
    public LearningAlgorithm(ProbNet modelNet, ProbNet probNet, CaseTree caseTree, PNESupport pNESupport,
            Metric metric, boolean fixInitialLinks, double alpha, boolean useCache, boolean invertLinks,
            boolean wekaStyle) {
        // probNet must not be null, because it is dereferenced here before any other use.
        logFile = probNet.getLogFile();
        this.modelNet = modelNet;
        this.probNet = probNet;
        this.probNet.properties = probNet.properties;
        this.caseTree = caseTree;
        this.pNESupport = pNESupport;
        this.metric = metric;
        this.fixInitialLinks = fixInitialLinks;
        this.alpha = alpha;
        this.useCache = useCache;
        this.wekaStyle = wekaStyle;
        // Each algorithm starts with its own empty cache.
        this.cache = new Cache();
        this.invertLinks = invertLinks;

        // When no edit support is passed, a new one is built on probNet, so edits always go
        // through a PNESupport.
        if (pNESupport == null) {
            this.pNESupport = new PNESupport(this.probNet, false);
        }
    }

    /**
     * Gets the fitting criterion of the resulting network.
     *
     * @return finalScore
     */
    public double getFinalScore() {
        // Stays 0.0 until a subclass sets it. In the hill climber only run sets it.
        return finalScore;
    }

    /**
     * Each variant returns the learnt network. The hill climber returns null when scoring or an
     * edit fails.
     */
    public abstract ProbNet run() throws NotEnoughMemoryException, Exception;

    public abstract ProbNet runCached() throws NotEnoughMemoryException, Exception;

    public abstract ProbNet runWekaStyle() throws NotEnoughMemoryException, Exception;

}
