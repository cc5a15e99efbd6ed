/*
 * Keeps the filter options offered for a list and which of them are selected, and turns selections
 * into and out of a map of comma-separated ids. The raw lists are filled from outside.
 * updateFilterData then builds the flat mOwners, mAssigned_to and mEpics lists and prunes unused
 * tags. getFilterListByName maps a filter key to one of these lists, and getFiltersMap and
 * setFilters both go through it, so for owner, assigned_to and epic they see only the flat lists.
 * Because updateFilterData rebuilds those lists unselected, it has to run before setFilters for
 * user and epic selections to survive.
 */
package de.drarator.taiga.pojo.taigaQhash;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterData {

    /**
     * Adds a filter key and display name to a copied BasicFilterData, so an entry can be shown
     * with the filter it came from. Static, so it needs no enclosing FilterData.
     */
    public static class TypedFilterData extends BasicFilterData {

        private String filterName;
        private String filterDisplayName;

        public String getFilterDisplayName() {
            return filterDisplayName;
        }

        public void setFilterDisplayName(String filterDisplayName) {
            this.filterDisplayName = filterDisplayName;
        }

        public String getFilterName() {
            return filterName;
        }

        public void setFilterName(String filterName) {
            this.filterName = filterName;
        }

        /**
         * Copies id, count and name directly from the private fields of bfd, which is allowed
         * inside the same outer class. The selection flag is not copied, so the new entry starts
         * unselected.
         */
        public TypedFilterData(String filterName, String filterDisplayName, BasicFilterData bfd) {
            setFilterName(filterName);
            setFilterDisplayName(filterDisplayName);
            setId(bfd.id);
            setCount(bfd.count);
            setName(bfd.name);
        }
    }

    /**
     * One selectable option: the id used in filter strings, a display name, a count and a selected
     * flag. Static and Serializable, so it can exist and be serialized without a FilterData.
     */
    public static class BasicFilterData implements Serializable {
        /**
         * Boxed flag starting false; setFilters resets a null value to false before matching,
         * since isSelected returns the raw Boolean.
         */
        private Boolean selected = false;


        private Integer count;
        private String name;
        private String id;


        public Boolean isSelected() {
            return selected;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing FilterData; it adds colour
     * and order to the basic option.
     */
    public class TypeData extends BasicFilterData {
        public String color;
        public Integer order;


        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public Integer getOrder() {
            return order;
        }

        public void setOrder(Integer order) {
            this.order = order;
        }
    }

    /**
     * Adds a full name, which updateFilterData uses as the display name of the flat owner and
     * assignee entries.
     */
    public class UserData extends BasicFilterData {
        private String full_name;

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }
    }

    public class EpicData extends BasicFilterData {
        private String ref;
        private String subject;
        private Long order;

        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }

        public String getSubject() {
            return subject;
        }

        /**
         * Also writes the subject into the inherited name, so the two stay equal when set through
         * this method.
         */
        public void setSubject(String subject) {
            this.subject = subject;
            setName(subject);
        }

        public Long getOrder() {
            return order;
        }

        public void setOrder(Long order) {
            this.order = order;
        }
    }

    /**
     * Raw option lists as loaded. types, statuses, priorities, severities and tags are used
     * directly by getFilterListByName, while assigned_to, owners and epics only feed
     * updateFilterData.
     */
    public List<BasicFilterData> types = new ArrayList<>();
    public List<BasicFilterData> statuses = new ArrayList<>();
    public List<BasicFilterData> priorities = new ArrayList<>();
    public List<BasicFilterData> severities = new ArrayList<>();
    public List<UserData> assigned_to = new ArrayList<>();
    public List<UserData> owners = new ArrayList<>();
    public List<EpicData> epics = new ArrayList<>();
    public List<BasicFilterData> tags = new ArrayList<>();
    /**
     * Flat copies built by updateFilterData; the owner, assigned_to and epic keys select these,
     * not the typed lists.
     */
    public List<BasicFilterData> mAssigned_to = new ArrayList<>();
    public List<BasicFilterData> mOwners = new ArrayList<>();
    public List<BasicFilterData> mEpics = new ArrayList<>();
    /**
     * Free-text query. setFilters resets it to an empty string and fills it from a "q" key, and
     * getFiltersMap never emits it.
     */
    public String q = null;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    /**
     * Joins the ids of selected entries with commas, in list order, and returns null when the key
     * maps to an empty list or nothing is selected. Example: statuses with ids 1, 2 and 3 where 1
     * and 3 are selected give "1,3". A selected entry whose id is null is appended by string
     * concatenation as "null", which setFilters turns back into a null id.
     */
    public String getFilterListStringByName(String filterName) {
        if (getFilterListByName(filterName)==null || getFilterListByName(filterName).size() == 0)
            return null;
        String filterValue = "";
        int sumOfValues = 0;
        for (int i=0; i < getFilterListByName(filterName).size(); i++) {
            if (getFilterListByName(filterName).get(i).isSelected()) {
                // The count of ids already appended decides whether a comma is needed, so the
                // first id gets none.
                if (sumOfValues != 0) {
                    filterValue += ",";
                }
                filterValue += getFilterListByName(filterName).get(i).getId();
                sumOfValues++;
            }
        }
        return filterValue.length()>0?filterValue:null;
    }

    /**
     * Builds the map for the eight keys status, type, priority, severity, assigned_to, owner, epic
     * and tags, leaving out any key with no selection. With nothing selected it returns an empty
     * map, not null.
     */
    public HashMap<String, String> getFiltersMap() {
        HashMap<String, String> map = new HashMap<>();
        if (getFilterListStringByName("status")!=null) {
            map.put("status",getFilterListStringByName("status"));
        }
        if (getFilterListStringByName("type")!=null) {
            map.put("type",getFilterListStringByName("type"));
        }
        if (getFilterListStringByName("priority")!=null) {
            map.put("priority",getFilterListStringByName("priority"));
        }
        if (getFilterListStringByName("severity")!=null) {
            map.put("severity",getFilterListStringByName("severity"));
        }
        if (getFilterListStringByName("assigned_to")!=null) {
            map.put("assigned_to",getFilterListStringByName("assigned_to"));
        }
        if (getFilterListStringByName("owner")!=null) {
            map.put("owner",getFilterListStringByName("owner"));
        }
        if (getFilterListStringByName("epic")!=null) {
            map.put("epic",getFilterListStringByName("epic"));
        }
        if (getFilterListStringByName("tags")!=null) {
            map.put("tags",getFilterListStringByName("tags"));
        }
        return map;
    }


    /**
     * Returns the live list for a key, so changing the entries' selection affects this FilterData.
     * An unknown key yields a fresh empty list, which makes getFilterListStringByName return null
     * and setFilters select nothing.
     */
    public List<BasicFilterData> getFilterListByName(String filterName) {
        List<BasicFilterData> returnList;
        switch (filterName) {
            case "status":
                returnList = statuses;
                break;
            case "severity":
                returnList = severities;
                break;
            case "priority":
                returnList = priorities;
                break;
            case "type":
                returnList = types;
                break;
            case "owner":
                returnList = mOwners;
                break;
            case "assigned_to":
                returnList = mAssigned_to;
                break;
            case "epic":
                returnList = mEpics;
                break;
            case "tags":
                returnList = tags;
                break;
            default:
                returnList = new ArrayList<>();
        }
        return returnList;
    }

    /**
     * Rebuilds mEpics, mOwners and mAssigned_to from epics, owners and assigned_to, and removes
     * tags with a count below 1. The string argument is the display name given to any epic, owner
     * or assignee whose subject or full name is null or empty. Calling it again discards earlier
     * selections on the three flat lists, since each rebuild creates new unselected entries.
     */
    public void updateFilterData(String laNoEpics) {
        mEpics = new ArrayList<>();
        if (epics != null) {
            for (int i = 0; i < epics.size(); i++) {
                BasicFilterData newIssueType = new BasicFilterData();
                newIssueType.setId(epics.get(i).getId());
                if (!TextUtils.isEmpty(epics.get(i).getSubject()))
                    newIssueType.setName(epics.get(i).getSubject());
                else
                    newIssueType.setName(laNoEpics);
                newIssueType.setCount(epics.get(i).getCount());
                mEpics.add(newIssueType);
            }
        }
        //special processing for Tags-list: only show tags, which are currently used.
        if (tags != null) {
            // Removing shifts later tags left, so i is stepped back to recheck the same index.
            // Example: counts [0, 2] remove index 0, i returns to 0, and the former second tag is
            // kept.
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).getCount() < 1) {
                    tags.remove(i);
                    i--;
                } else {
                    // Tags are matched by name, so each kept tag's id is set to its name and the
                    // filter string for tags lists names.
                    tags.get(i).setId(tags.get(i).getName());
                }
            }
        }

        mOwners = new ArrayList<>();
        if (owners != null) {
            for (int i=0;i<owners.size();i++) {
                BasicFilterData newOwner = new BasicFilterData();
                newOwner.setId(owners.get(i).getId());
                if (!TextUtils.isEmpty(owners.get(i).getFull_name()))
                    newOwner.setName(owners.get(i).getFull_name());
                else
                    newOwner.setName(laNoEpics);
                newOwner.setCount(owners.get(i).getCount());
                mOwners.add(newOwner);
            }
        }

        mAssigned_to = new ArrayList<>();
        if (assigned_to != null) {
            for (int i = 0; i< assigned_to.size(); i++) {
                BasicFilterData newAssignedTo = new BasicFilterData();
                newAssignedTo.setId(assigned_to.get(i).getId());
                if (!TextUtils.isEmpty(assigned_to.get(i).getFull_name()))
                    newAssignedTo.setName(assigned_to.get(i).getFull_name());
                else
                    newAssignedTo.setName(laNoEpics);
                newAssignedTo.setCount(assigned_to.get(i).getCount());
                mAssigned_to.add(newAssignedTo);
            }
        }
    }

    /**
     * First clears selection on types, statuses, priorities, severities, tags, and the raw and converted
     * user and epic lists. It then applies the map. Each value is a comma-separated id list, and
     * the literal "null" matches entries whose id is null. Keys unknown to getFilterListByName
     * select nothing.
     */
    public void setFilters(HashMap<String, String> filtersMap) {
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                types.get(i).setSelected(false);
            }
        }
        if (statuses != null) {
            for (int i = 0; i < statuses.size(); i++) {
                statuses.get(i).setSelected(false);
            }
        }
        if (priorities != null) {
            for (int i = 0; i < priorities.size(); i++) {
                priorities.get(i).setSelected(false);
            }
        }
        if (severities != null) {
            for (int i = 0; i < severities.size(); i++) {
                severities.get(i).setSelected(false);
            }
        }
        if (assigned_to != null) {
            for (int i = 0; i < assigned_to.size(); i++) {
                assigned_to.get(i).setSelected(false);
            }
        }
        if (owners != null) {
            for (int i = 0; i < owners.size(); i++) {
                owners.get(i).setSelected(false);
            }
        }
        if (mAssigned_to != null) {
            for (int i = 0; i < mAssigned_to.size(); i++) {
                mAssigned_to.get(i).setSelected(false);
            }
        }
        if (mOwners != null) {
            for (int i = 0; i < mOwners.size(); i++) {
                mOwners.get(i).setSelected(false);
            }
        }
        if (mEpics != null) {
            for (int i = 0; i < mEpics.size(); i++) {
                mEpics.get(i).setSelected(false);
            }
        }
        if (epics != null) {
            for (int i = 0; i < epics.size(); i++) {
                epics.get(i).setSelected(false);
            }
        }
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                tags.get(i).setSelected(false);
            }
        }
        // Cleared before the map is read, so a map without "q" leaves an empty query rather than
        // the previous one.
        q = "";

        if (filtersMap!=null) {
            for( Map.Entry<String,String> entry: filtersMap.entrySet()){
                if (entry.getKey().equals("q")) {
                    q = entry.getValue();
                } else {
                    // Each value is split on commas; an empty value yields one empty id, which
                    // matches only an entry whose id is the empty string.
                    String[] filterArray = entry.getValue().split(",");
                    List<BasicFilterData> filterList = getFilterListByName(entry.getKey());
                    for (int j = 0; j < filterArray.length; j++) {
                        for (int i = 0; i < filterList.size(); i++) {
                            // The literal "null" becomes a real null so it can match entries
                            // without an id, mirroring how getFilterListStringByName writes them.
                            String id = filterArray[j].equals("null") ? null : filterArray[j];
                            String type = filterList.get(i).getId();
                            if (filterList.get(i).isSelected() == null) {
                                filterList.get(i).setSelected(false);
                            }
                            // Reference equality catches the case where both ids are null;
                            // otherwise equals compares the text. A match only ever sets true, so
                            // an entry ends selected if any listed id matches it, and duplicate
                            // ids change nothing.
                            if (type == id || (type!=null && type.equals(id))) {
                                filterList.get(i).setSelected(true);
                            }
                        }
                    }
                }
            }
        }
    }

}
