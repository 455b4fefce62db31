// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.bo.wstk.streams;

public class WSTKDataTypedStream {
    /** The bytes WSTKDataOutputStream.writeInts writes for these values. */
    public int size_ints(int[] values) {
        return 4 * (values.length + 1);
    }
}
