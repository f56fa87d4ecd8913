package com.evveno.techreview.adapter;

import android.view.View;

import com.evveno.techreview.entity.ArticleSummary;

/**
 * Opens the summary captured when the row was bound.
 */
class ArticleClickListener implements View.OnClickListener {
    final ArticleSummaryAdapter outerAdapter;

    final ArticleSummary summary;

    ArticleClickListener(ArticleSummaryAdapter outerAdapter, ArticleSummary summary) {
        this.outerAdapter = outerAdapter;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        outerAdapter.fragment.openArticle(summary);
    }
}
