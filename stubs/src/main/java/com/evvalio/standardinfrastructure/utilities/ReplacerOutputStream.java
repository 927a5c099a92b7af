// Replacement for the outside type com.evvalio.standardinfrastructure.utilities.ReplacerOutputStream,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.utilities;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An output stream that replaces byte sequences on their way through. By default it removes the
 * <code> standalone="yes"</code> that JAXB writes into the XML declaration of the configuration
 * files. Nothing is held back longer than needed to recognise a sequence; flush() and close()
 * write out what is held.
 */
public class ReplacerOutputStream extends FilterOutputStream {

    private final byte[][] from;
    private final byte[][] to;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** A stream with the default replacement (see the class comment). */
    public ReplacerOutputStream(OutputStream out) {
        this(out, new String[] { " standalone=\"yes\"" }, new String[] { "" });
    }

    /**
     * @param out the stream written to
     * @param from the sequences to replace (UTF-8), not empty
     * @param to their replacements
     */
    public ReplacerOutputStream(OutputStream out, String[] from, String[] to) {
        super(out);
        this.from = new byte[from.length][];
        this.to = new byte[from.length][];
        for (int i = 0; i < from.length; i++) {
            this.from[i] = from[i].getBytes(StandardCharsets.UTF_8);
            this.to[i] = to[i].getBytes(StandardCharsets.UTF_8);
        }
    }

    public void write(int b) throws IOException {
        pending.write(b);
        process();
    }

    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            write(b[off + i]);
        }
    }

    /** Writes out or replaces the held bytes as far as they can no longer start a sequence. */
    private void process() throws IOException {
        byte[] held = pending.toByteArray();
        int start = 0;
        while (start < held.length) {
            int match = -1;
            boolean prefix = false;
            for (int i = 0; i < from.length; i++) {
                int n = Math.min(from[i].length, held.length - start);
                boolean same = true;
                for (int k = 0; k < n && same; k++) {
                    same = held[start + k] == from[i][k];
                }
                if (same) {
                    if (n == from[i].length) {
                        match = i;
                        break;
                    }
                    prefix = true;
                }
            }
            if (match >= 0) {
                out.write(to[match]);
                start += from[match].length;
            } else if (prefix) {
                break;
            } else {
                out.write(held[start]);
                start++;
            }
        }
        pending.reset();
        pending.write(held, start, held.length - start);
    }

    public void flush() throws IOException {
        out.write(pending.toByteArray());
        pending.reset();
        out.flush();
    }

    public void close() throws IOException {
        flush();
        out.close();
    }
}
