/*
 * Hosts the Favorites list: it shares one layout with the Articles page, starts with an empty list
 * and fills it through a FavoriteArticleListTask. The task runs on the thread pool, so it never
 * waits behind an article refresh. The same reload runs on view creation, on a pull and when
 * MainActivity reports that a favorite was added or removed. The view fields and the adapter are
 * package-private, so the task and the tests reach them.
 */
package com.evveno.techreview;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evveno.techreview.adapter.FavoriteArticleSummaryAdapter;
import com.evveno.techreview.animator.SpringItemAnimator;
import com.evveno.techreview.entity.FavoriteArticleSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * The Favorites page, loaded by a FavoriteArticleListTask.
 */
public class FavoriteArticleListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView mRecyclerView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    /**
     * The adapter is built over this same list object, so the page starts with no rows until the
     * first reload ends.
     */
    List<FavoriteArticleSummary> favorites = new ArrayList<>();
    FavoriteArticleSummaryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new SpringItemAnimator());
        adapter = new FavoriteArticleSummaryAdapter(favorites, ArticleViewTypes.NO_IMAGE, this);
        mRecyclerView.setAdapter(adapter);
        // Loads on every view creation; there is no cache shown before the task ends, unlike the
        // Articles page.
        reloadFavorites();
        return view;
    }

    @Override
    public void onRefresh() {
        reloadFavorites();
    }

    /**
     * Public so MainActivity can call it after a favorite toggle; each call starts a new task, and
     * nothing stops two from running at once.
     */
    public void reloadFavorites() {
        // Not on the serial executor, where a running article refresh would hold it up
        new FavoriteArticleListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void openArticle(FavoriteArticleSummary favorite) {
        // Same ACTION_VIEW path as the Articles page, for a tapped favorite row.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(favorite.getUrl())));
    }
}
