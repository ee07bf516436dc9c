package com.evbedex;

/**
 * The menu entry that a submit button chose last.
 */
final class GameMenu {
    static String currentEntry;

    private GameMenu() {
    }

    static void access$200(String text) {
        currentEntry = text;
    }
}
