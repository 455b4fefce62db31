// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.bo.wstk.streams;

public abstract class WSTKInputStream {
}
