/*
 * Main menu screen. Each button handler checks the static LICENSE flag and then opens a browser
 * page, the dialer, a map or another screen, or shows an expiry toast. On creation it asks for
 * storage permission and starts two background threads. One marks the license invalid when a
 * remote marker file answers a HEAD request with 200. The other copies packaged hole videos to
 * external storage and then loads the point files through HoleManager. A granted storage request
 * restarts the activity, a granted location request opens the yardage guide, and destroying the
 * activity clears the saved hole and scoring preferences.
 */
package com.torrivik.tpcmichigan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TabWidget;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.torrivik.lib.GalleryActivity;
import com.torrivik.lib.helpers.HoleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MenuActivity extends Activity {

	private TabWidget mTabWidget;

    private static final String TAG = "MenuActivity";
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_LOCATION = 0;


    private boolean copyingFiles = false;
	
	private String mTeeTimePage;
	
	private Handler mUIHandler = new Handler();
	/**
	 * Name of the private preferences file. It is public so other screens can use it, and it holds
	 * both the installed video version and the yardage guide's hole number.
	 */
	public static final String PREFS = "MenuActivity";
	/**
	 * Key for the video version last copied to external storage, compared against
	 * R.string.video_version.
	 */
	private static final String PREF_VIDEO_VERSION = "video_version";
	/**
	 * Static and shared by every handler, so it lasts for the whole process. It starts as "Valid",
	 * so buttons work until the license thread finishes, and no shown code sets it back once it
	 * becomes "Invalid".
	 */
	public static String LICENSE = "Valid";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Check for storage permissions
        Log.i(TAG, "Checking Storage permission.");
        // The permission request below is asynchronous, so onCreate carries on and starts the
        // layout and both threads before the user answers.
        int storagePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            Log.i(TAG, "Storage permission has already been granted. Do nothing.");
        }
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu_cms);
		
		// The license counts as expired when the marker file exists on the server
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// This is a static setting, so it affects every HttpURLConnection in the
					// process. A redirect from the server returns a 3xx code rather than 200,
					// which leaves the license valid.
					HttpURLConnection.setFollowRedirects(false);
					HttpURLConnection con =  (HttpURLConnection) new URL ("http://www.licensing.example/course_app/app/expired_license.txt").openConnection();
					con.setRequestMethod("HEAD");
					// Only an exact 200 marks the license invalid. A 404 or any other code leaves
					// it "Valid".
					if( con.getResponseCode() == HttpURLConnection.HTTP_OK )
					{
					  Log.d("Menu FILE_EXISTS", "true");
					  LICENSE = "Invalid";
					}
					else{
					  Log.d("Menu FILE_EXISTS", "false");
					}
					
				} catch (Exception e) {
					// Network failures end here without touching LICENSE, so an unreachable server
					// keeps the app usable.
					e.printStackTrace();
					Log.d("Menu FILE_EXISTS", "false");
				}
			}
		};
		t.start();
		
		
		
		String contestUrl = getString(R.string.contest_url);
		// Only a non-empty contest URL reveals the contest frame. onContest has its own fallback
		// for the empty case.
		if (! "".equals(contestUrl)) {
			findViewById(R.id.contest_frame).setVisibility(View.VISIBLE);
		}
		
		// Copying runs before hole loading. An IOException from the copy is printed, and the points
		// still load.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					try {
						checkAndCopyResources();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The base point file always loads first. Extra files are then tried as
					// point2, point3 and point4, because the loop stops before pointNum reaches 5.
					HoleManager.loadHoles(MenuActivity.this, R.raw.points);

					int pointNum = 2;
					int id;
					while (pointNum < 5) {
						id = getResources().getIdentifier(String.format("point%d", pointNum), "raw", getPackageName());
						// getIdentifier returns 0 when no raw resource has that name. For example,
						// if point3 is missing, point4 is never tried even if it exists.
						if (id == 0) {
							// Break out of the loop if there are no more numbered files
							break;
						} else {
							Log.d(TAG, "Loading point file " + pointNum);
							HoleManager.loadHoles(MenuActivity.this, id);
						}
						pointNum++;
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}					
		};
		thread.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This also runs after finish() in the storage-permission restart, so the saved hole is
		// cleared then too.
		getSharedPreferences(MenuActivity.PREFS, MODE_PRIVATE).edit().remove(YardageGuideActivity.PREF_HOLE_NUMBER).commit();
		// Scoring state is also wiped here, so a round in progress does not survive the menu being
		// destroyed.
		ScoringActivity.erasePreferences(this);
	}
	
	/**
	 * Builds a button icon that is light-blue-to-blue tinted when selected, focused or pressed and
	 * flat grey otherwise. The resource must be a bitmap drawable, or the cast fails.
	 */
	private Drawable buildStateDrawableFromResource(int resourceId) {
		StateListDrawable sld = new StateListDrawable();
		Bitmap normal = ((BitmapDrawable) getResources().getDrawable(resourceId)).getBitmap();
		Drawable selectedDrawable = tintBitmap(normal, 0xffB2E2FF, 0xff65C5FF);
		Drawable defaultDrawable = tintBitmap(normal, 0xffDDDDDD);
		// StateListDrawable uses the first state set that matches, so the empty catch-all set must
		// be added last or it would hide the highlighted states.
		sld.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_focused }, selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_pressed }, selectedDrawable);
		sld.addState(new int[] {}, defaultDrawable);

		return sld;
	}
	
	/**
	 * Passes one colour, which the static overload pairs with 0xffDDDDDD as the gradient's start.
	 */
	public Drawable tintBitmap(Bitmap bitmap, int color) {
		return tintBitmap(getResources(), bitmap, color);
	}
	
	/**
	 * The gradient runs from fixed grey 0xffDDDDDD at the top-left corner to the given colour.
	 */
	public static Drawable tintBitmap(Resources resources, Bitmap bitmap, int color) {
		return tintBitmap(resources, bitmap, 0xffDDDDDD, color);
	}
	
	public Drawable tintBitmap(Bitmap bitmap, int color1, int color2) {
		return tintBitmap(getResources(), bitmap, color1, color2);
	}
	
	/**
	 * Returns a copy of the bitmap recoloured by a radial gradient, keeping the source's
	 * transparency. Passing the same colour twice gives a flat tint.
	 */
	public static Drawable tintBitmap(Resources resources, Bitmap bitmap, int color1, int color2) {
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// SRC_ATOP paints the gradient only where the copied bitmap already has alpha, so
		// transparent areas stay transparent and the icon keeps its outline.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		// The gradient is centred on the top-left corner with a radius equal to the bitmap's
		// height, and CLAMP holds color2 beyond that radius. On a 100x100 icon, (0,0) gets color1,
		// (50,0) is halfway between the colours, and (100,100) lies about 141 px away, so it gets
		// pure color2.
		paint.setShader(new RadialGradient(0, 0, bitmap.getHeight(), color1, color2, Shader.TileMode.CLAMP));
		paint.setDither(true);
		canvas.drawRect(rect, paint);
		return new BitmapDrawable(resources, resultBitmap);
	}
	
	/**
	 * Same masking as tintBitmap, but with a single flat grey, so every opaque pixel becomes
	 * 0xffDDDDDD.
	 */
	private Drawable brightenDrawable(int resourceId) {
		Bitmap normal = ((BitmapDrawable) getResources().getDrawable(resourceId)).getBitmap();
		Bitmap resultBitmap = Bitmap.createBitmap(normal.getWidth(), normal.getHeight(), Bitmap.Config.ARGB_8888);
		Rect rect = new Rect(0, 0, normal.getWidth(), normal.getHeight());
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		canvas.drawBitmap(normal, rect, rect, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		paint.setColor(0xffDDDDDD);
		canvas.drawRect(rect, paint);
		return new BitmapDrawable(getResources(), resultBitmap);
	}
	
	/**
	 * Builds the app's folder under the external storage root with a trailing slash, for example
	 * "<root>/Android/data/<package>/files/". Callers append file names directly.
	 */
	public static final String getExternalPath(Context context) {
		String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		return storagePath + "/Android/data/" + context.getPackageName() + "/files/";
	}
	
	/**
	 * Copies the hole videos to external storage when the directory is not
	 * writable or the packaged video version differs from the installed one.
	 * 
	 * @throws IOException
	 */
	private void checkAndCopyResources() throws IOException {
		Log.d(TAG, "Checking if movies have been copied");
		String state = Environment.getExternalStorageState();
		
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		// A fresh install has no stored value and reads -1, so the first run copies unless the
		// packaged version string is also "-1".
		int installedVideoVersion = prefs.getInt(PREF_VIDEO_VERSION, -1);
		int packageVideoVersion = 0;
		try {
			// An unparsable version string leaves 0. That value is still saved after a copy, so
			// later runs skip copying until the string changes.
			packageVideoVersion = Integer.parseInt(getString(R.string.video_version));
		} catch (NumberFormatException e) {
			// Do nothing
		}
		Log.d(TAG, String.format("Video: Installed version %d Package version %d", installedVideoVersion, packageVideoVersion));
		
		// When external storage is not mounted, nothing is copied and the stored version stays as
		// it was, so a later launch tries again.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String path = getExternalPath(this);
			File dir = new File(path);
			Log.d(TAG, "Path points to: " + dir.getPath());
			Log.d(TAG, "Good for writing: " + dir.canWrite());
		
			// Copying runs when the folder cannot be written, which includes when it does not
			// exist yet, or when the packaged and installed versions differ. The copy overwrites
			// any existing videos.
			if (!dir.canWrite() || (packageVideoVersion != installedVideoVersion)) {
				copyingFiles = true;
				dir.mkdirs();
				byte buffer[] = new byte[4096];
				int numBytesRead = 0;
				FileOutputStream out = null;
				for (int i=1; i<=18; i++) {
					// Zero-padded names are expected, for example i = 7 gives "hole07", written
					// out as "hole07.mp4". Missing holes are skipped without error.
					String inFileName = String.format("hole%02d", i);
					int id = getResources().getIdentifier(inFileName, "raw", getPackageName());
					if (id != 0) {
						InputStream is = getResources().openRawResource(id);
						String outfile = dir.getAbsolutePath() + File.separator + inFileName + ".mp4";
						Log.d(TAG, "Reading in: " + String.format("%s (%d)", inFileName, id) + " Writing out: " + outfile);
						out = new FileOutputStream(outfile);
						try {
							// Data is copied in 4096-byte chunks. read returns -1 at end of
							// stream, and only the bytes actually read are written each time.
							while ((numBytesRead = is.read(buffer, 0, 4096)) != -1) {
								out.write(buffer, 0, numBytesRead);
							}
						} finally {
							// Both streams are closed even if a read or write throws. The
							// exception then leaves this method before the version is saved, so
							// the copy is repeated on the next launch.
							is.close();
							out.close();
						}
					} else {
						copyingFiles = false;
					}
				}
				// The version is recorded even when some of the 18 holes had no resource, so those
				// holes are not retried until the version changes.
				prefs.edit().putInt(PREF_VIDEO_VERSION, packageVideoVersion).commit();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * With an empty tee-time URL this falls back to the phone booking handler, which checks the
	 * license again.
	 */
	public void onTeeTimes(View view) {
		if(  LICENSE == "Valid" ){
			final String teeTimePage = getResources().getString(R.string.teetimes_url);
			if ("".equals(teeTimePage)) {
				onTeeTimesTel(view);
			} else {
	       		Intent i = new Intent(this, JumbaBrowserActivity.class);
	            i.putExtra("jpath", teeTimePage);
	            startActivity(i);
			}
		}
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;

           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}
	
	public void onTeeTimesTel( View view) {
		if(  LICENSE == "Valid" ){
			try {
				// The number from R.string.teetimes_tel follows "tel: " with a space. Devices
				// without an app for this intent show a toast instead of crashing.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("tel: %s", getResources().getString(R.string.teetimes_tel)))));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Sorry no phone application found.", Toast.LENGTH_SHORT).show();
			}
		}
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;
	       
           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}
	
	private void onTeeTimesPublic() {
		if(  LICENSE == "Valid" ){
			final String teeTimesPublicUrl = getResources().getString(R.string.teetimespublic_url);
       		Intent i = new Intent(this, JumbaBrowserActivity.class);
            i.putExtra("jpath", teeTimesPublicUrl);
            startActivity(i);
		}
	}
	
	private void onTeeTimesMember() {
		if(  LICENSE == "Valid" ){
			final String teeTimesMemberUrl = getResources().getString(R.string.teetimesmember_url);
        	Intent i = new Intent(this, JumbaBrowserActivity.class);
            i.putExtra("jpath", teeTimesMemberUrl);
            startActivity(i);
		}
	}
	
	/**
	 * Offers a choice between public and member booking pages. With an expired license nothing
	 * appears at all, not even a toast.
	 */
	public void onTeeTimeMulti(View view) {
		if(  LICENSE == "Valid" ){
			AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
			builder.setTitle("Book a Tee Time");
			// Negative is "Public" and positive is "Member". The neutral "Cancel" listener is
			// empty because AlertDialog closes on any button press anyway.
			builder.setNegativeButton("Public", new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					onTeeTimesPublic();
				}
			});
			builder.setPositiveButton("Member", new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					onTeeTimesMember();
				}
			});
			builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}
	
	public void onHandicap(View view) {
		if(  LICENSE == "Valid" ){
	    	Intent i = new Intent(this, JumbaBrowserActivity.class);
	        i.putExtra("jpath", "http://www.vendor.example/ghin");
	        startActivity(i);
		}
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;

           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}
	
	public void onContest(View view) {
		if(  LICENSE == "Valid" ){	
			final String contestUrl = getResources().getString(R.string.contest_url);
			// Without a contest URL, the user gets the phone toast and then the contact screen.
			// The null view is passed because onContactUs does not read it.
			if ("".equals(contestUrl)) {
				Toast.makeText(this, R.string.tee_time_phone_toast, Toast.LENGTH_LONG).show();
				onContactUs(null);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contestUrl)));
			}
		}
		else{
		       Context context = getApplicationContext();
		       CharSequence text = "License Expired.  Please contact the course for details.";
	           int duration = 5000;

	           Toast toast = Toast.makeText(context, text, duration);
	           toast.show();
		}
	}
	
	/**
	 * Without location permission the guide opens only later, from onRequestPermissionsResult when
	 * the user grants it. A denial leaves the menu unchanged.
	 */
	public void onYardageGuide(View view) {
		// Check for necessary permissions
        Log.i(TAG, "Yardage Guide button pressed. Checking location permission.");
		int locationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		if (locationPermission != PackageManager.PERMISSION_GRANTED) {
			requestLocationPermission();
		} else {
            Log.i(TAG, "Location permission has already been granted. Displaying camera preview.");
            launchGuide();
        }
	}

	/**
	 * Requests the Storage permission.
	 */
	private void requestStoragePermission() {
		Log.i(TAG, "Storage permission has NOT been granted. Requesting permission.");

		// Both branches send the same request. The rationale branch differs only in its log line,
		// and no rationale dialog is shown.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Log.i(TAG, "Displaying storage permission rationale to provide additional context.");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
		}
		}

	/**
	 * This is reached both from the button and from the permission callback, so it checks the
	 * license itself.
	 */
	private void launchGuide() {
		if (LICENSE == "Valid") {
			Intent intent = new Intent(this, YardageGuideActivity.class);
		startActivity(intent);
		} else{
			Context context = getApplicationContext();
			CharSequence text = "License Expired.  Please contact the course for details.";
			int duration = 5000;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
	/**
	 * Requests the location permission.
	 */
	private void requestLocationPermission() {
		Log.i(TAG, "Location permission has NOT been granted. Requesting permission.");

		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			Log.i(TAG, "Displaying location permission rationale to provide additional context.");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
		}
	}
	
	public void onLocation(View view) {
		if(  LICENSE == "Valid" ){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.google_maps_locate_query)));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast toast = Toast.makeText(this, "Sorry no mapping application found.", Toast.LENGTH_SHORT);
				toast.show();
			}
		}	
		else{		
			Context context = getApplicationContext();
			CharSequence text = "License Expired.  Please contact the course for details.";
			int duration = 5000;
       
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
	
	public void onContactUs(View view) {
		if(  LICENSE == "Valid" ){
			startActivity(new Intent(this, ContactActivity.class));
		}
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;

           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}
	
	/**
	 * This is the one browser page here that opens regardless of the license state.
	 */
	public void onJumbaPrivacy(View view) {
		Intent i = new Intent(this, JumbaBrowserActivity.class);
        i.putExtra("jpath", "https://www.vendor.example/privacy");
        startActivity(i);
	}
	
	/**
	 * With an expired license this handler, like the events and food-and-beverage handlers, does
	 * nothing and shows no toast.
	 */
	public void onGolfShop(View view) {
		if(  LICENSE == "Valid" ){
			final String promosPage = getResources().getString(R.string.promos_url);
			
			Intent i = new Intent(this, JumbaBrowserActivity.class);
            i.putExtra("jpath", promosPage);
            startActivity(i);
		}
	}
	
	public void onFoodAndBev(View view) {
		if(  LICENSE == "Valid" ){
			final String menuPage = getResources().getString(R.string.menu_url);
			
			Intent i = new Intent(this, JumbaBrowserActivity.class);
            i.putExtra("jpath", menuPage);
            startActivity(i);
		}
	}
	
	public void onPhotos(View view) {
		if(  LICENSE == "Valid" ){
			startActivity(new Intent(this, GalleryActivity.class));
		}
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;

           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}
	
	public void onEvents(View view) {
		if(  LICENSE == "Valid" ){
			final String eventspage = getResources().getString(R.string.events_url);
				
			Intent i = new Intent(this, JumbaBrowserActivity.class);
	        i.putExtra("jpath", eventspage);
	        startActivity(i);
		}
	}
	
	public void onCourseInfo(View view) {
		if(  LICENSE == "Valid" ){
			final String infoPage = getResources().getString(R.string.info_url);
				
			Intent i = new Intent(this, JumbaBrowserActivity.class);
	        i.putExtra("jpath", infoPage);
	        startActivity(i);
		}	
	
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;

           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}
	
	public void onWeather(View view) {
		if(  LICENSE == "Valid" ){
			final String weatherpage = getResources().getString(R.string.weather_url);
			
			Intent i = new Intent(this, JumbaBrowserActivity.class);
	        i.putExtra("jpath", weatherpage);
	        startActivity(i);
		}
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;

           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}
	
	public void onScoring(View view) {
		if(  LICENSE == "Valid" ){
			Intent intent = new Intent(this, ScoringActivity.class);
			startActivity(intent);
		}
		
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;

           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}
	
	public void onFlyovers(View view) {
		if(  LICENSE == "Valid" ){
			Intent intent = new Intent(this, FlyoverActivity.class);
			startActivity(intent);
		}	
		else{
	       Context context = getApplicationContext();
	       CharSequence text = "License Expired.  Please contact the course for details.";
           int duration = 5000;

           Toast toast = Toast.makeText(context, text, duration);
           toast.show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_STORAGE) {
			Log.i(TAG, "Received response for Storage permission request.");
			// Each request asks for a single permission, so exactly one result is expected. An
			// empty array, which Android delivers when the dialog is cancelled, counts as a
			// denial.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Storage permission has been granted, restart the menu
				Log.i(TAG, "Storage permission has now been granted. Showing preview.");
				// The activity restarts itself so onCreate runs again with storage access. That
				// repeats the license check, the video copy and the point loading, and onDestroy
				// of the old instance clears the saved hole and scoring data.
				startActivity(new Intent(this, MenuActivity.class));
				finish();
			} else {
				Log.i(TAG, "Storage permission was NOT granted.");
			}
		} else if (requestCode == REQUEST_LOCATION) {
			Log.i(TAG, "Received response for Location permissions request.");
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Location permission has been granted, open the yardage guide
				Log.i(TAG, "Location permission has now been granted. Showing preview.");

				launchGuide();

			} else {
				Log.i(TAG, "Storage permission was NOT granted.");
			}

		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
