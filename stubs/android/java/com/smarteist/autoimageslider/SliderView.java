/*
 * Stand-in for the image slider library, which can't be had here: one slide of a SliderLayout.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class SliderView extends FrameLayout {

    public interface OnSliderClickListener {
        void onSliderClick(SliderView sliderView);
    }

    protected SliderView(Context context) {
        super(context);
    }
}
