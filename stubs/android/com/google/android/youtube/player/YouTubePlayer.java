package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API: a player that plays nothing. Only the members
 * that the app calls.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
