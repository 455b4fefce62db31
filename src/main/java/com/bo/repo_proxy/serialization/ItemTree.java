package com.bo.repo_proxy.serialization;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * A tree of item nodes under _root. Nodes may come in any order: one whose parent is not in the
 * tree yet waits under the root, and processOrphans moves it below its parent once all are in.
 */
public class ItemTree {
    public ItemTreeNode _root = null;

    // Inserted nodes by the id of their object, to find a parent without walking the tree.
    private HashMap nodes = new HashMap();

    public void setRoot(ItemTreeNode root) {
        _root = root;
    }

    public void insertNode(ItemTreeNode node) {
        ItemTreeNode parent = _root.isChildNode(node) ? _root : parentOf(node);
        (parent != null ? parent : _root).add(node);
        nodes.put(Integer.valueOf(node.getNodeObject().getId()), node);
    }

    /**
     * Nodes whose parent is not in the tree stay under the root.
     */
    public void processOrphans() {
        Enumeration orphans = _root.orphans();
        while (orphans.hasMoreElements()) {
            ItemTreeNode orphan = (ItemTreeNode) orphans.nextElement();
            ItemTreeNode parent = parentOf(orphan);
            // A parent inside the orphan's own branch would cut that branch off the tree.
            if (parent != null && !parent.isNodeAncestor(orphan)) {
                _root.remove(orphan);
                parent.add(orphan);
            }
        }
    }

    private ItemTreeNode parentOf(ItemTreeNode node) {
        return (ItemTreeNode) nodes.get(Integer.valueOf(node.getNodeObject().getParentid()));
    }
}
