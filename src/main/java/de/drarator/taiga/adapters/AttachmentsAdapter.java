/*
 * Binds attachments to rows that show a title, the type and size, an optional description and a
 * remove control. The row view is tagged with the attachment URL and the remove control with the
 * attachment id, so the shared listeners can act on the right item.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.taigaQhash.Attachment;

import java.util.List;

/**
 * Adapter for attachments list.
 */

public class AttachmentsAdapter extends OptimizedArrayListAdapter<Attachment> {

    private View.OnClickListener mOnClickListener;

    public AttachmentsAdapter(Context context, List<Attachment> data) {
        super(context, R.layout.list_item_attachments, data);
    }


    @Override
    public void setDataToView(View v, Attachment attachment, int position) {
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) v.findViewById(R.id.tvDescription);
        LinearLayout llRemove = (LinearLayout) v.findViewById(R.id.llRemove);
        TextView tvSize = (TextView) v.findViewById(R.id.tvSize);

        // Made visible again first, so a view last bound to an item without a description shows
        // this item's text.
        tvDescription.setVisibility(View.VISIBLE);
        v.setTag(attachment.getUrl());

        // name
        try {
            // With no '.' in the name, lastIndexOf gives -1 and substring throws. The catch then
            // shows the whole name as the title.
            tvTitle.setText(attachment.getName().substring(0, attachment.getName().lastIndexOf(".")));
        } catch (Throwable t) {
            tvTitle.setText(attachment.getName());
        }

        // type and size
        String type = attachment.getName().substring(attachment.getName().lastIndexOf(".") + 1);
        String size;
        // The type above is the text after the last dot, and with no dot lastIndexOf gives -1, so
        // the whole name becomes the type. Sizes strictly above 1024 show kilobytes to one
        // decimal, e.g. 2560 becomes "2.5 Kb", while exactly 1024 stays "1024 bytes".
        if (attachment.getSize() > 1024) {
            size = String.format("%.1f Kb", (float) attachment.getSize() / 1024);
        } else {
            size = String.format("%d bytes", attachment.getSize());
        }
        tvSize.setText(String.format("%s, %s", type.toUpperCase(), size));

        // desc
        if (!TextUtils.isEmpty(attachment.getDescription())) {
            tvDescription.setText(attachment.getDescription());
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        //remove
        llRemove.setTag(attachment.getId());
        llRemove.setOnClickListener(getOnClickListener());
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
