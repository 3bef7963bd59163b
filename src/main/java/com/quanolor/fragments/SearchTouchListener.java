/*
 * Hides the keyboard on any touch of the suggestion list, then returns false so the touch is not
 * consumed and the list still handles it.
 */
package com.quanolor.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.quanolor.utils.AppUtils;

class SearchTouchListener implements View.OnTouchListener {
  final SearchFragment owner;

  SearchTouchListener(SearchFragment owner) {
    this.owner = owner;
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    AppUtils.hideKeyboard(owner.getActivity());
    return false;
  }
}
