/*
 * Inflates the fragment_contactus layout and returns it; the fragment has no other behavior.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenor.dedicate.servers.R;

public class ContactusFragment extends Fragment {
    View contactView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is also kept in contactView for the fragment's lifetime.
        contactView=inflater.inflate(R.layout.fragment_contactus,container,false);
        return contactView;
    }

}
