/*
 * Binds wiki links to rows with a title and a remove area. Taps on the remove area go to one
 * listener set from outside, which gets the link id from the area's tag.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.WikiLink;

import java.util.List;

public class WikiLinksAdapter extends OptimizedArrayListAdapter<WikiLink> {
    private View.OnClickListener deleteClickListener;

    public WikiLinksAdapter(Context context, List<WikiLink> wikiLinks) {
        super(context, R.layout.list_item_wiki_link, wikiLinks);
    }

    @Override
    public void setDataToView(View view, WikiLink item, int position) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        LinearLayout llRemove = (LinearLayout) view.findViewById(R.id.llRemove);

        tvTitle.setText(item.getTitle());

        // Links with id -1 cannot be removed
        llRemove.setVisibility(View.VISIBLE);
        // Visibility is reset to VISIBLE first, so a view that earlier showed a link with id -1
        // shows its remove area again; INVISIBLE still keeps the area's space in the row.
        if (item.getId() == -1)
            llRemove.setVisibility(View.INVISIBLE);

        llRemove.setTag(item.getId());
        llRemove.setOnClickListener(getDeleteClickListener());
    }

    public View.OnClickListener getDeleteClickListener() {
        return deleteClickListener;
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }
}
