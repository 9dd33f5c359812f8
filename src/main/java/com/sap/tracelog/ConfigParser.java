/*
 * Compiles a trace ini script: compile() reads the whole Reader into text, primes a one-token
 * lookahead and parses statements until EOF, building each construct through the inherited actions
 * such as statements, statementIf, exprAssign and predicate. scan() is the lexer; it moves pos,
 * line and column together through skip() and classifies tokens with tables that the static block
 * fills from tokenImage. The parser keeps two tokens, token (last consumed) and next (lookahead),
 * and only read() shifts them. Expressions descend by precedence from assignment down to
 * primaries, while bracketed statements use a separate predicate grammar built from the predicates
 * package; eval() compiles and then evaluates.
 */
package com.sap.tracelog;

import com.sap.tracelog.predicates.And;
import com.sap.tracelog.predicates.Attribute;
import com.sap.tracelog.predicates.FromSubunit;
import com.sap.tracelog.predicates.Function;
import com.sap.tracelog.predicates.LineTest;
import com.sap.tracelog.predicates.Not;
import com.sap.tracelog.predicates.Or;
import com.sap.tracelog.predicates.StrTest;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parser of the trace ini script: a lexer and a recursive-descent parser over the token kinds and
 * spellings of {@link ConfigParserConstants}, which build the script with the actions of {@link AbstractConfigParser}.
 */
final class ConfigParser extends AbstractConfigParser implements ConfigParserConstants {
	// the untyped tokens, which follow ID_UNEXPECTED in tokenImage
	private static final int SEMICOLON = ID_UNEXPECTED + 1;
	private static final int LBRACKET  = ID_UNEXPECTED + 2;
	private static final int RBRACKET  = ID_UNEXPECTED + 3;
	private static final int LBRACE    = ID_UNEXPECTED + 4;
	private static final int RBRACE    = ID_UNEXPECTED + 5;
	private static final int LPAREN    = ID_UNEXPECTED + 6;
	private static final int RPAREN    = ID_UNEXPECTED + 7;
	private static final int HOOK      = ID_UNEXPECTED + 8;
	private static final int COLON     = ID_UNEXPECTED + 9;
	private static final int OROR      = ID_UNEXPECTED + 10;
	private static final int ANDAND    = ID_UNEXPECTED + 11;
	private static final int OR        = ID_UNEXPECTED + 12;
	private static final int XOR       = ID_UNEXPECTED + 13;
	private static final int AND       = ID_UNEXPECTED + 14;
	private static final int COMMA     = ID_UNEXPECTED + 15;
	private static final int DOT       = ID_UNEXPECTED + 16;

	/**
	 * Unquoted images that begin with a letter, mapped to their kind; scan() looks up every
	 * identifier-shaped word here and gives ID_UNEXPECTED to words that are not found.
	 */
	private static final Map<String, Integer> keywords  = new HashMap<String, Integer>();
	/**
	 * The longest image that matches at pos must win: when both "=" and "==" are images, "a==b"
	 * has to scan "==" rather than "=" followed by a second "=".
	 */
	private static final List<String>         operators = new ArrayList<String>(); // longest first
	/**
	 * Kind of each string in operators, read once scan() has found which operator matches.
	 */
	private static final Map<String, Integer> operatorKinds = new HashMap<String, Integer>();
	/**
	 * Literals written with their single quotes, such as '<<' or 'W', mapped to the IMP, SEV or
	 * LOG_LEVEL kind; scan() consults this table only when a token starts with a single quote.
	 */
	private static final Map<String, Integer> quoted    = new HashMap<String, Integer>();
	static {
		// Only kinds from TK_EQ upward are visited, and of those only images wrapped in double
		// quotes; the quotes are removed and the first character decides between keyword and
		// operator.
		for (int kind = TK_EQ; kind < tokenImage.length; ++kind) {
			final String image = tokenImage[kind];
			if (image.startsWith("\"")) {
				final String s = image.substring(1, image.length() - 1);
				if (Character.isLetter(s.charAt(0))) {
					keywords.put(s, kind);
				} else {
					operators.add(s);
					operatorKinds.put(s, kind);
				}
			}
		}
		// Sorts by descending length (y minus x); Collections.sort is stable, so operators of
		// equal length keep their tokenImage order.
		Collections.sort(operators, new Comparator<String>() {
			@Override public int compare(final String x, final String y) {
				return y.length() - x.length();
			}
		});
		for (final String s : new String[] {"'<<'", "'<='", "'=='", "'>='", "'>>'"}) {
			quoted.put(s, IMP);
		}
		for (final String s : new String[] {"' '", "'W'", "'E'", "'A'"}) {
			quoted.put(s, SEV);
		}
		for (final String s : new String[] {"'None'", "'Low'", "'Medium'", "'High'"}) {
			quoted.put(s, LOG_LEVEL);
		}
	}
	/**
	 * Indexed by kind - ID_FLD_TIME in identifier(), so the order of these 46 entries must follow
	 * the ID_FLD_ kinds.
	 */
	private static final List<Rhs<Integer>> fields = Arrays.asList(
		fldTime, fldRank, fldImportance, fldSeverity, fldExc, fldPid, fldTid, fldScope,
		fldMajorTick, fldMinorTick, fldMajorDepth, fldMinorDepth, fldRootName, fldRootId,
		fldCallerName, fldCallerId, fldCalleeName, fldCalleeId, fldUser, fldArchitect, fldDeveloper,
		fldAdministrator, fldConsole, fldMsg, fldSrcFile, fldSrcLine, fldSrcFunc, fldSrcUnit, fldNone,
		fldDebug, fldOs, fldProcess, fldDiagnostic, fldMajorSteps, fldMinorSteps, fldSteps, fldTick,
		fldDepth, fldRoot, fldCaller, fldCallee, fldWorkflow, fldWorkflowNames, fldWorkflowIds,
		fldActors, fldAll);

	/**
	 * One scanned token: its kind, its exact source text and the 1-based line and column of its
	 * first character; it also serves as the LineColumn that errors report.
	 */
	private static final class Token implements LineColumn {
		final int    kind;
		final String image;
		final int    line;
		final int    column;
		Token(final int kind, final String image, final int line, final int column) {
			this.kind   = kind;
			this.image  = image;
			this.line   = line;
			this.column = column;
		}
		@Override public int line  () {return line;}
		@Override public int column() {return column;}
	}

	/**
	 * Read once, by compile(); everything after that works on text.
	 */
	private final Reader reader;
	private String text;
	/**
	 * Index in text of the next character to scan; line and column below always describe this same
	 * position.
	 */
	private int    pos;
	private int    line   = 1;
	private int    column = 1;
	private Token  token;     // the last token read
	private Token  next;      // the next one

	/**
	 * Instances come only from parser(), which returns them typed as the base class.
	 */
	private ConfigParser(final Reader reader) {
		this.reader = reader;
	}
	static AbstractConfigParser parser(final Reader reader) {
		return new ConfigParser(reader);
	}

	/**
	 * These read token and next, which stay null until compile() starts scanning.
	 */
	@Override LineColumn lineColumn    () {return token;}
	@Override String     token         () {return token != null ? token.image : null;}
	@Override LineColumn nextLineColumn() {return next;}
	@Override String     nextToken     () {return next != null ? next.image : null;}

	/**
	 * Reads the input in 4096-character chunks until read() returns a non-positive count, then
	 * parses statement after statement until the lookahead is EOF; an empty script gives an empty
	 * statement list.
	 */
	@Override Void compile() throws Parser.CompileException {
		try {
			final StringBuilder builder = new StringBuilder();
			final char[] buffer = new char[4096];
			for (int n; (n = reader.read(buffer)) > 0;) {
				builder.append(buffer, 0, n);
			}
			text = builder.toString();
		} catch (final IOException exc) {
			// token is still null at this point, so the error has no source position of its own.
			lexicalError(exc.toString());
		}
		// Every parse method decides from next, so the first token has to be scanned before
		// parsing starts.
		next = scan();
		final List<Void> list = new ArrayList<Void>();
		while (next.kind != EOF) {
			list.add(parseStatement());
		}
		return statements(list);
	}
	/**
	 * Evaluates what compile() produced, so any lexical or syntax error is raised before anything
	 * is evaluated.
	 */
	@Override void eval() throws Parser.CompileException, Parser.EvalException {
		eval(compile());
	}

	/**
	 * Tries the radix rules of intValue first and hands only images that fail there to the base
	 * class.
	 */
	@Override protected Rhs<Integer> IntLiteral(final String image) {
		try {
			return Int(intValue(image));
		} catch (final NumberFormatException exc) {
			return super.IntLiteral(image); // warns
		}
	}
	// INT is decimal, octal 0[0-7]+ or hex 0x...
	private static int intValue(final String image) {
		// A leading 0 followed by more characters selects the radix: "0x1F" gives
		// parseUnsignedInt("1F", 16) = 31 and "017" gives parseUnsignedInt("17", 8) = 15. Unsigned
		// parsing accepts up to 0xFFFFFFFF, which comes back as the int -1.
		if (image.length() > 1 && image.charAt(0) == '0') {
			final char c = image.charAt(1);
			return c == 'x' || c == 'X' ? Integer.parseUnsignedInt(image.substring(2), 16) : Integer.parseUnsignedInt(image.substring(1), 8);
		}
		// Decimal images and the single digit "0" land here.
		return Type.int_.value(image);
	}

	// ---------------- lexer

	private char peek(final int i) {
		// Returns the character 0 past the end of text, which none of isLetter, isDigit or the
		// operator tables accept; code that must tell the real end apart calls more().
		return pos + i < text.length() ? text.charAt(pos + i) : 0;
	}
	private boolean more() {
		return pos < text.length();
	}
	/**
	 * A '\n' starts a new line at column 1 and any other character, '\r' included, adds one
	 * column, so "\r\n" counts as a single line break. Callers skip only characters they have
	 * already peeked, because charAt past the end throws.
	 */
	private void skip(final int n) {
		for (int i = 0; i < n; ++i) {
			if (text.charAt(pos++) == '\n') {
				++line;
				column = 1;
			} else {
				++column;
			}
		}
	}
	// reports the text from startPos up to the current character
	private void lexicalError(final String msg, final int startPos, final int startLine, final int startColumn) throws Parser.LexicalException {
		// The image runs from the token start through the current character, clamped to the end of
		// text; an unterminated string at the very end therefore reports everything from its
		// opening quote onward.
		token = new Token(ID_UNEXPECTED, text.substring(startPos, Math.min(pos + 1, text.length())), startLine, startColumn);
		lexicalError(msg);
	}
	/**
	 * Skips blanks and comments, then picks the token class from the first character: identifier
	 * or keyword, number, string, single-quoted literal, or operator. At the end of text it
	 * returns an EOF token positioned there.
	 */
	private Token scan() throws Parser.LexicalException {
		// skip spaces and comments
		for (;;) {
			final char c = peek(0);
			if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
				skip(1);
			} else if (c == '#' || (c == '/' && peek(1) == '/')) {
				while (more() && peek(0) != '\n' && peek(0) != '\r') {
					skip(1);
				}
			} else if (c == '/' && peek(1) == '*') {
				final int startPos = pos, startLine = line, startColumn = column;
				skip(2);
				while (more() && !(peek(0) == '*' && peek(1) == '/')) {
					skip(1);
				}
				if (!more()) {
					token = new Token(ID_UNEXPECTED, "/*", startLine, startColumn);
					lexicalError("unterminated comment");
				}
				skip(2);
			} else {
				break;
			}
		}
		final int startPos = pos, startLine = line, startColumn = column;
		if (!more()) {
			return new Token(EOF, tokenImage[EOF], line, column);
		}
		final char c = peek(0);
		int kind;
		// Identifiers start with a letter or underscore and go on with letters, underscores and
		// decimal digits; a word found in no table gets ID_UNEXPECTED.
		if (isLetter(c)) {
			int n = 1;
			while (isLetter(peek(n)) || isDigit(peek(n), 10)) {
				++n;
			}
			final Integer k = keywords.get(text.substring(pos, pos + n));
			kind = k != null ? k : ID_UNEXPECTED;
			skip(n);
		} else if (isDigit(c, 10)) {
			int n = 1;
			// Hex needs at least one hex digit after the x; "0x" without one scans only "0", and
			// the x then starts an identifier.
			if (c == '0' && (peek(1) == 'x' || peek(1) == 'X') && isDigit(peek(2), 16)) {
				for (n = 3; isDigit(peek(n), 16); ++n) {}
			} else if (c == '0') {
				while (isDigit(peek(n), 8)) {
					++n;
				}
			} else {
				while (isDigit(peek(n), 10)) {
					++n;
				}
			}
			kind = INT;
			skip(n);
		} else if (c == '"' || (c == '@' && peek(1) == '"')) {
			kind = c == '"' ? C_STR : CS_STR;
			skip(kind == C_STR ? 1 : 2);
			for (;;) {
				final char d = peek(0);
				// The end check comes first, so peek()'s 0 past the end is never taken for a
				// character of the string.
				if (!more() || (kind == C_STR && (d == '\n' || d == '\r'))) {
					lexicalError("unterminated string", startPos, startLine, startColumn);
				} else if (d == '"' && kind == CS_STR && peek(1) == '"') {
					skip(2);
				} else if (d == '"') {
					skip(1);
					break;
				} else if (d == '\\' && kind == C_STR) {
					skip(1);
					final char e = peek(0);
					if ("\"'?\\abfnrtv\r\n".indexOf(e) >= 0 && more()) {
						skip(e == '\r' && peek(1) == '\n' ? 2 : 1);
					} else if (isDigit(e, 8)) {
						skip(1);
					} else if (e == 'x' && isDigit(peek(1), 16)) {
						skip(2);
					} else {
						lexicalError("invalid escape sequence in string", startPos, startLine, startColumn);
					}
				} else {
					skip(1);
				}
			}
		} else {
			// -1 means no table entry matched at pos.
			kind = -1;
			if (c == '\'') {
				// HashMap iteration order is unspecified, but every key is quoted on both sides
				// and none is a prefix of another, so at most one key can match.
				for (final Map.Entry<String, Integer> e : quoted.entrySet()) {
					if (text.startsWith(e.getKey(), pos)) {
						kind = e.getValue();
						skip(e.getKey().length());
						break;
					}
				}
			} else {
				// The list is sorted longest first, so the first match is the longest one.
				for (final String s : operators) {
					if (text.startsWith(s, pos)) {
						kind = operatorKinds.get(s);
						skip(s.length());
						break;
					}
				}
			}
			// Any character that starts no token ends scanning with an error covering that
			// character.
			if (kind < 0) {
				lexicalError("lexical error", startPos, startLine, startColumn);
			}
		}
		// The image is the exact source slice, so literals reach the parser with their quotes and
		// prefixes still on.
		return new Token(kind, text.substring(startPos, pos), startLine, startColumn);
	}
	/**
	 * ASCII letters and underscore only; digits are handled by isDigit.
	 */
	private static boolean isLetter(final char c) {
		return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || c == '_';
	}
	private static boolean isDigit(final char c, final int radix) {
		// The c < 128 test keeps non-ASCII digits out, since Character.digit accepts digits from
		// other scripts as well.
		return c < 128 && Character.digit(c, radix) >= 0;
	}

	// ---------------- parser

	private boolean at(final int kind) {
		// Tests the lookahead without consuming it.
		return next.kind == kind;
	}
	/**
	 * Shifts next into token and scans a new next, so exactly one token is always read ahead.
	 */
	private Token read() throws Parser.LexicalException {
		token = next;
		next  = scan();
		return token;
	}
	/**
	 * Checks the kind of next before consuming it; a mismatch goes to syntaxError while the
	 * offending token is still in next.
	 */
	private Token read(final int kind) throws Parser.CompileException {
		if (!at(kind)) {
			syntaxError();
		}
		return read();
	}

	/**
	 * Picks the statement form from the lookahead: ";" gives nop, "[...]" a predicate, "{...}" a
	 * block, if with an optional else, one of six commands that take an expression and ";", and
	 * anything else an expression statement ending in ";".
	 */
	private Void parseStatement() throws Parser.CompileException {
		switch (next.kind) {
		case SEMICOLON:
			read();
			return nop;
		case LBRACKET: {
			read();
			// Empty brackets "[]" pass a null predicate.
			final Function<Boolean> pred = at(RBRACKET) ? null : parsePredOr();
			read(RBRACKET);
			return predicate(pred);
		}
		case LBRACE: {
			read();
			final List<Void> list = new ArrayList<Void>();
			while (!at(RBRACE)) {
				list.add(parseStatement());
			}
			read();
			return statements(list);
		}
		case KW_IF: {
			read();
			read(LPAREN);
			final Expr cond = parseExpr();
			read(RPAREN);
			final Void t = parseStatement();
			// A nested if has already consumed any else that follows it, so else binds to the
			// innermost if.
			if (at(KW_ELSE)) {
				read();
				return statementIf(cond, t, parseStatement());
			}
			return statementIf(cond, t);
		}
		case KW_ECHO: case KW_PRINT: case KW_EPRINT: case KW_WARN: case KW_DIE: case KW_SYSTEM: {
			// The command kind is saved before parseExpr moves the lookahead past it.
			final int kind = read().kind;
			final Expr expr = parseExpr();
			final Void result;
			switch (kind) {
			case KW_ECHO  : result = echo  (expr); break;
			case KW_PRINT : result = print (expr); break;
			case KW_EPRINT: result = eprint(expr); break;
			case KW_WARN  : result = warn  (expr); break;
			case KW_DIE   : result = die   (expr); break;
			// The default branch handles only KW_SYSTEM, the last kind the case label admits.
			default       : result = system(expr); break;
			}
			read(SEMICOLON);
			return result;
		}
		default: {
			final Expr expr = parseExpr();
			read(SEMICOLON);
			return statement(expr);
		}
		}
	}

	/**
	 * Assignment recurses on the right, so a = b = c becomes exprAssign(a, op, exprAssign(b, op,
	 * c)). The operator comes from AssignOp ordinal kind - TK_EQ, so the AssignOp constants must
	 * follow token kinds TK_EQ to TK_RSHIFTEQ in order.
	 */
	private Expr parseExpr() throws Parser.CompileException {
		final Expr l = parseCond();
		if (TK_EQ <= next.kind && next.kind <= TK_RSHIFTEQ) {
			final AssignOp op = AssignOp.values()[read().kind - TK_EQ];
			return exprAssign(l, op, parseExpr());
		}
		return l;
	}
	/**
	 * The middle operand is a full expression, assignments included, and the last recurses into
	 * parseCond, so a ? b : c ? d : e groups as a ? b : (c ? d : e).
	 */
	private Expr parseCond() throws Parser.CompileException {
		final Expr c = parseOrOr();
		if (at(HOOK)) {
			read();
			final Expr t = parseExpr();
			read(COLON);
			return exprCond(c, t, parseCond());
		}
		return c;
	}
	/**
	 * The binary levels below all loop to the left: a || b || c builds exprOrOr(exprOrOr(a, b),
	 * c), each level parsing its operands at the next tighter level.
	 */
	private Expr parseOrOr() throws Parser.CompileException {
		Expr l = parseAndAnd();
		while (at(OROR)) {
			read();
			l = exprOrOr(l, parseAndAnd());
		}
		return l;
	}
	private Expr parseAndAnd() throws Parser.CompileException {
		Expr l = parseOr();
		while (at(ANDAND)) {
			read();
			l = exprAndAnd(l, parseOr());
		}
		return l;
	}
	/**
	 * Bitwise or is looser than xor, which is looser than and, as in C.
	 */
	private Expr parseOr() throws Parser.CompileException {
		Expr l = parseXor();
		while (at(OR)) {
			read();
			l = exprOr(l, parseXor());
		}
		return l;
	}
	private Expr parseXor() throws Parser.CompileException {
		Expr l = parseAnd();
		while (at(XOR)) {
			read();
			l = exprXor(l, parseAnd());
		}
		return l;
	}
	private Expr parseAnd() throws Parser.CompileException {
		Expr l = parseEquiv();
		while (at(AND)) {
			read();
			l = exprAnd(l, parseEquiv());
		}
		return l;
	}
	/**
	 * EquivOp is indexed by kind - TK_NOTEQ, so TK_NOTEQ and TK_EQEQ must be adjacent and in the
	 * EquivOp order.
	 */
	private Expr parseEquiv() throws Parser.CompileException {
		Expr l = parseOrder();
		while (at(TK_NOTEQ) || at(TK_EQEQ)) {
			final EquivOp op = EquivOp.values()[read().kind - TK_NOTEQ];
			l = exprEquiv(l, op, parseOrder());
		}
		return l;
	}
	private Expr parseOrder() throws Parser.CompileException {
		Expr l = parseShift();
		// Every kind from TK_LT to TK_GT is an ordering operator, indexed into OrderOp from TK_LT;
		// a < b < c groups as (a < b) < c.
		while (TK_LT <= next.kind && next.kind <= TK_GT) {
			final OrderOp op = OrderOp.values()[read().kind - TK_LT];
			l = exprOrder(l, op, parseShift());
		}
		return l;
	}
	private Expr parseShift() throws Parser.CompileException {
		Expr l = parseAdd();
		while (at(TK_LSHIFT) || at(TK_RSHIFT)) {
			final ShiftOp op = read().kind == TK_LSHIFT ? ShiftOp.LSHIFT : ShiftOp.RSHIFT;
			l = exprShift(l, op, parseAdd());
		}
		return l;
	}
	private Expr parseAdd() throws Parser.CompileException {
		Expr l = parseMult();
		while (at(TK_PLUS) || at(TK_MINUS)) {
			final AddOp op = read().kind == TK_PLUS ? AddOp.PLUS : AddOp.MINUS;
			l = exprAdd(l, op, parseMult());
		}
		return l;
	}
	private Expr parseMult() throws Parser.CompileException {
		Expr l = parseUnary();
		// Every kind from TK_MULT to TK_MOD is a multiplicative operator, mapped into MultOp by
		// offset.
		while (TK_MULT <= next.kind && next.kind <= TK_MOD) {
			final MultOp op = MultOp.values()[read().kind - TK_MULT];
			l = exprMult(l, op, parseUnary());
		}
		return l;
	}
	private Expr parseUnary() throws Parser.CompileException {
		// Prefix operators recurse, so "!!x" nests two NOTs; because the lexer takes the longest
		// operator, "--x" is a decrement, not two minuses. Postfix ++ and -- loop after the
		// primary, and whether the operand can change is left to exprIncr.
		switch (next.kind) {
		case TK_PLUS      : read(); return exprUnary(UnaryOp.PLUS , parseUnary());
		case TK_MINUS     : read(); return exprUnary(UnaryOp.MINUS, parseUnary());
		case TK_COMPL     : read(); return exprUnary(UnaryOp.COMPL, parseUnary());
		case TK_NOT       : read(); return exprUnary(UnaryOp.NOT  , parseUnary());
		case TK_PLUSPLUS  : read(); return exprIncr(IncrOp.PLUSPLUS  , parseUnary());
		case TK_MINUSMINUS: read(); return exprIncr(IncrOp.MINUSMINUS, parseUnary());
		default:
			Expr l = parsePrimary();
			while (at(TK_PLUSPLUS) || at(TK_MINUSMINUS)) {
				l = exprIncr(l, read().kind == TK_PLUSPLUS ? IncrOp.PLUSPLUS : IncrOp.MINUSMINUS);
			}
			return l;
		}
	}
	private Expr parsePrimary() throws Parser.CompileException {
		// The kind is saved because read() moves the lookahead before the inner switch needs it.
		final int kind = next.kind;
		switch (kind) {
		case LPAREN: {
			read();
			final Expr expr = parseExpr();
			read(RPAREN);
			return expr;
		}
		// These five names are written like calls and take exactly one parenthesized expression.
		case KW_BOOL: case KW_INT: case KW_STRING: case KW_GETENV: case KW_LOAD: {
			read();
			read(LPAREN);
			final Expr arg = parseExpr();
			read(RPAREN);
			switch (kind) {
			case KW_BOOL  : return exprToBool(arg);
			case KW_INT   : return exprToInt(arg);
			case KW_STRING: return exprToStr(arg);
			case KW_GETENV: return exprGetenv(arg);
			default       : return exprLoad(arg);
			}
		}
		// Literal images go to the literal actions with their quotes and prefixes intact.
		case INT      : return IntLiteral(read().image);
		case C_STR    :
		case CS_STR   : return StrLiteral(read().image);
		case IMP      : return ImpLiteral(read().image);
		case SEV      : return SevLiteral(read().image);
		case LOG_LEVEL: return LogLevelLiteral(read().image);
		default:
			// identifier() is asked before read(), so a syntax error still sees the offending
			// token as next.
			final Expr id = identifier(kind);
			if (id == null) {
				syntaxError();
			}
			read();
			return id;
		}
	}
	private Expr identifier(final int kind) {
		// Maps each named identifier kind to the base-class expression it stands for; paired kinds
		// such as ID_ADMINISTRATOR and ID_ADMINISTRATOR_2 name the same object. Kinds it does not
		// know give null.
		switch (kind) {
		case ID_ACTIVE                      : return active;
		case ID_ALERT                       : return alert;
		case ID_KEEP                        : return keep;
		case ID_APPEND                      : return append;
		case ID_ALWAYS_CLOSE                : return alwaysClose;
		case ID_SCOPE_ONLY                  : return scopeOnly;
		case ID_FALSE                       : return false_;
		case ID_TRUE                        : return true_;
		case ID_DEBUG                       : return debug;
		case ID_RELEASE                     : return release;
		case ID_WINDOWS                     : return windows;
		case ID_WIN32                       : return win32;
		case ID_WIN64                       : return win64;
		case ID_UNIX                        : return unix;
		case ID_SOLARIS                     : return solaris;
		case ID_AIX                         : return aix;
		case ID_HPUX                        : return hpux;
		case ID_LINUX                       : return linux;
		case ID_CXX                         : return cxx;
		case ID_JAVA                        : return isJava;
		case ID_PULLABLE                    : return pullable;
		case ID_MAIN_DEVICE                 : return mainDevice;
		case ID_SIZE                        : return size;
		case ID_DISPLAY_MASK                : return displayMask;
		case ID_DISPLAY_WIDTH_MAJOR_STEPS   : return displayWidthMajorSteps;
		case ID_DISPLAY_WIDTH_MINOR_STEPS   : return displayWidthMinorSteps;
		case ID_DISPLAY_WIDTH_WORKFLOW_NAMES: return displayWidthWorkflowNames;
		case ID_DISPLAY_WIDTH_WORKFLOW_IDS  : return displayWidthWorkflowIds;
		case ID_DISPLAY_WIDTH_ACTORS        : return displayWidthActors;
		case ID_FEATURE_MASK                : return featureMask;
		case ID_ASSIGN_MASK                 : return assignMask;
		case ID_KEEP_NUM                    : return keepNum;
		case ID_DATAMODEL                   : return dataModel;
		case ID_PID                         : return pid;
		case ID_DEVICE_ID                   : return deviceid;
		case ID_PERIOD_S                    : return periodS;
		case ID_FEAT_REGULAR                : return featRegular;
		case ID_FEAT_CONTEXT                : return featContext;
		case ID_FEAT_ADMIN                  : return featAdmin;
		case ID_FEAT_NONE                   : return featNone;
		case ID_FEAT_NON_REGULAR            : return featNonRegular;
		case ID_FEAT_ALL                    : return featAll;
		case ID_ASGN_SAP_TRACE_LEVEL        : return asgnTraceSeverity;
		case ID_ASGN_SAP_LOG_LEVEL          : return asgnLogSeverity;
		case ID_ASGN_SCOPE_ONLY             : return asgnScopeOnly;
		case ID_ASGN_FEATURE_MASK           : return asgnFeatureMask;
		case ID_ASGN_APPEND                 : return asgnAppend;
		case ID_ASGN_NONE                   : return asgnNone;
		case ID_ASGN_ALL                    : return asgnAll;
		case ID_ASGN_LOG_LEVEL              : return asgnLogLevel;
		case ID_ABOUT                       : return about;
		case ID_OUTPUT_FILE                 : return outputFile;
		case ID_ERROR_FILE                  : return errorFile;
		case ID_LOG_EXT                     : return logExt;
		case ID_LOG_DIR                     : return logDir;
		case ID_ADMINISTRATOR               :
		case ID_ADMINISTRATOR_2             : return administrator;
		case ID_CONSOLE                     : return console;
		case ID_SINGLE_QUOTE                :
		case ID_SINGLE_QUOTE_2              : return sq;
		case ID_DOUBLE_QUOTE                :
		case ID_DOUBLE_QUOTE_2              : return dq;
		case ID_NEW_LINE                    :
		case ID_NEW_LINE_2                  : return nl;
		case ID_STDOUT                      : return stdout;
		case ID_STDERR                      : return stderr;
		case ID_HOST                        : return host;
		case ID_PROCESS                     : return process;
		case ID_OSKIND                      : return osKind;
		case ID_COMPILE_OPTION              : return compileOption;
		case ID_DEVICE_NAME                 :
		case ID_DEVICE_NAME_2               : return deviceName;
		case ID_MAIN_DEVICE_NAME            : return mainDeviceName;
		case ID_LANGUAGE                    : return language;
		case ID_CONFIG_FILE                 : return configFile;
		case ID_IMP                         : return importance;
		case ID_XS                          : return xs;
		case ID_S                           : return s;
		case ID_M                           : return m;
		case ID_L                           : return l;
		case ID_XL                          : return xl;
		case ID_SEV                         : return severity;
		case ID_SUCCESS                     : return success;
		case ID_WARNING                     : return warning;
		case ID_ERROR                       : return error;
		case ID_ASSERT                      : return assert_;
		case ID_SAP_TRACE_LEVEL             : return traceSeverity;
		case ID_TRACE_NONE                  : return traceSeverityNone;
		case ID_TRACE_DEBUG                 : return traceSeverityDebug;
		case ID_TRACE_PATH                  : return traceSeverityPath;
		case ID_TRACE_INFO                  :
		case ID_TRACE_INFORMATION           : return traceSeverityInfo;
		case ID_TRACE_ERROR                 : return traceSeverityError;
		case ID_SAP_LOG_LEVEL               : return logSeverity;
		case ID_LOG_NONE                    : return logSeverityNone;
		case ID_LOG_INFO                    :
		case ID_LOG_INFORMATION             : return logSeverityInfo;
		case ID_LOG_WARN                    :
		case ID_LOG_WARNING                 : return logSeverityWarning;
		case ID_LOG_ERROR                   : return logSeverityError;
		case ID_LOG_FATAL                   : return logSeverityFatal;
		case ID_LOG_LEVEL                   : return logLevel;
		case ID_NONE                        : return none;
		case ID_LOW                         : return low;
		case ID_MEDIUM                      : return medium;
		case ID_HIGH                        : return high;
		default:
			// The field kinds form two runs in the order of fields, so the remainder folds the
			// second run onto the first: kind ID_FLD_TIME + 46 gives 46 % 46 = 0, which is
			// fldTime.
			if (ID_FLD_TIME <= kind && kind <= ID_FLD_ALL_2) {
				return fields.get((kind - ID_FLD_TIME) % fields.size()); // field_X and X_mask
			}
			return null; // fatal is reserved
		}
	}

	// ---------------- predicates

	private Function<Boolean> parsePredOr() throws Parser.CompileException {
		// Predicates have their own grammar: || is loosest, then &&, then ! and parentheses, then
		// atoms; value expressions cannot appear inside the brackets.
		Function<Boolean> l = parsePredAnd();
		while (at(OROR)) {
			read();
			l = new Or(l, parsePredAnd());
		}
		return l;
	}
	private Function<Boolean> parsePredAnd() throws Parser.CompileException {
		Function<Boolean> l = parsePredNot();
		while (at(ANDAND)) {
			read();
			l = new And(l, parsePredNot());
		}
		return l;
	}
	private Function<Boolean> parsePredNot() throws Parser.CompileException {
		// "!" applies to the next atom or parenthesized group, so "!!a" becomes Not(Not(a)).
		if (at(TK_NOT)) {
			read();
			return new Not(parsePredNot());
		}
		if (at(LPAREN)) {
			read();
			final Function<Boolean> pred = parsePredOr();
			read(RPAREN);
			return pred;
		}
		return parsePredAtom();
	}
	private Function<Boolean> parsePredAtom() throws Parser.CompileException {
		// An atom is a source attribute (file, function, unit or component kind) compared with ==
		// or != to a string or followed by .starts_with, .ends_with or .contains(string), a line
		// compared with == or != to an integer, or one of the three from_ tests taking a string.
		switch (next.kind) {
		case ID_FILE: case ID_FUNC: case ID_UNIT: case ID_CSN_COMPONENT: {
			final int kind = read().kind;
			final Attribute attr = kind == ID_FILE ? Attribute.File : kind == ID_FUNC ? Attribute.Func : kind == ID_UNIT ? Attribute.Unit : Attribute.CsnComponent;
			if (at(TK_EQEQ) || at(TK_NOTEQ)) {
				final boolean eq = read().kind == TK_EQEQ;
				final Function<Boolean> pred = new StrTest(attr, StrTest.Op.Equals, parseStr());
				// != is built as Not around an Equals test rather than as an operator of its own.
				return eq ? pred : new Not(pred);
			}
			read(DOT);
			final StrTest.Op op;
			switch (next.kind) {
			case ID_STARTS_WITH: op = StrTest.Op.StartsWith; break;
			case ID_ENDS_WITH  : op = StrTest.Op.EndsWith  ; break;
			case ID_CONTAINS   : op = StrTest.Op.Contains  ; break;
			// The return after syntaxError keeps op definitely assigned on every path that leaves
			// the switch normally.
			default: syntaxError(); return null;
			}
			read();
			read(LPAREN);
			final String s = parseStr();
			read(RPAREN);
			return new StrTest(attr, op, s);
		}
		case ID_LINE: {
			read();
			// Line accepts only equality tests; an ordering operator is a syntax error.
			if (!at(TK_EQEQ) && !at(TK_NOTEQ)) {
				syntaxError();
			}
			final boolean eq = read().kind == TK_EQEQ;
			final Function<Boolean> pred = new LineTest(parseInt());
			return eq ? pred : new Not(pred);
		}
		case ID_FROM_FILE: case ID_FROM_FILE_AND_LINE: case ID_FROM_SUBUNIT: {
			final int kind = read().kind;
			read(LPAREN);
			final String s = parseStr();
			final Function<Boolean> pred;
			if (kind == ID_FROM_FILE_AND_LINE) {
				read(COMMA);
				// from_file_and_line matches only where the exact file test and the line test both
				// hold.
				pred = new And(new StrTest(Attribute.File, StrTest.Op.Equals, s), new LineTest(parseInt()));
			} else if (kind == ID_FROM_FILE) {
				pred = new StrTest(Attribute.File, StrTest.Op.Equals, s);
			} else {
				pred = new FromSubunit(s);
			}
			read(RPAREN);
			return pred;
		}
		default:
			syntaxError();
			return null;
		}
	}
	private String parseStr() throws Parser.CompileException {
		// Accepts both string forms and returns the decoded text, not the quoted image.
		if (!at(C_STR) && !at(CS_STR)) {
			syntaxError();
		}
		return Type.str.value(read().image);
	}
	private int parseInt() throws Parser.CompileException {
		// Uses the same radix rules as expression literals; an image out of unsigned range, such
		// as "0x100000000", reports invalid integer instead of warning.
		final String image = read(INT).image;
		try {
			return intValue(image);
		} catch (final NumberFormatException exc) {
			lexicalError("invalid integer");
			return 0;
		}
	}
}
