/*
 * A section header row for the dashboard list; it binds its text into the divider layout and
 * identifies itself by its simple class name.
 */
package de.drarator.taiga.pojo.taigaQhash;

import android.view.View;
import android.widget.TextView;

import de.drarator.taiga.R;
import de.drarator.taiga.interfaces.ListItemInterface;

public class DashboardDivider implements ListItemInterface {
    private String text;

    public DashboardDivider(String text) {
        this.text = text;
    }

    @Override
    public void setDataToView(View listItem, int position) {
        // The view must come from list_item_dashboard_divider, or findViewById returns null and
        // setText throws.
        TextView tvDivider = (TextView) listItem.findViewById(R.id.tvDashDivider);
        tvDivider.setText(text);
    }

    @Override
    public String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_dashboard_divider;
    }
}
