// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: its view is a TextView showing the cued video id.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private String key;
    private YouTubePlayer.OnInitializedListener listener;
    private String videoId = "";
    private TextView view;

    private final YouTubePlayer player = new YouTubePlayer() {
        public void cueVideo(String id) {
            videoId = id;
            if (view != null) view.setText(id);
        }

        // play() and setPlayerStyle do nothing here, where the real player plays the cued video
        // and applies the style.
        public void play() {
        }

        public void setPlayerStyle(PlayerStyle style) {
        }
    };

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    // The listener is answered once the fragment has its view (at once if it already has).
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener l) {
        key = developerKey;
        listener = l;
        if (view != null) deliver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        view = new TextView(inflater.getContext());
        view.setText(videoId);
        deliver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    private void deliver() {
        YouTubePlayer.OnInitializedListener l = listener;
        if (l == null) return;
        listener = null;
        // Any non-empty key is accepted without the YouTube service checking it.
        if (key == null || key.isEmpty())
            l.onInitializationFailure(this, YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE);
        else
            l.onInitializationSuccess(this, player, false);
    }
}
