// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Evaluates the repository query text over a QuerySource:
 * SELECT [TOP n] (names | * | COUNT(name)) FROM tables [WHERE condition] [ORDER BY name].
 * One instance parses one text (a relationship argument gets its own instance); the WHERE
 * condition becomes a predicate tree, and relationship functions are resolved to id sets while
 * parsing because their seeds range over all objects, not only the FROM tables.
 */
public final class QueryEngine<T> {
    private static final Set<String> TABLES = Set.of("CI_INFOOBJECTS", "CI_APPOBJECTS", "CI_SYSTEMOBJECTS");

    /** Relations whose link is stored on the child, as the ids of its parents. */
    private static final Map<String, String> HELD_BY_CHILD = Map.of(
            "Folder Hierarchy", "SI_PARENTID",
            "UserGroup-User", "SI_USERGROUPS",
            "User-BIVariant", "SI_USER_OF_BIVARIANT",
            "Document-BIVariant", "SI_DOCUMENT_OF_BIVARIANT");

    /** Relations whose link is stored on the parent, as the ids of its children. */
    private static final Map<String, String> HELD_BY_PARENT = Map.of(
            "DSL.Universe-DataSecurityProfile", "SI_SL_DSPS",
            "DSL.Universe-BusinessSecurityProfile", "SI_SL_BSPS",
            "DSL.Universe-DataSecurityOptions", "SI_SL_DSOS",
            "DSL.Universe-BusinessSecurityOptions", "SI_SL_BSOS",
            "DSL.Universe-SecuredConnections", "SI_SL_UNIVERSE_TO_CONNECTIONS",
            "DSL.DataSecurityProfile-SecuredConnections", "SI_SL_DSP_CONNECTION_CHILDREN",
            "DSL.SecurityProfile-Principal", "SI_SL_PRINCIPAL_CHILDREN");

    /** A token: kind w(ord), n(umber), s('...'), q("..."), p(unctuation) or $ (end). */
    private record Tok(char kind, String text, int at) {
    }

    private final QuerySource<T> src;
    private final Collection<T> all;
    private final Map<Integer, T> byId;
    private final String text;
    private final List<Tok> toks;
    private int pos;

    private QueryEngine(QuerySource<T> src, Collection<T> all, Map<Integer, T> byId, String text) {
        this.src = src;
        this.all = all;
        this.byId = byId;
        this.text = text;
        this.toks = lex();
    }

    /**
     * Runs one query. For COUNT(SI_ID) the result has isCount set, no rows and the count as
     * resultSize. A text the engine cannot read throws IllegalArgumentException.
     */
    public static <T> QueryResult<T> run(String text, QuerySource<T> source) {
        Collection<T> all = source.objects();
        Map<Integer, T> byId = new HashMap<>();
        for (T o : all) {
            byId.put(source.id(o), o);
        }
        return new QueryEngine<>(source, all, byId, text).query();
    }

    private QueryResult<T> query() {
        expect("SELECT");
        int top = accept("TOP") ? (int) integer() : -1;
        boolean count = accept("COUNT");
        if (count) {
            expect("(");
            name();
            expect(")");
        } else if (!accept("*")) {
            // the select list only has to be readable: every row carries the whole object
            do {
                name();
            } while (accept(","));
        }
        expect("FROM");
        Set<String> tables = new HashSet<>();
        do {
            String table = name();
            if (!TABLES.contains(table)) {
                throw fail("unknown table " + table);
            }
            tables.add(table);
        } while (accept(","));
        Predicate<T> where = accept("WHERE") ? condition() : o -> true;
        String orderBy = null;
        if (accept("ORDER")) {
            expect("BY");
            orderBy = name();
        }
        end();

        List<T> rows = new ArrayList<>();
        for (T o : all) {
            if (tables.contains(src.table(o)) && where.test(o)) {
                rows.add(o);
            }
        }
        if (count) {
            return new QueryResult<>(List.of(), rows.size(), true);
        }
        Comparator<T> bySiId = Comparator.comparingInt(src::id);
        String key = orderBy;
        // Only one ORDER BY property is read, and rows always sort ascending, with ties broken by
        // SI_ID. The repository query language also takes several ORDER BY properties and DESC.
        rows.sort(key == null ? bySiId
                : Comparator.comparing((T o) -> src.value(o, key), QueryEngine::order).thenComparing(bySiId));
        int size = rows.size();
        return new QueryResult<>(top < 0 || top >= size ? rows : new ArrayList<>(rows.subList(0, top)), size, false);
    }

    // ---- conditions: OR < AND < NOT < primary ----

    private Predicate<T> condition() {
        Predicate<T> p = conjunction();
        while (accept("OR")) {
            p = p.or(conjunction());
        }
        return p;
    }

    private Predicate<T> conjunction() {
        Predicate<T> p = negation();
        while (accept("AND")) {
            p = p.and(negation());
        }
        return p;
    }

    private Predicate<T> negation() {
        return accept("NOT") ? negation().negate() : primary();
    }

    private Predicate<T> primary() {
        if (accept("(")) {
            Predicate<T> p = condition();
            expect(")");
            return p;
        }
        String name = name();
        if (accept("(")) {
            return function(name);
        }
        if (accept("IN")) {
            expect("(");
            List<Object> list = new ArrayList<>();
            do {
                list.add(literal());
            } while (accept(","));
            expect(")");
            return o -> any(o, name, v -> list.stream().anyMatch(l -> Integer.valueOf(0).equals(compare(v, l))));
        }
        if (accept("LIKE")) {
            Pattern like = like(string(false));
            return o -> any(o, name, v -> like.matcher(v.toString()).matches());
        }
        IntPredicate op = operator();
        Object literal = literal();
        return o -> any(o, name, v -> {
            Integer c = compare(v, literal);
            return c != null && op.test(c);
        });
    }

    private Predicate<T> function(String fn) {
        switch (fn) {
            case "ISALLOWED": {
                int user = (int) integer();
                expect(",");
                int right = (int) integer();
                expect(")");
                return o -> src.isAllowed(user, o, right);
            }
            case "SELECTUSINGPROPERTY": {
                T holder = byId.get((int) integer());
                expect(",");
                String bag = name();
                expect(",");
                String prop = name();
                expect(")");
                int[] ids = holder == null ? new int[0] : src.ids(holder, bag);
                return o -> any(o, prop, v -> {
                    Long n = number(v);
                    return n != null && Arrays.stream(ids).anyMatch(i -> i == n);
                });
            }
            case "CHILDREN":
            case "PARENTS":
            case "ANCESTORS":
            case "DESCENDANTS":
            case "DESCENDENTS": {
                String selector = string(true);
                expect(",");
                String seedText = string(true);
                expect(")");
                QueryEngine<T> sel = sub(selector);
                sel.expect("SI_NAME");
                sel.expect("=");
                String relation = sel.string(false);
                sel.end();
                boolean childSide = HELD_BY_CHILD.containsKey(relation);
                String bag = childSide ? HELD_BY_CHILD.get(relation) : HELD_BY_PARENT.get(relation);
                if (bag == null) {
                    throw fail("unknown relation '" + relation + "'");
                }
                QueryEngine<T> seedParser = sub(seedText);
                Predicate<T> seed = seedParser.condition();
                seedParser.end();
                Set<Integer> seeds = new HashSet<>();
                for (T o : all) {
                    if (seed.test(o)) {
                        seeds.add(src.id(o));
                    }
                }
                boolean down = fn.startsWith("CHILD") || fn.startsWith("DESC");
                Set<Integer> hits = fn.startsWith("CHILD") || fn.startsWith("PARENT")
                        ? step(seeds, bag, childSide, down) : closure(seeds, bag, childSide, down);
                return o -> hits.contains(src.id(o));
            }
            default:
                throw fail("unknown function " + fn);
        }
    }

    private QueryEngine<T> sub(String argument) {
        return new QueryEngine<>(src, all, byId, argument);
    }

    // ---- relations ----

    /** The ids an object links to through the relation's backing property. */
    private int[] links(T o, String bag) {
        if (!"SI_PARENTID".equals(bag)) {
            return src.ids(o, bag);
        }
        Long parent = number(src.value(o, bag));
        return parent == null ? new int[0] : new int[] {parent.intValue()};
    }

    /** One step down (children) or up (parents) from the given ids. */
    private Set<Integer> step(Set<Integer> from, String bag, boolean childSide, boolean down) {
        Set<Integer> out = new HashSet<>();
        if (childSide == down) {
            // the link sits on the objects searched for: keep those pointing into 'from'
            for (T o : all) {
                if (Arrays.stream(links(o, bag)).anyMatch(from::contains)) {
                    out.add(src.id(o));
                }
            }
        } else {
            for (int id : from) {
                T o = byId.get(id);
                if (o != null) {
                    Arrays.stream(links(o, bag)).forEach(out::add);
                }
            }
        }
        return out;
    }

    /** Ancestors or descendants: steps repeated until nothing new, the seeds left out. */
    private Set<Integer> closure(Set<Integer> seeds, String bag, boolean childSide, boolean down) {
        Set<Integer> found = new HashSet<>();
        Set<Integer> next = seeds;
        while (!next.isEmpty()) {
            next = step(next, bag, childSide, down);
            next.removeAll(found);
            found.addAll(next);
        }
        found.removeAll(seeds);
        return found;
    }

    // ---- values and comparisons ----

    /** Whether some value of the property passes; SI_ANCESTOR has one value per strict ancestor. */
    private boolean any(T o, String name, Predicate<Object> test) {
        if (!"SI_ANCESTOR".equals(name)) {
            Object v = src.value(o, name);
            return v != null && test.test(v);
        }
        Set<Integer> seen = new HashSet<>();
        for (Long p = number(src.value(o, "SI_PARENTID")); p != null && p != 0 && seen.add(p.intValue()); ) {
            if (test.test(p)) {
                return true;
            }
            T parent = byId.get(p.intValue());
            p = parent == null ? null : number(src.value(parent, "SI_PARENTID"));
        }
        return false;
    }

    /** Strings compare exactly; numbers, booleans (0/1) and digit strings numerically; else null. */
    private static Integer compare(Object value, Object literal) {
        if (value instanceof String && literal instanceof String) {
            return ((String) value).compareTo((String) literal);
        }
        Long a = number(value);
        Long b = number(literal);
        return a == null || b == null ? null : Long.compare(a, b);
    }

    private static Long number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1L : 0L;
        }
        return o instanceof String && ((String) o).matches("-?\\d{1,18}") ? Long.valueOf((String) o) : null;
    }

    /** ORDER BY: missing values first, strings case-insensitive. */
    private static int order(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        Integer c = a instanceof String && b instanceof String ? null : compare(a, b);
        return c != null ? c : String.CASE_INSENSITIVE_ORDER.compare(a.toString(), b.toString());
    }

    /** LIKE: '%' any run, '_' one character, case-insensitive, no escape character. */
    private static Pattern like(String pattern) {
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    private IntPredicate operator() {
        Tok t = toks.get(pos);
        IntPredicate op = t.kind != 'p' ? null : switch (t.text) {
            case "=" -> c -> c == 0;
            case "!=", "<>" -> c -> c != 0;
            case ">" -> c -> c > 0;
            case ">=" -> c -> c >= 0;
            case "<" -> c -> c < 0;
            case "<=" -> c -> c <= 0;
            default -> null;
        };
        if (op == null) {
            throw bad("expected a comparison, IN or LIKE");
        }
        pos++;
        return op;
    }

    // ---- tokens ----

    private List<Tok> lex() {
        List<Tok> out = new ArrayList<>();
        int n = text.length();
        for (int i = 0; i < n; ) {
            char c = text.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                StringBuilder b = new StringBuilder();
                while (true) {
                    if (++i >= n) {
                        throw bad("unterminated string starting at offset " + start);
                    }
                    char d = text.charAt(i);
                    if (d == c && (i + 1 >= n || text.charAt(i + 1) != c)) {
                        break;
                    }
                    b.append(d);
                    i += d == c ? 1 : 0; // a doubled quote stands for one
                }
                i++;
                out.add(new Tok(c == '\'' ? 's' : 'q', b.toString(), start));
            } else if (Character.isLetter(c) || c == '_') {
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
                    i++;
                }
                out.add(new Tok('w', text.substring(start, i), start));
            } else if (Character.isDigit(c) || c == '-' && i + 1 < n && Character.isDigit(text.charAt(i + 1))) {
                i++;
                while (i < n && Character.isDigit(text.charAt(i))) {
                    i++;
                }
                out.add(new Tok('n', text.substring(start, i), start));
            } else if (i + 1 < n && ("<>".equals(text.substring(i, i + 2)) || "<>!".indexOf(c) >= 0 && text.charAt(i + 1) == '=')) {
                i += 2;
                out.add(new Tok('p', text.substring(start, i), start));
            } else if ("(),*=<>".indexOf(c) >= 0) {
                i++;
                out.add(new Tok('p', String.valueOf(c), start));
            } else {
                throw bad("unexpected character '" + c + "' at offset " + i);
            }
        }
        out.add(new Tok('$', "end of text", n));
        return out;
    }

    /** Takes the next token when it is this keyword or punctuation (any case). */
    private boolean accept(String word) {
        Tok t = toks.get(pos);
        if ((t.kind == 'w' || t.kind == 'p') && t.text.equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) {
        if (!accept(word)) {
            throw bad("expected " + word);
        }
    }

    private void end() {
        if (toks.get(pos).kind != '$') {
            throw bad("unexpected text");
        }
    }

    /** A property, table or function name, upper-cased. */
    private String name() {
        return take('w', "a name").text.toUpperCase(Locale.ROOT);
    }

    private long integer() {
        return Long.parseLong(take('n', "an integer").text);
    }

    /** A '...' string, decoded; with doubleToo also a "..." one (relationship arguments). */
    private String string(boolean doubleToo) {
        return take(doubleToo && toks.get(pos).kind == 'q' ? 'q' : 's', "a quoted string").text;
    }

    private Object literal() {
        return toks.get(pos).kind == 'n' ? (Object) integer() : take('s', "a number or a quoted string").text;
    }

    private Tok take(char kind, String what) {
        Tok t = toks.get(pos);
        if (t.kind != kind) {
            throw bad("expected " + what);
        }
        pos++;
        return t;
    }

    /** A syntax error, placed at the current token. */
    private IllegalArgumentException bad(String problem) {
        return fail(toks == null ? problem : problem + " at '" + toks.get(pos).text + "' (offset " + toks.get(pos).at + ")");
    }

    private IllegalArgumentException fail(String problem) {
        return new IllegalArgumentException("Cannot read query: " + problem + " in: " + text);
    }
}
