package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.model.Vendor;
import com.lanrelia.cmd.utils.PicassoEx;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

/**
 * One row per vendor on the home screen: logo, name and description. The vendor's background and
 * text colours are used only when they parse; otherwise the row keeps the layout's own colours.
 */
public class HomeListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Vendor> vendors;
    private LayoutInflater inflater;

    public HomeListAdapter(Context context, ArrayList<Vendor> vendors) {
        this.context = context;
        this.vendors = vendors;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vendors == null ? 0 : vendors.size();
    }

    @Override
    public Object getItem(int position) {
        return vendors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Vendor vendor = vendors.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_home_list_layout, parent, false);

            viewHolder.logoView = (ImageView) convertView.findViewById(R.id.row_vendor_logo);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.row_vendor_name);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.row_vendor_desc);
            // The layout's colours, put back on rows whose vendor has no valid colour.
            viewHolder.nameColors = viewHolder.nameText.getTextColors();
            viewHolder.descColors = viewHolder.descText.getTextColors();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(vendor.getVendor());
        viewHolder.descText.setText(vendor.getVendorDesc());
        picassoLoad(vendor.getVendorLogo(), viewHolder.logoView);

        // Both branches set the colours because a recycled row keeps those of its last vendor.
        if (Utils.isValidColorCode(vendor.getVendorBgColr())) {
            convertView.setBackgroundColor(Color.parseColor(vendor.getVendorBgColr()));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        if (Utils.isValidColorCode(vendor.getVendorDealFontColor())) {
            int textColor = Color.parseColor(vendor.getVendorDealFontColor());
            viewHolder.nameText.setTextColor(textColor);
            viewHolder.descText.setTextColor(textColor);
        } else {
            viewHolder.nameText.setTextColor(viewHolder.nameColors);
            viewHolder.descText.setTextColor(viewHolder.descColors);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView logoView;
        public TextView nameText, descText;
        public ColorStateList nameColors, descColors;
    }

    /**
     * An empty URL is passed on as null, which Picasso shows as the placeholder (it rejects an
     * empty string). The placeholder also stands for a failed load.
     */
    public void picassoLoad(String url, ImageView imageView) {
        PicassoEx.getPicasso(context)
                .load(StringUtils.isNullOrEmpty(url) ? null : url)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(imageView);
    }
}
