/*
 * Shows a list of Filter entries in a RecyclerView by display name. Each row's parent layout is
 * tagged with "name;displayName" and gets the one shared click listener, so that listener can tell
 * which filter was tapped from the clicked view's tag. The list is held by reference, not copied.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Filter;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    private Context mContext;
    private List<Filter> mList;
    private View.OnClickListener onItemClickListener;

    public FilterAdapter(Context context, List<Filter> userStoryList) {
        mList = userStoryList;
        mContext = context;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_filter, parent, false);
        FilterHolder vh = new FilterHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        holder.tvTitle.setText(mList.get(position).getDisplayName());
        holder.parent.setTag(mList.get(position).getName()+";"+mList.get(position).getDisplayName());
        // The listener is read at bind time, so it must be set before rows bind. Rows bound
        // earlier keep whatever value was current then, possibly null.
        holder.parent.setOnClickListener(getOnItemClickListener());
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

    /**
     * Holds the title and parent views found once at creation, so binding does no lookups.
     */
    public class FilterHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RelativeLayout parent;

        public FilterHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
        }
    }

}
