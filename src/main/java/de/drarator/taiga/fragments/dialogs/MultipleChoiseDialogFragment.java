/*
 * Asks a two-button question about a named user and reports the choice to the target fragment.
 * getInstance stores the name, the two button labels and, in one overload, a task id in the
 * arguments; onCreateFragment reads them into fields and onCreateViewFragment shows them. btn1
 * answers RESULT_OK, carrying the task id under EXTRA3 when one was given, and btn2 answers
 * RESULT_CANCELED; both then close the dialog.
 */
package de.drarator.taiga.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.drarator.taiga.R;

public class MultipleChoiseDialogFragment extends SuperDialogFragment {
    private static final String EXTRA1 = "btn1"; // первая кнопка
    private static final String EXTRA2 = "btn2"; // вторая кнопка
    private static final String EXTRA = "nickname"; // ник
    public static final String EXTRA3 = "taskid"; // id задачи, возвращается вызвавшему фрагменту
    private String btn1, btn2, nick, taskid; // тексты на кнопках, никнейм и id задачи
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.btn1)
    Button btnBtn1;
    @BindView(R.id.btn2)
    Button btnBtn2;

    public static MultipleChoiseDialogFragment getInstance(String username, String btn1, String btn2, String taskid) {
        MultipleChoiseDialogFragment frag = new MultipleChoiseDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA, username);
        args.putString(EXTRA1, btn1);
        args.putString(EXTRA2, btn2);
        args.putString(EXTRA3, taskid);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Overload without a task id: the RESULT_OK reply then carries no data Intent.
     */
    public static MultipleChoiseDialogFragment getInstance(String username, String btn1, String btn2) {
        MultipleChoiseDialogFragment fragment = new MultipleChoiseDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA, username);
        args.putString(EXTRA1, btn1);
        args.putString(EXTRA2, btn2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.dialog_multiple_choise;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        // Arguments are read here rather than in onAttachFragment, which does nothing in this
        // class.
        if (getArguments() != null) {
            nick = getArguments().getString(EXTRA);
            btn1 = getArguments().getString(EXTRA1);
            btn2 = getArguments().getString(EXTRA2);
            taskid = getArguments().getString(EXTRA3);
        }
    }

    @Override
    public View onCreateViewFragment(View v) {
        tvNickname.setText(nick);
        // A missing or empty label leaves the button with its text from the layout.
        if (btn1 != null && btn1.length() > 0) btnBtn1.setText(btn1);
        if (btn2 != null && btn2.length() > 0) btnBtn2.setText(btn2);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }

    @OnClick(R.id.btn2)
    void onBackClicked() {
        // Sends no data Intent, so the target must accept null data for RESULT_CANCELED.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        dismiss();
    }

    @OnClick(R.id.btn1)
    void onDeleteClicked() {
        // TextUtils.isEmpty covers both a missing and an empty task id, and both take the branch
        // without data.
        if (!TextUtils.isEmpty(taskid)) {
            Intent data = new Intent();
            data.putExtra(EXTRA3, taskid);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        } else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
        dismiss();
    }
}
