// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A query result or a new collection: views, plus the ones deleted from it since. */
public final class InfoObjects implements IInfoObjects {
    private final Session session;
    final List<InfoObject> rows;
    final List<InfoObject> deleted = new ArrayList<>();
    private final int resultSize;

    InfoObjects(Session session, List<InfoObject> rows, int resultSize) {
        this.session = session;
        this.rows = rows;
        this.resultSize = resultSize;
    }

    public int size() {
        return rows.size();
    }

    public Object get(int index) {
        return rows.get(index);
    }

    public Iterator iterator() {
        return rows.iterator();
    }

    public IInfoObject add(IPluginInfo plugin) {
        return add(((Session.PluginInfo) plugin).progId());
    }

    /** A kind ("Folder") or a progId ("CrystalEnterprise.Folder"). */
    public IInfoObject add(String kind) {
        String progId = kind.startsWith(Repository.PREFIX) ? kind : Repository.PREFIX + kind;
        InfoObject view = new InfoObject(session.repo.newObject(progId), session);
        rows.add(view);
        return view;
    }

    public void delete(IInfoObject object) {
        rows.remove(object);
        deleted.add((InfoObject) object);
    }

    /** The number of matches before TOP; for a new collection, its size. */
    public int getResultSize() {
        return resultSize < 0 ? rows.size() : resultSize;
    }

    /** Rows from..to-1, for paging. */
    public InfoObjects page(int from, int to) {
        return new InfoObjects(session, new ArrayList<>(rows.subList(from, to)), resultSize);
    }
}
