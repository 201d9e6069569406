/*
 * Drives the More list screen under Robolectric, with a fresh activity for each test built by the
 * field initialisers. Rows are clicked through the list shadow's performItemClick, so the screen's
 * own item listener decides what starts. One test checks the six rows' text, their icons and what
 * each click leads to. The other hands a click on row 0 to the shared location check in Screens.
 */
package com.torrivik.lib;

import static com.torrivik.tpcmichigan.Screens.assertStarted;
import static com.torrivik.tpcmichigan.Screens.assertView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivik.tpcmichigan.ContactActivity;
import com.torrivik.tpcmichigan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * setup() runs create, start and resume, so the list is filled before getListView is read on
     * the next line.
     */
    private final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    private final ListView list = more.getListView();

    @Test
    public void rowsShowTheirIconAndTextAndActOnTheirId() {
        String[] texts = {"Location", "Photos", "Facebook", "Weather", "More", "Contact"};
        assertEquals(texts.length, list.getCount());
        for (int row = 0; row < texts.length; row++) {
            assertEquals(texts[row], ((TextView) list.getChildAt(row).findViewById(R.id.more_text)).getText().toString());
            assertNotNull(((ImageView) list.getChildAt(row).findViewById(R.id.more_icon)).getDrawable());
        }

        // Row 0 is left out here because Location is covered by the other test.
        click(1);
        assertStarted(more, GalleryActivity.class);
        click(2);
        assertView(more, more.getString(R.string.facebook_url));
        click(3);
        assertStarted(more, WeatherActivity.class);
        click(4);
        assertView(more, more.getString(R.string.extra1_link));
        click(5);
        assertStarted(more, ContactActivity.class);
    }

    @Test
    public void locationViewsTheMapsQueryOrToasts() {
        Screens.assertLocation(more, () -> click(0));
    }

    private void click(int row) {
        shadowOf(list).performItemClick(row);
    }
}
