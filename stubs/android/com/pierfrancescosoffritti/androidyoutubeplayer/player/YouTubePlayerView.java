// A plain stand-in for the YouTube player library's view (not served): it shows which video it was given.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

public class YouTubePlayerView extends TextView implements LifecycleObserver {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds a player for this view and hands it to the listener, then tells the player's listeners it is ready. */
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        // handleNetworkEvents is ignored here; the library uses it to watch network changes.
        final YouTubePlayer player = new YouTubePlayer(this);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess(player);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        player.ready();
                    }
                });
            }
        });
    }
}
