/*
 * Drives Robolectric-built activities the way a user would: click finds a visible text view by its
 * exact words, presses it and runs the main looper so that posted work finishes before the test
 * checks anything. The assert helpers each take the next started intent through next, so every
 * call consumes one launch and tests must check launches in the order they happened.
 * assertLocation runs a location action twice, first with no app able to handle a maps intent and
 * then with one registered.
 */
package com.torrivik.tpcmichigan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: drives a screen as a user does, by its buttons' words, and reads what it started.
 */
public final class Screens {

    private Screens() {
    }

    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view \"" + text + "\"", view);
        view.performClick();
        idle();
    }

    /**
     * Runs the tasks queued on the paused main looper; without it, work posted by a click or
     * callback would not have happened yet when the test asserts.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that other threads hand back. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; it returns quietly if the condition never
        // holds, so callers must assert the condition themselves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so a second call gives the following launch,
        // or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Intent assertStarted(Activity activity, Class<?> expected) {
        Intent intent = next(activity);
        assertNotNull(expected.getSimpleName() + " not started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void assertBrowser(Activity activity, String url) {
        Intent intent = next(activity);
        assertNotNull("no page opened for " + url, intent);
        assertEquals(JumbaBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("jpath"));
    }

    public static void assertView(Activity activity, String uri) {
        Intent intent = next(activity);
        assertNotNull("nothing viewed for " + uri, intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * Checks that the maps query toasts while no app handles it, then views it once one does.
     */
    public static void assertLocation(Activity activity, Runnable location) {
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // so the first run must show the toast and start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        location.run();
        idle();
        assertEquals("Sorry no mapping application found.", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        String query = activity.getString(R.string.google_maps_locate_query);
        // Registers one resolver for exactly the view intent on the query URI, so the second run
        // finds a maps app and its intent is checked by assertView.
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps.example";
        maps.activityInfo.name = "maps.example.MapActivity";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(query)), maps);
        location.run();
        idle();
        assertView(activity, query);
    }

    private static View find(View view, String text) {
        // Hidden or gone views are skipped along with all their children, so a button on a hidden
        // panel cannot be clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against the CharSequence, which may be styled text rather than a
        // String; buttons match too, since they are text views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so the first match wins when several views share the
            // same words.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
