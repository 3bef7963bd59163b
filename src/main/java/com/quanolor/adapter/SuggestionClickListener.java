/*
 * Click handler for one search suggestion row: it holds the adapter and the row's suggestion, and
 * on a tap passes that suggestion to the adapter's listener, doing nothing while the listener is
 * null.
 */
package com.quanolor.adapter;

import android.view.View;

import com.quanolor.model.SearchAutoSuggest;

class SuggestionClickListener implements View.OnClickListener {

    final SearchAdapter owner;
    final SearchAutoSuggest suggestion;

    SuggestionClickListener(final SearchAdapter owner,
                            final SearchAutoSuggest suggestion) {
        this.owner = owner;
        this.suggestion = suggestion;
    }

    public void onClick(final View view) {
        if (owner.listener != null) {
            owner.listener.onSuggestionClick(suggestion);
        }
    }
}
