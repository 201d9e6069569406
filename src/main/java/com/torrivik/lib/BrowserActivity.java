package com.torrivik.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Adds nothing to Activity yet; no layout is set here.
 */
public class BrowserActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
