package com.evveno.techreview.animator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Spring animator that animates added items
 */
public class SpringItemAnimator extends RecyclerView.ItemAnimator {
    /**
     * Holders whose add was requested, each already scaled to 0 by animateAdd.
     */
    private List<RecyclerView.ViewHolder> pendingHolders = new ArrayList<RecyclerView.ViewHolder>();

    @Override
    public void runPendingAnimations() {

        if (!pendingHolders.isEmpty()) {

            //scale up animation
            for (RecyclerView.ViewHolder holder : pendingHolders) {
                SpringSystem springSystem = SpringSystem.create();
                // Rebound spring with tension 70 and friction 10, created fresh for each holder.
                SpringConfig config = new SpringConfig(70, 10);
                final View v = holder.itemView;
                Spring spring = springSystem.createSpring();
                spring.setSpringConfig(config);
                // Starts at 0 to match the scale animateAdd set, then springs to 1, full size.
                spring.setCurrentValue(0);
                spring.addListener(new SpringScaleListener(this, v));
                spring.setEndValue(1);
            }
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Fades and shrinks the row over 300 ms. Returns false, so nothing is queued for
        // runPendingAnimations.
        holder.itemView.animate().alpha(0).scaleX(0).scaleY(0).setDuration(300).start();
        return false;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(0);
        holder.itemView.setScaleY(0);
        // Scale is zeroed now so the row stays hidden until runPendingAnimations springs it in.
        return pendingHolders.add(holder);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {

        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {

        // Reports running while any holder is queued.
        return !pendingHolders.isEmpty();
    }

}
