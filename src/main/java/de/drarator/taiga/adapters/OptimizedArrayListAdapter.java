/*
 * Base list adapter that inflates one fixed layout per row only when no recycled view is supplied,
 * then hands the view to setDataToView for filling. Subclasses implement only that binding step.
 * Item storage comes from ArrayListAdapter through the constructors and its data field, which
 * remove also uses.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class OptimizedArrayListAdapter<T> extends ArrayListAdapter<T> {
    private Context context;
    private int layoutId;
    /**
     * Created on first inflation and reused afterwards.
     */
    private LayoutInflater inflater;

    public OptimizedArrayListAdapter(Context context, int layoutId, ArrayList<T> objects) {
        super(objects);
        this.context = context;
        this.layoutId = layoutId;
    }

    public OptimizedArrayListAdapter(Context context, int layoutId, List<T> objects) {
        super(objects);
        this.context = context;
        this.layoutId = layoutId;
    }

    public OptimizedArrayListAdapter(Context context, int layoutId, T[] objects) {
        super(objects);
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Removes the item at the index from the shared data list, then redraws the whole list with
     * notifyDataSetChanged.
     */
    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            // Passing parent with attachToRoot false resolves the layout's root params without
            // adding the view, because the list adds it itself.
            convertView = inflater.inflate(layoutId, parent, false);
        }
        setDataToView(convertView, getItem(position), position);
        return convertView;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Receives either a freshly inflated or a recycled view, so implementations must set every
     * field they show or stale values from an earlier item remain.
     */
    public abstract void setDataToView(View view, T item, int position);

}
