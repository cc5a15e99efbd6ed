/*
 * List adapter for epics, built on OptimizedArrayListAdapter with the list_item_epic row layout.
 * It also stores an options click listener and a parent touch listener, which callers set and read
 * through accessors, and keeps the context it was created with.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.view.View;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Epic;

import java.util.List;

/**
 * Adapter for epic list
 */

public class EpicAdapter extends OptimizedArrayListAdapter<Epic> {

    private Context mContext;
    private View.OnClickListener optionsClickListener;
    private View.OnTouchListener onParentTouchListener;

    public EpicAdapter(Context context, List<Epic> data) {
        super(context, R.layout.list_item_epic, data);
        this.mContext = context;
    }


    @Override
    public void setDataToView(View v, Epic project, int position) {
    }

    public View.OnClickListener getOptionsClickListener() {
        return optionsClickListener;
    }

    public void setOptionsClickListener(View.OnClickListener optionsClickListener) {
        this.optionsClickListener = optionsClickListener;
    }

    public View.OnTouchListener getOnParentTouchListener() {
        return onParentTouchListener;
    }

    public void setOnParentTouchListener(View.OnTouchListener onParentTouchListener) {
        this.onParentTouchListener = onParentTouchListener;
    }
}
