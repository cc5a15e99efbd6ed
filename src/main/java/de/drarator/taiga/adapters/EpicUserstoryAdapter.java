/*
 * Binds one UserStory into each list_item_epic_userstory row through the setDataToView override.
 * It loads the owner's avatar and the current project's logo with the shared ImageLoader. It
 * computes a done percentage from the story's tasks and builds a title that ends in one colored
 * circle per epic, drawn as image spans over reserved spaces. The row's parent layout is tagged
 * with "ref;project". The click and delete listeners are only stored and returned through their
 * getters and setters.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.pojo.taigaQhash.ExtraInfoAssignedTo;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.utils.ViewUtil;

import java.util.List;

public class EpicUserstoryAdapter extends OptimizedArrayListAdapter<UserStory> {

    private View.OnClickListener onClickListener;
    private View.OnClickListener onDeleteListener;
    private Context mContext;

    public EpicUserstoryAdapter(Context context, List<UserStory> list) {
        super(context, R.layout.list_item_epic_userstory, list);
        mContext = context;
    }

    @Override
    public void setDataToView(View v, UserStory userStory, int position) {
        View llParent = v.findViewById(R.id.llParent);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvSprint = (TextView) v.findViewById(R.id.tvSprint);
        TextView tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        TextView tvInText = (TextView) v.findViewById(R.id.tvInText);
        TextView tvDonePercentage = (TextView) v.findViewById(R.id.tvDonePercentage);

        CircleImageView ivOwnerPhoto = (CircleImageView) v.findViewById(R.id.ivOwnerPhoto);
        // The listener is cleared first so that a row reused for an unassigned story does not keep
        // an earlier owner's click handler.
        ivOwnerPhoto.setOnClickListener(null);
        if(userStory.getAssigned_to_extra_info()!=null) {
            ExtraInfoAssignedTo owner = userStory.getAssigned_to_extra_info();
            ImageLoader.getInstance().displayImage(owner.getPhoto(), ivOwnerPhoto);
            // The owner object becomes the tag, and the click handler passes its toString() to
            // TaigaProfileActivity.newIntent.
            ivOwnerPhoto.setTag(owner);
            ivOwnerPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(TaigaProfileActivity
                            .newIntent(mContext, v.getTag().toString()));
                }
            });
        } else {
            // Displaying a null URI replaces whatever image a reused row showed before.
            ImageLoader.getInstance().displayImage(null, ivOwnerPhoto);
            ivOwnerPhoto.setTag(null);
        }

        CircleImageView ivDashPhoto = (CircleImageView) v.findViewById(R.id.ivDashPhoto);
        // The logo comes from UserStore's current project rather than from the story, so every row
        // shows the same image. It is cached in memory and on disk, and an empty or failing URL
        // shows ic_empty_project.
        ImageLoader.getInstance().displayImage(UserStore.getInstance().getCurrentProject().getLogoSmallUrl(), ivDashPhoto,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.ic_empty_project)
                        .showImageOnFail(R.drawable.ic_empty_project)
                        .build());

        // The tag packs the story ref and project id with a semicolon, e.g. ref 42 in project 7
        // gives "42;7".
        llParent.setTag(userStory.getRef()+";"+userStory.getProject());

        int tasksClosed = 0;
        int tasksTotal = 0;
        if(userStory.getTasks()!=null) {
            for (int i = 0; i < userStory.getTasks().size(); i++) {
                if (userStory.getTasks().get(i).isClosed()) {
                    tasksClosed++;
                }
                tasksTotal++;
            }
        }
        // Forcing the divisor to 1 avoids division by zero. With no tasks tasksClosed is still 0,
        // so an open story shows "0%".
        if(tasksTotal==0)
            tasksTotal = 1;
        if(userStory.getIs_closed()){
            tvDonePercentage.setText("100%");
        } else {
            // Integer division truncates, e.g. 2 of 3 tasks closed gives 200/3 = "66%".
            tvDonePercentage.setText(tasksClosed*100/tasksTotal+"%");
        }

        // Two trailing spaces per epic are reserved for the colored circle spans
        String title = "#" + userStory.getRef() + " " + userStory.getSubject() + " ";
        if(userStory.getEpics()!=null)
            for (int i = userStory.getEpics().size() - 1; i >= 0; i--) {
                title = title + "  ";
            }
        // With two epics and subject "Foo" at ref 5 the title is "#5 Foo " plus four spaces plus
        // this one, 12 characters. The circles later land on indices 8 and 10, and the last space
        // stays plain.
        title = title + " ";
        Spannable span = new SpannableString(title);

        if(userStory.getEpics()!=null)
            for (int i = 0; i < userStory.getEpics().size(); i++) {
                UserStory.UserstoryEpic epic = userStory.getEpics().get(i);

                ShapeDrawable circle = TaigaEpicsExpandableListAdapter.drawCircle(mContext, 0, 0, Color.parseColor(epic.getColor()));
                // Each circle is drawn as a 10dp square.
                circle.setBounds(0, 0, ViewUtil.dpToPx(mContext, 10), ViewUtil.dpToPx(mContext, 10));
                ImageSpan imgSpan = new ImageSpan(circle, ImageSpan.ALIGN_BASELINE);
                // Epic i covers the single character at length-(2+2i). Epic 0 is therefore the
                // rightmost circle, and each circle is followed by one plain space as a gap.
                span.setSpan(imgSpan, span.length() - (2 + 2 * i), span.length() - (2 + 2 * i) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            }

        tvTitle.setText(span);
        // Status name and color are read without a null check, unlike the owner and tasks.
        tvStatus.setText(userStory.getStatus_extra_info().getName());
        tvStatus.setTextColor(Color.parseColor(userStory.getStatus_extra_info().getColor()));
        // Both the sprint name and the "in" label are set explicitly in each branch, so a reused
        // row never keeps the other story's visibility.
        if(userStory.getMilestone_name()==null) {
            tvSprint.setVisibility(View.GONE);
            tvInText.setVisibility(View.GONE);
        } else {
            tvSprint.setVisibility(View.VISIBLE);
            tvInText.setVisibility(View.VISIBLE);
            tvSprint.setText(userStory.getMilestone_name());
        }
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnDeleteListener() {
        return onDeleteListener;
    }

    public void setOnDeleteListener(View.OnClickListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
