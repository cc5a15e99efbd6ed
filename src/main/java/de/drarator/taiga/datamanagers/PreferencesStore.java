/*
 * Keeps app settings in SharedPreferences behind one lazily created shared instance. A
 * first-launch flag lives in its own preferences file, and a set of friend ids lives in the
 * settings file. Friend ids are read as a whole set, copied, changed and written back with apply,
 * which saves in the background.
 */
package de.drarator.taiga.datamanagers;

import android.content.SharedPreferences;

import de.drarator.taiga.AppMain;

import java.util.HashSet;
import java.util.Set;

public class PreferencesStore {
    private final String USER_PREFS = "settings";
    private final String FRIENDS_IDS = "friends_ids";
    private final String FIRST_LAUNCH = "first_launch";
    private final String FLFLAG = "first";

    private static PreferencesStore sUserStore;
    private SharedPreferences mSharedPreferences;

    private PreferencesStore() {
         mSharedPreferences = AppMain.getContext().getSharedPreferences(USER_PREFS, 0);
    }

    public static PreferencesStore getInstance() {
        if (sUserStore == null) {
            sUserStore = new PreferencesStore();
        }
        return sUserStore;
    }

    /**
     * Returns true until setLaunched has written false, including on a fresh install where the key
     * is absent.
     */
    public boolean isFirstLaunch() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(FIRST_LAUNCH, 0);
        return sp.getBoolean(FLFLAG, true);
    }

    public void setLaunched() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(FIRST_LAUNCH, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FLFLAG, false);
        editor.apply();
    }

    public void setFriendsIds(Set<String> ids){
        // A null set is ignored, so this method cannot be used to clear the stored ids.
        if (ids == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(FRIENDS_IDS, ids);
        editor.apply();
    }

    public Set<String> getFriendsIds(){
        // Returns null, not an empty set, when no ids were ever stored.
        return mSharedPreferences.getStringSet(FRIENDS_IDS, null);
    }

    public void addFriendId(String id){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Set<String> ids = getFriendsIds();
        if (ids == null) {
            ids = new HashSet<>();
        } else {
            // The stored set must not be modified in place, or the change is not persisted
            ids = new HashSet<>(ids);
        }
        // An id already present leaves the set unchanged, e.g. {3, 7} plus 7 stays {3, 7}.
        ids.add(id);
        editor.putStringSet(FRIENDS_IDS, ids).apply();
    }

    public void deleteFriendId(String id){
        Set<String> ids = getFriendsIds();
        if(ids == null) {
            return;
        }
        // Copied for the same reason as in addFriendId before the id is removed.
        ids = new HashSet<>(ids);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        ids.remove(id);
        editor.putStringSet(FRIENDS_IDS, ids).apply();
    }

}
