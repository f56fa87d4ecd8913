/*
 * Drives MainActivity as a user would: it checks the tabs and the round FAB, the cached rows shown
 * before a refresh ends, row taps that open urls, favorites stored, shown and removed by url, and
 * asset copying into storage. The favorite checks read the stored FavoriteArticleSummary rows, the
 * snackbar text and the rows as their adapters bind them. The static helpers save rows, bind
 * favorite rows and read the last started intent and the snackbar.
 */
package com.evveno.techreview;

import android.content.Intent;
import android.graphics.Outline;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.evveno.techreview.adapter.ArticleSummaryViewHolder;
import com.evveno.techreview.adapter.FavoriteArticleViewHolder;
import com.evveno.techreview.entity.ArticleSummary;
import com.evveno.techreview.entity.FavoriteArticleSummary;
import com.mikepenz.iconics.view.IconicsTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, opening articles, favorites and the storage helpers, through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Sites sites = new Sites();

    @Test
    public void startShowsBothTabsTheStyledFabAndTheStoredArticlesBeforeTheRefreshEnds() {
        // A cached, non-favorite article that the page should show from storage.
        save("Stored", "http://s.example/", 1, false);
        // Tasks wait here, so the page is seen before its refresh ends
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            // The command is dropped, so no task ever runs and the stored row stays on screen.
            @Override
            public void execute(Runnable command) {
            }
        });
        // start rather than launch, as the progress bars would never hide with no task running.
        MainActivity activity = AppStart.start();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("Articles", tabs.getTabAt(0).getText());
        assertEquals("Favorites", tabs.getTabAt(1).getText());
        View fab = activity.findViewById(R.id.fab);
        Outline outline = new Outline();
        fab.getOutlineProvider().getOutline(fab, outline);
        // An outline radius of half the FAB size makes the button round.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.fab_size) / 2f, outline.getRadius(), 0);
        assertEquals(1, activity.articleListFragment.adapter.getItemCount());
        assertEquals("Stored", ArticleListTaskTest.title(activity.articleListFragment, 0));
    }

    @Test
    public void tappingARowInEitherPageOpensItsUrl() {
        // One fetched article and one stored favorite, one for each page.
        sites.pages.put(Sites.OWN, Sites.ownList(1));
        save("Kept", "http://f.example/", 1, true);
        MainActivity activity = AppStart.launch();
        // Clicking a bound row goes to openArticle, which starts an ACTION_VIEW intent.
        ArticleListTaskTest.bound(activity.articleListFragment, 0).itemView.performClick();
        assertEquals("http://a.example/0", opened(activity));
        favoriteRow(activity.favoriteArticleListFragment, 0).itemView.performClick();
        assertEquals("http://f.example/", opened(activity));
    }

    @Test
    public void favoriteToggleStoresAndRemovesByUrlAndReloadsTheFavoritesPage() {
        sites.pages.put(Sites.OWN, Sites.ownList(2, 1));
        MainActivity activity = AppStart.launch();
        FavoriteArticleListFragment favorites = activity.favoriteArticleListFragment;
        ArticleSummaryViewHolder row = ArticleListTaskTest.bound(activity.articleListFragment, 0);
        // The string resources read through an IconicsTextView, to compare with the text the rows
        // show.
        String favorite = label(activity, R.string.card_favorite);
        String favorited = label(activity, R.string.card_favorited);
        assertNotEquals(favorite, favorited);
        assertEquals(favorite, row.favoriteView.getText().toString());

        // The first click stores a copy by url, shows the success snackbar, changes the label and
        // reloads the Favorites page.
        row.favoriteView.performClick();
        AppStart.awaitGone(favorites.progressBar);
        assertEquals(1, FavoriteArticleSummary.count(FavoriteArticleSummary.class, "url = ?", new String[]{"http://a.example/0"}));
        assertEquals(activity.getString(R.string.dialog_favorite_success), snackbar(activity));
        assertEquals(favorited, row.favoriteView.getText().toString());
        // A row bound again also shows the favorited label, not only the row that was clicked.
        assertEquals(favorited, ArticleListTaskTest.bound(activity.articleListFragment, 0).favoriteView.getText().toString());
        assertEquals("Article 0", favoriteRow(favorites, 0).titleView.getText().toString());

        // A second click on the same row removes the favorite, and the Favorites page reloads to
        // empty.
        row.favoriteView.performClick();
        AppStart.awaitGone(favorites.progressBar);
        assertEquals(0, FavoriteArticleSummary.count(FavoriteArticleSummary.class));
        assertEquals(activity.getString(R.string.dialog_remove_favorited), snackbar(activity));
        assertEquals(favorite, row.favoriteView.getText().toString());
        assertEquals(0, favorites.adapter.getItemCount());
    }

    @Test
    public void favoritesShowNewestFirstAPullReloadsThemAndRemoveDropsOne() {
        // Times 1 and 2 make "Newer" the first row.
        save("Older", "http://f.example/1", 1, true);
        save("Newer", "http://f.example/2", 2, true);
        MainActivity activity = AppStart.launch();
        FavoriteArticleListFragment page = activity.favoriteArticleListFragment;
        assertEquals("Newer", favoriteRow(page, 0).titleView.getText().toString());
        assertEquals("Older", favoriteRow(page, 1).titleView.getText().toString());

        // Saved after the page loaded, so it appears only once the pull's reload has run.
        save("Newest", "http://f.example/3", 3, true);
        page.onRefresh();
        AppStart.awaitGone(page.progressBar);
        assertEquals(3, page.adapter.getItemCount());
        assertEquals("Newest", favoriteRow(page, 0).titleView.getText().toString());

        // Position 1 is now "Newer"; its favorite button on the Favorites page removes it from
        // storage and from the list.
        favoriteRow(page, 1).favoriteView.performClick();
        AppStart.awaitGone(page.progressBar);
        assertEquals(activity.getString(R.string.dialog_remove_favorited), snackbar(activity));
        assertEquals(2, page.adapter.getItemCount());
        assertEquals("Older", favoriteRow(page, 1).titleView.getText().toString());
        assertEquals(0, FavoriteArticleSummary.count(FavoriteArticleSummary.class, "url = ?", new String[]{"http://f.example/2"}));
    }

    @Test
    public void copyAssetToFileCachesTheAssetInTheStorageDirectory() throws Exception {
        MainActivity activity = AppStart.launch();
        // Nothing is cached before the copy.
        assertFalse(ArticleUtils.hasCachedFile(activity, "java.png"));
        ArticleUtils.copyAssetToFile(activity, "logos/java.png", "java.png");
        assertTrue(ArticleUtils.hasCachedFile(activity, "java.png"));
        // The copied file is as long as the asset stream's available() count.
        assertEquals(activity.getAssets().open("logos/java.png").available(),
                new File(ArticleUtils.getStorageDirectory(activity), "java.png").length());
    }

    /**
     * Saves the article directly, or a favorite copy of it, so it lands in one table or the other.
     */
    static void save(String title, String url, long time, boolean favorite) {
        ArticleSummary summary = new ArticleSummary();
        summary.setTitle(title);
        summary.setUrl(url);
        summary.setPublishDateTime(time);
        (favorite ? FavoriteArticleSummary.copyFromArticleSummary(summary) : summary).save();
    }

    /**
     * Makes and binds the row for a position with the page's adapter, as the list would.
     */
    static FavoriteArticleViewHolder favoriteRow(FavoriteArticleListFragment page, int position) {
        FavoriteArticleViewHolder holder = page.adapter.createViewHolder(page.mRecyclerView, page.adapter.getItemViewType(position));
        page.adapter.bindViewHolder(holder, position);
        return holder;
    }

    static String label(MainActivity activity, int text) {
        IconicsTextView view = new IconicsTextView(activity);
        view.setText(text);
        return view.getText().toString();
    }

    static String opened(MainActivity activity) {
        // Takes the next started intent off the shadow, so each call sees a new one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The text of the snackbar on show, which is then let go */
    static String snackbar(MainActivity activity) {
        String text = ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
        // Advances the main looper by 5 s of looper time so the snackbar's timeout passes before
        // the next one is read.
        shadowOf(activity.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        return text;
    }
}
