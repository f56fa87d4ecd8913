/*
 * Feeds a RecyclerView from a list of article summaries, choosing one of four row layouts for each
 * item from that summary's own view type. Binding fills the title and source, and loads the image
 * or description only for the types that show them. It also reads the stored favorite state to
 * label the favorite button, and attaches fresh click listeners that reach back to the fragment
 * through this adapter's package-visible fragment field. clear and addArticles change the list and
 * each send one matching range notification.
 */
package com.evveno.techreview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveno.techreview.ArticleListFragment;
import com.evveno.techreview.R;
import com.evveno.techreview.entity.ArticleSummary;
import com.evveno.techreview.entity.FavoriteArticleSummary;
import com.evveno.techreview.ArticleViewTypes;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Recycler View Adapter class
 * All view types should be defined in
 * {@link com.evveno.techreview.ArticleViewTypes} and covered here as well
 */
public class ArticleSummaryAdapter extends RecyclerView.Adapter<ArticleSummaryViewHolder> {

    /**
     * Read by the click listeners of this package to reach openArticle and the host activity.
     */
    ArticleListFragment fragment;

    private List<ArticleSummary> articles;

    private int viewType;

    public ArticleSummaryAdapter(List<ArticleSummary> articles, int viewType, ArticleListFragment fragment) {
        this.articles = articles;
        this.viewType = viewType;
        this.fragment = fragment;
    }

    public void clear() {
        // Removes from the front size times and then sends a single range event: for three items
        // that is remove(0) three times, then notifyItemRangeRemoved(0, 3). Nothing is sent for an
        // empty list.
        int size = articles.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                articles.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addArticles(List<ArticleSummary> articles) {
        // The old size is where the new block starts: with 5 items and 3 added, this reports 3
        // inserted at position 5.
        int start = this.articles.size();
        this.articles.addAll(articles);
        notifyItemRangeInserted(start, articles.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each summary, and RecyclerView hands it to onCreateViewHolder, so a
        // row's layout follows its item.
        return articles.get(position).getViewType();
    }

    @Override
    public ArticleSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArticleViewHolder(parent, viewType);
    }

    public ArticleSummaryViewHolder createArticleViewHolder(ViewGroup parent, int viewType) {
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

        return new ArticleSummaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ArticleSummaryViewHolder holder, int position) {
        bindArticleViewHolder(holder, position);
    }

    public void bindArticleViewHolder(final ArticleSummaryViewHolder holder, int position) {
        final ArticleSummary summary = articles.get(position);
        holder.titleView.setText(summary.getTitle());
        holder.fromView.setText(summary.getArticleFrom());
        // An image is loaded only for the types whose chosen layout has one, the same types that
        // picked an image layout in createArticleViewHolder.
        if (articles.get(position).getViewType() == ArticleViewTypes.IMAGE || articles.get(position).getViewType() == ArticleViewTypes.IMAGE_DESCRIPTION) {
            ImageLoader.getInstance().displayImage(articles.get(position).getImage(), holder.imageView);
        }
        if (articles.get(position).getViewType() == ArticleViewTypes.DESCRIPTION || articles.get(position).getViewType() == ArticleViewTypes.IMAGE_DESCRIPTION) {
            holder.descriptionView.setText(summary.getDescription());
        }
        try {
            // Labels the button by whether a stored favorite has this url. On any failure the
            // error is logged and the label keeps whatever text the view already had.
            if (FavoriteArticleSummary.count(FavoriteArticleSummary.class, "url = ?", new
                    String[]{summary.getUrl()}) == 0) {
                holder.favoriteView.setText(R.string.card_favorite);
            } else {
                holder.favoriteView.setText(R.string.card_favorited);
            }
        } catch (Exception e) {
            Log.e("ArticleSummaryAdapter", "failed to set favorite icon because of ", e);
        }

        // Listeners are replaced on every bind, so a recycled row acts on its current summary and
        // not on the one it showed before.
        holder.favoriteView.setOnClickListener(new FavoriteClickListener(this, summary, holder));

        holder.itemView.setOnClickListener(new ArticleClickListener(this, summary));
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }
}
