/*
 * Main screen: lists collections through a CategoriesFragment or, when none exist, shows an
 * animated empty view. Setup depends on the external storage permission. The empty view and the
 * add button are prepared in onCreate when the permission is already held or the device is
 * pre-Marshmallow; otherwise they wait until onRequestPermissionsResult grants it under request
 * code 55. The options menu exports and imports the "mydb" database to a backup file and opens
 * help. It also has a database tool item, unlocked by pressing back once and then long-pressing
 * the toolbar. noCategories is set in onCreate and cleared in onRestart, and it decides the empty
 * view, the dialog help and the visibility of the zoom items.
 */
package com.solsavex.collector.ui.category;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.solsavex.collector.common.tools.AndroidDatabaseManager;
import com.solsavex.collector.ui.HelpActivity;

import java.io.File;
import java.io.IOException;

import unnamed.AddCategoryDialogFragment;
import unnamed.AppDatabaseHelper;
import unnamed.CategoriesFragment;
import unnamed.CategoryDao;
import unnamed.DeviceUtils;
import unnamed.FileUtils;
import unnamed.LayoutIds;
import unnamed.MenuIds;
import unnamed.PathPrefix;
import unnamed.StringRes;
import unnamed.ViewIds;
import unnamed.ViewUtils;

/**
 * Main activity of the app.
 */
public class CategoriesActivity extends AppCompatActivity {

    /**
     * If exit is pending.
     */
    public boolean exitPending = false;

    /**
     * If database managment tools should be enabled.
     */
    public boolean dbToolEnabled;

    /**
     * If there are no categories to list,
     * <br> empty view should be shown.
     */
    public boolean noCategories;

    /**
     * Kept so onConfigurationChanged can cancel a running empty-view animation before replaying
     * it.
     */
    public AnimatorSet logoAnimator;

    /**
     * Main activity content view.
     */
    public View rootContent;

    /**
     * The work is posted to the logo's queue so it runs after layout, when message.getHeight() is
     * known. The logo slides from just off the left edge to the horizontal center while turning
     * twice (720 degrees). Once the slide ends, the message drops in from half its height above
     * and fades in. Each part lasts 2000 ms, so the whole takes 4 seconds. Example: a screen 1080
     * wide and a logo 200 wide move the logo from -200 to (1080 - 200) / 2 = 440.
     */
    public void playEmptyAnimation(final View logo, final View message) {

        logo.post(new Runnable() {
            @Override
            public void run() {
                logo.setVisibility(View.VISIBLE);
                message.setVisibility(View.INVISIBLE);
                logoAnimator = new AnimatorSet();
                // The width is read from the layout params, so centering relies on the logo having
                // a fixed pixel width there.
                int logoWidth = logo.getLayoutParams().width;
                int screenWidth = ViewUtils.getScreenWidth(CategoriesActivity.this);
                ObjectAnimator translationX = ObjectAnimator.ofFloat(logo, View.TRANSLATION_X, -logoWidth,
                        (screenWidth - logoWidth) / 2);
                logoAnimator.play(translationX).with(ObjectAnimator.ofFloat(logo, View.ROTATION, 0, 360 * 2));
                logoAnimator.play(translationX).before(ObjectAnimator.ofFloat(message, View.TRANSLATION_Y, -message.getHeight() / 2, 0));
                logoAnimator.play(translationX).before(ObjectAnimator.ofFloat(message, View.ALPHA, 0, 1));
                logoAnimator.setDuration(2000);
                // The message stays invisible until the slide finishes, and the listener removes
                // itself after that one run.
                translationX.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        message.setVisibility(View.VISIBLE);
                        translationX.removeListener(this);
                    }
                });
                logoAnimator.start();

            }
        });
    }

    /**
     * Copies the live database file "mydb" to the backup location, creating missing parent
     * directories first. Success is shown in a snackbar on rootContent, and any IOException is
     * shown in a toast with its message.
     */
    public final void exportDatabase() {
        // The database helper is closed before the database file is copied.
        File currentDB = getApplicationContext().getDatabasePath("mydb");
        File backup = PathPrefix.getBackupFile(this);
        backup.getParentFile().mkdirs();
        AppDatabaseHelper.getInstance().close();
        try {
            FileUtils.copy(currentDB, backup);
            Snackbar.make(rootContent, "Success!", Snackbar.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Backup Failed. Reason: " + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the positive button imports; the negative button just dismisses the dialog and leaves
     * the database untouched.
     */
    public final void confirmImport() {
        new AlertDialog.Builder(this)
                .setTitle("Warning!")
                .setMessage("Your existing database will be overridden, continue?")
                .setPositiveButton(StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        importDatabase();
                    }
                })
                .setNegativeButton(StringRes.no, null)
                .show();
    }

    /**
     * Overwrites the app database with the backup file, then calls DeviceUtils.restartActivity for
     * this activity after a success toast. A missing backup stops the method before the helper is
     * closed, so the current database stays in use.
     */
    public void importDatabase() {
        File backup = PathPrefix.getBackupFile(this);
        if (!backup.exists()) {
            Toast.makeText(this, "Backup file not found. See Help.", Toast.LENGTH_LONG).show();
            return;
        }

        File oldDB = getApplicationContext().getDatabasePath("mydb");
        // The helper is closed first, as for the export, so no open connection holds the file
        // while it is overwritten.
        AppDatabaseHelper.getInstance().close();
        try {
            // If the copy fails, a toast reports the error and no restart happens.
            FileUtils.copy(backup, oldDB);
            // open and close the database once the file has been replaced
            AppDatabaseHelper.getInstance().getWritableDatabase().close();
            Toast.makeText(this, "Restored Successfully. Reloading...", Toast.LENGTH_SHORT).show();
            DeviceUtils.restartActivity(this, CategoriesActivity
                    .class);


        } catch (IOException e) {
            Toast.makeText(this, "Restore Failed. Reason: " + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows empty content view.
     */
    public final void showEmptyContent() {
        // Shows the empty container and starts the logo animation inside it.
        findViewById(ViewIds.empty_content).setVisibility(View.VISIBLE);
        playEmptyAnimation(findViewById(ViewIds.anim_logo),
                            findViewById(ViewIds.user_friendly_msg));
    }

    /**
     * Sets up the floating action button which adds a new collection.
     */
    public final void setupFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(ViewIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddCategoryDialog();
            }
        });
    }

    /**
     * Shows dialog to add a new collection.
     */
    public void showAddCategoryDialog() {
        // Any dialog still registered under the tag is removed in the same transaction, so at most
        // one add dialog exists; show() adds the new one and commits.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment
                prev =
                getFragmentManager().findFragmentByTag("addCategoryDialogFragTag");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        SharedPreferences sp = getSharedPreferences("myfav", MODE_PRIVATE);
        boolean alwaysShowHelp = sp.getBoolean("show_help", false);
        // Help is forced on while the list is empty; otherwise it follows the "show_help" flag
        // written by HelpActivity, which defaults to false.
        boolean showHelp = noCategories || alwaysShowHelp;
        AddCategoryDialogFragment.newInstance(showHelp).show(fragmentTransaction,
                "addCategoryDialogFragTag");
    }

    /**
     * Permission is needed to store collections.
     */
    public final void requestStoragePermission() {
        // The rationale dialog appears only when the system reports that one should be shown. Both
        // paths request with code 55, which onRequestPermissionsResult matches.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this)
                    .setTitle("Info")
                    .setMessage("Application needs this permission to store your Collections in your phone.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CategoriesActivity.this,
                                                                    new String[]{Manifest.permission
                                                                                         .WRITE_EXTERNAL_STORAGE},
                                    55);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE},
                    55);
        }

    }

    @Override
    public void onBackPressed() {
        // Only the second press clears exitPending, so it can come any time later and still exit.
        // While exitPending is set, a long press on the toolbar unlocks the database tool.
        if (exitPending) {
            exitPending = false;
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            exitPending = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The live database is checked here rather than noCategories. A new configuration can
        // change the screen width the slide target is computed from, so any running animation is
        // cancelled and replayed.
        if (CategoryDao.isEmpty()) {
            if (logoAnimator != null && logoAnimator.isRunning()) {
                logoAnimator.cancel();
            }
            playEmptyAnimation(findViewById(ViewIds.anim_logo),
                                findViewById(ViewIds.user_friendly_msg));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher tap starts this activity on top of an existing task, it closes at once,
        // so the task's current screen is shown instead of a second copy.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setContentView(LayoutIds.categories_activity);
        rootContent = findViewById(ViewIds.root_content);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        // Returning false leaves the long click unconsumed; invalidateOptionsMenu makes
        // onCreateOptionsMenu run again and reveal the tool item.
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (exitPending) {
                    dbToolEnabled = true;
                    invalidateOptionsMenu();
                }
                return false;
            }
        });
        toolbar.setTitle(getString(StringRes.category_title));
        setSupportActionBar(toolbar);

        if (!CategoryDao.isEmpty()) {
            // After recreation the fragment manager restores the fragment itself, so the tag check
            // keeps a second one from being added.
            if (getFragmentManager().findFragmentByTag("categoriesFragmentTag") == null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(ViewIds.categories_container, new CategoriesFragment(),
                        "categoriesFragmentTag");
                // Commit the transaction
                transaction.commit();
            }
            // noCategories ends up true exactly when there were no categories at creation. It
            // drives the empty view, the help in the add dialog and hiding the zoom items.
            noCategories = false;
        } else noCategories = true;

        // Without the permission, neither the empty view nor the add button is set up here;
        // onRequestPermissionsResult does both after a grant.
        if (DeviceUtils.isPreMarshmallow() || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (noCategories) {
                showEmptyContent();
            }
            setupFab();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_categories, menu);
        MenuItem zoomIn = menu.findItem(ViewIds.action_zoom_in);
        MenuItem zoomOut = menu.findItem(ViewIds.action_zoom_out);
        MenuItem help = menu.findItem(ViewIds.action_help);
        MenuItem dbToolMenuItem = menu.findItem(ViewIds.action_dbtool);
        // With no categories there is no list to zoom, so both zoom items are hidden; the database
        // tool item shows only after the unlock gesture.
        if (noCategories) {
            zoomIn.setVisible(false);
            zoomOut.setVisible(false);
        }

        if (dbToolEnabled) {
            dbToolMenuItem.setVisible(true);
        } else {
            dbToolMenuItem.setVisible(false);
        }

        ViewUtils.tintMenuItem(Color.WHITE, zoomIn);
        ViewUtils.tintMenuItem(Color.WHITE, zoomOut);
        ViewUtils.tintMenuItem(Color.WHITE, help);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.action_dbtool) {
            Intent dbmanager = new Intent(this, AndroidDatabaseManager.class);
            startActivity(dbmanager);
            return true;
        }

        if (id == ViewIds.action_export) {
            exportDatabase();
            return true;
        }

        if (id == ViewIds.action_import) {
            confirmImport();
            return true;
        }

        if (id == ViewIds.action_help) {
            HelpActivity.launch(this);
            return true;
        }

        // Items not matched above, including the zoom items, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 55 is the request code used by every permission request in this activity.
        switch (requestCode) {
            case 55: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) || DeviceUtils.isPreMarshmallow()) {
                    // Permission is granted
                    // 1. if there are no categories, put empty view.
                    if (noCategories) {
                        showEmptyContent();
                    }
                    // 2. Set up the FAB which adds new category to list.
                    setupFab();
                } else {
                    // permission denied, explain and ask again.
                    new AlertDialog.Builder(this)
                            .setTitle("Info")
                            .setMessage("Application needs this permission to store your Collections in your phone.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each OK asks again, so a denial or a cancelled request,
                                    // whose result arrays are empty, leads back to the request
                                    // every time until it is granted.
                                    ActivityCompat.requestPermissions(CategoriesActivity.this,
                                            new String[]{Manifest.permission
                                                    .WRITE_EXTERNAL_STORAGE},
                                            55);
                                }
                            })
                    .show();
                }
                return;
            }
        }
    }

    /**
     * On return to this activity the list is refreshed in place when the fragment exists.
     * Otherwise the fragment is added once categories appear, for example after the first
     * collection is created from the empty screen. If the database is still empty, nothing
     * changes.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        CategoriesFragment
                categoriesFragment = (CategoriesFragment) getFragmentManager().findFragmentByTag("categoriesFragmentTag");
        if (categoriesFragment != null) {
            categoriesFragment.refresh();
        } else {
            // categories were added, so the categories fragment is needed.
            if (!CategoryDao.isEmpty()) {
                // 1. remove empty view
                // 2. add categories fragment
                findViewById(ViewIds.empty_content).setVisibility(View.GONE);
                // Clearing noCategories means the add dialog no longer forces its help on.
                noCategories = false;
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(ViewIds.categories_container, new CategoriesFragment(),
                        "categoriesFragmentTag");
                // Commit the transaction
                transaction.commit();
            }
        }
    }
}
