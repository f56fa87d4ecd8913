/*
 * Hosts the Articles list: it builds the list with the spring row animator, shows the cached
 * ArticleSummary rows at once, and starts an ArticleListTask that later replaces them. The view
 * fields and the adapter are package-private, so the task and the tests reach them directly. A
 * pull, a FAB tap in MainActivity and the first view creation all go through refresh(), so every
 * path starts a new task the same way.
 */
package com.evveno.techreview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evveno.techreview.adapter.ArticleSummaryAdapter;
import com.evveno.techreview.animator.SpringItemAnimator;
import com.evveno.techreview.entity.ArticleSummary;

/**
 * The Articles page: the stored rows of the last refresh, then what an ArticleListTask brings.
 */
public class ArticleListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView mRecyclerView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    ArticleSummaryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // A pull gesture calls onRefresh, which goes to the same refresh() as the first load and
        // the FAB.
        swipeRefresh.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new SpringItemAnimator());
        // The rows stored by the last refresh show until this one ends
        adapter = new ArticleSummaryAdapter(ArticleSummary.listAll(ArticleSummary.class), ArticleViewTypes.NO_IMAGE, this);
        mRecyclerView.setAdapter(adapter);
        // Runs on every view creation, so a recreated view refetches as well as reloading the
        // cache.
        refresh();
        return view;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    void refresh() {
        // Each call makes a new task; plain execute() runs AsyncTasks on the shared serial
        // executor, so a second refresh waits behind the first rather than running beside it.
        new ArticleListTask(this).execute();
    }

    public void openArticle(ArticleSummary summary) {
        // The adapter was given this fragment, and tapping a row lands here; the url goes out as
        // an ACTION_VIEW intent for whatever app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(summary.getUrl())));
    }
}
