/*
 * Toggles the favorite state of one article from the main list. It checks storage by url, then
 * either saves a copy or deletes every match. It then shows a snackbar, tells MainActivity of the
 * change and updates the row's label through the held view holder.
 */
package com.evveno.techreview.adapter;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.evveno.techreview.MainActivity;
import com.evveno.techreview.R;
import com.evveno.techreview.entity.ArticleSummary;
import com.evveno.techreview.entity.FavoriteArticleSummary;

class FavoriteClickListener implements View.OnClickListener {
    final ArticleSummaryAdapter adapter;
    final ArticleSummary summary;
    final ArticleSummaryViewHolder holder;

    FavoriteClickListener(ArticleSummaryAdapter adapter, ArticleSummary summary, ArticleSummaryViewHolder holder) {
        this.adapter = adapter;
        this.summary = summary;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        //get main activity
        MainActivity mainActivity = (MainActivity) adapter.fragment.getActivity();

        try {
            if (FavoriteArticleSummary.count(FavoriteArticleSummary.class, "url = ?", new
                    String[]{summary.getUrl()}) == 0) {
                FavoriteArticleSummary.copyFromArticleSummary(summary).save();
                Snackbar.make(adapter.fragment.getView(), mainActivity.getString(R.string.dialog_favorite_success), Snackbar.LENGTH_SHORT).show();
                mainActivity.onFavoriteAdded();
                holder.favoriteView.setText(R.string.card_favorited);
            } else {
                // Deletes every stored favorite with this url, so one tap removes all entries that
                // share the url.
                FavoriteArticleSummary.deleteAll(FavoriteArticleSummary.class, "url = ?", summary.getUrl());
                Snackbar.make(adapter.fragment.getView(), mainActivity.getString(R.string.dialog_remove_favorited), Snackbar.LENGTH_SHORT).show();
                mainActivity.onFavoriteRemoved();
                holder.favoriteView.setText(R.string.card_favorite);
            }
        } catch (Exception e) {
            // Steps done before a failure stay done: if the save works but the snackbar throws,
            // the favorite is stored but the label does not change.
            Log.e("ArticleSummaryAdapter", "failed to handle favorite because of ", e);
        }
    }
}
