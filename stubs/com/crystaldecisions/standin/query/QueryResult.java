// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin.query;

import java.util.List;

/**
 * The outcome of one query: the rows after WHERE, ORDER BY and TOP, the number of matches before
 * TOP, and for a COUNT(...) query the count alone.
 */
public final class QueryResult<T> {
    public final List<T> rows;
    public final int resultSize;
    public final boolean isCount;

    public QueryResult(List<T> rows, int resultSize, boolean isCount) {
        this.rows = rows;
        this.resultSize = resultSize;
        this.isCount = isCount;
    }
}
