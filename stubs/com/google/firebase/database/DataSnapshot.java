// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): an immutable copy of data read from the in-memory store.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** Long, Double, String, Boolean, a fresh Map of the children, or null. */
    public Object getValue() {
        // Maps never become Lists here, unlike the real client, which returns a List for children
        // keyed 0, 1, 2.
        return FirebaseDatabase.copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<DataSnapshot>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Children come in the stored map's order: TreeMaps sort keys as strings, so "10"
                // precedes "2", where the real client orders integer keys numerically.
                out.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return out;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }

    /** Converts a stored value to the asked type; maps become model objects unless a Map/Object is asked. */
    static Object convert(Object v, Class<?> t) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == long.class || t == Long.class) {
                return n.longValue();
            }
            if (t == int.class || t == Integer.class) {
                return n.intValue();
            }
            if (t == double.class || t == Double.class) {
                return n.doubleValue();
            }
            if (t == float.class || t == Float.class) {
                return n.floatValue();
            }
            if (t == short.class || t == Short.class) {
                return n.shortValue();
            }
            if (t == byte.class || t == Byte.class) {
                return n.byteValue();
            }
            // Any other asked type gets the number unchanged, so asking for a String fails only at
            // the caller's cast, not with a DatabaseException as in the real client.
            return v;
        }
        if (v instanceof Map && !t.isAssignableFrom(LinkedHashMap.class)) {
            return toObject((Map<?, ?>) v, t);
        }
        return FirebaseDatabase.copy(v);
    }

    /** Builds a model with its no-argument constructor, then fills it through setters or public fields. */
    private static Object toObject(Map<?, ?> m, Class<?> t) {
        try {
            Constructor<?> c = t.getDeclaredConstructor();
            c.setAccessible(true);
            Object o = c.newInstance();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                String k = (String) e.getKey();
                String setter = "set" + Character.toUpperCase(k.charAt(0)) + k.substring(1);
                Method s = null;
                for (Method x : t.getMethods()) {
                    if (x.getName().equals(setter) && x.getParameterTypes().length == 1
                            && !Modifier.isStatic(x.getModifiers())) {
                        s = x;
                        break;
                    }
                }
                if (s != null) {
                    s.setAccessible(true);
                    s.invoke(o, convert(e.getValue(), s.getParameterTypes()[0]));
                    continue;
                }
                for (Field f : t.getFields()) {
                    if (f.getName().equals(k) && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(o, convert(e.getValue(), f.getType()));
                    }
                }
            }
            return o;
        } catch (Exception e) {
            throw new RuntimeException("Cannot build " + t.getName(), e);
        }
    }
}
