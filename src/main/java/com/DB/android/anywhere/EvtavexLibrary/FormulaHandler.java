package com.DB.android.anywhere.EvtavexLibrary;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

/**
 * Evaluates the arithmetic expression that a formula becomes once its columns, aggregates and
 * control references are replaced by numbers: + - * / with parentheses, unary minus, and the
 * usual precedence (* and / before + and -, left to right). The result goes into ans and the
 * outcome into errCode, so each parse overwrites the previous answer and error.
 */
public class FormulaHandler {

	private static FormulaHandler formulaHandler = null;
	private int EXPR_LEN_MAX = 1000;
	String expr;
	int pos;
	double ans;
	int errCode = 0;

	private FormulaHandler() {
	}

	/**
	 * Creates the shared instance on first use and returns the same one afterwards.
	 */
	public static FormulaHandler getInstance() {
		if(formulaHandler == null)
			formulaHandler = new FormulaHandler();
		return formulaHandler;
	}

	public double getAnswer() {
		return ans;
	}

	/**
	 * Returns 0 when the whole expression was evaluated; 1 too long, 2 empty, 3 unexpected part,
	 * 5 general exception, 6 ')' missing, 9 value expected.
	 */
	public int parse(String new_expr) {
		try {
			ans = 0;
			errCode = 0;
			if(new_expr.length() > EXPR_LEN_MAX) {
				logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Too long expression, maximum number of characters exceeded");
				errCode = 1;
				return errCode;
			}
			expr = new_expr;
			pos = 0;
			skipSpaces();
			if(pos == expr.length()) {
				logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Empty expression");
				errCode = 2;
				return errCode;
			}
			double result = parseSum();
			if(errCode != 0)
				return errCode;
			skipSpaces();
			if(pos != expr.length()) {
				logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Unexpected part : " + expr.substring(pos));
				errCode = 3;
				return errCode;
			}
			ans = result;
		} catch(Exception ex) {
			logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:GeneralException:" + ex);
			errCode = 5;
		}
		return errCode;
	}

	// term { (+|-) term }
	double parseSum() {
		double result = parseProduct();
		while(errCode == 0) {
			char op = peek();
			if(op != '+' && op != '-')
				break;
			pos++;
			double right = parseProduct();
			result = (op == '+') ? result + right : result - right;
		}
		return result;
	}

	// factor { (*|/) factor }
	double parseProduct() {
		double result = parseFactor();
		while(errCode == 0) {
			char op = peek();
			if(op != '*' && op != '/')
				break;
			pos++;
			double right = parseFactor();
			result = (op == '*') ? result * right : result / right;
		}
		return result;
	}

	// -factor | +factor | ( sum ) | number
	double parseFactor() {
		char ch = peek();
		if(ch == '-') {
			pos++;
			return -parseFactor();
		}
		if(ch == '+') {
			pos++;
			return parseFactor();
		}
		if(ch == '(') {
			pos++;
			double result = parseSum();
			if(errCode == 0) {
				if(peek() != ')') {
					logHandler.getInstance().appendLogEntry("<FmulHndlr:parseFactor>:Parentesis ) missing");
					errCode = 6;
				} else
					pos++;
			}
			return result;
		}
		return parseNumber();
	}

	// digits and dots, with an optional exponent such as 1.5E-3 (as Double.toString writes it)
	double parseNumber() {
		skipSpaces();
		int start = pos;
		while(pos < expr.length() && (Character.isDigit(expr.charAt(pos)) || expr.charAt(pos) == '.'))
			pos++;
		if(pos > start && pos < expr.length() && (expr.charAt(pos) == 'E' || expr.charAt(pos) == 'e')) {
			int mark = pos++;
			if(pos < expr.length() && (expr.charAt(pos) == '+' || expr.charAt(pos) == '-'))
				pos++;
			if(pos < expr.length() && Character.isDigit(expr.charAt(pos))) {
				while(pos < expr.length() && Character.isDigit(expr.charAt(pos)))
					pos++;
			} else
				pos = mark;
		}
		if(pos == start) {
			logHandler.getInstance().appendLogEntry("<FmulHndlr:parseNumber>:Value expected at " + pos);
			errCode = 9;
			return 0;
		}
		return Double.parseDouble(expr.substring(start, pos));
	}

	char peek() {
		skipSpaces();
		return pos < expr.length() ? expr.charAt(pos) : 0;
	}

	void skipSpaces() {
		while(pos < expr.length() && (expr.charAt(pos) == ' ' || expr.charAt(pos) == '\t'))
			pos++;
	}
}
