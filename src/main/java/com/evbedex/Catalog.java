package com.evbedex;

import android.content.Context;

/**
 * One entry of the level catalog: the lines of cfg.cfg after the version line, one per level,
 * each starting with the level's id ("L" and its 0-based number) followed by ';' fields.
 */
final class Catalog {
    private static final String PREFIX = "L";

    private String id = "-1";

    /**
     * No entry is chosen until find or setId gives one; "-1" marks that.
     */
    void init(Context context) {
        id = "-1";
    }

    static String keyFor(int level) {
        return PREFIX + level;
    }

    static int parseLevel(String id) {
        return Integer.parseInt(id.substring(PREFIX.length()));
    }

    /**
     * The catalog entry whose id is key, or null when no line has it.
     */
    Catalog find(String[] lines, String key) {
        for (int i = 1; i < lines.length; i++) {
            if (TextFileUtils.split(";", lines[i])[0].equals(key)) {
                Catalog entry = new Catalog();
                entry.setId(key);
                return entry;
            }
        }
        return null;
    }

    int levelCount(String[] lines) {
        return Math.max(0, lines.length - 1);
    }

    String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }
}
