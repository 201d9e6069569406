/*
 * Drives the contact screen by button text through Screens.click and checks each resulting intent
 * with the Screens helpers. The browser test then hands the captured intents to
 * JumbaBrowserActivity and InfoActivity and reads which URL their WebView was told to load.
 */
package com.torrivik.tpcmichigan;

import static com.torrivik.tpcmichigan.Screens.assertBrowser;
import static com.torrivik.tpcmichigan.Screens.assertStarted;
import static com.torrivik.tpcmichigan.Screens.assertView;
import static com.torrivik.tpcmichigan.Screens.click;
import static com.torrivik.tpcmichigan.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.torrivik.lib.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    private final ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();

    @Test
    public void eachButtonReachesItsTarget() {
        click(contact, "Directory");
        assertBrowser(contact, contact.getString(R.string.directory_url));
        click(contact, "Phone");
        // The phone URI has a space after "tel:", exactly as the screen builds it.
        assertView(contact, "tel: " + contact.getString(R.string.contact_phone));
        click(contact, "Website");
        assertBrowser(contact, contact.getString(R.string.website_url));
        click(contact, "Facebook");
        assertBrowser(contact, contact.getString(R.string.facebook_url));
        click(contact, "Course Info");
        assertStarted(contact, InfoActivity.class);
        click(contact, "Home");
        // Home finishes the contact screen instead of starting anything.
        assertTrue(contact.isFinishing());
    }

    @Test
    public void phoneToastsWithoutADialer() {
        // With checkActivities(true), Robolectric fails a start when no activity resolves the
        // intent, so the dial intent finds no dialer and the screen's toast shows.
        shadowOf(contact.getApplication()).checkActivities(true);
        click(contact, "Phone");
        assertEquals("Sorry no phone application found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationViewsTheMapsQueryOrToasts() {
        Screens.assertLocation(contact, () -> click(contact, "Location"));
    }

    @Test
    public void browsersLoadTheirPage() {
        click(contact, "Website");
        // next takes the intent the Website click started; built from it, the browser reads its
        // page from the intent's extras.
        Intent page = next(contact);
        assertEquals(contact.getString(R.string.website_url),
                loadedUrl(Robolectric.buildActivity(JumbaBrowserActivity.class, page).setup().get()));

        click(contact, "Course Info");
        assertEquals(contact.getString(R.string.info_url),
                loadedUrl(Robolectric.buildActivity(InfoActivity.class, next(contact)).setup().get()));
    }

    /**
     * Reads, through the WebView shadow, the last URL handed to loadUrl on the view with id
     * webview.
     */
    private static String loadedUrl(Activity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
