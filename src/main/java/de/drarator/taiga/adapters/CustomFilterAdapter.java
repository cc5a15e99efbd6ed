/*
 * RecyclerView adapter that lists saved custom filter names, each row with a tap target and a
 * remove control. Both controls take their listener from setters and find the filter through the
 * view tag, which holds the name as stored. The list is held by reference, so changes to it must
 * be followed by a notify call on the adapter.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.drarator.taiga.R;

import java.util.List;

public class CustomFilterAdapter extends RecyclerView.Adapter<CustomFilterAdapter.CustomFilterHolder> {
    private List<String> mList; // custom filter names
    private Context mContext;
    private View.OnClickListener onRemoveItemClickListener;
    private View.OnClickListener onItemClickListener;

    public CustomFilterAdapter(Context context, List<String> list) {
        this.mList = list;
        this.mContext = context;
    }

    // ViewHolder class
    public class CustomFilterHolder extends RecyclerView.ViewHolder {
        TextView tvFilterName;
        LinearLayout llRemove;
        RelativeLayout parent;

        public CustomFilterHolder(View v) {
            super(v);
            this.tvFilterName = (TextView) v.findViewById(R.id.tvFilterName);
            this.llRemove = (LinearLayout) v.findViewById(R.id.llRemove);
            this.parent = (RelativeLayout) v.findViewById(R.id.parent);
        }
    }

    @Override
    public CustomFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_custom_filter, parent, false);
        CustomFilterHolder holder = new CustomFilterHolder(v);
        return holder;

    }

    @Override
    public void onBindViewHolder(CustomFilterHolder holder, final int position) {
        // Only the displayed text is upper-cased. The tags below keep the original name, so
        // listeners get the exact stored string; for example, "bugs" displays as "BUGS" but is
        // tagged "bugs".
        holder.tvFilterName.setText(mList.get(position).toUpperCase());
        holder.llRemove.setTag(mList.get(position));
        // Both listeners are read at bind time, so their setters must run before rows bind.
        holder.llRemove.setOnClickListener(getOnRemoveItemClickListener());
        holder.parent.setTag(mList.get(position));
        holder.parent.setOnClickListener(getOnItemClickListener());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public View.OnClickListener getOnRemoveItemClickListener() {
        return onRemoveItemClickListener;
    }

    public void setOnRemoveItemClickListener(View.OnClickListener onClickListener) {
        this.onRemoveItemClickListener = onClickListener;
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
