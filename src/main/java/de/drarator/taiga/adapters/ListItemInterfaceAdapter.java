/*
 * A single adapter for mixed rows, where each ListItemInterface item supplies its own layout id,
 * tag name and binding. getView reuses a recycled view only if its tag matches the item's tag
 * name, and otherwise inflates a fresh one. When a ListItemClickListener is set, it is pushed into
 * each item as the item is displayed.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.drarator.taiga.interfaces.ListItemClickListener;
import de.drarator.taiga.interfaces.ListItemInterface;
import de.drarator.taiga.interfaces.ListItemInterfaceClickable;

import java.util.ArrayList;
import java.util.List;

public class ListItemInterfaceAdapter extends ArrayListAdapter<ListItemInterface> {

    private static final String TAG = "ItemInterfaceAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private ListItemClickListener mListener;

    public ListItemInterfaceAdapter(Context context, ArrayList<ListItemInterface> list) {
        super(list);
        this.mContext = context;
    }

    public ListItemInterfaceAdapter(Context context, ArrayList<ListItemInterface> list, ListItemClickListener listener) {
        super(list);
        this.mContext = context;
        this.mListener = listener;
    }

    public ListItemInterfaceAdapter(Context context, List<ListItemInterface> list) {
        super(list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ListItemInterface item = getItem(position);
        // Items that do not implement ListItemInterfaceClickable fail the cast. The exception is
        // logged and the row is still bound, just without a listener.
        if (mListener != null) {
            try {
                ((ListItemInterfaceClickable) item).setClickListener(mListener);
            }catch (Exception e){
                Log.d(TAG, "Data class must implement ListItemInterfaceClickable");
                e.printStackTrace();
            }
        }

        // Recycled views of another item type are discarded
        if(v!=null) if(v.getTag()!=null) if(!v.getTag().equals(item.getTagName())) v=null;

        if (v == null) {
            // The inflater is created lazily on the first inflation and reused afterwards.
            if (inflater == null)
                inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(item.getLayoutId(), parent, false);
            // The tag records which item kind this view was inflated for, which the reuse check
            // compares against.
            v.setTag(item.getTagName());
        }
        item.setDataToView(v, position);

        return v;
    }

    /**
     * A new listener reaches each item only the next time getView runs for it.
     */
    public void setListener(ListItemClickListener listener) {
        this.mListener = listener;
    }
}
