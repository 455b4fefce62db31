// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.bo.wstk.streams;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class WSTKDataOutputStream extends WSTKOutputStream {
    private final DataOutputStream out;

    public WSTKDataOutputStream(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    /** Writes the count, then the values, as big-endian 4-byte ints. */
    public void writeInts(int[] values) {
        try {
            out.writeInt(values.length);
            for (int v : values) {
                out.writeInt(v);
            }
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
