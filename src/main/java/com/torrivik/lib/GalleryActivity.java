package com.torrivik.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrivik.lib.helpers.ImageCache;

/**
 * Course photos in a scrolling column, one image per URL of the photo_urls array. ImageCache
 * downloads each photo once and reads it from the cache folder after that.
 */
public class GalleryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        LinearLayout gallery = findViewById(R.id.gallery);
        Handler handler = new Handler();
        for (String url : getResources().getStringArray(R.array.photo_urls)) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            gallery.addView(image);
            ImageCache.setImage(this, url, image, handler);
        }
    }
}
