/*
 * Plays one video whose id comes from the launching intent's "videoId" extra. onCreate sets up the
 * player view and starts its initialization with this activity as the listener. When
 * initialization succeeds, onInitSuccess registers a ready listener, and the video is loaded only
 * once the player reports that it is ready.
 */
package com.elrania.dedicatedpress.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrania.dedicatedpress.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

/**
 * Class used to show the video from YT
 */
public class YouTubePlayerActivity extends AppCompatActivity implements YouTubePlayerInitListener {

    /**
     * Initial to show the view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplayer);
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtubePlayer);
        // The player view is registered as an observer of this activity's lifecycle, so it
        // receives the activity's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.initialize(this, true);

    }

    /**
     * Load the video from the given id
     */
    @Override
    public void onInitSuccess(YouTubePlayer youTubePlayer) {
        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady() {
                // Loading waits for onReady and starts at second 0; if the intent has no "videoId"
                // extra, getStringExtra gives null.
                youTubePlayer.loadVideo(getIntent().getStringExtra("videoId"),0);
            }
        });

    }
}
