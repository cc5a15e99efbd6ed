/*
 * Supplies pages and cards to DraggableViewPager. Each DPage holds a single column of UserStory
 * cards. view() inflates a kanban card showing assignee, ref, subject and points. Drag callbacks
 * delegate to DPage to swap items, move them between adjacent pages and delete them. The page list
 * passed in is held by reference, so these edits change the caller's list.
 */
package de.drarator.taiga.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.drarator.taiga.R;
import de.drarator.taiga.pojo.DPage;
import de.drarator.taiga.pojo.taigaQhash.ExtraInfoAssignedTo;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.views.draggableviewpager.DraggableViewPager;
import de.drarator.taiga.views.draggableviewpager.DraggableViewPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDraggableViewPagerAdapter implements DraggableViewPagerAdapter{

    private DraggableViewPager gridview;
    private Context context;

    List<DPage> pages = new ArrayList<>();

    public MDraggableViewPagerAdapter(Context context, DraggableViewPager gridview, List<DPage> pageList){
        this.context = context;
        this.gridview = gridview;
        this.pages = pageList;
    }

    @Override
    public int pageCount() {
        return this.pages.size();
    }

    @Override
    public int rowCount() {
        return -1;
    }

    @Override
    public int columnCount() {
        return 1;
    }

    /**
     * A page index at or past the end yields an empty list, so itemCountInPage returns 0 for it.
     */
    private List<UserStory> itemsInPage(int page) {
        if(pages.size()>page) {
            return pages.get(page).getItems();
        }else
            return Collections.emptyList();
    }

    @Override
    public View view(int page, int item) {

        // A new card is inflated on every call, with no parent and no view reuse.
        View v = LayoutInflater.from(context).inflate(R.layout.item_dnd_kanban, null, false);

        ImageView ivAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
        TextView tvPerformer = (TextView) v.findViewById(R.id.tvPerformer);
        TextView tvRef = (TextView) v.findViewById(R.id.tvRef);
        TextView tvPoints = (TextView) v.findViewById(R.id.tvPoints);

        UserStory userStory = getItem(page, item);

        // The avatar is loaded only when an assignee exists; otherwise it keeps the layout's
        // default.
        if(userStory.getAssigned_to_extra_info()!=null) {
            ExtraInfoAssignedTo assignedTo = userStory.getAssigned_to_extra_info();
            ImageLoader.getInstance().displayImage(assignedTo.getPhoto(), ivAvatar);
            tvPerformer.setText(assignedTo.getFull_name_display());
        }else
            tvPerformer.setText(context.getString(R.string.title_not_assigned));
        tvRef.setText(String.format("#%d %s",userStory.getRef(), userStory.getSubject()));
        // Non-empty points show as the value followed by the points label. Null or empty points
        // show the not-estimated text.
        tvPoints.setText(!TextUtils.isEmpty(userStory.getTotal_points())?userStory.getTotal_points() + " " +context.getString(R.string.title_details_points):context.getString(R.string.title_not_estimated));

        return v;
    }

    /**
     * An out-of-range page still throws here, because the empty list has no items to get.
     */
    private UserStory getItem(int page, int item) {
        return itemsInPage(page).get(item);
    }

    @Override
    public int itemCountInPage(int page) {
        return itemsInPage(page).size();
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return false;
    }


    @Override
    public void printLayout() {
        int i = 0;
        for (DPage page : pages) {
            Log.d("Page", Integer.toString(i++));
            for (UserStory us : page.getItems()) {
                // Logs each page index followed by its story ids, with each id narrowed to int
                // before printing.
                Log.d("Item", Long.toString(us.getId().intValue()));
            }
        }
    }

    @Override
    public int getPageWidth(int i) {
        return 0;
    }

    /**
     * Unlike itemsInPage, this has no bounds check.
     */
    private DPage getPage(int page) {
        return pages.get(page);
    }

    @Override
    public void swapItems(int page, int from, int to) {
        getPage(page).swapItems(from,to);
    }

    @Override
    public void moveItemToPreviousPage(int page, int item) {
        // On the first page there is no previous page, so the call does nothing. Otherwise the
        // item is removed from its page and handed to the previous page's addItem.
        if((page-1)>=0){
            DPage currentPage = getPage(page);
            DPage previousPage = getPage(page-1);
            previousPage.addItem(currentPage.removeItem(item));
        }
    }

    @Override
    public void moveItemToNextPage(int page, int item) {
        // On the last page the call does nothing. Otherwise the removed item goes to the next
        // page's addItem.
        if((page+1)<pageCount()){
            DPage currentPage = getPage(page);
            DPage nextPage = getPage(page+1);
            nextPage.addItem(currentPage.removeItem(item));
        }
    }

    @Override
    public void deleteItem(int page, int item) {
        getPage(page).deleteItem(item);
    }

    /**
     * Returns the UserStory itself, typed as Object.
     */
    @Override
    public Object getItemAt(int page, int item) {
        return getPage(page).getItems().get(item);
    }


}
