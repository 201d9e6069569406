/*
 * Builds a fixed menu from an in-memory MatrixCursor and shows it through a SimpleCursorAdapter.
 * Each row holds an item id, a system drawable id and a string resource id. The activity is its
 * own click listener: onItemClick dispatches on the row id that the adapter reads from the "_id"
 * column. Some rows start other screens of the app, and others pass a URL from string resources to
 * whatever app handles ACTION_VIEW.
 */
package com.torrivik.lib;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivik.tpcmichigan.ContactActivity;

public class MoreActivity extends ListActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_SHOW_CONTACT = "com.torrivik.lib.MoreActivity.SHOW_CONTACT";
    private static final String OVERVIEW_FILENAME = "overview.jpg";

    private static final String TAG = "MoreActivity";

    // internal ids
    private static final int MORE_LOCATION = 1;
    private static final int MORE_PHOTOS = 2;
    private static final int MORE_TWITTER = 3;
    private static final int MORE_FACEBOOK = 4;
    private static final int MORE_WEATHER = 5;
    private static final int MORE_EXTRA1 = 6;
    private static final int MORE_OVERVIEW = 7;
    private static final int MORE_CONTACT = 8;

    // column names
    private String[] columnNames = {"_id", "iconId", "text"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // CursorAdapter needs a column named "_id"; the value stored there becomes the id argument
        // of onItemClick, which is why addRow puts the MORE_ constant first.
        MatrixCursor matrix = new MatrixCursor(columnNames);
        // Rows appear in this order, so list position and id differ: Contact sits at position 5
        // but carries id 8, and click handling must go by id.
        addRow(matrix, MORE_LOCATION, android.R.drawable.ic_menu_mapmode, R.string.more_location);
        addRow(matrix, MORE_PHOTOS, android.R.drawable.ic_menu_gallery, R.string.more_photos);
        addRow(matrix, MORE_FACEBOOK, android.R.drawable.ic_menu_share, R.string.more_facebook);
        addRow(matrix, MORE_WEATHER, android.R.drawable.ic_menu_day, R.string.more_weather);
        addRow(matrix, MORE_EXTRA1, android.R.drawable.ic_menu_info_details, R.string.more_extra1);
        addRow(matrix, MORE_CONTACT, android.R.drawable.ic_menu_call, R.string.more_contact);

        // The icon column binds as a drawable id; the text column holds a string id.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.more_row, matrix,
                new String[]{"iconId", "text"}, new int[]{R.id.more_icon, R.id.more_text}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // TextViews get setText(int), so the stored number is looked up as a string
                // resource rather than shown as digits.
                if (view instanceof TextView) {
                    ((TextView) view).setText(cursor.getInt(columnIndex));
                    return true;
                }
                // Returning false leaves the ImageView to the adapter's default binding, which
                // treats the column value as a drawable resource id.
                return false;
            }
        });
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
    }

    /**
     * Appends one row; values must be added in columnNames order (_id, iconId, text), since the
     * RowBuilder fills columns left to right.
     */
    private void addRow(MatrixCursor matrix, int itemID, int iconId, int textId) {
        MatrixCursor.RowBuilder builder = matrix.newRow();
        builder.add(Integer.valueOf(itemID));
        builder.add(Integer.valueOf(iconId));
        builder.add(Integer.valueOf(textId));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because the branches test the id, reordering the addRow calls in onCreate changes only
        // where a row appears, not what it does.
        if (id == MORE_LOCATION) {
            Log.d(TAG, "Location");
            try {
                // The map query is a string resource parsed as a URI; if no installed app accepts
                // it, the catch below shows a toast instead of letting the exception end the
                // activity.
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                        .parse(getString(R.string.google_maps_locate_query))));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Sorry no mapping application found.", Toast.LENGTH_SHORT).show();
            }

        } else if (id == MORE_CONTACT) {
            Log.d(TAG, "Contact");
            Intent intent = new Intent(MoreActivity.this, ContactActivity.class);
            startActivity(intent);
        } else if (id == MORE_PHOTOS) {
            Log.d(TAG, "Photos");
            Intent intent = new Intent(MoreActivity.this, GalleryActivity.class);
            startActivity(intent);
        } else if (id == MORE_FACEBOOK) {
            Log.d(TAG, "Facebook");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url))));
        } else if (id == MORE_WEATHER) {
            Log.d(TAG, "Weather");
            Intent intent = new Intent(MoreActivity.this, WeatherActivity.class);
            startActivity(intent);
        } else if (id == MORE_EXTRA1) {
            Log.d(TAG, "Extra 1");
            // An empty extra1_link string makes this row do nothing when tapped.
            if (getString(R.string.extra1_link).length() > 0)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.extra1_link))));
        }
    }

}
