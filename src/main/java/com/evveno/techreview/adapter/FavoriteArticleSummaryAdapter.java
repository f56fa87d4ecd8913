/*
 * Feeds a RecyclerView from a list of saved favorite summaries, using the same four row layouts as
 * the article list, chosen from each item's view type. Binding fills the text and, where the type
 * shows them, the image and description. It never queries storage, because the view holder sets
 * the favorite label once. The favorite button removes the entry and a tap on the row opens the
 * article; both listeners reach the fragment through the package-visible fragment field.
 */
package com.evveno.techreview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveno.techreview.FavoriteArticleListFragment;
import com.evveno.techreview.R;
import com.evveno.techreview.entity.FavoriteArticleSummary;
import com.evveno.techreview.ArticleViewTypes;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Recycler View Adapter class
 */
public class FavoriteArticleSummaryAdapter extends RecyclerView.Adapter<FavoriteArticleViewHolder> {

    /**
     * Used by the remove and click listeners to show feedback, reload the list and open articles.
     */
    FavoriteArticleListFragment fragment;

    private List<FavoriteArticleSummary> articles;

    private int viewType;

    public FavoriteArticleSummaryAdapter(List<FavoriteArticleSummary> articles, int viewType, FavoriteArticleListFragment fragment) {
        this.articles = articles;
        this.viewType = viewType;
        this.fragment = fragment;
    }

    public void clear() {
        // Removes the first element size times, then sends one range event covering all of them.
        // An empty list sends nothing.
        int size = this.articles.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.articles.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addArticles(List<FavoriteArticleSummary> articles) {
        // New items start at the old size, so 2 items plus 4 added are reported as 4 inserted from
        // position 2.
        int start = this.articles.size();
        this.articles.addAll(articles);
        notifyItemRangeInserted(start, articles.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Each favorite carries its own view type, which RecyclerView passes on to
        // onCreateViewHolder.
        return articles.get(position).getViewType();
    }

    @Override
    public FavoriteArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavoriteViewHolder(parent, viewType);
    }

    public FavoriteArticleViewHolder createFavoriteViewHolder(ViewGroup parent, int viewType) {
        // pick the row layout for the view type, falling back to the no-image row
        View v = (viewType == ArticleViewTypes.NO_IMAGE) ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_summary_noimage, parent, false)
                : (viewType == ArticleViewTypes.IMAGE) ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_summary_image, parent, false)
                : (viewType == ArticleViewTypes.DESCRIPTION) ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_summary_description, parent, false)
                : (viewType == ArticleViewTypes.IMAGE_DESCRIPTION) ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_summary_image_description, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_summary_noimage, parent, false);

        return new FavoriteArticleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FavoriteArticleViewHolder holder, int position) {
        bindFavoriteViewHolder(holder, position);
    }

    public void bindFavoriteViewHolder(FavoriteArticleViewHolder holder, int position) {
        FavoriteArticleSummary summary = articles.get(position);
        holder.titleView.setText(summary.getTitle());
        holder.fromView.setText(summary.getArticleFrom());
        // The image is loaded only for the types whose layout includes an image view.
        if (articles.get(position).getViewType() == ArticleViewTypes.IMAGE || articles.get(position).getViewType() == ArticleViewTypes.IMAGE_DESCRIPTION) {
            ImageLoader.getInstance().displayImage(articles.get(position).getImage(), holder.imageView);
        }
        if (articles.get(position).getViewType() == ArticleViewTypes.DESCRIPTION || articles.get(position).getViewType() == ArticleViewTypes.IMAGE_DESCRIPTION) {
            holder.descriptionView.setText(summary.getDescription());
        }

        //set remove listener that will remove article from database
        holder.favoriteView.setOnClickListener(new FavoriteRemoveListener(this, summary));

        // Listeners are created on each bind so a recycled holder always points at the summary it
        // now shows.
        holder.itemView.setOnClickListener(new FavoriteArticleClickListener(this, summary));
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }
}
