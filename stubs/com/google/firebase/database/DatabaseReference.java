// Stand-in for Firebase Realtime Database (not served here): a small working in-memory replacement.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A path in the process-wide tree. The tree is made of sorted maps, lists, strings, numbers and
 * booleans; a write copies the maps along its path, so a snapshot once taken never changes. Empty
 * maps and lists are not kept, as in Firebase. Listeners are called on the main thread after the
 * call returns; a continuing listener hears every later change of the value at its path.
 */
public class DatabaseReference {

    /** Maps model objects by their public fields and getters/setters, honouring @Exclude. */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public boolean hasIgnoreMarker(AnnotatedMember member) {
                    return member.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(member);
                }
            });

    private static Object root;
    private static final List<Listening> listening = new ArrayList<>();

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        Object before = root;
        root = replace(root, 0, resolve(value));
        changedSince(before);
    }

    /** Writes each child path of the map at once; the other children keep their values. */
    public void updateChildren(Map<String, Object> update) {
        Object before = root;
        for (Map.Entry<String, Object> each : update.entrySet()) {
            DatabaseReference child = child(each.getKey());
            root = child.replace(root, 0, child.resolve(each.getValue()));
        }
        changedSince(before);
    }

    /**
     * Hands the current value to the handler and stores what it returns. All writes run on the
     * main thread here, so nothing can change the value in between and no retry is needed.
     */
    public void runTransaction(Transaction.Handler handler) {
        Transaction.Result result = handler.doTransaction(new MutableData(valueAt(root, path)));
        if (result.success) {
            setValue(result.value);
        }
        DataSnapshot now = snapshot();
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, result.success, now));
    }

    /** A server increment adds to the number stored here; anything else is stored as a tree. */
    private Object resolve(Object value) {
        if (value instanceof ServerValue.Increment) {
            Object now = valueAt(root, path);
            return (now instanceof Number ? ((Number) now).longValue() : 0) + ((ServerValue.Increment) value).delta;
        }
        return toTree(value);
    }

    private void changedSince(Object before) {
        for (Listening each : new ArrayList<>(listening)) {
            Object now = valueAt(root, each.reference.path);
            if (!Objects.equals(valueAt(before, each.reference.path), now)) {
                deliver(each, new DataSnapshot(each.reference.getKey(), now));
            }
        }
    }

    public void removeValue() {
        setValue(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot()));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Listening registration = new Listening(this, listener);
        listening.add(registration);
        deliver(registration, snapshot());
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listening.removeIf(each -> each.listener == listener && each.reference.path.equals(path));
    }

    private DataSnapshot snapshot() {
        return new DataSnapshot(getKey(), valueAt(root, path));
    }

    private static void deliver(Listening registration, DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listening.contains(registration)) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private Object replace(Object node, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>(asMap(node)) : new TreeMap<>();
        String key = path.get(depth);
        Object child = replace(copy.get(key), depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? asMap(node).get(key) : null;
        }
        return node;
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        try {
            return prune(MAPPER.readValue(MAPPER.writeValueAsBytes(value), Object.class));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass(), e);
        }
    }

    private static Object prune(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            asMap(node).forEach((key, child) -> {
                Object kept = prune(child);
                if (kept != null) {
                    map.put(key, kept);
                }
            });
            return map.isEmpty() ? null : map;
        }
        if (node instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object child : (List<?>) node) {
                Object kept = prune(child);
                if (kept != null) {
                    list.add(kept);
                }
            }
            return list.isEmpty() ? null : list;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    private static final class Listening {
        final DatabaseReference reference;
        final ValueEventListener listener;

        Listening(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }
    }
}
