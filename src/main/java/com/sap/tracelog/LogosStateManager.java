package com.sap.tracelog;

import com.sap.tracelog.util.Timer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the state in an immutable cell behind a volatile field. Readers need no lock, writers
 * synchronize on this, and listeners are notified after the lock is released.
 */
public class LogosStateManager {

   public interface StateModifier<T> {
      public T modifyState(final Admin.MutableState copy);
   }

   /**
    * State validation details.
    */
   private static class Cell {
      public final Admin.State state;
      /**
       * Time since the last validation, checked lazily against the period of the state.
       */
      public final Timer sinceValidation;
      private final long periodMs;

      public Cell(final Admin.State state, final Timer sinceValidation) {
         this.state = state;
         this.sinceValidation = sinceValidation;
         // The period is captured when the cell is built. A later change to it takes effect only
         // in the next cell.
         this.periodMs = state.period().getMs();
      }
      public Cell(final Admin.State state, final boolean isValid) {
         this(state, isValid? new Timer() : new Timer(state.period()));
      }

      /**
       * A non-pullable state is never reloaded. force reloads a pullable state even while it is
       * still valid.
       */
      public boolean isUpToDate(boolean force) { return ! state.pullable() || !force && isValid(); }
      /**
       * Valid while the elapsed time stays below periodMs. For example, with a 60000 ms period it
       * is still valid 59999 ms later.
       */
      public boolean isValid() { return System.currentTimeMillis() - sinceValidation.getSinceMs() < periodMs; }
   }

   public interface IStateListener {
      /**
       * This callback is invoked once immediately upon registration. At this point, previousState is <code>null</code>.
       * Otherwise, the call-back indicates that a state modification has taken place on the current system state.
       * At this time, the internal <code>cell</code> field already points to the managed <code>currentState</code>
       * object.
       */
      public void stateChanged(final Admin.State currentState, final Admin.State previousState);
   }

   private CopyOnWriteArrayList<IStateListener> listeners = new CopyOnWriteArrayList<IStateListener>();

   private volatile Cell cell;

   public LogosStateManager(final Admin.State state) {
      this.cell = new Cell(state.copy(), false);
   }

   public void registerStateListener(final IStateListener stateListener) {
      if (stateListener == null) {
         return;
      }
      // Holding the lock keeps an update from slipping between the initial callback and the add.
      synchronized (this) {
         // a reload notifies the listeners so far; the new one is told first of the state it starts with
         final Admin.State state = getCurrentState(false);
         if (!listeners.contains(stateListener)) {
            stateListener.stateChanged(state, null);
            listeners.add(stateListener);
         }
      }
   }

   public boolean unregisterStateListener(final IStateListener stateListener) {
      return listeners.remove(stateListener);
   }

   public <T> T updateState(final StateModifier<T> stateModifier) {
      final Cell oldCell;
      final Admin.MutableState currentState;
      final T result;
      synchronized (this) {
         oldCell = cell;
         // Modify state
         currentState = oldCell.state.copy();

         // Remember name, deviceid and process, they must not change
         // during configuration
         final String savedName = currentState.deviceInfo().name();
         final Admin.DeviceId savedDeviceid = currentState.deviceInfo().deviceid();
         final String savedProcess = currentState.deviceInfo().process();

         String oldConfigfile = currentState.deviceInfo().configfile();
         // The modifier works on a copy, so readers keep the old cell until this one is swapped
         // in.
         result = stateModifier.modifyState(currentState);

         // Restore name, deviceid and process
         currentState.deviceInfo().name(savedName);
         currentState.deviceInfo().deviceid(savedDeviceid);
         currentState.deviceInfo().process(savedProcess);

         final String newConfigfile = currentState.deviceInfo().configfile();
         // Only a change to a different non-null file reloads. For example, "a" to "b" reloads,
         // while "a" to null keeps the old timer.
         final boolean configfileChanged = newConfigfile != null && !newConfigfile.equals(oldConfigfile);
         final Cell newCell = configfileChanged
            ? new Cell(currentState, false) // Reload
            : new Cell(currentState, oldCell.sinceValidation);
         cell = newCell;
      }
      // With concurrent updates, listeners may see notifications out of order. A listener that
      // throws stops the rest, and the new state is already in place by then.
      for(IStateListener listener : listeners) {
         listener.stateChanged(currentState, oldCell.state);
      }
      return result;
   }

   public void validate(final boolean makeValid) {
      synchronized (this) {
         final Cell oldCell = cell;
         // Validate configuration
         final Cell newCell = new Cell(oldCell.state, makeValid);
         cell = newCell;
      }
   }

   private Admin.State getCurrentState(final boolean force) {
      Cell oldCell = cell;
      if(oldCell.isUpToDate(force)) {
         // Up to date: no reload needed
         return oldCell.state;
      }
      else {
         // (Re)configure...
         final Admin.MutableState newState;
         synchronized (this) {
            oldCell = cell;
            // Checked again under the lock, so concurrent readers load only once.
            if(oldCell.isUpToDate(force)) {
               // ... but updated in between
               return oldCell.state;
            }
            newState = oldCell.state.copy();
            // The load happens on a copy. The cell is marked valid whatever load returns, so the
            // next reload waits a full period.
            newState.load();
            final Cell newCell = new Cell(newState, true);
            cell = newCell;
         }
         for(IStateListener listener : listeners) {
            listener.stateChanged(newState, oldCell.state);
         }
         return newState;
      }
   }

   public Admin.State getCurrentState() { return getCurrentState(false); }

   public Config getConfig() {
      return getCurrentState(false).config();
   }

   public Admin.DeviceInfo getDeviceInfo() {
      // Reads the cell directly, with no reload and no listener callback.
      return cell.state.deviceInfo();
   }

   public boolean isValid() { return cell.isValid(); }

   public void update() { getCurrentState(true); }
}
