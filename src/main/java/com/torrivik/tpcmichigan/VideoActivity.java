package com.torrivik.tpcmichigan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Full-screen player for one hole's flyover video on external storage. It closes when playback
 * completes or when the device is turned back from landscape.
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback
{
    private static final String TAG = "VideoActvity";
    public static final String EXTRA_HOLE_NUMBER = "com.torrivik.extra.hole";

    private VideoView mVideoView;
    private MediaController mController;
    private int mHole;
    private OrientationEventListener mOrientationListener;
    private boolean mDisplayed = false, mCancelable;

    /**
     * The file name is zero-padded to two digits, e.g. hole 7 gives "hole07.mp4", the same path
     * onCreate plays.
     */
    public static boolean videoExists(Context context, int hole)
    {
        String path =
                String.format("%s/hole%02d.mp4", MenuActivity.getExternalPath(context), hole);
        File f = new File(path);
        return f.exists();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video);

        // Set the background to black
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        mVideoView = findViewById(R.id.video_view);
        mController = new MediaController(this);
        mController.setAnchorView(mVideoView);

        /*
         * Only attach and show the media controller once the video view
         * has been touched, then stop listening for touches
         */
        mVideoView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The controller is attached only on the first touch. Removing this listener
                // afterwards hands later touches to the VideoView's own controller toggling.
                if (!mDisplayed)
                {
                    mVideoView.setMediaController(mController);
                    mController.show(3000);
                    mDisplayed = true;
                    mVideoView.setOnTouchListener(null);
                }
                return true;
            }
        });

        mVideoView.getHolder().addCallback(this);

        // With no extra the number is -1, so the path ends in "hole-1.mp4".
        mHole = getIntent().getIntExtra(EXTRA_HOLE_NUMBER, -1);
        String path =
                String.format("%s/hole%02d.mp4", MenuActivity.getExternalPath(this), mHole);
        Log.d(TAG, "Playing: " + path);
        mVideoView.setVideoPath(path);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                Log.d(TAG, "Finished");
                finish();
            }
        });

        // Orientation cannot cancel playback until the device has first been held near landscape.
        mCancelable = false;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        mOrientationListener = new OrientationEventListener(this)
        {

            /**
             * Called when the orientation of the device has changed.
             * orientation parameter is in degrees, ranging from 0 to 359.
             * orientation is 0 degrees when the device is oriented in its natural position,
             * 90 degrees when its left side is at the top, 180 degrees when it is upside down,
             * and 270 degrees when its right side is to the top.
             * {@link #ORIENTATION_UNKNOWN} is returned when the device is close to flat
             * and the orientation cannot be determined.
             *
             * @param orientation The new orientation of the device.
             * @see #ORIENTATION_UNKNOWN
             */
            @Override
            public void onOrientationChanged(int orientation)
            {
                // Cancelling takes two readings: one between 250 and 280 arms it, then one below
                // 45 or above 280 stops playback. ORIENTATION_UNKNOWN (-1) also counts as below
                // 45.
                if (mCancelable && (orientation < 45 || orientation > 280))
                {
                    mVideoView.stopPlayback();
                    finish();
                }
                if (orientation > 250 && orientation < 280)
                    mCancelable = true;
            }
        };
        // Created in onStart and disabled in onStop, so sensor callbacks stop while the activity
        // is hidden.
        mOrientationListener.enable();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mOrientationListener.disable();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        // Playback starts only once the surface exists to draw on.
        mVideoView.start();
        mController.hide();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {

    }
}
