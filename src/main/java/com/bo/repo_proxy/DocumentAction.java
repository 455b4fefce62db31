package com.bo.repo_proxy;

/**
 * The management action of a document spec: 1 updates, 2 deletes, 4 creates. 0 means none yet.
 */
public class DocumentAction {
    private int _action = 0;

    public int action() {
        return _action;
    }

    public void action(int action) {
        _action = action;
    }
}
