// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.bo.wstk.streams;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class WSTKDataInputStream extends WSTKInputStream {
    private final DataInputStream in;

    public WSTKDataInputStream(InputStream in) {
        this.in = new DataInputStream(in);
    }

    /** Reads what WSTKDataOutputStream.writeInts wrote: the count, then the values. */
    public int[] readInts() {
        try {
            int[] values = new int[in.readInt()];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readInt();
            }
            return values;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
