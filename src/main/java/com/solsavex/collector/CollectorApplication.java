package com.solsavex.collector;

import android.app.Application;

import com.solsavex.collector.ui.category.CategoriesActivity;

import unnamed.AppDatabaseHelper;
import unnamed.CrashReporter;
import unnamed.Dp;
import unnamed.DrawableIds;
import unnamed.Id;
import unnamed.Il;
import unnamed.Jd;
import unnamed.Kh;
import unnamed.o9;

/**
 * Sets up image loading, the database and crash reporting.
 */
public class CollectorApplication extends Application {
    /**
     * Image loading is configured first, then the database, then crash reporting; 50 * 1024 * 1024
     * evaluates to 52,428,800.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        o9 defaultOptions = new o9.b()
                .A(true)
                .D(DrawableIds.ic_loading)
                .B(DrawableIds.no_image)
                .C(DrawableIds.no_image)
                .u(true)
                .v(true)
                .x(true)
                .y(new Dp())
                .t();

        Jd.b config = new Jd.b(this)
                .z(3)
                .v(new Kh())
                .w(50 * 1024 * 1024)
                .u(defaultOptions)
                .y(Il.LIFO)
                .A();

        Id.k().m(config.t());
        // The database helper is set up here, before any activity runs, so screens can rely on it
        // already existing.
        AppDatabaseHelper.initialize(this);
        CrashReporter.init(this, CategoriesActivity.class, "support@mail.example", null);
    }
}
