// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube
// Android Player API (not on Maven Central).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, UNKNOWN_ERROR, SERVICE_MISSING, DEVELOPER_KEY_INVALID
}
