/*
 * For a message whose what code is 2836, refreshes the fragment's radio adapter and returns true.
 * Any other code returns false, leaving it to the handler.
 */
package com.quanolor.fragments;

import android.os.Handler;
import android.os.Message;

class HandlerCallback implements Handler.Callback {
    final RadioListFragment fragment;

    HandlerCallback(RadioListFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 2836) {
            fragment.adapter.notifyDataSetChanged();
            return true;
        }else
            return false;
    }
}
