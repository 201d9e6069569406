/*
 * Shows one hole of a course at a time: a hole image read from the app assets, plus GPS distances
 * in yards to the front, middle and back of the green, taken from HoleManager. The hole number
 * runs 1 to 18, wraps at both ends, and is saved to preferences each time a hole is shown, so
 * onCreate reopens on it. GPS fixes arrive through mLocationListener, which updates the current
 * position and the tinted status icon and then calls setDistances. Between onResume and onPause,
 * an orientation listener turns a tilt of the device into a flyover video launch, and the scoring
 * button hands over to ScoringActivity in resume mode.
 */
package com.torrivik.tpcmichigan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivik.lib.helpers.Hole;
import com.torrivik.lib.helpers.HoleManager;

import java.io.IOException;
import java.io.InputStream;

public class YardageGuideActivity extends Activity
{

    /**
     * Intent extra holding a 1-based course number; it picks the asset subfolder "N/" and the
     * HoleManager index N-1, and without it images come from the asset root and course 1 is used.
     */
    public static final String EXTRA_COURSE_NUMBER = "com.torrivik.lib.YardageGuideActivity.COURSE_NUMBER";
    public static final String PREF_HOLE_NUMBER = "pref_course";

    private static final String TAG = "YargageGuideActivity";
    /**
     * Distances from the Hole points are multiplied by this; for example, 150 of them become about
     * 164.0 yards.
     */
    public static final double METER_TO_YARD = 1.0936133;

    // HoleManager is zero based, we will use 1 based
    private int mCourseNumber = 1;
    /**
     * Prefix for asset names: empty by default, or for example "2/" when course 2 is passed in.
     */
    private String mAssetPath = "";
    private int mHoleNumber = 1;
    /**
     * Last accepted fix, updated only by readings with an accuracy under 14.
     */
    private double mCurrentLat, mCurrentLong;
    private LocationManager mLocationManager;

    private ImageView mHoleView;
    private TextView mFrontView, mMiddleView, mBackView;

    /**
     * mPlayable arms the tilt gesture that opens the flyover; mLockingGPS stays true until a fix
     * accurate enough to use arrives, and while it is true setDistances shows the locking text
     * instead of numbers.
     */
    private boolean mPlayable = false, mHasGPS = false, mLockingGPS = true;
    private StateListDrawable mGPSState;
    private ImageButton mPrevious, mNext;

    private OrientationEventListener mOrientationListener;

    /**
     * Custom values used as entries of a drawable state set, so setState can select a tint
     * directly.
     */
    private static final int state_red = 1;
    private static final int state_yellow = 2;
    private static final int state_green = 3;
    private static final int[] STATE_ARRAY_GREEN = new int[]{state_green};
    private static final int[] STATE_ARRAY_YELLOW = new int[]{state_yellow};
    private static final int[] STATE_ARRAY_RED = new int[]{state_red};

    /**
     * Tints one bitmap three times (ARGB red, yellow and green) and maps each copy to its state
     * value.
     */
    private StateListDrawable buildStateDrawableFromResource(int resource)
    {
        StateListDrawable d = new StateListDrawable();
        Resources res = getResources();
        // The cast requires the resource to be a bitmap drawable.
        Bitmap b = ((BitmapDrawable) res.getDrawable(resource)).getBitmap();
        Drawable red = MenuActivity.tintBitmap(res, b, 0xffff3333);
        Drawable yellow = MenuActivity.tintBitmap(res, b, 0xffffff33);
        Drawable green = MenuActivity.tintBitmap(res, b, 0xff33ff33);

        d.addState(STATE_ARRAY_GREEN, green);
        d.addState(STATE_ARRAY_YELLOW, yellow);
        d.addState(STATE_ARRAY_RED, red);
        // An empty state set matches every state, and StateListDrawable uses the first entry that
        // matches, so this red fallback has to be added last.
        d.addState(new int[0], red);

        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_COURSE_NUMBER))
        {
            mCourseNumber = bundle.getInt(EXTRA_COURSE_NUMBER);
            mAssetPath = String.valueOf(mCourseNumber) + "/";
        }

        SharedPreferences prefs = getSharedPreferences(MenuActivity.PREFS, Context.MODE_PRIVATE);
        // PREF_HOLE_NUMBER holds the hole written by saveHoleNumber, so the guide reopens on the
        // last hole viewed.
        mHoleNumber = prefs.getInt(PREF_HOLE_NUMBER, 1);

        // Setup our GPS state drawable
        mGPSState = buildStateDrawableFromResource(android.R.drawable.ic_menu_mylocation);
        mGPSState.setState(STATE_ARRAY_RED);

        // Initialize the location manager
        mLocationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        setContentView(R.layout.activity_yardage_guide);

        // Set the location icon drawable
        ImageView iv = findViewById(R.id.gps_status_icon);
        iv.setImageDrawable(mGPSState);

        // Get the buttons of interest
        mPrevious = findViewById(R.id.prev);
        mNext = findViewById(R.id.next);

        // The scoring button appears only when the tournament scoring URL string is not empty.
        if (!"".equals(getString(R.string.escoring_url)))
            findViewById(R.id.scoring).setVisibility(View.VISIBLE);

        // Now get the remaining views of interest
        mHoleView = findViewById(R.id.course_image);
        // When ads are not enabled, the top padding reserved above the image is removed.
        if (!"true".equals(getString(R.string.admob)))
            mHoleView.setPadding(mHoleView.getPaddingLeft(), 0, mHoleView.getPaddingRight(), mHoleView.getPaddingBottom());

        mFrontView = findViewById(R.id.front_distance);
        mMiddleView = findViewById(R.id.middle_distance);
        mBackView = findViewById(R.id.back_distance);

        // displayCurrentHole already calls setDistances, and GPS has not been checked yet at this
        // point, so the views show the disabled text until onResume runs.
        displayCurrentHole();
        setDistances();

        // A video for hole 1 is used as the sign that flyovers are installed at all.
        if (VideoActivity.videoExists(this, 1))
            Toast.makeText(this, R.string.flyover_toast, Toast.LENGTH_LONG).show();
    }

    public void onStart()
    {
        super.onStart();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Setup to listen for physical orientation
        mOrientationListener = new OrientationEventListener(this)
        {
            @Override
            public void onOrientationChanged(int orientation)
            {
                // Holding the device upright (under 45 or over 280 degrees) arms the gesture;
                // tilting it to 265 to 275 launches the video once and disarms it. For example,
                // readings of 10, 270 and then 268 open one video, not two.
                if (orientation < 45 || orientation > 280)
                    mPlayable = true;

                if (mPlayable && (orientation > 265 && orientation < 275))
                {
                    onHoleClick(null);
                    mPlayable = false;
                }
            }
        };
        mOrientationListener.enable();
        mOrientationListener.enable();

        // Check if gps enabled
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            mHasGPS = true;
            mLockingGPS = true;
            setDistances();
        }

        // A minimum time and distance of 0 ask for every update; the request is made even when GPS
        // is off.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Undoes both registrations made in onResume, so no callbacks arrive while the activity is
        // paused.
        mOrientationListener.disable();

        mLocationManager.removeUpdates(mLocationListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    public void setDistances()
    {
        if (mHasGPS)
        {
            if (mLockingGPS)
            {
                mFrontView.setText(R.string.gps_locking);
                mMiddleView.setText("");
                mBackView.setText("");
            }
            else
            {
                try
                {
                    // Fetch the hole information from the Manager
                    Hole h = HoleManager.getHole(mCourseNumber - 1, mHoleNumber);

                    // Setup our TextViews
                    double front =
                            h.getFront().distanceTo(mCurrentLat, mCurrentLong) * METER_TO_YARD;
                    double middle =
                            h.getMiddle().distanceTo(mCurrentLat, mCurrentLong) * METER_TO_YARD;
                    double back =
                            h.getBack().distanceTo(mCurrentLat, mCurrentLong) * METER_TO_YARD;

                    // See if we just need way too many yards
                    if (front > 1000.0)
                    {
                        mFrontView.setText(R.string.gps_too_far_away);
                        mMiddleView.setText("");
                        mBackView.setText("");
                    }
                    else
                    {
                        // Rounds to whole yards, so 163.6 is shown as "164".
                        mFrontView.setText(String.format("%.0f", front));
                        mMiddleView.setText(String.format("%.0f", middle));
                        mBackView.setText(String.format("%.0f", back));
                    }
                }
                catch (Exception e)
                {
                    // If the hole lookup or a distance call fails, the views keep whatever text
                    // they showed before.
                    e.printStackTrace();
                }
            }
        }
        else
        {
            mFrontView.setText(R.string.gps_disabled);
            mMiddleView.setText("");
            mBackView.setText("");
        }
    }

    public void displayCurrentHole()
    {
        // The number is saved before the image loads, so the guide reopens on this hole even if
        // its image fails.
        saveHoleNumber();

        // Grab the image from the assets folder
        String assetName = String.format("%shole%02d.jpg", mAssetPath, mHoleNumber);
        try
        {
            InputStream imageStream = getAssets().open(assetName);
            Drawable d = Drawable.createFromStream(imageStream, assetName);
            imageStream.close();
            mHoleView.setImageDrawable(d);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        setDistances();
    }

    /**
     * Reports whether an image for the following hole can be opened, which is taken as the test
     * for whether that hole exists.
     */
    private boolean hasNextHole()
    {
        String assetName = String.format("%shole%02d.jpg", mAssetPath, mHoleNumber + 1);

        boolean bOk = false;

        try
        {
            InputStream imageStream = getAssets().open(assetName);
            imageStream.close();
            bOk = true;
        }
        catch (IOException e)
        {
        }
        return bOk;
    }

    /**
     * Arms the tilt gesture again and enables the orientation listener.
     */
    public void onContinue(View view)
    {
        mPlayable = true;
        mOrientationListener.enable();
    }

    public void onHoleClick(View view)
    {
        // Does nothing when the hole has no video file.
        if (VideoActivity.videoExists(this, mHoleNumber))
        {
            Intent videoIntent = new Intent(this, VideoActivity.class);
            videoIntent.putExtra(VideoActivity.EXTRA_HOLE_NUMBER, mHoleNumber);
            startActivity(videoIntent);
        }
    }

    public void onHome(View view)
    {
        finish();
    }

    public void onInfo(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.yardage_guide);
        if (!VideoActivity.videoExists(this, 1))
            builder.setMessage(R.string.yardage_guide_text_no_flyover);
        else
            builder.setMessage(R.string.yardage_guide_text);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void onScoring(View view)
    {
        Intent intent = new Intent(this, ScoringActivity.class);
        // The resume flag makes ScoringActivity reopen the saved scoring mode and skip its warning
        // toast; finishing removes the guide from the back stack.
        intent.putExtra(ScoringActivity.EXTRA_RESUME, true);
        startActivity(intent);
        finish();
    }

    public void onNavigate(View view)
    {
        // Prev goes from 1 to 18 and Next goes from 18 to 1; any other view id just redisplays the
        // current hole.
        if (view.getId() == R.id.prev)
        {
            if (mHoleNumber == 1)
                mHoleNumber = 18;
            else
                mHoleNumber--;
        }
        else if (view.getId() == R.id.next)
        {
            if (mHoleNumber == 18)
                mHoleNumber = 1;
            else
                mHoleNumber++;
        }
        displayCurrentHole();
    }

    private void saveHoleNumber()
    {
        SharedPreferences prefs = getSharedPreferences(MenuActivity.PREFS, Context.MODE_PRIVATE);
        // commit() writes synchronously, once per hole shown.
        prefs.edit().putInt(PREF_HOLE_NUMBER, mHoleNumber).commit();
    }

    /*
     * Location Listener Interface callback handlers
     */
    private final LocationListener mLocationListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            // Called when a new location is found by the GPS provider.
            Log.d(TAG, String.format("New GPS Location %f, %f", location.getLatitude(), location.getLongitude()));
            // Accuracy under 7 turns the icon green and accuracy under 14 turns it yellow; both
            // store the fix and update the distances. Anything worse turns the icon red and keeps
            // the old position, and because setDistances is not called, the views keep their last
            // text. For example, an accuracy of 10 gives yellow.
            if (location.getAccuracy() < 7)
            {
                mLockingGPS = false;
                mGPSState.setState(STATE_ARRAY_GREEN);
                mCurrentLat = location.getLatitude();
                mCurrentLong = location.getLongitude();
                setDistances();
            }
            else if (location.getAccuracy() < 14)
            {
                mLockingGPS = false;
                mGPSState.setState(STATE_ARRAY_YELLOW);
                mCurrentLat = location.getLatitude();
                mCurrentLong = location.getLongitude();
                setDistances();
            }
            else
            {
                mLockingGPS = true;
                mGPSState.setState(STATE_ARRAY_RED);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            // Called when the provider status changes.
            Log.d(TAG, "Provider " + provider + " changed to " + status);
        }

        public void onProviderEnabled(String provider)
        {
            // Called when the provider is enabled by the user.
        }

        public void onProviderDisabled(String provider)
        {
            // Called when the provider is disabled by the user.
        }
    };
}
