package com.evbedex;

/**
 * The level a game starts from, kept for the life of the process.
 */
final class Prefs {
    private static int startLevel;

    private Prefs() {
    }

    static int getStartLevel() {
        return startLevel;
    }

    static void setStartLevel(int level) {
        startLevel = level;
    }
}
