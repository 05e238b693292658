/*
 * Drives the help screen from three sides: opening it from the categories menu, with its text
 * naming the backup file's absolute path; its checkbox writing the show_help flag in the myfav
 * preferences; and its up button leading back to categories.
 */
package com.solsavex.collector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavex.collector.ui.category.CategoriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PathPrefix;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void menuOpensHelpWithTheBackupPath() {
        CategoriesActivity categories = Robolectric.setupActivity(CategoriesActivity.class);
        shadowOf(categories).clickMenuItem(ViewIds.action_help);
        // Under Robolectric the menu click only records the start, so the intent is taken from the
        // shadow and the help screen is built by hand with it.
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        String text = ((TextView) help.findViewById(ViewIds.help_text)).getText().toString();
        assertTrue(text, text.contains(PathPrefix.getBackupFile(help).getAbsolutePath()));
    }

    @Test
    public void checkboxTurnsShowHelpOnAndOff() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        SharedPreferences prefs = help.getSharedPreferences("myfav", 0);
        CheckBox box = help.findViewById(ViewIds.show_help_checkbox);
        // Two clicks check both directions, and each read uses the opposite default, so an
        // assertion fails if the key was never written.
        box.performClick();
        assertTrue(prefs.getBoolean("show_help", false));
        box.performClick();
        assertFalse(prefs.getBoolean("show_help", true));
    }

    @Test
    public void upReturnsToCategories() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        shadowOf(help).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(help).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP together with the help screen finishing means up returns to an existing
        // categories screen instead of stacking a new one on top.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(help.isFinishing());
    }
}
