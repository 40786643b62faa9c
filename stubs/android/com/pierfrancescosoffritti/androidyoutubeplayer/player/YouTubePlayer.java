// A plain stand-in for the YouTube player library's player (not served): it writes the video it plays on its view.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    private final YouTubePlayerView view;
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    void ready() {
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        // Unlike the library's player, which plays the video, this stub only writes the id and
        // start second as text.
        view.setText("Video " + videoId + " playing from " + (int) startSeconds + " s");
    }

    public void pause() {
        view.setText("Video " + videoId + " paused");
    }
}
