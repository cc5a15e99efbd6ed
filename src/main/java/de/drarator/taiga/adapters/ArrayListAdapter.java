/*
 * Abstract BaseAdapter over an ArrayList that leaves row rendering to subclasses through getView.
 * The constructors differ: the array one copies the elements into a new list, while the list ones
 * keep the caller's list, so later outside changes show up.
 */
package de.drarator.taiga.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayList-based Adapter
 */

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> data;

    public ArrayListAdapter(ArrayList<T> data) {
        this.data = data;
    }

    public ArrayListAdapter(List<T> data) {
        this.data = (ArrayList<T>) data;
    }

    public ArrayListAdapter(T[] arr) {
        this.data = new ArrayList<T>();
        for (T e : arr)
            this.data.add(e);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which matches hasStableIds returning false.
        return position;
    }

    public void clear() {
        // Empties the backing list without notifying, so callers must call notifyDataSetChanged
        // afterwards.
        data.clear();
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
