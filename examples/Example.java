/*
 * Points the main device's log directory at logs and its trace severity at Info, writes two error
 * records, then opens a scope titled order with variable id and traces two records inside it.
 */
import com.sap.tracelog.Admin;
import com.sap.tracelog.AdminLog;
import com.sap.tracelog.DevTrace;
import com.sap.tracelog.Scope;
import com.sap.tracelog.TraceLog;
import com.sap.tracelog.TraceSeverity;

/**
 * Traces a few events into ./logs/TraceLog_<pid>_<timestamp>_trace.glf.
 */
public class Example {
	public static void main(String[] args) {
		Admin.mainDeviceAdmin().logdir("logs");
		Admin.mainDeviceAdmin().traceSeverity(TraceSeverity.Info);

		TraceLog.Error("something failed");
		AdminLog.Error("disk full");
		Scope.Scoper scope = TraceLog.M.title("order").var("id", 42).scope("processing order %d", 42);
		try {
			DevTrace.Info("inside the scope: " + Scope.Info.get().title());
			TraceLog.M("step done");
		} finally {
			// close() ends the scope even when a trace call inside throws.
			scope.close();
		}
		System.out.println("wrote logs/ (trace severity " + Admin.mainDeviceAdmin().config().traceSeverity() + ")");
	}
}
