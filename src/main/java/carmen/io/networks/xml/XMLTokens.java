/*
 * Names the elements, attributes and fixed values of the XML format for probabilistic networks.
 * Implementing the interface, as XMLWriter and XMLReaderTest do, lets the writer and the tests use
 * the same spellings. Capitalized values such as ProbNet, Variable and Link are element names.
 * Lowercase ones are attributes, child elements or, for true and false, attribute values.
 */
package carmen.io.networks.xml;

/** Constants of XML writers and readers. */
public interface XMLTokens {

    public static final String COMMENT = "comment";
    public static final String CONSTRAINT = "Constraint";
    public static final String CONSTRAINTS = "Constraints";
    public static final String COORDINATE_X = "coordinateX";
    public static final String COORDINATE_Y = "coordinateY";
    public static final String DETERMINISTIC = "deterministic";
    public static final String DIRECTED = "directed";
    public static final String DOUBLE = "double";
    /**
     * TRUE and FALSE are the values the writer gives the directed attribute of a Link element.
     */
    public static final String FALSE = "false";
    public static final String INTERVAL = "interval";
    public static final String LEFT_CLOSED = "leftClosed";
    public static final String LINK = "Link";
    public static final String LINKS = "Links";
    public static final String MAX = "max";
    public static final String MIN = "min";
    public static final String NAME = "name";
    public static final String POTENTIAL = "Potential";
    public static final String POTENTIALS = "Potentials";
    public static final String PRECISION = "precision";
    public static final String PROBNET = "ProbNet";
    public static final String RELATION_KIND = "relationKind";
    public static final String RELEVANCE = "relevance";
    public static final String RIGHT_CLOSED = "rightClosed";
    public static final String ROLE = "role";
    public static final String STATE = "state";
    public static final String STATES = "states";
    public static final String SUB_INTERVAL = "subInterval";
    public static final String SUB_INTERVALS = "subIntervals";
    public static final String TABLE = "table";
    public static final String TRUE = "true";
    public static final String TYPE = "type";
    public static final String UNDIRECTED = "undirected";
    /**
     * VAR1 and VAR2 hold the two ends of a link; for a directed link the writer puts the parent in
     * VAR1 and the child in VAR2.
     */
    public static final String VAR1 = "var1";
    public static final String VAR2 = "var2";
    public static final String VARIABLE = "Variable";
    public static final String VARIABLES = "Variables";

}
