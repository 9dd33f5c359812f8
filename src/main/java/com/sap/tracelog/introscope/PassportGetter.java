/*
 * Exposes the passport, context variables and settings, and scope variables, arguments, settings,
 * result and error. Each static method delegates to Context.Info.get() or Scope.Info.get() on
 * every call, with nothing cached. The single instance serves only to hand out the passport
 * through toString.
 */
package com.sap.tracelog.introscope;

import com.sap.tracelog.Context;
import com.sap.tracelog.Scope;

import java.util.Map;

/**
 * Util class to access the current passport of the current attributeContext
 */
public class PassportGetter {
	
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final PassportGetter instance = new PassportGetter();

    public static PassportGetter getInstance()
    {
        return instance;
    }
    
    private PassportGetter()
    {
    }

    /**
     * - Return the passport as string.
     *
     */
    public String toString()
    {
        // Read anew on each call, so the instance can be concatenated into a string and yields
        // whatever passport Context.Info.get() reports at that moment.
        return  Context.Info.get().passport();
    }
    
    public static String getContextVar(String key)
    {
    	    return Context.Info.get().contextVar(key);
    }
    
    public static Map<String, String> getScopeVars() {
    	return Scope.Info.get().scopeVars();
    }
    
    public static String getScopeVar(String key) {
    	return Scope.Info.get().scopeVar(key);
    }
    
    public static Map<String, String> getScopeArgs() {
    	return Scope.Info.get().scopeArgs();
    }
    
    public static String getScopeArg(String key) {
    	return Scope.Info.get().scopeArg(key);
    }
    
    public static Map<String, String> getScopeSettings() {
    	return Scope.Info.get().scopeSettings();
    }
    
    public static String getScopeSetting(String key) {
    	return Scope.Info.get().scopeSetting(key);
    }
    
    public static String getScopeResult() {
    	return Scope.Info.get().scopeResult();
    }
    
    public static String getScopeError() {
    	return Scope.Info.get().scopeError();
    }
    
    public static String getContextSetting(String key) {
    	return Context.Info.get().contextSetting(key);
    }
    
    
}
