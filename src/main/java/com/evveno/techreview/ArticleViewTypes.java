/*
 * Four int codes, 0 to 3, that serve as RecyclerView view types and are stored in
 * ArticleSummary.viewType.
 */
package com.evveno.techreview;

/**
 * The row layouts an article can be shown in; ArticleFetcher.assignViewType picks one.
 */
public class ArticleViewTypes {
    public static final int NO_IMAGE = 0;
    public static final int IMAGE = 1;
    public static final int DESCRIPTION = 2;
    public static final int IMAGE_DESCRIPTION = 3;
}
