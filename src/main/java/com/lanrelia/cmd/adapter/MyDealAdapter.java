/*
 * Binds the vendor's own Deal list into rows of the vendor-deal layout, reusing row views through
 * a holder stored as each row's tag. Each row shows the deal image via PicassoEx, plus its title
 * and summary. A cross button reports the row position to the supplied DeleteListener. Tapping the
 * row opens AddNewDealActivity with the chosen deal passed as the "deal" extra. The adapter never
 * changes the list itself; it only reads the list it was given.
 */
package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.listener.DeleteListener;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.ui.AddNewDealActivity;
import com.lanrelia.cmd.utils.PicassoEx;
import com.lanrelia.cmd.utils.StringUtils;

import java.util.ArrayList;

public class MyDealAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Deal> vendorDeals;
    private LayoutInflater inflater;
    private DeleteListener listener;

    public MyDealAdapter(Context context, DeleteListener listener, ArrayList<Deal> vendorDeals) {
        this.context = context;
        this.vendorDeals = vendorDeals;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vendorDeals == null ? 0 : vendorDeals.size();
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
        // getCount returns zero for a null list, so positions are requested only when the list
        // exists.
        Deal searchDeal = vendorDeals.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with attachToRoot false so the list view attaches the row itself; child
            // views are then found once and kept in the holder.
            convertView = inflater.inflate(R.layout.row_vendor_deal_layout, parent, false);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.deal_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.deal_title);
            viewHolder.desTextView = (TextView) convertView.findViewById(R.id.deal_description);
            viewHolder.crossBtn = convertView.findViewById(R.id.row_cross_btn);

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

        viewHolder.titleText.setText(searchDeal.getVdTitle());
        viewHolder.desTextView.setText(searchDeal.getVdSummary());

        // The position is stored as the button's tag and rebound on every getView. The Integer
        // cast in the handler therefore yields this row's current index, even for a recycled view.
        viewHolder.crossBtn.setTag(position);
        viewHolder.crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteListener((Integer) v.getTag());
            }
        });

        // The row click handler receives only the row view. It reaches the index through that
        // view's tag, which is this same holder, so each rebind updates the index it reads.
        viewHolder.position=position;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder=(ViewHolder) v.getTag();
                int index=holder.position;
                Intent addNewDealIntent = new Intent(context,AddNewDealActivity.class);
                // putExtra accepts the Deal only as a Serializable or Parcelable, so Deal must
                // implement one of them.
                addNewDealIntent.putExtra("deal", vendorDeals.get(index));
                context.startActivity(addNewDealIntent);
            }
        });

        return convertView;

    }

    private class ViewHolder {
        public ImageView imageView;
        public int position;
        public TextView titleText, desTextView;
        public View crossBtn;
    }


    /**
     * Picasso replaces any earlier request for the same ImageView; the placeholder drawable covers
     * both the loading state and load failures.
     */
    public void picassoLoad(String url, ImageView imageView) {
        PicassoEx.getPicasso(context)
                .load(url)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(imageView);
    }
}
