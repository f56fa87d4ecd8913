/*
 * Reloads saved favorites. The background step loads all FavoriteArticleSummary records and sorts
 * them newest first, then the UI step shows the list and ends the refresh. The task and the
 * fragment share state by assigning the fragment's favorites field directly rather than passing a
 * result.
 */
package com.evveno.techreview;

import android.os.AsyncTask;
import android.view.View;

import com.evveno.techreview.entity.FavoriteArticleSummary;

import java.util.Collections;
import java.util.Comparator;

/**
 * 文章刷新Task。
 */
class FavoriteArticleListTask extends AsyncTask<Void, Void, Void> {

    final FavoriteArticleListFragment fragment;

    FavoriteArticleListTask(FavoriteArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        // Clears the old list on the UI thread. The background step then puts a new list into
        // fragment.favorites instead of filling this one.
        fragment.favorites.clear();
        fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    protected Void loadFavorites(Void... params) {

        // Reads every stored favorite on the background thread.
        fragment.favorites = FavoriteArticleSummary.listAll(FavoriteArticleSummary.class);
        Collections.sort(fragment.favorites, new Comparator<FavoriteArticleSummary>() {
            @Override
            public int compare(FavoriteArticleSummary o1, FavoriteArticleSummary o2) {
                long time1 = o1.getPublishDateTime();
                long time2 = o2.getPublishDateTime();
                return time2 > time1 ? 1 : (time2 < time1 ? -1 : 0);
            }
        });
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        fragment.mRecyclerView.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
        Collections.sort(fragment.favorites, new Comparator<FavoriteArticleSummary>() {
            @Override
            public int compare(FavoriteArticleSummary o1, FavoriteArticleSummary o2) {
                long time1 = o1.getPublishDateTime();
                long time2 = o2.getPublishDateTime();
                return time2 > time1 ? 1 : (time2 < time1 ? -1 : 0);
            }
        });
        fragment.adapter.clear();
        // The adapter is given the same list object that the fragment holds.
        fragment.adapter.addArticles(fragment.favorites);
        fragment.swipeRefresh.setRefreshing(false);
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return loadFavorites(voids);
    }
}
