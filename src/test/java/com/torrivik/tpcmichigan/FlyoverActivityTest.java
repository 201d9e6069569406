/*
 * Clicks each of the 18 hole buttons on the flyover list and checks that the intent names
 * FlyoverVideoActivity and carries the clip URI in the "keyName" extra. It then builds that player
 * from the intent, checks that the video started, and ends playback through the VideoView's
 * completion listener.
 */
package com.torrivik.tpcmichigan;

import static com.torrivik.tpcmichigan.Screens.click;
import static com.torrivik.tpcmichigan.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class FlyoverActivityTest {

    /**
     * Raw clip ids in hole order, read at index hole - 1, so Hole 1 is flyover0814 and Hole 18 is
     * flyover1029.
     */
    private static final int[] CLIPS = {
            R.raw.flyover0814, R.raw.flyover0822, R.raw.flyover0836, R.raw.flyover0843, R.raw.flyover0849,
            R.raw.flyover0856, R.raw.flyover0909, R.raw.flyover0913, R.raw.flyover0930, R.raw.flyover0936,
            R.raw.flyover0942, R.raw.flyover0948, R.raw.flyover0955, R.raw.flyover1002, R.raw.flyover1010,
            R.raw.flyover1016, R.raw.flyover1022, R.raw.flyover1029};

    @Test
    public void eachHolePlaysItsClipUntilItEnds() {
        FlyoverActivity flyovers = Robolectric.buildActivity(FlyoverActivity.class).setup().get();
        for (int hole = 1; hole <= 18; hole++) {
            click(flyovers, "Hole " + hole);
            Intent intent = next(flyovers);
            assertEquals(FlyoverVideoActivity.class.getName(), intent.getComponent().getClassName());
            // The URI is the android.resource scheme, the package name and the numeric raw id.
            String uri = "android.resource://com.torrivik.tpcmichigan/" + CLIPS[hole - 1];
            assertEquals(uri, intent.getStringExtra("keyName"));

            FlyoverVideoActivity player = Robolectric.buildActivity(FlyoverVideoActivity.class, intent).setup().get();
            ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
            assertEquals(uri, video.getVideoURIString());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            assertFalse(player.isFinishing());
            // Calling the registered completion listener directly ends playback, and the player is
            // expected to finish itself in response.
            video.getOnCompletionListener().onCompletion(null);
            assertTrue(player.isFinishing());
        }
        click(flyovers, "Home");
        assertTrue(flyovers.isFinishing());
    }
}
