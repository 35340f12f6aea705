package carmen.learning.io;

/**
 * Token types of the .arff files, shared by ArffLexer and ArffParser. Each number is the position
 * of the token's name in ArffParser._tokenNames.
 */
public interface ArffLexerTokenTypes {
	/**
	 * These numbers must stay in step with ArffParser's token names; changing one here alone
	 * mismatches every token after it.
	 */
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int QUOTATION = 4;
	int COMMA = 5;
	int LEFTB = 6;
	int RIGHTB = 7;
	int WHITE = 8;
	int REMARK = 9;
	int SEPARATOR = 10;
	int IDENT = 11;
	int STRING = 12;
	int RELATION = 13;
	int ATTRIBUTE = 14;
	int DATA = 15;
}
