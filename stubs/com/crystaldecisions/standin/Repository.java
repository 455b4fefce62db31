// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;
import com.crystaldecisions.standin.query.QueryEngine;
import com.crystaldecisions.standin.query.QueryResult;
import com.crystaldecisions.standin.query.QuerySource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The one in-memory repository of this JVM, and its session manager. It holds the stored objects,
 * the open sessions and the audit log, and decides tables, derived properties and rights.
 */
public final class Repository implements ISessionMgr {
    static final String PREFIX = "CrystalEnterprise.";
    static final String INFO = "CI_INFOOBJECTS";
    static final String APP = "CI_APPOBJECTS";
    static final String SYSTEM = "CI_SYSTEMOBJECTS";
    static final int ADMINISTRATORS = 2;
    static final int ADMINISTRATOR = 12;
    static final int SECURITY_LEVEL_LIMIT = 1555;
    /** General rights 1..GENERAL_RIGHTS; the project names 1 (add), 3 (view) and 6 (edit). */
    static final int ADD = 1;
    static final int VIEW = 3;
    static final int EDIT = 6;
    private static final int GENERAL_RIGHTS = 10;
    /** Each kind's own rights are (SI_OBTYPE << 16) + 1..CUSTOM_RIGHTS. */
    private static final int CUSTOM_RIGHTS = 16;
    /** The parent CUID of top-level objects (the project's Folders.NULL_FOLDER). */
    private static final String NULL_PARENT_CUID = "AXNWWTizCNNBrOt2AVUPfyE";
    /** SI_OBTYPE of a kind is its position here + 1; other kinds get 100, 101, ... on first use. */
    private static final List<String> KINDS = List.of("Folder", "FavoritesFolder", "Inbox", "Category", "User",
            "UserGroup", "Server", "Webi", "Pdf", "Excel", "Txt", "Report", "FullClient", "FullClientAddin",
            "FullClientTemplate", "DSL.MetaDataFile", "CommonConnection", "CCIS.DataConnection",
            "MetaData.DataConnection", "DataFederator.DataSource", "BIVariant", "pQuery", "CustomMappedAttribute",
            "Universe", "Overload", "Agnostic", "QaaWS", "LicenseKey");
    private static final Set<String> SYSTEM_KINDS = Set.of("User", "UserGroup", "Server", "CustomMappedAttribute",
            "LicenseKey");
    private static final Set<String> APP_KINDS = Set.of("DSL.MetaDataFile", "CommonConnection", "CCIS.DataConnection",
            "MetaData.DataConnection", "DataFederator.DataSource", "BIVariant", "Universe", "Overload");
    private static final Set<String> FOLDER_KINDS = Set.of("Folder", "FavoritesFolder", "Inbox");
    private static final String CUID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._";
    private static final Repository INSTANCE = new Repository();

    private final TreeMap<Integer, Stored> objects = new TreeMap<>();
    private final Map<String, Integer> otherKinds = new HashMap<>();
    /** Open sessions by logon token and by serialized session. */
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Audit.Event> auditLog = new ArrayList<>();
    private final Random random = new Random();
    private int nextId;

    private final QuerySource<Stored> source = new QuerySource<>() {
        public Collection<Stored> objects() {
            return objects.values();
        }

        public int id(Stored o) {
            return o.id;
        }

        public String table(Stored o) {
            return o.table;
        }

        public Object value(Stored o, String name) {
            IProperty p = o.props.getProperty(name);
            return p == null || p.isContainer() ? null : p.getValue();
        }

        public int[] ids(Stored o, String bagName) {
            return o.ids(bagName);
        }

        public boolean isAllowed(int userId, Stored o, int rightId) {
            return allowed(userId, o, rightId);
        }
    };

    /** The starting content: the folders, groups and objects the project names by id or CUID. */
    private Repository() {
        Date now = new Date();
        system(23, "ASHnC0S_Pw5LhKFbZ.iA_j4", "Folder", "Root Folder", 0, INFO, now);
        system(18, "AWigQI18AAZJoXfRHLzWJ2c", "Folder", "User Folders", 0, INFO, now);
        system(48, "AVmJiqdOvoRBoU1vQCZydFE", "Folder", "Inbox", 0, INFO, now);
        system(45, "AaIf8uqN5AZAn7jke7q8ffw", "Category", "Categories", 0, INFO, now);
        system(47, "ATI2BcB9RGBFuBi5s1TwL7k", "Category", "Personal Categories", 0, INFO, now);
        system(19, "AXhmigik4CBKra9ZYzR2ezE", "Folder", "Users", 0, SYSTEM, now);
        system(20, "AW7cVzZFpgFGjOVUdCiOpfE", "Folder", "User Groups", 0, SYSTEM, now);
        system(95, "AXvZXmnw0m5FlCfZzIxMzBI", "Folder", "Root Folder 95", 0, APP, now);
        system(99, "AWItAeqx.FpBgqTpFH8LqwE", "Folder", "Root Folder 99", 0, APP, now);
        system(4, newCuid(), "Server", "CMS", 0, SYSTEM, now)
                .props.setProperty("SI_GUID", UUID.randomUUID().toString().toUpperCase());
        system(ADMINISTRATORS, newCuid(), "UserGroup", "Administrators", 20, SYSTEM, now);
        system(100, "AWcPjwbDdBxPoXPBOUCsKkk", "Folder", "Universes", 95, APP, now);
        system(101, "AZVXOgKIBEdOkiXzUuybja4", "Folder", "Connections", 95, APP, now);
        system(102, "ATJ.lasKPUlFljtDSI64p.o", "Folder", "SecurityProfiles", 95, APP, now);
        system(103, "AVdHJc0LnWdJvVPozhNE.Ak", "Folder", "BIVariants", 95, APP, now);
        system(104, "AdoctK9h1sBHp3I6uG0Sh7M", "Folder", "Applications", 0, APP, now);
        Stored admin = system(ADMINISTRATOR, newCuid(), "User", "Administrator", 19, SYSTEM, now);
        admin.addId("SI_USERGROUPS", ADMINISTRATORS);
        admin.props.setProperty("SI_PASSWORD", "");
        nextId = 105;
        userFolders(admin, now);
        nextId = 1000;
        refresh();
    }

    public static Repository get() {
        return INSTANCE;
    }

    private Stored system(int id, String cuid, String kind, String name, int parentId, String table, Date now) {
        Stored o = new Stored(id, cuid, kind, PREFIX + kind);
        o.props.setProperty("SI_NAME", name);
        o.props.setProperty("SI_PARENTID", parentId);
        put(o, table, ADMINISTRATOR, now);
        return o;
    }

    // Sessions

    /** Client host, address and type mean nothing to the stand-in. */
    public IEnterpriseLogonInformation createLogonInfo() {
        return new IEnterpriseLogonInformation() {
            public void setResolvedHostname(String hostname) {
            }

            public void setResolvedIP(String ip) {
            }

            public void setClientType(String clientType) {
            }
        };
    }

    public IEnterpriseSession logonEx(String user, String password, String cms, String authMode,
            IEnterpriseLogonInformation info) throws SDKException {
        return logon(user, password, cms, authMode);
    }

    /**
     * The name is a User's title (any case), the password its SI_PASSWORD ("" when unset). With
     * password "", a logon token of an open session is also taken as the name (an SSO token).
     */
    public synchronized IEnterpriseSession logon(String user, String password, String cms, String authMode)
            throws SDKException {
        Session sso = "".equals(password) ? sessions.get(user) : null;
        if (sso != null) {
            return open(objects.get(sso.userId), authMode, cms);
        }
        for (Stored o : objects.values()) {
            if (o.kind.equals("User") && o.title().equalsIgnoreCase(user) && Objects.equals(password, password(o))) {
                return open(o, authMode, cms);
            }
        }
        throw new SDKException("logon failed: unknown user or wrong password");
    }

    public IEnterpriseSession logonWithTokenEx(String token, IEnterpriseLogonInformation info) throws SDKException {
        return logonWithToken(token);
    }

    /** A new session for the user of the open session that gave out the token. */
    public synchronized IEnterpriseSession logonWithToken(String token) throws SDKException {
        Session s = session(token);
        return open(objects.get(s.userId), s.getAuthenMethod(), s.getCMSName());
    }

    /** The open session of a serialized session or of a logon token. */
    public synchronized IEnterpriseSession getSession(String serializedSession) throws SDKException {
        return session(serializedSession);
    }

    private Session session(String key) throws SDKException {
        Session s = sessions.get(key);
        if (s == null || !objects.containsKey(s.userId)) {
            throw new SDKException("no open session for this token");
        }
        return s;
    }

    private Session open(Stored user, String authMode, String cms) {
        Session s = new Session(this, user, authMode, cms, newCuid(), "LT-" + UUID.randomUUID(),
                "SS-" + UUID.randomUUID());
        sessions.put(s.token, s);
        sessions.put(s.serialized, s);
        return s;
    }

    synchronized void logoff(Session s) {
        sessions.remove(s.token);
        sessions.remove(s.serialized);
    }

    private static String password(Stored user) {
        return user.props.value("SI_PASSWORD") instanceof String p ? p : "";
    }

    synchronized void setPassword(int userId, String oldPassword, String newPassword) throws SDKException {
        Stored user = objects.get(userId);
        if (user == null || !Objects.equals(oldPassword, password(user))) {
            throw new SDKException("the old password is wrong");
        }
        user.props.setProperty("SI_PASSWORD", newPassword);
        user.props.setProperty("SI_UPDATE_TS", new Date());
    }

    // Objects

    /** A new object, not stored (and not seen by queries) before its commit. */
    synchronized Stored newObject(String progId) {
        String kind = progId.startsWith(PREFIX) ? progId.substring(PREFIX.length()) : progId;
        Stored o = new Stored(0, newCuid(), kind, progId);
        o.props.setProperty("SI_OBTYPE", obType(kind));
        return o;
    }

    private String newCuid() {
        StringBuilder b = new StringBuilder("A");
        while (b.length() < 23) {
            b.append(CUID_CHARS.charAt(random.nextInt(CUID_CHARS.length())));
        }
        return byCuid(b.toString()) == null ? b.toString() : newCuid();
    }

    private int obType(String kind) {
        int i = KINDS.indexOf(kind);
        return i >= 0 ? i + 1 : otherKinds.computeIfAbsent(kind, k -> 100 + otherKinds.size());
    }

    synchronized Stored byCuid(String cuid) {
        for (Stored o : objects.values()) {
            if (o.cuid.equals(cuid)) {
                return o;
            }
        }
        return null;
    }

    synchronized String titleOf(int id) {
        Stored o = objects.get(id);
        return o == null ? "" : o.title();
    }

    synchronized String cuidOf(int id) {
        Stored o = objects.get(id);
        return o == null ? null : o.cuid;
    }

    synchronized Object userProperty(int userId, String name) {
        Stored o = objects.get(userId);
        return o == null ? null : o.props.value(name);
    }

    synchronized String parentCuid(Stored o) {
        Stored parent = objects.get(o.parentId());
        return parent == null ? NULL_PARENT_CUID : parent.cuid;
    }

    /** The ids of the groups (groups true) or users directly in a group. */
    synchronized Set<Integer> members(int groupId, boolean groups) {
        Set<Integer> ids = new TreeSet<>();
        for (Stored o : objects.values()) {
            if (o.kind.equals("UserGroup") == groups && (groups || o.kind.equals("User"))
                    && contains(o.ids("SI_USERGROUPS"), groupId)) {
                ids.add(o.id);
            }
        }
        return ids;
    }

    private static boolean contains(int[] ids, int id) {
        for (int v : ids) {
            if (v == id) {
                return true;
            }
        }
        return false;
    }

    /** The parent chain, nearest first, stopping at a missing parent or a cycle. */
    private List<Stored> ancestors(Stored o) {
        List<Stored> list = new ArrayList<>();
        Set<Integer> seen = new HashSet<>(Set.of(o.id));
        for (Stored a = objects.get(o.parentId()); a != null && seen.add(a.id); a = objects.get(a.parentId())) {
            list.add(a);
        }
        return list;
    }

    synchronized InfoObjects query(Session s, String text) throws SDKException {
        refresh();
        QueryResult<Stored> result;
        try {
            result = QueryEngine.run(text, source);
        } catch (IllegalArgumentException e) {
            throw new SDKException(e.getMessage(), e);
        }
        List<InfoObject> rows = new ArrayList<>();
        if (result.isCount) {
            rows.add(new InfoObject(countObject(result.resultSize), s));
            return new InfoObjects(s, rows, 1);
        }
        for (Stored o : result.rows) {
            rows.add(new InfoObject(o, s));
        }
        return new InfoObjects(s, rows, result.resultSize);
    }

    /**
     * The answer to COUNT(...): id 0, SI_AGGREGATE_COUNT a bag holding the total under SI_ID. The
     * caller reads SI_ID from the bag SI_AGGREGATE_COUNT sits in, so that bag holds it too.
     */
    private static Stored countObject(int total) {
        Stored count = new Stored(0, "", "", "");
        count.props.bag("SI_AGGREGATE_COUNT").setProperty("SI_ID", total);
        count.props.setProperty("SI_ID", total);
        return count;
    }

    /**
     * Removes the deleted objects (with everything below them), stores the new ones, turns each
     * SI_ADM_ADD_<BAG> property into an entry of bag <BAG>, and stamps SI_UPDATE_TS.
     */
    synchronized void commit(Session s, InfoObjects objs) throws SDKException {
        for (InfoObject v : objs.rows) {
            refuseLicence(v.obj);
        }
        for (InfoObject v : objs.deleted) {
            remove(v.obj);
        }
        objs.deleted.clear();
        Date now = new Date();
        for (InfoObject v : objs.rows) {
            Stored o = v.obj;
            if (o.id == 0) {
                add(o, s.userId, now);
            }
            for (String name : List.copyOf(o.props.keySet())) {
                if (name.startsWith("SI_ADM_ADD_")) {
                    Object id = o.props.remove(name).getValue();
                    o.addId(name.substring("SI_ADM_ADD_".length()), Integer.parseInt(String.valueOf(id)));
                }
            }
            o.props.setProperty("SI_UPDATE_TS", now);
        }
        refresh();
    }

    /** The stand-in holds no licence key and takes none. */
    private static void refuseLicence(Stored o) throws SDKException {
        if (o.kind.equals("LicenseKey")) {
            throw new SDKException("licence keys cannot be added");
        }
    }

    /** Stores a new object under a new id; a new user also gets its favorites folder and inbox. */
    private void add(Stored o, int ownerId, Date now) {
        if (o.parentId() == 0 && (o.kind.equals("User") || o.kind.equals("UserGroup"))) {
            o.props.setProperty("SI_PARENTID", o.kind.equals("User") ? 19 : 20);
        }
        o.id = nextId++;
        Stored parent = objects.get(o.parentId());
        String table = SYSTEM_KINDS.contains(o.kind) ? SYSTEM : APP_KINDS.contains(o.kind) ? APP
                : parent != null && (FOLDER_KINDS.contains(o.kind) || parent.id == 99) ? parent.table : INFO;
        put(o, table, ownerId, now);
        if (o.kind.equals("User")) {
            userFolders(o, now);
        }
    }

    private void put(Stored o, String table, int ownerId, Date now) {
        o.table = table;
        o.props.setProperty("SI_ID", o.id);
        o.props.setProperty("SI_OWNERID", ownerId);
        o.props.setProperty("SI_CREATION_TIME", now);
        o.props.setProperty("SI_UPDATE_TS", now);
        objects.put(o.id, o);
    }

    /** The user's favorites folder (under 18) and inbox (under 48), named after the user. */
    private void userFolders(Stored user, Date now) {
        for (String kind : List.of("FavoritesFolder", "Inbox")) {
            Stored folder = newObject(PREFIX + kind);
            folder.props.setProperty("SI_NAME", user.title());
            folder.props.setProperty("SI_PARENTID", kind.equals("Inbox") ? 48 : 18);
            add(folder, user.id, now);
        }
    }

    private void remove(Stored o) {
        for (Stored child : List.copyOf(objects.values())) {
            if (child.parentId() == o.id && child != o) {
                remove(child);
            }
        }
        objects.remove(o.id);
    }

    /** Copies each object into the inbox of every user given, or of every user in a group given. */
    synchronized void deliverToInbox(Session s, InfoObjects objs) throws SDKException {
        Date now = new Date();
        for (InfoObject v : objs.rows) {
            Stored src = v.obj;
            refuseLicence(src);
            for (int principal : src.deliverTo) {
                for (Stored user : usersOf(principal)) {
                    Stored copy = newObject(src.progId);
                    copy(src.props, copy.props);
                    copy.props.setProperty("SI_PARENTID", inboxOf(user).id);
                    src.files.forEach(f -> copy.files.add(f.copy()));
                    add(copy, s.userId, now);
                }
            }
            src.deliverTo.clear();
        }
        refresh();
    }

    private List<Stored> usersOf(int principal) throws SDKException {
        if (!isPrincipal(principal)) {
            throw new SDKException("no user or group with id " + principal);
        }
        List<Stored> users = new ArrayList<>();
        for (Stored o : objects.values()) {
            if (o.kind.equals("User") && principalsOf(o.id).contains(principal)) {
                users.add(o);
            }
        }
        return users;
    }

    private Stored inboxOf(Stored user) throws SDKException {
        for (Stored o : objects.values()) {
            if (o.kind.equals("Inbox") && o.parentId() == 48 && Objects.equals(o.props.value("SI_OWNERID"), user.id)) {
                return o;
            }
        }
        throw new SDKException("user " + user.id + " has no inbox");
    }

    private static void copy(SDKPropertyBag from, SDKPropertyBag to) {
        from.forEach((name, p) -> {
            if (p.getValue() instanceof SDKPropertyBag bag) {
                copy(bag, to.bag(name));
            } else {
                to.setProperty(name, p.getValue());
            }
        });
    }

    synchronized void audit(List<Audit.Event> events) {
        auditLog.addAll(events);
    }

    /**
     * Rewrites the fixed and derived properties of every stored object: SI_ID, SI_CUID, SI_KIND,
     * SI_PROGID, SI_OBTYPE, SI_INSTANCE (false), SI_OWNER, SI_PARENT_FOLDER, SI_PARENT_CUID,
     * SI_PARENT_FOLDER_CUID, SI_CHILDREN, SI_PATH, SI_FILES and SI_SIZE (objects with files), and
     * for groups SI_SUBGROUPS and SI_GROUP_MEMBERS (the users).
     */
    private void refresh() {
        Map<Integer, Integer> children = new HashMap<>();
        Map<Integer, List<Integer>> subGroups = new HashMap<>();
        Map<Integer, List<Integer>> users = new HashMap<>();
        for (Stored o : objects.values()) {
            children.merge(o.parentId(), 1, Integer::sum);
            for (int g : o.ids("SI_USERGROUPS")) {
                Map<Integer, List<Integer>> into = o.kind.equals("UserGroup") ? subGroups : o.kind.equals("User") ? users : null;
                if (into != null) {
                    into.computeIfAbsent(g, k -> new ArrayList<>()).add(o.id);
                }
            }
        }
        for (Stored o : objects.values()) {
            SDKPropertyBag p = o.props;
            p.setProperty("SI_ID", o.id);
            p.setProperty("SI_CUID", o.cuid);
            p.setProperty("SI_KIND", o.kind);
            p.setProperty("SI_PROGID", o.progId);
            p.setProperty("SI_OBTYPE", obType(o.kind));
            p.setProperty("SI_INSTANCE", Boolean.FALSE);
            p.setProperty("SI_OWNER", titleOf(p.value("SI_OWNERID") instanceof Integer id ? id : 0));
            Stored parent = objects.get(o.parentId());
            p.setProperty("SI_PARENT_FOLDER", parent == null ? 0 : parent.id);
            p.setProperty("SI_PARENT_CUID", parentCuid(o));
            p.setProperty("SI_PARENT_FOLDER_CUID", parentCuid(o));
            p.setProperty("SI_CHILDREN", children.getOrDefault(o.id, 0));
            List<Stored> ancestors = ancestors(o);
            SDKPropertyBag path = new SDKPropertyBag();
            path.setProperty("SI_NUM_FOLDERS", ancestors.size());
            for (int k = 1; k <= ancestors.size(); k++) {
                path.setProperty("SI_FOLDER_ID" + k, ancestors.get(k - 1).id);
                path.setProperty("SI_FOLDER_NAME" + k, ancestors.get(k - 1).title());
            }
            p.add("SI_PATH", path, SDKPropertyBag.BAG);
            if (o.kind.equals("UserGroup")) {
                o.setIds("SI_SUBGROUPS", subGroups.getOrDefault(o.id, List.of()));
                o.setIds("SI_GROUP_MEMBERS", users.getOrDefault(o.id, List.of()));
            }
            if (o.files.isEmpty()) {
                p.remove("SI_FILES");
            } else {
                SDKPropertyBag files = new SDKPropertyBag();
                files.setProperty("SI_NUM_FILES", o.files.size());
                long size = 0;
                for (int k = 1; k <= o.files.size(); k++) {
                    files.setProperty("SI_FILE" + k, o.files.get(k - 1).getName());
                    size += o.files.get(k - 1).getSize();
                }
                p.add("SI_FILES", files, SDKPropertyBag.BAG);
                p.setProperty("SI_SIZE", (int) size);
            }
        }
    }

    // Rights

    synchronized boolean isPrincipal(int id) {
        Stored o = objects.get(id);
        return o != null && (o.kind.equals("User") || o.kind.equals("UserGroup"));
    }

    /** The principal and every group it is in, directly or through other groups (SI_USERGROUPS). */
    private Set<Integer> principalsOf(int id) {
        Set<Integer> ids = new LinkedHashSet<>(Set.of(id));
        List<Integer> todo = new ArrayList<>(ids);
        while (!todo.isEmpty()) {
            Stored o = objects.get(todo.remove(0));
            for (int g : o == null ? new int[0] : o.ids("SI_USERGROUPS")) {
                if (ids.add(g)) {
                    todo.add(g);
                }
            }
        }
        return ids;
    }

    /**
     * Whether a user or group holds a right on an object. Members of Administrators hold every
     * right. Otherwise the object and then its ancestors (SI_PARENTID) are looked at in turn; at
     * the first level where the principal or one of its groups has an explicit entry for the
     * right, a denial by any of them wins over a grant. No entry anywhere: not held.
     */
    synchronized boolean allowed(int principalId, Stored obj, int rightId) {
        Set<Integer> principals = principalsOf(principalId);
        if (principals.contains(ADMINISTRATORS)) {
            return true;
        }
        List<Stored> levels = ancestors(obj);
        levels.add(0, obj);
        for (Stored level : levels) {
            Boolean held = null;
            for (int p : principals) {
                Security.Ace ace = level.acl.get(p);
                Security.Right right = ace == null ? null : ace.rights.get(rightId);
                if (right != null) {
                    held = (held == null || held) && right.isGranted();
                }
            }
            if (held != null) {
                return held;
            }
        }
        return false;
    }

    /** A principal's own rights from the object's ancestors, the nearest entry winning (copies). */
    synchronized Map<Integer, Security.Right> inheritedRights(int principalId, Stored obj) {
        Map<Integer, Security.Right> rights = new TreeMap<>();
        for (Stored a : ancestors(obj)) {
            Security.Ace ace = a.acl.get(principalId);
            if (ace != null) {
                ace.rights.values().forEach(r -> rights.putIfAbsent(r.getID(), new Security.Right(r.getID(), r.isGranted())));
            }
        }
        return rights;
    }

    /** The general rights, then the object kind's own rights. */
    synchronized List<Integer> knownRights(Stored obj) {
        List<Integer> ids = new ArrayList<>();
        for (int n = 1; n <= GENERAL_RIGHTS; n++) {
            ids.add(n);
        }
        for (int n = 1; n <= CUSTOM_RIGHTS; n++) {
            ids.add((obType(obj.kind) << 16) + n);
        }
        return ids;
    }

    /**
     * A descriptor's right id: its id as is when the plug-in kind is null, "", "General" or 0
     * (or when the id already carries a type), else (type << 16) + id for an Integer type or a
     * kind or progId name.
     */
    synchronized int rightId(RightDescriptor right, Stored obj) {
        Object kind = right.rightPluginKind;
        if (right.id > 0xFFFF || kind == null || Integer.valueOf(0).equals(kind) || kind.toString().isEmpty()
                || kind.toString().equalsIgnoreCase("General")) {
            return right.id;
        }
        String name = kind.toString();
        int type = kind instanceof Integer t ? t : obType(name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name);
        return (type << 16) + right.id;
    }

    /**
     * The security level (limit 1555) of a user or group on an object: 0 without View (3),
     * 1 with View, 2 with View and Edit (6), 3 with View, Edit and Add (1); -1 when there is no
     * such object.
     */
    synchronized int securityLevel(int principalId, int objectId) {
        Stored o = objects.get(objectId);
        if (o == null) {
            return -1;
        }
        int level = 0;
        for (int right : new int[] {VIEW, EDIT, ADD}) {
            if (!allowed(principalId, o, right)) {
                break;
            }
            level++;
        }
        return level;
    }
}
