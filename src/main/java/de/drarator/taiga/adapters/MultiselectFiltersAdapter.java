/*
 * Binds filter options into selectable rows that show a name, an optional count and a selection
 * marker. Each row's tag is set to the filter id, and the one click listener from
 * setOnClickListener is attached to every row, so a handler reads the tag to find the tapped
 * filter. Selection state is read from each BasicFilterData on every bind, and this adapter does
 * not change it.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.FilterData;

import java.util.ArrayList;

public class MultiselectFiltersAdapter extends OptimizedArrayListAdapter<FilterData.BasicFilterData> {

    private Context mContext;
    private View.OnClickListener onClickListener;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public MultiselectFiltersAdapter(Context context, ArrayList<FilterData.BasicFilterData> objects) {
        super(context, R.layout.list_item_selectable_filter, objects);
        this.mContext = context;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void setDataToView(View view, FilterData.BasicFilterData filterData, int position) {

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvCount = (TextView) view.findViewById(R.id.tvCount);
        LinearLayout llCount = (LinearLayout) view.findViewById(R.id.llCount);
        LinearLayout llSelect = (LinearLayout) view.findViewById(R.id.llSelect);

        tvTitle.setText(filterData.getName());
        // A null count hides the badge with INVISIBLE rather than GONE, so the row keeps the same
        // layout whether or not a count exists.
        if (filterData.getCount() == null) {
            llCount.setVisibility(View.INVISIBLE);
        } else {
            llCount.setVisibility(View.VISIBLE);
            tvCount.setText(filterData.getCount().toString());
        }
        // The selection marker also toggles between VISIBLE and INVISIBLE, so its space is always
        // kept.
        if (filterData.isSelected()) {
            llSelect.setVisibility(View.VISIBLE);
        } else {
            llSelect.setVisibility(View.INVISIBLE);
        }

        view.setTag(filterData.getId());
        view.setOnClickListener(getOnClickListener());
        // The selector background is assigned on every bind, so each row gets a drawable loaded
        // from resources at bind time.
        view.setBackground(getContext().getResources().getDrawable(R.drawable.bg_transparent_selector));

    }


}
