/*
 * Builds an in-memory tree in which each node holds an optional NodeObject payload, a rights
 * object, a parent link and an ordered Vector of children. add links both directions, while the
 * other methods that edit children change only the child list and leave the child's parent link as
 * it was. Navigation helpers walk parent links upward or child positions sideways. Three
 * Enumeration classes give preorder, postorder and breadth-first walks from any node. Orphan and
 * child checks compare ids inside the payloads rather than tree links, so the two can disagree.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.RepoProxyConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

public class ItemTreeNode {

    // ///////////////////////////////////////////////////////////////
    // Instance Variables
    // ///////////////////////////////////////////////////////////////

    protected ItemTreeNode _parent;
    /**
     * Child positions drive getChildAt, getIndex and the sibling lookups. Lookups go through
     * Vector.indexOf, which matches by identity here because equals is not overridden.
     */
    protected Vector _children;
    protected NodeObject _nodeObject;
    public ObjectRights _rights;
    /**
     * A single shared empty enumeration is returned wherever there is nothing to list.
     */
    public static final Enumeration EMPTY_ENUMERATION = EmptyEnumeration.getInstance();

    // ///////////////////////////////////////////////////////////////
    // basic methods
    // ///////////////////////////////////////////////////////////////
    public ItemTreeNode() {
        _parent = null;
        _children = new Vector();
        _nodeObject = null;
        _rights = IResourceFactory.instance().createObjectRights(10);
    }

    public ItemTreeNode(NodeObject nObj) {
        this();
        _nodeObject = nObj;
    }

    /**
     * Appends the child at the end and points it back at this node. A child that is already under
     * another node stays in that node's list too.
     */
    public void add(ItemTreeNode child) {
        if (child == null) {
            throw new IllegalArgumentException();
        }
        _children.add(child);
        child.setParent(this);
    }

    public ItemTreeNode getParent() {
        return _parent;
    }

    /**
     * Unlike add, this method and the next two only edit the list: remove leaves the child's
     * parent link pointing here, and insert never sets it.
     */
    public void remove(int index) {
        _children.remove(index);
    }

    public void remove(ItemTreeNode node) {
        _children.remove(node);
    }

    public void insert(ItemTreeNode node, int index) {
        _children.insertElementAt(node, index);
    }

    public ItemTreeNode[] getPath() {
        return getPathToRoot(this, 0);
    }

    /**
     * Returns, in child order, the children whose isOrphan check holds. The shared empty
     * enumeration comes back both when there are no children and when none match. Each child and
     * this node need a payload, since isOrphan reads ids from both.
     */
    public Enumeration orphans() {
        if (_children.size() == 0) {
            return EMPTY_ENUMERATION;
        }
        Vector orphans = new Vector();
        Enumeration children = _children.elements();
        while (children.hasMoreElements()) {
            ItemTreeNode itn = (ItemTreeNode) children.nextElement();
            if (itn.isOrphan()) {
                orphans.add(itn);
            }
        }
        if (orphans.size() == 0) {
            return EMPTY_ENUMERATION;
        }
        return orphans.elements();
    }

    public Enumeration children() {
        if (_children.size() == 0) {
            return EMPTY_ENUMERATION;
        }
        return _children.elements();
    }

    public void setParent(ItemTreeNode node) {
        _parent = node;
    }

    public ItemTreeNode getChildAt(int index) {
        return (ItemTreeNode) _children.elementAt(index);
    }

    public int getChildCount() {
        return _children.size();
    }

    public int getIndex(ItemTreeNode node) {
        return _children.indexOf(node);
    }

    public void setNodeObject(NodeObject nodeObject) {
        _nodeObject = nodeObject;
    }

    public NodeObject getNodeObject() {
        return _nodeObject;
    }

    /**
     * Unlinks the node on both sides. On a root this throws NullPointerException, because _parent
     * is null.
     */
    public void removeFromParent() {
        _parent.remove(this);
        _parent = null;
    }

    public void removeAllChildren() {
        _children.removeAllElements();
    }

    /**
     * True when node is this node or any node on its parent chain. The loop ends only when current
     * is null, and node is non-null by then, so the final return is false.
     */
    public boolean isNodeAncestor(ItemTreeNode node) {
        if (node == null) {
            return false;
        }
        ItemTreeNode current;
        for (current = this; current != null; current = current.getParent()) {
            if (current == node) {
                return true;
            }
        }
        return current == node;
    }

    /**
     * Mirror of isNodeAncestor: walks node's parent chain looking for this node, so a node counts
     * as its own descendant.
     */
    public boolean isNodeDescendant(ItemTreeNode node) {
        if (node == null) {
            return false;
        }
        ItemTreeNode current;
        for (current = node; current != null; current = current.getParent()) {
            if (current == this) {
                return true;
            }
        }
        return current == this;
    }

    /**
     * Records this node and all its ancestors, then walks node's chain and returns the first
     * match, which is the nearest common ancestor. Returns null for a null node or for nodes in
     * separate trees. Each contains check scans the list.
     */
    public ItemTreeNode getSharedAncestor(ItemTreeNode node) {
        ItemTreeNode current = this;
        ArrayList list = new ArrayList();
        for (; current != null; current = current.getParent()) {
            list.add(current);
        }
        for (current = node; current != null; current = current.getParent()) {
            if (list.contains(current)) {
                return current;
            }
        }
        return null;
    }

    public boolean isNodeRelated(ItemTreeNode node) {
        if (node == null) {
            return false;
        } else {
            return node.getRoot() == getRoot();
        }
    }

    /**
     * Returns the number of edges from this node down to its deepest leaf, 0 for a leaf, without
     * recursion. The stack holds the child index taken at each level, and current holds the level
     * of node. For this -> A -> B it descends to B with current 2 and records depth 2. It then
     * climbs, popping an index per level and moving to the next sibling when one exists, until it
     * reaches this node with no children left and the stack is empty.
     */
    public int getDepth() {
        if (_children.size() == 0) {
            return 0;
        }
        Stack stack = new Stack();
        stack.push(new Integer(0));
        ItemTreeNode node = getChildAt(0);
        int depth = 0;
        int current = 1;
        while (!stack.empty()) {
            if (node.getChildCount() != 0) {
                node = node.getChildAt(0);
                stack.push(new Integer(0));
                current++;
            } else {
                if (current > depth) {
                    depth = current;
                }
                int size;
                int index;
                do {
                    node = node.getParent();
                    size = node.getChildCount();
                    index = ((Integer) stack.pop()).intValue() + 1;
                    current--;
                }
                while (index >= size && node != this);

                if (index < size) {
                    node = node.getChildAt(index);
                    stack.push(new Integer(index));
                    current++;
                }
            }
        }

        return depth;
    }

    public int getLevel() {
        int count = -1;
        ItemTreeNode current = this;
        do {
            current = current.getParent();
            count++;
        } while (current != null);
        return count;
    }


    /**
     * Recurses up the parent chain, adding 1 to depth at each step, and allocates the array once
     * it reaches null, with one slot per node seen. On the way back, each node is stored at length
     * - depth - 1: for root R and child C the array has length 2, R goes to slot 0 and C to slot
     * 1. Only a null starting node returns null.
     */
    protected ItemTreeNode[] getPathToRoot(ItemTreeNode node, int depth) {
        if (node == null) {
            if (depth == 0) {
                return null;
            } else {
                return new ItemTreeNode[depth];
            }
        } else {
            ItemTreeNode nodes[] = getPathToRoot(node.getParent(), depth + 1);
            nodes[nodes.length - depth - 1] = node;
            return nodes;
        }
    }

    /**
     * Entries follow getPath order, root first, and are null where a node has no payload.
     */
    public NodeObject[] getNodeObjectPath() {
        ItemTreeNode[] path = getPathToRoot(this, 0);
        NodeObject[] nObj = new NodeObject[path.length];
        for (int index = 0; index < path.length; index++) {
            nObj[index] = path[index].getNodeObject();
        }
        return nObj;
    }

    public ItemTreeNode getRoot() {
        ItemTreeNode current = this;
        for (ItemTreeNode check = current.getParent(); check != null; check = current.getParent()) {
            current = check;
        }
        return current;
    }

    public boolean isRoot() {
        return _parent == null;
    }

    /**
     * Preorder successor: the first child if there is one, otherwise the next sibling of this node
     * or of its nearest ancestor that has one. Returns null after the last node of the whole tree,
     * since the walk is not limited to this subtree.
     */
    public ItemTreeNode getNextNode() {
        if (getChildCount() != 0) { return getChildAt(0);}

        ItemTreeNode node = this, sibling;
        do {
            sibling = node.getNextSibling();
            node = node.getParent();
        } while (sibling == null && node != null);
        return sibling;
    }

    /**
     * Preorder predecessor: the parent when this is a first child, otherwise the last leaf under
     * the previous sibling, or that sibling itself when it has no children.
     */
    public ItemTreeNode getPreviousNode() {
        if (_parent == null) { return null; }

        ItemTreeNode sibling = getPreviousSibling();
        if (sibling == null) { return _parent; }

        if (sibling.getChildCount() != 0) {
            return sibling.getLastLeaf();
        } else {
            return sibling;
        }
    }

    public Enumeration preorderEnumeration() {
        return new PreorderEnumeration(this);
    }


    public Enumeration postorderEnumeration() {
        return new PostorderEnumeration(this);
    }

    public Enumeration breadthFirstEnumeration() {
        return new BreadthFirstEnumeration(this);
    }

    public Enumeration depthFirstEnumeration() {
        return postorderEnumeration();
    }

    /**
     * Lists the nodes from node down to this one, node first, by prepending each parent in turn.
     * If node is not on the chain, the walk passes the root, prepends a null and then throws
     * IllegalArgumentException.
     */
    public Enumeration pathFromAncestorEnumeration(ItemTreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException();
        }
        ItemTreeNode current = this;
        Vector nodes = new Vector();
        nodes.add(this);
        while (current != node && current != null) {
            current = current.getParent();
            nodes.add(0, current);
        }

        if (current == node) {
            return nodes.elements();
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean isNodeChild(ItemTreeNode node) {
        if (node == null) {
            return false;
        }
        return node.getParent() == this;
    }

    public ItemTreeNode getFirstChild() {
        return (ItemTreeNode) _children.firstElement();
    }

    public ItemTreeNode getLastChild() {
        return (ItemTreeNode) _children.lastElement();
    }

    public ItemTreeNode getChildAfter(ItemTreeNode node) {
        if (node == null || node.getParent() != this) {
            throw new IllegalArgumentException();
        }
        int index = getIndex(node) + 1;
        return (index == getChildCount()) ? null : getChildAt(index);
    }

    public ItemTreeNode getChildBefore(ItemTreeNode node) {
        if (node == null || node.getParent() != this) {
            throw new IllegalArgumentException();
        }
        int index = getIndex(node) - 1;
        return (index < 0) ? null : getChildAt(index);
    }

    /**
     * Compares payload ids, not links: a child is an orphan when its recorded parent id differs
     * from the id of the node it sits under. A root is never an orphan. Both payloads must be set.
     */
    public boolean isOrphan() {
        if (_parent == null) {
            return false;
        } else {
            return getNodeObject().getParentid() != getParent().getNodeObject().getId();
        }
    }

    /**
     * True when node's payload names this node's payload as its parent, whether or not node is
     * actually linked under this node.
     */
    public boolean isChildNode(ItemTreeNode node) {
        if (node == null) {
            return false;
        }
        return node.getNodeObject().getParentid() == getNodeObject().getId();
    }

    public boolean isNodeSibling(ItemTreeNode node) {
        if (node == null) {
            return false;
        }
        return node.getParent() == getParent() && getParent() != null;
    }

    /**
     * Counts this node among its siblings, so a root reports 1.
     */
    public int getSiblingCount() {
        if (_parent == null) {
            return 1;
        } else {
            return _parent.getChildCount();
        }
    }

    public ItemTreeNode getNextSibling() {
        if (_parent == null) {
            return null;
        }
        int index = _parent.getIndex(this) + 1;
        return (index == _parent.getChildCount()) ? null : _parent.getChildAt(index);
    }

    public ItemTreeNode getPreviousSibling() {
        if (_parent == null) {
            return null;
        }
        int index = _parent.getIndex(this) - 1;
        return (index < 0) ? null : _parent.getChildAt(index);
    }

    public boolean isLeaf() {
        return _children.size() == 0;
    }

    /**
     * Treats the folder, favorite-folder and inbox types as folders. It needs a payload, because
     * _nodeObject is read without a null check.
     */
    public boolean isFolder() {
        return _nodeObject.getType() == RepoProxyConstants.Types.FOLDER_TYPE.getKey() || _nodeObject.getType() == RepoProxyConstants.Types.FAVORITEFOLDER_TYPE.getKey() || _nodeObject.getType() == RepoProxyConstants.Types.INBOX_TYPE.getKey();
    }

    public ItemTreeNode getFirstLeaf() {
        ItemTreeNode current;
        for (current = this; current.getChildCount() > 0; current = current.getChildAt(0)) ;
        return current;
    }

    public ItemTreeNode getLastLeaf() {
        ItemTreeNode current = this;
        for (int size = current.getChildCount(); size > 0; size = current.getChildCount()) {
            current = current.getChildAt(size - 1);
        }
        return current;
    }

    /**
     * Returns the first leaf of the next sibling, or the parent's next leaf when this is a last
     * child. A root returns null.
     */
    public ItemTreeNode getNextLeaf() {
        if (_parent == null) { return null; }

        ItemTreeNode sibling = getNextSibling();
        return (sibling == null) ? _parent.getNextLeaf() : sibling.getFirstLeaf();
    }

    public ItemTreeNode getPreviousLeaf() {
        if (_parent == null) { return null; }

        ItemTreeNode sibling = getPreviousSibling();
        return (sibling == null) ? _parent.getPreviousLeaf() : sibling.getLastLeaf();
    }

    /**
     * Visits every node of this subtree in postorder and counts those without children, so a lone
     * node counts as 1.
     */
    public int getLeafCount() {
        int count = 0;
        Enumeration e = depthFirstEnumeration();
        while (e.hasMoreElements()) {
            ItemTreeNode current = (ItemTreeNode) e.nextElement();
            if (current.isLeaf()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Holds the nodes still to return. Each returned node adds its children to the back, so nodes
     * come out level by level, left to right.
     */
    static class BreadthFirstEnumeration implements Enumeration {
        LinkedList queue;

        BreadthFirstEnumeration(ItemTreeNode node) {
            queue = new LinkedList();
            queue.add(node);
        }

        public boolean hasMoreElements() {
            return !queue.isEmpty();
        }

        public Object nextElement() {
            if (queue.isEmpty()) {
                throw new NoSuchElementException("No more elements left.");
            } else {
                ItemTreeNode node = (ItemTreeNode) queue.removeFirst();
                Enumeration children = node.children();
                while (children.hasMoreElements()) {
                    queue.add(children.nextElement());
                }
                return node;
            }
        }
    }

    /**
     * Keeps next one step ahead, plus a stack with one child enumeration per open level. The top
     * of the stack holds the unvisited children of the newest returned node, or of its nearest
     * ancestor that still has some.
     */
    static class PreorderEnumeration implements Enumeration {
        ItemTreeNode next;
        Stack childrenEnums;

        PreorderEnumeration(ItemTreeNode node) {
            childrenEnums = new Stack();
            next = node;
            childrenEnums.push(node.children());
        }

        public boolean hasMoreElements() {
            return next != null;
        }

        public Object nextElement() {
            if (next == null) {
                throw new NoSuchElementException("No more elements left.");
            } else {
                Object current = next;
                Enumeration children = (Enumeration) childrenEnums.peek();
                next = traverse(children);
                return current;
            }
        }

        /**
         * Takes the next child from the given enumeration and opens a level for it. When that
         * level is used up, it is popped and the level above is tried; an empty stack ends the
         * walk.
         */
        private ItemTreeNode traverse(Enumeration children) {
            if (children.hasMoreElements()) {
                ItemTreeNode child = (ItemTreeNode) children.nextElement();
                childrenEnums.push(child.children());
                return child;
            }
            childrenEnums.pop();
            if (childrenEnums.isEmpty()) {
                return null;
            }
            return traverse((Enumeration) childrenEnums.peek());
        }
    }

    /**
     * Keeps two parallel stacks, one for the nodes on the current path and one for their child
     * enumerations. A node is returned only after its own enumeration runs out, so children come
     * before their parents.
     */
    static class PostorderEnumeration implements Enumeration {
        Stack nodes;
        Stack childrenEnums;

        PostorderEnumeration(ItemTreeNode node) {
            nodes = new Stack();
            childrenEnums = new Stack();
            nodes.push(node);
            childrenEnums.push(node.children());
        }

        public boolean hasMoreElements() {
            return !nodes.isEmpty();
        }

        public Object nextElement() {
            if (nodes.isEmpty()) {
                throw new NoSuchElementException("No more elements left!");
            }
            Enumeration children = (Enumeration) childrenEnums.peek();
            return traverse(children);
        }

        /**
         * Descends through first unvisited children until it reaches a node with none left, then
         * pops that node from both stacks and returns it. For root R with leaves A and B, the
         * calls return A, then B, then R, after which the node stack is empty.
         */
        private Object traverse(Enumeration children) {
            if (children.hasMoreElements()) {
                ItemTreeNode node = (ItemTreeNode) children.nextElement();
                nodes.push(node);
                Enumeration newChildren = node.children();
                childrenEnums.push(newChildren);
                return traverse(newChildren);
            }
            childrenEnums.pop();
            Object next = nodes.peek();
            nodes.pop();
            return next;
        }
    }

}
