/*
 * Shows list rows that each display one item's toString() text in a single TextView, while
 * subclasses supply the items, count and ids through the BaseAdapter methods. getView reuses a
 * recycled row when one is given and otherwise calls newView. newView stores a holder in each new
 * row's tag, so later binds find the TextView without searching the layout again. The one-argument
 * constructor uses the platform's one-line list item.
 */
package com.calvitia.piano.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class BaseDataListAdapter extends BaseAdapter {

    /**
     * Layout inflated for every new row; mFieldId is looked up inside it by newView.
     */
    private final int mResource;
    private final int mFieldId;

    private final LayoutInflater mInflater;

    public BaseDataListAdapter(Context context, @LayoutRes int resource, @IdRes int textViewResourceId) {
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mFieldId = textViewResourceId;
    }

    public BaseDataListAdapter(Context context) {
        this(context, android.R.layout.simple_list_item_1, android.R.id.text1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = newView(parent);
        } else {
            view = convertView;
        }

        // Only rows built by newView carry a ViewHolder tag, so convertView must be a row this
        // adapter created.
        ViewHolder holder = (ViewHolder) view.getTag();
        // The row text comes from the subclass's getItem result through toString(), so the item
        // type decides what the row shows.
        holder.mText.setText(getItem(position).toString());

        return view;
    }

    private View newView(ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself; parent is passed only
        // so the row's layout params resolve.
        View view = mInflater.inflate(mResource, parent, false);

        // A field id of 0 means the whole layout is the TextView
        TextView text;
        if (mFieldId == 0) {
            text = (TextView) view;
        } else {
            text = (TextView) view.findViewById(mFieldId);
        }

        ViewHolder holder = new ViewHolder();
        holder.mText = text;
        view.setTag(holder);

        return view;
    }

    private class ViewHolder {
        TextView mText;
    }
}
