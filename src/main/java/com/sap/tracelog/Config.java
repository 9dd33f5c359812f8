/*
 * Defines the tracing configuration: which fields to display, which features are enabled, which
 * settings may be assigned, and a single mutable implementation obtained from Make.config().
 * Make.Field and Make.Assign each give every constant one bit taken from its ordinal, while
 * FieldMask, FeatureMask and AssignMask name those bits, OR them into groups, and normalize raw
 * values through of(). Impl stores the settings, clamps numeric values and normalizes masks unless
 * Env.TEST_FREEVARS is set. Trace and log severities are held as a default plus predicate-specific
 * overrides, and the most recently set matching override wins for an event. pretty() writes only
 * the settings that differ from a fresh Impl, in config-file syntax, and copy() and assign()
 * duplicate a config without sharing its severity entries.
 */
package com.sap.tracelog;

import com.sap.tracelog.predicates.Function;
import com.sap.tracelog.util.Checked;
import com.sap.tracelog.util.Pretty;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Objects;

/**
 * Read-only view of a configuration; copy() hands back a MutableConfig, so a caller edits a copy
 * rather than the instance it was given.
 */
public interface Config
{
	// ----------------------------------------

	enum FieldMask
	{
		/**
		 * Each single-field constant carries exactly the one bit of the matching Make.Field, so
		 * bit positions follow Make.Field's order, not this enum's.
		 */
		Time( Make.Field.Time ),
		Rank( Make.Field.Rank ),
		Importance( Make.Field.Importance ),
		Severity( Make.Field.Severity ),
		Exc( Make.Field.Exc ),
		Pid( Make.Field.Pid ),
		Tid( Make.Field.Tid ),
		TName( Make.Field.TName ),
		Scope( Make.Field.Scope ),
		MajorTick( Make.Field.MajorTick ),
		MinorTick( Make.Field.MinorTick ),
		MajorDepth( Make.Field.MajorDepth ),
		MinorDepth( Make.Field.MinorDepth ),
		RootName( Make.Field.RootName ),
		RootId( Make.Field.RootId ),
		CallerName( Make.Field.CallerName ),
		CallerId( Make.Field.CallerId ),
		CalleeName( Make.Field.CalleeName ),
		CalleeId( Make.Field.CalleeId ),
		ActionId( Make.Field.ActionId ),
		DsrRootContextId( Make.Field.DsrRootContextId ),
		DsrTransaction( Make.Field.DsrTransaction ),
		DsrConnection( Make.Field.DsrConnection ),
		DsrCounter( Make.Field.DsrCounter ),
		User( Make.Field.User ),
		Architect( Make.Field.Architect ),
		Developer( Make.Field.Developer ),
		Administrator( Make.Field.Administrator ),
		Console( Make.Field.Console ),
		Msg( Make.Field.Msg ),
		SrcFile( Make.Field.SrcFile ),
		SrcLine( Make.Field.SrcLine ),
		SrcFunc( Make.Field.SrcFunc ),
		SrcUnit( Make.Field.SrcUnit ),
		CsnComponent( Make.Field.CsnComponent ),

		/**
		 * None is built from no parts, so its mask is 0; listing it inside Os or Process adds no
		 * bits.
		 */
		None,

		/**
		 * A composite constant may only name constants declared above it, because its constructor
		 * reads their masks while the enum is still being initialized.
		 */
		Debug(
			SrcFile,
			SrcLine,
			SrcFunc,
			SrcUnit ),

		Os( None, Pid, Tid, TName ),
		Process( None, Time, Rank, Os ),
		Diagnostic( Importance, Severity, Exc ),
		MajorSteps( MajorTick, MajorDepth ),
		MinorSteps( MinorTick, MinorDepth ),
		Steps( MajorSteps, MinorSteps ),
		Tick( Scope, MajorTick, MinorTick ),
		Depth( Scope, MajorDepth, MinorDepth ),
		Root( RootName, RootId ),
		Caller( CallerName, CallerId ),
		Callee( CalleeName, CalleeId ),

		Workflow(
			Tick,
			Depth,
			Root,
			Caller,
			Callee ),

		WorkflowNames(
			RootName,
			CallerName,
			CalleeName ),

		WorkflowIds(
			RootId,
			CallerId,
			CalleeId ),

		Actors(
			User,
			Architect,
			Developer,
			Administrator ),

		/**
		 * All does not include ActionId, the Dsr fields or CsnComponent; after of() those bits are
		 * present only because MustHave adds them back.
		 */
		All(
			Process,
			Diagnostic,
			Workflow,
			Actors,
			Console,
			Msg,
			Debug ),

		MustHave(
			Time,
			Os,
			Diagnostic,
			Scope,
			Msg,
			ActionId,
			DsrRootContextId,
			DsrTransaction,
			DsrConnection,
			DsrCounter,
			SrcUnit,
			CsnComponent ),

		/**
		 * Default has the same bits as MustHave, so a fresh display mask shows only the fields
		 * that cannot be switched off.
		 */
		Default( MustHave );

		// ----------------------------------------

		private final long mask;

		public long mask()
		{
			return mask;
		}

		/**
		 * Drops bits outside All, then forces every MustHave bit on (& binds tighter than |). For
		 * example, of(Rank.mask()) returns Rank plus all MustHave bits, and of(0) returns MustHave
		 * alone.
		 */
		static long of( long value )
		{
			return value & All.mask() | MustHave.mask();
		}

		FieldMask( Make.Field field )
		{
			mask = field.mask();
		}

		/**
		 * With no arguments the loop does not run and the mask stays 0, which is how None gets its
		 * value.
		 */
		FieldMask( FieldMask ... fieldMasks )
		{
			long mask = 0;

			for ( FieldMask q : fieldMasks ) {
				mask |= q.mask();
			}

			this.mask = mask;
		}
	}

	// ----------------------------------------

	enum FeatureMask
	{
		Regular( Feature.Regular ),
		Context( Feature.Context ),
		Admin( Feature.Admin ),

		/**
		 * None and MustHave both have mask 0, so FeatureMask.of only clears bits outside Regular,
		 * Context and Admin and never forces any on.
		 */
		None,

		NonRegular(
			Context,
			Admin ),

		All(
			Regular,
			Context,
			Admin ),

		MustHave,

		Default( Regular );

		// ----------------------------------------

		private final int mask;

		public int mask()
		{
			return mask;
		}

		static int of( int value )
		{
			return value & All.mask() | MustHave.mask();
		}

		FeatureMask( Feature feature )
		{
			mask = feature.mask();
		}

		FeatureMask( FeatureMask ... featureMasks )
		{
			int mask = 0;

			for ( FeatureMask q : featureMasks ) {
				mask |= q.mask();
			}

			this.mask = mask;
		}
	}

	// ----------------------------------------

	enum AssignMask
	{
		/**
		 * These carry the Make.Assign bits 1, 2, 4, 8 and 16, so All is 31, MustHave is 0, Default
		 * equals All, and LogLevel is 3.
		 */
		TraceSeverity( Make.Assign.TraceSeverity ),
		LogSeverity( Make.Assign.LogSeverity ),
		ScopeOnly( Make.Assign.ScopeOnly ),
		FeatureMask( Make.Assign.FeatureMask ),
		Append( Make.Assign.Append ),

		None,

		All(
			TraceSeverity,
			LogSeverity,
			ScopeOnly,
			FeatureMask,
			Append ),

		MustHave( None ),

		Default( All ),

		LogLevel(
			TraceSeverity,
			LogSeverity );

		// ----------------------------------------

		private final int mask;

		public int mask()
		{
			return mask;
		}

		/**
		 * Since MustHave is 0, this reduces to value & 31; for example, of(40) keeps only bit 8,
		 * which is FeatureMask.
		 */
		static int of( int value )
		{
			return value & All.mask() | MustHave.mask();
		}

		AssignMask( Make.Assign assign )
		{
			mask = assign.mask();
		}

		AssignMask( AssignMask ... assignMasks )
		{
			int mask = 0;

			for ( AssignMask q : assignMasks ) {
				mask |= q.mask();
			}

			this.mask = mask;
		}

		// ----------------------------------------

		public static void dumpAssignMaskBits( int bits )
		{
			// Prints the raw number, then the config-key name of each Assign flag whose bit is
			// set; bits = 5 prints "5: ", then sap_trace_level and scope_only.
			System.out.println( bits + ": " );

			Make.Assign flags[] = Make.Assign.values();

			for ( int i = 0; i < flags.length; ++i ) {
				// Every Assign mask is a positive int below 32, so > 0 here works as a nonzero
				// test.
				if ( ( flags[i].mask() & bits ) > 0 ) {
					System.out.println( flags[i].toString() );
				}
			}
		}
	}

	// ----------------------------------------

	public MutableConfig copy();
	public TraceSeverity traceSeverity();
	public LogSeverity logSeverity();
	public boolean scopeOnly();
	public int featureMask();
	public int assignMask();
	/**
	 * Looks up the value stored for this exact predicate without evaluating it, unlike
	 * traceSeverityForEventInfo, which runs the predicates against an event.
	 */
	public TraceSeverity traceSeverityWithPred( Function<Boolean> pred );
	public LogSeverity logSeverityWithPred( Function<Boolean> pred );
	public TraceSeverity traceSeverityForEventInfo( EventInfo eventInfo );
	public LogSeverity logSeverityForEventInfo( EventInfo eventInfo );
	public int size();
	/**
	 * 0 means don't keep and -1 is what keep(true) stores; other values are stored as given.
	 */
	public int keepNum();
	public boolean alwaysClose();
	public boolean append();
	public String logext();
	public String logdir();

	@Deprecated
	public boolean keep();

	/**
	 * Holds bits of Make.Field; in normal mode the MustHave bits are always set.
	 */
	public long displayMask();
	public int displayWidthMajorSteps();
	public int displayWidthMinorSteps();
	public int displayWidthWorkflowNames();
	public int displayWidthWorkflowIds();
	public int displayWidthActors();
	public String administrator();
	public String console();

	// ----------------------------------------

	final class Make
	{
		/**
		 * Holds only static members and nested types, so it is never instantiated.
		 */
		private Make()
		{
			// no op
		}

		/**
		 * Returns a new Impl holding every default value; no shared instance is kept.
		 */
		public static MutableConfig config()
		{
			return new Impl();
		}

		// ----------------------------------------

		enum Field
		{
			/**
			 * The ordinal sets each field's bit, so inserting or reordering a constant shifts the
			 * bits of all later ones and changes the meaning of any mask value already stored.
			 */
			Time,
			Rank,
			Importance,
			Severity,
			Exc,
			Pid,
			Tid,
			TName,
			Scope,
			MajorTick,
			MinorTick,
			MajorDepth,
			MinorDepth,
			RootName,
			RootId,
			CallerName,
			CallerId,
			CalleeName,
			CalleeId,
			ActionId,
			DsrRootContextId,
			DsrTransaction,
			DsrConnection,
			DsrCounter,
			User,
			Architect,
			Developer,
			Administrator,
			Console,
			Msg,
			SrcFile,
			SrcLine,
			SrcFunc,
			SrcUnit,
			CsnComponent;

			// ----------------------------------------

			public long mask()
			{
				// The long literal matters: with 35 constants the ordinals reach 34, and an int
				// shift of 1 << 34 would wrap to bit 2.
				return 1L << ordinal();
			}
		}

		// ----------------------------------------

		enum Assign
		{
			/**
			 * The string is the setting's config key; toString returns it, which is what
			 * dumpAssignMaskBits prints.
			 */
			TraceSeverity( "sap_trace_level" ),
			LogSeverity( "sap_log_level" ),
			ScopeOnly( "scope_only" ),
			FeatureMask( "feature_mask" ),
			Append( "append" );

			// ----------------------------------------

			Assign( String name )
			{
				this.name = name;
			}

			private final String name;

			// ----------------------------------------

			public int mask()
			{
				// The five constants give the bits 1, 2, 4, 8 and 16, which fit easily in an int.
				return 1 << ordinal();
			}

			// ----------------------------------------

			@Override
			public String toString()
			{
				return name;
			}
		}

		// ----------------------------------------

		private static final class Impl
				extends Pretty
				implements MutableConfig
		{
			/**
			 * Both severities start at Error with no overrides, features start at Regular only,
			 * and every assign flag (31) starts enabled.
			 */
			public Impl()
			{
				ts = new PredicatedSetting<>( TraceSeverity.Error );
				ls = new PredicatedSetting<>( LogSeverity.Error );
				featureMask = FeatureMask.Default.mask();
				assignMask = AssignMask.Default.mask();
			}

			// ----------------------------------------

			private static class PredicatedSetting<T>
			{
				/**
				 * The entries list is created by its field initializer before this body runs, so
				 * the set(null, …) call can clear it and store the default.
				 */
				public PredicatedSetting( T defaultValue )
				{
					set( null, defaultValue );
				}

				/**
				 * Matches by predicate equality, not by evaluating it, and returns the first equal
				 * entry; a predicate that was never set yields the default.
				 */
				public T get( Function<Boolean> pred )
				{
					for ( Entry<T> q : entries ) {
						if ( Checked.areEqual( pred, q.predicate ) ) {
							return q.value;
						}
					}

					return defaultValue;
				}

				/**
				 * Evaluates every entry against the event and keeps the matching one with the
				 * highest priority, falling back to the default when none matches. Because
				 * priority is taken from the latest set(), the most recently set matching
				 * predicate wins. For example, with A at priority 0 and C at priority 1, if both
				 * accept the event, C's value is returned.
				 */
				public T getForEventInfo( EventInfo eventInfo )
				{
					T retval = defaultValue;
					// Starting at -1 lets any entry win, since priorities start at 0.
					int prio = -1;

					for ( int i = 0; i < entries.size(); ++i ) {

						Entry<T> entry = entries.get( i );

						// Priorities come from nextPriority++ and are distinct, so the strict
						// comparison never faces a tie and the result does not depend on list
						// order.
						if ( entry.priority > prio && ( entry.predicate == null ||
								entry.predicate.execute( eventInfo ) ) ) {

							retval = entry.value;
							prio = entry.priority;
						}
					}

					return retval;
				}

				/**
				 * A null predicate resets the whole setting: all overrides are dropped and the
				 * value becomes the new default. A non-null predicate either updates the equal
				 * entry or appends a new one, so each predicate appears at most once.
				 */
				public void set( Function<Boolean> pred, T value )
				{
					if ( pred == null ) {
						entries.clear();
						// Restarting the counter is only valid because the list was just emptied,
						// so no older priority can clash with a new one.
						nextPriority = 0;
						defaultValue = value;
					}
					else {
						for ( Entry<T> q : entries ) {
							if ( Checked.areEqual( pred, q.predicate ) ) {
								q.value = value;
								// Re-setting an existing predicate also makes it the newest, so it
								// now outranks the others in getForEventInfo.
								q.priority = nextPriority++;
								return;
							}
						}

						entries.add( new Entry<T>( pred, value, nextPriority++ ) );
					}
				}

				/**
				 * Copies each entry instead of sharing it, because set() changes value and
				 * priority in place and would otherwise alter both settings; the predicate objects
				 * themselves are shared.
				 */
				public void assign( PredicatedSetting<T> rhs )
				{
					defaultValue = rhs.defaultValue;

					entries.clear();

					for ( Entry<T> entry : rhs.entries ) {
						entries.add( entry.copy() );
					}

					// Carrying the counter over keeps entries added later ranked above the copied
					// ones.
					nextPriority = rhs.nextPriority;
				}

				// ----------------------------------------

				private static class Entry<T>
				{
					public Entry( Function<Boolean> pred, T value, int pri )
					{
						predicate = pred;
						this.value = value;
						priority = pri;
					}

					public final Function<Boolean> predicate;
					/**
					 * value and priority stay non-final because set() overwrites them when the
					 * same predicate is set again.
					 */
					public T value;
					public int priority;
				
					// ----------------------------------------
					public Entry<T> copy() {
						return new Entry<T>(predicate, value, priority);
					}
				}

				// ----------------------------------------

				private final ArrayList<Entry<T>> entries = new ArrayList<>();
				private T defaultValue;
				private int nextPriority = 0;
			}

			// ----------------------------------------

			private static long fieldMaskOf( long value )
			{
				// With Env.TEST_FREEVARS the raw value is stored as given, so MustHave bits may be
				// missing and unknown bits may be kept; otherwise FieldMask.of normalizes it.
				return Env.TEST_FREEVARS ? value : FieldMask.of( value );
			}

			private static int featureMaskOf( int value )
			{
				return Env.TEST_FREEVARS ? value : FeatureMask.of( value );
			}

			private static int assignMaskOf( int value )
			{
				return Env.TEST_FREEVARS ? value : AssignMask.of( value );
			}

			/**
			 * Clamps value into [min, max] unless Env.TEST_FREEVARS is set; for example,
			 * between(1, 1000000, 0) returns 1 and between(1, 1000000, 2000000) returns 1000000.
			 */
			private static int between( int min, int max, int value )
			{
				if ( !Env.TEST_FREEVARS ) {
					if ( value < min ) {
						value = min;
					}
					if ( value > max ) {
						value = max;
					}
				}

				return value;
			}

			/**
			 * Display widths are clamped to 0..128, so dw(-5) gives 0 and dw(200) gives 128; the
			 * default width is 0.
			 */
			private static int dw( int value )
			{
				return between( MIN_WIDTH, MAX_WIDTH, value );
			}

			private static final int MIN_WIDTH = 0;
			private static final int MAX_WIDTH = 128;
			private static final int DEFAULT_WIDTH = MIN_WIDTH;

			/**
			 * Limits and default for size(); a set value always ends up in 1..1000000 unless
			 * Env.TEST_FREEVARS is set.
			 */
			private static final int MIN_SIZE = 1;
			private static final int MAX_SIZE = 1000000;
			private static final int DEFAULT_SIZE = 10000;

			// ----------------------------------------

			private int size = DEFAULT_SIZE;
			// 0 = don't keep, -1 = keep
			private int keepNum = 0;
			private boolean alwaysClose = false;
			private boolean append = false;
			private String logext = Env.LOGEXT;
			private String logdir = Env.LOGDIR;
			/**
			 * The default display mask is MustHave, so pretty() lists display_mask only once other
			 * bits are added.
			 */
			private long displayMask = FieldMask.Default.mask();
			private int dwMajorSteps = DEFAULT_WIDTH;
			private int dwMinorSteps = DEFAULT_WIDTH;
			private int dwWorkflowNames = DEFAULT_WIDTH;
			private int dwWorkflowIds = DEFAULT_WIDTH;
			private int dwActors = DEFAULT_WIDTH;
			private String administrator = "";
			private String console = "";
			/**
			 * Severity settings hold a default plus predicate overrides; they are final and are
			 * rewritten in place by assign().
			 */
			private final PredicatedSetting<TraceSeverity> ts;
			private final PredicatedSetting<LogSeverity> ls;
			private boolean scopeOnly = false;
			private int featureMask;
			private int assignMask;

			// ----------------------------------------

			private static boolean hasMask( long bits, long mask )
			{
				// True only when every bit of mask is set in bits; for example, bits 0b101 has
				// mask 0b100 but not mask 0b110.
				return ( ( bits & mask ) == mask );
			}

			private boolean displayHas( Field field )
			{
				return hasMask( displayMask(), field.mask() );
			}

			private boolean featureHas( Feature feature )
			{
				return hasMask( featureMask(), feature.mask() );
			}

			private boolean assignHas( Assign assign )
			{
				return hasMask( assignMask(), assign.mask() );
			}

			// ----------------------------------------

			@Override
			protected void pretty( Formatter fmt )
			{
				// A fresh Impl supplies the default values, so each setting below is written only
				// when it differs from them.
				MutableConfig rhs = new Impl();

				// Every later item writes the line separator before itself, so the output never
				// ends with an empty line.
				fmt.format( "// config" + Props.LINE_SEPARATOR.value );
				fmt.format( "// ______" );

				if ( featureMask() != rhs.featureMask() ) {

					fmt.format( Props.LINE_SEPARATOR.value );

					// Mask settings print as "name = 0" with the decimal value in a trailing
					// comment, then one "| flag" line per set bit and a closing ";", so the text
					// reads as an OR expression.
					fmt.format( "feature_mask = 0" +
						"          // = %d", featureMask() );

					if ( featureHas( Feature.Regular ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | feature_regular" );
					}
					if ( featureHas( Feature.Context ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | feature_context" );
					}
					if ( featureHas( Feature.Admin ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | feature_admin" );
					}

					fmt.format( Props.LINE_SEPARATOR.value +
						"  ;" );
				}

				if ( assignMask() != rhs.assignMask() ) {

					fmt.format( Props.LINE_SEPARATOR.value );

					// For example, assignMask 3 prints "assign_mask = 0 // = 3", then "|
					// assign_sap_trace_level", "| assign_sap_log_level" and ";".
					fmt.format( "assign_mask = 0" +
						"           // = %d", assignMask() );

					if ( assignHas( Assign.TraceSeverity ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | assign_sap_trace_level" );
					}
					if ( assignHas( Assign.LogSeverity ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | assign_sap_log_level" );
					}
					if ( assignHas( Assign.ScopeOnly ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | assign_scope_only" );
					}
					if ( assignHas( Assign.FeatureMask ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | assign_feature_mask" );
					}
					if ( assignHas( Assign.Append ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | assign_append" );
					}

					fmt.format( Props.LINE_SEPARATOR.value +
						"  ;" );
				}

				if ( scopeOnly() != rhs.scopeOnly() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "scope_only                   = %s;", scopeOnly() );
				}

				if ( size() != rhs.size() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "size                         = %d;", size() );
				}

				if ( keepNum() != rhs.keepNum() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "keep_num                     = %s;", keepNum() );
				}

				if ( alwaysClose() != rhs.alwaysClose() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "always_close                 = %s;", alwaysClose() );
				}

				if ( append() != rhs.append() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "append                       = %s;", append() );
				}

				// Objects.equals lets a null extension or directory be compared without a
				// NullPointerException.
				if ( !Objects.equals( logext(), rhs.logext() ) ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "log_ext                      = \"%s\";", logext() );
				}

				if ( !Objects.equals( logdir(), rhs.logdir() ) ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "log_dir                      = \"%s\";", logdir() );
				}

				if ( !Objects.equals( administrator(), rhs.administrator() ) ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "administrator                = \"%s\";", administrator() );
				}

				if ( !Objects.equals( console(), rhs.console() ) ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "console                      = \"%s\";", console() );
				}

				// The display mask is compared with MustHave, the default, and each of the listed
				// fields that is set gets a "| field_…" line.
				if ( displayMask() != rhs.displayMask() ) {

					fmt.format( Props.LINE_SEPARATOR.value );

					fmt.format( "display_mask = 0" +
						"          // = %d", displayMask() );

					if ( displayHas( Field.Time ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_time" );
					}
					if ( displayHas( Field.Rank ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_rank" );
					}
					if ( displayHas( Field.Importance ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_importance" );
					}
					if ( displayHas( Field.Severity ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_severity" );
					}
					if ( displayHas( Field.Exc ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_exc" );
					}
					if ( displayHas( Field.Pid ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_pid" );
					}
					if ( displayHas( Field.Tid ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_tid" );
					}
					if ( displayHas( Field.Scope ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_scope" );
					}
					if ( displayHas( Field.MajorTick ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_major_tick" );
					}
					if ( displayHas( Field.MinorTick ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_minor_tick" );
					}
					if ( displayHas( Field.MajorDepth ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_major_depth" );
					}
					if ( displayHas( Field.MinorDepth ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_minor_depth" );
					}
					if ( displayHas( Field.RootName ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_root_name" );
					}
					if ( displayHas( Field.RootId ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_root_id" );
					}
					if ( displayHas( Field.CallerName ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_caller_name" );
					}
					if ( displayHas( Field.CallerId ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_caller_id" );
					}
					if ( displayHas( Field.CalleeName ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_callee_name" );
					}
					if ( displayHas( Field.CalleeId ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_callee_id" );
					}
					if ( displayHas( Field.User ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_user" );
					}
					if ( displayHas( Field.Architect ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_architect" );
					}
					if ( displayHas( Field.Developer ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_developer" );
					}
					if ( displayHas( Field.Administrator ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_administrator" );
					}
					if ( displayHas( Field.Console ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_console" );
					}
					if ( displayHas( Field.Msg ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_msg" );
					}
					if ( displayHas( Field.SrcFile ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_src_file" );
					}
					if ( displayHas( Field.SrcLine ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_src_line" );
					}
					if ( displayHas( Field.SrcFunc ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_src_func" );
					}
					if ( displayHas( Field.SrcUnit ) ) {
						fmt.format( Props.LINE_SEPARATOR.value +
							"  | field_src_unit" );
					}

					fmt.format( Props.LINE_SEPARATOR.value +
						"  ;" );
				}

				// Widths are compared with the default of 0, so any positive width is written.
				if ( displayWidthMajorSteps() != rhs.displayWidthMajorSteps() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "major_steps_display_width    = %d;", displayWidthMajorSteps() );
				}

				if ( displayWidthMinorSteps() != rhs.displayWidthMinorSteps() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "minor_steps_display_width    = %d;", displayWidthMinorSteps() );
				}

				if ( displayWidthWorkflowNames() != rhs.displayWidthWorkflowNames() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "workflow_names_display_width = %d;", displayWidthWorkflowNames() );
				}

				if ( displayWidthWorkflowIds() != rhs.displayWidthWorkflowIds() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "workflow_ids_display_width   = %d;", displayWidthWorkflowIds() );
				}

				if ( displayWidthActors() != rhs.displayWidthActors() ) {
					fmt.format( Props.LINE_SEPARATOR.value );
					fmt.format( "actors_display_width         = %d;", displayWidthActors() );
				}
			}

			// ----------------------------------------

			@Override
			public void assign( Config rhs_ )
			{
				// Any Config that is not an Impl fails here with a ClassCastException.
				Impl rhs = (Impl)rhs_;

				// Severities are copied entry by entry through PredicatedSetting.assign, so later
				// overrides on either config do not reach the other; the remaining fields are
				// values or strings.
				ts.assign( rhs.ts );
				ls.assign( rhs.ls );
				featureMask = rhs.featureMask;
				assignMask = rhs.assignMask;
				scopeOnly = rhs.scopeOnly;
				size = rhs.size;
				keepNum = rhs.keepNum;
				alwaysClose = rhs.alwaysClose;
				append = rhs.append;
				logext = rhs.logext;
				logdir = rhs.logdir;
				displayMask = rhs.displayMask;
				dwMajorSteps = rhs.dwMajorSteps;
				dwMinorSteps = rhs.dwMinorSteps;
				dwWorkflowNames = rhs.dwWorkflowNames;
				dwWorkflowIds = rhs.dwWorkflowIds;
				dwActors = rhs.dwActors;
				administrator = rhs.administrator;
				console = rhs.console;
			}

			// ----------------------------------------

			@Override
			public Impl copy()
			{
				// A fresh Impl is filled by assign(), so the copy has no link to this config.
				Impl rhs = new Impl();
				rhs.assign( this );
				return rhs;
			}

			// ----------------------------------------

			@Override
			public TraceSeverity traceSeverityForEventInfo( EventInfo eventInfo )
			{
				return ts.getForEventInfo( eventInfo );
			}

			@Override
			public TraceSeverity traceSeverity()
			{
				// The null predicate selects the default value, the one set by the plain setter.
				return ts.get( null );
			}

			@Override
			public TraceSeverity traceSeverityWithPred( Function<Boolean> pred )
			{
				return ts.get( pred );
			}

			@Override
			public void traceSeverity( TraceSeverity traceSev )
			{
				// Setting without a predicate also discards every predicate-specific trace
				// severity.
				ts.set( null, traceSev );
			}

			@Override
			public void traceSeverityWithPred( TraceSeverity traceSev, Function<Boolean> pred )
			{
				// Adds or updates the override for this predicate and makes it the newest one.
				ts.set( pred, traceSev );
			}

			@Override
			public LogSeverity logSeverity()
			{
				return ls.get( null );
			}

			@Override
			public LogSeverity logSeverityWithPred( Function<Boolean> pred )
			{
				return ls.get( pred );
			}
			
			@Override
			public LogSeverity logSeverityForEventInfo( EventInfo eventInfo )
			{
				return ls.getForEventInfo( eventInfo );
			}

			@Override
			public void logSeverity( LogSeverity logSev )
			{
				// As with trace severity, this clears all predicated log severities.
				ls.set( null, logSev );
			}

			@Override
			public void logSeverityWithPred( LogSeverity logSev, Function<Boolean> pred )
			{
				ls.set( pred, logSev );
			}

			@Override
			public boolean scopeOnly()
			{
				return scopeOnly;
			}

			@Override
			public void scopeOnly( boolean value )
			{
				scopeOnly = value;
			}

			@Override
			public int featureMask()
			{
				return featureMask;
			}

			@Override
			public void featureMask( int value )
			{
				// Bits outside Regular, Context and Admin are discarded in normal mode.
				featureMask = featureMaskOf( value );
			}

			@Override
			public int assignMask()
			{
				return assignMask;
			}

			@Override
			public void assignMask( int value )
			{
				// Only the five Assign bits survive; for example, 40 is stored as 8.
				assignMask = assignMaskOf( value );
			}

			@Override
			public int size()
			{
				return size;
			}

			@Override
			public void size( int value )
			{
				// Clamped, so size(0) stores 1 and size(5000000) stores 1000000.
				size = between( MIN_SIZE, MAX_SIZE, value );
			}

			@Override
			public int keepNum()
			{
				return keepNum;
			}

			@Override
			public void keepNum( int value )
			{
				// Not validated; any int is stored.
				keepNum = value;
			}

			@Override
			public boolean keep()
			{
				// Any nonzero keepNum counts as keep, so keepNum 3 also returns true.
				return keepNum != 0;
			}

			@Override
			public void keep( boolean value )
			{
				// Overwrites any stored count: true stores -1 and false stores 0.
				keepNum = value ? -1 : 0;
			}

			@Override
			public boolean alwaysClose()
			{
				return alwaysClose;
			}

			@Override
			public void alwaysClose( boolean value )
			{
				alwaysClose = value;
			}

			@Override
			public boolean append()
			{
				return append;
			}

			@Override
			public void append( boolean value )
			{
				append = value;
			}

			@Override
			public String logext()
			{
				return logext;
			}

			@Override
			public void logext( String value )
			{
				logext = value;
			}

			@Override
			public String logdir()
			{
				return logdir;
			}

			@Override
			public void logdir( String value )
			{
				logdir = value;
			}

			// ----------------------------------------

			@Override
			public void logLevelWithPred( LogLevel logLevel, Function<Boolean> pred )
			{
				// Applies both severities of the level under the same predicate, so each one's
				// override becomes the newest in its own setting.
				traceSeverityWithPred( logLevel.ts, pred );
				logSeverityWithPred( logLevel.ls, pred );
			}

			@Override
			public void logLevel( LogLevel logLevel )
			{
				// Passing null makes both severities reset their defaults and drop every predicate
				// override.
				logLevelWithPred( logLevel, null );
			}

			// ----------------------------------------

			@Override
			public long displayMask()
			{
				return displayMask;
			}

			@Override
			public void displayMask( long value )
			{
				// Normalized as well, so clearing a MustHave bit has no effect outside test mode.
				displayMask = fieldMaskOf( value );
			}

			@Override
			public int displayWidthMajorSteps()
			{
				return dwMajorSteps;
			}

			@Override
			public void displayWidthMajorSteps( int value )
			{
				// Each width setter clamps through dw, so stored widths stay within 0..128.
				dwMajorSteps = dw( value );
			}

			@Override
			public int displayWidthMinorSteps()
			{
				return dwMinorSteps;
			}

			@Override
			public void displayWidthMinorSteps( int value )
			{
				dwMinorSteps = dw( value );
			}

			@Override
			public int displayWidthWorkflowNames()
			{
				return dwWorkflowNames;
			}

			@Override
			public void displayWidthWorkflowNames( int value )
			{
				dwWorkflowNames = dw( value );
			}

			@Override
			public int displayWidthWorkflowIds()
			{
				return dwWorkflowIds;
			}

			@Override
			public void displayWidthWorkflowIds( int value )
			{
				dwWorkflowIds = dw( value );
			}

			@Override
			public int displayWidthActors()
			{
				return dwActors;
			}

			@Override
			public void displayWidthActors( int value )
			{
				dwActors = dw( value );
			}

			@Override
			public String administrator()
			{
				return administrator;
			}

			@Override
			public void administrator( String value )
			{
				// Stored as given, with no check; pretty() writes it whenever it differs from the
				// default.
				administrator = value;
			}

			@Override
			public String console()
			{
				return console;
			}

			@Override
			public void console( String value )
			{
				console = value;
			}
		}
	}
}
