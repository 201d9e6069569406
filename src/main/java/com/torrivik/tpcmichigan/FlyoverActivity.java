/*
 * Menu of eighteen flyover clips, one handler per clip, plus a home handler that closes the
 * screen. Each clip handler builds an android.resource URI that points at one raw video bundled in
 * this app and passes it as a string extra under keyName to FlyoverVideoActivity, which plays it.
 * The handlers share no state and can be called in any order; each one starts a new player screen.
 * Apart from the R.raw id they append, all eighteen are identical.
 */
package com.torrivik.tpcmichigan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class FlyoverActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyover);
    }

    public void onFlyover1(View view) {
        // Uses the runtime package name so the URI resolves against this app's own resources; the
        // trailing slash separates the package from the resource id.
        String uri = "android.resource://" + getPackageName() + "/";
        uri += R.raw.flyover0814;

        // Explicit intent to the player class, so no other app is asked to handle the clip.
        Intent i = new Intent(this, FlyoverVideoActivity.class);
        // keyName is the key FlyoverVideoActivity reads in onCreate; renaming it on only one side
        // leaves the player with no URI to play.
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    /**
     * From here on, each handler repeats onFlyover1 step for step and differs only in the R.raw id
     * it appends; to add a clip, copy one handler and change that id.
     */
    public void onFlyover2(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0822;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover3(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0836;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover4(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0843;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover5(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0849;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover6(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0856;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover7(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0909;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover8(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0913;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover9(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0930;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    /**
     * The tenth clip follows the same pattern; its resource id decides which video plays.
     */
    public void onFlyover10(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0936;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover11(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0942;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover12(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0948;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover13(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover0955;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover14(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover1002;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    /**
     * The fifteenth clip; a wrong or deleted raw resource here fails at build time, because
     * R.raw.flyover1010 would no longer exist.
     */
    public void onFlyover15(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover1010;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover16(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover1016;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    public void onFlyover17(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover1022;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    /**
     * The last of the eighteen clip handlers.
     */
    public void onFlyover18(View view) {
        String uri = "android.resource://" + getPackageName() + "/";
        uri +=  R.raw.flyover1029;

        Intent i = new Intent(this, FlyoverVideoActivity.class);
        i.putExtra("keyName", uri);
        startActivity(i);
    }

    /**
     * Closes the clip menu and returns to the previous screen; player screens it started have
     * already finished when their clips ended.
     */
    public void onHome(View view) {
        finish();
    }

}
