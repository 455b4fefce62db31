// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.client.logic.util.holder;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
