// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): a small working in-memory database shared by the whole process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Entry point, and home of the shared store: a tree of TreeMaps with Long, Double, String and
 * Boolean leaves. Writes apply at once; every callback is posted to the main looper.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final List<Registration> registrations = new ArrayList<Registration>();
    private static Object data;
    private static int generation;
    private static long lastPushMillis;
    private static long pushCounter;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /**
     * Simulates a new process: empties the store and drops every registered listener; callbacks
     * already posted (listeners, completions, transactions) will not run.
     */
    public static synchronized void reset() {
        data = null;
        registrations.clear();
        generation++;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean started;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    /** Posts to the main thread; the task is dropped if reset() runs first. */
    static void post(final Runnable task) {
        final int gen;
        synchronized (FirebaseDatabase.class) {
            gen = generation;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.class) {
                    if (gen != generation) {
                        return;
                    }
                }
                task.run();
            }
        });
    }

    static void listen(final Query query, ValueEventListener listener, final boolean once) {
        final Registration r = new Registration(query, listener, once);
        synchronized (FirebaseDatabase.class) {
            registrations.add(r);
        }
        post(new Runnable() {
            @Override
            public void run() {
                Object now;
                synchronized (FirebaseDatabase.class) {
                    if (!registrations.contains(r)) {
                        return;
                    }
                    now = evaluate(query);
                    if (once) {
                        registrations.remove(r);
                    } else {
                        r.started = true;
                        r.last = now;
                    }
                }
                r.listener.onDataChange(new DataSnapshot(query.getRef(), now));
            }
        });
    }

    static synchronized void unlisten(ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            if (it.next().listener == listener) {
                it.remove();
            }
        }
    }

    /** Current result of a query (a private copy), or null when there is nothing. */
    static synchronized Object evaluate(Query query) {
        Object node = data;
        for (String s : segments(query.path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return query.select(node);
    }

    /** Writes a value (in any form setValue accepts; null deletes) and notifies changed listeners. */
    static void write(String path, Object value) {
        Object v = toStore(value);
        synchronized (FirebaseDatabase.class) {
            data = put(data, segments(path), 0, v);
            for (final Registration r : registrations) {
                if (r.once || !r.started) {
                    continue;
                }
                final Object now = evaluate(r.query);
                if (now == null ? r.last == null : now.equals(r.last)) {
                    continue;
                }
                r.last = now;
                post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (FirebaseDatabase.class) {
                            if (!registrations.contains(r)) {
                                return;
                            }
                        }
                        r.listener.onDataChange(new DataSnapshot(r.query.getRef(), now));
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        Map<String, Object> m = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(m.get(segs[i]), segs, i + 1, value);
        if (child == null) {
            m.remove(segs[i]);
        } else {
            m.put(segs[i], child);
        }
        return m.isEmpty() ? null : m;
    }

    static synchronized String pushKey() {
        lastPushMillis = Math.max(System.currentTimeMillis(), lastPushMillis);
        // Keys are "-", 13 digits of milliseconds and a 6-digit counter, not the real client's
        // 20-character push ids.
        return String.format(Locale.US, "-%013d%06d", lastPushMillis, pushCounter++);
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static String join(String base, String path) {
        StringBuilder sb = new StringBuilder(base);
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(s);
            }
        }
        return sb.toString();
    }

    /** Deep copy of a stored value; maps become LinkedHashMaps keeping their order. */
    static Object copy(Object v) {
        if (!(v instanceof Map)) {
            return v;
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            out.put(String.valueOf(e.getKey()), copy(e.getValue()));
        }
        return out;
    }

    /** Converts an app value to stored form: null, Long, Double, String, Boolean or a non-empty TreeMap. */
    static Object toStore(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.2e18) {
                return Long.valueOf((long) d);
            }
            return Double.valueOf(d);
        }
        if (v instanceof Number) {
            return Long.valueOf(((Number) v).longValue());
        }
        if (ServerValue.TIMESTAMP.equals(v)) {
            // Filled in from this device's clock, where the real database uses the server's time.
            return Long.valueOf(System.currentTimeMillis());
        }
        Map<?, ?> src;
        if (v instanceof Map) {
            src = (Map<?, ?>) v;
        } else if (v instanceof List) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) {
                m.put(String.valueOf(i), list.get(i));
            }
            src = m;
        } else {
            src = properties(v);
        }
        Map<String, Object> out = new TreeMap<String, Object>();
        for (Map.Entry<?, ?> e : src.entrySet()) {
            Object c = toStore(e.getValue());
            if (c != null) {
                out.put(String.valueOf(e.getKey()), c);
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** Public getters (getX / isX) and public fields of a model object, by property name. */
    private static Map<String, Object> properties(Object o) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        try {
            // Annotations such as @Exclude and @PropertyName are not read here, unlike the real
            // mapper.
            for (Method m : o.getClass().getMethods()) {
                String n = m.getName();
                Class<?> rt = m.getReturnType();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                        || rt == void.class || n.equals("getClass")) {
                    continue;
                }
                String p;
                if (n.startsWith("get") && n.length() > 3) {
                    p = n.substring(3);
                } else if (n.startsWith("is") && n.length() > 2 && (rt == boolean.class || rt == Boolean.class)) {
                    p = n.substring(2);
                } else {
                    continue;
                }
                m.setAccessible(true);
                out.put(Character.toLowerCase(p.charAt(0)) + p.substring(1), m.invoke(o));
            }
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !out.containsKey(f.getName())) {
                    f.setAccessible(true);
                    out.put(f.getName(), f.get(o));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot convert " + o.getClass().getName(), e);
        }
        return out;
    }
}
