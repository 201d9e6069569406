/*
 * Exercises the yardage guide and the video screen under Robolectric, with faked location,
 * accelerometer and files. setUp loads the hole points, grants fine location and registers an
 * accelerometer before each test builds its activities. The helpers feed the system shadows: fix
 * simulates a GPS reading, tilt sends a gravity vector, copyVideo creates an empty hole video
 * file, and the assert helpers read the shown image, the icon state and the distance texts.
 * Launches are read through Screens.next, which consumes them one at a time.
 */
package com.torrivik.tpcmichigan;

import static com.torrivik.tpcmichigan.Screens.assertStarted;
import static com.torrivik.tpcmichigan.Screens.click;
import static com.torrivik.tpcmichigan.Screens.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrivik.lib.helpers.HoleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.IOException;

/** The yardage guide and the hole flyovers it plays in VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class YardageGuideActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * A shadow sensor registered in setUp; tilt sends its events as this sensor, so listeners on
     * the accelerometer receive them.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() throws Exception {
        // Loaded before any activity is built, since the GPS test measures its yards to these hole
        // points.
        HoleManager.loadHoles(app, R.raw.points);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    @Test
    public void keptHoleShowsAndArrowsWrapAroundTheCourse() throws IOException {
        // Stored hole 18 is the last, so next must wrap to 1 and prev from 1 must return to 18.
        app.getSharedPreferences(MenuActivity.PREFS, 0).edit().putInt(YardageGuideActivity.PREF_HOLE_NUMBER, 18).commit();
        YardageGuideActivity guide = Robolectric.buildActivity(YardageGuideActivity.class).setup().get();
        assertShowsHole(guide, 18);
        guide.findViewById(R.id.next).performClick();
        assertShowsHole(guide, 1);
        guide.findViewById(R.id.prev).performClick();
        assertShowsHole(guide, 18);
        guide.findViewById(R.id.prev).performClick();
        assertShowsHole(guide, 17);
    }

    @Test
    public void gpsFixesDriveTheIconAndTheYards() {
        YardageGuideActivity guide = Robolectric.buildActivity(YardageGuideActivity.class).setup().get();
        // Before any fix, the front field shows the locking text and the other two are blank.
        assertDistances(guide, guide.getString(R.string.gps_locking), "", "");

        // hole 1's front is at 42.3 N, its middle and back 0.00015 and 0.0003 degrees north of it
        fix(42.299, 5);
        // Accuracy 5 m gives icon state 3, 10 m gives state 2 and 20 m gives state 1.
        assertGps(guide, 3);
        // 0.001 degree of latitude is about 111 m, shown as 121 yards; 0.00115 and 0.0013 degrees
        // give 140 and 158.
        assertDistances(guide, "121", "140", "158");
        fix(42.298, 10);
        assertGps(guide, 2);
        assertDistances(guide, "243", "261", "279");
        // This 20 m fix is 0.0012 degrees from the front, yet the yards stay those of the previous
        // fix, so a reading this coarse updates the icon but not the distances.
        fix(42.2988, 20);
        assertGps(guide, 1);
        assertDistances(guide, "243", "261", "279");
        // 0.1 degree south is about 11 km away, which shows the too-far text.
        fix(42.2, 5);
        assertDistances(guide, guide.getString(R.string.gps_too_far_away), "", "");

        // Turning the provider off is checked on a freshly built guide, which then shows the
        // disabled text.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        YardageGuideActivity off = Robolectric.buildActivity(YardageGuideActivity.class).setup().get();
        assertDistances(off, off.getString(R.string.gps_disabled), "", "");
    }

    @Test
    public void infoTellsOfFlyoversOnlyWhenThereAreVideos() throws IOException {
        YardageGuideActivity guide = Robolectric.buildActivity(YardageGuideActivity.class).setup().get();
        click(guide, "Info");
        assertEquals(guide.getString(R.string.yardage_guide_text_no_flyover),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An empty file is enough; the dialog text switches once a hole video exists.
        copyVideo(1);
        click(guide, "Info");
        assertEquals(guide.getString(R.string.yardage_guide_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tapOrTiltPlaysTheHoleVideo() throws IOException {
        copyVideo(1);
        YardageGuideActivity guide = Robolectric.buildActivity(YardageGuideActivity.class).setup().get();
        guide.findViewById(R.id.course_image).performClick();
        // Tapping the image starts the video for the hole shown, here hole 1.
        assertEquals(1, next(guide).getIntExtra(VideoActivity.EXTRA_HOLE_NUMBER, -1));

        // Upright and then sideways starts the video once; a further sideways reading at 268
        // starts nothing more.
        tilt(0);
        tilt(270);
        assertStarted(guide, VideoActivity.class);
        tilt(268);
        assertNull(next(guide));
        // After Continue is clicked, a sideways reading at 272 starts the video again.
        click(guide, "Continue");
        tilt(272);
        assertStarted(guide, VideoActivity.class);

        // hole 2 has no video
        guide.findViewById(R.id.next).performClick();
        // Hole 2 has no file, so neither the tap nor the tilt starts anything; the final null
        // covers both.
        guide.findViewById(R.id.course_image).performClick();
        tilt(0);
        tilt(270);
        assertNull(next(guide));
    }

    @Test
    public void videoPlaysTheCopiedHoleAndEndsOnCompletionOrTurningUpright() {
        Intent intent = new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_HOLE_NUMBER, 7);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView view = video.findViewById(R.id.video_view);
        // Hole 7 maps to hole07.mp4 under the external path, the number padded to two digits.
        assertEquals(new File(MenuActivity.getExternalPath(app), "hole07.mp4"), new File(shadowOf(view).getVideoPath()));
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());

        VideoActivity turned = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Being upright at start does not end the video; only returning upright after lying
        // sideways does.
        tilt(0);
        assertFalse(turned.isFinishing());
        tilt(270);
        assertFalse(turned.isFinishing());
        tilt(0);
        assertTrue(turned.isFinishing());
    }

    private void assertShowsHole(YardageGuideActivity guide, int hole) throws IOException {
        // Compares one pixel at (10, 10) of the asset, e.g. hole01.jpg for hole 1, with the shown
        // bitmap rather than whole images, then checks that the hole was saved to preferences.
        int expected = BitmapFactory.decodeStream(app.getAssets().open(String.format("hole%02d.jpg", hole))).getPixel(10, 10);
        ImageView image = guide.findViewById(R.id.course_image);
        assertEquals(expected, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10));
        assertEquals(hole, app.getSharedPreferences(MenuActivity.PREFS, 0).getInt(YardageGuideActivity.PREF_HOLE_NUMBER, 0));
    }

    private void fix(double latitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        // Longitude is fixed so that only latitude changes the distances; idle lets the posted
        // update run.
        location.setLongitude(-83.23);
        location.setAccuracy(accuracy);
        shadowOf(locations).simulateLocation(location);
        Screens.idle();
    }

    private static void assertGps(Activity guide, int state) {
        ImageView icon = guide.findViewById(R.id.gps_status_icon);
        // The icon's drawable state must be exactly a one-element array holding the state number.
        assertArrayEquals(new int[]{state}, icon.getDrawable().getState());
    }

    private static void assertDistances(Activity guide, String front, String middle, String back) {
        assertEquals(front, ((TextView) guide.findViewById(R.id.front_distance)).getText().toString());
        assertEquals(middle, ((TextView) guide.findViewById(R.id.middle_distance)).getText().toString());
        assertEquals(back, ((TextView) guide.findViewById(R.id.back_distance)).getText().toString());
    }

    /** A phone reading in degrees: 0 is upright, 270 is turned on its side. */
    private void tilt(int orientation) {
        // At 0 the angle is 90°, so gravity is (0, 9.8, 0), along the phone's long axis; at 270 it
        // is −180°, giving about (9.8, 0, 0), along its short side; 268 and 272 tip y to about
        // −0.34 and +0.34.
        double angle = Math.toRadians(90 - orientation);
        float[] gravity = {(float) (-9.8 * Math.cos(angle)), (float) (9.8 * Math.sin(angle)), 0};
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
        Screens.idle();
    }

    private void copyVideo(int hole) throws IOException {
        File video = new File(MenuActivity.getExternalPath(app), String.format("hole%02d.mp4", hole));
        // Creates the directories first, since createNewFile fails when the parent is missing;
        // these tests need only the file to exist.
        video.getParentFile().mkdirs();
        video.createNewFile();
    }
}
