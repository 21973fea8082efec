/*
 * Shows a fixed explanatory YouTube video in an embedded player, under a drawer titled with
 * R.string.app_ex. The player is initialized with the key from R.string.youtube_key, and the
 * listener loads the video only on success.
 */
package com.gmail.magpro116.debt.act;

import android.os.Bundle;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class ExplanationActivity extends YouTubeBaseActivity {
    YouTubePlayerView youtubePlayer;
    YouTubePlayer.OnInitializedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explanation);


        DrawerClass.initDrawer(this, getString(R.string.app_ex));


        youtubePlayer = findViewById(R.id.youtubePlayer);

        listener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.loadVideo("y5Tkt9Fx98A");

            }

            // A failed initialization is ignored, so the screen stays without video and nothing is
            // reported to the user.
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        };
        youtubePlayer.initialize(getString(R.string.youtube_key), listener);

    }
}
