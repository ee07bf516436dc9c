package com.evbedex;

/**
 * The menu entry that a submit button chose last.
 */
final class GameMenu {
    static String currentEntry;

    private GameMenu() {
    }

    static void setCurrentEntry(String text) {
        currentEntry = text;
    }
}
