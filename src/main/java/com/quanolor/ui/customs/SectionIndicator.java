/*
 * A fast-scroller section indicator for song lists that shows the first letter of the song under
 * the scroll position in white text.
 */
package com.quanolor.ui.customs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quanolor.model.SongRecord;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

/**
 * View that is responsible for indicators that have text as the indicator.
 */
public class SectionIndicator extends SectionTitleIndicator<SongRecord> {


    public SectionIndicator(Context context) {
        super(context);
    }

    public SectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(SongRecord section) {
        // The title is the first character of the song name, so "Yesterday" shows "Y"; an empty
        // name makes charAt(0) throw.
        setTitleText(section.getSongName().charAt(0)+"");
        // The color is set again on every section change.
        setIndicatorTextColor(Color.WHITE);
    }

}
