/*
 * Saves and loads the signed-in user's data in several SharedPreferences files: locale,
 * subscription state and info, a sync code and whether it was sent, the server URL, the user, the
 * project list and the selected project. Objects are stored as Gson JSON strings and read back
 * with Gson, so a missing entry comes back as null. The class keeps no state of its own, so
 * getInstance and any directly created instance read and write the same files. logOutTaiga resets
 * the user, server, subscription and sync entries but leaves projects, sub info and locale.
 */
package de.drarator.taiga.datamanagers;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.pojo.RetrofitDataClasses.TaigaUserModel;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.SubInfo;

import java.util.List;

public class UserStore {

    private static final String USER_TAIGA = "user_taiga";
    private static final String USER_PREF = "user_data";
    private static final String USER_TAIGA_DATA = "user_taiga_data";
    private static final String PROJECTS = "projects";
    private static final String CURRENT_PROJECT = "current_project";
    private static final String SYNC_CODE_SENDING = "sync_code_sending";
    private static final String PROJECTS_EDITOR = "projects_editor";

    private static UserStore sUserStore;

    private final String LOCALE = "locale";
    private final String LOCALE_PREF = "locale_pref";

    private static final String CURRENT_PROJECT_EDITOR = "current_project_editor";

    public UserStore() {
    }

    public static UserStore getInstance() {
        if (sUserStore == null) {
            sUserStore = new UserStore();
        }
        return sUserStore;
    }


    public String getLocale() {
        String systemLocale = AppMain.getContext().getResources().getConfiguration().locale.getLanguage();
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(LOCALE_PREF, 0);
        // A stored locale wins; otherwise the system language is used, e.g. "de" on a German
        // device, and "en" only when the system reports an empty language.
        return sp.getString(LOCALE, (systemLocale != null && systemLocale.length() > 0) ? systemLocale : "en");
    }

    public boolean isSubscriber() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        return sp.getBoolean("subscriber", false);
    }

    public void setSubscriberState(boolean isSubscribe) {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("subscriber", isSubscribe).apply();
    }

    public void setSyncCode(String code) {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        SharedPreferences.Editor editor = sp.edit();
        // SharedPreferences treats a null value as removing the key, which is how clearSyncCode
        // works.
        editor.putString("site_sync_code", code).apply();
    }

    public void clearSyncCode() {
        setSyncCode(null);
    }

    public String getSyncCode() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        return sp.getString("site_sync_code", null);
    }

    public boolean syncSuccess() {
        // Both null (never set or cleared) and an empty string count as not synced.
        return getSyncCode() != null && getSyncCode().length() > 0;
    }

    public void putSubInfo(SubInfo subInfo) {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        Gson gson = new Gson();
        String json = gson.toJson(subInfo);
        sp.edit().putString("sub_info", json).apply();
    }

    public SubInfo getSubInfo() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        Gson gson = new Gson();
        // With nothing stored, Gson gets an empty string and returns null.
        return gson.fromJson(sp.getString("sub_info", ""), SubInfo.class);
    }

    public boolean isTaigaUserSetted() {
        // After logOutTaiga this is false: the user was saved as the JSON text null, which reads
        // back as a null user.
        return getTaigaUser() != null && (getTaigaUser().getAuth_token() != null);
    }

    public void logOutTaiga() {
        setTaigaUser(null);
        setServerUrl(null);
        setSubscriberState(false);
        clearSyncCode();
        setSyncCodeSent(false);
    }

    public TaigaUserModel getTaigaUser() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_TAIGA, 0);
        Gson gson = new Gson();
        return gson.fromJson(sp.getString(USER_TAIGA_DATA, ""), TaigaUserModel.class);
    }

    public void setTaigaUser(TaigaUserModel user) {
        Gson gson = new Gson();
        // A null user is written as the JSON text null rather than removing the key.
        String json = gson.toJson(user);

        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_TAIGA, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_TAIGA_DATA, json);
        editor.apply();
    }

    public void saveProjects(List<Project> projects) {
        Gson gson = new Gson();
        String json = gson.toJson(projects);

        SharedPreferences sp = AppMain.getContext().getSharedPreferences(PROJECTS, 0);
        SharedPreferences.Editor editor = sp.edit();
        // The list is stored whole under one key in its own file, so each save replaces the
        // previous list.
        editor.putString(PROJECTS_EDITOR, json);
        editor.apply();
    }

    public List<Project> getProjects() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(PROJECTS, 0);
        Gson gson = new Gson();
        // The TypeToken supplies the full generic type List<Project>, which a plain class literal
        // cannot express because of erasure.
        return gson.fromJson(sp.getString(PROJECTS_EDITOR, ""), new TypeToken<List<Project>>() {
        }.getType());
    }

    public void setSelectedProject(Project project) {
        Gson gson = new Gson();
        String json = gson.toJson(project);

        SharedPreferences sp = AppMain.getContext().getSharedPreferences(CURRENT_PROJECT, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CURRENT_PROJECT_EDITOR, json);
        editor.apply();
    }

    public Project getCurrentProject() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(CURRENT_PROJECT, 0);
        Gson gson = new Gson();
        return gson.fromJson(sp.getString(CURRENT_PROJECT_EDITOR, ""), Project.class);
    }

    public void setServerUrl(String url) {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        sp.edit().putString("server_url", url).apply();
    }

    public String getServerUrl() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        // Falls back to the public Taiga API when no URL was saved, including after logOutTaiga
        // removed it by writing null.
        return sp.getString("server_url", "https://api.taiga.io");
    }

    public boolean isOurServer() {
        // A plain substring test, so any URL containing that text matches; the default URL does
        // not.
        return getServerUrl().contains("appserver.example");
    }

    public void setSyncCodeSent(Boolean isSyncCodeSent) {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        sp.edit().putBoolean(SYNC_CODE_SENDING, isSyncCodeSent).apply();
    }

    public Boolean isSyncCodeSent() {
        SharedPreferences sp = AppMain.getContext().getSharedPreferences(USER_PREF, 0);
        // Defaults to false when the flag was never written.
        return sp.getBoolean(SYNC_CODE_SENDING, false);
    }
}
