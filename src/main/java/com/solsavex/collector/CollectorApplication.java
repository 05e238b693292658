/*
 * Runs once when the process starts and prepares shared services before any activity is shown: the
 * singleton image loader first, then the database helper, then the crash reporter, which is given
 * CategoriesActivity.
 */
package com.solsavex.collector;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.solsavex.collector.ui.category.CategoriesActivity;

import unnamed.AppDatabaseHelper;
import unnamed.CrashReporter;
import unnamed.DrawableIds;

/**
 * Sets up image loading, the database and crash reporting.
 */
public class CollectorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // These are the default options for every display request that passes none of its own: the
        // target view is cleared before loading, drawables from DrawableIds stand in while
        // loading, for an empty URI and on failure, and results are cached in memory and on disk
        // with EXIF orientation applied.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(DrawableIds.ic_loading)
                .showImageForEmptyUri(DrawableIds.no_image)
                .showImageOnFail(DrawableIds.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // LIFO makes the most recently queued image load first, which favours what is currently on
        // screen; the disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(defaultOptions)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs();

        // The singleton must be initialized here, before any code calls ImageLoader.getInstance()
        // to load an image.
        ImageLoader.getInstance().init(config.build());
        AppDatabaseHelper.initialize(this);
        CrashReporter.init(this, CategoriesActivity.class, "support@mail.example", null);
    }
}
