/*
 * RecyclerView adapter that shows one row per active filter, with the filter's value, its display
 * label and a remove control. The list is kept by reference, so callers that change it must notify
 * the adapter themselves. One shared click listener serves every remove control and tells rows
 * apart only by the tag set during binding.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.FilterData;

import java.util.List;

public class ActiveFilterAdapter extends RecyclerView.Adapter<ActiveFilterAdapter.ActiveFilterHolder> {
    /**
     * Held by reference, not copied; getItemCount and binding read it directly.
     */
    private List<FilterData.TypedFilterData> mList; // active filters
    private Context mContext;
    private View.OnClickListener onItemClickListener;

    public ActiveFilterAdapter(Context context, List<FilterData.TypedFilterData> list) {
        this.mList = list;
        this.mContext = context;
    }

    // ViewHolder class
    public class ActiveFilterHolder extends RecyclerView.ViewHolder {
        TextView tvFilterValue, tvFilterName;
        LinearLayout llRemove;

        public ActiveFilterHolder(View v) {
            super(v);
            this.tvFilterValue = (TextView) v.findViewById(R.id.tvFilterValue);
            this.tvFilterName = (TextView) v.findViewById(R.id.tvFilterName);
            this.llRemove = (LinearLayout) v.findViewById(R.id.llRemove);
        }
    }

    @Override
    public ActiveFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_active_filter, parent, false);
        ActiveFilterHolder holder = new ActiveFilterHolder(v);
        return holder;

    }

    @Override
    public void onBindViewHolder(ActiveFilterHolder holder, final int position) {
        // The value text goes to tvFilterValue and the filter's display label goes to
        // tvFilterName.
        holder.tvFilterValue.setText(mList.get(position).getName());
        holder.tvFilterName.setText(mList.get(position).getFilterDisplayName());
        // tag is "<filter name>;<id>"
        holder.llRemove.setTag(mList.get(position).getFilterName() + ";" + mList.get(position).getId());
        // The listener is read at bind time, so it must be set before rows bind. Rows bound
        // earlier keep the listener that was current then until they are rebound.
        holder.llRemove.setOnClickListener(getOnItemClickListener());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
