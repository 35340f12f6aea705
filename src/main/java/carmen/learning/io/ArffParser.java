/*
 * Parses an ARFF-style text (a relation name, one or more attribute declarations with braced state
 * lists, then a data section of comma-separated rows) into a Bayesian network and a matrix of
 * cases. relation() runs the rules in order. attributes() calls attribute() for each declaration;
 * states() and state() gather its state names into statesVar, and addProbNode turns them into a
 * chance variable. data() calls example() for each row and caseData() for each value. The rules
 * share parsing state through fields: statesVar, fsVariables for column order, example and index
 * for the row being filled, and casesAux for finished rows, which are copied into cases at the
 * end. Results are read after relation() returns, through the returned map, getProbNet and
 * getCases.
 */
package carmen.learning.io;

import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import carmen.io.networks.LogFile;
import carmen.networks.NodeType;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.Variable;
import carmen.networks.VariableType;
import carmen.networks.constraints.compound.PNFactories;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parser for importing Bayesian networks from .arff files.
 */
public class ArffParser extends LLkParser       implements ArffLexerTokenTypes
 {
   
       /**
        * Variables in data-column order: caseData reads column i as a state of fsVariables.get(i).
        * attributes() rebuilds it after all declarations are read.
        */
       private ArrayList<Variable> fsVariables = new ArrayList<Variable>();
       /**
        * Net that addProbNode adds variables to; relation() replaces it with bayesNet before any
        * attribute is parsed.
        */
       private ProbNet probNet = PNFactories.getEmptyBN();
       private ProbNet bayesNet = PNFactories.getEmptyBN();
       /**
        * Map returned by relation(): holds the net under "BayesNet" and "ProbNet" and the relation
        * name under "Name", and is also set as that net's properties.
        */
       private HashMap<String, Object> ioNet = new HashMap<String, Object>();
       /**
        * Counts the rows stored by example().
        */
       private int casesCont = 0;  
       /**
        * One row per data line and one column per variable, each entry a state index; assigned at
        * the end of data().
        */
       private int cases[][];
       /**
        * Finished rows, collected while the data section is read, before their number is known.
        */
       private ArrayList<int[]> casesAux;
       /**
        * Row currently filled by caseData(); example() replaces it with a fresh array after
        * storing it.
        */
       private int example[];
       /**
        * State names of the attribute being parsed; attribute() resets it before reading each
        * list.
        */
       private ArrayList<String> statesVar;
       /**
        * Next column of example that caseData() writes; reset to 0 at the end of each row.
        */
       private int index = 0;
       private int messagesImportance = 2;     
       private String[] defaultStates;
       private String[] defaultUtilityStates = new String[] {""};
       private LogFile logFile;
       
       /**
        * The log file is handed to both nets, since relation() later replaces probNet with
        * bayesNet. logFile must be set before relation() is called, because every logging check
        * dereferences it.
        */
       public void setLogFile(LogFile logFile) {
	  this.logFile = logFile;
	  this.probNet.setLogFile(logFile);
	  this.bayesNet.setLogFile(logFile);
       }
       
   //Need to check how this is defined..
      private NodeType kindRelation = NodeType.CHANCE;
      
       /**
        * Creates a variable named nodeName with the states in infoNode (falling back to ioNet's
        * "DefaultNodeStates"), adds it to probNet with infoNode's "NodeType", and links the node
        * and infoNode both ways. infoNode must not be null: a null map reaches infoNode.get inside
        * the try, and that exception is rethrown as IllegalArgumentException.
        */
       public ProbNode addProbNode(HashMap<String,Object> ioNet, 
             HashMap<String,Object> infoNode, String nodeName){
           Variable fsVariable = null;
           if (infoNode != null) {
               if (infoNode.get("NodeStates") != null){
                   fsVariable = new Variable(nodeName, (String[])infoNode.get("NodeStates"));
               } else {
                   fsVariable = new Variable(nodeName, (String[])ioNet.get("DefaultNodeStates"));
               }
           } 
           ProbNode probNode = null;
           try {
	       // If adding fails, for example for a name declared twice, the exception is passed on
	       // with its message.
	       probNode = this.probNet.addVariable(fsVariable, (NodeType)infoNode.get("NodeType"));
	       probNode.properties = infoNode;
               infoNode.put("ProbNode", probNode);
           } catch (Exception e) {
               throw new IllegalArgumentException(e.getMessage(), e);
           }
           return probNode;
       }      
        
        /**
         * Sets the importance or threshold used in controlling the writing of messages to 
         * the logfile.
         * 
         * Higher levels indicate more verbose files.
         * @param importance
         */
       public void setMessagesImportance(int importance) {
           // Every log call in this parser writes only when this value is at least
           // logFile.importanceThreshold; the default is 2.
           this.messagesImportance = importance;
       }

       public ProbNet getProbNet()
       {
         // Before relation() runs this is an empty net separate from the one in ioNet; afterwards
         // it is the net stored in ioNet.
         return this.probNet;
       }

       public int[][] getCases()
       {
         // Null until data() finishes its row loop. Rows follow the data lines, columns follow
         // fsVariables, and entries are state indices.
         return this.cases;
       }


/**
 * k is the number of lookahead tokens; the public constructors pass 7, and example() looks two
 * tokens ahead to tell a value followed by a comma from the last value of a row.
 */
protected ArffParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public ArffParser(TokenBuffer tokenBuf) {
  this(tokenBuf,7);
}

protected ArffParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public ArffParser(TokenStream lexer) {
  this(lexer,7);
}

/**
 * Uses input state shared with another parser, with the same lookahead depth of 7.
 */
public ArffParser(ParserSharedInputState state) {
  super(state,7);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}
/** It establishes the conditions to turn the .arff file into the HashMap return structure */
	public final HashMap<String,Object>  relation() throws RecognitionException, TokenStreamException {
		HashMap<String,Object> bn = null;
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST relation_AST = null;
		Token  b = null;
		AST b_AST = null;
		Token  s1 = null;
		AST s1_AST = null;
		Token  s2 = null;
		AST s2_AST = null;
              
              String name = null;
              double visualprecisionNet = Double.MIN_VALUE;
              double versionNet = Double.MIN_VALUE;
              // Linking the map and the net both ways lets a caller holding either one reach the
              // other.
              this.bayesNet.properties = ioNet;              
              ioNet.put("BayesNet",this.bayesNet);
              ioNet.put("ProbNet",this.bayesNet);
             // From here on probNet and bayesNet are the same object, so every variable added
             // while parsing the attributes lands in the net stored under both "BayesNet" and
             // "ProbNet", which carries ioNet as its properties.
             this.probNet = this.bayesNet;
		
		try {      // for error handling
			// The relation token becomes the root of this rule's tree. The name after it may be an
			// identifier or a quoted string, so exactly one of s1 and s2 ends up non-null.
			b = LT(1);
			b_AST = astFactory.create(b);
			astFactory.makeASTRoot(currentAST, b_AST);
			match(RELATION);
			{
			switch ( LA(1)) {
			case IDENT:
			{
				s1 = LT(1);
				s1_AST = astFactory.create(s1);
				astFactory.addASTChild(currentAST, s1_AST);
				match(IDENT);
				break;
			}
			case STRING:
			{
				s2 = LT(1);
				s2_AST = astFactory.create(s2);
				astFactory.addASTChild(currentAST, s2_AST);
				match(STRING);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			attributes();
			astFactory.addASTChild(currentAST, returnAST);
			data();
			astFactory.addASTChild(currentAST, returnAST);
                        
                        // Takes the name from whichever token matched above.
                        if (s1 != null){
                            name = s1.getText();
                        }else{ 
                            name = s2.getText();
                        }
                        ioNet.put("Name",name);
                        
                        if (this.messagesImportance >= this.logFile.importanceThreshold) {
                            this.logFile.write("Bayes net name: " + name);
                            this.logFile.write("--------------------------");
                        }
                        // bn is set only here, after attributes and data have both returned. A
                        // RecognitionException reaching the catch below, including the one
                        // attributes() rethrows, makes relation() return null.
                        bn = ioNet;
			relation_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_0);
		}
		returnAST = relation_AST;
		return bn;
	}

/** It creates a ArrayList with the objects created with the method attribute(), that contains the data related to the network and the variables */
	public final void attributes() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST attributes_AST = null;
		
		try {      // for error handling
			{
                             // A fresh list for each call, filled below once all attribute
                             // declarations have created their variables.
                             this.fsVariables = new ArrayList<Variable>();
			// _cnt338 counts the declarations read. If the first token is not ATTRIBUTE,
			// NoViableAltException is thrown, so at least one declaration is required. After that,
			// any other token ends the loop.
			int _cnt338=0;
			_loop338:
			do {
				if ((LA(1)==ATTRIBUTE)) {
					attribute();
					astFactory.addASTChild(currentAST, returnAST);
				}
				else {
					if ( _cnt338>=1 ) { break _loop338; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt338++;
			} while (true);
			}
                      // Each data row needs one slot per variable, so example is sized from the
                      // variables just added.
                      int numVariables = this.probNet.getChanceAndDecisionVariables().size();
                      this.casesAux = new ArrayList<int[]>();
                      this.example = new int[numVariables];
                      
                      for (int i = 0; i < numVariables; i++){
                         this.fsVariables.add(probNet.getChanceAndDecisionVariables().get(i));
                      }
                      
                      // Logs the variables from last to first, each with its states and an empty
                      // write after them.
                      for (int i = numVariables-1; i >= 0; i--){
                          Variable fsVariable = this.fsVariables.get(i);
                          String[] states = fsVariable.getStates();
			  if (this.messagesImportance >= this.logFile.importanceThreshold) {
                            this.logFile.write("Variable " + fsVariable.getName() + " states: ");
			  }
                          for (int j = 0; j < states.length; j++){
			      if (this.messagesImportance >= this.logFile.importanceThreshold) {
                                  this.logFile.write(states[j] + " ");
			      }
                          }
			  if (this.messagesImportance >= this.logFile.importanceThreshold) {
                              this.logFile.write("");
			  }
                      }

			attributes_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_1);
			// Without attributes the data has no columns, so relation() fails as well.
			throw ex;
		}
		returnAST = attributes_AST;
	}

/** It analyze the data of each case and assign it to its correspondent variable */
	public final void data() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST data_AST = null;
		
		try {      // for error handling
			match(DATA);
			{
			_loop343:
			do {
				// Each row starts with a value token and the loop stops at any other token. An
				// empty data section therefore gives cases with zero rows.
				if ((LA(1)==STRING||LA(1)==IDENT)) {
					example();
					astFactory.addASTChild(currentAST, returnAST);
				}
				else {
					break _loop343;
				}
				
			} while (true);
			}
                    
                      // Each row of cases ends up as the same array object stored in casesAux, not
                      // a copy.
                      this.cases = new int[this.casesAux.size()][this.probNet.getChanceAndDecisionVariables().size()];
                      for (int i = 0; i < this.casesAux.size(); i++){
                         this.cases[i] = casesAux.get(i);
                      }  
			data_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_0);
		}
		returnAST = data_AST;
	}

/** It gives the name of the variable and its states */
	public final void attribute() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST attribute_AST = null;
		Token  n = null;
		AST n_AST = null;
		Token  id1 = null;
		AST id1_AST = null;
		Token  id2 = null;
		AST id2_AST = null;
                HashMap<String,Object> infoNode = null;
		
		try {      // for error handling
			// Reset so that states of the previous attribute are not carried into this one.
			this.statesVar = new ArrayList<String>();
			n = LT(1);
			n_AST = astFactory.create(n);
			astFactory.makeASTRoot(currentAST, n_AST);
			match(ATTRIBUTE);
			{
			switch ( LA(1)) {
			case IDENT:
			{
				id1 = LT(1);
				id1_AST = astFactory.create(id1);
				match(IDENT);
				break;
			}
			case STRING:
			{
				id2 = LT(1);
				id2_AST = astFactory.create(id2);
				match(STRING);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			// states() fills statesVar with this attribute's state names.
			states();
			astFactory.addASTChild(currentAST, returnAST);
                        
                       NodeType typeOfNode = NodeType.CHANCE;

                       infoNode = new HashMap<String, Object>();

                       // Copies the names in declaration order; for example {low,mid,high} gives
                       // the array low, mid, high, so low has index 0.
                       String[] states = new String[this.statesVar.size()];
                       int i = 0;
                       for (String state: this.statesVar){
                           states[i] = this.statesVar.get(i);
                           i++;
                       }

                       infoNode.put("NodeStates", states);
                       // Every attribute becomes a discrete chance variable at coordinates 0,0.
                       infoNode.put("NodeType", typeOfNode);
                       if (id1 != null){
                           infoNode.put("Name", id1.getText());
                       }else{ 
                           infoNode.put("Name", id2.getText());
                       }
                           infoNode.put("UseDefaultStates", new Boolean(false));
                       infoNode.put("CoordinateX", 0);
                       infoNode.put("CoordinateY", 0);
                       infoNode.put("TypeOfVariable", VariableType.DISCRETE);
                       ProbNode probNode;
                       // Any failure inside addProbNode comes back as IllegalArgumentException.
                       // That is not a RecognitionException, so it passes through this rule and
                       // relation() without being caught.
                       if (id1 != null){
                            probNode = addProbNode(this.ioNet,infoNode, id1.getText());
                       }else{                           
                           probNode = addProbNode(this.ioNet,infoNode, id2.getText());
                       }
                       // addProbNode already stored this key, so storing it again changes nothing.
                       infoNode.put("ProbNode", probNode);

			// Logs the attribute token's text, then ". Num states: " with the count, for example
			// ". Num states: 3" for {low,mid,high}.
			if (this.messagesImportance >= this.logFile.importanceThreshold) {
              this.logFile.write(n.getText());
            }
            
                       if (infoNode != null) {
                            if (this.messagesImportance >= this.logFile.importanceThreshold) {
                             if (infoNode.get("NodeStates") != null) {
                                 logFile.write(". Num states: " +
                                 ((String[])(infoNode.get("NodeStates"))).length);
                             }
                            }
                       }

                       else if (this.messagesImportance >= this.logFile.importanceThreshold) {
                           this.logFile.write(". Num states: " + this.defaultStates.length);
                       }

                       probNode.properties = infoNode;
			attribute_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_2);
		}
		returnAST = attribute_AST;
	}

/** It reads the list of states of a variable, written between braces and separated by commas */
	public final void states() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST states_AST = null;
		Token  lb = null;
		AST lb_AST = null;
		Token  c = null;
		AST c_AST = null;
		Token  rb = null;
		AST rb_AST = null;
		
		try {      // for error handling
			// Expects a left brace, one state, then any number of comma-and-state pairs before the
			// right brace. An empty list makes state() report an error.
			lb = LT(1);
			lb_AST = astFactory.create(lb);
			match(LEFTB);
			state();
			{
			_loop333:
			do {
				if ((LA(1)==COMMA)) {
					c = LT(1);
					c_AST = astFactory.create(c);
					match(COMMA);
					state();
				}
				else {
					break _loop333;
				}
				
			} while (true);
			}
			rb = LT(1);
			rb_AST = astFactory.create(rb);
			match(RIGHTB);
			states_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_2);
		}
		returnAST = states_AST;
	}

/** It adds the state read to the list of states of the current variable */
	public final void state() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST state_AST = null;
		Token  s = null;
		AST s_AST = null;
		Token  i = null;
		AST i_AST = null;
		
		try {      // for error handling
			// Only the STRING branch assigns s, so in the IDENT branch s is still null and the
			// identifier text is added.
			switch ( LA(1)) {
			case IDENT:
			{
				i = LT(1);
				i_AST = astFactory.create(i);
				astFactory.addASTChild(currentAST, i_AST);
				match(IDENT);
                            if (s == null){
                                this.statesVar.add(i.getText());                            
                            } else {
                                this.statesVar.add(s.getText());
                            }
				state_AST = (AST)currentAST.root;
				break;
			}
			case STRING:
			{
				s = LT(1);
				s_AST = astFactory.create(s);
				astFactory.addASTChild(currentAST, s_AST);
				match(STRING);
                            this.statesVar.add(s.getText());
				state_AST = (AST)currentAST.root;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_3);
		}
		returnAST = state_AST;
	}

/** It reads one case (example) of the data and stores it */
	public final void example() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST example_AST = null;
		
		try {      // for error handling
			{
			_loop348:
			do {
				// Uses two tokens of lookahead. For the row a,b,c: a and b are each followed by
				// COMMA, so they are read inside the loop. c is not, so the loop exits and the
				// call after it reads c.
				if ((LA(1)==STRING||LA(1)==IDENT) && (LA(2)==COMMA)) {
					caseData();
					astFactory.addASTChild(currentAST, returnAST);
					match(COMMA);
				}
				else {
					break _loop348;
				}
				
			} while (true);
			}
			caseData();
			astFactory.addASTChild(currentAST, returnAST);
                        // After the row is stored, a new array is allocated so that the next row
                        // does not overwrite the one just added to casesAux.
                        this.index = 0;
                        this.casesAux.add(example);
                        this.casesCont++;
                        this.example = new int[this.probNet.getChanceAndDecisionVariables().size()];
			example_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_4);
		}
		returnAST = example_AST;
	}

/** It stores the index of the state read as the value of the current variable in the current case */
	public final int  caseData() throws RecognitionException, TokenStreamException {
		// result is never changed, so 0 is always returned; the value read goes into example
		// instead.
		int result = 0;
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST caseData_AST = null;
		Token  l1 = null;
		AST l1_AST = null;
		Token  l2 = null;
		AST l2_AST = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case IDENT:
			{
				l1 = LT(1);
				l1_AST = astFactory.create(l1);
				astFactory.addASTChild(currentAST, l1_AST);
				match(IDENT);
				break;
			}
			case STRING:
			{
				l2 = LT(1);
				l2_AST = astFactory.create(l2);
				astFactory.addASTChild(currentAST, l2_AST);
				match(STRING);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
                        // Writes the state index of the text into the column given by index, using
                        // the variable at that position. A row with more values than variables
                        // throws ArrayIndexOutOfBoundsException, which the catch below does not
                        // handle. A row with fewer values leaves its remaining columns at 0, the
                        // index of each variable's first state.
                        if (l1 != null){
                            this.example[this.index] = this.fsVariables.get(this.index).getStateIndex(l1.getText());
                        }else{ 
                            this.example[this.index] = this.fsVariables.get(this.index).getStateIndex(l2.getText());
                        }
                        this.index++;
			caseData_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_5);
		}
		returnAST = caseData_AST;
		return result;
	}
	
	
	/**
	 * Indexed by token type, so each name's position must match the numbering of the constants in
	 * ArffLexerTokenTypes; error reports use it to name tokens.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"QUOTATION",
		"COMMA",
		"LEFTB",
		"RIGHTB",
		"WHITE",
		"REMARK",
		"SEPARATOR",
		"IDENT",
		"STRING",
		"RELATION",
		"ATTRIBUTE",
		"DATA"
	};
	
	/**
	 * Leaves the map null, so the AST factory has no per-token-type node classes.
	 */
	protected void buildTokenTypeASTClassMap() {tokenTypeToASTClassMap=null;};
	
	
	/**
	 * Each mk_tokenSet method builds the bit words of one set of token types. The BitSet built
	 * from it is the set that recover() skips tokens up to after an error in the matching rule.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 2L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 32768L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 49152L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 160L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = { 6146L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = { 6178L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
	
	}
