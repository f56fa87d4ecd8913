package com.evveno.techreview.animator;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class SpringScaleListener extends SimpleSpringListener {
    final SpringItemAnimator owner;
    final View itemView;

    SpringScaleListener(SpringItemAnimator owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Applies the spring's current value, moving from 0 toward 1, as the same scale on both
        // axes.
        float scale = (float) spring.getCurrentValue();

        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }
}
