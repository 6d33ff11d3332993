/*
 * Lists strings, one per row, each with a delete button whose clicks go to the DeleteListener with
 * the row's current position. The click listener is attached once when a row is inflated and reads
 * the position from the button's tag, which getView rewrites on every bind, so a recycled row
 * reports its new position.
 */
package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.listener.DeleteListener;

import java.util.ArrayList;

/**
 * One line of text a row, with a delete button reported to the DeleteListener by position. The
 * vendor's addresses and sensors are listed with it.
 */
public class DeleteRowAdapter extends BaseAdapter {

    private ArrayList<String> rows;
    private LayoutInflater inflater;
    private DeleteListener listener;

    public DeleteRowAdapter(Context context, ArrayList<String> rows, DeleteListener listener) {
        this.rows = rows;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // rows must be non-null from construction on; an empty list shows no rows.
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_delete_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rowText = (TextView) convertView.findViewById(R.id.row_text);
            viewHolder.deleteBtn = convertView.findViewById(R.id.row_delete_btn);
            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is an Integer set in getView before the row is returned, so the cast
                    // holds for any button that can be clicked.
                    listener.onDeleteListener((Integer) v.getTag());
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.rowText.setText(rows.get(position));
        // Set on every bind, not only on inflate: a row first shown at position 0 and reused at
        // position 7 must report 7.
        viewHolder.deleteBtn.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        public TextView rowText;
        public View deleteBtn;
    }
}
