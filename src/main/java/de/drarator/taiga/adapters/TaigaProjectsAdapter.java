/*
 * Fills the rows of a project list by extending OptimizedArrayListAdapter with the project row
 * layout. It binds each Project's name, description, private flag, logo and watcher, member and
 * fan counts into the row.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Project;

import java.util.List;

public class TaigaProjectsAdapter extends OptimizedArrayListAdapter<Project> {

    public TaigaProjectsAdapter(Context context, List<Project> modelList) {
        super(context, R.layout.list_item_taiga_project, modelList);
    }

    @Override
    public void setDataToView(View itemView, Project item, int position) {
        TextView tvProjectName = (TextView) itemView.findViewById(R.id.tvTaigaProjectName);
        TextView tvProjectDescription = (TextView) itemView.findViewById(R.id.tvTaigaProjectDescription);
        ImageView ivProjectPrivate = (ImageView) itemView.findViewById(R.id.ivTaigaProjectPrivate);
        ImageView ivProject = (ImageView) itemView.findViewById(R.id.ivProjectLogo);
        TextView tvProjectWatchers = (TextView) itemView.findViewById(R.id.tvProjectWatchers);
        TextView tvProjectMembers = (TextView) itemView.findViewById(R.id.tvProjectMembers);
        TextView tvProjectFans = (TextView) itemView.findViewById(R.id.tvProjectFans);

        tvProjectName.setText(item.getName());
        tvProjectDescription.setText(item.getDescription());
        // The icon's visibility is set both ways so a recycled row from a private project loses
        // the icon.
        ivProjectPrivate.setVisibility(item.isPrivate() ? View.VISIBLE : View.GONE);

        // The logo is cached in memory and on disk, and the placeholder drawable is shown when the
        // URL is empty or loading fails.
        ImageLoader.getInstance().displayImage(item.getLogoSmallUrl(), ivProject, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.no_image_text)
                .showImageOnFail(R.drawable.no_image_text)
                .build());

        tvProjectWatchers.setText(String.valueOf(item.getTotalWatchers()));
        tvProjectMembers.setText(String.valueOf(item.getTotalMembers()));
        tvProjectFans.setText(String.valueOf(item.getTotalFans()));

        // The row carries the project id so a click handler can tell which project was picked.
        itemView.setTag(item.getId());
    }
}
