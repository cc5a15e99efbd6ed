/*
 * Lists roles with their point value, using the list_item_points layout through
 * OptimizedArrayListAdapter, and shows a question mark when a role has no value.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Role;

import java.util.List;

public class PointsAdapter extends OptimizedArrayListAdapter<Role> {

    public PointsAdapter(Context context, List<Role> objects) {
        super(context, R.layout.list_item_points, objects);
    }

    @Override
    public void setDataToView(View view, Role item, int position) {

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvCount = (TextView) view.findViewById(R.id.tvCount);

        tvName.setText(item.getName());
        // A null value and an empty one both give "?", because TextUtils.isEmpty treats them the
        // same way.
        tvCount.setText(!TextUtils.isEmpty(item.getValue()) ? item.getValue() : "?");
    }
}
