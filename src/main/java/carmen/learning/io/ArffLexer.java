package carmen.learning.io;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Splits an .arff file into the tokens ArffParser reads: the keywords @relation, @attribute and
 * @data (in any case), braces, commas, quoted strings (STRING, without their quotes) and any other
 * run of characters (IDENT). White space and comments (from % to the end of the line) are skipped.
 */
public class ArffLexer implements ArffLexerTokenTypes, TokenStream {

	private PushbackReader input;
	private int line = 1;

	/**
	 * @param inputStream the .arff file
	 */
	public ArffLexer(InputStream inputStream) {
		// InputStreamReader decodes with the platform's default charset.
		this(new InputStreamReader(inputStream));
	}

	/**
	 * @param reader the text of an .arff file
	 */
	public ArffLexer(Reader reader) {
		input = new PushbackReader(reader);
	}

	/**
	 * @return the next token; an EOF token at the end of the input
	 * @throws TokenStreamException when the input cannot be read or a string is not closed
	 */
	public Token nextToken() throws TokenStreamException {
		try {
			int c = skipWhiteAndRemarks();
			if (c == -1) {
				return token(Token.EOF_TYPE, "");
			}
			switch (c) {
			case ',':
				return token(COMMA, ",");
			case '{':
				return token(LEFTB, "{");
			case '}':
				return token(RIGHTB, "}");
			case '\'':
			case '"':
				return token(STRING, readString((char) c));
			default:
				String word = readWord(c);
				// Keywords match in any case, but the token keeps the text as written.
				String lowerCase = word.toLowerCase();
				if (lowerCase.equals("@relation")) {
					return token(RELATION, word);
				} else if (lowerCase.equals("@attribute")) {
					return token(ATTRIBUTE, word);
				} else if (lowerCase.equals("@data")) {
					return token(DATA, word);
				}
				return token(IDENT, word);
			}
		} catch (IOException e) {
			throw new TokenStreamIOException(e);
		}
	}

	/** Skips white space and comments; returns the first other character, or -1 at the end. */
	private int skipWhiteAndRemarks() throws IOException {
		int c = input.read();
		while (c != -1 && (Character.isWhitespace(c) || c == '%')) {
			if (c == '%') {
				// The inner loop stops on the newline, so the check below still counts the end of
				// a comment line.
				while (c != -1 && c != '\n') {
					c = input.read();
				}
			}
			if (c == '\n') {
				line++;
			}
			c = input.read();
		}
		return c;
	}

	/** Reads a string up to the closing quote; a backslash keeps the next character as it is. */
	private String readString(char quote) throws IOException, TokenStreamException {
		StringBuilder text = new StringBuilder();
		int c = input.read();
		while (c != quote) {
			// A string may not span lines: the end of input or a newline before the closing quote
			// throws.
			if (c == -1 || c == '\n') {
				throw new TokenStreamException("Line " + line + ": unclosed string " + quote + text);
			}
			if (c == '\\') {
				c = input.read();
				// A backslash at the end of input is dropped; the next pass then reports the
				// unclosed string.
				if (c == -1) {
					continue;
				}
			}
			text.append((char) c);
			c = input.read();
		}
		return text.toString();
	}

	/** Reads a word that begins with c and ends before a separator. */
	private String readWord(int c) throws IOException {
		StringBuilder text = new StringBuilder();
		// A '%' or a quote ends a word, so "a%b" is the word "a" followed by a comment.
		while (c != -1 && !Character.isWhitespace(c) && ",{}%'\"".indexOf(c) < 0) {
			text.append((char) c);
			c = input.read();
		}
		if (c != -1) {
			// The separator is pushed back so the next call sees it; only one character is ever
			// unread, which PushbackReader's one-character buffer allows.
			input.unread(c);
		}
		return text.toString();
	}

	private Token token(int type, String text) {
		Token token = new CommonToken(type, text);
		// Tokens never span lines, so the lines counted so far give the token's own line.
		token.setLine(line);
		return token;
	}
}
