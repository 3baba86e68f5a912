package com.torrenor.dedicate.servers.adapter;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Transfer history rows: the same rows as the wallet history.
 */
public class TransferHistoryAdapter extends WalletHistoryAdapter {

    public TransferHistoryAdapter(Activity context, ArrayList<JSONObject> list) {
        super(context, list);
    }
}
