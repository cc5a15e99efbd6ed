/*
 * Lets the user narrow the current project's issues or user stories by filter values and a search
 * text, save the result as a named custom filter on the Taiga server, and reapply or delete saved
 * ones. onCreateFragment reads the filter suffix and the starting filter map from the arguments,
 * then getFilters requests filter data for that map. fillFiltersList rebuilds the category list,
 * applies filtersMap to the response, refreshes the active-filter list and starts loading the
 * saved custom filters. filtersMap is the shared state: dialog results append values,
 * active-filter clicks remove them, custom-filter clicks replace the whole map, and each change
 * calls getFilters again. Saved filters live under one server key derived from the project id and
 * the suffix.
 */
package de.drarator.taiga.fragments.taiga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.adapters.ActiveFilterAdapter;
import de.drarator.taiga.adapters.CustomFilterAdapter;
import de.drarator.taiga.adapters.FilterAdapter;
import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.fragments.SuperFragment;
import de.drarator.taiga.fragments.dialogs.MultipleChoiseDialogFragment;
import de.drarator.taiga.fragments.dialogs.MultiselectFiltersDialogFragment;
import de.drarator.taiga.fragments.dialogs.TextInputDialogFragment;
import de.drarator.taiga.network.TaigaCallback;
import de.drarator.taiga.pojo.taigaQhash.CustomFilter;
import de.drarator.taiga.pojo.taigaQhash.Filter;
import de.drarator.taiga.pojo.taigaQhash.FilterData;
import de.drarator.taiga.utils.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

/**
 * Screen behind the filter layout, with three lists: available categories, values currently
 * selected, and saved custom filters.
 */
public class TaigaFiltersFragment extends SuperFragment {

    @BindView(R.id.rvFilterList)
    RecyclerView rvFilterList;
    @BindView(R.id.rvActiveFilterList)
    RecyclerView rvActiveFilterList;
    @BindView(R.id.rvCustomFilterList)
    RecyclerView rvCustomFilterList;

    @BindView(R.id.llAddCustomFilter)
    LinearLayout llAddCustomFilter;
    @BindView(R.id.llCustomFilterList)
    LinearLayout llCustomFilterList;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.etTitle)
    EditText etTitle;

    /**
     * One field is reused for all three lists; each RecyclerView gets a fresh instance, and the
     * field ends up holding the last one.
     */
    private LinearLayoutManager linearLayoutManager;
    private FilterAdapter mAdapter;
    private ActiveFilterAdapter mActiveFilterAdapter;
    private CustomFilterAdapter mCustomFilterAdapter;
    /**
     * Categories shown in the top list, rebuilt on every filter-data response so it holds only
     * categories that have values.
     */
    private List<Filter> filtersList;
    /**
     * Selected values across all categories, each wrapped with its category name and display
     * label.
     */
    private List<FilterData.TypedFilterData> activeFilters;
    /**
     * Names of the saved custom filters, taken from the keys of customFilter's value map.
     */
    private List<String> customFilters;
    /**
     * Fixed list of all eight categories, used to collect active values whether or not a category
     * is currently shown.
     */
    private List<Filter> allFiltersList;
    public static final String EXTRA_KANBAN_SELECTED = "extra_kanban_selected_page";
    public static final String EXTRA_ACTIVE_FILTERS = "extra_active_filters";
    public static final String EXTRA = "extra_id";
    /**
     * Comes from the EXTRA argument; it picks the issues or user-stories endpoint and is part of
     * the custom-filter key.
     */
    private String filterSuffix;
    /**
     * Maps a category name to a comma-separated list of selected values, for example "status" to
     * "1,4", and may also hold the "q" search text.
     */
    private HashMap<String,String> filtersMap;
    /**
     * Last filter-data response; it stays null until the first request succeeds.
     */
    private FilterData filtersData;
    /**
     * Null while no saved filters are loaded, which makes addNewCustomFilter create a new server
     * entry instead of updating one.
     */
    private CustomFilter customFilter;
    /**
     * Name of the custom filter waiting for delete confirmation; it is set before the dialog opens
     * and read when the result arrives.
     */
    String selectedFilterId;
    /**
     * Request codes that tell the three dialog results apart in onActivityResult.
     */
    private static final int CODE_FILTERS = 111;
    private static final int REQUEST_CODE_TITLE_EDIT = 112;
    private static final int REQUEST_CODE_DELETE = 113;

    public Integer selectedPage;

    /**
     * Returns the filtersMap object itself when it exists, so adding or removing "q" here also
     * changes the field. The trimmed title text goes under "q", so " bug " is stored as "bug". A
     * blank title removes the key.
     */
    public HashMap<String,String> getFiltersMap(){
        HashMap<String,String> filters = filtersMap !=null?filtersMap:new HashMap<String,String>();
        if(!TextUtils.isEmpty(etTitle.getText().toString().trim())){
            filters.put("q",etTitle.getText().toString().trim());
        }else{
            if(filters.containsKey("q")) {
                filters.remove("q");
            }
        }
        return filters;
    }

    @Override
    public void onAttachFragment(Activity activity) {
    }

    @Override
    public int onInflateViewFragment() {
        return R.layout.fragment_filter;
    }

    /**
     * Packs the suffix, the starting filter map and the selected page into arguments that
     * onCreateFragment reads back.
     */
    public static TaigaFiltersFragment newInstance(String id,HashMap<String,String> activeFilters,Integer selectedPage) {
        Bundle args = new Bundle();
        args.putString(EXTRA, id);
        args.putSerializable(EXTRA_ACTIVE_FILTERS,activeFilters);
        args.putInt(EXTRA_KANBAN_SELECTED,selectedPage);
        TaigaFiltersFragment fragment = new TaigaFiltersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        filtersList = new ArrayList<>();
        activeFilters = new ArrayList<>();
        customFilters = new ArrayList<>();
        allFiltersList = new ArrayList<>();
        // All categories in a fixed order, each with its key, an upper-cased header and the label
        // used in dialogs.
        allFiltersList.add(new Filter("type", getString(R.string.text_filter_type).toUpperCase(), getString(R.string.text_filter_type)));
        allFiltersList.add(new Filter("status", getString(R.string.text_filter_status).toUpperCase(), getString(R.string.text_filter_status)));
        allFiltersList.add(new Filter("tags", getString(R.string.text_filter_tags).toUpperCase(), getString(R.string.text_filter_tag)));
        allFiltersList.add(new Filter("severity", getString(R.string.text_filter_severity).toUpperCase(), getString(R.string.text_filter_severity)));
        allFiltersList.add(new Filter("priority", getString(R.string.text_filter_priorities).toUpperCase(), getString(R.string.text_filter_priority)));
        allFiltersList.add(new Filter("assigned_to", getString(R.string.text_filter_assigned_to).toUpperCase(), getString(R.string.text_filter_assignee)));
        allFiltersList.add(new Filter("owner", getString(R.string.text_filter_created_by).toUpperCase(), getString(R.string.text_filter_created_by)));
        allFiltersList.add(new Filter("epic", getString(R.string.text_filter_epic).toUpperCase(), getString(R.string.text_filter_epic)));
        if(getArguments() != null){
            filterSuffix = getArguments().getString(EXTRA);
            // The map comes back through Serializable, hence the unchecked cast.
            filtersMap = (HashMap<String,String>)getArguments().getSerializable(EXTRA_ACTIVE_FILTERS);
        }
        // Guarantees a non-null map, so later code can put and remove entries without checks.
        if(filtersMap == null){
            filtersMap = new HashMap<>();
        }
        selectedPage = getArguments().getInt(EXTRA_KANBAN_SELECTED);

        // The adapters wrap these lists by reference, so clearing and refilling a list and then
        // calling notifyDataSetChanged updates its view.
        mAdapter = new FilterAdapter(getContext(), filtersList);
        mActiveFilterAdapter = new ActiveFilterAdapter(getContext(), activeFilters);
        mCustomFilterAdapter = new CustomFilterAdapter(getContext(), customFilters);
        getFilters();
    }

    /**
     * With no suffix nothing is loaded. "issues-my-filters" selects issue data, and any other
     * suffix selects user-story data.
     */
    public void getFilters(){
        if(filterSuffix == null){
            return;
        }
        if(filterSuffix.equals("issues-my-filters")) {
            getIssueFilterData();
        }else{
            getUserstoriesFilterData();
        }
    }

    public void addNewCustomFilter(String customFilterName,HashMap<String,String> filters){
        HashMap<String,Object> customFiltersHash = new HashMap<>();
        // Key text is project id, colon, then a quoted project id, colon and suffix. Project 5
        // with suffix "issues-my-filters" gives 5:"5:issues-my-filters", which is hashed to 40 hex
        // characters. getCustomFilters builds the same text, so both address the same stored
        // entry.
        String sha1 = UserStore.getInstance().getCurrentProject().getId().toString()+":\""+UserStore.getInstance().getCurrentProject().getId().toString()+":"+filterSuffix+"\"";
        String md5 = getSha1Hex(sha1);
        customFiltersHash.put("key",md5);
        showProgressDialog(R.string.please_wait);
        // Nothing loaded yet means a create call with a map holding only the new name. Otherwise
        // the name is put into the loaded map, replacing any filter with the same name, and the
        // whole map is sent with setCustomFilters.
        if(customFilter == null)
        {
            HashMap<String,HashMap<String,String>> values = new HashMap<>();
            values.put(customFilterName,filters);
            customFiltersHash.put("value", values);
            AppMain.getTaigaClient().createCustomFilters(customFiltersHash, new TaigaCallback<CustomFilter>(getActivity()) {
                @Override
                public void onSuccess(CustomFilter customFilters, Response response) {
                    // Writing the trimmed text back fires onTextChanged, which re-checks whether
                    // the add-filter row is shown.
                    etTitle.setText(etTitle.getText().toString().trim());
                    // The server response replaces customFilter and rebuilds the list of names.
                    fillCustomFilters(customFilters);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }else{
            customFilter.getValue().put(customFilterName,filters);
            customFiltersHash.put("value", customFilter.getValue());
            AppMain.getTaigaClient().setCustomFilters(customFilter.getKey(), customFiltersHash, new TaigaCallback<CustomFilter>(getActivity()) {
                @Override
                public void onSuccess(CustomFilter customFilters, Response response) {
                    etTitle.setText(etTitle.getText().toString().trim());
                    fillCustomFilters(customFilters);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    @Override
    public View onCreateViewFragment(View view) {
        // Each RecyclerView needs its own LinearLayoutManager, because a layout manager cannot be
        // attached to two RecyclerViews at once.
        setHasOptionsMenu(false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvFilterList.setLayoutManager(linearLayoutManager);
        rvFilterList.setAdapter(mAdapter);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvActiveFilterList.setLayoutManager(linearLayoutManager);
        rvActiveFilterList.setAdapter(mActiveFilterAdapter);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvCustomFilterList.setLayoutManager(linearLayoutManager);
        rvCustomFilterList.setAdapter(mCustomFilterAdapter);

        mAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item tag has the form "category;label": the first part selects the value
                // list and the second is handed to the dialog.
                String[] tags = v.getTag().toString().toString().split(";");
                ArrayList<FilterData.BasicFilterData> filters = new ArrayList<>();
                List<FilterData.BasicFilterData> allitems = filtersData.getFilterListByName(tags[0]);
                filters.addAll(allitems);
                // Only values not yet selected are offered, so the dialog cannot add a value
                // twice.
                ArrayList<FilterData.BasicFilterData> fil = new ArrayList<>();
                for(int i=0;i<filters.size();i++){
                    if(!filters.get(i).isSelected()) {
                        fil.add(filters.get(i));
                    }
                }
                MultiselectFiltersDialogFragment multiselectFiltersDialogFragment = MultiselectFiltersDialogFragment.newInstance(fil,tags[0],tags[1]);
                // With this fragment as target, the dialog's choice comes back through
                // onActivityResult with CODE_FILTERS.
                multiselectFiltersDialogFragment.setTargetFragment(TaigaFiltersFragment.this, CODE_FILTERS);
                multiselectFiltersDialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
            }
        });

        mActiveFilterAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tags = v.getTag().toString();
                Log.i(tags);
                // The tag has the form "category;value".
                String[] splits = tags.toString().split(";");
                Boolean to_remove = false;
                ArrayList<String> listOfFilters;
                // Drops the clicked value from that category's comma list, so clicking 4 turns
                // "1,4,7" into "1,7". Putting an existing key does not alter the map's structure,
                // so it is allowed during the loop.
                for (HashMap.Entry<String, String> entry : filtersMap.entrySet()) {
                    if(entry.getKey().equals(splits[0])){
                        String item[] = entry.getValue().split(",");
                        listOfFilters = new ArrayList<>();
                        for(int i = 0;i<item.length;i++){
                            if(!item[i].equals(splits[1])){
                               listOfFilters.add(item[i]);
                            }
                        }
                        if (listOfFilters.size() == 0) {
                            to_remove = true;
                        }
                        filtersMap.put(entry.getKey(), TextUtils.join(",", listOfFilters));
                    }
                }
                // An emptied category is removed only after the loop, since removing it during
                // entrySet iteration would throw ConcurrentModificationException.
                if (to_remove) {
                    filtersMap.remove(splits[0]);
                }
                // Reloads so the server data and the active list reflect the removal.
                getFilters();
            }
        });

        mCustomFilterAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Finds the saved filter whose name matches the item tag. filtersMap then refers
                // to that same map object inside customFilter.
                for (HashMap.Entry<String, HashMap<String,String>> entry : customFilter.getValue().entrySet()) {
                    if(entry.getKey().equals(itemView.getTag().toString()))
                    {
                        filtersData.setFilters(null);
                        filtersMap = entry.getValue();
                        filtersData.setFilters(filtersMap);
                        // Shows the saved filter's search text in the title field.
                        etTitle.setText(filtersData.getQ());
                        getFilters();
                        // Posting defers the scroll until after pending layout, then returns the
                        // view to the top.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, 0);
                            }
                        });
                    }
                }
            }
        });

        mCustomFilterAdapter.setOnRemoveItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // The tag is the custom filter's name, kept because confirmation arrives later in
                // onActivityResult.
                selectedFilterId = itemView.getTag().toString();
                callChoiseDialog();
            }
        });

        return view;
    }

    /**
     * Removes the name from the loaded map first. If entries remain, the shortened map is sent
     * with setCustomFilters; if none remain, the whole server entry is deleted by its key.
     */
    private void removeCustomFilter(String id) {
        if(TextUtils.isEmpty(id)){
            return;
        }
        customFilter.getValue().remove(id);
        HashMap<String,Object> customFiltersHash = new HashMap<>();
        customFiltersHash.put("key", customFilter.getKey());
        customFiltersHash.put("value", customFilter.getValue());
        showProgressDialog(R.string.please_wait);
        if(customFilter.getValue() != null && customFilter.getValue().size()>0) {
            AppMain.getTaigaClient().setCustomFilters(customFilter.getKey(), customFiltersHash, new TaigaCallback<CustomFilter>(getActivity()) {
                @Override
                public void onSuccess(CustomFilter customFilters, Response response) {
                    fillCustomFilters(customFilters);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }else {
            AppMain.getTaigaClient().deleteCustomFilters(customFilter.getKey(), new TaigaCallback<CustomFilter>(getActivity()) {
                @Override
                public void onSuccess(CustomFilter customFilters, Response response) {
                    fillCustomFilters(customFilters);
                    closeProgressDialog();
                }

                @Override
                public void onFailure() {
                    closeProgressDialog();
                }
            });
        }
    }

    @OnClick(R.id.llAddCustomFilter)
    void onAddCustomFilterClicked() {
        // Asks for a name with empty initial text; the answer returns with
        // REQUEST_CODE_TITLE_EDIT.
        TextInputDialogFragment textInputDialogFragment = TextInputDialogFragment.newInstance(getString(R.string.title_enter_custom_filter_title),"");
        textInputDialogFragment.setTargetFragment(TaigaFiltersFragment.this, REQUEST_CODE_TITLE_EDIT);
        textInputDialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @OnTextChanged(R.id.etTitle)
    void onTextChanged() {
        // Runs on every edit of the title field, so the add-filter row tracks whether there is
        // text.
        checkAddCustomFilterVisibility();
    }

    private void callChoiseDialog() {
        MultipleChoiseDialogFragment multipleChoiseDialogFragment = MultipleChoiseDialogFragment.getInstance(getString(R.string.title_accept_delete),getString(R.string.title_delete),getString(R.string.cancel));
        multipleChoiseDialogFragment.setTargetFragment(TaigaFiltersFragment.this, REQUEST_CODE_DELETE);
        multipleChoiseDialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled dialogs are ignored, and each request code below is handled only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            //Update filters
            if (requestCode == CODE_FILTERS) {
                String selectedItem = data.getStringExtra("extra_selected");
                String filterName = data.getStringExtra("items_extra_filter_name");
                // An empty selection leaves the filters unchanged and does not reload.
                if(TextUtils.isEmpty(selectedItem)){
                    return;
                }
                // Appends to an existing list, so "1" plus "4" becomes "1,4"; a new category
                // starts with the value alone.
                if(filtersMap.containsKey(filterName)){
                    String oldValue = filtersMap.get(filterName) ;
                    String newValue = oldValue + ","+ selectedItem;
                    filtersMap.put(filterName, newValue);
                }else{
                    filtersMap.put(filterName, selectedItem);
                }
                getFilters();
            }
            if (requestCode == REQUEST_CODE_TITLE_EDIT) {
                String title = data.getStringExtra("data");
                // Saves the current filters, including the trimmed search text as "q", under the
                // entered name.
                addNewCustomFilter(title,getFiltersMap());
            }
            if (requestCode == REQUEST_CODE_DELETE) {
                removeCustomFilter(selectedFilterId);
            }
        }
    }

    /**
     * Success does not close the progress dialog here. fillFiltersList starts getCustomFilters,
     * whose callbacks close it.
     */
    private void getIssueFilterData() {
        showProgressDialog(R.string.please_wait);
        // Works on a copy, so the "project" entry does not end up in filtersMap or in saved custom
        // filters.
        HashMap<String, String> filtersMap = new HashMap<>();
        if(this.filtersMap != null) {
            for (HashMap.Entry<String, String> entry : this.filtersMap.entrySet()) {
                filtersMap.put(entry.getKey(), entry.getValue());
            }
        }
        filtersMap.put("project", UserStore.getInstance().getCurrentProject().getId().toString());
        AppMain.getTaigaClient().getIssuesFilterData(filtersMap, new TaigaCallback<FilterData>(getActivity()) {
            @Override
            public void onSuccess(FilterData filterData, Response response) {
                fillFiltersList(filterData);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    private void getUserstoriesFilterData() {
        showProgressDialog(R.string.please_wait);
        HashMap<String, String> filtersMap = new HashMap<>();
        if(this.filtersMap != null) {
            for (HashMap.Entry<String, String> entry : this.filtersMap.entrySet()) {
                filtersMap.put(entry.getKey(), entry.getValue());
            }
        }
        filtersMap.put("project", UserStore.getInstance().getCurrentProject().getId().toString());
        AppMain.getTaigaClient().getUserStoriesFilterData(filtersMap, new TaigaCallback<FilterData>(getActivity()) {
            @Override
            public void onSuccess(FilterData filterData, Response response) {
                fillFiltersList(filterData);
            }

            @Override
            public void onFailure() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Returns the SHA-1 digest of the UTF-8 bytes as lowercase hex, or null if hashing or encoding
     * throws.
     */
    public static String getSha1Hex(String clearString)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(clearString.getBytes("UTF-8"));
            byte[] bytes = messageDigest.digest();
            StringBuilder buffer = new StringBuilder();
            for (byte b : bytes)
            {
                // b & 0xff gives 0 to 255, and adding 0x100 always yields three hex digits, so
                // dropping the first keeps a zero-padded pair. For byte 0x0a: 10 + 256 = 266,
                // which is "10a", then "0a".
                buffer.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return buffer.toString();
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
            return null;
        }
    }

    private void getCustomFilters() {

        showProgressDialog(R.string.please_wait);
        // Same key text and hash as in addNewCustomFilter, so the fetch reads the entry that
        // saving writes.
        String sha1 = UserStore.getInstance().getCurrentProject().getId().toString()+":\""+UserStore.getInstance().getCurrentProject().getId().toString()+":"+filterSuffix+"\"";
        String md5 = getSha1Hex(sha1);

        AppMain.getTaigaClient().getCustomFilters(md5, new TaigaCallback<CustomFilter>(getActivity(),false) {
            @Override
            public void onSuccess(CustomFilter customFilters, Response response) {
                fillCustomFilters(customFilters);
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                // On failure the section's visibility follows whatever customFilter already holds;
                // with nothing loaded it stays hidden.
                if(customFilter ==null || customFilter.getValue() == null || customFilter.getValue().size() == 0) {
                    llCustomFilterList.setVisibility(View.GONE);
                }else{
                    llCustomFilterList.setVisibility(View.VISIBLE);
                }
                closeProgressDialog();
            }


        });
    }

    /**
     * Replaces the loaded custom filter and rebuilds the name list in map iteration order. The
     * section is hidden when the filter or its map is null or empty.
     */
    public void fillCustomFilters(CustomFilter customFilters){
        this.customFilter = customFilters;
        this.customFilters.clear();
        if(this.customFilter != null && this.customFilter.getValue() != null) {
            for (HashMap.Entry<String, HashMap<String,String>> entry : this.customFilter.getValue().entrySet()) {
                this.customFilters.add(entry.getKey());
            }
        }
        if(this.customFilter ==null || this.customFilter.getValue() == null || this.customFilter.getValue().size() == 0) {
            llCustomFilterList.setVisibility(View.GONE);
        }else{
            llCustomFilterList.setVisibility(View.VISIBLE);
        }
        mCustomFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Handles each filter-data response. It starts the custom-filter fetch, stores the response,
     * and rebuilds the category list before applying the current selection.
     */
    public void fillFiltersList(FilterData filterData){
        filterData.updateFilterData(getString(R.string.text_none));
        getCustomFilters();
        this.filtersData = filterData;
        filtersList.clear();
        // A category is listed only when the response has values for it.
        if(filterData.getFilterListByName("type") != null && filterData.getFilterListByName("type").size()>0) {
            filtersList.add(new Filter("type", getString(R.string.text_filter_type).toUpperCase(), getString(R.string.text_filter_type)));
        }
        // Status is placed right after type for user stories. For issues it comes after priority,
        // which is handled below.
        if(!filterSuffix.equals("issues-my-filters")) 
        {
            if(filterData.getFilterListByName("status") != null && filterData.getFilterListByName("status").size()>0) {
                filtersList.add(new Filter("status", getString(R.string.text_filter_status).toUpperCase(), getString(R.string.text_filter_status)));
            }
        }
        if(filterData.getFilterListByName("tags") != null && filterData.getFilterListByName("tags").size()>0) {
            filtersList.add(new Filter("tags", getString(R.string.text_filter_tags).toUpperCase(), getString(R.string.text_filter_tag)));
        }
        if(filterData.getFilterListByName("severity") != null && filterData.getFilterListByName("severity").size()>0) {
            filtersList.add(new Filter("severity", getString(R.string.text_filter_severity).toUpperCase(), getString(R.string.text_filter_severity)));
        }
        if(filterData.getFilterListByName("priority") != null && filterData.getFilterListByName("priority").size()>0) {
            filtersList.add(new Filter("priority", getString(R.string.text_filter_priorities).toUpperCase(), getString(R.string.text_filter_priority)));
        }
        if(filterSuffix.equals("issues-my-filters")) 
        {
            if(filterData.getFilterListByName("status") != null && filterData.getFilterListByName("status").size()>0) {
                filtersList.add(new Filter("status", getString(R.string.text_filter_status).toUpperCase(), getString(R.string.text_filter_status)));
            }
        }
        if(filterData.getFilterListByName("assigned_to") != null && filterData.getFilterListByName("assigned_to").size()>0) {
            filtersList.add(new Filter("assigned_to", getString(R.string.text_filter_assigned_to).toUpperCase(), getString(R.string.text_filter_assignee)));
        }
        if(filterData.getFilterListByName("owner") != null && filterData.getFilterListByName("owner").size()>0) {
            filtersList.add(new Filter("owner", getString(R.string.text_filter_created_by).toUpperCase(), getString(R.string.text_filter_created_by)));
        }
        if(filterData.getFilterListByName("epic") != null && filterData.getFilterListByName("epic").size()>0) {
            filtersList.add(new Filter("epic", getString(R.string.text_filter_epic).toUpperCase(), getString(R.string.text_filter_epic)));
        }
        mAdapter.notifyDataSetChanged();
        // Gives filtersMap to the response and loads its "q" text into the title field before the
        // active values are collected.
        this.filtersData.setFilters(filtersMap);
        etTitle.setText(this.filtersData.getQ());
        updateActiveFilters();
    }

    /**
     * Adds each selected value of the given category, with its category key and label. A category
     * missing from the data adds nothing.
     */
    public void updateActiveFilter(String tag,String name) {
        if(filtersData.getFilterListByName(tag) !=null) {
            for (int i = 0; i < filtersData.getFilterListByName(tag).size(); i++) {
                FilterData.BasicFilterData b = filtersData.getFilterListByName(tag).get(i);
                FilterData.TypedFilterData bT = new FilterData.TypedFilterData(tag, name, b);
                if (b.isSelected()) {
                    activeFilters.add(bT);
                }
            }
        }
    }

    public void checkAddCustomFilterVisibility() {
        // The save row is shown when any value is selected or the trimmed title is not blank.
        if(activeFilters.size() > 0 || !TextUtils.isEmpty(etTitle.getText().toString().trim())){
            llAddCustomFilter.setVisibility(View.VISIBLE);
        }else{
            llAddCustomFilter.setVisibility(View.GONE);
        }
    }

    public void updateActiveFilters()
    {
        // Clearing first keeps values from being listed twice. Collecting in allFiltersList order
        // makes the active list follow that fixed category order.
        activeFilters.clear();
        for(int i=0;i<allFiltersList.size();i++){
            updateActiveFilter(allFiltersList.get(i).getName(),allFiltersList.get(i).getDisplayInDialogName());
        }
        checkAddCustomFilterVisibility();
        mActiveFilterAdapter.notifyDataSetChanged();
    }

}
