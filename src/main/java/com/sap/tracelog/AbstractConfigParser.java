/*
 * Turns a configuration script into a tree of statement and expression objects, then runs that
 * tree against a private copy of the configuration. A concrete parser subclass supplies tokens and
 * positions and builds the tree through the factory methods here, which type-check their operands
 * as they build. The static parse entry point creates the parser, runs init, then update, and in
 * its finally block closes the output streams. Evaluation writes through Lhs variables into the
 * copied config, and assignments to severities use the predicate that is current at that moment.
 * Only when the whole script evaluates without a ParserException is the copy assigned back to the
 * caller's config.
 */
package com.sap.tracelog;

import com.sap.tracelog.Config.AssignMask;
import com.sap.tracelog.Config.FeatureMask;
import com.sap.tracelog.Config.FieldMask;
import com.sap.tracelog.predicates.Function;
import com.sap.tracelog.util.Duration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

abstract class AbstractConfigParser {
	/**
	 * Source position that goes into error messages; a null position leaves the "at line ...,
	 * column ...:" prefix out.
	 */
	static interface LineColumn {
		int			line  ();
		int			column();
		static final class Make {private Make() {}
			/**
			 * Returns an anonymous LineColumn that captures both ints, so the position stays fixed
			 * even if the lexer moves on.
			 */
			public static LineColumn make(final int line, final int column) {
				return
					new LineColumn() {
						@Override public int line  () {return line;}
						@Override public int column() {return column;}
					};
			}
		}
	}
	/**
	 * Output target that can be redirected by file name at run time; backs the out and err streams
	 * and the output_file and error_file script variables.
	 */
	private static interface MutableOutput {
		String      file  ();
		void        file  (String file);
		PrintWriter output();
		void        close ();
	}
	/**
	 * Position and text of the token just consumed; errorMessage uses them for lexical, typecheck
	 * and eval errors.
	 */
	abstract LineColumn lineColumn();
	abstract String     token     ();
	
	/**
	 * Position and text of the lookahead token; syntaxError uses this pair because the parser
	 * fails on the token it could not accept.
	 */
	abstract LineColumn nextLineColumn();
	abstract String     nextToken();
	private String errorMessage(final String errorMsg) {
		return errorMessage(errorMsg, false);
	}
	private String errorMessage(final String errorMsg, final boolean useNextToken) {
		final LineColumn at;
		final String     token;
		if (useNextToken) {
			at    = nextLineColumn();
			token = nextToken();
		} else {
			at    = lineColumn();
			token = token();
		}
		final String atMsg  = at  != null ? String.format("at line %d, column %d: ", at.line(), at.column()) : "";
		final String tokMsg = token  != null ? String.format(": failed with '%s'", token) : "";
		return atMsg + errorMsg + tokMsg;
	}
	/**
	 * Declared void but always throws, so callers never continue past it.
	 */
	protected final void lexicalError(final String msg) throws Parser.LexicalException {
		throw new Parser.LexicalException(errorMessage(msg));
	}
	protected final void syntaxError() throws Parser.SyntaxException {
		throw new Parser.SyntaxException(errorMessage("syntax error", true));
	}
	/**
	 * Formats the message before errorMessage adds the position, so callers pass a format plus its
	 * arguments, not a ready-made string.
	 */
	private void typecheckError(final String format, final Object... args) throws Parser.TypecheckException {
		throw new Parser.TypecheckException(errorMessage(String.format(format, args)));
	}
	abstract Void compile()       throws Parser.CompileException;
	private  void evalError(final String format, final Object... args) throws Parser.EvalException {
		throw new Parser.EvalException(errorMessage(String.format(format, args)));
	}
	/**
	 * Implemented by the subclass to parse and run the whole script; update calls it and copies
	 * config back only if it returns normally.
	 */
	abstract void eval()            throws Parser.CompileException, Parser.EvalException;
	
	/**
	 * A statement that wraps an expression is evaluated through its Rhs so that the resulting
	 * value is logged; any other statement is logged and then run.
	 */
	static void eval(final Void statement) throws Parser.EvalException {
		final Rhs<?> expr = statement.asRhs(); 
		if (expr != null) {
			eval(expr);
		} else {
			Env.INFO("Eval %s", statement);
			statement.eval();
		}
	}
	/**
	 * The value is computed first, so the "Eval" log line appears only after any side effects of
	 * the expression; type.image turns the value into its script form for the log.
	 */
	static <T> void eval(final Rhs<T> expr) throws Parser.EvalException{
		final T   val  = expr.val();
		Env.INFO("Eval %s", expr);

		final Type<T> type = expr.type();
		Env.INFO("val : %s = %s", type, type.image(val));
	}
	
	/**
	 * Working copy created by init; every Lhs variable below reads and writes this copy, not the
	 * caller's object.
	 */
	private  MutableConfig   config    = null;
	private  Admin.DeviceInfo deviceInfo = null;
	
	/**
	 * Predicate applied by the severity and log-level setters; set by a predicate statement and
	 * saved and restored around each block by statements.
	 */
	private  Function<Boolean> currentPredicate = null;
	/**
	 * Holds the currentPredicate values of enclosing blocks; a block pushes when it is entered and
	 * pops when its last statement has run.
	 */
	private  final List<Function<Boolean>> predicateStack = new ArrayList<Function<Boolean>>();
	/**
	 * Opens its stream lazily on first use, so an output_file or error_file assignment made before
	 * any output decides where the output goes.
	 */
	private static final class MutableOutputFile implements MutableOutput {
		/**
		 * Picks which standard stream is the fallback: true for the error stream, false for
		 * standard output.
		 */
		boolean        error;
		String         file;
		FileOrStd.Output output;
		public MutableOutputFile(boolean error) {
			this.error = error;
		}
		@SuppressWarnings("resource")
		@Override public PrintWriter output() {
			if (output == null) {
				try {
					if (file != null) {
						output = FileOrStd.Output.Make.make(file);
					} else {
						output = FileOrStd.Output.Make.make(error);
					}
				} catch (final IOException exc) {
					try {
						output = FileOrStd.Output.Make.make(error);
					} catch (UnsupportedEncodingException e) {}
					System.err.printf("Could not open \"%s\"\n", file);
				}
			}
			return output.output();
		}
		@Override public String      file  () {
			return file;
		}
		/**
		 * Redirecting closes the current stream and clears it so the next output() call opens the
		 * new target; text already written stays in the old file.
		 */
		@Override public void        file  (String file) {
			close();
			output = null;
			this.file = file;
		}
		/**
		 * Flushes before closing, and never closes a standard stream, so later writes to stdout or
		 * stderr elsewhere in the process still work.
		 */
		@Override public void        close () {
			if (output != null) {
				output().flush();
				if (!output.isStd()) {
					output().close();
				}
			}
		}
	}
	private final MutableOutput out = new MutableOutputFile(false);
	private final MutableOutput err = new MutableOutputFile(true);
	
	private final PrintWriter out() {return out.output();}
	private final PrintWriter err() {return err.output();}
	
	/**
	 * Must run before update: it sets config and deviceInfo, which the variables below
	 * dereference, and points the error stream at the config file name plus ".err".
	 */
	private AbstractConfigParser init(final MutableConfig config, final Admin.DeviceInfo deviceInfo) {
		this.config       = config.copy(); // parsed config will be copied back to config only if parsing succeeded
		this.deviceInfo   = deviceInfo.copy();
		err.file(deviceInfo.configfile() + ".err");
		return this;
	}
	/**
	 * The order matters: eval() must finish before assign, because an exception thrown by eval
	 * skips the copy back and leaves the caller's config as it was.
	 */
	private void update(final MutableConfig config) throws Parser.CompileException, Parser.EvalException {
		Env.INFO("Scripting ...");
		eval();
		config.assign(this.config);
		Env.INFO("Scripted successfully.");
		Env.INFO("parsed config = ...\n%s", config);
	}
	private void close() {
		out.close();
		err.close();
	}
	/**
	 * Returns true when the script evaluated and its result was copied into config, false when any
	 * ParserException occurred; the exception text is written to the error stream. Streams are
	 * flushed and closed in every case by the finally block.
	 */
	static boolean parse(final Reader reader, final MutableConfig config, final Admin.DeviceInfo deviceInfo) {
		final AbstractConfigParser parser = ConfigParser.parser(reader).init(config, deviceInfo);
		try {
			parser.update(config);
			return true;
		} catch (final Parser.ParserException exc) {
			try {
			parser.err().println(exc);
			// A failure while writing the error report is swallowed so parse still returns false
			// rather than throwing.
			return false;
			} catch (final Exception e) {return false;}
		} finally {
			parser.close();
		}
	}

	private final void echo  (final String s) {out().println(s);}
	private final void print (final String s) {out().print(s);}
	private final void eprint(final String s) {err().print(s);}
	/**
	 * Warnings go to the error stream and do not stop evaluation, unlike die, which throws an
	 * EvalException.
	 */
	private final void warn  (final String msg) {err().printf("Warning: %s\n", msg);}
	private final void die   (final String msg) throws Parser.EvalException {evalError("Error: %s", msg);}
	/**
	 * Runs the string as a command, copies each line of its standard output to the out stream,
	 * then waits for it to exit. A nonzero exit status, or a failure to start or read, becomes a
	 * warning rather than an error.
	 */
	private final void system(final String s) {
		final Runtime rt = Runtime.getRuntime();
		if (rt != null) {
			try {
				final Process p = rt.exec(s);
				// The output is read to the end before waitFor, so the child is not blocked on a
				// full pipe while the parser waits for it.
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
				try {
					for (String l ; (l = in.readLine()) != null;) {
						echo(l);
					}
				} finally {
					in.close();
				}
				final int status = p.waitFor();
				if (status != 0) {
					warn(String.format("system: exit status %d for '%s'", status, s));
				}
			} catch (UnsupportedEncodingException | IllegalFormatException never) {
			} catch (final IOException | InterruptedException exc) {
				warn(String.format("system: could not execute '%s': %s", s, exc));
			} catch (final RuntimeException exc) {
				warn(String.format("system: could not execute '%s': %s", s, exc));
			}
		}
	}
	/**
	 * Shared shape of the built-in string commands: the argument is type-checked as a string when
	 * the statement is built and evaluated only when the statement runs, then handed to doit.
	 */
	private static abstract class AbstractVoidFunStr extends AbstractVoid {
		private final String         keyword;
		private final Rhs<String> expr   ;
		protected AbstractVoidFunStr(final String keyword, final Rhs<String> expr) {
			this.keyword = keyword;
			this.expr    = expr;
		}
		protected abstract void doit(final String s) throws Parser.EvalException;
		@Override public final void eval() throws Parser.EvalException {
			doit(expr.val());
		}
		/**
		 * @return stringified STMT in canonical form
		 */
		@Override public final String toString() {
			// Prints "keyword (expr);" on its own line, the same canonical form the statement
			// lists concatenate.
			return String.format("%s (%s);\n", keyword, expr);
		}
	}
	/**
	 * Builds the echo statement, which writes its argument and a line break to the out stream; a
	 * non-string argument raises a TypecheckException here, at build time.
	 */
	final Void echo(final Expr expr) throws Parser.TypecheckException {
		return new AbstractVoidFunStr("echo", typecheckAsRhs(Type.str, expr)) {
			@Override public void doit(final String s) {
				echo(s);
			}
		};
	}
	
	/**
	 * Same as echo but with no line break added.
	 */
	final Void print(final Expr expr) throws Parser.TypecheckException {
		return new AbstractVoidFunStr("print", typecheckAsRhs(Type.str, expr)) {
			@Override public void doit(final String s) {
				print(s);
			}
		};
	}
	
	/**
	 * Writes to the error stream without a line break, so the script controls line layout there.
	 */
	final Void eprint(final Expr expr) throws Parser.TypecheckException {
		return new AbstractVoidFunStr("eprint", typecheckAsRhs(Type.str, expr)) {
			@Override public void doit(final String s) {
				eprint(s);
			}
		};
	}
	
	final Void warn(final Expr expr) throws Parser.TypecheckException {
		return new AbstractVoidFunStr("warn", typecheckAsRhs(Type.str, expr)) {
			@Override public void doit(final String s) {
				warn(s);
			}
		};
	}
	
	/**
	 * The built statement throws an EvalException when run, which ends the script; parse then
	 * reports it and returns false.
	 */
	final Void die(final Expr expr) throws Parser.TypecheckException {
		return new AbstractVoidFunStr("die", typecheckAsRhs(Type.str, expr)) {
			@Override public void doit(final String s) throws Parser.EvalException {
				die(s);
			}
		};
	}
	
	/**
	 * The command runs each time the statement is evaluated, not when it is parsed.
	 */
	final Void system(final Expr expr) throws Parser.TypecheckException {
		return new AbstractVoidFunStr("system", typecheckAsRhs(Type.str, expr)) {
			@Override public void doit(final String s) {
				system(s);
			}
		};
	}
	
	/**
	 * Empty statement shared by all parsers; it is stateless, so one static instance serves
	 * everywhere.
	 */
	static final Void nop = new AbstractVoid() {
		@Override public void   eval   () {}
		@Override public String toString() {return "; // nop\n";}
	};
	
	/**
	 * Builds a block. Because the predicate is saved on entry and restored on exit, a predicate
	 * statement inside the block affects only assignments later in that block.
	 */
	Void statements(final List<Void> statementList) {
		return new AbstractVoid() {
			@Override public void eval() throws Parser.EvalException {
				// the current predicate is restored when leaving the block
				predicateStack.add(currentPredicate);
				for (final Void statement : statementList) {
					statement.eval();
				}
				currentPredicate = predicateStack.remove(predicateStack.size()-1);
			}
			/**
			 * @return stringified STMT in canonical form
			 */
			@Override public String toString() {
				final StringBuilder builder = new StringBuilder();
				for (final Void statement : statementList) {
					builder.append(statement);
				}
				return builder.toString();
			}
		};
	}
	
	/**
	 * The condition is type-checked as bool when the statement is built, so a non-bool condition
	 * is rejected before anything runs.
	 */
	final Void statementIf(final Expr xcond, final Void t) throws Parser.TypecheckException {
		final Rhs<Boolean> cond = typecheckAsRhs(Type.bool, xcond);
		return new AbstractVoid() {
			
			@Override public void eval() throws Parser.EvalException {
				if (cond.val()) {
					t.eval();
				}
			}
			/**
			 * @return stringified STMT in canonical form
			 */
			@Override public String toString() {
				return String.format("if (%s) {\n%s}\n", cond, t);
			}
		};
	}
	
	/**
	 * Only the chosen branch is evaluated; the other branch has no side effects.
	 */
	final Void statementIf(final Expr xcond, final Void t, final Void e) throws Parser.TypecheckException {
		final Rhs<Boolean> cond = typecheckAsRhs(Type.bool, xcond);
		return new AbstractVoid() {
			
			@Override public void eval() throws Parser.EvalException {
				if (cond.val()) {
					t.eval();
				} else {
					e.eval();
				}
			}
			/**
			 * @return stringified STMT in canonical form
			 */
			@Override public String toString() {
				return String.format("if (%s) {\n%s} else {\n%s}\n", cond, t, e);
			}
		};
	}
	
	/**
	 * Wraps an expression as a statement. The asRhs and asLhs overrides pass through to the
	 * expression, which lets the static eval see the value and log it.
	 */
	static Void statement(final Expr expr) {
		return new AbstractVoid() {
			
			@Override public void eval() throws Parser.EvalException {
				expr.eval();
			}
			/**
			 * @return stringified STMT in canonical form
			 */
			@Override public String toString() {
				return String.format("%s;\n", expr);
			}
			
			@Override public <U> Rhs<U> asRhs(final Type<U> type) {
				return expr.asRhs(type);
			}
			/**
			 * @return a Rhs on success, null on failure
			 */
			@Override public Rhs<?> asRhs() {
				return expr.asRhs();
			}
			/**
			 * @return a Lhs on success, null on failure
			 */
			@Override public Lhs<?> asLhs() {
				return expr.asLhs();
			}
		};
	}
	
	/**
	 * Running this statement replaces the current predicate, which the severity setters then pass
	 * to config together with each new level.
	 */
	Void predicate(final Function<Boolean> predExpr) {
		return new AbstractVoid() {
			@Override public String toString() {
				return "[predicate]";
			}

			@Override public void   eval() throws Parser.EvalException {
				AbstractConfigParser.this.currentPredicate = predExpr;
			}
		};
	}
	/**
	 * Variable whose writes are guarded by the config's assign mask. Reads are never guarded; a
	 * refused write only warns and leaves the value unchanged.
	 */
	private abstract class AbstractVarWithAssignMask<T extends Comparable<T>> extends AbstractVar<T> implements Var<T> {
		private final AssignMask assign;
		AbstractVarWithAssignMask(final Type<T> type, final AssignMask assign) {
			super(type);
			this.assign = assign;
		}
		abstract void doSet(final T x);
		@Override public final void set(final T x) {
			// assignment is allowed only if all its bits are set in the current assign mask
			if ((~config.assignMask() & assign.mask()) == 0) {
				doSet(x);
			} else {
				warn(String.format("cannot assign %s", assign));
			}
		}
		@Override public final String toString() {
			return assign.toString();
		}
	}
	/**
	 * Variable kept so that old scripts still parse: writes only warn and reads always return the
	 * default passed to the constructor.
	 */
	private abstract class AbstractVarForWarning<T extends Comparable<T>> extends AbstractVar<T> {
		private final String name;
		private final T      def ;
		AbstractVarForWarning(final Type<T> type, final String name, final T def) {
			super(type);
			this.name = name;
			this.def  = def ;
		}
		@Override public void    set(final T x) {
			warn(name + " is no longer supported. Use sap_trace_level or sap_log_level instead");
		}
		@Override public T get() {
			return def;
		}
		@Override public String toString() {
			return name + " is no longer supported";
		}
	}
	final Lhs<Boolean>   active   = new AbstractVarForWarning<Boolean>(Type.bool, "active", false) {}.asLhs();//unsupported
	final Lhs<Boolean>   alert    = new AbstractVarForWarning<Boolean>(Type.bool, "alert" , false) {}.asLhs();//unsupported
	/**
	 * Unguarded boolean that reads and writes keep on the working config directly.
	 */
	final Lhs<Boolean>   keep     = new AbstractVarBool() {
		@Override public Boolean get() {return config.keep();}
		@Override public void    set(final Boolean x) {
			config.keep(x);
		}
		@Override public String toString() {
			return "keep";
		}
	}.asLhs();
	final Lhs<Boolean>   alwaysClose = new AbstractVarBool() {
		@Override public Boolean get() {return config.alwaysClose();}
		@Override public void    set(final Boolean x) {
			config.alwaysClose(x);
		}
		@Override public String toString() {
			return "always_close";
		}
	}.asLhs();
	/**
	 * Writable only when the Append bit is allowed in the assign mask.
	 */
	final Lhs<Boolean>   append   = new AbstractVarWithAssignMask<Boolean>(Type.bool, AssignMask.Append) {
		@Override public Boolean get() {return config.append();}
		@Override void doSet(final Boolean x) {config.append(x);}
	}.asLhs();
	/**
	 * Writable only when the ScopeOnly bit is allowed in the assign mask.
	 */
	final Lhs<Boolean>   scopeOnly= new AbstractVarWithAssignMask<Boolean>(Type.bool, AssignMask.ScopeOnly) {
		@Override public Boolean get() {return config.scopeOnly();}
		@Override void doSet(final Boolean x) {config.scopeOnly(x);}
	}.asLhs();
	static final Rhs<Boolean> false_ = new AbstractBool() {
		@Override public Boolean val() {
			return false;
		}
		/**
		 * @return the literal
		 */
		@Override public String toString() {return "false";}
	};
	static final Rhs<Boolean> true_  = new AbstractBool() {
		@Override public Boolean val() {
			return true;
		}
		/**
		 * @return the literal
		 */
		@Override public String toString() {return "true";}
	};
	/**
	 * Returns one of the two shared literals instead of a new object, so the platform flags below
	 * print as plain true or false.
	 */
	private static Rhs<Boolean> Bool(final boolean b) {
		return b ? true_ : false_;
	}
	/**
	 * debug is fixed to false and release to true, matching compileOption below.
	 */
	static final Rhs<Boolean> debug       = Bool(false);
	static final Rhs<Boolean> release     = Bool(true);
	/**
	 * Operating-system flags are read from Env once, when the class is initialized.
	 */
	static final Rhs<Boolean> windows     = Bool(Env.windows);
	static final Rhs<Boolean> win32       = Bool(Env.win32);
	static final Rhs<Boolean> win64       = Bool(Env.win64);
	static final Rhs<Boolean> unix        = Bool(Env.unix);
	static final Rhs<Boolean> solaris     = Bool(Env.solaris);
	static final Rhs<Boolean> aix         = Bool(Env.aix);
	static final Rhs<Boolean> hpux        = Bool(Env.hpux);
	static final Rhs<Boolean> linux       = Bool(Env.linux);

	static final Rhs<Boolean> cxx         = false_;
	static final Rhs<Boolean> isJava      = true_ ;
	/**
	 * Read from deviceInfo on each evaluation, so it reflects the copy made in init.
	 */
	final Rhs<Boolean> pullable  = new AbstractBool() {
		@Override public Boolean val() {
			return deviceInfo.pullable();
		}
	};
	final Rhs<Boolean> mainDevice = new AbstractBool() {
		@Override public Boolean val() {
			return deviceInfo.deviceid().isMain();
		}
	};
	/**
	 * Integer settings from here to featureMask are written straight to the working config, with
	 * no assign-mask check.
	 */
	final Lhs<Integer>   size     = new AbstractVarInt() {
		@Override public Integer get() {return config.size();}
		@Override public void    set(final Integer x) {
			config.size(x);
		}
		@Override public String toString() {return "size";}
	}.asLhs();
	final Lhs<Integer>   keepNum  = new AbstractVarInt() {
		@Override public Integer get() {return config.keepNum();}
		@Override public void    set(final Integer x) {
			config.keepNum(x);
		}
		@Override public String toString() {return "keep_num";}
	}.asLhs();
	/**
	 * The config value is narrowed with an int cast before the script sees it.
	 */
	final Lhs<Integer>   displayMask  = new AbstractVarInt() {
		@Override public Integer get() {return (int) config.displayMask();}
		@Override public void    set(final Integer x) {
			config.displayMask(x);
		}
		@Override public String toString() {return "display_mask";}
	}.asLhs();
	final Lhs<Integer> displayWidthMajorSteps = new AbstractVarInt() {
		/**
		 * @return the number of columns to display the time for MAJOR_STEPS 
		 */
		@Override public Integer get() {return config.displayWidthMajorSteps();}
		/**
		 * @param x the number of columns to display the time for MAJOR_STEPS 
		 */
		@Override public void    set(final Integer x) {
			config.displayWidthMajorSteps(x);
		}
		@Override public String toString() {return "major_steps_display_width";}
	}.asLhs();
	final Lhs<Integer> displayWidthMinorSteps = new AbstractVarInt() {
		/**
		 * @return the number of columns to display the time for MINOR_STEPS 
		 */
		@Override public Integer get() {return config.displayWidthMinorSteps();}
		/**
		 * @param x the number of columns to display the time for MINOR_STEPS 
		 */
		@Override public void    set(final Integer x) {
			config.displayWidthMinorSteps(x);
		}
		@Override public String toString() {return "minor_steps_display_width";}
	}.asLhs();
	final Lhs<Integer> displayWidthWorkflowNames = new AbstractVarInt() {
		/**
		 * @return the number of columns to display workflow names
		 */
		@Override public Integer get() {return config.displayWidthWorkflowNames();}
		/**
		 * @param x the number of columns to display workflow names
		 */
		@Override public void    set(final Integer x) {
			config.displayWidthWorkflowNames(x);
		}
		@Override public String toString() {return "workflow_names_display_width";}
	}.asLhs();
	final Lhs<Integer> displayWidthWorkflowIds   = new AbstractVarInt() {
		/**
		 * @return the number of columns to display workflow ids
		 */
		@Override public Integer get() {return config.displayWidthWorkflowIds();}
		/**
		 * @param x the number of columns to display workflow ids
		 */
		@Override public void    set(final Integer x) {
			config.displayWidthWorkflowIds(x);
		}
		@Override public String toString() {return "workflow_ids_display_width";}
	}.asLhs();
	final Lhs<Integer> displayWidthActors        = new AbstractVarInt() {
		/**
		 * @return the number of columns to display actor names and ids
		 */
		@Override public Integer get() {return config.displayWidthActors();}
		/**
		 * @param x the number of columns to display actor names and ids
		 */
		@Override public void    set(final Integer x) {
			config.displayWidthActors(x);
		}
		@Override public String toString() {return "actors_display_width";}
	}.asLhs();
	/**
	 * Writable only when the FeatureMask bit is allowed in the assign mask.
	 */
	final Lhs<Integer> featureMask  = new AbstractVarWithAssignMask<Integer>(Type.int_, AssignMask.FeatureMask) {
		@Override public Integer get() {return config.featureMask();}
		@Override void doSet(final Integer x) {config.featureMask(x);}
	}.asLhs();
	/**
	 * Writes here go to the config with no mask check; the value is the one the guarded setters
	 * test in AbstractVarWithAssignMask.
	 */
	final Lhs<Integer> assignMask  = new AbstractVarInt() {
		/**
		 * @return the value of assign mask
		 */
		@Override public Integer get() {return config.assignMask();}
		/**
		 * @param x the new value of assign mask
		 */
		@Override public void    set(final Integer x) {
			config.assignMask(x);
		}
		@Override public String toString() {return "assign_mask";}
	}.asLhs();
	/**
	 * Wraps a fixed integer as a constant expression; each call makes a new object.
	 */
	static Rhs<Integer> Int(final Integer x) {
		return new AbstractInt() {
			@Override public Integer val() {
				return x;
			}
		};
	}
	/**
	 * The field mask is narrowed to int so that scripts can combine it with the integer operators.
	 */
	private static Rhs<Integer> Int(final FieldMask x) {
		return Int((int) x.mask());
	}
	private static Rhs<Integer> Int(final FeatureMask x) {
		return Int(x.mask());
	}
	private static Rhs<Integer> Int(final AssignMask x) {
		return Int(x.mask());
	}
	/**
	 * A literal that fails to parse, whether from bad syntax or too many digits, does not stop
	 * parsing: it warns and becomes 0.
	 */
	protected Rhs<Integer> IntLiteral(final String image) {
		try {
			return Int(Type.int_.value(image));
		} catch (final NumberFormatException e) {
			warn(String.format("invalid integer '%s' (incorrect syntax or value too big), using '0' instead", image));
			return Int(0);
		}
	}
	/**
	 * Named mask bits that scripts combine with |, & and ~ before assigning them to display_mask.
	 */
	static final Rhs<Integer> fldTime        = Int(FieldMask.Time);
	static final Rhs<Integer> fldRank        = Int(FieldMask.Rank);
	static final Rhs<Integer> fldImportance  = Int(FieldMask.Importance);
	static final Rhs<Integer> fldSeverity    = Int(FieldMask.Severity);
	static final Rhs<Integer> fldExc         = Int(FieldMask.Exc);
	static final Rhs<Integer> fldPid         = Int(FieldMask.Pid);
	static final Rhs<Integer> fldTid         = Int(FieldMask.Tid);
	static final Rhs<Integer> fldScope       = Int(FieldMask.Scope);
	static final Rhs<Integer> fldMajorTick   = Int(FieldMask.MajorTick);
	static final Rhs<Integer> fldMinorTick   = Int(FieldMask.MinorTick);
	static final Rhs<Integer> fldMajorDepth  = Int(FieldMask.MajorDepth);
	static final Rhs<Integer> fldMinorDepth  = Int(FieldMask.MinorDepth);
	static final Rhs<Integer> fldRootName    = Int(FieldMask.RootName);
	static final Rhs<Integer> fldRootId      = Int(FieldMask.RootId);
	static final Rhs<Integer> fldCallerName  = Int(FieldMask.CallerName);
	static final Rhs<Integer> fldCallerId    = Int(FieldMask.CallerId);
	static final Rhs<Integer> fldCalleeName  = Int(FieldMask.CalleeName);
	static final Rhs<Integer> fldCalleeId    = Int(FieldMask.CalleeId);
	static final Rhs<Integer> fldUser        = Int(FieldMask.User);
	static final Rhs<Integer> fldArchitect   = Int(FieldMask.Architect);
	static final Rhs<Integer> fldDeveloper   = Int(FieldMask.Developer);
	static final Rhs<Integer> fldAdministrator= Int(FieldMask.Administrator);
	static final Rhs<Integer> fldConsole     = Int(FieldMask.Console );
	static final Rhs<Integer> fldMsg         = Int(FieldMask.Msg);
	static final Rhs<Integer> fldSrcFile     = Int(FieldMask.SrcFile);
	static final Rhs<Integer> fldSrcLine     = Int(FieldMask.SrcLine);
	static final Rhs<Integer> fldSrcFunc     = Int(FieldMask.SrcFunc);
	static final Rhs<Integer> fldSrcUnit     = Int(FieldMask.SrcUnit);
	static final Rhs<Integer> fldNone        = Int(FieldMask.None);
	static final Rhs<Integer> fldDebug       = Int(FieldMask.Debug );
	static final Rhs<Integer> fldOs          = Int(FieldMask.Os);
	static final Rhs<Integer> fldProcess     = Int(FieldMask.Process);
	static final Rhs<Integer> fldDiagnostic  = Int(FieldMask.Diagnostic);
	static final Rhs<Integer> fldMajorSteps  = Int(FieldMask.MajorSteps);
	static final Rhs<Integer> fldMinorSteps  = Int(FieldMask.MinorSteps);
	static final Rhs<Integer> fldSteps       = Int(FieldMask.Steps);
	static final Rhs<Integer> fldTick        = Int(FieldMask.Tick);
	static final Rhs<Integer> fldDepth       = Int(FieldMask.Depth);
	static final Rhs<Integer> fldRoot        = Int(FieldMask.Root);
	static final Rhs<Integer> fldCaller      = Int(FieldMask.Caller);
	static final Rhs<Integer> fldCallee      = Int(FieldMask.Callee);
	static final Rhs<Integer> fldWorkflow    = Int(FieldMask.Workflow);
	static final Rhs<Integer> fldWorkflowNames=Int(FieldMask.WorkflowNames);
	static final Rhs<Integer> fldWorkflowIds = Int(FieldMask.WorkflowIds);
	static final Rhs<Integer> fldActors      = Int(FieldMask.Actors);
	static final Rhs<Integer> fldAll         = Int(FieldMask.All);
	/**
	 * Feature bits for combining and assigning to the feature mask.
	 */
	static final Rhs<Integer> featRegular     = Int(FeatureMask.Regular);
	static final Rhs<Integer> featContext     = Int(FeatureMask.Context);
	static final Rhs<Integer> featAdmin       = Int(FeatureMask.Admin);
	static final Rhs<Integer> featNone       = Int(FeatureMask.None);
	static final Rhs<Integer> featNonRegular  = Int(FeatureMask.NonRegular);
	static final Rhs<Integer> featAll        = Int(FeatureMask.All);
	/**
	 * Assign-mask bits; a guarded variable can be written only while its bit is set in
	 * assign_mask.
	 */
	static final Rhs<Integer> asgnTraceSeverity = Int(AssignMask.TraceSeverity );
	static final Rhs<Integer> asgnLogSeverity   = Int(AssignMask.LogSeverity);
	static final Rhs<Integer> asgnScopeOnly   = Int(AssignMask.ScopeOnly );
	static final Rhs<Integer> asgnFeatureMask = Int(AssignMask.FeatureMask);
	static final Rhs<Integer> asgnAppend      = Int(AssignMask.Append);
	static final Rhs<Integer> asgnNone        = Int(AssignMask.None);
	static final Rhs<Integer> asgnAll         = Int(AssignMask.All);
	static final Rhs<Integer> asgnLogLevel    = Int(AssignMask.LogLevel);
	static final Rhs<Integer> dataModel       = Int(Env.DATAMODEL);
	static final Rhs<Integer> pid             = Int(Env.PID);
	/**
	 * Device values are read from the copied deviceInfo each time the expression is evaluated, not
	 * when the script is parsed.
	 */
	final Rhs<Integer> deviceid  = new AbstractInt() {
		@Override public Integer val() {
			return deviceInfo.deviceid().value();
		}
	};
	/**
	 * The period is divided by one second and truncated to int, so a period of 2.5 seconds yields
	 * 2.
	 */
	final Rhs<Integer> periodS   = new AbstractInt() {
		@Override public Integer val() {
			return (int)(deviceInfo.period().div(Duration.Second));
		}
	};
	/**
	 * Reading returns the fixed info text; assigning any value prints that text to the out stream
	 * instead of storing it.
	 */
	final Lhs<String> about = new AbstractVarStr() {
		private static final String info = "(c) Example Corp TraceLog Java by Jane Doe";
		@Override public String get() {return info;}
		/**
		 * @param x is not used
		 */
		@Override public void   set(final String x) {
			out().println(info);
		}
		@Override public String toString() {return "about";}
	}.asLhs();
	/**
	 * Script-visible name of a redirectable stream: reading gives the current file name and
	 * writing reopens the stream on the new file.
	 */
	private static abstract class AbstractOutputVarStr extends AbstractVarStr {
		private final MutableOutput output;
		public AbstractOutputVarStr(final MutableOutput output) {
			this.output = output;
		}
		@Override public final String get() {return output.file();}
		@Override public final void   set(final String file) {
			output.file(file);
		}
		@Override public abstract String toString();
	}
	/**
	 * Assigning to output_file redirects echo, print and system output.
	 */
	final Lhs<String> outputFile = new AbstractOutputVarStr(out) {
		@Override public String toString() {return "output_file";}
	}.asLhs();
	/**
	 * Assigning to error_file redirects warnings and error reports, including the report parse
	 * writes on failure, away from the file chosen in init.
	 */
	final Lhs<String> errorFile  = new AbstractOutputVarStr(err) {
		@Override public String toString() {return "error_file";}
	}.asLhs();
	
	/**
	 * String settings from here on are written straight to the working config with no mask check.
	 */
	final Lhs<String> logExt     = new AbstractVarStr() {
		@Override public String   get() {return config.logext();}
		@Override public void     set(final String x) { 
			config.logext(x);
		}
		@Override public String toString() {return "log_ext";}
	}.asLhs();
	final Lhs<String> logDir     = new AbstractVarStr() {
		@Override public String   get() {return config.logdir();}
		@Override public void     set(final String x) { 
			config.logdir(x);
		}
		@Override public String toString() {return "log_dir";}
	}.asLhs();
	final Lhs<String> administrator = new AbstractVarStr() {
		@Override public String   get() {return config.administrator();}
		@Override public void     set(final String x) { 
			config.administrator(x);
		}
		@Override public String toString() {return "administrator";}
	}.asLhs();

	final Lhs<String> console    = new AbstractVarStr() {
		@Override public String   get() {return config.console();}
		@Override public void     set(final String x) { 
			config.console(x);
		}
		@Override public String toString() {return "console";}
	}.asLhs();

	static Rhs<String> Str(final String x) {
		return new AbstractStr() {
			@Override public String val() {
				return x;
			}			
		};
	}
	/**
	 * Type.str.value converts the literal's source image into its string value before it is
	 * wrapped.
	 */
	static Rhs<String> StrLiteral(final String image) {
		return Str(Type.str.value(image));
	}
	static final Rhs<String> sq          = Str("'");
	static final Rhs<String> dq          = Str("\"");
	static final Rhs<String> nl          = Str("\n");
	/**
	 * Names that scripts can assign to output_file or error_file; the output factory decides what
	 * these names select.
	 */
	static final Rhs<String> stdout      = Str("-");
	static final Rhs<String> stderr      = Str("--");
	static final Rhs<String> host        = Str(Env.HOST);
	static final Rhs<String> osKind      = Str(Env.osKind);
	static final Rhs<String> compileOption   = Str("release");
	/**
	 * Device name, process and config file are read from deviceInfo when evaluated.
	 */
	final Rhs<String> deviceName   = new AbstractStr() {
		@Override public String val() {return deviceInfo.name();}
	};
	final Rhs<String> process = new AbstractStr() {
		@Override public String val() {return deviceInfo.process();}
	};
	static final Rhs<String> mainDeviceName= Str(Env.NAME);
	static final Rhs<String> language= Str("Java");
	final Rhs<String> configFile = new AbstractStr() {
		@Override public String val() {return deviceInfo.configfile();}
	};
	/**
	 * Importance is no longer settable: writes only warn, and reads return None.
	 */
	final Lhs<Imp> importance = new AbstractVarForWarning<Imp>(Type.imp, "importance", Imp.None) {}.asLhs();//unsupported
	/**
	 * Wraps an Imp value as a constant expression.
	 */
	static Rhs<Imp> Imp(final Imp x) {
		return new AbstractImp() {
			@Override public Imp val() {
				return x;
			}			
		};
	}
	static final Rhs<Imp> xs        = Imp(Imp.XS);
	static final Rhs<Imp> s         = Imp(Imp.S);
	static final Rhs<Imp> m         = Imp(Imp.M);
	static final Rhs<Imp> l         = Imp(Imp.L);
	static final Rhs<Imp> xl        = Imp(Imp.XL);
	
	/**
	 * Maps a parsed importance to one of the shared constants; a value outside the five cases,
	 * such as None, yields null.
	 */
	final Rhs<Imp> ImpLiteral(final String image) {
		switch(Type.imp.value(image)) {
		case XS: return xs;
		case S:  return s;
		case M:  return m;
		case L:  return l;
		case XL: return xl;
		}
		return null;
	}
	/**
	 * Severity is no longer settable: writes only warn, and reads return None.
	 */
	final Lhs<Sev> severity  = new AbstractVarForWarning<Sev>(Type.sev, "severity", Sev.None) {}.asLhs();//unsupported
	/**
	 * Built by createRhsMap, so every Sev value has exactly one constant expression.
	 */
	private static final Map<Sev,Rhs<Sev>> sevRhses = 
		createRhsMap(Sev.class, Type.sev);
	
	static final Rhs<Sev> success = sevRhses.get(Sev.Success);
	static final Rhs<Sev> warning = sevRhses.get(Sev.Warning);
	static final Rhs<Sev> error   = sevRhses.get(Sev.Error  );
	static final Rhs<Sev> assert_ = sevRhses.get(Sev.Assert );
	
	/**
	 * Looks the parsed value up in the map, so every Sev value has a result.
	 */
	final Rhs<Sev> SevLiteral(final String image) {
		return sevRhses.get(Type.sev.value(image));
	}
	/**
	 * Reads and writes are tied to the current predicate, so the same variable can hold different
	 * levels under different predicates in the config.
	 */
	final Lhs<TraceSeverity> traceSeverity = new AbstractVarWithAssignMask<TraceSeverity>(Type.traceSeverity, AssignMask.TraceSeverity) {
		@Override public TraceSeverity get() {return config.traceSeverityWithPred(currentPredicate);}
		@Override void doSet(final TraceSeverity x) {config.traceSeverityWithPred(x, currentPredicate);}
	}.asLhs();
	final Rhs<TraceSeverity> traceSeverityLiteral(final String image) {
		return traceSevRhses.get(Type.traceSeverity.value(image));
	}
	/**
	 * The static fields below are initialized in source order, so this map must be declared before
	 * the constants that read from it.
	 */
	private static final Map<TraceSeverity,Rhs<TraceSeverity>> traceSevRhses = 
		createRhsMap(TraceSeverity.class, Type.traceSeverity);
	
	static final Rhs<TraceSeverity> traceSeverityNone  = traceSevRhses.get(TraceSeverity.None );
	static final Rhs<TraceSeverity> traceSeverityDebug = traceSevRhses.get(TraceSeverity.Debug);
	static final Rhs<TraceSeverity> traceSeverityPath  = traceSevRhses.get(TraceSeverity.Path );
	static final Rhs<TraceSeverity> traceSeverityInfo  = traceSevRhses.get(TraceSeverity.Info );
	static final Rhs<TraceSeverity> traceSeverityError = traceSevRhses.get(TraceSeverity.Error);
	/**
	 * Like traceSeverity, guarded by its own assign-mask bit and keyed by the current predicate.
	 */
	final Lhs<LogSeverity> logSeverity = new AbstractVarWithAssignMask<LogSeverity>(Type.logSeverity, AssignMask.LogSeverity) {
		@Override public LogSeverity get() {return config.logSeverityWithPred(currentPredicate);}
		@Override void doSet(final LogSeverity x) {config.logSeverityWithPred(x, currentPredicate);}
	}.asLhs();
	final Rhs<LogSeverity>   logSeverityLiteral(final String image) {
		return logSevRhses.get(Type.logSeverity.value(image));
	}
	private static final Map<LogSeverity,Rhs<LogSeverity>> logSevRhses = 
		createRhsMap(LogSeverity.class, Type.logSeverity);
	
	static final Rhs<LogSeverity> logSeverityNone  = logSevRhses.get(LogSeverity.None );
	static final Rhs<LogSeverity> logSeverityInfo  = logSevRhses.get(LogSeverity.Info);
	static final Rhs<LogSeverity> logSeverityWarning = logSevRhses.get(LogSeverity.Warning  );
	static final Rhs<LogSeverity> logSeverityError = logSevRhses.get(LogSeverity.Error);
	static final Rhs<LogSeverity> logSeverityFatal = logSevRhses.get(LogSeverity.Fatal );
	
	/**
	 * Write-only in effect: reads always return None, while writes store the level for the current
	 * predicate.
	 */
	final Lhs<LogLevel> logLevel  = new AbstractVarWithAssignMask<LogLevel>(Type.logLevel, AssignMask.LogLevel) {
		@Override public LogLevel get() {return LogLevel.None;}
		@Override void doSet(final LogLevel x) {config.logLevelWithPred(x, currentPredicate);}
	}.asLhs();
	static Rhs<LogLevel> LogLevel(final LogLevel x) {
		return new AbstractLogLevel() {
			@Override public LogLevel val() {
				return x;
			}			
		};
	}
	static final Rhs<LogLevel> none       = LogLevel(LogLevel.None);
	static final Rhs<LogLevel> low        = LogLevel(LogLevel.Low);
	static final Rhs<LogLevel> medium     = LogLevel(LogLevel.Medium);
	static final Rhs<LogLevel> high       = LogLevel(LogLevel.High);
	
	/**
	 * Maps a parsed log level to a shared constant; returns null if no case matches.
	 */
	final Rhs<LogLevel> LogLevelLiteral(final String image) {
		switch(Type.logLevel.value(image)) {
		case None:   return none;
		case Low:    return low;
		case Medium: return medium;
		case High:   return high;
		}
		return null;
	}
	/**
	 * Converts an expression to an Rhs of the required type or throws a TypecheckException naming
	 * the actual and the expected type; the trailing return is never reached.
	 */
	private <T> Rhs<T> typecheckAsRhs(final Type<T> type, final Expr xr) throws Parser.TypecheckException {
		final Rhs<T> r = xr.asRhs(type);
		if (r != null) {
			return r;
		} else {
			typecheckError(String.format("type error: type is %s instead of %s", xr.type(), type));
			return null;
		}
	}
	/**
	 * Checks the rvalue type first, so a wrong type is reported as a type error before the
	 * not-an-lvalue error.
	 */
	private <T> Lhs<T> typecheckAsLhs(final Type<T> type, final Expr xl) throws Parser.TypecheckException {
		typecheckAsRhs(type, xl);
		Lhs<T> l = xl.asLhs(type);
		if (l != null) {
			return l;
		} else {
			typecheckError("type error: %s rvalue instead of %s lvalue", xl.type(), type);
			return null;
		}
	}
	/**
	 * Assignment operators; toString gives the image used in canonical printing and error
	 * messages.
	 */
	enum AssignOp {
		EQ    ("="),
		OREQ  ("|="),
		XOREQ ( "^= "),
		ANDEQ ( "&="),
		MINUSEQ( "-="),
		PLUSEQ ( "+="),
		MULTEQ( "*="),
		DIVEQ (  "/="),
		MODEQ (  "%="),
		LSHIFTEQ( "<<="),
		RSHIFTEQ( ">>=")
		;
		private final String image;
		AssignOp(final String image) {
			this.image = image;
		}
		public String toString() {
			return image;
		}
	}
	enum EquivOp {
		NOTEQ("!="),
		EQEQ ("==");
		private final String image;
		EquivOp(final String image) {
			this.image = image;
		}
		public String toString() {
			return image;
		}
		<T extends Comparable<T>> boolean eval(final T x, final T y) {
			final int cmp = x.compareTo(y);
			switch(this) {
			case NOTEQ: return cmp != 0;
			case EQEQ : return cmp == 0; 
			default   : return false;
			}
		}
	}
	enum OrderOp {
		LT   ("<"),
		LE   ("<="),
		GE   (">="),
		GT   (">" );
		private final String image;
		OrderOp(final String image) {
			this.image = image;
		}
		public String toString() {
			return image;
		}
		<T extends Comparable<T>> boolean eval(final T x, final T y) {
			final int cmp = x.compareTo(y);
			switch(this) {
			case LT: return cmp <  0;
			case LE: return cmp <= 0; 
			case GE: return cmp >= 0; 
			case GT: return cmp >  0; 
			default: return false;
			}
		}
	}
	enum ShiftOp {
		LSHIFT ("<<"),
		RSHIFT (">>");
		private final String image;
		ShiftOp(final String image) {
			this.image = image;
		}
		public String toString() {
			return image;
		}
	}
	enum AddOp {
		PLUS ("+"),
		MINUS("-");
		private final String image;
		AddOp(final String image) {
			this.image = image;
		}
		public String toString() {
			return image;
		}
	}
	enum MultOp {
		MULT ("*"),
		DIV  ("/"),
		MOD  ("%");
		private final String image;
		MultOp(final String image) {
			this.image = image;
		}
		public String toString() {
			return image;
		}
	}
	enum UnaryOp {
		PLUS ("+"),
		MINUS("-"),
		COMPL("~"),
		NOT  ("!");
		private final String image;
		UnaryOp(final String image) {
			this.image = image;
		}
		public String toString() {
			return image;
		}
	}
	/**
	 * Each increment operator carries the amount it adds: +1 for ++ and -1 for --.
	 */
	enum IncrOp {
		PLUSPLUS ("++", 1),
		MINUSMINUS("--", -1);
		private final String image;
		private final int    delta;
		IncrOp(final String image, final int delta) {
			this.image = image;
			this.delta = delta;
		}
		public String toString() {
			return image;
		}
	}
	
	/**
	 * Plain = tries each type in Type.All and takes the first one for which the left side is an
	 * lvalue and the right side an rvalue of that type. Compound operators accept integers only.
	 * Anything else is a type error, and the message marks a left side that is an lvalue with "&".
	 */
	final Expr exprAssign(final Expr xl, final AssignOp op, final Expr xr) throws Parser.TypecheckException {
		if (op == AssignOp.EQ) {
			for (final Type<?> type : Type.All) {
				final Lhs<?> result = exprAssign(type, xl, xr);
				if (result != null) {
					return result;
				}
			}
		} else {
			Lhs<Integer> lhs = xl.asLhs(Type.int_);
			Rhs<Integer> r   = xr.asRhs(Type.int_);
			if (lhs != null && r != null) {
				return exprAssign(lhs, op, r);
			}
		}
		typecheckError("operator %s(%s%s, %s) not allowed", op, xl.type(), xl.asLhs()!=null ? "&" : "", xr.type());
		return null;
	}
	/**
	 * The assignment happens when var() is called, that is, when the expression is evaluated, and
	 * the variable is returned so that assignments can be chained.
	 */
	private static <T> Lhs<T> exprAssign(final Type<T> type, final Lhs<T> lhs, final Rhs<T> r) {
		return new AbstractLhs<T>(type) {
			@Override public Var<T>   var   () throws Parser.EvalException {
				Var<T> var = lhs.var();
				var.set(r.val());
				return var;
			}
			/**
			 * @return stringified expr in canonical form
			 */
			@Override public String  toString() {
				return "(" + lhs + " = " + r + ")";
			}
		};
	}
	private static <T> Lhs<T> exprAssign(final Type<T> type, final Expr xl, final Expr xr) {
		final Lhs<T> lhs = xl.asLhs(type); 
		final Rhs<T> r   = xr.asRhs(type);
		if (lhs != null && r != null) {
			return exprAssign(type, lhs, r);
		} else {
			return null;
		}
	}
	/**
	 * Reads the current value, combines it with the right side and writes back once. Example: x =
	 * 6 and y = 3 give 7 for |=, 5 for ^=, 2 for &= and 48 for <<=. A zero divisor for /= or %=
	 * throws before the division.
	 */
	private Lhs<Integer> exprAssign(final Lhs<Integer> lhs, final AssignOp op, final Rhs<Integer> r) {
		return new AbstractLhsInt() {
			@Override public Var<Integer>   var   () throws Parser.EvalException {
				@SuppressWarnings("hiding")
				final Var<Integer> var = lhs.var();
				int x = var.get();
				final int y = r.val();
				switch(op) {
				case OREQ  : x |= y; break;
				case XOREQ : x ^= y; break;
				case ANDEQ : x &= y; break;
				case MINUSEQ: x -= y; break;
				case PLUSEQ : x += y; break;
				case MULTEQ: x *= y; break;
				case DIVEQ : if (y==0) evalError("division /= by 0");
				             x /= y; break;
				case MODEQ : if (y==0) evalError("division %%= by 0");
				             x %= y; break;
				case LSHIFTEQ: x <<= y; break;
				case RSHIFTEQ: x >>= y; break;
				}
				var.set(x);
				return var;
			}
			/**
			 * @return stringified expr in canonical form
			 */
			@Override public String toString() {
				return "(" + lhs + " " + op + " " + r + ")";
			}
		};
	}		
	/**
	 * The condition must be bool; the two branches must share a type, chosen as the first in
	 * Type.All that accepts both.
	 */
	final Expr exprCond(final Expr xcond, final Expr xthen, final Expr xelse) throws Parser.TypecheckException {
		final Rhs<Boolean> cond = typecheckAsRhs(Type.bool, xcond);
		Expr result = exprCond(cond, xthen, xelse);
		if (result != null) {
			return result;
		} else {
			typecheckError("operator ?:(%s, %s, %s) not allowed", cond.type(), xthen.type(), xelse.type());
			return null;
		}
	}
	private static <T> Rhs<T> exprCond(final Type<T> type, final Rhs<Boolean> i, final Rhs<T> t, final Rhs<T> e) {
		return new AbstractRhs<T>(type) {
			// Only the selected branch is evaluated.
			@Override public T   val   () throws Parser.EvalException {
				return i.val() ? t.val() : e.val();
			}
			/**
			 * @return stringified expr in canonical form
			 */
			@Override public String toString() {
				return "(" + i + " ? " + t + " : " + e + ")";
			}
		};
	}
	private static <T> Rhs<T> exprCond(final Type<T> type, final Rhs<Boolean> i, final Expr xthen, final Expr xelse) {
		Rhs<T> t = xthen.asRhs(type);
		Rhs<T> e = xelse.asRhs(type);
		if (t != null && e != null) {
			return exprCond(type, i, t, e);
		} else {
			return null;
		}
	}	
	/**
	 * Keeps the first non-null result; later types are skipped once result is set.
	 */
	private static Expr exprCond(final Rhs<Boolean> i, final Expr xthen, final Expr xelse) {
		Expr result = null;
		for (final Type<?> type : Type.All) {
			if (result == null) {
				result = exprCond(type, i, xthen, xelse);
			}
		}
		return result;
	}
	
	/**
	 * Both operands must type-check as bool when the expression is built.
	 */
	final Rhs<Boolean> exprOrOr(final Expr xl, final Expr xr) throws Parser.TypecheckException {
		final Rhs<Boolean> l = typecheckAsRhs(Type.bool, xl);
		final Rhs<Boolean> r = typecheckAsRhs(Type.bool, xr);
		return new AbstractBinaryRhs<Boolean, Boolean, Boolean>(Type.bool, l, "||", r) {
			@Override public Boolean val(Boolean x, Boolean y) {
				return x || y;
			}
		};
	}

	final Rhs<Boolean> exprAndAnd(final Expr xl, final Expr xr) throws Parser.TypecheckException {
		final Rhs<Boolean> l = typecheckAsRhs(Type.bool, xl);
		final Rhs<Boolean> r = typecheckAsRhs(Type.bool, xr);
		return new AbstractBinaryRhs<Boolean, Boolean, Boolean>(Type.bool, l, "&&", r) {
			@Override public Boolean val(Boolean x, Boolean y) {
				return x && y;
			}
		};
	}
	
	/**
	 * Bitwise operators from here on accept only integer operands.
	 */
	final Rhs<Integer> exprOr(final Expr xl, final Expr xr) throws Parser.TypecheckException {
		final Rhs<Integer> l = typecheckAsRhs(Type.int_, xl);
		final Rhs<Integer> r = typecheckAsRhs(Type.int_, xr);
		return new AbstractBinaryRhs<Integer, Integer, Integer>(Type.int_, l, "|", r) {
			@Override public Integer val(Integer x, Integer y) {
				return x | y;
			}
		};
	}

	final Rhs<Integer> exprXor(final Expr xl, final Expr xr) throws Parser.TypecheckException {
		final Rhs<Integer> l = typecheckAsRhs(Type.int_, xl);
		final Rhs<Integer> r = typecheckAsRhs(Type.int_, xr);
		return new AbstractBinaryRhs<Integer, Integer, Integer>(Type.int_, l, "^", r) {
			@Override public Integer val(Integer x, Integer y) {
				return x ^ y;
			}
		};
	}

	final Rhs<Integer> exprAnd(final Expr xl, final Expr xr) throws Parser.TypecheckException {
		final Rhs<Integer> l = typecheckAsRhs(Type.int_, xl);
		final Rhs<Integer> r = typecheckAsRhs(Type.int_, xr);
		return new AbstractBinaryRhs<Integer, Integer, Integer>(Type.int_, l, "&", r) {
			@Override public Integer val(final Integer x, final Integer y) {
				return x & y;
			}
		};
	}

	/**
	 * Tries each comparable type and uses the first in which both sides convert; the result is
	 * always bool.
	 */
	final Rhs<Boolean> exprEquiv(final Expr xl, final EquivOp op, final Expr xr) throws Parser.TypecheckException {
		for (final ComparableType<?> type : ComparableType.All) {
			final Rhs<Boolean> result = exprEquivWorkaround(type, xl, op, xr);
			if (result != null) {
				return result;
			}
		}
		typecheckError("operator %s(%s, %s) not allowed", op, xl.type(), xr.type());
		return null;
	}
	private static <T extends Comparable<T>> Rhs<Boolean> exprEquiv(final Type<T> type, final Expr xl, final EquivOp op, final Expr xr) {
		final Rhs<T> l = xl.asRhs(type); 
		final Rhs<T> r = xr.asRhs(type);
		if (l != null && r != null) {
			return new AbstractBinaryRhs<Boolean, T,T>(Type.bool, l, op, r) {
				@Override public Boolean val(final T x, final T y) {
					return op.eval(x,y);
				}
			};
		} else {
			return null;
		}
	}
	/**
	 * Type arguments are erased at run time, so this cast changes nothing: exprEquiv still calls
	 * asRhs with the actual ComparableType from the loop.
	 */
	private static Rhs<Boolean> exprEquivWorkaround(final ComparableType<?> type, final Expr xl, final EquivOp op, final Expr xr) {
		// unchecked cast so that the bounded generic method accepts a wildcard type
		@SuppressWarnings("unchecked")
		final ComparableType<Integer> hacked = (ComparableType<Integer>)type;
		return exprEquiv(hacked, xl, op, xr);
	}
	/**
	 * Same type search as exprEquiv, but for <, <=, >= and >.
	 */
	final Rhs<Boolean> exprOrder(final Expr xl, final OrderOp op, final Expr xr) throws Parser.TypecheckException {
		for (final ComparableType<?> type : ComparableType.All) {
			final Rhs<Boolean> result = exprOrderWorkaround(type, xl, op, xr);
			if (result != null) {
				return result;
			}
		}
		typecheckError("operator %s(%s, %s) not allowed", op, xl.type(), xr.type());
		return null;
	}
	private static <T extends Comparable<T>> Rhs<Boolean> exprOrder(final Type<T> type, final Expr xl, final OrderOp op, final Expr xr) {
		final Rhs<T> l = xl.asRhs(type); 
		final Rhs<T> r = xr.asRhs(type);
		if (l != null && r != null) {
			return new AbstractBinaryRhs<Boolean, T,T>(Type.bool, l, op, r) {
				@Override public Boolean val(final T x, final T y) {
					return op.eval(x,y);
				}
			};
		} else {
			return null;
		}
	}
	private static Rhs<Boolean> exprOrderWorkaround(final ComparableType<?> type, final Expr xl, final OrderOp op, final Expr xr) {
		// unchecked cast so that the bounded generic method accepts a wildcard type
		@SuppressWarnings("unchecked")
		final ComparableType<Integer> hacked = (ComparableType<Integer>)type;
		return exprOrder(hacked, xl, op, xr);
	}
	/**
	 * Java's int shifts use only the low five bits of the shift count, so 1 << 33 gives 2; >>
	 * keeps the sign.
	 */
	final Rhs<Integer> exprShift(final Expr xl, final ShiftOp op, final Expr xr) throws Parser.TypecheckException {
		final Rhs<Integer> l = typecheckAsRhs(Type.int_, xl);
		final Rhs<Integer> r = typecheckAsRhs(Type.int_, xr);
		return new AbstractBinaryRhs<Integer,Integer,Integer>(Type.int_, l, op, r) {
			@Override public Integer val(final Integer x, final Integer y) {
				switch(op) {
				case LSHIFT: return x << y;
				case RSHIFT: return x >> y; 
				default:     return 0;
				}
			}
		};
	}
	
	/**
	 * Two integers are added or subtracted. Otherwise + concatenates when the left side is a
	 * string, taking the right side's type as the first in Type.All that accepts it: "n=" + 5
	 * gives "n=5". Any other pairing is a type error.
	 */
	final Expr exprAdd(final Expr xl, final AddOp op, final Expr xr) throws Parser.TypecheckException {
		final Rhs<Integer> l = xl.asRhs(Type.int_);
		final Rhs<Integer> r = xr.asRhs(Type.int_);
		if (l != null && r != null) {
			return new AbstractBinaryRhs<Integer,Integer,Integer>(Type.int_, l, op, r) {
				@Override public Integer val(final Integer x, final Integer y) {
					switch(op) {
					case MINUS: return x - y;
					case PLUS :  return x + y;
					default: return 0;
					}
				}
			};			
		}
		if (op == AddOp.PLUS) {
			final Rhs<String> l1 = xl.asRhs(Type.str);
			if (l1 != null) {
				for (final Type<?> type : Type.All) {
					final Rhs<?> r1 = xr.asRhs(type);
					if (r1 != null) {
						return exprAdd(l1, r1);
					}
				}
			}
		}
		typecheckError("operator %s(%s, %s) not allowed", op, xl.type(), xr.type());
		return null;
	}
	/**
	 * Java string concatenation converts the right value, so a null right value appears as "null".
	 */
	private static <T> Rhs<String> exprAdd(final Rhs<String> l, final Rhs<T> r) {
		return new AbstractBinaryRhs<String,String,T>(Type.str, l, "+", r) {
			@Override public String val(final String x, final T y) {
				return x + y;
			}
		};
	}
	/**
	 * Division and modulo truncate toward zero, so -7 / 2 is -3 and -7 % 2 is -1; a zero divisor
	 * throws an EvalException before dividing.
	 */
	final Rhs<Integer> exprMult(final Expr xl, final MultOp op, final Expr xr) throws Parser.TypecheckException {
		final Rhs<Integer> l = typecheckAsRhs(Type.int_, xl);
		final Rhs<Integer> r = typecheckAsRhs(Type.int_, xr);
		return new AbstractBinaryRhs<Integer,Integer,Integer>(Type.int_, l, op, r) {
			@Override public Integer val(final Integer x, final Integer y) throws Parser.EvalException {
				switch(op) {
				case MULT: return x * y;
				case DIV:  if (y == 0) evalError("division %s by 0", op); return x / y;
				case MOD:  if (y == 0) evalError("division %s by 0", op); return x % y;
				default: return 0;
				}
			}
		};
	}
	
	/**
	 * ! applies only to bool; +, - and ~ apply only to int. Negating Integer.MIN_VALUE overflows
	 * back to itself.
	 */
	final Expr exprUnary(final UnaryOp op, final Expr xr) throws Parser.TypecheckException {
		if (op == UnaryOp.NOT) {
			final Rhs<Boolean> r = xr.asRhs(Type.bool);
			if (r != null) {
				return new AbstractUnaryRhs<Boolean, Boolean>(Type.bool, op, r) {
					@Override public Boolean val(final Boolean x) {
						return !x;
					}
				};
			}
		} else {
			final Rhs<Integer> r = xr.asRhs(Type.int_);
			if (r != null) {
				return new AbstractUnaryRhs<Integer, Integer>(Type.int_, op, r) {
					@Override public Integer val(final Integer x) {
						switch(op) {
						case MINUS: return -x;
						case PLUS:  return x;
						case COMPL: return ~x;
						default:    return 0;
						}
					}
				};
			}
		}
		typecheckError("operator %s(%s) not allowed", op, xr.type());
		return null;
	}
	/**
	 * Prefix form: the result is the variable itself, so the expression yields the value after the
	 * change and can also be assigned to.
	 */
	final Expr exprIncr(final IncrOp op, final Expr xl) throws Parser.TypecheckException {
		Lhs<Integer> lhs = typecheckAsLhs(Type.int_, xl);
		return exprIncr(op, lhs);
	}
	/**
	 * Each call to var() applies the delta again, so the increment happens once per evaluation.
	 */
	private static Lhs<Integer> exprIncr(final IncrOp op, final Lhs<Integer> lhs) {
		return new AbstractLhsInt() {
			@Override public Var<Integer> var   () throws Parser.EvalException {
				final Var<Integer> var = lhs.var();
				var.set(var.get() + op.delta);
				return var;
			}
			/**
			 * @return stringified expr in canonical form
			 */
			@Override public String  toString() {
				return op + "(" + lhs + ")";
			}
		};
	}
	final Expr exprIncr(final Expr xl, final IncrOp op) throws Parser.TypecheckException {
		final Lhs<Integer> lhs = typecheckAsLhs(Type.int_, xl);
		return exprIncr(lhs, op);
	}
	/**
	 * Example: with x = 4, x++ yields 4 and leaves x at 5.
	 */
	private static Rhs<Integer> exprIncr(final Lhs<Integer> lhs, final IncrOp op) {
		return new AbstractInt() {
			// postfix form: yields the value before the increment
			@Override public Integer val () throws Parser.EvalException {
				final Var<Integer> var = lhs.var();
				Integer val = var.get();
				var.set(val + op.delta);
				return val;
			}
			/**
			 * @return stringified expr in canonical form
			 */
			@Override public String  toString() {
				return "(" + lhs + ")" + op;
			}
		};
	}

	/**
	 * Conversion to bool: a bool passes through unchanged, an int is true when nonzero, and a
	 * string follows Boolean.valueOf, which is true only for "true" in any case, so "TRUE" is true
	 * and "yes" is false.
	 */
	final Expr exprToBool(final Expr xr) throws Parser.TypecheckException {
		final Rhs<Boolean> l = xr.asRhs(Type.bool);
		if (l != null) {
			return l;
		}
		final Rhs<Integer> l1 = xr.asRhs(Type.int_);
		if (l1 != null) {
			return new AbstractBool() {
				@Override public Boolean val   () throws Parser.EvalException {
					return l1.val() != 0;
				}
				/**
				 * @return stringified expr in canonical form
				 */
				@Override public String  toString() {
					return "bool (" + l1 + ")";
				}
			};
		}
		final Rhs<String> l2 = xr.asRhs(Type.str);
		if (l2 != null) {
			return new AbstractBool() {
				@Override public Boolean val   () throws Parser.EvalException {
					return Boolean.valueOf(l2.val()); 
				}
				/**
				 * @return stringified expr in canonical form
				 */
				@Override public String  toString() {
					return "bool (" + l2 + ")";
				}
			};
		}
		typecheckError("operator bool(%s) not allowed", xr.type());
		return null;
	}
	/**
	 * Conversion to int: true gives 1 and false gives 0, an int passes through, and a string is
	 * parsed with Integer.valueOf, where any failure, such as " 12" with a leading space, gives 0.
	 */
	final Expr exprToInt(final Expr xr) throws Parser.TypecheckException {
		final Rhs<Boolean> l = xr.asRhs(Type.bool);
		if (l != null) {
			return new AbstractInt() {
				@Override public Integer val   () throws Parser.EvalException {
					return (l.val() ? 1 : 0); 
				}
				/**
				 * @return stringified expr in canonical form
				 */
				@Override public String  toString() {
					return "int (" + l + ")";
				}
			};
		}
		final Rhs<Integer> l1 = xr.asRhs(Type.int_);
		if (l1 != null) {
			return l1;
		}
		final Rhs<String> l2 = xr.asRhs(Type.str);
		if (l2 != null) {
			return new AbstractInt() {
				@Override public Integer val   () throws Parser.EvalException {
					try {
						return Integer.valueOf(l2.val()); 
					} catch (NumberFormatException exc) {
						return Integer.valueOf(0);
					}
				}
				/**
				 * @return stringified expr in canonical form
				 */
				@Override public String  toString() {
					return "int (" + l2 + ")";
				}
			};
		}
		typecheckError("operator int(%s) not allowed", xr.type());
		return null;
	}
	/**
	 * Uses the first type in Type.All that accepts the expression; the value's toString produces
	 * the text.
	 */
	final Expr exprToStr(final Expr xr) throws Parser.TypecheckException {
		for (final Type<?> type : Type.All) {
			final Rhs<?> l = xr.asRhs(type);
			if (l != null) {
				return exprToStr(l);
			}
		}
		typecheckError("operator string(%s) not allowed", xr.type());
		return null;
	}
	private static <T> Rhs<String> exprToStr(final Rhs<T> l) {
		return new AbstractStr() {
			@Override public String val   () throws Parser.EvalException {
				return l.val().toString();
			}
			/**
			 * @return stringified expr in canonical form
			 */
			@Override public String  toString() {
				return "string (" + l + ")";
			}
		};
	}
	
	/**
	 * The name is type-checked as a string at build time and looked up through env each time the
	 * expression is evaluated.
	 */
	final Expr exprGetenv(final Expr xarg) throws Parser.TypecheckException {
		final Rhs<String> l = typecheckAsRhs(Type.str, xarg);
		return new AbstractStr() {
			@Override public String val   () throws Parser.EvalException {
				return env.get(l.val(), "");
			}
			/**
			 * @return stringified expr in canonical form
			 */
			@Override public String toString() {
				return "getenv (" + l + ")";
			}
		};
	}
	/**
	 * Lookup helper whose warnings go to the script's error stream instead of being printed
	 * directly.
	 */
	private final PropOrEnv env = new PropOrEnv.Abstract() {
		@Override protected void   warning(final String fmt, final Object... args) {
			warn(String.format(fmt, args));
		}
	};
	/**
	 * Evaluates to true when the loader returns an object for the named plugin, false when it
	 * returns null.
	 */
	final Expr exprLoad   (final Expr xarg) throws Parser.TypecheckException {
		final Rhs<String> l = typecheckAsRhs(Type.str, xarg);
		return new AbstractBool() {
			@Override public Boolean val   () throws Parser.EvalException {
				final String plugin = l.val();
				return loader.load(plugin, null) != null;
			}
			/**
			 * @return stringified expr in canonical form
			 */
			@Override public String  toString() {
				return "load (" + l + ")";
			}
		};
	}

	/**
	 * Plugin loader whose warnings go, like env's, through warn to the error stream.
	 */
	private final Loader loader = new Loader.Abstract() {
		@Override protected void   warning(final String fmt, final Object... args) {
			warn(String.format(fmt, args));
		}
	};
	
	// one constant Rhs per enum value, in an unmodifiable map
	private static <E extends Enum<E>, T> Map<E, Rhs<E>> 
	createRhsMap(final Class<E> clazz, final Type<E> type) {
		// EnumSet.allOf walks the constants in declaration order; wrapping the EnumMap as
		// unmodifiable stops callers from replacing the shared constants.
		final Map<E, Rhs<E>> newRhses = new EnumMap<E,Rhs<E>>(clazz);
		for (final E curE : EnumSet.allOf(clazz)) {
			// Each entry captures its own enum value, so val() always returns the key it was
			// stored under.
			newRhses.put(curE, new AbstractRhs<E>(type) {
				@Override public E val() throws Parser.EvalException {
					return curE;
				}
			});
		}
		return Collections.unmodifiableMap(newRhses);
	}
}
