/*
 * Click handler for a whole article row: it keeps the adapter and the row's summary, and on a tap
 * passes that summary to the adapter's fragment through openArticle.
 */
package com.evveno.techreview.adapter;

import android.view.View;

import com.evveno.techreview.entity.ArticleSummary;

class ArticleClickListener implements View.OnClickListener {
    final ArticleSummaryAdapter adapter;

    final ArticleSummary summary;

    ArticleClickListener(ArticleSummaryAdapter adapter, ArticleSummary summary) {
        this.adapter = adapter;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.openArticle(summary);
    }
}
