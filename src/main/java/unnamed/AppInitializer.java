/*
 * Runs the startup initializers named in the metadata of this app's InitializationProvider
 * manifest entry, and caches the object each one creates. initialize reads that metadata from
 * PackageManager. discoverComponents keeps only the keys whose value equals the androidx_startup
 * string, loads those classes and passes each to doInitialize. doInitialize builds an
 * initializer's dependencies depth-first before calling its create. Results are kept in
 * mInitialized keyed by class, so a class is created at most once per AppInitializer, and
 * getComponent reads or fills that cache under LOCK.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;
import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees its fields fully set.
     */
    public static volatile AppInitializer sInstance;
    /**
     * Guards both creation of the singleton and the check-then-create in getComponent.
     */
    public static final Object LOCK = new Object();
    public final Context mContext;
    /**
     * Holds only the classes listed in the metadata, not ones created solely as dependencies or
     * through getComponent.
     */
    public final Set<Class<? extends Initializer<?>>> mDiscovered;
    /**
     * A null result is still stored as a key, so the containsKey check in doInitialize treats that
     * component as done.
     */
    public final Map<Class<?>, Object> mInitialized;

    public AppInitializer(Context context) {
        // Keeps the application context, so this long-lived singleton does not pin whatever
        // shorter-lived context the caller passed.
        mContext = context.getApplicationContext();
        mDiscovered = new HashSet<>();
        mInitialized = new HashMap<>();
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two racing
     * threads from both constructing one. The context passed on any later call is ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    public void initialize() {
        try {
            Trace.beginSection("Startup");
            ComponentName provider = new ComponentName(mContext.getPackageName(),
                    InitializationProvider.class.getName());
            ProviderInfo providerInfo = mContext.getPackageManager()
                    .getProviderInfo(provider, PackageManager.GET_META_DATA);
            // metaData is null when the entry declares none, and discoverComponents then does
            // nothing.
            Bundle metadata = providerInfo.metaData;
            discoverComponents(metadata);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            Trace.endSection();
        }
    }

    @SuppressWarnings("unchecked")
    public void discoverComponents(Bundle metadata) {
        // Each metadata key is a fully qualified class name; an entry counts as an initializer
        // only when its value equals this resource string.
        String startup = mContext.getString(StringRes.androidx_startup);
        if (metadata != null) {
            try {
                // One path set is shared by the whole loop, which works because doInitialize
                // removes each component from it after a successful create.
                Set<Class<? extends Initializer<?>>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        // An unknown class name throws ClassNotFoundException, which is wrapped as
                        // StartupException below.
                        Class<?> unknown = Class.forName(key);
                        // Classes that do not implement Initializer are skipped without an error.
                        if (Initializer.class.isAssignableFrom(unknown)) {
                            Class<? extends Initializer<?>> component =
                                    (Class<? extends Initializer<?>>) unknown;
                            mDiscovered.add(component);
                        }
                    }
                }

                // Components are created only after all have been collected, so creation order
                // follows dependencies rather than metadata order, and a class already built as
                // another's dependency is read back from the cache.
                for (Class<? extends Initializer<?>> component : mDiscovered) {
                    doInitialize(component, initializing);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<? extends Initializer<?>> componentClass) {
        // Holding LOCK across both lookup and creation keeps two threads from creating the same
        // component twice.
        synchronized (LOCK) {
            Object instance = mInitialized.get(componentClass);
            if (instance == null) {
                instance = doInitialize(componentClass, new HashSet<>());
            }
            return (T) instance;
        }
    }

    /**
     * initializing holds the classes on the current dependency path. Example: A depends on B and B
     * on A. A is added, then B, then B asks for A, which is already on the path, so
     * IllegalStateException is thrown; the enclosing frames of B and then A each wrap it in
     * StartupException.
     */
    @SuppressWarnings("unchecked")
    public final Object doInitialize(
            Class<? extends Initializer<?>> component,
            Set<Class<? extends Initializer<?>>> initializing) {

        boolean traceEnabled = Trace.isEnabled();
        try {
            if (traceEnabled) {
                Trace.beginSection(component.getSimpleName());
            }
            // A component already on the current path means the dependencies loop back to it
            if (initializing.contains(component)) {
                String message = String.format(
                        "Cannot initialize %s. Cycle detected.", component.getName()
                );
                throw new IllegalStateException(message);
            }
            Object result;
            if (!mInitialized.containsKey(component)) {
                initializing.add(component);
                try {
                    // Needs a no-argument constructor. A failure here, in dependencies() or in
                    // create() ends up as StartupException.
                    Initializer<?> instance = component.getDeclaredConstructor().newInstance();
                    List<Class<? extends Initializer<?>>> dependencies = instance.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<? extends Initializer<?>> clazz : dependencies) {
                            if (!mInitialized.containsKey(clazz)) {
                                doInitialize(clazz, initializing);
                            }
                        }
                    }
                    // By this point every dependency already has an entry in mInitialized.
                    result = instance.create(mContext);
                    // Removing the class only after success takes it off the path, so a later
                    // sibling that depends on it finds it cached instead of reporting a false
                    // cycle.
                    initializing.remove(component);
                    mInitialized.put(component, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = mInitialized.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }

    public Object resolve(Class<? extends Initializer<?>> component) {
        return getComponent(component);
    }

    public boolean isDiscovered(Class<? extends Initializer<?>> component) {
        return mDiscovered.contains(component);
    }
}
