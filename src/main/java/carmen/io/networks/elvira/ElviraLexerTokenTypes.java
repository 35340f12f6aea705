/*
 * Fixed integer codes for the token types that the Elvira lexer and parser exchange, so both sides
 * identify each keyword, punctuation mark and literal by the same number. Every constant has a
 * distinct value, so a token type can be tested with == or used as a switch label.
 */
package carmen.io.networks.elvira;

/**
 * ***************************************************************************
 *  <p>
 *  Title: 				ElviraLexerTokenTypes
 *  Description: 	antlr token definition
 *  </p>
 */

public interface ElviraLexerTokenTypes {

	/** End of file */
	public static final int EOF = 1;
	
	/**
	 * In ANTLR 2 the values 1 and 3 are the runtime's end-of-file and null-tree-lookahead types,
	 * which is why grammar-defined types start at 4 and no constant here uses 2.
	 */
	public static final int NULL_TREE_LOOKAHEAD = 3;
	public static final int QUOTATION = 4;
	public static final int BNET = 5;
	public static final int WHITE = 6;
	public static final int REMARK = 7;
	public static final int COMMENT = 8;
	public static final int SEPARATOR = 9;
	public static final int IDENT = 10;
	public static final int STRING = 11;
	public static final int POINT = 12;
	public static final int LEFTP = 13;
	public static final int RIGHTP = 14;
	public static final int CONDITIONED = 15;
	public static final int LEFTC = 16;
	public static final int RIGHTC = 17;
	public static final int LEFTB = 18;
	public static final int RIGHTB = 19;
	public static final int COMMA = 20;
	public static final int HYPHEN = 21;
	public static final int UNDERLINING = 22;
	public static final int ACTIVE = 23;
	public static final int AND = 24;
	public static final int ASSIGNMENT = 25;	
	public static final int IDIAGRAM = 26;
	public static final int IDIAGRAMSV = 27;
	public static final int VISUALPRECISION = 28;
	public static final int VERSION = 29;
	public static final int DEFAULT = 30;
	
	/**
	 * Keyword codes continue consecutively up to 71; a new token must take an unused number,
	 * because two tokens with the same value could not be told apart by the parser.
	 */
	public static final int NODE = 31;
	public static final int NAME	= 32;
	public static final int POTENTIAL	= 33;
	public static final int KIND	= 34;
	public static final int OF	= 35;
	
	/**
	 * Names of canonical model kinds, kept as distinct tokens so the grammar can tell each model
	 * apart while reading a potential.
	 */
	public static final int CAUSAL_MAX = 36;
	public static final int CAUSAL_MIN = 37;
	public static final int OR = 38;
	public static final int HENRIONVSDIEZ = 39;
	public static final int MIN2 = 40;
	public static final int GENERALIZED_MAX= 41;
	
	public static final int MIN = 42;
	public static final int MAX= 43;

	public static final int CHANCE = 44;
	public static final int DECISION= 45;
	public static final int UTILITY = 46;
	public static final int UTILITYCOMBINATION = 47;
	public static final int SUPERVALUE = 48;
	
	public static final int FUNCTION = 49;
	public static final int SUM = 50;
	
	public static final int TYPE  = 51;
	public static final int VARIABLE = 52;
	public static final int RELATION = 53;
	public static final int FINITE = 54;
	public static final int STATES = 55;
	public static final int POSX = 56;
	public static final int POSY = 57;	
	public static final int CONTINUOUS = 58;
	public static final int RELEVANCE = 59;
	public static final int PURPOSE = 60;
	public static final int NUM = 61;
	
	public static final int PRECISION = 62;
	public static final int LINK = 63;
	public static final int DETERMINISTIC = 64;
	public static final int VALUES = 65;
	public static final int TABLE = 66;
	public static final int TITLE = 67;
	
	/**
	 * These four tokens end the numbering at 71, the highest code defined in this interface.
	 */
	public static final int AUTHOR = 68;
	public static final int WHOCHANGED = 69;
	public static final int WHENCHANGED = 70;
	public static final int KINDOFGRAPH = 71;

}
