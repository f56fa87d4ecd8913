/*
 * Drives the grow-in of one added row. Each spring update copies the spring's value into the row's
 * X and Y scale. When the spring comes to rest, it reports the add finished to the animator and
 * lowers the animator's running count.
 */
package com.evveno.techreview.animator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class SpringScaleListener extends SimpleSpringListener {
    final SpringItemAnimator owner;
    final RecyclerView.ViewHolder holder;
    final View itemView;

    SpringScaleListener(SpringItemAnimator owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
        this.itemView = holder.itemView;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float scale = (float) spring.getCurrentValue();

        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }

    @Override
    public void onSpringAtRest(Spring spring) {
        // The add is reported before the count drops, so the holder is marked done before any
        // all-finished dispatch.
        owner.dispatchAddFinished(holder);
        owner.finished();
    }
}
