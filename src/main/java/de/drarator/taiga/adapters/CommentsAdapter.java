/*
 * Binds comments to rows that show the author's avatar, name, creation date, the comment rendered
 * from HTML and a remove control. The date is parsed with the server timestamp pattern and shown
 * as day.month hour:minute. Tapping the avatar opens the author's profile, using the user id
 * stored in the avatar's tag. The remove control carries the comment id as its tag for the shared
 * listener set through setOnClickListener.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.activities.Taiga.TaigaProfileActivity;
import de.drarator.taiga.pojo.taigaQhash.Comments;
import de.drarator.taiga.utils.DateFormater;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Adapter for comments
 */

public class CommentsAdapter extends OptimizedArrayListAdapter<Comments> {

    private View.OnClickListener mOnClickListener;
    private Context mContext;

    public CommentsAdapter(Context context, List<Comments> data) {
        super(context, R.layout.list_item_comment, data);
        this.mContext = context;
    }


    @Override
    public void setDataToView(View v, Comments comment, int position) {

        CircleImageView ivAvatar = (CircleImageView) v.findViewById(R.id.ivAvatar);
        TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
        TextView tvName = (TextView) v.findViewById(R.id.tvName);
        HtmlTextView tvComment = (HtmlTextView) v.findViewById(R.id.tvComment);
        LinearLayout llRemove = (LinearLayout) v.findViewById(R.id.llRemove);

        // avatar
        ImageLoader.getInstance().displayImage(comment.getUser().getPhoto(), ivAvatar);
        // The click handler below reads the id back from the clicked view's tag instead of
        // capturing the comment.
        ivAvatar.setTag(comment.getUser().getId());
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built with the application context but started from the adapter's
                // own context.
                mContext.startActivity(TaigaProfileActivity.newIntent(AppMain.getContext(), view.getTag().toString()));

            }
        });

        // name
        tvName.setText(comment.getUser().getName());

        // date
        tvDate.setText(DateFormater.getFormatedDate(comment.getCreated_at(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM HH:mm"));

        // comment
        tvComment.setHtmlFromString(comment.getComment_html(), new HtmlTextView.RemoteImageGetter());

        // Applied on every bind, whatever background the view had before.
        v.setBackground(getContext().getResources().getDrawable(R.drawable.bg_transparent_selector));

        //remove
        llRemove.setTag(comment.getId());
        llRemove.setOnClickListener(getOnClickListener());
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
