/*
 * Turns an Issue, Task or UserStory into a uniform dashboard row and binds it into
 * list_item_dashboard. Each of those constructors copies the id, subject, project, ref, status
 * name and color, plus the optional assignee's photo and id. It also stores the modified date as
 * milliseconds. The no-argument constructor instead makes a placeholder, marked only by a type
 * equal to the localized no-data string. The caller sets the project name and click listeners
 * afterwards, and setDataToView reads the type to choose between the content views and the no-data
 * text.
 */
package de.drarator.taiga.pojo.taigaQhash;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.interfaces.DashboardDisplayInterface;
import de.drarator.taiga.interfaces.ListItemInterface;
import de.drarator.taiga.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DashboardPresenter implements DashboardDisplayInterface, ListItemInterface {

    private String projectName;
    private String taskName;
    private String status;
    private Integer id;
    private Integer projectId;
    private Integer number;
    private String color;
    /**
     * Stays 0 when no assignee info was present; setDataToView treats both 0 and -1 as unassigned.
     */
    private int assignedTo;
    private String photo;
    private String type;
    private View.OnClickListener onClickListener;
    private View.OnClickListener onAvatarClickListener;
    /**
     * Milliseconds since the epoch, parsed from the item's modified date rather than its creation
     * date; it stays 0 for the placeholder and for unparseable dates.
     */
    private long created = 0;

    //for blank state:
    public DashboardPresenter() {
        // The localized no-data string doubles as the placeholder marker, and every other field
        // stays null or 0.
        this.type = AppMain.getContext().getString(R.string.title_no_data);
    }

    public DashboardPresenter(Issue issue) {
        this.id = issue.getId();
        this.taskName = issue.getSubject();
        this.projectId = issue.getProject();
        // status_extra_info is dereferenced without a check, so an issue lacking it throws
        // NullPointerException here; the other two constructors do the same.
        this.status = issue.getStatus_extra_info().getName();
        this.color = issue.getStatus_extra_info().getColor();
        this.type = AppMain.getContext().getString(R.string.dash_issue);
        this.number = issue.getRef();
        // Without assignee info, photo stays null and assignedTo stays 0, so the row shows an
        // empty avatar link with no click handler.
        if (issue.getAssigned_to_extra_info() != null) {
            this.photo = issue.getAssigned_to_extra_info().getPhoto();
            this.assignedTo = issue.getAssigned_to();
        }
        created = getTimestamp(issue.getModified_date());

    }

    public DashboardPresenter(Task task) {
        this.id = task.getId();
        this.taskName = task.getSubject();
        this.projectId = task.getProject();
        this.status = task.getStatus_extra_info().getName();
        this.color = task.getStatus_extra_info().getColor();
        this.type = AppMain.getContext().getString(R.string.dash_task);
        this.number = task.getRef();
        if (task.getAssigned_to_extra_info() != null) {
            this.photo = task.getAssigned_to_extra_info().getPhoto();
            this.assignedTo = task.getAssinedToId();
        }
        created = getTimestamp(task.getModified_date());
    }

    public DashboardPresenter(UserStory story) {
        this.id = story.getId();
        this.taskName = story.getSubject();
        this.projectId = story.getProject();
        this.status = story.getStatus_extra_info().getName();
        this.color = story.getStatus_extra_info().getColor();
        this.type = AppMain.getContext().getString(R.string.dash_us);
        this.number = story.getRef();
        if (story.getAssigned_to_extra_info() != null) {
            this.photo = story.getAssigned_to_extra_info().getPhoto();
            this.assignedTo = story.getAssigned_to();
        }
        created = getTimestamp(story.getModified_date());
    }

    private long getTimestamp(String date) {
        long timestamp = 0;
        // A new formatter per call, so no instance is shared. The 'Z' is matched as a literal and
        // the zone is set to UTC, so the time is read as UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Returns 0 when parsing fails, for example when the string lacks the fractional
            // seconds the pattern requires.
            timestamp = dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    @Override
    public String getDisplayProjectName() {
        return projectName;
    }

    @Override
    public String getDisplayType() {
        return type;
    }

    @Override
    public String getDisplayStatus() {
        return status;
    }

    @Override
    public String getDisplayStatusColor() {
        return color;
    }

    @Override
    public Integer getDisplayRef() {
        return number;
    }

    @Override
    public String getDisplayName() {
        return taskName;
    }

    @Override
    public String getDisplayAvatar() {
        // Null and empty both become "", so callers never get null.
        return TextUtils.isEmpty(photo) ? "" : photo;
    }

    @Override
    public int getAssignedTo() {
        return assignedTo;
    }

    @Override
    public void setDataToView(View listItem, int position) {
        TextView tvNumber = (TextView) listItem.findViewById(R.id.tvDashNumber);
        TextView tvProject = (TextView) listItem.findViewById(R.id.tvDashProject);
        TextView tvStatus = (TextView) listItem.findViewById(R.id.tvDashStatus);
        TextView tvTask = (TextView) listItem.findViewById(R.id.tvDashTask);
        TextView tvType = (TextView) listItem.findViewById(R.id.tvDashType);
        ImageView ivPhoto = (ImageView) listItem.findViewById(R.id.ivDashPhoto);
        RelativeLayout rlContent = (RelativeLayout) listItem.findViewById(R.id.rlContent);
        TextView tvNoData = (TextView) listItem.findViewById(R.id.tvNoData);

        // The placeholder is recognized only by comparing its type with the same localized string
        // the no-argument constructor stored.
        if (!getDisplayType().equals(AppMain.getContext().getString(R.string.title_no_data))) {

            tvNoData.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            tvProject.setText(getDisplayType() + " " + getDisplayStatus());
            // projectName is set only by setProjectName, so it must be assigned before binding for
            // the task line to name the project.
            tvTask.setText(getDisplayName() + ", " + getDisplayProjectName());
            // For ref 42 this shows "#42".
            tvNumber.setText(String.format("#%d", getDisplayRef()));
            tvStatus.setText(getDisplayStatus());
            // Color.parseColor throws IllegalArgumentException when the status color is in a
            // format it doesn't accept, such as anything other than forms like #RRGGBB.
            tvStatus.setTextColor(Color.parseColor(getDisplayStatusColor()));
            tvType.setText(getDisplayType());
            Log.d("IMAGE", TextUtils.isEmpty(getDisplayAvatar()) ? "" : getDisplayAvatar());
            ImageLoader.getInstance().displayImage(prepareLink(getDisplayAvatar()), ivPhoto);
            // Only a real assignee id, neither 0 nor -1, gets a clickable avatar; otherwise the
            // listener is cleared, so one left from an earlier bind of the same view doesn't
            // linger.
            if (getAssignedTo() != -1 && getAssignedTo() != 0) {
                // The assignee id goes in the avatar's tag, where the avatar click listener can
                // read it.
                ivPhoto.setTag(getAssignedTo());
                ivPhoto.setOnClickListener(getOnAvatarClickListener());
            } else
                ivPhoto.setOnClickListener(null);

            // tag format: "type;ref;projectId"
            listItem.setTag(String.format("%s;%s;%s", getDisplayType(), getDisplayRef(), getProjectId()));
            // For type "T", ref 7 and project 3, the tag set above reads "T;7;3"; the row's own
            // listener is applied again on every bind.
            listItem.setOnClickListener(getOnClickListener());

        } else {

            // Only visibility changes here; the content views keep whatever an earlier bind put in
            // them.
            tvNoData.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTagName() {
        // The simple class name, "DashboardPresenter", serves as the tag name.
        return getClass().getSimpleName();
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getProjectId() {
        return projectId;
    }


    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public Integer getId() {
        return id;
    }

    public View.OnClickListener getOnAvatarClickListener() {
        return onAvatarClickListener;
    }

    public void setOnAvatarClickListener(View.OnClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_dashboard;
    }

    private String prepareLink(String link) {
        return link;
    }

    public long getCreated() {
        return created;
    }
}
