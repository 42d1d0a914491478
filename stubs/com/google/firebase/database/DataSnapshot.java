// Replacement for the Firebase Realtime Database client (not served here): a value of the tree;
// getValue(Class) fills a POJO's fields from the child values of the same names.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String k = keys.next();
                children.add(new DataSnapshot(k, object.opt(k)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++)
                if (!array.isNull(i)) children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        if (value == null || value == JSONObject.NULL) return null;
        if (type.isInstance(value)) return type.cast(value);
        // Any value becomes its string form here, where the real client throws DatabaseException
        // when a number or boolean is read as a String.
        if (type == String.class) return type.cast(String.valueOf(value));
        if (!(value instanceof JSONObject)) throw new DatabaseException("Cannot convert " + value + " to " + type.getName());
        try {
            T object = type.getDeclaredConstructor().newInstance();
            JSONObject json = (JSONObject) value;
            for (Field field : type.getDeclaredFields()) {
                if (!json.has(field.getName()) || java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object v = json.get(field.getName());
                // Only String fields are converted, and other fields take the JSON value as it is,
                // where the real client converts numbers to the field's type and can use setters.
                field.set(object, field.getType() == String.class ? String.valueOf(v) : v);
            }
            return object;
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new DatabaseException(e.toString());
        }
    }

    public static class DatabaseException extends RuntimeException {
        DatabaseException(String message) {
            super(message);
        }
    }
}
