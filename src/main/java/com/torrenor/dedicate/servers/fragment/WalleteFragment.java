/*
 * Builds a view pager with four titled pages. An adapter bound to this fragment's child fragment
 * manager creates the pages on demand, so they live inside this fragment.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenor.dedicate.servers.R;

/**
 * Wallet: titled pages for recharge, earning transfer, withdrawals and received balance.
 */
public class WalleteFragment extends Fragment {

    /**
     * The order must match the switch in getItem, and the array's length sets the page count.
     */
    private static final String[] titles = {"Recharge", "Earning Transfer", "Withdrawals", "Received"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallete, container, false);
        ViewPager pager = view.findViewById(R.id.wallet_pager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new RechargeFragment();
                    case 1:
                        return new EarningTransferFragment();
                    case 2:
                        return new PaytmTransactionFragment();
                    // Position 3, and any position past the cases, gives the received history
                    // page, so a fifth title would show that page again.
                    default:
                        return new ReceiveHistoryFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexes titles directly; positions stay within 0 to 3 only because getCount
                // returns the array's length.
                return titles[position];
            }
        });
        return view;
    }
}
