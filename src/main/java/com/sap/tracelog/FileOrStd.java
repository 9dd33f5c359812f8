/*
 * Creates readers and writers bound either to a named file or to a standard stream. The name "-"
 * stands for stdin or stdout, "--" stands for stderr, and a null name falls back to "-". The
 * implementations extend BufferedReader and PrintWriter themselves and return themselves from
 * input() and output(), so the object is both the stream and its description.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.Checked;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/* package */final class FileOrStd {

    /**
     * Only a holder for the nested types; no instances.
     */
    private FileOrStd() {
    }

    public interface Input {
        java.io.Reader input();

        String file();

        boolean isStdin();

        /**
         * Factory hiding InputImpl. Callers get only the Input interface.
         */
        final class Make {
            private Make() {}

            static public Input make() {
                return new InputImpl();
            }

            /**
             * A null file reads stdin, as does "-". Any other name must exist, or
             * FileNotFoundException is thrown.
             */
            static public Input make(final String file) throws FileNotFoundException {
                return new InputImpl(file);
            }
        }
    }

    public interface Output {
        java.io.PrintWriter output();

        String file();

        boolean isStd();

        boolean isStdout();

        boolean isStderr();

        final class Make {
            private Make() {}

            /**
             * true selects stderr, false selects stdout, both encoded as UTF-8.
             */
            static public Output make(final boolean error) throws UnsupportedEncodingException {
                return new OutputImpl(error);
            }

            /**
             * Opening a named file can fail with IOException. "-" and "--" select stdout and
             * stderr instead.
             */
            static public Output make(final String file) throws java.io.IOException {
                return new OutputImpl(file);
            }
        }
    }

    // ------------------------------------------------------------------------

    private static final class OutputImpl
        extends PrintWriter
        implements Output
    {
        /**
         * The resolved name, including "-" or "--" for the standard streams, which toString also
         * returns.
         */
        private final String file;
        private final boolean out;
        private final boolean err;

        private static final String stdout = "-";
        private static final String stderr = "--";

        private static boolean isStd(final String file) {
            return (isStdout(file) || isStderr(file));
        }
        
        private static boolean isStdout(final String file) {
            return stdout.equals(file);
        }

        private static boolean isStderr(final String file) {
            return stderr.equals(file);
        }

        private static Writer stdWriter(final boolean error) throws UnsupportedEncodingException {
            return new BufferedWriter(new OutputStreamWriter((error ? System.err : System.out), "UTF-8"));
        }

        /**
         * Names other than "-" and "--" go to a FileWriter, which creates or truncates the file.
         */
        private static Writer writer(final String file) throws java.io.IOException {
            return (isStd(file) ? stdWriter(isStderr(file)) : new BufferedWriter(new java.io.FileWriter(file)));
        }

        public OutputImpl(final boolean error) throws UnsupportedEncodingException {
            // Auto-flush is on, so println, printf and format push output through the buffered
            // writer.
            super(stdWriter(error), true);
            this.file = (error ? stderr : stdout);
            this.err = error;
            this.out = !error;
        }

        public OutputImpl(String file) throws java.io.IOException {
            // The parameter is replaced before super so the fields record the resolved name. A
            // null name therefore behaves as "-", which is stdout.
            super(writer(file = Checked.nonNullOrDefault(file, stdout)), true);
            this.file = file;
            this.err = isStderr(file);
            this.out = isStdout(file);
        }

        @Override
        public java.io.PrintWriter output() {
            return this;
        }

        @Override
        public String file() {
            return this.file;
        }
        
        @Override
        public boolean isStd() {
            return (this.isStdout() || this.isStderr());
        }
        
        @Override
        public boolean isStdout() {
            return this.out;
        }
        
        @Override
        public boolean isStderr() {
            return this.err;
        }

        @Override
        public String toString() {
            return this.file();
        }
    }

    // ------------------------------------------------------------------------

    private static final class InputImpl extends BufferedReader implements Input {
        private final String file;
        private final boolean std;

        private final static String stdin = "-";

        private static boolean isStdin(final String file) {
            return stdin.equals(file);
        }

        private static Reader stdReader() {
            // Reads stdin with the platform default charset, unlike output, which uses UTF-8.
            return new InputStreamReader(System.in);
        }

        private static Reader reader(String file) throws FileNotFoundException {
            return (isStdin(file) ? stdReader() :  new java.io.FileReader(file));
        }

        public InputImpl() {
            super(stdReader());
            this.file = stdin;
            this.std = true;
        }

        public InputImpl(String file) throws FileNotFoundException {
            // A null name is resolved to "-", which reads stdin.
            super(reader(file = Checked.nonNullOrDefault(file, stdin)));
            this.file = file;
            this.std = isStdin(file);
        }

        @Override
        public Reader input() {
            return this;
        }

        @Override
        public String file() {
            return this.file;
        }
        
        @Override
        public boolean isStdin() {
            return this.std;
        }

        @Override
        public String toString() {
            return this.file();
        }
    }
}
