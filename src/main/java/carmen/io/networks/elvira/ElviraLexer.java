package carmen.io.networks.elvira;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

/**
 * Splits an Elvira file into antlr tokens numbered as in {@link ElviraLexerTokenTypes}. Words
 * that are keywords of the format get their own token type, other words and numbers are
 * <code>IDENT</code>, quoted text is a <code>STRING</code> (without the quotes). A hyphen between
 * two words is a <code>HYPHEN</code> (so <code>kind-of-node</code> is five tokens), except in
 * <code>super-value</code> and <code>utility-combination</code>; <code>Causal Max</code>,
 * <code>Causal Min</code> and <code>Generalized Max</code> are one token each. Blanks and
 * <code>//</code> comments give no token.
 */
public class ElviraLexer implements TokenStream, ElviraLexerTokenTypes {

	/** Token type of each keyword. */
	private static final HashMap<String, Integer> keywords = new HashMap<String, Integer>();

	static {
		// Must stay in step with types: the word at index i gets the type at index i.
		String[] words = { "bnet", "idiagram", "idiagramsv", "visualprecision", "version",
				"default", "node", "name", "potential", "kind", "of", "Causal Max", "Causal Min",
				"Or", "HenrionVSDiez", "Min2", "Generalized Max", "Min", "Max", "chance",
				"decision", "utility", "utility-combination", "super-value", "function", "Sum",
				"type", "variable", "relation", "finite", "states", "pos_x", "pos_y",
				"continuous", "relevance", "purpose", "num", "precision", "link", "deterministic",
				"values", "table", "title", "author", "whochanged", "whenchanged", "kindofgraph",
				"active", "comment" };
		int[] types = { BNET, IDIAGRAM, IDIAGRAMSV, VISUALPRECISION, VERSION, DEFAULT, NODE, NAME,
				POTENTIAL, KIND, OF, CAUSAL_MAX, CAUSAL_MIN, OR, HENRIONVSDIEZ, MIN2,
				GENERALIZED_MAX, MIN, MAX, CHANCE, DECISION, UTILITY, UTILITYCOMBINATION,
				SUPERVALUE, FUNCTION, SUM, TYPE, VARIABLE, RELATION, FINITE, STATES, POSX, POSY,
				CONTINUOUS, RELEVANCE, PURPOSE, NUM, PRECISION, LINK, DETERMINISTIC, VALUES, TABLE,
				TITLE, AUTHOR, WHOCHANGED, WHENCHANGED, KINDOFGRAPH, ACTIVE, COMMENT };
		for (int i = 0; i < words.length; i++) {
			keywords.put(words[i], types[i]);
		}
	}

	private Reader input;

	/** Next character, or -1 at the end. */
	private int current;

	private int line = 1;

	private int column = 0;

	/**
	 * @param inputStream the Elvira file
	 */
	public ElviraLexer(InputStream inputStream) {
		input = new BufferedReader(new InputStreamReader(inputStream));
		// -2 means nothing read yet; the first skipBlanksAndRemarks reads the first character.
		current = -2;
	}

	/**
	 * @param type a token type
	 * @return whether tokens of that type are words: identifiers, numbers or keywords
	 */
	public static boolean isWord(int type) {
		// Keywords count as words so that they can also be names.
		return type == IDENT || keywords.containsValue(type);
	}

	/**
	 * @return the next token; an <code>EOF</code> token at the end of the input
	 * @throws TokenStreamException on a read error or an unexpected character
	 */
	public Token nextToken() throws TokenStreamException {
		skipBlanksAndRemarks();
		int tokenLine = line;
		// The column of the token's first character; columns start at 1 on each line.
		int tokenColumn = column;
		Token token;
		if (current == -1) {
			token = new CommonToken(EOF, "<EOF>");
		} else if (current == '"') {
			StringBuilder text = new StringBuilder();
			advance();
			// No escapes: a string ends at the next quote, and it may span lines.
			while (current != '"') {
				if (current == -1) {
					throw new TokenStreamException("Unterminated string at line " + tokenLine);
				}
				text.append((char) current);
				advance();
			}
			// Skips the closing quote, which is not part of the text.
			advance();
			token = new CommonToken(STRING, text.toString());
		} else if (isNumberStart()) {
			StringBuilder text = new StringBuilder();
			// A number takes digits, points and e or E, and a sign only right after e or E:
			// "1.5e-3" is one token, while "3-4" is "3" then "-4".
			do {
				text.append((char) current);
				advance();
			} while (Character.isDigit(current) || current == '.' || current == 'e'
					|| current == 'E' || ((current == '-' || current == '+')
							&& Character.toUpperCase(text.charAt(text.length() - 1)) == 'E'));
			token = new CommonToken(IDENT, text.toString());
		} else if (Character.isLetter(current) || current == '_') {
			String word = readWord();
			// Only "super-value" and "utility-combination" are joined; any other word followed by
			// '-' leaves the hyphen for the next token.
			if ((word.equals("super") || word.equals("utility")) && current == '-') {
				try {
					// The mark sits just after the '-' and allows 20 characters to be read and
					// then reset, more than "combination" needs.
					input.mark(20);
				} catch (IOException e) {
					throw new TokenStreamException(e.getMessage());
				}
				advance();
				String rest = "-" + readWord();
				if (keywords.containsKey(word + rest)) {
					word += rest;
				} else {
					// Not a keyword, so the reader goes back to just after the hyphen, and the
					// hyphen is the current character again.
					resetTo('-');
				}
			} else if (word.equals("Causal") || word.equals("Generalized")) {
				// Blanks and comments between the two words are dropped: "Causal   Max" becomes
				// "Causal Max".
				skipBlanksAndRemarks();
				word += " " + readWord();
			}
			Integer type = keywords.get(word);
			// Any word that is not a keyword, including "Causal" joined to some other word, is
			// IDENT.
			token = new CommonToken(type == null ? IDENT : type, word);
		} else {
			char c = (char) current;
			advance();
			token = new CommonToken(symbolType(c), String.valueOf(c));
		}
		token.setLine(tokenLine);
		token.setColumn(tokenColumn);
		return token;
	}

	/** @return the type of a one-character token */
	private int symbolType(char c) throws TokenStreamException {
		switch (c) {
		case '(': return LEFTP;
		case ')': return RIGHTP;
		case '{': return LEFTC;
		case '}': return RIGHTC;
		case '[': return LEFTB;
		case ']': return RIGHTB;
		case ',': return COMMA;
		case '-': return HYPHEN;
		case '=': return ASSIGNMENT;
		case ';': return SEPARATOR;
		case '|': return CONDITIONED;
		case '.': return POINT;
		default:
			throw new TokenStreamException("Unexpected character '" + c + "' at line " + line
					+ ", column " + column);
		}
	}

	/** @return whether a number starts here: a digit, or a sign or point before a digit */
	private boolean isNumberStart() throws TokenStreamException {
		if (Character.isDigit(current)) {
			return true;
		}
		if (current != '-' && current != '+' && current != '.') {
			return false;
		}
		try {
			// Peeks at the character after the current one without consuming it.
			input.mark(1);
			int next = input.read();
			input.reset();
			// A sign before a point also counts, as in "-.5"; a point before a point does not.
			return Character.isDigit(next) || (current != '.' && next == '.');
		} catch (IOException e) {
			throw new TokenStreamException(e.getMessage());
		}
	}

	/** Reads letters, digits and underscores. */
	private String readWord() throws TokenStreamException {
		StringBuilder word = new StringBuilder();
		while (Character.isLetterOrDigit(current) || current == '_') {
			word.append((char) current);
			advance();
		}
		return word.toString();
	}

	/** Goes back to the mark, where the current character was the given one. */
	private void resetTo(char c) throws TokenStreamException {
		try {
			input.reset();
		} catch (IOException e) {
			throw new TokenStreamException(e.getMessage());
		}
		current = c;
	}

	/** Skips blanks and // comments. */
	private void skipBlanksAndRemarks() throws TokenStreamException {
		if (current == -2) {
			advance();
		}
		while (true) {
			while (current != -1 && Character.isWhitespace(current)) {
				advance();
			}
			if (current != '/') {
				return;
			}
			advance();
			// A lone '/' does not start a comment and is an error.
			if (current != '/') {
				throw new TokenStreamException("Unexpected character '/' at line " + line);
			}
			while (current != -1 && current != '\n') {
				advance();
			}
		}
	}

	/** Reads the next character. */
	private void advance() throws TokenStreamException {
		try {
			// The line count goes up only once the newline is left behind, so the newline itself
			// belongs to its own line.
			if (current == '\n') {
				line++;
				column = 0;
			}
			current = input.read();
			column++;
		} catch (IOException e) {
			throw new TokenStreamException(e.getMessage());
		}
	}
}
