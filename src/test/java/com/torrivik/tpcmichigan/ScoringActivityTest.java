/*
 * Checks what ScoringActivity keeps in the MenuActivity.PREFS preferences. When the screen stops,
 * it writes a quick-scoring or tournament flag and the URL in use. It reads them back to reopen
 * the same page, and they are removed by erasePreferences or by the menu's destroy. The prefs
 * field opens the same file the activity writes, so assertions read the stored keys directly.
 * ActivityController drives pause and stop so the writes happen at known points.
 */
package com.torrivik.tpcmichigan;

import static com.torrivik.tpcmichigan.Screens.assertStarted;
import static com.torrivik.tpcmichigan.Screens.assertView;
import static com.torrivik.tpcmichigan.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.torrivik.lib.helpers.HoleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoringActivityTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(MenuActivity.PREFS, 0);

    @Test
    public void scoringPageIsKeptThroughTheGuideResumedAndErased() throws Exception {
        ActivityController<ScoringActivity> first = Robolectric.buildActivity(ScoringActivity.class).setup();
        ScoringActivity scoring = first.get();
        // Quick Scoring turns the ViewSwitcher to its second child, loads scoring_url and shows
        // the scoring_warning toast.
        click(scoring, "Quick Scoring");
        assertEquals(1, ((ViewSwitcher) scoring.findViewById(R.id.view_switcher)).getDisplayedChild());
        assertEquals(scoring.getString(R.string.scoring_url), loadedUrl(scoring));
        assertEquals(scoring.getString(R.string.scoring_warning), ShadowToast.getTextOfLatestToast());

        // the player moves on to another page, then on to the yardage guide from it
        String card = scoring.getString(R.string.scoring_url) + "/card";
        ((WebView) scoring.findViewById(R.id.webview)).loadUrl(card);
        // Location is granted first, so the Yardage Guide click starts the guide directly and
        // finishes the scoring screen.
        shadowOf(scoring.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(scoring, "Yardage Guide");
        Intent guideIntent = assertStarted(scoring, YardageGuideActivity.class);
        assertTrue(scoring.isFinishing());
        // Pausing and stopping the first controller writes the kept state: the quick flag and the
        // last page loaded, here the card page and not scoring_url.
        first.pause().stop();
        assertTrue(prefs.getBoolean(ScoringActivity.PREF_IN_QUICK, false));
        assertEquals(card, prefs.getString(ScoringActivity.PREF_QUICK_URL, null));

        // and back through the guide's Scoring button
        ShadowToast.reset();
        // Courses are loaded from R.raw.points before the guide is built from the intent the
        // scoring screen started.
        HoleManager.loadHoles(scoring, R.raw.points);
        YardageGuideActivity guide = Robolectric.buildActivity(YardageGuideActivity.class, guideIntent).setup().get();
        click(guide, "Scoring");
        Intent resume = assertStarted(guide, ScoringActivity.class);
        assertTrue(guide.isFinishing());
        ScoringActivity resumed = Robolectric.buildActivity(ScoringActivity.class, resume).setup().get();
        assertEquals(1, ((ViewSwitcher) resumed.findViewById(R.id.view_switcher)).getDisplayedChild());
        // The resumed screen opens straight on the WebView at the kept card page.
        assertEquals(card, loadedUrl(resumed));
        assertEquals(0, ShadowToast.shownToastCount());

        // the menu's end erases the kept scoring
        Robolectric.buildActivity(MenuActivity.class).setup().destroy();
        assertFalse(prefs.contains(ScoringActivity.PREF_IN_QUICK));
        assertFalse(prefs.contains(ScoringActivity.PREF_QUICK_URL));
        ScoringActivity fresh = Robolectric.buildActivity(ScoringActivity.class, resume).setup().get();
        assertEquals(0, ((ViewSwitcher) fresh.findViewById(R.id.view_switcher)).getDisplayedChild());
        click(fresh, "Quick Scoring");
        assertEquals(fresh.getString(R.string.scoring_url), loadedUrl(fresh));
    }

    @Test
    public void tournamentIsKeptUnderItsOwnKeys() {
        // quick scoring kept from an earlier visit outlasts a visit that opens nothing
        prefs.edit().putBoolean(ScoringActivity.PREF_IN_QUICK, true)
                .putString(ScoringActivity.PREF_QUICK_URL, "quick").commit();
        // A visit that stops without choosing a mode leaves the earlier quick URL in place.
        Robolectric.buildActivity(ScoringActivity.class).setup().pause().stop();
        assertEquals("quick", prefs.getString(ScoringActivity.PREF_QUICK_URL, null));

        ActivityController<ScoringActivity> controller = Robolectric.buildActivity(ScoringActivity.class).setup();
        click(controller.get(), "Tournament Scoring");
        String tournament = controller.get().getString(R.string.escoring_url);
        assertEquals(tournament, loadedUrl(controller.get()));
        // Stopping in tournament mode writes the tournament flag and URL and removes
        // PREF_IN_QUICK, while PREF_QUICK_URL keeps "quick".
        controller.pause().stop();
        assertTrue(prefs.getBoolean(ScoringActivity.PREF_IN_TOURNEY, false));
        assertEquals(tournament, prefs.getString(ScoringActivity.PREF_TOURNEY_URL, null));
        assertFalse(prefs.contains(ScoringActivity.PREF_IN_QUICK));
        assertEquals("quick", prefs.getString(ScoringActivity.PREF_QUICK_URL, null));

        // erasePreferences is expected to leave the whole PREFS file empty, not just the four
        // scoring keys.
        ScoringActivity.erasePreferences(controller.get());
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void buttonsLeadToHandicapGuideAndHome() {
        ScoringActivity scoring = Robolectric.buildActivity(ScoringActivity.class).setup().get();
        click(scoring, "Handicap");
        // Handicap opens as a plain view intent rather than in the in-app browser.
        assertView(scoring, "http://www.golfscores.example/ghin");

        click(scoring, "Yardage Guide");
        // Without the location permission, Yardage Guide starts the permission request and keeps
        // the screen open; the grant with request code 0 then starts the guide and finishes
        // scoring.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.next(scoring).getAction());
        assertFalse(scoring.isFinishing());
        scoring.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(scoring, YardageGuideActivity.class);
        assertTrue(scoring.isFinishing());

        ScoringActivity home = Robolectric.buildActivity(ScoringActivity.class).setup().get();
        click(home, "Home");
        assertTrue(home.isFinishing());
    }

    /**
     * Reads, through the WebView shadow, the last URL handed to loadUrl.
     */
    private static String loadedUrl(ScoringActivity scoring) {
        return shadowOf((WebView) scoring.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
