/*
 * A subclass of ArticleSummary with no fields of its own, so it has the same columns; its one
 * method turns an article into a favorite.
 */
package com.evveno.techreview.entity;

/**
 * An article the user marked as favorite, stored in its own table.
 */
public class FavoriteArticleSummary extends ArticleSummary {

    /**
     * Copies the seven data fields one by one, but not the SugarRecord id, so saving the copy adds
     * a new favorite row and leaves the article's own row as it is.
     */
    public static FavoriteArticleSummary copyFromArticleSummary(ArticleSummary summary) {
        FavoriteArticleSummary favorite = new FavoriteArticleSummary();
        favorite.title = summary.title;
        favorite.url = summary.url;
        favorite.articleFrom = summary.articleFrom;
        favorite.description = summary.description;
        favorite.image = summary.image;
        favorite.publishDateTime = summary.publishDateTime;
        favorite.viewType = summary.viewType;
        return favorite;
    }
}
