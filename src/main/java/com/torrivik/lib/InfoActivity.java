package com.torrivik.lib;

/**
 * Course information page in the in-app browser.
 */
public class InfoActivity extends BrowserActivity {

    @Override
    protected String getPage() {
        return getString(R.string.info_url);
    }
}
