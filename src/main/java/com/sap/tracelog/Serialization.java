/*
 * Converts a Call to and from a compact text form made of name=value; fields, {...} records, [...]
 * lists of key/value records, double-quoted strings and decimal integers. Each small Serializer
 * writes or reads one token or construct, and composite serializers chain them in a fixed field
 * order, so writing and reading walk the same sequence. Parsing reads one character at a time from
 * a FastStringReader and peeks with mark(1), read and reset. Unknown fields are skipped before an
 * expected field or before a closing brace. Failures surface as DeserializeException, which the
 * public entry points turn into a null result.
 */
package com.sap.tracelog;

import com.sap.tracelog.Context.MutableVars;
import com.sap.tracelog.Context.Step;
import com.sap.tracelog.Context.StepId;
import com.sap.tracelog.Context.StepName;
import com.sap.tracelog.Context.Vars;
import com.sap.tracelog.Interceptors.Call;
import com.sap.tracelog.Interceptors.MutableCall;
import com.sap.tracelog.util.FastStringReader;

import java.io.IOException;
import java.util.Map;

final class Serialization {
	private Serialization() {}
	
	/**
	 * Extending IOException lets every parse failure reach the same IOException handlers in
	 * toStringBuilder and fromString, which then return null.
	 */
	static final class DeserializeException extends IOException {
		public DeserializeException(String msg) {
			super(msg);
		}

		/**
		 * Always throws; callers use it as a plain statement, so their code after the failing
		 * branch still needs its own return.
		 */
		public static void fail(String msg) throws DeserializeException {
			throw new DeserializeException(msg);
		}
	}
	
	/**
	 * Each implementation appends its construct to the builder, or consumes exactly that construct
	 * from the reader and leaves the following character unread for the next serializer.
	 */
	private interface Serializer<VALUE> {
		public void serialize(StringBuilder b,VALUE value) throws IOException;
		public VALUE deserialize(FastStringReader reader) throws IOException;
	}
	
	/**
	 * Null here means serialization failed with an IOException inside toStringBuilder.
	 */
	public static String toString(Call call) {
		StringBuilder builder = toStringBuilder(call);
		return builder == null? null : builder.toString();
	}
	
	public static StringBuilder toStringBuilder(Call call) {
		StringBuilder builder = new StringBuilder(600);
		try {
			serialize(builder, call);
			return builder;
		} catch (IOException exc) {
			return null;
		}
	}
	
	/**
	 * Any malformed input gives null, because DeserializeException is an IOException; characters
	 * after the call's closing brace are never read or checked.
	 */
	public static Call fromString(String serializedCall) {
		FastStringReader reader = new FastStringReader(serializedCall);
		MutableCall call = Call.Make.call();
		try {
			// CallS builds the parsed call in a fresh MutableCall, and assign then moves it into
			// this one.
			deserialize(reader, call);
			return call;
		} catch (IOException exc) {
			return null;
		}
	}
	
	private static void serialize(StringBuilder builder, Call x) throws IOException { 
		// CallS works on MutableCall, so the call is passed through copy() to get a value of that
		// type.
		CallS.INSTANCE.serialize(builder, x.copy());
	}
	
	private static void deserialize(FastStringReader reader, MutableCall x) throws IOException {
		x.assign(CallS.INSTANCE.deserialize(reader));
	}
	
	/**
	 * Writes its keyword as is; reading searches forward for it, skipping whole unknown fields on
	 * the way.
	 */
	private static final class Kwd implements Serializer<Void> {
		private final String value;
		private final Serializer<?> equal = new Tok('=');
		private final Serializer<Void> anyValue = new AnyValue();
		private final Serializer<?> semi = new Tok(';');

		public Kwd(String value) {
			this.value = value;
		}

		@Override
		public Void deserialize(FastStringReader reader) throws IOException {
			Serializer<String> text = new Identifier();
			String ident;
			// Each identifier that is not the wanted keyword is taken as an unknown field and its
			// '=value;' skipped; e.g. looking for pid in x="a";pid=7; skips x="a"; and stops after
			// pid, leaving =7; for the caller. If a '}' or end of input comes first, Identifier
			// fails, so known fields given out of order cannot be found.
			while(!(ident = text.deserialize(reader)).equals(value)) {
				equal.deserialize(reader);
				anyValue.deserialize(reader);
				semi.deserialize(reader);
			}
			return null;
		}

		@Override
		public void serialize(StringBuilder builder,Void ignored) throws IOException {
			builder.append(value);
		}
	}
	
	/**
	 * Reads one ASCII letter followed by any run of ASCII letters, digits and underscores, and
	 * fails if the first character is anything else or the input has ended.
	 */
	private static final class Identifier implements Serializer<String> {

		public Identifier() {}

		@Override
		public String deserialize(FastStringReader reader) throws IOException {
			StringBuilder builder = new StringBuilder(16);
			int c = reader.read();
			if (c >= 0 && isLetter(c)) {
				builder.append((char)c);
			} else {
				DeserializeException.fail(String.format("expected any identifier, got '%d'", c));
			}
			while((c = markAndRead(reader)) != -1 
					&& (isLetter(c) || isDigit(c) || (char)c == '_')) 
				builder.append((char)c);
			// The loop consumed the first character that does not belong; reset puts it back using
			// the mark set by markAndRead.
			reader.reset();
			return builder.toString();
		}

		@Override
		public void serialize(StringBuilder builder,String ignored) throws IOException {
			throw new UnsupportedOperationException("AnyIdentifier cannot be serialized.");
		}

	}
	
	/**
	 * Matches exactly one character; no whitespace is skipped anywhere in this format, so a space
	 * before a token makes parsing fail.
	 */
	private static final class Tok implements Serializer<Void> {
		private final char value;

		public Tok(char value) {
			this.value = value;
		}

		@Override
		public Void deserialize(FastStringReader reader) throws IOException {
			int c = reader.read();
			if (c < 0 || (char)c != value)
				DeserializeException.fail(String.format("expected token '%c', got '%d'", value, c));
			return null;
		}

		@Override
		public void serialize(StringBuilder builder, Void ignored) throws IOException {
			builder.append(value);
		}
		
		public static Serializer<Void> make(char x) {
			return new Tok(x);
		}
	}
	
	/**
	 * Opens a record; unlike the closing token it skips nothing.
	 */
	private static final class ExpandableStartTok implements Serializer<Void> {
		private final static char value = '{';

		@Override
		public Void deserialize(FastStringReader reader) throws IOException {
			int c = reader.read();
			if (c < 0 || (char)c != value)
				DeserializeException.fail(String.format("expected expandable start token '%c', got '%d'", value, c));
			return null;
		}

		@Override
		public void serialize(StringBuilder builder, Void ignored) throws IOException {
			builder.append(value);
		}
		
		public static Serializer<Void> make() {
			return new ExpandableStartTok();
		}
	}
	
	private static final class ExpandableEndTok implements Serializer<Void> {
		private final static char value = '}';

		@Override
		public Void deserialize(FastStringReader reader) throws IOException {
			Serializer<?> anyField = new AnyField();
			int c;
			// skip any unknown fields until the closing token
			while((c = markAndRead(reader)) >= 0 && (char)c != value) {
				// Put the peeked character back so AnyField reads the unknown field from its first
				// letter.
				reader.reset();
				anyField.deserialize(reader);
			}
			// The loop also stops at end of input; e.g. pid=1; with no following brace fails here.
			if(!(c >= 0 && (char)c == value))
				DeserializeException.fail(String.format("expected expandable end token '%c', cannot close expanstion with '%d'", value, c));
			return null;
		}

		@Override
		public void serialize(StringBuilder builder, Void ignored) throws IOException {
			builder.append(value);
		}
		
		public static Serializer<Void> make() {
			return new ExpandableEndTok();
		}
	}
	
	/**
	 * Writes name=value; and reads the same shape; since name is a Kwd, unknown fields in front of
	 * it are skipped on read.
	 */
	private static class Field<VALUE> implements Serializer<VALUE> {
		
		private final Serializer<?> name;
		private final Serializer<?> equal = new Tok('=');
		private final Serializer<VALUE> value;
		private final Serializer<?> semi = new Tok(';');

		public Field(String name,Serializer<VALUE> value) {
			this.name = new Kwd(name);
			this.value = value;
		}

		@Override
		public VALUE deserialize(FastStringReader reader) throws IOException {
			name.deserialize(reader);
			equal.deserialize(reader);
			VALUE value = this.value.deserialize(reader);
			semi.deserialize(reader);
			return value;
		}

		@Override
		public void serialize(StringBuilder builder,VALUE value) throws IOException {
			name.serialize(builder, null);
			equal.serialize(builder, null);
			this.value.serialize(builder,value);
			semi.serialize(builder, null);
		}
	}
	
	/**
	 * Consumes one name=value; of any supported value form and discards it; ExpandableEndTok uses
	 * it to skip unknown trailing fields.
	 */
	private static class AnyField implements Serializer<Void> {
		
		private final Serializer<?> name = new Identifier();
		private final Serializer<?> equal = new Tok('=');
		private final Serializer<Void> value = new AnyValue();
		private final Serializer<?> semi = new Tok(';');

		public AnyField() {}

		@Override
		public Void deserialize(FastStringReader reader) throws IOException {
			name.deserialize(reader);
			equal.deserialize(reader);
			Void value = this.value.deserialize(reader);
			semi.deserialize(reader);
			return value;
		}

		@Override
		public void serialize(StringBuilder builder,Void value) throws IOException {
			throw new UnsupportedOperationException("AnyField cannot be serialized.");
		}
	}
	
	/**
	 * Reads an optional minus and at least one ASCII digit, accumulating in base ten; e.g. -42;
	 * gives 4, then 42, returns -42 and leaves ';' unread. A lone '-' fails.
	 */
	private static final class Int implements Serializer<Integer> {
		
		@Override
		public Integer deserialize(FastStringReader reader) throws IOException {
			int value = 0;
			boolean negative = markAndRead(reader) == '-';
			// Without a minus sign the peeked character is put back so it is read as the first
			// digit.
			if(!negative) reader.reset();
			int c;
			if ((c = reader.read()) >= 0 && isDigit(c)) {
				value *= 10; value += (char)c-'0';
			} else {
				DeserializeException.fail("expected integer literal");
			}
			while((c = markAndRead(reader)) >= 0 && isDigit(c)) {
				value *= 10; value += (char)c-'0';
			}
			reader.reset();
			return negative? -value : value;
		}

		@Override
		public void serialize(StringBuilder builder,Integer value) throws IOException {
			builder.append(value);
		}
		
		private static final class Field extends Serialization.Field<Integer> {
			public Field(String name) {
				super(name, Int.make());
			}
		}
		
		public static Serializer<Integer> make() {
			return new Int();
		} 
		
		public static Serializer<Integer> field(String name) {
			return new Field(name);
		} 
	}
	
	private static final class Str implements Serializer<String> {

		@Override
		public String deserialize(FastStringReader reader) throws IOException {
			// Trace for "a""b": the opening quote is skipped, 'a' is read, the second quote is
			// taken as one literal quote, 'b' is read, the closing quote ends the inner loop, and
			// the next character ends the outer loop, giving a"b.
			StringBuilder value = new StringBuilder();
			int c;
			int qq = 0;
			// a doubled quote inside the literal stands for one quote
			while((c = markAndRead(reader)) >= 0 && (char)c == '"') {
				// The opening quote is not kept; any later quote seen here is the second of a
				// doubled pair and stands for one quote.
				if(qq++ != 0) value.append((char)c);
				while((c = markAndRead(reader)) >= 0 && (char)c != '"') {
					value.append((char)c);
				}
			}
			// qq of zero means the first character was not a quote; otherwise reset puts back the
			// character that followed the closing quote.
			if(qq == 0)
				DeserializeException.fail("expected string literal");
			else reader.reset();
			return value.toString();
		}

		@Override
		public void serialize(StringBuilder builder,String value) throws IOException {
			// Quotes inside the value are doubled, so a"b is written as "a""b".
			builder.append('"');
			for(char c : value.toCharArray())
				if(c == '"') builder.append("\"\"");
				else builder.append(c);
			builder.append('"');
		}
		
		public static final class Field extends Serialization.Field<String> {
			public Field(String name) {
				super(name, Str.make());
			}
		}
		
		public static Serializer<String> make() {
			return new Str();
		} 
		
		public static Serializer<String> field(String name) {
			return new Field(name);
		} 
	}
	
	/**
	 * A record holding component then method, which must be read in that order.
	 */
	private static final class StepNameS implements Serializer<StepName> {
		private final Serializer<?> open = ExpandableStartTok.make();
		private final Serializer<String> component = Str.field("component");
		private final Serializer<String> method = Str.field("method");
		private final Serializer<?> close = ExpandableEndTok.make();

		@Override
		public StepName deserialize(FastStringReader reader) throws IOException {
			open.deserialize(reader);
			StepName result = StepName. Make. stepName(
				  component.deserialize(reader)
				, method.deserialize(reader)
			);
			close.deserialize(reader);
			return result;
		}

		@Override
		public void serialize(StringBuilder builder, StepName value) throws IOException {
			open.serialize(builder, null);
			component.serialize(builder, value.component());
			method.serialize(builder, value.method());
			close.serialize(builder, null);
		}
		
		public static final class Field extends Serialization.Field<StepName> {
			public Field(String name) {
				super(name, StepNameS.make());
			}
		}
		
		public static Serializer<StepName> make() {
			return new StepNameS();
		} 
		
		public static Serializer<StepName> field(String name) {
			return new Field(name);
		} 
	}
	
	private static final class StepIdS implements Serializer<StepId> {
		private final Serializer<?> open = ExpandableStartTok.make();
		private final Serializer<String> host = Str.field("host");
		private final Serializer<Integer> pid = Int.field("pid");
		private final Serializer<Integer> tid = Int.field("tid");
		private final Serializer<Integer> dataId = Int.field("data_id");
		private final Serializer<Integer> stepId = Int.field("step_id");
		private final Serializer<?> close = ExpandableEndTok.make();

		@Override
		public StepId deserialize(FastStringReader reader) throws IOException {
			open.deserialize(reader);
			// Java evaluates these arguments left to right, which keeps reading in the written
			// order host, pid, tid, data_id, step_id.
			StepId result = StepId. Make. stepId(
				host.deserialize(reader) 
				, pid.deserialize(reader)
				, tid.deserialize(reader)
				, dataId.deserialize(reader)
				, stepId.deserialize(reader)
			);
			close.deserialize(reader);
			return result;
		}

		@Override
		public void serialize(StringBuilder builder, StepId value) throws IOException {
			open.serialize(builder, null);
			host.serialize(builder, value.host());
			pid.serialize(builder, value.pid());
			tid.serialize(builder, value.tid());
			dataId.serialize(builder, value.dataId());
			stepId.serialize(builder, value.stepId());
			close.serialize(builder, null);
		}
		
		public static final class Field extends Serialization.Field<StepId> {
			public Field(String name) {
				super(name, StepIdS.make());
			}
		}
		
		public static Serializer<StepId> make() {
			return new StepIdS();
		} 
		
		public static Serializer<StepId> field(String name) {
			return new Field(name);
		} 
	}
	
	private static final class StepS implements Serializer<Step> {
		private final Serializer<?> open = ExpandableStartTok.make();
		private final Serializer<StepName> name = StepNameS.field("name");
		private final Serializer<StepId> id = StepIdS.field("id");
		private final Serializer<?> close = ExpandableEndTok.make();			
		
		@Override
		public Step deserialize(FastStringReader reader) throws IOException {
			open.deserialize(reader);
			// The chained calls read name before id, matching the order serialize writes them.
			Step step = Step.Make. empty.
				name(name.deserialize(reader)).
				id(id.deserialize(reader));
			close.deserialize(reader);
			return step;
		}

		@Override
		public void serialize(StringBuilder builder, Step value) throws IOException {
			open.serialize(builder, null);
			name.serialize(builder, value.name());
			id.serialize(builder, value.id());
			close.serialize(builder, null);
		}
		
		public static final class Field extends Serialization.Field<Step> {
			public Field(String name) {
				super(name, StepS.make());
			}
		}
		
		public static Serializer<Step> make() {
			return new StepS();
		} 
		
		public static Serializer<Step> field(String name) {
			return new Field(name);
		} 
	}
	
	/**
	 * A bracketed list of {key=...;value=...;} records; an empty Vars is written as [].
	 */
	private static final class VarsS implements Serializer<Vars> {
		private final Serializer<?> open = Tok.make('[');
		private final Serializer<?> entryOpen = ExpandableStartTok.make();
		private final Serializer<String> entryKey = Str.field("key");
		private final Serializer<String> entryValue = Str.field("value");
		private final Serializer<?> entryClose = ExpandableEndTok.make();
		private final Serializer<?> close = Tok.make(']');

		@Override
		public MutableVars deserialize(FastStringReader reader) throws IOException {
			MutableVars value = new MutableVars();
			open.deserialize(reader);
			// atToken only peeks; if input ends before ']', the loop continues and entryOpen fails
			// on end of input.
			while(!atToken(reader, ']')) {
				entryOpen.deserialize(reader);
				value.set(
					entryKey.deserialize(reader) 
					, entryValue.deserialize(reader)
				);
				entryClose.deserialize(reader);
			}
			close.deserialize(reader);
			return value;
		}

		@Override
		public void serialize(StringBuilder builder, Vars value) throws IOException {
			open.serialize(builder, null);
			// Entries are written in the iteration order of the map returned by get().
			for(Map.Entry<String, String> entry : value.get().entrySet()) {
				entryOpen.serialize(builder, null);
				entryKey.serialize(builder, entry.getKey());
				entryValue.serialize(builder, entry.getValue());
				entryClose.serialize(builder, null);
			}
			close.serialize(builder, null);
		}
		
		public static final class Field extends Serialization.Field<Vars> {
			public Field(String name) {
				super(name, VarsS.make());
			}
		}
		
		public static Serializer<Vars> make() {
			return new VarsS();
		} 
		
		public static Serializer<Vars> field(String name) {
			return new Field(name);
		} 
	}
	
	
	/**
	 * The top-level record: tick, depth, root, caller, callee, vars, settings and passport,
	 * written and read in that order.
	 */
	private static final class CallS implements Serializer<MutableCall> {
		private final Serializer<?> open = ExpandableStartTok.make();
		private final Serializer<Integer> tick = Int.field("tick");
		private final Serializer<Integer> depth = Int.field("depth");
		private final Serializer<Step> root = StepS.field("root");
		private final Serializer<Step> caller = StepS.field("caller");
		private final Serializer<Step> callee = StepS.field("callee");
		private final Serializer<Vars> vars = VarsS.field("vars");
		private final Serializer<Vars> settings = VarsS.field("settings");
		private final Serializer<String> passport = Str.field("passport");
		private final Serializer<?> close = ExpandableEndTok.make();

		@Override
		public MutableCall deserialize(FastStringReader reader) throws IOException {
			MutableCall x = Call.Make.call();
			open.deserialize(reader);
			x.tick(tick.deserialize(reader));
			x.depth(depth.deserialize(reader));
			x.root(root.deserialize(reader));
			x.caller(caller.deserialize(reader));
			x.callee(callee.deserialize(reader));
			x.vars().set(vars.deserialize(reader).get());
			x.settings().set(settings.deserialize(reader).get());
			x.passport(passport.deserialize(reader));
			close.deserialize(reader);
			return x;
		}

		@Override
		public void serialize(StringBuilder builder, MutableCall value) throws IOException {
			open.serialize(builder, null);
			tick.serialize(builder, value.tick());
			depth.serialize(builder, value.depth());
			root.serialize(builder, value.root());
			caller.serialize(builder, value.caller());
			callee.serialize(builder, value.callee());
			vars.serialize(builder, value.vars());
			settings.serialize(builder, value.settings());
			passport.serialize(builder, value.passport());
			close.serialize(builder, null);
		}
		/**
		 * Every field of these serializers is final and none keeps per-parse state, so one shared
		 * instance serves all calls.
		 */
		public final static CallS INSTANCE = new CallS();
	}
	
	private static final class AnyValue implements Serializer<Void> {
		
		@Override
		public Void deserialize(FastStringReader reader) throws IOException {
			// The first character is only peeked, so the chosen serializer still reads it: '"' is
			// a string, '[' a list, '{' a record, anything else an integer.
			int c = lookup(reader);
			switch (c) {
				case '"':{
					Str. make(). deserialize(reader);
					break;
				}
				case '[': {
					// List contents must be key/value entries as VarsS reads them.
					VarsS. make(). deserialize(reader);
					break;
				}
				case '{': {
					// A nested record is skipped by opening it and letting ExpandableEndTok skip
					// all of its fields, nested ones included.
					ExpandableStartTok. make(). deserialize(reader);
					ExpandableEndTok. make(). deserialize(reader);
					break;
				}
				default: {
					Int. make(). deserialize(reader);
					break;
				}
			}
			// A fresh placeholder is returned instead of a parsed value; every caller ignores it.
			return new AbstractVoid() {
				@Override public void eval() {}
				@Override public String toString() { return ""; }
			};
		}

		@Override
		public void serialize(StringBuilder builder,Void value) throws IOException {
			throw new UnsupportedOperationException("AnyValue cannot be serialized.");	
		}
	}
	
	/**
	 * Limiting to code points below 128 keeps Character.isDigit and isLetter from accepting
	 * non-ASCII digits or letters.
	 */
	private static boolean isAscii(char c) {
		return (int)c < 128;
	}
	
	private static boolean isDigit(char c) {
		return isAscii(c) && Character.isDigit(c);
	}
	
	private static boolean isDigit(int i) {
		return isDigit((char)i);
	}
	
	private static boolean isLetter(char c) {
		return isAscii(c) && Character.isLetter(c);
	}
	
	private static boolean isLetter(int i) {
		return isLetter((char)i);
	}
	
	/**
	 * mark(1) lets a following reset put back the character just read.
	 */
	private static int markAndRead(FastStringReader reader) throws IOException {
		reader.mark(1);
		return reader.read();
	}
	
	/**
	 * Peeks without consuming; returns -1 at end of input.
	 */
	private static int lookup(FastStringReader reader) throws IOException {
		reader.mark(1);
		int c = reader.read();
		reader.reset();
		return c;
	}
	
	private static boolean atToken(FastStringReader reader, char expected) throws IOException {
		return lookup(reader) == expected;
	}
	
}
