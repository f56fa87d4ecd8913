/*
 * Holds the views of one favorite row, found once at creation. findViewById gives null for ids the
 * layout lacks, and bind reads the image and description views only for the types that show them.
 */
package com.evveno.techreview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveno.techreview.R;
import com.mikepenz.iconics.view.IconicsTextView;

public class FavoriteArticleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView fromView;
    public TextView descriptionView;
    public ImageView imageView;
    public IconicsTextView favoriteView;

    public FavoriteArticleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.article_title);
        fromView = (TextView) itemView.findViewById(R.id.article_from);
        descriptionView = (TextView) itemView.findViewById(R.id.article_description);
        imageView = (ImageView) itemView.findViewById(R.id.article_image);
        favoriteView = (IconicsTextView) itemView.findViewById(R.id.card_favorite);
        // Bind never changes this label, so it is set once for each holder and every row shows the
        // favorited state.
        favoriteView.setText(R.string.card_favorited);
    }
}
