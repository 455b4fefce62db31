// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.client.logic;

import com.crystaldecisions.client.logic.util.holder.IntHolder;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.standin.InfoObjects;

/**
 * Pages through the result of a query. Pages hold objectsPerPage objects and are numbered from
 * 1 over the whole result; index n (from 1) covers pages (n-1)*pagesPerIndex+1 .. n*pagesPerIndex.
 */
public class Index {
    private final String query;
    private final int objectsPerPage;
    private final int pagesPerIndex;
    private final int indexNum;
    private final int total;

    /** The first index of the query's result; runs the query to learn its size. */
    public Index(IInfoStore store, String query, int objectsPerPage, int pagesPerIndex) throws SDKException {
        this(store, query, objectsPerPage, pagesPerIndex, 1);
    }

    private Index(IInfoStore store, String query, int objectsPerPage, int pagesPerIndex, int indexNum)
            throws SDKException {
        this.query = query;
        this.objectsPerPage = objectsPerPage;
        this.pagesPerIndex = pagesPerIndex;
        this.indexNum = indexNum;
        this.total = store.query(query).size();
    }

    public int getIndexNum() {
        return indexNum;
    }

    public boolean getHasNext() {
        return indexNum * perIndex() < total;
    }

    public boolean getHasPrev() {
        return indexNum > 1;
    }

    public int getObjectsPerPage() {
        return objectsPerPage;
    }

    public int getPagesPerIndex() {
        return pagesPerIndex;
    }

    /** The number of objects this index covers. */
    public int getSize() {
        return Math.max(0, Math.min(perIndex(), total - (indexNum - 1) * perIndex()));
    }

    public Index getNext(IInfoStore store) throws SDKException {
        return new Index(store, query, objectsPerPage, pagesPerIndex, indexNum + 1);
    }

    public Index getPrev(IInfoStore store) throws SDKException {
        return new Index(store, query, objectsPerPage, pagesPerIndex, indexNum - 1);
    }

    /** Page pageNum of the query's current result (clamped to 1..last); newPageNb gets its number. */
    public IInfoObjects getObjectsByPage(IInfoStore store, int pageNum, IntHolder newPageNb) throws SDKException {
        InfoObjects all = (InfoObjects) store.query(query);
        int pages = Math.max(1, (all.size() + objectsPerPage - 1) / objectsPerPage);
        int page = Math.max(1, Math.min(pageNum, pages));
        newPageNb.value = page;
        return all.page((page - 1) * objectsPerPage, Math.min(all.size(), page * objectsPerPage));
    }

    private int perIndex() {
        return objectsPerPage * pagesPerIndex;
    }
}
