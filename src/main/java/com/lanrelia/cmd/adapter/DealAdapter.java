/*
 * Binds a list of Deal objects into rows of the search-deal layout for a list view. Row views are
 * recycled through a holder stored as the view's tag, so child lookups by id happen only when a
 * row is first inflated. Each bind loads the deal image through the Picasso instance from
 * PicassoEx and shows a badge for one fixed promo code. It also fills the title and summary text
 * and wires the share button to pass the deal's URL to Utils.shareWithFriends.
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

public class DealAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Deal> searchDeals;
    private LayoutInflater inflater;

    public DealAdapter(Context context, ArrayList<Deal> searchDeals) {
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
        // getCount reports zero for a null list, so the list view only asks for positions when a
        // list exists.
        Deal searchDeal = searchDeals.get(position);
        // With no view to reuse, a row is inflated with attachToRoot false so the list view
        // attaches it itself, and its children are cached in a new holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_search_deal_layout, parent, false);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.deal_img);
            viewHolder.iv_killim=(ImageView)convertView.findViewById(R.id.iv_killim);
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

        // The badge appears only for a non-empty promo code equal, ignoring case, to the fixed
        // code. Other rows set it invisible explicitly so a recycled row never keeps an earlier
        // deal's badge; INVISIBLE keeps its layout space.
        if(!StringUtils.isNullOrEmpty(searchDeal.getPromoCode()) && searchDeal.getPromoCode().equalsIgnoreCase("KP1PRKS5")) {
            viewHolder.iv_killim.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_killim.setVisibility(View.INVISIBLE);
        }


        viewHolder.titleText.setText(searchDeal.getVdTitle());
        viewHolder.desTextView.setText(searchDeal.getVdSummary());
        // Each bind overwrites the button's tag, so the click handler reads the deal currently
        // shown in that row even after recycling.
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
     * Each call targets the given ImageView, so Picasso replaces any earlier request for that
     * view; the placeholder drawable is shown both while loading and when loading fails.
     */
    public void picassoLoad(String url, ImageView imageView) {
        PicassoEx.getPicasso(context)
                .load(url)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(imageView);
    }
}
