package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.model.Cart;
import com.lanrelia.cmd.utils.PicassoEx;
import com.lanrelia.cmd.utils.StringUtils;

import java.util.ArrayList;

/**
 * One row per cart entry (or deal request): image, title and status. setCarts redraws the rows
 * after a status change.
 */
public class CartAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Cart> carts;
    private LayoutInflater inflater;

    public CartAdapter(Context context, ArrayList<Cart> carts) {
        this.context = context;
        this.carts = carts;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and redraws the rows.
     */
    public void setCarts(ArrayList<Cart> carts) {
        this.carts = carts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return carts == null ? 0 : carts.size();
    }

    @Override
    public Object getItem(int position) {
        return carts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Cart cart = carts.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_cart_layout, parent, false);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.row_cart_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.row_cart_title);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.row_cart_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(cart.getTitle());
        viewHolder.statusText.setText(cart.getStatus());
        picassoLoad(cart.getImageUrl(), viewHolder.imageView);
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView titleText, statusText;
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
