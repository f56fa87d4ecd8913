package com.evveno.techreview.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;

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

    /**
     * Springs and fades started and not yet finished.
     */
    private int running;

    @Override
    public void runPendingAnimations() {

        if (!pendingHolders.isEmpty()) {

            //scale up animation
            running += pendingHolders.size();
            for (RecyclerView.ViewHolder holder : pendingHolders) {
                SpringSystem springSystem = SpringSystem.create();
                // Rebound spring with tension 70 and friction 10, created fresh for each holder.
                SpringConfig config = new SpringConfig(70, 10);
                Spring spring = springSystem.createSpring();
                spring.setSpringConfig(config);
                // Starts at 0 to match the scale animateAdd set, then springs to 1, full size.
                spring.setCurrentValue(0);
                spring.addListener(new SpringScaleListener(this, holder));
                spring.setEndValue(1);
            }
            pendingHolders.clear();
        }
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // Fades and shrinks the row over 300 ms, then restores the view for reuse and reports the
        // remove finished. Returns false, so nothing is queued for runPendingAnimations.
        running++;
        holder.itemView.animate().alpha(0).scaleX(0).scaleY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                holder.itemView.animate().setListener(null);
                holder.itemView.setAlpha(1);
                holder.itemView.setScaleX(1);
                holder.itemView.setScaleY(1);
                dispatchRemoveFinished(holder);
                finished();
            }
        }).start();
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

        // Reports running while any holder is queued or animating.
        return !pendingHolders.isEmpty() || running > 0;
    }

    /**
     * Counts one spring or fade as done, and reports all done when none is left.
     */
    void finished() {
        running--;
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

}
