/*
 * Checks that GameConfig loads cfg.cfg and selects the catalog entry for the start level kept in
 * Prefs. It also checks that a SubmitClickListener on an ActionButton copies its handler view's
 * text into GameMenu.currentEntry.
 */
package com.evbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The level catalog in cfg.cfg, and the submit button. */
@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadReadsTheVersionLineAndSelectsTheStartLevel() {
        // load picks the entry for the saved start level, here L2.
        Prefs.setStartLevel(2);
        GameConfig config = new GameConfig(context);
        assertTrue(config.load());
        assertEquals("1", GameConfig.getVersion());
        assertEquals(1, GameConfig.getVersionNumber());
        assertEquals("1", GameConfig.getSmsKeyVersion());
        assertEquals("L2", GameConfig.currentEntry.getId());

        assertTrue(config.selectLevel(4));
        assertEquals(4, Prefs.getStartLevel());
        // Level 4 has an entry and 5 does not. A miss stores -1 both as the start level and as the
        // entry id, Catalog's mark for no entry.
        assertFalse(config.selectLevel(5));
        assertEquals(-1, Prefs.getStartLevel());
        assertEquals("-1", GameConfig.currentEntry.getId());
        assertFalse(config.selectLevel(-1));

        // A saved start level with no entry makes load fail.
        Prefs.setStartLevel(5);
        assertFalse(config.load());
    }

    @Test
    public void aSubmitClickHandsTheHandlersTextToTheMenu() {
        TextView field = new TextView(context);
        field.setText("Level 3");
        ActionButton button = new ActionButton(context, field);
        button.setOnClickListener(new SubmitClickListener());
        button.performClick();
        assertEquals("Level 3", GameMenu.currentEntry);
    }
}
