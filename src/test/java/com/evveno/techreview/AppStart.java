/*
 * Drives the whole app in Robolectric: the launcher intent starts MainActivity, the main looper is
 * stepped until both pages hide their progress bars, and each page's rows are then bound and
 * printed. The helpers are static so the other tests reuse them. idle() mixes real sleep, which
 * lets the tasks' background threads work, with advancing the paused main looper, which lets their
 * results and other posted work run.
 */
package com.evveno.techreview;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

/**
 * The app's start on its host here, Robolectric: launches MainActivity as the launcher does, lets
 * both pages load and prints the rows each page shows. The README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() {
        MainActivity activity = launch();
        print("Articles", activity.articleListFragment.mRecyclerView);
        print("Favorites", activity.favoriteArticleListFragment.mRecyclerView);
    }

    /** Starts MainActivity and waits until both pages have loaded. */
    static MainActivity launch() {
        MainActivity activity = start();
        // The Articles bar is awaited first; while that loop runs, the main looper also steps for
        // the Favorites task, which often ends first.
        awaitGone(activity.articleListFragment.progressBar);
        awaitGone(activity.favoriteArticleListFragment.progressBar);
        return activity;
    }

    /** Starts MainActivity from the launcher's intent, as the launcher does. */
    static MainActivity start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager finds the activity the manifest marks as launcher,
        // so the intent becomes explicit before it is built.
        intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        // setup() takes the activity through create, start and resume, which builds the pager and
        // both fragments' views and so starts both tasks.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the page's progress bar is hidden, as its task does at the end. */
    static void awaitGone(View progressBar) {
        // A 60 s cap; once it passes the loop ends even if the bar is still shown, and the caller
        // goes on anyway.
        long end = System.currentTimeMillis() + 60000;
        while (progressBar.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            idle(50);
        }
        // One more step after the bar is hidden, so work posted at the task's end, such as adapter
        // updates, has run before the rows are read.
        idle(50);
    }

    /** Lets background work run for the given time, then advances the main looper's clock as far. */
    static void idle(long millis) {
        try {
            // Real sleep lets the executor threads and the image loader's threads get on with
            // their work.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The main looper is paused under Robolectric; idleFor moves its clock on by the same time
        // and runs every message that falls due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    static void print(String page, RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        System.out.println("== " + page + ": " + adapter.getItemCount() + " rows");
        // Indexed by view type, in the order of the ArticleViewTypes codes 0 to 3.
        String[] layouts = {"title only", "logo + title", "title + description", "logo + description"};
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are made and bound straight from the adapter, so rows scrolled past the screen
            // are printed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            ImageView logo = (ImageView) row.findViewById(R.id.article_image);
            if (logo != null) {
                awaitLogo(logo);
            }
            // For example "Docker 1 | c.example | logo + title, logo shown"; the logo note appears
            // only for layouts that have an article_image view.
            System.out.println(text(row, R.id.article_title) + " | " + text(row, R.id.article_from) + " | "
                    + layouts[adapter.getItemViewType(i)] + (logo == null ? "" : logo.getDrawable() == null ? ", no logo" : ", logo shown"));
        }
    }

    /** Runs the main looper until the image loader has shown the logo, for 5 s at most. */
    static void awaitLogo(ImageView logo) {
        // At most 100 steps of 50 ms, which gives the 5 s limit; a logo that never loads is
        // printed as "no logo".
        for (int wait = 0; logo.getDrawable() == null && wait < 100; wait++) {
            idle(50);
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
