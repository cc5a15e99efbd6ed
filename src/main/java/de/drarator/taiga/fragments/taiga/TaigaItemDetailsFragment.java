/*
 * Shows the details of one task, user story or issue: status with its colour, created, modified
 * and finished dates, assignee with avatar, and description. newInstance stores an id and a type
 * label in the arguments, and onAttachFragment copies them into mId and mType.
 * onCreateViewFragment reads mType, so a request is made only if those fields were filled first.
 * The type selects one of three fetch methods; each shows a progress dialog, asks the Taiga client
 * for a DetailItem by the numeric id, closes the dialog on success or failure, and on success
 * hands the item to updateScreen.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.DetailItem;
import de.drarator.taiga.utils.DateFormater;

import retrofit.client.Response;

public class TaigaItemDetailsFragment extends SuperFragment {

    /**
     * Argument keys written by newInstance and read back in onAttachFragment.
     */
    public static final String EXTRA_ID = "details_extra_id";
    public static final String EXTRA_TYPE = "details_extra_type";

    /**
     * Empty defaults mean that if no arguments were set, onCreateViewFragment sees an empty type
     * and makes no request.
     */
    private String mId = "";
    private String mType = "";

    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvStart)
    TextView tvStart;
    @BindView(R.id.tvModified)
    TextView tvModified;
    @BindView(R.id.tvFinished)
    TextView tvFinished;
    @BindView(R.id.ivAvatar)
    ImageView ivAuthor;
    @BindView(R.id.tvAuthor)
    TextView tvAuthor;
    @BindView(R.id.tvDescription)
    TextView tvDesctiption;


    /**
     * The id travels as a string and is parsed with Integer.valueOf only when a fetch runs, so a
     * non-numeric id fails there, not here.
     */
    public static TaigaItemDetailsFragment newInstance(String id, String type) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        args.putString(EXTRA_TYPE, type);
        TaigaItemDetailsFragment fragment = new TaigaItemDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing to prepare; all work starts once the view exists.
     */
    @Override
    public void onCreateFragment(Bundle savedInstanceState) {

    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_taiga_item_details;
    }

    @Override
    public View onCreateViewFragment(View rootView) {
        // TextUtils.isEmpty also returns true for null, which a switch on a String would otherwise
        // throw on. The label must match one of the three cases exactly; any other value leaves
        // the layout's default texts in place.
        if (!TextUtils.isEmpty(mType)) {
            switch (mType) {
                case "Task":
                    getTaskDetails();
                    break;
                case "User story":
                    getUserStoryDetails();
                    break;
                case "Issue":
                    getIssueDetails();
                    break;
            }
        }
        return rootView;
    }

    @Override
    public void onAttachFragment(Activity activity) {
        if(getArguments() != null) {
            mId = getArguments().getString(EXTRA_ID);
            mType = getArguments().getString(EXTRA_TYPE);
        }
    }

    /**
     * The three fetch methods differ only in which client call they make; all share the dialog
     * handling and updateScreen.
     */
    private void getTaskDetails() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getTaskDetails(Integer.valueOf(mId), new TaigaCallback<DetailItem>(getActivity()) {
            @Override
            public void onSuccess(DetailItem detailItem, Response response) {
                closeProgressDialog();
                updateScreen(detailItem);
            }

            // On failure only the dialog is closed, and the views keep whatever they showed
            // before.
            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void getIssueDetails() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getIssueDetails(Integer.valueOf(mId), new TaigaCallback<DetailItem>(getActivity()) {
            @Override
            public void onSuccess(DetailItem detailItem, Response response) {
                closeProgressDialog();
                updateScreen(detailItem);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void getUserStoryDetails() {
        showProgressDialog(R.string.please_wait);
        AppMain.getTaigaClient().getUserStoryDetails(Integer.valueOf(mId), new TaigaCallback<DetailItem>(getActivity()) {
            @Override
            public void onSuccess(DetailItem detailItem, Response response) {
                closeProgressDialog();
                updateScreen(detailItem);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * A null item leaves the screen unchanged. Color.parseColor accepts forms such as #RRGGBB and
     * throws IllegalArgumentException for a string it cannot read.
     */
    private void updateScreen(DetailItem detailItem) {
        if(detailItem != null) {
            tvStatus.setText(detailItem.getExtraInfoStatusInfo().getName());
            tvStatus.setBackgroundColor(Color.parseColor(detailItem.getExtraInfoStatusInfo().getColor()));
            // Dates arrive as year-month-day, a literal T, then time with milliseconds and a
            // literal Z, and are shown as year-month-day hours:minutes, dropping seconds and
            // milliseconds. The created date is formatted without the empty check used for the
            // next two.
            tvStart.setText(DateFormater.getFormatedDate(detailItem.getCreated_date(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm"));
            // Modified and finished dates may be absent; the placeholder string is shown instead.
            if(!TextUtils.isEmpty(detailItem.getModified_date())) {
                tvModified.setText(DateFormater.getFormatedDate(detailItem.getModified_date(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm"));
            } else {
                tvModified.setText(getString(R.string.title_not_setted));
            }
            if(!TextUtils.isEmpty(detailItem.getFinished_date())) {
                tvFinished.setText(DateFormater.getFormatedDate(detailItem.getFinished_date(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm"));
            } else {
                tvFinished.setText(getString(R.string.title_not_setted));
            }
            // With no assignee, no image is requested, so the avatar view keeps its previous
            // content.
            if(detailItem.getExtraInfoAssignedTo() != null) {
                // Universal Image Loader fetches the photo URL asynchronously and sets it on the
                // view when ready.
                ImageLoader.getInstance().displayImage(detailItem.getExtraInfoAssignedTo().getPhoto(), ivAuthor);
                tvAuthor.setText(detailItem.getExtraInfoAssignedTo().getFull_name_display());
            } else {
                tvAuthor.setText(getString(R.string.title_not_setted));
            }
            // Description falls back to the same placeholder as the dates and assignee.
            if(!TextUtils.isEmpty(detailItem.getDescription())) {
                tvDesctiption.setText(detailItem.getDescription());
            } else {
                tvDesctiption.setText(getString(R.string.title_not_setted));
            }
        }
    }
}
