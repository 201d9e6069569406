package com.torrivik.tpcmichigan;

import com.torrivik.lib.BrowserActivity;

/**
 * The app's in-app browser for the page in the "jpath" extra.
 */
public class JumbaBrowserActivity extends BrowserActivity {
}
