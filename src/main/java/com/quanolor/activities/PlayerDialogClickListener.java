/*
 * A click handler for RadioStationPlayActivity's ErrorDialogFragment that calls pauseWithDelay on
 * the hosting activity. The fragment must be attached to a RadioStationPlayActivity for the cast
 * to work.
 */
package com.quanolor.activities;

import android.content.DialogInterface;

class PlayerDialogClickListener implements DialogInterface.OnClickListener {
	final RadioStationPlayActivity.ErrorDialogFragment fragment;
	PlayerDialogClickListener(RadioStationPlayActivity.ErrorDialogFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		((RadioStationPlayActivity) fragment.getActivity()).pauseWithDelay();
	}
}
