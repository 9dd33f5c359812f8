/*
 * Decides whether one event goes to the log and to the trace. It compares the event's severities
 * with thresholds from Config, and the log level in the thread's context passport can override
 * those thresholds. That level is read once, at construction.
 */
package com.sap.tracelog;

class EventStatus {

    EventStatus(Config config, EventInfo ei) {
        this.config = config;
        this.ei = ei;

        // Without context data, minLogLevel stays null and only the Config thresholds apply.
        Context.Data data = Context.getData();
        if (data != null) {
            minLogLevel = data.passportInfo().getLogLevel();
        } else {
            minLogLevel = null;
        }
    }

    /**
     * Returns the lower, in TraceSeverity order, of the context level and the Config level. The
     * exception is a Config value of None, which yields to the context level. With no context
     * level, Config alone decides.
     */
    private final TraceSeverity effectiveTraceSeverity() {
        if (null == minLogLevel) {
            return config.traceSeverityForEventInfo(ei);
        } else {
            final TraceSeverity compare = minLogLevel.ts;
            final TraceSeverity tsFromConfig = config.traceSeverityForEventInfo(ei);
            if (compare.compareTo(tsFromConfig) >= 0 && TraceSeverity.None != tsFromConfig) {
                // this means that the value from Config takes precedence
                return tsFromConfig;
            } else {
                // this means that the value from the context's log level takes precedence
                return compare;
            }
        }
    }

    /**
     * Same precedence rule as effectiveTraceSeverity, applied to LogSeverity.
     */
    private final LogSeverity effectiveLogSeverity() {
        if (null == minLogLevel) {
            return config.logSeverityForEventInfo(ei);
        } else {
            final LogSeverity compare = minLogLevel.ls;
            final LogSeverity lsFromConfig = config.logSeverityForEventInfo(ei);
            if (compare.compareTo(lsFromConfig) >= 0 && LogSeverity.None != lsFromConfig) {
                // this means that the value from Config takes precedence
                return lsFromConfig;
            } else {
                // this means that the value from the context's log level takes precedence
                return compare;
            }
        }
    }

    /**
     * Passes when the event's feature bit is set in the configured mask. With Feature.mask,
     * Context is 1 << 1 = 2, so a mask of 3 admits Regular and Context.
     */
    private boolean featureMatches() {
        return ((ei.feature().mask() & config.featureMask()) != 0);
    }

    private boolean passesScopeOnly() {
        return (!config.scopeOnly()) || ei.scopeness(); // config.scopeOnly() ===> ei.scopeness()
    }

    private TraceSeverity eventInfoTraceSeverity() {
        return TraceSeverity.valueOf(ei);
    }

    /**
     * A None threshold suppresses the message outright, whatever the event's own severity.
     */
    public final boolean shouldOutputLogMessage() {
        final LogSeverity compareLogSeverity = effectiveLogSeverity();
        if (compareLogSeverity == LogSeverity.None) {
            return false;
        } else {
            return (ei.logSeverity().compareTo(compareLogSeverity) >= 0);
        }
    }

    /**
     * A None threshold suppresses the trace outright. Otherwise the severity, feature and scope
     * checks must all pass.
     */
    public final boolean shouldOutputTrace() {
        final TraceSeverity compareTraceSeverity = effectiveTraceSeverity();
        if(compareTraceSeverity == TraceSeverity.None) {
            return false;
        } else {
            return (eventInfoTraceSeverity().compareTo(compareTraceSeverity) >= 0)
                    && featureMatches()
                    && passesScopeOnly();
        }
    }

    private Config config;
    private EventInfo ei;
    private LogLevel minLogLevel;
}
