/*
 * Holds the views of one article row, looked up once when the holder is made so binding does not
 * search the layout again. findViewById returns null for an id the inflated layout lacks. Binding
 * touches the image and description views only for the view types that show them.
 */
package com.evveno.techreview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveno.techreview.R;
import com.mikepenz.iconics.view.IconicsTextView;

public class ArticleSummaryViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView fromView;
    public TextView descriptionView;
    public ImageView imageView;
    public IconicsTextView favoriteView;

    public ArticleSummaryViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.article_title);
        fromView = (TextView) itemView.findViewById(R.id.article_from);
        descriptionView = (TextView) itemView.findViewById(R.id.article_description);
        imageView = (ImageView) itemView.findViewById(R.id.article_image);
        favoriteView = (IconicsTextView) itemView.findViewById(R.id.card_favorite);
    }
}
