// Stand-in for Firebase Realtime Database (not served here): a small working in-memory replacement.
package com.google.firebase.database;

import androidx.annotation.Nullable;

/** The value that a transaction reads and replaces. */
public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    @Nullable
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : DatabaseReference.MAPPER.convertValue(value, valueType);
    }

    public void setValue(@Nullable Object value) {
        this.value = DatabaseReference.toTree(value);
    }
}
