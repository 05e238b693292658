/*
 * Tests support helpers under Robolectric: AppInitializer creating startup components from
 * metadata, FontRequestLoader merging and caching typeface requests, TintConstantState passing its
 * tint to new drawables, and the hex layout of TimeUuidGenerator. The test initializers all derive
 * from Base and record each creation in the shared created list, which is what the ordering
 * asserts read.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.provider.FontRequest;
import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportAndroidTest {
    static final List<String> created = new ArrayList<>();

    /**
     * Subclasses set deps in an instance initializer. create records and returns the simple class
     * name, so the value each component holds is its own name.
     */
    public static class Base implements Initializer<String> {
        List<Class<? extends Initializer<?>>> deps = Collections.emptyList();

        public String create(Context c) {
            created.add(getClass().getSimpleName());
            return getClass().getSimpleName();
        }

        public List<Class<? extends Initializer<?>>> dependencies() { return deps; }
    }

    public static class Needy extends Base {
        { deps = Collections.singletonList(Leaf.class); }
    }

    public static class Leaf extends Base { }

    public static class CycleA extends Base {
        { deps = Collections.singletonList(CycleB.class); }
    }

    public static class CycleB extends Base {
        { deps = Collections.singletonList(CycleA.class); }
    }

    @Test
    public void initializerCreatesDependenciesFirstOnceAndReportsCycle() {
        Context context = RuntimeEnvironment.getApplication();
        AppInitializer initializer = new AppInitializer(context);
        Bundle metadata = new Bundle();
        // Only entries whose value equals this string are discovered: CycleA, marked other, is
        // not, and the String entry adds nothing to created.
        String startup = context.getString(StringRes.androidx_startup);
        metadata.putString(Needy.class.getName(), startup);
        metadata.putString(Leaf.class.getName(), startup);
        metadata.putString(String.class.getName(), startup);
        metadata.putString(CycleA.class.getName(), "other");
        initializer.discoverComponents(metadata);
        // Leaf comes before Needy because a dependency is created first, and asking for Leaf again
        // returns the kept value without a second create.
        assertEquals(Arrays.asList("Leaf", "Needy"), created);
        assertEquals("Leaf", initializer.getComponent(Leaf.class));
        assertEquals(2, created.size());
        assertFalse(initializer.isDiscovered(CycleA.class));
        // CycleA needs CycleB, which needs CycleA; the failure arrives as a StartupException whose
        // innermost cause is an IllegalStateException.
        try {
            initializer.getComponent(CycleA.class);
            fail();
        } catch (StartupException e) {
            Throwable root = e;
            while (root.getCause() != null) root = root.getCause();
            assertTrue(root instanceof IllegalStateException);
        }
    }

    @Test
    public void fontRepliesMergePerKeyAndCacheAnswersAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        FontRequest request = new FontRequest("no.provider", "no.pkg", "merge", Collections.<List<byte[]>>emptyList());
        List<Runnable> tasks = new ArrayList<>();
        List<String> replies = new ArrayList<>();
        // Both requests share one cache key, so only one task is queued and the second callback
        // joins the first. Neither call returns a typeface, and after the task runs and the main
        // looper idles, both callbacks hear status -1 in request order.
        assertNull(FontRequestLoader.fetchTypefaceAsync(context, request, 0, tasks::add, r -> replies.add("a" + r.statusCode)));
        assertNull(FontRequestLoader.fetchTypefaceAsync(context, request, 0, tasks::add, r -> replies.add("b" + r.statusCode)));
        assertEquals(1, tasks.size());
        tasks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a-1", "b-1"), replies);
        // The timed path reports t-1 before it returns, with no looper idle in between.
        assertNull(FontRequestLoader.fetchTypefaceWithTimeout(context, request, r -> replies.add("t" + r.statusCode), 0, 5000));
        assertEquals("t-1", replies.get(2));

        // Once the key holds a typeface, that typeface is returned at once, the callback gets
        // status 0 synchronously and no task is queued.
        FontRequestLoader.sTypefaceCache.put(FontRequestLoader.createCacheKey(request, 0), Typeface.MONOSPACE);
        assertSame(Typeface.MONOSPACE, FontRequestLoader.fetchTypefaceAsync(context, request, 0, tasks::add, r -> replies.add("c" + r.statusCode)));
        assertEquals("c0", replies.get(3));
        assertEquals(1, tasks.size());
    }

    /**
     * Records the tint list and mode it is given, and its constant state makes a fresh Recording,
     * so the test can see what newDrawable applied.
     */
    static class Recording extends ColorDrawable {
        ColorStateList tint;
        PorterDuff.Mode mode;

        public void setTintList(ColorStateList t) { tint = t; }

        public void setTintMode(PorterDuff.Mode m) { mode = m; }

        public ConstantState getConstantState() {
            return new ConstantState() {
                public Drawable newDrawable() { return new Recording(); }

                public int getChangingConfigurations() { return 0; }
            };
        }
    }

    @Test
    public void tintStateAndTimeUuid() {
        TintConstantState state = new TintConstantState(null);
        state.mConstantState = new Recording().getConstantState();
        state.mTint = ColorStateList.valueOf(Color.RED);
        state.mTintMode = PorterDuff.Mode.MULTIPLY;
        // newDrawable yields a TintDrawable wrapping a new Recording that received the state's
        // tint and mode.
        Recording wrapped = (Recording) ((TintDrawable) state.newDrawable()).getWrappedDrawable();
        assertSame(state.mTint, wrapped.tint);
        assertEquals(PorterDuff.Mode.MULTIPLY, wrapped.mode);

        MacAddressProvider mac = () -> new byte[]{1, 2, 3, 4, 5, (byte) 0xab};
        TimeUuidGenerator firstGenerator = new TimeUuidGenerator(mac);
        String first = firstGenerator.toString();
        String second = new TimeUuidGenerator(mac).toString();
        // each generator keeps its own id
        assertEquals(first, firstGenerator.toString());
        // Of the 32 hex digits, the first 8 are the current seconds. Digits 12 to 16 are a counter
        // that is one higher in the second generator, 16 to 20 are the low 16 bits of the pid, and
        // the last 12 are the MAC bytes.
        assertEquals(32, first.length());
        assertTrue(first.endsWith("0102030405AB"));
        long seconds = Long.parseLong(first.substring(0, 8), 16);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 5);
        assertEquals(Integer.parseInt(first.substring(12, 16), 16) + 1, Integer.parseInt(second.substring(12, 16), 16));
        assertEquals(String.format("%04X", android.os.Process.myPid() & 0xffff), first.substring(16, 20));
    }
}
