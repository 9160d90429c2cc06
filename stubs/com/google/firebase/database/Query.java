// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): an immutable query over the in-memory store.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A location plus optional ordering, equality filter and limits; every method returns a new Query. */
public class Query {
    final String path;
    private final String orderBy;
    private final boolean hasEqual;
    private final Object equalValue;
    private final int first;
    private final int last;

    Query(String path, String orderBy, boolean hasEqual, Object equalValue, int first, int last) {
        this.path = path;
        this.orderBy = orderBy;
        this.hasEqual = hasEqual;
        this.equalValue = equalValue;
        this.first = first;
        this.last = last;
    }

    /**
     * A second orderByChild call replaces the first here, whereas Firebase throws when orderBy
     * calls are combined.
     */
    public Query orderByChild(String child) {
        return new Query(path, child, hasEqual, equalValue, first, last);
    }

    public Query equalTo(double value) {
        return new Query(path, orderBy, true, value, first, last);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, true, value, first, last);
    }

    /**
     * A limit of zero or less is accepted and means no limit here, and limitToFirst and
     * limitToLast can both be set. Firebase throws IllegalArgumentException for a non-positive
     * limit or for a second limit.
     */
    public Query limitToFirst(int n) {
        return new Query(path, orderBy, hasEqual, equalValue, n, last);
    }

    public Query limitToLast(int n) {
        return new Query(path, orderBy, hasEqual, equalValue, first, n);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
    }

    /** Drops every registration of this listener, wherever it was added. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** The query result for the node at this location, as a private copy; null when empty. */
    Object select(Object node) {
        if (orderBy == null && !hasEqual && first <= 0 && last <= 0) {
            return FirebaseDatabase.copy(node);
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<?, ?>> kids = new ArrayList<Map.Entry<?, ?>>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            if (!hasEqual || compare(orderValue(e), equalValue) == 0) {
                kids.add(e);
            }
        }
        Collections.sort(kids, new Comparator<Map.Entry<?, ?>>() {
            @Override
            public int compare(Map.Entry<?, ?> a, Map.Entry<?, ?> b) {
                int c = Query.compare(orderValue(a), orderValue(b));
                return c != 0 ? c : ((String) a.getKey()).compareTo((String) b.getKey());
            }
        });
        int to = first > 0 ? Math.min(first, kids.size()) : kids.size();
        int from = last > 0 ? Math.max(0, to - last) : 0;
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> e : kids.subList(from, to)) {
            out.put((String) e.getKey(), FirebaseDatabase.copy(e.getValue()));
        }
        return out.isEmpty() ? null : out;
    }

    private Object orderValue(Map.Entry<?, ?> e) {
        if (orderBy == null) {
            // Keys compare here as plain strings, so "10" sorts before "9". Firebase puts keys
            // that parse as 32-bit integers first, in numeric order.
            return e.getKey();
        }
        Object v = e.getValue();
        for (String s : FirebaseDatabase.segments(FirebaseDatabase.join("", orderBy))) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(s) : null;
        }
        return v;
    }

    /** Missing, false, true, numbers, strings, objects. */
    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        return v instanceof String ? 4 : 5;
    }

    static int compare(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (ra == 3) {
            if (a instanceof Long && b instanceof Long) {
                return ((Long) a).compareTo((Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ra == 4 ? ((String) a).compareTo((String) b) : 0;
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
