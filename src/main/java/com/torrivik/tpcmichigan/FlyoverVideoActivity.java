/*
 * Full-screen player for a single video whose URI string arrives under the extra keyName. It
 * attaches a MediaController for playback controls and starts playback at once. It registers
 * itself as the completion listener, so the activity closes when the clip ends.
 */
package com.torrivik.tpcmichigan;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class FlyoverVideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

    private VideoView mVideoView;
    MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flyover_video);

        String uri = getIntent().getStringExtra("keyName");
        mVideoView = findViewById(R.id.video_view);

        mVideoView.setVideoURI(Uri.parse(uri));

        mediaController = new MediaController(this);

        mediaController.findFocus();
        mediaController.setEnabled(true);
        // A timeout of 0 keeps the controls visible until hide is called, instead of letting them
        // fade after the default delay.
        mediaController.show(0);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);

        // This activity is the listener, so onCompletion runs when the clip ends.
        mVideoView.setOnCompletionListener(this);
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }
}
