package com.torrenor.dedicate.servers.adapter;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Recharge history rows: the same rows as the wallet history.
 */
public class RechargeHistoryAdapter extends WalletHistoryAdapter {

    public RechargeHistoryAdapter(Activity context, ArrayList<JSONObject> list) {
        super(context, list);
    }
}
