/*
 * Converts importance values to and from their quoted text form, for example M to "'=='". Unknown
 * text parses as M. The image of None parses as XS.
 */
package com.sap.tracelog;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/* package */enum ImpType implements ComparableType<Imp> {
    Value;

    @Override
    public Class<Imp> clazz() {
        return Imp.class;
    }

    @Override
    public String toString() {
        return "imp";
    }

    @Override
    public String image(Imp val) {
        return images.get(val);
    }

    @Override
    public Imp value(String image) {
        // Any text without a matching image, including unquoted text such as "==", yields M.
        final Imp x = literals.get(image);
        return ((x != null) ? x : Imp.M);
    }

    private static final Map<Imp, String> images;
    private static final Map<String, Imp> literals;

    static {

        Map<Imp, String> newImages = new EnumMap<Imp, String>(Imp.class);
        for (Imp curImp : Imp.values()) {
            newImages.put(curImp, "'" + curImp.toString() + "'");
        }
        images = Collections.unmodifiableMap(newImages);

        Map<String, Imp> newLiterals = new HashMap<String, Imp>(Imp.values().length);
        for (Imp x : Imp.values()) {
            // None sorts below XS, so its image "'  '" is mapped to XS instead of None.
            if (x.compareTo(Imp.XS) < 0) {
                newLiterals.put(images.get(x), Imp.XS);
            } else {
                newLiterals.put(images.get(x), x);
            }
        }
        literals = Collections.unmodifiableMap(newLiterals);

    }
}
