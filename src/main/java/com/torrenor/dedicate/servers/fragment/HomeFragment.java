/*
 * Shows the home grid and loads an image list from the server. findViews fills gvHome from the
 * imagename string array without any network use. onCreateView then runs GetImages when the
 * network check passes. The task shows a progress dialog, posts an empty body to the ArrayImage
 * endpoint and stores the reply's data array in the static ImageList. SoundPlayRaw plays a raw
 * sound resource chosen by name.
 */
package com.torrenor.dedicate.servers.fragment;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.Homeadapter;
import com.torrenor.dedicate.servers.adapter.ImageAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    ImageAdapter imageAdapter;

    //declaring views
    GridView gvHome;

    /**
     * Static, so all instances share one list; each reply replaces it.
     */
    public static ArrayList<JSONObject> ImageList;

    public HomeFragment() {
    }

    private void SoundPlayRaw(String filename) {
        // The name gets "_sound" appended and is looked up among raw resources, so "bell" resolves
        // to R.raw.bell_sound.
        int resId = getResources().getIdentifier(filename + "_sound", "raw", getActivity().getPackageName());
        MediaPlayer mp = MediaPlayer.create(getActivity(), resId);
        // Sound goes through the music stream, so the media volume controls it.
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.start();
    }

    private void findViews(View rootView) {
        //common function for initializing views
        gvHome = rootView.findViewById(R.id.gvhome);
        // Grid entries come from a string array resource, so the grid appears even when the fetch
        // is skipped.
        gvHome.setAdapter(new Homeadapter(getActivity(), getResources().getStringArray(R.array.imagename)));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        findViews(rootView);


        // Requested in onCreateView, so each view rebuild, such as a return from the back stack,
        // fetches again.
        if (Utils.isNetworkAvailable(getActivity(), true)) {

            new GetImages().execute();
        }
        return rootView;
    }


    private class GetImages extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... voids) {
            //send params in request body
            HashMap<String, String> params1 = new HashMap<>();

            //getting result from server using post method
            String result = Utils.ResponsePostMethod(Constants.ArrayImage, params1);
            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.pdialog_dismiss();
            //take response as "result" in JSON format
            try {
                // Set to a new empty list before parsing, so a failed or rejected reply leaves
                // ImageList empty.
                ImageList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(s);

                //if flag is true
                if (jsonObject.getString(Constants.flag).equals("true")) {
                    //fetching data array
                    JSONArray jsonArray = jsonObject.getJSONArray(Constants.data);

                    //adding values from json array to arraylist
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ImageList.add(object);
                    }

                } else {
                    // A rejected reply shows its message and leaves ImageList empty.
                    Utils.ShowToast(jsonObject.getString(Constants.message));
                }
            } catch (JSONException e) {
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
