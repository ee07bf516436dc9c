package com.evbedex;

import android.content.Context;

import java.util.Hashtable;

/**
 * Settings read from the version line of cfg.cfg. The line's fields are kept under "CFG_" plus
 * the version (its first field), and each key=value field under its key.
 */
final class ConfigStore {
    public final Hashtable<String, Object> configs = new Hashtable<String, Object>();

    void init(Context context) {
        configs.clear();
    }

    /**
     * Keeps fields as the version's line. The key=value fields of old, the line kept before for
     * that version, stay unless fields gives the same key again.
     */
    void merge(String[] old, String[] fields) {
        if (old != null) {
            putValues(old);
        }
        putValues(fields);
        configs.put("CFG_" + fields[0], fields);
    }

    private void putValues(String[] fields) {
        for (String field : fields) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                configs.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
    }

    /**
     * The value of key, or null when no line gave it.
     */
    String getString(String key) {
        Object value = configs.get(key);
        return value instanceof String ? (String) value : null;
    }
}
