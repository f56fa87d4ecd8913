/*
 * Runs the app through AppStart with the own list served by Sites, then reads the Articles page's
 * adapter, the stored ArticleSummary rows and the spring animator. The first test sets the refresh
 * rules: duplicates dropped by url, newest first, and the cache replaced only for a result of more
 * than ten. Storing runs off the main thread, so stored rows are polled for with awaitStored.
 */
package com.evveno.techreview;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evveno.techreview.adapter.ArticleSummaryViewHolder;
import com.evveno.techreview.entity.ArticleSummary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The refresh job in the Articles page, its row styles and the spring of added rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTaskTest {
    @Rule
    public final Sites sites = new Sites();

    @Test
    public void refreshDropsDuplicatesSortsNewestFirstAndReplacesTheCacheOnlyForMoreThanTen() throws Exception {
        // A stored row with a url the refresh never brings; it must be gone once a refresh with
        // more than ten rows replaces the cache.
        ArticleSummary old = new ArticleSummary();
        old.setUrl("http://old.example/");
        old.save();
        // The largest time, 11, sits at index 3 and the smallest, 1, at index 2, so the list
        // should start with Article 3 and end with Article 2.
        String eleven = Sites.ownList(3, 9, 1, 11, 5, 2, 8, 4, 10, 6, 7);
        // A second copy of Article 0, newer than all, is dropped by its url
        sites.pages.put(Sites.OWN, eleven.replace("]", ",{\"title\":\"Copy\",\"url\":\"http://a.example/0\",\"publishDateTime\":99}]"));
        MainActivity activity = AppStart.launch();
        ArticleListFragment page = activity.articleListFragment;

        assertEquals(11, page.adapter.getItemCount());
        assertEquals("Article 3", title(page, 0));
        assertEquals("Article 2", title(page, 10));
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertFalse(page.swipeRefresh.isRefreshing());
        // Stored rows come back in the newest-first order too.
        List<ArticleSummary> stored = awaitStored(11);
        assertEquals("Article 3", stored.get(0).getTitle());
        // equals compares urls only, so this checks that no row with the old url is still stored.
        assertFalse(stored.contains(old));

        // Ten articles show, but the eleven stay stored
        sites.pages.put(Sites.OWN, Sites.ownList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        // Set by hand, so the loop below can wait for the task to clear it.
        page.swipeRefresh.setRefreshing(true);
        activity.findViewById(R.id.fab).performClick();
        // Up to 200 steps of 50 ms, 10 s in all.
        for (int i = 0; i < 200 && page.swipeRefresh.isRefreshing(); i++) {
            AppStart.idle(50);
        }
        assertFalse(page.swipeRefresh.isRefreshing());
        assertEquals(10, page.adapter.getItemCount());
        // Gives a late store time to happen before the count is read, so the eleven are shown to
        // have stayed.
        Thread.sleep(500);
        assertEquals(11, awaitStored(11).size());
    }

    @Test
    public void eachViewTypeHasItsRowLayoutAndLogoRowsLoadTheirLogo() {
        // Types 0 to 3 with times 4 down to 1, so newest first puts type n at position n.
        sites.pages.put(Sites.OWN, "[" + row(0, 4) + "," + row(1, 3) + "," + row(2, 2) + "," + row(3, 1) + "]");
        ArticleListFragment page = AppStart.launch().articleListFragment;
        for (int type = 0; type < 4; type++) {
            ArticleSummaryViewHolder holder = bound(page, type);
            boolean logo = type == ArticleViewTypes.IMAGE || type == ArticleViewTypes.IMAGE_DESCRIPTION;
            boolean description = type == ArticleViewTypes.DESCRIPTION || type == ArticleViewTypes.IMAGE_DESCRIPTION;
            // The holder's view fields are null when the row layout for its type has no such view.
            assertEquals(logo, holder.imageView != null);
            assertEquals(description, holder.descriptionView != null);
            if (description) {
                assertEquals("About " + type, holder.descriptionView.getText().toString());
            }
            if (logo) {
                AppStart.awaitLogo(holder.imageView);
                // The asset logo decodes to a bitmap drawable once the image loader is done.
                assertTrue(holder.imageView.getDrawable() instanceof BitmapDrawable);
            }
        }
    }

    @Test
    public void addedRowsSpringInFromScaleZeroAndRemovedRowsFadeOutAndLeave() {
        sites.pages.put(Sites.OWN, Sites.ownList(1));
        ArticleListFragment page = AppStart.launch().articleListFragment;
        RecyclerView.ViewHolder holder = page.mRecyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ItemAnimator animator = page.mRecyclerView.getItemAnimator();
        // animateAdd sets the scale to 0 at once; the spring runs only after runPendingAnimations,
        // over 200 frames of 16 ms.
        animator.animateAdd(holder);
        assertEquals(0, holder.itemView.getScaleX(), 0);
        animator.runPendingAnimations();
        for (int frame = 0; frame < 200; frame++) {
            AppStart.idle(16);
        }
        assertEquals(1, holder.itemView.getScaleX(), 0.01);
        assertEquals(1, holder.itemView.getScaleY(), 0.01);

        // Each refresh fades the shown rows out and springs the new ones in; once done, only the
        // new rows are left, whole, and the animator is idle
        for (int rows = 2; rows <= 3; rows++) {
            // new long[rows] gives rows entries all with time 0, so a new refresh each round
            // replaces the shown rows.
            sites.pages.put(Sites.OWN, Sites.ownList(new long[rows]));
            page.swipeRefresh.setRefreshing(true);
            page.refresh();
            // Frames go on while either the task is running or any animation is, at most 200 of
            // them.
            for (int frame = 0; frame < 200 && (page.swipeRefresh.isRefreshing() || animator.isRunning()); frame++) {
                AppStart.idle(16);
            }
            assertFalse(animator.isRunning());
            assertEquals(rows, page.mRecyclerView.getChildCount());
            for (int i = 0; i < rows; i++) {
                View row = page.mRecyclerView.getChildAt(i);
                assertEquals(1, row.getAlpha(), 0);
                assertEquals(1, row.getScaleX(), 0.01);
            }
        }
    }

    static String title(ArticleListFragment page, int position) {
        return bound(page, position).titleView.getText().toString();
    }

    /** The row for the position, made and bound by the page's adapter as the list does */
    static ArticleSummaryViewHolder bound(ArticleListFragment page, int position) {
        ArticleSummaryViewHolder holder = page.adapter.createViewHolder(page.mRecyclerView, page.adapter.getItemViewType(position));
        page.adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * An own-list entry that gives its own viewType and image, so the layout is set directly
     * rather than worked out.
     */
    static String row(int viewType, long time) {
        return "{\"title\":\"Row " + viewType + "\",\"url\":\"http://a.example/" + viewType + "\",\"description\":\"About " + viewType
                + "\",\"image\":\"assets://logos/java.png\",\"viewType\":" + viewType + ",\"publishDateTime\":" + time + "}";
    }

    /**
     * Polls the stored count every 50 ms for up to 5 s, then returns whatever is stored even if
     * the count was not reached.
     */
    static List<ArticleSummary> awaitStored(int count) throws InterruptedException {
        for (int i = 0; i < 100 && ArticleSummary.count(ArticleSummary.class) != count; i++) {
            Thread.sleep(50);
        }
        return ArticleSummary.listAll(ArticleSummary.class);
    }
}
