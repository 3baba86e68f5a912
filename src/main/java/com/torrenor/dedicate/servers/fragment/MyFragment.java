package com.torrenor.dedicate.servers.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrenor.dedicate.servers.R;

/**
 * ValidFragment is suppressed for the constructor that takes the image name. That name is also
 * kept in the arguments, so a fragment the system recreates with the empty constructor gets it back.
 */
@SuppressLint("ValidFragment")
public final class MyFragment extends Fragment {

    private String text;
    int imageResId;
    ImageView image, placeholderImage;

    public MyFragment() {
    }

    public MyFragment(String text) {
        this.text = text;
        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout parameters from the XML are
        // not applied.
        View rootView = inflater.inflate(
                R.layout.fragment_my, null);
        image = rootView
                .findViewById(R.id.yy);
        text = getArguments().getString("text");

        // text must be a mipmap resource name. For example, "ic_a" resolves to R.mipmap.ic_a.
        // getIdentifier returns 0 when no resource has that name.
        imageResId = getActivity().getResources().getIdentifier(text, "mipmap", getActivity().getPackageName());
        image.setImageResource(imageResId);

        return rootView;
    }
}
