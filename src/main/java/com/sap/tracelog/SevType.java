/*
 * Single-constant type descriptor for Sev: image wraps a severity's text in single quotes, such as
 * 'W' for Warning, and value parses such images back.
 */
package com.sap.tracelog;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

enum SevType implements ComparableType<Sev>{
	Value;
	
	private static final Map<Sev,String> images;
    private static final Map<String,Sev> literals;
	
	@Override public Class<Sev> clazz() { return Sev.class; }
    @Override public String toString() { return "sev"; }    
    @Override public String image(Sev val) { return images.get(val); }  
    @Override public Sev value(String image) {
        Sev x = literals.get(image);
        // Unknown images fall back to Success.
        return x != null?  x : Sev.Success;
    }
    
    static {
        final Map<Sev,String> newImages = new EnumMap<Sev,String>(Sev.class);
        for(Sev curSev : Sev.values()) {
            newImages.put(curSev, "'" + curSev.toString() + "'");
        }
        images = Collections.unmodifiableMap(newImages);
        
        final Map<String,Sev> newLiterals = new HashMap<String,Sev>(Sev.values().length);
        for(final Sev x : Sev.values()) {
        	// None and Success share the image ' ', and None sorts before Success, so that image
        	// always parses to Success.
        	if (x.compareTo(Sev.Success) < 0)
        		newLiterals.put(images.get(x), Sev.Success);
        	else
        		newLiterals.put(images.get(x), x);
        }
        literals = Collections.unmodifiableMap(newLiterals);
    }
}
