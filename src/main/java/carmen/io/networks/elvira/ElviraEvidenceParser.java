package carmen.io.networks.elvira;

import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import carmen.io.networks.LogFile;
import carmen.networks.EvidenceCase;
import carmen.networks.Finding;
import carmen.networks.Variable;

import java.util.ArrayList;

/**
 * Reads an Elvira evidence file: <code>evidence Name { Var1 = state1, Var2 = state2; }</code>,
 * where names and states may be quoted, into an {@link EvidenceCase} over the variables given
 * with {@link #setVariables(ArrayList)}. The braces and the heading are optional.
 */
public class ElviraEvidenceParser implements ElviraLexerTokenTypes {

	private TokenStream lexer;

	private Token lookahead;

	private LogFile logFile;

	private ArrayList<Variable> variables = new ArrayList<Variable>();

	/**
	 * @param lexer the tokens of an evidence file
	 */
	public ElviraEvidenceParser(TokenStream lexer) {
		this.lexer = lexer;
	}

	/**
	 * @param logFile where the findings read are written
	 */
	public void setLogFile(LogFile logFile) {
		this.logFile = logFile;
	}

	/**
	 * @param variables the variables the evidence may name
	 */
	public void setVariables(ArrayList<Variable> variables) {
		this.variables = variables;
	}

	/**
	 * evidenceCase : ("evidence" name? '{' finding* '}' | finding*) EOF; finding : name '=' name
	 * (',' | ';')?
	 * @return the evidence read
	 * @throws RecognitionException when the file is not well formed, or names a variable or a
	 * state that does not exist
	 * @throws TokenStreamException when it cannot be read
	 */
	public EvidenceCase evidenceCase() throws RecognitionException, TokenStreamException {
		EvidenceCase evidenceCase = new EvidenceCase();
		boolean braces = false;
		// "evidence" is not a keyword, so the lexer gives it as IDENT; a quoted "evidence" is a
		// STRING and starts a finding instead.
		if (next().getText().equals("evidence") && next().getType() == IDENT) {
			consume();
			// The token before '{' is the name of the case, read and dropped.
			if (next().getType() != LEFTC) {
				consume();
			}
			match(LEFTC);
			braces = true;
		}
		// Without braces a '}' also ends the loop, and match(EOF) then fails.
		while (next().getType() != EOF && next().getType() != RIGHTC) {
			// The line is taken before the name is consumed, for the error messages below.
			int line = next().getLine();
			String variableName = name();
			match(ASSIGNMENT);
			String stateName = name();
			// The separator after a finding is optional.
			if (next().getType() == COMMA || next().getType() == SEPARATOR) {
				consume();
			}
			Variable variable = null;
			// There is no break, so with two variables of that name the last one wins.
			for (Variable candidate : variables) {
				if (candidate.getName().equals(variableName)) {
					variable = candidate;
				}
			}
			if (variable == null) {
				throw new RecognitionException("Unknown variable " + variableName, null, line, 0);
			}
			// A state name the variable lacks gives a negative index.
			int state = variable.getStateIndex(stateName);
			if (state < 0) {
				throw new RecognitionException("Unknown state " + stateName + " of "
						+ variableName, null, line, 0);
			}
			evidenceCase.addEvidence(new Finding(variable, state));
			if (logFile != null) {
				logFile.write(1, "Evidence: " + variableName + " = " + stateName);
			}
		}
		if (braces) {
			match(RIGHTC);
		}
		// EOF is not consumed, so the lookahead stays at the end.
		match(EOF);
		return evidenceCase;
	}

	/** @return the text of a word or a quoted string */
	private String name() throws RecognitionException, TokenStreamException {
		if (next().getType() != STRING && !ElviraLexer.isWord(next().getType())) {
			throw error("name expected");
		}
		String text = next().getText();
		consume();
		return text;
	}

	private Token next() throws TokenStreamException {
		// Tokens are read one at a time, only when looked at.
		if (lookahead == null) {
			lookahead = lexer.nextToken();
		}
		return lookahead;
	}

	private void consume() {
		lookahead = null;
	}

	private void match(int type) throws RecognitionException, TokenStreamException {
		if (next().getType() != type) {
			throw error("token " + type + " expected");
		}
		if (type != EOF) {
			consume();
		}
	}

	private RecognitionException error(String message) throws TokenStreamException {
		return new RecognitionException(message + ", found '" + next().getText() + "'", null,
				next().getLine(), next().getColumn());
	}
}
