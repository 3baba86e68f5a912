package com.torrenor.dedicate.servers.adapter;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receive history rows: the same rows as the wallet history.
 */
public class ReceiveHistoryAdapter extends WalletHistoryAdapter {

    public ReceiveHistoryAdapter(Activity context, ArrayList<JSONObject> list) {
        super(context, list);
    }
}
