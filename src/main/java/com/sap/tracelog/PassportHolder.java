/*
 * Holds the passport string attached to a trace context and decodes it with the jdsr passport
 * library. From it, it derives the IDs and the log level exposed through PassportInfo. setPassport
 * keeps the raw string and, when the hex decodes, the decoded passport and its version byte. Every
 * ID getter returns an empty string, and getLogLevel returns null, while no passport is decoded.
 * Static helpers build the hex passport for an outgoing call, and a class-load assertion ties the
 * flag threshold constants to their named trace bits.
 */
package com.sap.tracelog;

import com.sap.jdsr.passport.Constants;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.tracelog.util.Checked;
import com.sap.tracelog.util.GUIDs;

import java.util.UUID;

class PassportHolder implements PassportInfo {
    // Class data
    private String passportStr;         // if setPassport is invoked, set string (may be empty)
    private DSRPassport passport;       // The passport attached to the object
    private int passportVersion = NO_VERSION;
    private static final int NO_VERSION = -1;
    
    static {
        // assertionCheck runs only when assertions are enabled, because the call sits inside the
        // assert expression; it returns true, so the outer assert cannot fail by itself.
        assert assertionCheck();
    }
    
    PassportHolder() {
        passportStr = "";
        passport = null;
        passportVersion = NO_VERSION;
    }

    public void setPassport(/*@ Nullable @*/  String pp) {
        // Null is stored as the empty string, and the raw string is kept even when decoding fails,
        // so getPassport can be non-empty while hasPassport is false.
        passportStr = Checked.nonNullOrDefault(pp, "");
        if (passportStr.length() > 0) {
            byte[] ppBytes = ConvertHelper.hexToByteArray(pp);

            if (ppBytes != null) {
                passport = EncodeDecode.decodeBytePassport(ppBytes);

                // A failed decode sets the version to NO_VERSION; a successful one reads the
                // version from the same bytes, and getLogLevel uses it to pick the threshold
                // table.
                if (null == passport) {
                    passportVersion = NO_VERSION;
                } else {
                    passportVersion = decodePassportVersion(ppBytes);
                }

            } else {
                passport = null;
            }

        } else {
            passport = null;
        }
    }
    
    public boolean hasPassport() {
        return passport != null;
    }

    public String getPassport() {
        return passportStr;
    }

    public String getTransactionID() {
        return (passport != null) ? passport.getTransId() : "";
    }

    public String getConnectionCounter() {
        return (passport != null) ? String.valueOf(passport.getConnectionCounter()) : "" ;
    }
    
    public String getConnectionID() {
        return (passport != null) ? passport.getConnectionIdHex() : "";
    }
    public String getRootContextID() {
        return (passport != null) ? passport.getRootContextIdHex() : "";
    }

    public String makeOutgoingPassport() {
        return makeOutgoingPassport(passport);
    }

    static String makeOutgoingPassport(/*@ Nullable @*/ String inPassport) {
        if(null != inPassport && inPassport.length() > 0) {
            byte[] ppBytes = ConvertHelper.hexToByteArray(inPassport);
            if(null != ppBytes) {
                DSRPassport p = EncodeDecode.decodeBytePassport(ppBytes);
                return makeOutgoingPassport(p);
            }
        }
        return "";
    }
    
    static String makeOutgoingPassport(/*@ Nullable @*/ DSRPassport inPassport) {
        String rc = "";
        if(null != inPassport) {
            // Each outgoing passport gets a fresh random UUID as its connection ID; everything
            // else is copied from the incoming passport, and the previous system ID is set to this
            // process.
            UUID uuid = UUID.randomUUID();

            byte[] conID = GUIDs.toByteArray(uuid);
            DSRPassport ppOut = new DSRPassport();
            ppOut.setPassport(inPassport);
            ppOut.setPrevSystemIdInternal(Env.PROCESS);
            byte[] nppa = EncodeDecode.encodeBytePassport(ppOut, conID, 0);
            // Returns the encoded bytes as hex, the same form that setPassport and the String
            // overload accept; a null input gives an empty string.
            rc = ConvertHelper.byteArrayToHex(nppa);
        }
        return rc;
    }

    /**
     * Reads the version byte that follows a four-byte eye catcher and needs at least seven bytes;
     * a shorter array or a mismatching eye catcher gives NO_VERSION.
     */
    private static int decodePassportVersion(/*@ NonNull @*/ byte[] netPassport) {
        int rc = NO_VERSION;

        if(netPassport.length < 7) {
            return rc; 
        }
        int idx = 0;
        for( ; idx < 4; ++idx) {
            if(Constants.eyeCatcher[idx] != netPassport[idx]) {
                return rc;
            }
        }
        // passport looks formal ok.
        rc = (int)netPassport[idx];
        // Java bytes are signed, so a version byte 0xC8 reads as -56, and 256 + -56 restores 200.
        if(rc < 0) { // byte -> int conversion yields negative sign.
            rc = 256 + rc; // this will do it.
        }
        return rc;
    }    
    
    /**
     * Named single-bit trace types are combined here so that the asserts tie each hexadecimal
     * threshold in FlagsHolder to the bits it is meant to hold.
     */
    private static boolean assertionCheck() {
        final int pxy_TRACE_TYPE_SQL            = 1 << 0; // 0x00000001
        final int pxy_TRACE_TYPE_BUFFER         = 1 << 1; // 0x00000002
        final int pxy_TRACE_TYPE_ENQEUE         = 1 << 2; // 0x00000004
        final int pxy_TRACE_TYPE_RFC            = 1 << 3;
        final int pxy_TRACE_TYPE_PERMISSION     = 1 << 4;       
        final int pxy_TRACE_TYPE_FREE           = 1 << 5;   // not used
        final int pxy_TRACE_TYPE_C_FUNCTION     = 1 << 6;       
        final int pxy_TRACE_TYPE_ABAP_SWITCH    = 1 << 7;   // 0x00000080
        final int pxy_TRACE_TYPE_ABAP_CONDENS_0 = 1 << 8;   // 0x00000100
        final int pxy_TRACE_TYPE_ABAP_CONDENS_1 = 1 << 9;   // 0x00000200
        final int pxy_TRACE_TYPE_SAT            = 1 << 10;  // 0x00000400
        final int pxy_TRACE_TYPE_WS             = 1 << 11;  // 0x00000800
        final int pxy_TRACE_OFF                 = 0;
        final int pxy_TRACE_TYPE_LOW            = pxy_TRACE_TYPE_SQL;
        final int pxy_TRACE_TYPE_MEDIUM         = pxy_TRACE_TYPE_SQL | pxy_TRACE_TYPE_BUFFER
                    | pxy_TRACE_TYPE_ENQEUE | pxy_TRACE_TYPE_RFC;
        final int pxy_TRACE_TYPE_HIGH           = 0xff;

        assert pxy_TRACE_OFF == FlagsHolder.LOW_FLAGS;

        assert (pxy_TRACE_TYPE_SQL | pxy_TRACE_TYPE_RFC | pxy_TRACE_TYPE_ABAP_SWITCH 
            | pxy_TRACE_TYPE_ABAP_CONDENS_1 | pxy_TRACE_TYPE_WS) == FlagsHolder.V3_MEDIUM_FLAGS; 

        assert (pxy_TRACE_TYPE_MEDIUM | pxy_TRACE_TYPE_PERMISSION | pxy_TRACE_TYPE_ABAP_SWITCH
            | pxy_TRACE_TYPE_ABAP_CONDENS_0 | pxy_TRACE_TYPE_SAT | pxy_TRACE_TYPE_WS) == FlagsHolder.V3_HIGH_FLAGS;

        assert (pxy_TRACE_TYPE_SQL | pxy_TRACE_TYPE_RFC) == FlagsHolder.V2_LOW_FLAGS;

        assert (pxy_TRACE_TYPE_SQL
            | pxy_TRACE_TYPE_RFC
            | pxy_TRACE_TYPE_ENQEUE
            | pxy_TRACE_TYPE_PERMISSION
            | pxy_TRACE_TYPE_ABAP_SWITCH
            | pxy_TRACE_TYPE_ABAP_CONDENS_0
            | pxy_TRACE_TYPE_ABAP_CONDENS_1) == FlagsHolder.V2_MEDIUM_FLAGS;

        assert (pxy_TRACE_TYPE_HIGH
            | pxy_TRACE_TYPE_ABAP_CONDENS_0
            | pxy_TRACE_TYPE_SAT) == FlagsHolder.V2_HIGH_FLAGS;

        return true;
    }
    
    /**
     * Thresholds are compared as plain numbers, not as bit masks. For version 3, any flag value at
     * or above V3_HIGH_FLAGS is High, any at or above V3_MEDIUM_FLAGS is Medium, and lower values
     * are Low. Every other version uses the V2 table, where values below V2_LOW_FLAGS give None.
     */
    public LogLevel getLogLevel() {
        if(null == passport) {
            return null;
        }
        int traceFlags = passport.getTraceFlag();
        if (passportVersion == FlagsHolder.EPP_VERSION_3){
            if (traceFlags >= FlagsHolder.V3_HIGH_FLAGS)
                return LogLevel.High;
            if (traceFlags >= FlagsHolder.V3_MEDIUM_FLAGS)
                return  LogLevel.Medium;
            return LogLevel.Low;
        }

        // assume V2_passport and 16 bit flags...
        if (traceFlags >= FlagsHolder.V2_HIGH_FLAGS)
            return LogLevel.High;
        if (traceFlags >= FlagsHolder.V2_MEDIUM_FLAGS)
            return LogLevel.Medium;
        if (traceFlags >= FlagsHolder.V2_LOW_FLAGS)
            return LogLevel.Low;
        return LogLevel.None;
     }
    
    /**
     * Thresholds used by getLogLevel; V3_LOW_FLAGS is zero, so under version 3 every flag value
     * reaches at least Low.
     */
    private static class FlagsHolder
    {
        static final int LOW_FLAGS    = 0;
        static final int V3_LOW_FLAGS = 0;
        static final int EPP_VERSION_3 = 3;

        static final int V3_MEDIUM_FLAGS =   0x00000A89;
        static final int V3_HIGH_FLAGS   =   0x00000D9F;

        static final int V2_LOW_FLAGS    =   0x00000009;
        static final int V2_MEDIUM_FLAGS =   0x0000039D;
        static final int V2_HIGH_FLAGS   =   0x000005FF;
    }    
}
