/*
 * Entry points for reading a TraceLog configuration, plus the exception types that parsing and
 * evaluation raise. Each convenience overload builds a fresh config and device info and hands them
 * to the matching boolean overload. It returns the config on success and null otherwise. File
 * names go through FileOrStd.Input, and the resulting Reader is passed to AbstractConfigParser. A
 * small main driver parses standard input or one named file.
 */
package com.sap.tracelog;

import java.io.FileNotFoundException;
import java.io.Reader;

final class Parser {

    private Parser() {
    } // not instantiable

    public static Config parse() {
        MutableConfig config = Config.Make.config();
        Admin.DeviceInfo deviceInfo = Admin.DeviceInfo.Make.deviceInfo();
        return parse(config, deviceInfo) ? config : null;
    }

    public static Config parse(Reader rd) {
        MutableConfig config = Config.Make.config();
        Admin.DeviceInfo deviceInfo = Admin.DeviceInfo.Make.deviceInfo();
        return parse(rd, config, deviceInfo) ? config : null;
    }

    public static Config parse(String fn) {
        MutableConfig config = Config.Make.config();
        Admin.DeviceInfo deviceInfo = Admin.DeviceInfo.Make.deviceInfo();
        return parse(fn, config, deviceInfo) ? config : null;
    }

    public static boolean parse(Reader rd, MutableConfig config, Admin.DeviceInfo devInfo) {
        return AbstractConfigParser.parse(rd, config, devInfo);
    }

    public static boolean parse(MutableConfig config, Admin.DeviceInfo devInfo) {
        // The name "-" is what the no-argument parse uses, which the Test driver reports as
        // parsing standard input.
        return parse("-", config, devInfo);
    }

    public static boolean parse(String fn, MutableConfig config, Admin.DeviceInfo devInfo) {
        FileOrStd.Input input;
        try {
            input = FileOrStd.Input.Make.make(fn);
        } catch (FileNotFoundException exc) {
            Env.ERRR("TraceLog configfile '%s' not found", fn);
            return false;
        }
        return parse(input.input(), config, devInfo);
    }

    /**
     * Root of the checked parser errors; toString returns just the message, so error output
     * carries no class name.
     */
    abstract static class ParserException extends Exception {

        ParserException(String msg) {
            super(msg);
        }

        @Override
        public String toString() {
            return getMessage();
        }
    }

    /**
     * Groups the errors found before evaluation (lexical, syntax and typecheck), while
     * EvalException stands beside it for failures while computing a value.
     */
    abstract static class CompileException extends ParserException {

        CompileException(String msg) {
            super(msg);
        }
    }

    static final class LexicalException extends CompileException {

        LexicalException(String msg) {
            super(msg);
        }
    }

    static final class SyntaxException extends CompileException {

        SyntaxException(String msg) {
            super(msg);
        }
    }

    static final class TypecheckException extends CompileException {

        TypecheckException(String msg) {
            super(msg);
        }
    }

    static final class EvalException extends ParserException {

        EvalException(String msg) {
            super(msg);
        }
    }

    public static final class Test {

        private Test() {
        } // not instantiable

        public static void main(String[] argv) {
            Config config = null;
            // No argument parses standard input and one argument parses that file; any other count
            // prints usage and returns without parsing.
            if (argv.length == 0) {
                System.out.println("Parsing standard input");
                config = Parser.parse();
            } else if (argv.length == 1) {
                System.out.println("Parsing " + argv[0]);
                config = Parser.parse(argv[0]);
            } else {
                String className = Parser.class.getName() + ".Test";
                System.out.println("TraceLog ConfigParser:");
                System.out.println("usage:");
                System.out.printf("   java %s < inputfile\n", className);
                System.out.printf("   java %s inputfile\n", className);
                return;
            }
            if (config != null)
                System.out.printf("Parsed config succeeded:\n%s\n", config);
            else
                System.err.printf("Parsed config failed\n");
        }
    }
}
