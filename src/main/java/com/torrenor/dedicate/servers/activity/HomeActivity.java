/*
 * Hosts a single fragment container and picks the fragment to show from the "Fragment_Name" string
 * extra. That extra is matched against string resources, so callers must pass the text of the same
 * resource. A missing or unmatched name adds no fragment. A banner ad is loaded into the two
 * banner layouts on creation.
 */
package com.torrenor.dedicate.servers.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.fragment.BalanceFragment;
import com.torrenor.dedicate.servers.fragment.ContactusFragment;
import com.torrenor.dedicate.servers.fragment.GroupFragment;
import com.torrenor.dedicate.servers.fragment.HelpFragment;
import com.torrenor.dedicate.servers.fragment.HelpHistoryFragment;
import com.torrenor.dedicate.servers.fragment.HomeFragment;
import com.torrenor.dedicate.servers.fragment.HowToUseFragment;
import com.torrenor.dedicate.servers.fragment.NotificationFragment;
import com.torrenor.dedicate.servers.fragment.TodayTaskFragment;
import com.torrenor.dedicate.servers.fragment.WalleteFragment;
import com.torrenor.dedicate.servers.utils.Utils;

public class HomeActivity extends AppCompatActivity {

    /**
     * Starts empty and is replaced only when the launching intent carries the extra.
     */
    String fragmentName = "";
    private LinearLayout banner,banner1;

    /**
     * Replaces whatever is in main_container with the given fragment. The transaction is not added
     * to the back stack, so Back leaves the activity instead of returning to an earlier fragment.
     * Exceptions are printed and swallowed, so a failed commit leaves the container as it was.
     */
    private void makeFragmentVisiblee(Fragment fragment) {
        try {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, fragment).commit();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);

        banner = findViewById(R.id.banner);
        banner1 = findViewById(R.id.banner1);
        // Both banner layouts go to Utils for ad loading before the fragment is chosen.
        Utils.BannerAdLoad(banner, banner1, getApplicationContext());

        if (getIntent().hasExtra("Fragment_Name")) {
            this.fragmentName = getIntent().getStringExtra("Fragment_Name");
        }

        // Each comparison calls getString, so it follows the current device language; an extra
        // built from the same resource id always matches. The branches are exclusive, each creates
        // a fresh fragment, and at most one runs.
        if(fragmentName.equals(getString(R.string.Todayearningtask))) {
            TodayTaskFragment fragment = new TodayTaskFragment();
            makeFragmentVisiblee(fragment);
        }

        else if(fragmentName.equals(getString(R.string.Notifications))) {
            NotificationFragment fragment = new NotificationFragment();
            makeFragmentVisiblee(fragment);
        }

        else if(fragmentName.equals(getString(R.string.Earning))) {
            BalanceFragment fragment = new BalanceFragment();
            makeFragmentVisiblee(fragment);
        }

        else if(fragmentName.equals(getString(R.string.wallet))) {
            WalleteFragment fragment = new WalleteFragment();
            makeFragmentVisiblee(fragment);
        }

        else if(fragmentName.equals(getString(R.string.help))) {
            HelpFragment fragment = new HelpFragment();
            makeFragmentVisiblee(fragment);
        }
        else if(fragmentName.equals(getString(R.string.help_history))) {
            HelpHistoryFragment fragment = new HelpHistoryFragment();
            makeFragmentVisiblee(fragment);
        }
        else if(fragmentName.equals(getString(R.string.YourGroup))) {
            GroupFragment fragment = new GroupFragment();
            makeFragmentVisiblee(fragment);
        }
        else if(fragmentName.equals(getString(R.string.how_to_use))) {
            // The last three branches pass a new fragment straight in, which behaves the same as
            // the named locals above.
            makeFragmentVisiblee(new HowToUseFragment());
        }
        else if(fragmentName.equals(getString(R.string.contact_us))) {
            makeFragmentVisiblee(new ContactusFragment());
        }
        else if(fragmentName.equals(getString(R.string.home))) {
            makeFragmentVisiblee(new HomeFragment());
        }
    }

}
