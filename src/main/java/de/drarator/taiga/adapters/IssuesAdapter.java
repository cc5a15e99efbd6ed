/*
 * Binds an Issue into a list_item_issue row: its ref, subject, status name and color, reformatted
 * creation date, and assignee avatar and name. Tapping the avatar opens the assigned user's
 * profile. The row view's tag is set to the issue id.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.Issue;
import de.drarator.taiga.utils.DateFormater;

import java.util.List;

public class IssuesAdapter extends OptimizedArrayListAdapter<Issue> {

    private Context mContext;

    public IssuesAdapter(Context context, List<Issue> list) {
        super(context, R.layout.list_item_issue, list);
        this.mContext = context;
    }

    @Override
    public void setDataToView(View v, Issue issue, int position) {
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        TextView tvCreated = (TextView) v.findViewById(R.id.tvCreated);
        ImageView ivAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
        TextView tvAssignedTo = (TextView) v.findViewById(R.id.tvAssignedTo);
        TextView tvRef = (TextView) v.findViewById(R.id.tvRef);

        // Renders the ref with a hash, e.g. 12 becomes "#12".
        tvRef.setText(String.format("#%d", issue.getRef()));

        // The placeholder is set before anything else and replaced only when assignee info exists,
        // so a reused row never shows a previous assignee's photo.
        ivAvatar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.no_image));
        // The tag holds the assigned_to value. The click handler checks it for null, so tapping an
        // unassigned issue's avatar does nothing.
        ivAvatar.setTag(issue.getAssigned_to());
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivAvatar.getTag() != null)
                    mContext.startActivity(TaigaProfileActivity.newIntent(mContext, ivAvatar.getTag().toString()));
            }
        });

        tvTitle.setText(issue.getSubject());

        // Falls back to an empty string when no status info exists.
        tvStatus.setText(issue.getStatus_extra_info() != null ? issue.getStatus_extra_info().getName() : "");

        // Any exception from parsing the color is swallowed, leaving the text color unchanged.
        try {
            if (issue.getStatus_extra_info() != null && issue.getStatus_extra_info().getColor() != null)
                tvStatus.setTextColor(Color.parseColor(issue.getStatus_extra_info().getColor()));
        }catch (Throwable throwable){}

        // Converts the stored timestamp, which has milliseconds and a literal Z, into the short
        // day.month hour:minute form.
        tvCreated.setText(DateFormater.getFormatedDate(issue.getCreated_date(),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd.MM HH:mm"));

        if(issue.getAssigned_to_extra_info()!=null){
            ImageLoader.getInstance().displayImage(issue.getAssigned_to_extra_info().getPhoto(), ivAvatar);
            tvAssignedTo.setText(issue.getAssigned_to_extra_info().getFull_name_display());
        }else
            tvAssignedTo.setText(R.string.title_not_assigned);

        v.setBackground(getContext().getResources().getDrawable(R.drawable.bg_transparent_selector));

        v.setTag(issue.getId());
    }
}
