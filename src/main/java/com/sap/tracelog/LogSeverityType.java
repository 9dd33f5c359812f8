/*
 * Converts each LogSeverity to a quoted text image and parses such images back, giving the
 * severity enum a ComparableType view. Both maps are built once in the static initializer, and
 * neither can be modified afterwards. Parsing is not a full round trip: a severity ordered below
 * Info parses back as Info.
 */
package com.sap.tracelog;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

enum LogSeverityType implements ComparableType<LogSeverity> {
   Value;

   public Class<LogSeverity> clazz() {
      return LogSeverity.class;
   }

   public String toString() {
      return "logSeverity";
   }

   public String image(LogSeverity logSeverity) {
      // Looks up the precomputed quoted image; every constant has an entry, so only a null
      // argument yields null.
      return images.get(logSeverity);
   }

   public LogSeverity value(String image) {
      // An image that no severity produced, such as unquoted text, yields null from the map.
      return literals.get(image);
   }

   private static final Map<LogSeverity, String> images;
   private static final Map<String, LogSeverity> literals;

   static {
      {
         final Map<LogSeverity, String> newImages = new EnumMap<LogSeverity,String>(LogSeverity.class);
         // The image is getText() wrapped in single quotes; for example, text X becomes 'X'.
         for(LogSeverity curLogSev : LogSeverity.values()) newImages.put(curLogSev, "'"+curLogSev.getText()+"'");
         images = Collections.unmodifiableMap(newImages);
      } {
         // This block must follow the first one, because it reads the finished images map to get
         // each key.
         final HashMap<String,LogSeverity> newLiterals = new HashMap<String,LogSeverity>(LogSeverity.values().length);
         for(LogSeverity curLogSev : LogSeverity.values()) {
            // Enum compareTo follows declaration order, so every constant declared before Info
            // maps its image to Info.
            if(curLogSev.compareTo(LogSeverity.Info) < 0) {
               newLiterals.put(images.get(curLogSev), LogSeverity.Info);
            }
            else {
               newLiterals.put(images.get(curLogSev), curLogSev);
            }
         }
         literals = Collections.unmodifiableMap(newLiterals);
      }
   }
}
