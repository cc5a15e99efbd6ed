/*
 * Binds the fragment's six view fields to views found by id in its inflated layout, and clears
 * them again on unbind. Each lookup requires the view to exist with the given type; the field name
 * is passed for the error message.
 */
package de.drarator.taiga.fragments.taiga;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.drarator.taiga.R;

public class TaigaMilestonesTasksFragment_ViewBinding implements Unbinder {
	/**
	 * Fragment whose fields are set here; it becomes null after unbind.
	 */
	private TaigaMilestonesTasksFragment target;

	@UiThread
	public TaigaMilestonesTasksFragment_ViewBinding(TaigaMilestonesTasksFragment target, View source) {
		this.target = target;

		// Lookups run in the constructor, so the fields are usable as soon as the binding exists;
		// a missing or mistyped view fails here.
		target.mListView = Utils.findRequiredViewAsType(source, R.id.lvTaiga, "field 'mListView'", ExpandableListView.class);
		target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
		target.swMyTasks = Utils.findRequiredViewAsType(source, R.id.swMyTasks, "field 'swMyTasks'", SwitchCompat.class);
		target.rlMilestone = Utils.findRequiredViewAsType(source, R.id.rlMilestone, "field 'rlMilestone'", RelativeLayout.class);
		target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
		target.sprintProgress = Utils.findRequiredViewAsType(source, R.id.sprintProgress, "field 'sprintProgress'", ProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		TaigaMilestonesTasksFragment target = this.target;
		// A second unbind throws, because the first call clears the target before nulling the
		// fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulls the view fields so the fragment no longer holds views once its layout is gone.
		target.mListView = null;
		target.mRefreshLayout = null;
		target.swMyTasks = null;
		target.rlMilestone = null;
		target.tvInfo = null;
		target.sprintProgress = null;
	}
}
