// A plain stand-in for the YouTube player library's listener (not served).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

/**
 * Only onReady here; the library's listener has more callbacks, such as onStateChange.
 */
public abstract class AbstractYouTubePlayerListener {
    public void onReady() {
    }
}
