/*
 * A Sugar ORM record: its fields become columns, and save, count and listAll come from
 * SugarRecord. publishDateTime is in milliseconds since the epoch, the scale the fetchers compare
 * with System.currentTimeMillis(), and an article whose time could not be read keeps 0. viewType
 * holds one of the ArticleViewTypes codes and picks the row layout.
 */
package com.evveno.techreview.entity;

import com.orm.SugarRecord;

/**
 * One article link. The stored rows are the cache of the last refresh. Two summaries are equal when
 * their urls are, so a Set keeps one copy of each article.
 */
public class ArticleSummary extends SugarRecord {
    String title;
    String url;
    String articleFrom;
    String description;
    String image;
    long publishDateTime;
    /**
     * Read back by the adapter as the row's view type, so it must stay within 0 to 3.
     */
    int viewType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArticleFrom() {
        return articleFrom;
    }

    public void setArticleFrom(String articleFrom) {
        this.articleFrom = articleFrom;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getPublishDateTime() {
        return publishDateTime;
    }

    public void setPublishDateTime(long publishDateTime) {
        this.publishDateTime = publishDateTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        // Only the url is compared, so two summaries with different titles or times but the same
        // url are equal; two null urls are equal too. The instanceof check also makes a
        // FavoriteArticleSummary equal to an ArticleSummary with the same url.
        return o instanceof ArticleSummary && (url == null ? ((ArticleSummary) o).url == null : url.equals(((ArticleSummary) o).url));
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: the hash comes from the url alone, and a null url gives 0.
        return url == null ? 0 : url.hashCode();
    }
}
