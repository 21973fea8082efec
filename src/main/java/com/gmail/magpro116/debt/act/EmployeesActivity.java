/*
 * Plays one fixed YouTube video in an embedded player and offers a handler that opens the store
 * listing of a companion employees app. The player is initialized with the key from
 * R.string.youtube_key and loads the video only once the listener reports success; a failure
 * leaves the player empty.
 */
package com.gmail.magpro116.debt.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class EmployeesActivity extends YouTubeBaseActivity {
    YouTubePlayerView youtubePlayer;
    YouTubePlayer.OnInitializedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees);


        DrawerClass.initDrawer(this, getString(R.string.empo));


        youtubePlayer = findViewById(R.id.youtubePlayer);

        listener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.loadVideo("K-MA71tzj3c");

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        };
        // The listener must be assigned before this call, since initialization reports back
        // through it.
        youtubePlayer.initialize(getString(R.string.youtube_key), listener);

    }

    /**
     * Tries the market: scheme first so the store app opens; when no activity handles it,
     * ActivityNotFoundException falls back to the same listing on the web.
     */
    public void download_employees_app(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.gmail.magpro116.debtemployees")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.gmail.magpro116.debtemployees")));
        }
    }

}
