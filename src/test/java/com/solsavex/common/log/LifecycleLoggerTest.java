/*
 * Drives one activity with an attached fragment through a full lifecycle under Robolectric and
 * compares the callback names logged under two tags, in call order, against fixed sequences. The
 * log is then cleared and a second activity is run to show that it joins ViewServer's window list
 * and focus on creation and leaves the list on destroy, while still logging its own callbacks.
 */
package com.solsavex.common.log;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.solsavex.common.tools.ViewServerActionBarActivity;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unnamed.LifecycleLoggingFragment;
import unnamed.ViewServer;

@RunWith(RobolectricTestRunner.class)
public class LifecycleLoggerTest {

    /**
     * Each message under the tag must begin with name plus a dot, and the text from there to the
     * first '(' is the callback, so name.onStart(...) gives onStart; the names are joined with
     * commas. A message without '(' makes indexOf return -1, and substring then throws.
     */
    static String calls(String tag, String name) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> {
            assertTrue(l.msg, l.msg.startsWith(name + "."));
            return l.msg.substring(name.length() + 1, l.msg.indexOf('('));
        }).collect(Collectors.joining(","));
    }

    @Test
    public void oneLinePerCallback() {
        ActivityController<LifecycleLoggerActivity> c = Robolectric.buildActivity(LifecycleLoggerActivity.class).setup(new Bundle());
        c.get().getFragmentManager().beginTransaction().add(new LifecycleLoggingFragment(), "f").commitNow();
        c.pause().saveInstanceState(new Bundle()).stop().restart().destroy();
        assertEquals("onCreate,onStart,onRestoreInstanceState,onResume,onPause,onSaveInstanceState,onStop,onRestart,onStart,onDestroy",
                calls("lifeOfActivity", "LifecycleLoggerActivity"));
        assertEquals("onAttach,onCreate,onActivityCreated,onStart,onResume,onPause,onStop,onStart,onStop,onDestroyView,onDestroy,onDetach",
                calls("lifeOfFragment", "LifecycleLoggingFragment"));
        assertTrue(ShadowLog.getLogsForTag("lifeOfActivity").get(0).msg.endsWith("savedInstanceState=Bundle[{}]"));

        // Cleared so that the next calls sees only the second activity's lines.
        ShadowLog.clear();
        ActivityController<ViewServerActionBarActivity> v = Robolectric.buildActivity(ViewServerActionBarActivity.class).setup();
        Activity a = v.get();
        ViewServer server = ViewServer.get(a);
        assertTrue(server.windows.contains(a));
        assertSame(a, server.focusedWindow);
        v.pause().stop().destroy();
        assertFalse(server.windows.contains(a));
        assertEquals("onCreate,onStart,onResume,onPause,onStop,onDestroy", calls("lifeOfActivity", "ViewServerActionBarActivity"));
    }
}
