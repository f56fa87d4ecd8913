/*
 * Sets up the image loader once, then a two-tab pager whose pages are the two list fragments made
 * with this activity. The FAB is styled by ArticleUtils and starts an article refresh.
 * onFavoriteAdded and onFavoriteRemoved let other code ask for the Favorites page to be reloaded.
 */
package com.evveno.techreview;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Two pages, Articles and Favorites, under tabs; the FAB refreshes the articles.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Both fragments are made with the activity and kept, so the pager, the FAB and the favorite
     * callbacks always reach the same instances.
     */
    ArticleListFragment articleListFragment = new ArticleListFragment();
    FavoriteArticleListFragment favoriteArticleListFragment = new FavoriteArticleListFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ImageLoader is a process-wide singleton; the check keeps a recreated activity from
        // initializing it a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives Favorites; getCount keeps positions at 0 and 1.
                return position == 0 ? articleListFragment : favoriteArticleListFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_articles : R.string.tab_favorites);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        View fab = findViewById(R.id.fab);
        ArticleUtils.setupFabStyle(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same entry point as a pull on the list, so the FAB also starts a new
                // ArticleListTask.
                articleListFragment.refresh();
            }
        });
    }

    /**
     * An add and a remove both reload the whole Favorites page instead of changing single rows.
     */
    public void onFavoriteAdded() {
        favoriteArticleListFragment.reloadFavorites();
    }

    public void onFavoriteRemoved() {
        favoriteArticleListFragment.reloadFavorites();
    }
}
