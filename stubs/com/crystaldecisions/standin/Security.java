// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.IRole;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object's security as one session sees it: the session user's rights on it, and its explicit
 * principals (the object's ACL) with their roles and rights. The rules live in Repository.
 */
final class Security implements ISecurityInfo, ISecurityInfo2, IObjectPrincipals {
    /** The role of a new principal. Roles carry no rights of their own. */
    static final int DEFAULT_ROLE = 0;

    private final Repository repo;
    private final Stored obj;
    private final int userId;

    Security(Repository repo, Stored obj, int userId) {
        this.repo = repo;
        this.obj = obj;
        this.userId = userId;
    }

    public IRightID[] getKnownRights() {
        return repo.knownRights(obj).stream().map(id -> (IRightID) () -> id).toArray(IRightID[]::new);
    }

    public boolean[] checkRights(int[] rightIds, boolean useCache) {
        boolean[] held = new boolean[rightIds.length];
        for (int i = 0; i < rightIds.length; i++) {
            held[i] = repo.allowed(userId, obj, rightIds[i]);
        }
        return held;
    }

    public boolean checkRight(RightDescriptor right, boolean useCache) {
        return repo.allowed(userId, obj, repo.rightId(right, obj));
    }

    public IObjectPrincipals getObjectPrincipals() {
        return this;
    }

    public IObjectPrincipal getAnyPrincipal(int principalId) {
        if (obj.acl.containsKey(principalId)) {
            return new Principal(principalId, obj.acl.get(principalId));
        }
        return repo.isPrincipal(principalId) ? new Principal(principalId, null) : null;
    }

    public Iterator iterator() {
        List<IObjectPrincipal> list = new ArrayList<>();
        obj.acl.forEach((id, ace) -> list.add(new Principal(id, ace)));
        return list.iterator();
    }

    public IObjectPrincipal add(int principalId) throws SDKException {
        if (!repo.isPrincipal(principalId)) {
            throw new SDKException("no user or group with id " + principalId);
        }
        return new Principal(principalId, obj.acl.computeIfAbsent(principalId, id -> new Ace()));
    }

    public IObjectPrincipal get(int principalId) {
        Ace ace = obj.acl.get(principalId);
        return ace == null ? null : new Principal(principalId, ace);
    }

    /** An explicit entry of an ACL. */
    static final class Ace {
        int role = DEFAULT_ROLE;
        final Map<Integer, Right> rights = new LinkedHashMap<>();
    }

    /** A principal on this object: explicit (ace set) or inherited (ace null, nothing explicit). */
    private final class Principal implements IObjectPrincipal {
        private final int id;
        private final Ace ace;

        Principal(int id, Ace ace) {
            this.id = id;
            this.ace = ace != null ? ace : new Ace();
        }

        public boolean isInherited() {
            return !obj.acl.containsKey(id);
        }

        public ISecurityRights getRights() {
            return new Rights(ace.rights);
        }

        public ISecurityRights getInheritedRights() {
            return new Rights(repo.inheritedRights(id, obj));
        }

        public int getID() {
            return id;
        }

        public String getName() {
            return repo.titleOf(id);
        }

        public IRole getRole() {
            int role = ace.role;
            return () -> role;
        }

        public void setRole(IRole role) {
            ace.role = role.getID();
        }
    }

    /** A right id with its granted (true) or denied (false) state. */
    static final class Right implements ISecurityRight {
        private final int id;
        private boolean granted;

        Right(int id, boolean granted) {
            this.id = id;
            this.granted = granted;
        }

        public boolean isGranted() {
            return granted;
        }

        public int getID() {
            return id;
        }

        public void setGranted(boolean granted) {
            this.granted = granted;
        }
    }

    /** Rights by id: the ACL entry's own map for explicit rights, a copy for inherited ones. */
    private static final class Rights implements ISecurityRights {
        private final Map<Integer, Right> rights;

        Rights(Map<Integer, Right> rights) {
            this.rights = rights;
        }

        public Iterator iterator() {
            return new ArrayList<>(rights.values()).iterator();
        }

        public int size() {
            return rights.size();
        }

        public ISecurityRight get(int rightId) {
            return rights.get(rightId);
        }

        public ISecurityRight add(int rightId, boolean granted) {
            Right right = rights.computeIfAbsent(rightId, id -> new Right(id, granted));
            right.setGranted(granted);
            return right;
        }
    }
}
