/*
 * Loads game settings from cfg.cfg: the first ';'-separated field of its first line becomes the
 * version, and the line's fields are merged into the store entry keyed "CFG_" plus that version.
 * File lines are cached in one shared static array with a use count, so every loadLines call must
 * be matched by a releaseLines call. load then checks the saved start level against the entry
 * count and passes it to selectLevel, which finds the catalog entry and writes the outcome back to
 * Prefs.
 */
package com.evbedex;

import android.content.Context;

public final class GameConfig {
    private static String[] configLines;
    private static String version = "0";
    public static ConfigStore store = new ConfigStore();
    public static Catalog currentEntry = new Catalog();
    private static Context appContext = null;
    private static int loadCount = 0;

    /**
     * Must run before load or selectLevel, because loadLines reads the file through the context
     * stored here.
     */
    public GameConfig(Context context) {
        appContext = context;
        store.init(context);
        currentEntry.init(context);
    }

    public static String getVersion() {
        return version;
    }

    public static boolean isVersion(String ver) {
        // Exact string match, so "10" and "010" are different versions.
        return ver.compareTo(version) == 0;
    }

    public static int getVersionNumber() {
        return Integer.parseInt(version);
    }

    public static String getSmsKeyVersion() {
        return store.getString("SmsKeyVersion");
    }

    // Reads cfg.cfg once and counts the callers using the cached lines.
    private static String[] loadLines() {
        if (configLines == null) {
            configLines = TextFileUtils.readLines(appContext, "cfg.cfg");
            loadCount = 0;
        }
        loadCount++;
        return configLines;
    }

    // Drops the cached lines once no caller holds them any more.
    private static void releaseLines() {
        if (configLines != null) {
            loadCount--;
        }
        // A release that brings the count from 1 to 0 clears the cache, so the next loadLines
        // reads the file again.
        if (loadCount == 0) {
            configLines = null;
            loadCount = 0;
        }
    }

    public final boolean selectLevel(int level) {
        // A negative level returns at once and leaves Prefs unchanged.
        if (level < 0) {
            return false;
        }
        Catalog temp = currentEntry.find(loadLines(), Catalog.keyFor(level));
        releaseLines();
        // A miss stores -1, so the method returns false; a hit stores the level parsed from the
        // entry id.
        Prefs.setStartLevel(temp == null ? -1 : Catalog.parseLevel(temp.getId()));
        if (temp != null) {
            currentEntry = temp;
        } else {
            currentEntry.setId("-1");
        }
        return Prefs.getStartLevel() != -1;
    }

    public final boolean load() {
        int startLevel = Prefs.getStartLevel();
        String[] lines = loadLines();
        // For a first line "3;a;b" the version is "3", and the merge below uses store config
        // "CFG_3".
        version = TextFileUtils.split(";", loadLines()[0])[0];
        releaseLines();
        if (lines.length > 0) {
            String[] fields = TextFileUtils.split(";", lines[0]);
            if (fields.length > 1) {
                store.merge((String[]) store.configs.get("CFG_" + version), fields);
            }
        }
        // A start level at or beyond the entry count becomes -1, so selectLevel returns false.
        int level = currentEntry.levelCount(lines) <= startLevel ? -1 : startLevel;
        releaseLines();
        return selectLevel(level);
    }
}
