/*
 * Loads a help video and its text from the server and plays the video in an embedded YouTube
 * player. onCreate runs GetVideoCall when the network check passes. The task posts the user id to
 * the GetVideo endpoint and, on a true flag, stores the video id in Utils.YoutubeCode, shows the
 * HTML text in tvHowToUse and calls VideoPlay. VideoPlay adds a player fragment to the
 * youtube_layout container and starts the video once the player reports it is ready, while
 * initialization failures and rejected replies appear as toasts.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HowToUseFragment extends Fragment {

    TextView tvHowToUse;

    // YouTube API key
    private String API_KEY = "YOUR_YOUTUBE_API_KEY";


    /**
     * Each call commits a new player fragment into youtube_layout; initialization is asynchronous
     * and ends in one of the listener's two callbacks.
     */
    private void VideoPlay(final String Code) {

        YouTubePlayerSupportFragment youtubePlayerSupportFragment =
                YouTubePlayerSupportFragment.newInstance();

        getChildFragmentManager().beginTransaction()
                .add(R.id.youtube_layout, youtubePlayerSupportFragment).commit();
        youtubePlayerSupportFragment.initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player, boolean wasRestored) {
                // When the player has restored its own earlier state, cueing again would restart
                // it, so cue and play run only on a fresh start.
                if (!wasRestored) {
                    // cueVideo loads the video by its id without starting it; play() then starts
                    // it.
                    player.cueVideo(Code);
                    player.play();
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {

                // The failure reason's text is shown as a long toast and logged at debug level.
                String errorMessage = errorReason.toString();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                Log.d("errorMessage:", errorMessage);
            }
        });

    }

    public HowToUseFragment() {
    }

    private void findViews(View rootView) {
        //initialize views
        tvHowToUse = rootView.findViewById(R.id.tv_howtousetext);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request starts before onCreateView assigns tvHowToUse; its reply is handled later on
        // the main thread.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            GetVideoCall video = new GetVideoCall();
            video.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_how_to_use, container, false);

        findViews(rootView);

        return rootView;
    }

    private class GetVideoCall extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {

            //send params in request body
            HashMap<String, String> params1 = new HashMap<>();
            params1.put(Constants.user_unique_id, Preferences.getUserId());

            //getting result from server using post method
            String result = Utils.ResponsePostMethod(Constants.GetVideo, params1);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {

                    JSONObject jsObj = new JSONObject(result);
                    // The flag is read with getBoolean here, unlike the text comparison with
                    // "true" in the other screens; a missing flag throws JSONException, which is
                    // caught and printed.
                    if (jsObj.getBoolean(Constants.flag)) {
                        // The id is kept in the static Utils.YoutubeCode, where it outlives this
                        // fragment, and is also passed to VideoPlay.
                        Utils.YoutubeCode = jsObj.getString(Constants.data);
                        // data_text holds HTML, which Html.fromHtml renders as styled text instead
                        // of showing the markup.
                        tvHowToUse.setText(Html.fromHtml(jsObj.getString(Constants.data_text)));
                        VideoPlay(Utils.YoutubeCode);
                    } else {
                        Utils.ShowToast(jsObj.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared fullscreen flag that onResume sets.
        Utils.checkFullscreen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }
}
