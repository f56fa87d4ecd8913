/*
 * Refreshes the article list. doInBackground runs every fetcher in turn into one HashSet, then
 * onPostExecute, on the UI thread, sorts the merged result newest first and hands it to the
 * fragment's adapter. The set is cleared in onPreExecute, so each run starts empty, and entries
 * from different sources merge only as far as ArticleSummary's equals and hashCode allow. After
 * display, a separate thread replaces the stored cache with the new list when more than ten
 * articles came back.
 */
package com.evveno.techreview;

import android.os.AsyncTask;
import android.view.View;

import com.evveno.techreview.entity.ArticleSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文章刷新Task
 */
class ArticleListTask extends AsyncTask<Void, Void, Void> {
    /**
     * Filled on the background thread and read in onPostExecute; AsyncTask orders those two steps.
     */
    private Set<ArticleSummary> articles = new HashSet<>();

    final ArticleListFragment fragment;

    ArticleListTask(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        articles.clear();
        super.onPreExecute();
    }

    /**
     * Each call is wrapped on its own, so an unchecked exception from one scraper does not skip
     * the sources after it. Because HashSet.add keeps an existing equal element, an earlier source
     * wins when two entries are equal.
     */
    protected Void loadArticles(Void... params) {
        try {
            ArticleFetcher.fetchOwnArticles(articles);
        } catch (Exception ignored) {
        }

        try {
            ArticleFetcher.fetchCsdnArticles(articles);
        } catch (Exception ignored) {
        }

        try {
            ArticleFetcher.fetchDbaNotesArticles(articles);
        } catch (Exception ignored) {
        }

        try {
            ArticleFetcher.fetchToutiaoArticles(articles, new Date());
        } catch (Exception ignored) {
        }

        try {
            // Fetches the previous day's page, with now minus 24 hours as the base time for its
            // items.
            ArticleFetcher.fetchToutiaoArticles(articles, new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
        } catch (Exception ignored) {
        }

        // 使用Jsoup解析
        try {
            ArticleFetcher.fetchTuicoolArticles(articles);
        } catch (Exception ignored) {
        }

        try {
            ArticleFetcher.fetch75TeamArticles(articles);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        fragment.mRecyclerView.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
        final List<ArticleSummary> list = new ArrayList<>();
        list.addAll(articles);
        Collections.sort(list, new Comparator<ArticleSummary>() {
            @Override
            public int compare(ArticleSummary articleSummary, ArticleSummary articleSummary2) {
                long time1 = articleSummary.getPublishDateTime();
                long time2 = articleSummary2.getPublishDateTime();
                // Sorts in descending order by explicit comparison instead of subtraction, so a
                // long difference is never cut down to int.
                return time2 > time1 ? 1 : (time2 < time1 ? -1 : 0);
            }
        });
        fragment.adapter.clear();
        fragment.adapter.addArticles(list);
        fragment.swipeRefresh.setRefreshing(false);

        //本地保存缓存文件
        final Thread thread = new Thread() {
            @Override
            public void run() {
                // With ten or fewer articles, nothing is deleted or saved and the earlier cache
                // stays as it was.
                if (list.size() > 10) {
                    ArticleSummary.deleteAll(ArticleSummary.class);
                    for (ArticleSummary summary : list) {
                        summary.save();
                    }
                }
            }
        };

        thread.start();

        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return loadArticles(voids);
    }
}
