/*
 * Evaluates conditional script expressions. parse lifts each double-quoted literal into a numbered
 * placeholder kept in variables, uppercases the rest and rewrites XOR, OR, AND and NOT as symbols,
 * then runs a recursive-descent parser over the result. getToken supplies one lookahead token at a
 * time in token and token_type, and the parse_level methods, from lowest to highest precedence,
 * consume tokens and combine values through eval_operator. Values are Double for numbers and for
 * 1/0 comparison results, or String for literals. Failures are recorded in errCode instead of
 * stopping the parse, and callers read the outcome from the shared instance through getAnswer,
 * isAnswerDatatypeDouble and getErrorMessage.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.util.Vector;

public class ConditionalScriptHandler{

	/**
	 * Texts of the quoted literals in order of appearance; the literal at index n is referenced in
	 * expr by the placeholder Ln.
	 */
	Vector<String> variables;

	// Operators
	private final byte AND = 11;		// 0x0B
	private final byte OR = 2;			// 0x02
	private final byte EQUAL = 9;		// 0x09
	private final byte UNEQUAL = 10;	// 0x0A
	private final byte SMALLER = 5;		// 0x05
	private final byte LARGER = 7;		// 0x07
	private final byte SMALLEREQ = 6;	// 0x06
	private final byte LARGEREQ = 8;	// 0x08
	private final byte MINUS = 1;		// 0x01
	private final byte XOR = 13;		// 0x0D 
	private final byte NOT = 14;		// 0x0E

	// Token types
	private final byte NOTHING    = -1;
	/**
	 * DELIMETER paired with an empty token is what getToken returns at the end of the expression,
	 * and the parse methods test for that pair.
	 */
	private final byte DELIMETER  = 0;
	private final byte NUMBER     = 1;
	private final byte VARIABLE   = 2;
	private final byte FUNCTION   = 3;
	private final byte UNKNOWN  = 4;

	private static ConditionalScriptHandler formulaHandler = null;
	/**
	 * expr, pos, token and token_type form the scanner state: getToken reads expr from pos and
	 * leaves the next token in token and token_type for the parse methods.
	 */
	String expr;
	byte token_type;
	String token;
	int pos;
	/**
	 * Result of the last parse; null until parse_level2 returns.
	 */
	Object ans;

	/**
	 * Checked against the raw input, so quote marks and literal text count toward the limit.
	 */
	private int EXPR_LEN_MAX = 1000;
	/**
	 * Holds the code from whichever step last failed; 0 means no failure was recorded.
	 */
	int errCode = 0;
	/**
	 * Detail text that getErrorMessage returns for codes 4, 11, 12 and 14.
	 */
	String errMsg = "";

	private ConditionalScriptHandler(){
	}

	/* 
	 * This function checks whether the answer is Datatype, i.e. final calculated value is double or not.
	 */
	public boolean isAnswerDatatypeDouble()
	{
		boolean dblResult = false;
		try
		{
			// A null ans throws here, and the catch leaves the result false.
			if(ans.getClass().getName().endsWith("Double"))
				dblResult = true;
		}
		catch(Exception ex){}

		return dblResult;
	}

	/* This function returns final answer
	 * 
	 */
	public Object getAnswer()
	{

		Object objAns = ans;
		try
		{
			// Numbers come back as text such as 1.0; when ans is null, toString throws and null is
			// returned.
			objAns = ans.toString();
		}
		catch(Exception err){}

		return objAns;
	}

	public String getErrorMessage()
	{
		String ErrMsg = "";

		// Code 0, which parse returns on success, falls to the default text, so this is only
		// meaningful after a nonzero code.
		switch(errCode)
		{
		case 1:	ErrMsg = "Too long expression, maximum number of characters exceeded";
		break;
		case 2:	ErrMsg = "Empty expression";
		break;
		case 3:	ErrMsg = "Unknown operator";
		break;
		case 4:	ErrMsg = errMsg;
		break;
		case 5:	ErrMsg = "Error Code 5:General exception";
		break;
		case 6:	ErrMsg = "Parentesis ')' missing";
		break;
		case 7:	ErrMsg = "Error Code 7:General exception";
		break;
		case 8:	ErrMsg = "Unexpected end of expression";
		break;
		case 9:	ErrMsg = "Value expected";
		break;
		case 10: ErrMsg = "Syntax error";
		break;
		case 11: ErrMsg = errMsg;
		break;
		case 12: ErrMsg = errMsg;
		break;
		case 13: ErrMsg = "Error Code 13:Unknown Operation";
		break;
		case 14: ErrMsg = errMsg;
		break;
		default:
			ErrMsg = "Error Code 15:General exception";
		break;
		}

		return ErrMsg;
	}

	public static ConditionalScriptHandler getInstance(){
		// Creates the instance on first use. All parse state lives in its fields, so one parse
		// must finish and its results be read before the next one starts.
		if(formulaHandler != null)
			return formulaHandler;
		else
		{
			formulaHandler = new ConditionalScriptHandler();
			return formulaHandler;
		}
	}

	/**
	 * Returns 0 on success or an error code. Inner steps set errCode without stopping, so the
	 * final return reports the last code recorded, such as 6 for a missing ')'.
	 */
	public int parse(String new_expr){
		try
		{
			ans = null;
			if(new_expr.length() > EXPR_LEN_MAX){
				System.out.println("Too long expression, maximum number of characters exceeded");
				logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Too long expression, maximum number of characters exceeded");
				errCode = 1;
				return errCode;
			}
			int counter = 0;
			char char2parse;
			boolean append = false;
			String value = null;
			// Quoted text is copied into variables and replaced in expr by L plus its index, so
			// "a" = "b" becomes L0 = L1.
			variables = new Vector<String>();
			expr = "";
			while(counter < new_expr.length()){
				char2parse = new_expr.charAt(counter++);
				if(char2parse == '"'){
					if(append){
						// Counts the backslashes before this quote. An odd count means the quote
						// is escaped and stays in the literal; an even count closes the literal.
						int slashes = 0;
						while(value.charAt(value.length() - 1 - slashes) == '\\')
							slashes++;
						if(slashes % 2 == 1){
							// Value contains ", added by the append branch below
						}else{
							append = false;
							try{
	    						// value still begins with the opening quote added by the append
	    						// step, so substring(1) drops it before \\ and \" are unescaped.
	    						value = value.substring(1, value.length()).replace("\\\\", "\\").replace("\\\"", "\"");
	    						variables.add(value);
	    					}catch(Exception e){
	    						variables.add("");
	    					}
	    					value = "";
	    				}
	    			}else{
	    				value = "";
	    				append = true;
	    				// The placeholder is written at the opening quote, so its number is the
	    				// index the literal receives when it closes.
	    				expr += "L" + variables.size();
	    			}
	    		}
	    		if(append){
	    			value += char2parse;
	    		}else if(char2parse!='"')
		    		expr += char2parse;
			}

			// Uppercasing happens after the literals are lifted out, so their case is kept while
			// keywords and IF match in any case.
			expr = expr.toUpperCase();

			/*
			 * Replace the Logical,Comparison Operators subsitute char
			 */
			expr = expr.replaceAll("XOR", "||");
			expr = expr.replaceAll("OR", "|");
			expr = expr.replaceAll("AND", "&");
			expr = expr.replaceAll("NOT", "~");
	 
	    	// The scanner is reset before the first token is read. An empty or blank expression
	    	// yields an empty DELIMETER token and code 2.
	    	pos = 0;
	    	ans = null;
	    	errCode = 0;
	    	errMsg = "";
			
	    	getToken();
	    	if(token_type == DELIMETER && token.length() == 0){   // no expression present
	    		System.out.println("Empty expression");
				logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Empty expression");
	    		errCode = 2;
	    		return errCode;
	    	}
	 
	    	ans = parse_level2();	    
	    	System.out.println("Answer = " + ans);
	    	// Anything left over after the top level returns ends here as code 3. An example is
	    	// the + in 1+2, which has no operator id.
	    	if ((token_type != DELIMETER) || (token.length() > 0)) {  // last token must be empty
	    		System.out.println("Unknown operator");
	    		logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Unknown operator");
	    		errCode = 3;
	    		return errCode;
	    	}

	    	if(token.length() > 0){
	    		System.out.println("Unexpected part : " + token);
	    		logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Unexpected part : " + token);
	    		errCode = 4;
	    		errMsg = "Unexpected part : " + token;
	    		return errCode;
	    	}
		}
		catch(Exception ex)
	    {
	    	System.out.println("General Exception :" + ex);
			logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:GeneralException:"+ex);
	    	errCode = 5;
	    	return errCode;
	    }
	    
		return errCode;
	}
	
	/**
	 * Lowest precedence: &, | and || chain left to right, so 1 | 2 & 3 is (1 | 2) & 3 = 3 & 3 = 3.
	 */
	Object parse_level2(){
		Object result, partialresult;
		int op_id;
		
		result = parse_level3();
		op_id = get_operator_id(token);
		while ((op_id == AND) || (op_id == OR) || (op_id == XOR)) {
			getToken();
			partialresult = parse_level3();
			result = eval_operator(op_id, result, partialresult);
			op_id = get_operator_id(token);
		}
		return result;
	}
	
	/**
	 * Comparisons bind tighter than the logical operators and also chain left to right: 3 > 2 > 1
	 * is (3 > 2) > 1, which is 1 > 1, giving 0.
	 */
	Object parse_level3(){
		Object result, partialresult;
		int op_id;

		result = parse_level8();
		op_id = get_operator_id(token);
		while ((op_id == EQUAL) || (op_id == UNEQUAL) || (op_id == SMALLER) || (op_id == LARGER) || (op_id == SMALLEREQ) || (op_id == LARGEREQ)){
			getToken();
			partialresult = parse_level8();
			result = eval_operator(op_id, result, partialresult);
			op_id = get_operator_id(token);
		}
		return result;
	}
	
	/**
	 * Handles one prefix - or ~, applied only to the next level-9 value, so ~1 = 1 is (~1) = 1,
	 * giving 0.
	 */
	Object parse_level8() {
		Object result;
		int op_id;

		if (((op_id = get_operator_id(token)) == MINUS) || (op_id == NOT)) {
			getToken();
			result = parse_level9();
			if(op_id == MINUS){
				// The operand must be a Double. A quoted literal throws ClassCastException here,
				// and parse reports it as code 5.
				Double d = (Double)result;
				result = new Double(-d.doubleValue());
			}
			else{
				Double d = (Double)result;
				// NOT treats exactly 0 as false: 0 gives 1 and any other number gives 0.
				if(d.doubleValue() == 0)
					result = new Double(1);
				else
					result = new Double(0);
			}
		} else{
			result = parse_level9();
		}
		return result;
	}
	
	Object parse_level9(){
		Object result = null;
		if(token_type == FUNCTION){			// Only "IF"
			if(token.toUpperCase().equals("IF"))
				result = parse_level13();
		}else
			result = parse_level10();
		return result;
	}
		
	/**
	 * Reads IF(cond, a, b). The first parse_level10 call opens at '(' and stops at the first comma
	 * without consuming it, so the next two calls each start on a comma. The last call consumes
	 * the closing ')'. All three arguments are evaluated before one is chosen.
	 */
	Object parse_level13(){
		Object arg1, arg2, arg3;
		getToken();						// (
		arg1 = parse_level10();			// <expression>
		arg2 = parse_level10();			// <expression>
		arg3 = parse_level10();			// <expression>
		Double d1 = (Double)arg1;
		// Only a condition exactly equal to 1 picks the second argument, so IF(2 > 1, "A", "B")
		// gives A while IF(5, "A", "B") gives B.
		if(d1.doubleValue() != 1)
			arg2 = arg3;
		return arg2;
	}
 
	/**
	 * A '(' or ',' token starts a sub-expression parsed from level 2; any other token is read as a
	 * plain value.
	 */
	Object parse_level10(){
		Object result;
		if ((token_type == DELIMETER) && (token.equals("(") | token.equals(",")) & (token.length() == 1)) { // is expression
			getToken();
			result = parse_level2();
			try
			{
	    		// Either ')' or ',' may end the sub-expression. Anything else, including the end
	    		// of input, records code 6, but the partial result is still returned.
	    		if (((token_type != DELIMETER) || (!token.equals(")")) || (token.length() == 0))&&(!token.equals(","))){
	    			System.out.println("Parentesis ) missing");
					logHandler.getInstance().appendLogEntry("<FmulHndlr:parse_level10>:Parentesis ) missing");
	    			errCode = 6;
	    		}
	    	}
	    	catch(Exception err)
	    	{
	    		System.out.println("<FmulHndlr:parse_level10>:" + pos);
				logHandler.getInstance().appendLogEntry("<FmulHndlr:parse_level10>:" + pos);
	    		errCode = 7;
	    	}
			// A comma is left as the current token so that the next IF argument can start on it; a
			// ')' or any other token is consumed.
			if(!token.equals(","))
				getToken();
			return result;
		} else
			return parse_number();
	}

	
	/**
	 * Returns a Double for a NUMBER token and the literal's String for an Ln placeholder,
	 * advancing past the token. Any other token records code 8 at end of input or 9 otherwise, and
	 * returns the empty string without advancing.
	 */
	Object parse_number(){
		Object result = "";
		try{
			switch (token_type) {
				case NUMBER:{
					// Double parses the scanned text, exponents such as 1.5E-3 included. Text it
					// rejects, such as 1.2.3, throws to the outer catch, which leaves the
					// empty-string result and the token unread.
					Double ans = new Double(token);
					try{
						getToken();
						result = ans;
					}catch(Exception err){
						result = ans;
					}
					break;
				}
				case VARIABLE:{
					// Placeholder L2 parses as index 2 and reads the third literal. Any other
					// identifier fails Integer.parseInt and also falls to the outer catch.
					int Index = Integer.parseInt(token.substring(1, token.length()));
					result = variables.elementAt(Index);
					getToken();
					break;
				}
			 	default:{
			 		if(token.length() == 0){
			 			System.out.println("Unexpected end of expression");
								logHandler.getInstance().appendLogEntry("<FmulHndlr:parse_number>:Unexpected end of expression");
			 			errCode = 8;
			 		}
			 		else{
			 			System.out.println("Value expected");
						logHandler.getInstance().appendLogEntry("<FmulHndlr:parse_number>:Value expected");
		 				errCode = 9;
		 			}
		 			break;
		 		}
			}
		}catch(Exception err){}
		return result;
	}
	
	/**
	 * The left operand's class selects numeric or text handling. Comparisons give Double 1 or 0,
	 * and logical operators give a bitwise value.
	 */
	Object eval_operator(int op_id, Object loperand, Object roperand){
		Object answer;
		String class_name;
		class_name = loperand.getClass().getName();
		try{
			if(class_name.endsWith("Double")){
				double lvalue, rvalue, ans = 0;
				Double d;
				d = (Double)loperand;
				lvalue = d.doubleValue();
				// If the right side is not a Double, this cast throws, and the catch records code
				// 13 and returns Integer 0.
				d = (Double)roperand;
				rvalue = d.doubleValue();
				switch (op_id) {
					// Logical operators truncate both sides to int and work bitwise: 3 & 1 = 1, 2
					// | 1 = 3, 3 || 1 = 2, and 1.9 counts as 1.
					case OR:         ans = (int)lvalue | (int)rvalue; break;
					case AND:        ans = (int)lvalue & (int)rvalue; break;
					case XOR:    ans = (int)lvalue ^ (int)rvalue; break;
					case EQUAL:      ans = (lvalue == rvalue)? 1:0; break;
					case UNEQUAL:    ans = (lvalue != rvalue)? 1:0; break;
					case SMALLER:    ans = (lvalue < rvalue)? 1:0; break;
					case LARGER:     ans = (lvalue > rvalue)? 1:0; break;
					case SMALLEREQ:  ans = (lvalue <= rvalue)? 1:0; break;
					case LARGEREQ:   ans = (lvalue >= rvalue)? 1:0; break;
				}
				answer = new Double(ans);
			}else{
				String lvalue, rvalue;
				double ans = 0;
				// Compares both sides' toString text with equals and lexicographic compareTo. A
				// literal "5" against the number 5 compares "5" with "5.0" and is unequal; logical
				// operators leave 0 here.
				lvalue = loperand.toString();
				rvalue = roperand.toString();
				switch (op_id) {
					case EQUAL:      ans = lvalue.equals(rvalue)? 1:0; break;
					case UNEQUAL:    ans = !lvalue.equals(rvalue)? 1:0; break;
					case SMALLER:    ans = (lvalue.compareTo(rvalue) < 0)? 1:0; break;
					case LARGER:     ans = (lvalue.compareTo(rvalue) > 0)? 1:0; break;
					case SMALLEREQ:  ans = (lvalue.compareTo(rvalue) <= 0)? 1:0; break;
					case LARGEREQ:   ans = (lvalue.compareTo(rvalue) >= 0)? 1:0; break;
				}
				answer = new Double(ans);
			}
		} catch (Exception e){
			System.out.println("Unknown Operation : " + e);
			logHandler.getInstance().appendLogEntry("<FmulHndlr:eval_operator><" + op_id + "><" + loperand + "><" + roperand + ">:Unknown Operation : " + e);
			errCode = 13;
			answer = Integer.valueOf(0);
			return answer;
		}
		
		return answer;
	}
	
	/**
	 * Any text other than the listed operators, including the empty end-of-input token, gives -1,
	 * which ends every operator loop.
	 */
	int get_operator_id(String token){
		if (token.equals("<")) return SMALLER;
		if (token.equals(">")) return LARGER;
		if (token.equals("<=")) return SMALLEREQ;
		if (token.equals(">=")) return LARGEREQ;
		if (token.equals("=")) return EQUAL;
		if (token.equals("<>")) return UNEQUAL;
		if (token.equals("|")) return OR;
		if (token.equals("||")) return XOR;
		if (token.equals("&")) return AND;
		if (token.equals("~")) return NOT;
		if (token.equals("-")) return MINUS;
		return -1;
	}

	void getToken(){
		char ch;
		token_type = NOTHING;
		int count=0;
		token = "";

		try
		{
			// Ignore white spaces
			if(pos != expr.length()){
		    	// Spaces and tabs are skipped; reaching the end while skipping returns an empty
		    	// DELIMETER token.
		    	while((expr.charAt(pos) == ' ') || (expr.charAt(pos) == '\t')){
		    		pos++;
		            if(pos == expr.length()){
		            	token_type = DELIMETER;
		            	return;
		            }
		        }
	    	}else{	
	    		// Nothing to parse
	    		token_type = DELIMETER;
	    		return;
	    	}

	    	if(pos == expr.length()){
	    		token_type = DELIMETER;
	    		return;
	    	}

	    	// -, ~, comma and parentheses always form single-character tokens, so they never merge
	    	// with a neighbouring operator run.
	    	if(expr.charAt(pos) == '-'){
				token_type = DELIMETER;
				token += expr.charAt(pos);
				pos++;
				count++;
				return;
			}
		
			if(expr.charAt(pos) == '~'){
				token_type = DELIMETER;
				token += expr.charAt(pos);
				pos++;
				count++;
				return;
			}
	    	if(expr.charAt(pos) == ','){
	    		token_type = DELIMETER;
	    		token += expr.charAt(pos);
	    		pos++;
	    		count++;
	    		return;
	    	}

	    	if((expr.charAt(pos) == '(') || (expr.charAt(pos) == ')')){
	    		token_type = DELIMETER;
	    		token += expr.charAt(pos);
	    		pos++;
	    		count++;
	    		return;
	    	}

	    	// Other operator characters are gathered as one run, so <= and <> arrive as single
	    	// tokens, as does the || produced from XOR.
	    	if(isDelimeter(pos)){
	    		token_type = DELIMETER;
	    		while(isDelimeter(pos)){
	    			token += expr.charAt(pos);
	    			pos++;
	    			count++;
	    		}
	    		return;
	    	}
	    
			if(isDigitDot(pos)){ // check for number
				token_type = NUMBER;
				while(isDigitDot(pos)){
					token += expr.charAt(pos);
					pos++;
					count++;
	           	}
				// Check for scientific expression
				ch = expr.charAt(pos);
				String strCh = "" + ch;
				if(strCh.equalsIgnoreCase("E"))
				{
					token += expr.charAt(pos);
					pos++;
					count++;

					if((expr.charAt(pos) == '+') || (expr.charAt(pos) == '-'))
					{
						token += expr.charAt(pos);
						pos++;
						count++;
					}
					while(isDigit(pos)){
						token += expr.charAt(pos);
						pos++;
						count++;
					}
				}

	           	return;
	    	}
	    
	    	if(isAlpha(pos)){ // check for variable or function
	    	
				while(isAlpha(pos) || isDigit(pos)){
	           		token += expr.charAt(pos);
	           		pos++;
	           		count++;
	           	}
	           	// Looks past whitespace without moving pos. A following '(' makes the token a
	           	// FUNCTION such as IF; otherwise it is a VARIABLE such as L0.
	           	int scan = pos;
	           	while(scan < expr.length() && ((expr.charAt(scan) == ' ') || (expr.charAt(scan) == '\t'))){
	           		scan++;
	           	}

	           	if(scan < expr.length() && (expr.charAt(scan) == '(')){
	           		token_type = FUNCTION;
	           		return;
	           	}
	           	token_type = VARIABLE;
	           	return;
	    	}	
	    
	    	// Any other character takes the rest of the expression as one UNKNOWN token and
	    	// records code 14.
	    	token_type = UNKNOWN;
	    
	    	while(pos != expr.length()){
	    		token += expr.charAt(pos);
				pos++;
				count++;
	    	}
	    	System.out.println("Syntax error in part : " + token);
			logHandler.getInstance().appendLogEntry("<FmulHndlr:getToken>:Syntax error in part : " + token);
			errMsg = "Syntax error in part : " + token;
	    	errCode = 14;
	    	return;
		}catch(Exception err){}
	}

	boolean isComma(int index){
		boolean result = false;
		
		try{
			String Delimeter = ",";
	    	if(Delimeter.indexOf(expr.charAt(index)) != -1)
	    		result = true; 
		}catch(Exception err){}
		return result;
	}
	
	/**
	 * An index past the end throws in charAt and gives false; this is what stops the scanning
	 * loops in getToken at the end of expr.
	 */
	boolean isDelimeter(int index){
		boolean result = false;
		
		try{
			String Delimeter = "&|<>=+/*%^!";
	    	if(Delimeter.indexOf(expr.charAt(index)) != -1)
	    		result = true; 
		}catch(Exception err){}
		return result;
	}
 
	/**
	 * Letters match in either case, and underscore counts as a letter.
	 */
	boolean isAlpha(int index){
		boolean result = false;
		try{
			String Alphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_";
			String aChar = "" + expr.charAt(index);
			aChar = aChar.toUpperCase();
	    	if(Alphabets.indexOf(aChar) != -1)
	    		result = true; 
		}catch(Exception err){}
		return result;
	}

	boolean isDigit(int index){
		boolean result = false;
		try{
			String Digits = "0123456789";
	    	if(Digits.indexOf(expr.charAt(index)) != -1)
	    		result = true; 
		}catch(Exception err){}
		return result;
	}
	/**
	 * Accepts any number of dots; whether the run is a valid number is left to Double in
	 * parse_number.
	 */
	boolean isDigitDot(int index){
		boolean result = false;
		try{
			String Digits = "0123456789.";
	    	if(Digits.indexOf(expr.charAt(index)) != -1)
	    		result = true; 
		}catch(Exception err){}
		return result;
	}
}
