package com.torrivik.tpcmichigan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * Shows quick or tournament scoring in a WebView. The mode and last page are kept in the
 * "MenuActivity" preferences so a later launch can resume them.
 */
public class ScoringActivity extends Activity
{
    /**
     * When true in the launching intent, whichever scoring mode was active last time is reopened,
     * and the warning toast is not shown.
     */
    public static final String EXTRA_RESUME = "com.torrivik.tpcmichigan.ScoringActivity.resume";
    private static final String TAG = "ScoringActivity";

    private WebView mWebView;
    private ViewSwitcher mViewSwitcher;
    private SharedPreferences mPrefs;
    private Bundle mExtras;

    public static final String PREF_IN_QUICK = "com.torrivik.lib.quick";
    public static final String PREF_IN_TOURNEY = "com.torrivik.lib.tourney";
    public static final String PREF_QUICK_URL = "com.torrivik.lib.quickurl";
    public static final String PREF_TOURNEY_URL = "com.torrivik.lib.tourneyurl";

    private boolean mInTourny, mInQuick;

    public class BAWebClient extends WebViewClient
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoring);
        // This must be the same file that erasePreferences and YardageGuideActivity use, since
        // they read and write the same keys.
        mPrefs = getSharedPreferences(MenuActivity.PREFS, MODE_PRIVATE);

        // Look up the ViewSwitcher as we'll need it later
        mViewSwitcher = findViewById(R.id.view_switcher);

        // Configure the webview
        mWebView = findViewById(R.id.webview);
        // Setting any WebViewClient keeps link navigation inside this WebView rather than handing
        // it to an outside browser.
        mWebView.setWebViewClient(new BAWebClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.requestFocus(View.FOCUS_DOWN);

        // We need our webview to grab the focus when touched
        mWebView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false lets the WebView still receive the touch. The listener only
                // makes sure the view has focus so page fields can take keyboard input.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus())
                            v.requestFocus();
                        break;
                }
                return false;
            }
        });

        mInQuick = mPrefs.getBoolean(PREF_IN_QUICK, false);
        mInTourny = mPrefs.getBoolean(PREF_IN_TOURNEY, false);

        mExtras = getIntent().getExtras();
        // Opening a mode clears the other's flag, so at most one of them is resumed.
        if (mExtras != null && mExtras.getBoolean(EXTRA_RESUME, false))
        {
            if (mInQuick)
                onQuickScoring(null);

            if (mInTourny)
                onTourneyScoring(null);
        }
    }

    /**
     * Tourney scoring button click handler
     *
     * @param view
     */
    public void onTourneyScoring(View view)
    {
        mViewSwitcher.setDisplayedChild(1);
        // A URL saved by onStop takes priority over the default scoring URL resource.
        String url = mPrefs.getString(PREF_TOURNEY_URL, getString(R.string.escoring_url));
        mWebView.loadUrl(url);
        // Marks this mode, and only this one, so that onStop persists its current page.
        mInTourny = true;
        mInQuick = false;

        if (mExtras == null || !mExtras.getBoolean(EXTRA_RESUME, false))
            Toast.makeText(this, R.string.scoring_warning, Toast.LENGTH_LONG).show();
    }

    /**
     * Quick scoring button click handler
     *
     * @param view
     */
    public void onQuickScoring(View view)
    {
        mViewSwitcher.setDisplayedChild(1);
        String url = mPrefs.getString(PREF_QUICK_URL, getString(R.string.scoring_url));
        mWebView.loadUrl(url);
        mInQuick = true;
        mInTourny = false;

        if (mExtras == null || !mExtras.getBoolean(EXTRA_RESUME, false))
            Toast.makeText(this, R.string.scoring_warning, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only the mode that shows is saved, once a page has loaded, and the other mode's flag is
        // removed. getUrl() records the page the user navigated to, so a resume returns there.
        // commit() writes synchronously.
        if (mWebView.getUrl() == null)
            return;
        if (mInQuick)
            mPrefs.edit().putString(PREF_QUICK_URL, mWebView.getUrl())
                    .putBoolean(PREF_IN_QUICK, mInQuick).remove(PREF_IN_TOURNEY).commit();
        if (mInTourny)
            mPrefs.edit().putString(PREF_TOURNEY_URL, mWebView.getUrl())
                    .putBoolean(PREF_IN_TOURNEY, mInTourny).remove(PREF_IN_QUICK).commit();
    }

    /**
     * Static function to erase applicable preferences value
     *
     * @param context The application context
     */
    public static void erasePreferences(Context context)
    {
        SharedPreferences prefs =
                context.getSharedPreferences(MenuActivity.PREFS, MODE_PRIVATE);
        // Removing all four keys makes the next visit start from the default URLs with neither
        // mode active.
        prefs.edit().remove(PREF_IN_TOURNEY).remove(PREF_IN_QUICK)
                .remove(PREF_TOURNEY_URL).remove(PREF_QUICK_URL).commit();
    }

    public void onHome(View view)
    {
        finish();
    }

    /**
     * View yardage guide button click handler
     *
     * @param view The button view
     */
    public void onYardageGuide(View view)
    {
        Log.i(TAG, "Yardage Guide button pressed. Checking location permission.");

        // Check if the Location permission is already available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED)
            requestLocationPermission();
        else
        {
            Log.i(TAG, "Location permission has already been granted. Displaying camera preview.");
            launchGuide();
        }
    }

    /**
     * Requests the Location permission.
     */
    private void requestLocationPermission()
    {
        Log.i(TAG, "Location permission has NOT been granted. Requesting permission.");

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION))
        {
            // The user denied the permission before; request it again.
            Log.i(TAG, "Displaying location permission rationale to provide additional context.");

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        }
        else
        {
            // Request the permission. The result will be received in onRequestPermissionsResult().
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        }
    }

    /**
     * Launch the Yardage Guide Activity
     */
    private void launchGuide()
    {
        Intent intent = new Intent(this, YardageGuideActivity.class);
        startActivity(intent);
        // Finishing means Back from the guide does not return here. The guide's scoring button
        // relaunches this activity in resume mode.
        finish();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Only the location request code is handled here. Any other code is passed to the
        // superclass.
        if (requestCode == REQUEST_LOCATION)
        {
            Log.i(TAG, "Received response for Location permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Location permission has been granted, launch guide
                Log.i(TAG, "Location permission has now been granted.");
                Intent intent = new Intent(this, YardageGuideActivity.class);
                startActivity(intent);
                finish();
            }
            else
                Log.i(TAG, "Location permission was NOT granted.");
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onHandicap(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.golfscores.example/ghin"));
        startActivity(intent);
    }

    /**
     * Permission request code for the Location permission
     */
    private static final int REQUEST_LOCATION = 0;
}
