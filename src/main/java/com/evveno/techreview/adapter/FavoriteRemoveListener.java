/*
 * Removes one favorite from storage by its url when its button is tapped, shows a snackbar and
 * asks the favorites fragment to reload its list.
 */
package com.evveno.techreview.adapter;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.evveno.techreview.R;
import com.evveno.techreview.entity.FavoriteArticleSummary;

/**
 * Simple onClick listener that deletes the favorite
 */
class FavoriteRemoveListener implements View.OnClickListener {

    final FavoriteArticleSummaryAdapter adapter;

    final FavoriteArticleSummary summary;

    FavoriteRemoveListener(FavoriteArticleSummaryAdapter adapter, FavoriteArticleSummary summary) {
        this.adapter = adapter;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        Activity activity = adapter.fragment.getActivity();
        try {
            FavoriteArticleSummary.deleteAll(FavoriteArticleSummary.class, "url = ?", summary.getUrl());
            Snackbar.make(adapter.fragment.getView(), activity.getString(R.string.dialog_remove_favorited), Snackbar.LENGTH_SHORT).show();
            // The fragment rebuilds the list instead of this listener removing one row. If an
            // earlier step throws, the exception is dropped without logging and no reload happens.
            adapter.fragment.reloadFavorites();
        } catch (Exception e) {
        }
    }
}
