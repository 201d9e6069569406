/*
 * Contact screen whose public handlers each take the clicked View, ignore it, and start another
 * screen or app. The email, website, Twitter and Facebook handlers read a URL string resource and
 * pass it under the extra key jpath to JumbaBrowserActivity, so these pages open inside the app.
 * The phone and location handlers send ACTION_VIEW intents to outside apps and show a toast when
 * no app can take them. Course info opens InfoActivity from the shared library, and home closes
 * this screen.
 */
package com.torrivik.tpcmichigan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torrivik.lib.InfoActivity;

public class ContactActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_no_twitter);
    }

    public void onEmail(View view) {
        // Reads the directory_url resource, not an email address, so this opens a web page in the
        // in-app browser instead of a mail app.
        String url = getResources().getString(R.string.directory_url);
        Intent myIntent = new Intent(ContactActivity.this, JumbaBrowserActivity.class);
        // Every browser-bound handler here uses the same key, jpath, for the URL, so all four must
        // change together if the browser reads a different key.
        myIntent.putExtra("jpath", url);
        startActivity(myIntent);
    }

    public void onPhone(View view) {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in; nothing is dialled
        // automatically. A device with no dialer gets a toast instead.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("tel: %s", getResources().getString(R.string.contact_phone))));
        // Without this catch, a device with no app for tel: URIs would crash with
        // ActivityNotFoundException.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(ContactActivity.this, "Sorry no phone application found.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onWebsite(View view) {
        String url = getResources().getString(R.string.website_url);
        Intent myIntent = new Intent(ContactActivity.this, JumbaBrowserActivity.class);
        myIntent.putExtra("jpath", url);
        startActivity(myIntent);
    }

    public void onLocation(View view) {
        try {
            // The maps query resource is parsed as-is into a URI, and whichever app handles
            // ACTION_VIEW for it opens; if none does, the catch shows a toast instead of crashing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_maps_locate_query))));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(ContactActivity.this, "Sorry no mapping application found.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onTwitter(View view) {
        String url = getResources().getString(R.string.twitter_url);
        Intent myIntent = new Intent(ContactActivity.this, JumbaBrowserActivity.class);
        myIntent.putExtra("jpath", url);
        startActivity(myIntent);
    }

    public void onFacebook(View view) {
        String url = getResources().getString(R.string.facebook_url);
        Intent myIntent = new Intent(ContactActivity.this, JumbaBrowserActivity.class);
        myIntent.putExtra("jpath", url);
        startActivity(myIntent);
    }

    public void onCourseInfo(View view) {
        // Starts the library's info screen with no extras, so it must need no input from here.
        Intent myIntent = new Intent(ContactActivity.this, InfoActivity.class);
        startActivity(myIntent);
    }

    public void onHome(View view) {
        // Closing this activity returns to whatever screen launched it on the back stack.
        finish();
    }
}
