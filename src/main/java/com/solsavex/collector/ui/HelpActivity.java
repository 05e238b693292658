/*
 * Shows help text that names the backup file path, plus a checkbox that controls whether the
 * add-collection dialog always shows its help. The checkbox writes the "show_help" flag into the
 * "myfav" preferences, which CategoriesActivity reads when it opens that dialog, and the toolbar's
 * up button returns to the parent activity.
 */
package com.solsavex.collector.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.google.android.material.snackbar.Snackbar;

import unnamed.LayoutIds;
import unnamed.PathPrefix;
import unnamed.StringRes;
import unnamed.ViewIds;

/**
 * Activity allowing a user view help and turn on/off need for help.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * CategoriesActivity's help menu item calls this and passes itself as the context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_help);
        final View rootView = findViewById(ViewIds.root_content);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CheckBox showHelpCheckBox = (CheckBox) findViewById(ViewIds.show_help_checkbox);
        showHelpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each change is saved with apply(), which writes asynchronously, and is confirmed
                // with a snackbar on the root view.
                SharedPreferences sp = getSharedPreferences("myfav", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("show_help", isChecked);
                editor.apply();
                if (isChecked) {
                    Snackbar.make(rootView, "Enabled. Try using the app now.", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(rootView, "Disabled. You got the idea then.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        TextView helpContent = (TextView) findViewById(ViewIds.help_text);
        // The help string is formatted with the absolute path of the same backup file that export
        // writes and import reads.
        String text = getString(StringRes.help_content, PathPrefix.getBackupFile(this).getAbsolutePath());
        helpContent.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // CLEAR_TOP reuses the parent if it is already in the back stack and removes the
                // activities above it; finish() then drops this screen as well.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
