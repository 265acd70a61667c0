/*
 * Stand-in for the image slider library, which can't be had here: each added slide is a child of
 * this layout; one shows at a time, and while the layout is on screen it moves to the next slide
 * every scroll time.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderLayout extends FrameLayout {
    private long scrollTimeMillis = 2000;
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, scrollTimeMillis);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeMillis = seconds * 1000L;
        removeCallbacks(next);
        postDelayed(next, scrollTimeMillis);
    }

    public void addSliderView(SliderView sliderView) {
        addView(sliderView);
        show(current);
    }

    private void show(int index) {
        if (getChildCount() == 0) {
            return;
        }
        current = index % getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
