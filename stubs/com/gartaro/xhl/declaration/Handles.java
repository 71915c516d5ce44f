package com.gartaro.xhl.declaration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the memory of the maker's native XHL library (not available): the objects behind
 * the handles that the com.gartaro.xhl wrappers hold. A handle is never 0 and never reused. Each
 * handle also keeps the plain values set on it by name, which the getter of that name gives back;
 * what was never set reads as 0, false or "".
 */
final class Handles {

    private static final AtomicLong next = new AtomicLong(1);
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final Map<Long, Map<String, Object>> values = new ConcurrentHashMap<>();

    private Handles() {
    }

    /**
     * @return a new handle to the object
     */
    static long add(Object object) {
        long handle = next.getAndIncrement();
        objects.put(handle, object);
        values.put(handle, new ConcurrentHashMap<>());
        return handle;
    }

    /**
     * @return a new handle to an object that only keeps values
     */
    static long create() {
        return add(new Object());
    }

    /**
     * @return the object behind the handle, or null for 0 or a freed handle
     */
    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        return (T) objects.get(handle);
    }

    static void remove(long handle) {
        objects.remove(handle);
        values.remove(handle);
    }

    static void set(long handle, String name, Object value) {
        Map<String, Object> map = values.get(handle);
        if (map != null && value != null)
            map.put(name, value);
    }

    static Object value(long handle, String name) {
        Map<String, Object> map = values.get(handle);
        return map == null ? null : map.get(name);
    }

    static long num(long handle, String name) {
        Object value = value(handle, name);
        return value == null ? 0 : ((Number) value).longValue();
    }

    static boolean flag(long handle, String name) {
        return Boolean.TRUE.equals(value(handle, name));
    }

    static String text(long handle, String name) {
        Object value = value(handle, name);
        return value == null ? "" : (String) value;
    }

    /**
     * @return the list kept under the name, made on first use
     */
    @SuppressWarnings("unchecked")
    static List<Object> list(long handle, String name) {
        Map<String, Object> map = values.get(handle);
        if (map == null)
            return new ArrayList<>();
        return (List<Object>) map.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /**
     * @return the handle at this index of the list, or 0
     */
    static long at(long handle, String name, int index) {
        List<Object> list = list(handle, name);
        synchronized (list) {
            return index >= 0 && index < list.size() ? (Long) list.get(index) : 0;
        }
    }
}
