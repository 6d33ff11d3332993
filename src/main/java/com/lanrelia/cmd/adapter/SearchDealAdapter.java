/*
 * Binds search results, a list of Deal objects, into rows of the search-deal layout, keeping each
 * row's child views in a holder stored as the view's tag. A bind loads the deal image through the
 * shared Picasso instance from PicassoEx and shows a badge only for one fixed promo code. It fills
 * in title and summary and sets the share button to send the deal's URL through
 * Utils.shareWithFriends. The row logic matches DealAdapter line for line.
 */
package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.utils.PicassoEx;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

public class SearchDealAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Deal> searchDeals;
    private LayoutInflater inflater;

    public SearchDealAdapter(Context context, ArrayList<Deal> searchDeals) {
        this.context = context;
        this.searchDeals = searchDeals;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return searchDeals == null ? 0 : searchDeals.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // getCount returns zero for a null list, so positions are only requested when a list
        // exists.
        Deal searchDeal = searchDeals.get(position);
        // A missing convertView means nothing can be reused: a row is inflated without attaching,
        // and its children are found once and cached.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_search_deal_layout, parent, false);

            viewHolder.iv_killim=(ImageView)convertView.findViewById(R.id.iv_killim);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.deal_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.deal_title);
            viewHolder.desTextView = (TextView) convertView.findViewById(R.id.deal_description);
            viewHolder.shareBtn = convertView.findViewById(R.id.row_share_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!StringUtils.isNullOrEmpty(searchDeal.getVdImage())) {

            picassoLoad(searchDeal.getVdImage(), viewHolder.imageView);
        } else {
            // A null URL cancels a recycled row's pending load and shows the placeholder.
            picassoLoad(null, viewHolder.imageView);
        }

        // Only a non-empty promo code matching the fixed code, ignoring case, shows the badge.
        // Every other row hides it explicitly so recycling cannot carry a badge over; INVISIBLE
        // keeps its space.
        if(!StringUtils.isNullOrEmpty(searchDeal.getPromoCode()) && searchDeal.getPromoCode().equalsIgnoreCase("KP1PRKS5")) {
            viewHolder.iv_killim.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_killim.setVisibility(View.INVISIBLE);
        }



        viewHolder.titleText.setText(searchDeal.getVdTitle());
        viewHolder.desTextView.setText(searchDeal.getVdSummary());

        // The deal rides on the button's tag, replaced on each bind, so a click always shares the
        // deal the row currently shows.
        viewHolder.shareBtn.setTag(searchDeal);
        viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Deal deal=(Deal)v.getTag();
                Utils.shareWithFriends(context, deal.getDealUrl());

            }
        });

        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView,iv_killim;
        public TextView titleText, desTextView;
        public View shareBtn;
    }


    /**
     * Each call supersedes any earlier Picasso request for the same ImageView; the placeholder
     * drawable is used while loading and on error.
     */
    public void picassoLoad(String url, ImageView imageView) {
       PicassoEx.getPicasso(context)
                .load(url)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(imageView);
    }
}
