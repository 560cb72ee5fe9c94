// Stand-in for the YouTube player fragment: no video service is reached; initialize reports
// success with a new player that keeps the video it was asked to load and its playing state, and
// shows that video id on a plain placeholder. A released player refuses to load, as the real one.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YoutubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {
    private TextView screen;
    private Player player = new Player();

    /** The video the player was last asked to load, or null. */
    public String getLoadedVideoId() { return player.videoId; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setMinHeight(400);
        show();
        return screen;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new Player();
        listener.onInitializationSuccess(this, player, false);
    }

    private void show() {
        if (screen != null) screen.setText(player.videoId == null ? "" : "Video " + player.videoId + (player.playing ? " (playing)" : ""));
    }

    private class Player implements YouTubePlayer {
        String videoId;
        boolean playing;
        boolean released;

        @Override public void loadVideo(String id) {
            if (released) throw new IllegalStateException("This YouTubePlayer has been released");
            videoId = id; playing = true; show();
        }
        @Override public void play() { playing = videoId != null; show(); }
        @Override public void pause() { playing = false; show(); }
        @Override public boolean isPlaying() { return playing; }
        @Override public void release() { released = true; playing = false; show(); }
    }
}
