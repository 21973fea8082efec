package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API (not served by any registry here): the base
 * activity of a screen that holds a YouTubePlayerView. A plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
