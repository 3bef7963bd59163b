package com.quanolor.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quanolor.activities.R;
import com.quanolor.utils.AppUtils;

class SearchEditorListener implements TextView.OnEditorActionListener {
  final SearchFragment owner;

  SearchEditorListener(SearchFragment owner) {
    this.owner = owner;
  }

  /**
   * Search with at least 3 characters after trimming only hides the keyboard and consumes the action.
   * Shorter input, e.g. " ab ", shows the minimum-length message and returns false.
   */
  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      if (owner.searchEditText.getText().toString().trim().length() >= 3) {
        AppUtils.hideKeyboard(owner.getActivity());
        return true;
      } else {
        owner.noResultLayout.setVisibility(View.VISIBLE);
        owner.noResultText.setText(R.string.minimum_char_search);
        owner.suggestList.setVisibility(View.GONE);
      }
    }
    return false;
  }
}
