/*
 * Drives a SearchFragment's live search. On each text change it hides the no-result and total
 * views, resets the count and updates the clear button. It then either stores the trimmed query,
 * shows progress and refreshes suggestions, or, for blank text, clears the query and the
 * suggestions.
 */
package com.quanolor.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment){
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.noResultLayout.setVisibility(View.GONE);
        fragment.totalResult.setVisibility(View.GONE);
        fragment.resetCount();
        fragment.updateClearButton();
        if (s != null && s.toString().trim().length() > 0)
        {
            fragment.query = s.toString().trim();
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.refreshSuggestions();
        }else if (s != null && s.toString().trim().length() == 0)
        {
            fragment.query = null;
            fragment.clearSuggestions();
        }
    }
}
