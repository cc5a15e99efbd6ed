/*
 * Renders each Milestone as a list row with its name and an info line built from a formatted
 * string resource. The info line holds the estimated start and finish dates, converted from
 * yyyy-MM-dd to dd-MM-yyyy, and the closed and total points. It is passed through an HTML
 * conversion so markup in the resource is rendered. Row inflation and recycling come from
 * OptimizedArrayListAdapter with the list_item_milestones layout.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Milestone;
import de.drarator.taiga.utils.DateFormater;
import de.drarator.taiga.views.DeprecatedUtils;

import java.util.List;

public class MilestonesAdapter extends OptimizedArrayListAdapter<Milestone> {

    private Context mContext;

    public MilestonesAdapter(Context context, List<Milestone> objects) {
        super(context, R.layout.list_item_milestones, objects);
        this.mContext = context;
    }

    @Override
    public void setDataToView(View view, Milestone milestone, int position) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_parent, null);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        ProgressBar sprintProgress = (ProgressBar) view.findViewById(R.id.sprintProgress);
        ImageView imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        RelativeLayout rlBackground = (RelativeLayout) view.findViewById(R.id.rlBackground);

        tvTitle.setText(milestone.getName());
        // Arguments are passed in the order start date, finish date, closed points, total points,
        // and this order has to match the placeholders in title_milestones_info. Formatting and
        // HTML conversion run again on every bind.
        tvInfo.setText(DeprecatedUtils.fromHtml(
                String.format(mContext.getString(R.string.title_milestones_info),
                        DateFormater.getFormatedDate(milestone.getEstimated_start(), "yyyy-MM-dd", "dd-MM-yyyy"),
                        DateFormater.getFormatedDate(milestone.getEstimated_finish(), "yyyy-MM-dd", "dd-MM-yyyy"),
                        milestone.getClosed_points(),
                        milestone.getTotal_points())));

    }
}
