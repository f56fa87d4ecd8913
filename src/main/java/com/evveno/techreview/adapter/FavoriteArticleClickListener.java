/*
 * Click handler for a whole favorite row: it keeps the adapter and the row's favorite summary, and
 * on a tap passes that summary to the favorites fragment's openArticle.
 */
package com.evveno.techreview.adapter;

import android.view.View;

import com.evveno.techreview.entity.FavoriteArticleSummary;

class FavoriteArticleClickListener implements View.OnClickListener {
    final FavoriteArticleSummaryAdapter adapter;

    final FavoriteArticleSummary summary;

    FavoriteArticleClickListener(FavoriteArticleSummaryAdapter adapter, FavoriteArticleSummary summary) {
        this.adapter = adapter;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.openArticle(summary);
    }
}
