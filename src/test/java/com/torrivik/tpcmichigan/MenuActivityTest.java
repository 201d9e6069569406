/*
 * Drives the home menu. setUp mounts external storage, counts the courses HoleManager already
 * holds, builds the menu and takes the storage permission request it starts, so each test's next()
 * sees only later intents. Courses are counted by calling getHole(n, 1) until it throws or gives
 * null, which lets the start test see each menu start add one course. tearDown puts LICENSE back
 * to "Valid" because it is a static field that the expired-license test changes.
 */
package com.torrivik.tpcmichigan;

import static com.torrivik.tpcmichigan.Screens.assertBrowser;
import static com.torrivik.tpcmichigan.Screens.assertStarted;
import static com.torrivik.tpcmichigan.Screens.assertView;
import static com.torrivik.tpcmichigan.Screens.await;
import static com.torrivik.tpcmichigan.Screens.click;
import static com.torrivik.tpcmichigan.Screens.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.torrivik.lib.GalleryActivity;
import com.torrivik.lib.helpers.Hole;
import com.torrivik.lib.helpers.HoleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private MenuActivity menu;
    /**
     * Courses held before this test's menu started; the course that menu loads is found at this
     * index.
     */
    private int coursesBefore;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        coursesBefore = courses();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // the storage permission request
        next(menu);
    }

    @After
    public void tearDown() {
        MenuActivity.LICENSE = "Valid";
    }

    @Test
    public void startShowsContestAsksForStorageCopiesVideosAndLoadsPoints() throws Exception {
        assertEquals(View.VISIBLE, menu.findViewById(R.id.contest_frame).getVisibility());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        // The video copy runs in the background, so the test waits until video_version is stored
        // as 1, then expects hole01.mp4 to hole18.mp4 to be non-empty; "%02d" pads, e.g. 7 gives
        // hole07.mp4.
        await(() -> menu.getSharedPreferences(MenuActivity.PREFS, 0).getInt("video_version", -1) == 1);
        for (int i = 1; i <= 18; i++) {
            File video = new File(MenuActivity.getExternalPath(menu), String.format("hole%02d.mp4", i));
            assertTrue(video.getPath(), video.length() > 0);
        }
        await(() -> courses() > coursesBefore);
        // The newly loaded course sits at index coursesBefore, and its hole 1 coordinates come
        // from the raw points resource.
        Hole first = HoleManager.getHole(coursesBefore, 1);
        assertEquals(1, first.getHole());
        assertEquals(42.3, first.getFront().getLatatude(), 1e-9);
        assertEquals(42.3003, first.getBack().getLatatude(), 1e-9);
        assertEquals(-83.23, first.getMiddle().getLongatude(), 1e-9);

        // a copy that fails still loads the points
        File dir = new File(MenuActivity.getExternalPath(menu));
        for (File video : dir.listFiles()) {
            video.delete();
        }
        // Swapping the directory for a plain file of the same name makes the next copy fail;
        // clearing the prefs removes video_version, so the new menu tries the copy again.
        assertTrue(dir.delete() && dir.createNewFile());
        menu.getSharedPreferences(MenuActivity.PREFS, 0).edit().clear().commit();
        int loaded = courses();
        Robolectric.buildActivity(MenuActivity.class).setup();
        await(() -> courses() > loaded);
        // Exactly one more course is loaded although the copy failed, and video_version stays
        // unset (-1).
        assertEquals(loaded + 1, courses());
        assertEquals(-1, menu.getSharedPreferences(MenuActivity.PREFS, 0).getInt("video_version", -1));

        // granting storage restarts the menu, so that the copy runs again
        menu.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Request code 1 is the storage request here, while code 0 is used for location further
        // down.
        assertStarted(menu, MenuActivity.class);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void teeTimesOpenThePageDialAndOfferPublicOrMember() {
        // With checkActivities on, the dial intent finds no handler and the toast shows; switching
        // it off again lets later starts be recorded.
        shadowOf(menu.getApplication()).checkActivities(true);
        click(menu, "Call for Tee Times");
        assertEquals("Sorry no phone application found.", ShadowToast.getTextOfLatestToast());
        shadowOf(menu.getApplication()).checkActivities(false);

        click(menu, "Tee Times");
        assertBrowser(menu, menu.getString(R.string.teetimes_url));
        click(menu, "Call for Tee Times");
        assertView(menu, "tel: " + menu.getString(R.string.teetimes_tel));

        click(menu, "Book a Tee Time");
        // In the booking dialog, the negative button opens the public page, the positive button
        // the member page, and the neutral button starts nothing.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertBrowser(menu, menu.getString(R.string.teetimespublic_url));
        click(menu, "Book a Tee Time");
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertBrowser(menu, menu.getString(R.string.teetimesmember_url));
        click(menu, "Book a Tee Time");
        dialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertNull(next(menu));
    }

    @Test
    public void pagesOpenInTheInAppBrowser() {
        // Each row pairs a button's text with the page expected in the in-app browser; Handicap
        // and Privacy have fixed addresses, and the rest come from string resources.
        String[][] pages = {
                {"Handicap", "http://www.vendor.example/ghin"},
                {"Privacy", "https://www.vendor.example/privacy"},
                {"Golf Shop", menu.getString(R.string.promos_url)},
                {"Food and Beverage", menu.getString(R.string.menu_url)},
                {"Events", menu.getString(R.string.events_url)},
                {"Course Info", menu.getString(R.string.info_url)},
                {"Weather", menu.getString(R.string.weather_url)},
        };
        for (String[] page : pages) {
            click(menu, page[0]);
            assertBrowser(menu, page[1]);
        }
    }

    @Test
    public void buttonsStartTheirScreens() {
        click(menu, "Contest");
        assertView(menu, menu.getString(R.string.contest_url));
        click(menu, "Photos");
        assertStarted(menu, GalleryActivity.class);
        click(menu, "Scoring");
        assertStarted(menu, ScoringActivity.class);
        click(menu, "Flyovers");
        assertStarted(menu, FlyoverActivity.class);
        click(menu, "Contact Us");
        assertStarted(menu, ContactActivity.class);
    }

    @Test
    public void locationViewsTheMapsQueryOrToasts() {
        Screens.assertLocation(menu, () -> click(menu, "Location"));
    }

    @Test
    public void expiredLicenseOpensNothingButPrivacy() {
        // With LICENSE set to "Invalid", no listed button may start an intent or show a dialog.
        // The toast is read once, after a final Flyovers click, since only the latest toast is
        // checked.
        MenuActivity.LICENSE = "Invalid";
        String[] gated = {"Tee Times", "Call for Tee Times", "Book a Tee Time", "Handicap", "Contest",
                "Location", "Contact Us", "Golf Shop", "Food and Beverage", "Photos", "Events",
                "Course Info", "Weather", "Scoring", "Flyovers"};
        for (String button : gated) {
            click(menu, button);
            assertNull(button, next(menu));
            assertNull(button, ShadowAlertDialog.getLatestAlertDialog());
        }
        click(menu, "Flyovers");
        assertEquals("License Expired.  Please contact the course for details.",
                ShadowToast.getTextOfLatestToast());

        // A location grant that arrives while the license is invalid starts nothing either.
        menu.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(next(menu));
        // Privacy is the one button that still opens its page.
        click(menu, "Privacy");
        assertBrowser(menu, "https://www.vendor.example/privacy");
    }

    @Test
    public void yardageGuideAsksForLocationFirst() {
        // storage already granted, so the menu's only request is the location one
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setUp's menu already made its storage request; this menu, built after the grant, is the
        // one whose clicks are checked.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        click(menu, "Yardage Guide");
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(menu).getAction());

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A denial starts nothing, and the grant with the same request code 0 starts the guide.
        menu.onRequestPermissionsResult(0, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(menu));
        menu.onRequestPermissionsResult(0, location, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(menu, YardageGuideActivity.class);

        // With location already granted, the click starts the guide directly, without a request.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(menu, "Yardage Guide");
        assertStarted(menu, YardageGuideActivity.class);
    }

    /**
     * Counts loaded courses by probing hole 1 of index 0, 1, 2…; the first index that throws or
     * gives null is the count, and 0 means none loaded yet.
     */
    private static int courses() {
        int count = 0;
        try {
            while (HoleManager.getHole(count, 1) != null) {
                count++;
            }
        } catch (Exception e) {
            // past the last course, or none loaded yet
        }
        return count;
    }

    /**
     * Clicks one button of the latest dialog, then lets Screens.idle run before the caller looks
     * for a started intent.
     */
    private static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        Screens.idle();
    }
}
