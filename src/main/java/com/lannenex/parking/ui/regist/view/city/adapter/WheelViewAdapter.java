package com.lannenex.parking.ui.regist.view.city.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */

public interface WheelViewAdapter
{
    /**
     * Returns the total number of items in the adapter's data set.
     * 
     * @return The total number of items in this adapter.
     */
    int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data
     * set. If the View is not null, you can simple update its content and
     * return it.
     * 
     * @param index The position of the item within the adapter's data set of
     *            the item whose view we want.
     * @param convertView A view to reuse if possible. Note: You should check that
     *            this view is non-null and of an appropriate type before using.
     * @param parent The parent that this view will eventually be
     *            attached to
     * @return A View corresponding to the data at the specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View that displays an empty wheel position in the data set. If the
     * View is not null, you can simple update its content and return it.
     * 
     * @param convertView A view to reuse if possible. Note: You should check that
     *            this view is non-null and of an appropriate type before using.
     * @param parent The parent that this view will eventually be
     *            attached to
     * @return A View corresponding to the data at the specified position.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * 
     * @param observer the object that gets notified when the data
     *            set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data
     * used by this adapter.
     * 
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
