/*
 * Declares the Retrofit 1 client interface through which the app talks to a Taiga server's REST
 * API, with one method per HTTP request. Retrofit generates the implementation and fills URL
 * paths, query strings, form fields, multipart parts or a JSON body from each method's annotated
 * arguments. Every method returns void and takes a Callback as its last parameter, so each call
 * runs asynchronously and its result, the response parsed into the named POJO, arrives through
 * that callback. Most edits are partial PATCH requests that send only the changed fields plus the
 * item's version, so callers need the version from their latest copy of the item before changing
 * it.
 */
package de.drarator.taiga.network;

import de.drarator.taiga.fragments.taiga.admin.AdminNewMemberFragment;
import de.drarator.taiga.pojo.RetrofitDataClasses.TaigaUserModel;
import de.drarator.taiga.pojo.taigaQhash.Attachment;
import de.drarator.taiga.pojo.taigaQhash.CatalogDetails;
import de.drarator.taiga.pojo.taigaQhash.Comments;
import de.drarator.taiga.pojo.taigaQhash.ConfFile;
import de.drarator.taiga.pojo.taigaQhash.Contact;
import de.drarator.taiga.pojo.taigaQhash.CustomFilter;
import de.drarator.taiga.pojo.taigaQhash.DetailItem;
import de.drarator.taiga.pojo.taigaQhash.Epic;
import de.drarator.taiga.pojo.taigaQhash.EpicStatus;
import de.drarator.taiga.pojo.taigaQhash.FilterData;
import de.drarator.taiga.pojo.taigaQhash.Issue;
import de.drarator.taiga.pojo.taigaQhash.IssueStatus;
import de.drarator.taiga.pojo.taigaQhash.LikeItem;
import de.drarator.taiga.pojo.taigaQhash.Membership;
import de.drarator.taiga.pojo.taigaQhash.Milestone;
import de.drarator.taiga.pojo.taigaQhash.Point;
import de.drarator.taiga.pojo.taigaQhash.ProfileStats;
import de.drarator.taiga.pojo.taigaQhash.Project;
import de.drarator.taiga.pojo.taigaQhash.ProjectMembers;
import de.drarator.taiga.pojo.taigaQhash.ProjectSettings;
import de.drarator.taiga.pojo.taigaQhash.Role;
import de.drarator.taiga.pojo.taigaQhash.Task;
import de.drarator.taiga.pojo.taigaQhash.TaskStatus;
import de.drarator.taiga.pojo.taigaQhash.TaskboardResponse;
import de.drarator.taiga.pojo.taigaQhash.TimelineObject;
import de.drarator.taiga.pojo.taigaQhash.User;
import de.drarator.taiga.pojo.taigaQhash.UserStory;
import de.drarator.taiga.pojo.taigaQhash.UserStoryStatus;
import de.drarator.taiga.pojo.taigaQhash.VoteItem;
import de.drarator.taiga.pojo.taigaQhash.WatchItem;
import de.drarator.taiga.pojo.taigaQhash.WikiLink;
import de.drarator.taiga.pojo.taigaQhash.WikiPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface TaigaService {

    /**
     * All three login variants post a form to the same auth endpoint and differ only in which
     * fields they carry. The type field tells the server which credential set to expect, and each
     * successful answer is parsed into TaigaUserModel.
     */
    @FormUrlEncoded
    @POST("/api/v1/auth")
    void login(@Field("type") String type,
               @Field("username") String username,
               @Field("password") String password, Callback<TaigaUserModel> callback);

    /**
     * Only the authorization code is sent here, so the server must be able to exchange it without
     * a redirect URI.
     */
    @FormUrlEncoded
    @POST("/api/v1/auth")
    void loginGithub(@Field("type") String type,
               @Field("code") String code, Callback<TaigaUserModel> callback);

    /**
     * The redirectUri must match the one used when the code was issued, as the OAuth 2 code
     * exchange requires.
     */
    @FormUrlEncoded
    @POST("/api/v1/auth")
    void loginGitlab(@Field("type") String type,
              @Field("redirectUri") String redirectUri,
              @Field("code") String code, Callback<TaigaUserModel> callback);


    /**
     * The x-disable-pagination header asks the Taiga API for the whole list in one response rather
     * than pages. With a null id or order, that query key is simply absent, e.g. id 4 and order
     * null gives /api/v1/projects?member=4.
     */
    @GET("/api/v1/projects")
    @Headers("x-disable-pagination: 1")
    void getProjects(@Query(value = "member") Integer id, @Query(value = "order_by") String order, Callback<List<Project>> callback);

    /**
     * This and getProjectBySlug read the same project resource, keyed by numeric id here and by
     * slug there, but map the JSON into different POJOs (ProjectMembers vs ProjectSettings).
     */
    @GET("/api/v1/projects/{id}")
    void getProject(@Path("id") Integer id, Callback<ProjectMembers> callback);

    @GET("/api/v1/projects/by_slug")
    void getProjectBySlug(@Query(value = "slug") String slug,  Callback<ProjectSettings> callback);

    /**
     * The raw HashMap is serialized by the adapter's converter, so its keys become the JSON field
     * names the server reads; a misspelled key is sent as an unknown field rather than rejected
     * here.
     */
    @POST("/api/v1/projects")
    void createProject(@Body HashMap body, Callback<ProjectSettings> callback);

    /**
     * The answer is parsed as a String, so the callback receives the body text rather than a model
     * object.
     */
    @POST("/api/v1/projects/{project_id}/leave")
    void leaveProject(@Path("project_id") Integer id, Callback<String> callback);

    /**
     * Unpaginated, so every membership of the project comes back in one list.
     */
    @GET("/api/v1/memberships")
    @Headers("x-disable-pagination: 1")
    void getMemberships(@Query(value = "project") Integer id, Callback<List<Membership>> callback);

    /**
     * Returns the updated settings, which the caller can use to refresh the displayed project
     * without a second request.
     */
    @POST("/api/v1/projects/{projectId}/remove_logo")
    void removeProjectLogo(@Path("projectId") Integer projectId, Callback<ProjectSettings> callback);

    /**
     * The body holds the settings for the copy; the callback receives the newly created project,
     * not the source one.
     */
    @POST("/api/v1/projects/{id}/duplicate")
    void duplicateProject(@Path("id") Integer projectId, @Body HashMap body,
                          Callback<ProjectSettings> callback);

    /**
     * PATCH with a map means only the entries present in the map are changed on the server; absent
     * keys keep their stored values.
     */
    @PATCH("/api/v1/projects/{id}")
    void updateProject(@Path("id") Integer projectId, @Body HashMap body, Callback<ProjectSettings> callback);

    /**
     * Callback<Void> means the body is not parsed, only success or failure is reported.
     */
    @DELETE("/api/v1/projects/{id}")
    void deleteProject(@Path("id") Integer projectId, Callback<Void> callback);

    /**
     * Starts an ownership transfer; the map supplies whatever the transfer endpoint needs, and
     * nothing is returned.
     */
    @POST("/api/v1/projects/{projectId}/transfer_start")
    void startProjectTransfer(@Path("projectId") Integer projectId,
                             @Body HashMap body, Callback<Void> callback);

    /**
     * Like and unlike send no body at all; the project id in the path is the whole request.
     */
    @POST("/api/v1/projects/{id}/unlike")
    void unlikeProject(@Path("id") Integer projectId, Callback<Void> callback);

    @POST("/api/v1/projects/{id}/like")
    void likeProject(@Path("id") Integer projectId, Callback<Void> callback);

    /**
     * Unwatch sends no body, whereas watchProject below must send one.
     */
    @POST("/api/v1/projects/{id}/unwatch")
    void unwatchProject(@Path("id") Integer projectId, Callback<Void> callback);

    /**
     * The explicit JSON content type goes with the String-to-Integer map body, so the watch
     * request carries a JSON object, e.g. {"notify_level": 2} if the caller puts that entry in.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/v1/projects/{id}/watch")
    void watchProject(@Path("id") Integer projectId, @Body HashMap<String,Integer> body, Callback<Void> callback);

    /**
     * Roles for one project; without the pagination header the server decides how many come back.
     */
    @GET("/api/v1/roles")
    void getRoles(@Query(value = "project") Integer projectId, Callback<List<Role>> callback);

    @GET("/api/v1/userstories")
    void getFilteredUserStories(@Query(value = "page") Integer pagenumber,
                        @Query(value = "project") Integer projectId,
                        @Query(value = "milestone__isnull") Boolean milestoneIsNull,
                        @Query(value = "assigned_to") Integer performer,
                        @Query(value = "is_closed") Boolean isClosed,
                        @Query(value = "watchers") Integer watcher,
                        @QueryMap HashMap<String, String> filters,
                        Callback<List<UserStory>> callback);

    /**
     * Same request without the free-form filter map; it overloads the epic-based getUserStories
     * further down, and Java picks between them by argument count and types.
     */
    @GET("/api/v1/userstories")
    void getUserStories(@Query(value = "page") Integer pagenumber,
                        @Query(value = "project") Integer projectId,
                        @Query(value = "milestone__isnull") Boolean milestoneIsNull,
                        @Query(value = "assigned_to") Integer performer,
                        @Query(value = "is_closed") Boolean isClosed,
                        @Query(value = "watchers") Integer watcher,
                        Callback<List<UserStory>> callback);

    /**
     * pageNumber is a primitive int, so a page is sent on every call, while a null projectId drops
     * the project filter.
     */
    @GET("/api/v1/epics")
    void getEpics(@Query(value = "page") int pageNumber,
                  @Query(value = "project") Integer projectId,
                  Callback<List<Epic>> callback);

    /**
     * The ref is looked up together with the project id, so both are needed to resolve one story;
     * the same pattern holds for tasks, issues and epics below.
     */
    @GET("/api/v1/userstories/by_ref")
    void getUserStoryByRef(@Query(value = "ref") Integer ref,
                           @Query(value = "project") Integer projectId,
                           Callback<UserStory> callback);

    @GET("/api/v1/tasks/by_ref")
    void getTasksByRef(@Query(value = "ref") Integer ref,
                       @Query(value = "project") Integer projectId,
                       Callback<Task> callback);

    @GET("/api/v1/issues/by_ref")
    void getIssueByRef(@Query(value = "ref") Integer ref,
                       @Query(value = "project") Integer projectId,
                       Callback<Issue> callback);

    @GET("/api/v1/epics/by_ref")
    void getEpicByRef(@Query(value = "ref") Integer ref,
                      @Query(value = "project") Integer projectId,
                      Callback<Epic> callback);

    /**
     * Reads the same URL as getUserStoryDetails further down but parses it into UserStory instead
     * of DetailItem.
     */
    @GET("/api/v1/userstories/{id}")
    void getUserStory(@Path("id") Integer id,
                      Callback<UserStory> callback);

    /**
     * Hits the same milestone URL as getMilestone below; only the target type differs, so the
     * taskboard gets its own response shape from one resource.
     */
    @GET("/api/v1/milestones/{id}")
    void getTaskboardStories(@Path("id") int id,
                             Callback<TaskboardResponse> callback);

    /**
     * The fixed query string in the path is kept and Retrofit appends the annotated parameters
     * with &, e.g. milestone 7, project 3 gives
     * /api/v1/tasks?include_attachments=true&milestone=7&project=3. Both are primitive ints, so
     * both are present on every call.
     */
    @GET("/api/v1/tasks?include_attachments=true")
    @Headers("x-disable-pagination: 1")
    void getTasksForTaskboard(@Query("milestone") int milestone,
                  @Query("project") int project,
                  Callback<List<Task>> callback);

    @GET("/api/v1/milestones/{id}")
    void getMilestone( @Path("id") Integer id,
                       Callback<Milestone> callback);

    /**
     * Each filter is optional; assignedTo 12, statusIsClosed false and watchers null gives
     * ?assigned_to=12&status__is_closed=false.
     */
    @GET("/api/v1/tasks")
    void getTasks(@Query(value = "assigned_to") Integer assignedTo,
                  @Query(value = "status__is_closed") Boolean statusIsClosed,
                  @Query(value = "watchers") Integer watchers, Callback<List<Task>> callback);

    /**
     * Both filters are Strings, so the caller formats the project id and the closed flag as text;
     * null omits the filter.
     */
    @GET("/api/v1/milestones")
    void getMilestones(@Query(value = "project") String projectId,
               @Query(value = "closed") String isClosed,
               Callback<List<Milestone>> callback);

    /**
     * PUT sends the whole serialized Milestone, unlike the PATCH methods that send single fields.
     */
    @PUT("/api/v1/milestones/{id}")
    void updateSprint(@Path("id") Integer id, @Body Milestone milestone, Callback<Milestone> callback);

    /**
     * The two dates are passed through as text, so the caller must format them the way the server
     * parses them.
     */
    @POST("/api/v1/milestones")
    @FormUrlEncoded
    void createSprint(@Field(value = "project") Integer projectId, @Field(value = "name") String name, @Field(value = "estimated_start") String start,
                  @Field(value = "estimated_finish") String finish, Callback<Milestone> callback);

    /**
     * Only success or failure is reported; no body is parsed.
     */
    @DELETE("/api/v1/milestones/{id}")
    void deleteMilestone(@Path("id") Integer milestoneId, Callback<Void> callback);

    /**
     * Attachment lists are fetched per item type; object_id is the id of the issue, epic, story or
     * task that owns the files, and project scopes the lookup.
     */
    @GET("/api/v1/issues/attachments")
    void getIssueAttachments(@Query(value = "object_id") Integer object_id, @Query(value = "project") Integer project,
                     Callback<ArrayList<Attachment>> callback);

    @GET("/api/v1/epics/attachments")
    void getEpicAttachments(@Query(value = "object_id") Integer object_id, @Query(value = "project") Integer project,
                            Callback<ArrayList<Attachment>> callback);

    @GET("/api/v1/userstories/attachments")
    void getUserStoryAttachments(@Query(value = "object_id") Integer object_id, @Query(value = "project") Integer project,
                                 Callback<ArrayList<Attachment>> callback);

    /**
     * Despite the generic name, this reads task attachments.
     */
    @GET("/api/v1/tasks/attachments")
    void getAttachments(@Query(value = "object_id") Integer object_id, @Query(value = "project") Integer project,
                             Callback<ArrayList<Attachment>> callback);

    /**
     * Unpaginated, so all point values of the project arrive at once.
     */
    @GET("/api/v1/points")
    @Headers("x-disable-pagination: 1")
    void getPoints(@Query(value = "project") Integer projectId,
                  Callback<List<Point>> callback);

    /**
     * Status catalogs per item type; the issue variant takes the project id as a String, the
     * others as Integer.
     */
    @GET("/api/v1/userstory-statuses")
    void getUStoryStatuses(@Query(value = "project") Integer projectId, Callback<List<UserStoryStatus>> callback);

    @GET("/api/v1/task-statuses")
    void getTaskStatuses(@Query(value = "project") Integer projectId, Callback<List<TaskStatus>> callback);

    @GET("/api/v1/issue-statuses")
    void getIssueStatuses(@Query(value = "project") String projectId, Callback<List<IssueStatus>> callback);

    @GET("/api/v1/epic-statuses")
    void getEpicStatuses(@Query(value = "project") Integer projectId, Callback<List<EpicStatus>> callback);

    /**
     * Full replacement via PUT with the serialized UserStory as JSON body.
     */
    @PUT("/api/v1/userstories/{id}")
    void updateUserStory(@Path("id") Integer userStoryId, @Body UserStory userStory,
                         Callback<UserStory> callback);

    /**
     * Task and issue details share the DetailItem type, so one detail screen model can hold
     * either.
     */
    @GET("/api/v1/tasks/{id}")
    void getTaskDetails(@Path("id") Integer id, Callback<DetailItem> callback);

    @GET("/api/v1/issues/{id}")
    void getIssueDetails(@Path("id") Integer id, Callback<DetailItem> callback);

    /**
     * getUser and getUserInfo send identical requests and parse into the same User type.
     */
    @GET("/api/v1/users/{id}")
    void getUser(@Path("id") String id, Callback<User> callback);

    @GET("/api/v1/users/{id}")
    void getUserInfo(@Path("id") String id, Callback<User> callback);

    /**
     * No id is passed; the server resolves the user from the request's credentials.
     */
    @GET("/api/v1/users/me")
    void getMe(Callback<User> callback);

    /**
     * All filters are Strings; a null userId lists tasks of the sprint regardless of assignee.
     */
    @GET("/api/v1/tasks")
    void getMilestoneTasks(@Query(value = "project") String projectId,
         @Query(value = "milestone") String milestoneId,
         @Query(value = "assigned_to") String userId,
         Callback<List<Task>> callback);

    /**
     * PUT replaces the task with the serialized Task object.
     */
    @PUT("/api/v1/tasks/{id}")
    void updateTask(@Path("id") Integer id, @Body Task task,
                    Callback<Task> callback);

    @GET("/api/v1/tasks")
    void getUserStoryTasks(@Query(value = "project") Integer projectId,
                           @Query(value = "user_story") Integer userStoryId,
                           Callback<List<Task>> callback);

    /**
     * History entries are paged; pageNumber is a primitive int and is sent on every call.
     */
    @GET("/api/v1/history/task/{id}")
    void getTaskComments(@Path("id") Integer id,
                                 @Query("page") int pageNumber,
                                 Callback<List<Comments>> callback);

    /**
     * The two booleans are primitives, so is_iocaine and is_blocked are sent as "true" or "false"
     * on every call. A null milestoneId or usId is left out of the form, so a task can be created
     * outside a sprint or story.
     */
    @FormUrlEncoded
    @POST("/api/v1/tasks")
    void createTask(@Field(value = "milestone") Integer milestoneId, @Field(value = "user_story") Integer usId,
                    @Field(value = "project") Integer projectId,
                    @Field(value = "subject") String subject ,@Field(value = "description") String description,
                    @Field(value = "status") String statusId ,@Field(value = "assigned_to") String assignedTo,
                    @Field(value = "is_iocaine") boolean isIocaine, @Field(value = "is_blocked") boolean isBlocked,
                    @Field(value = "blocked_note") String blockedNote,
                    Callback<Task> callback);

    /**
     * The tags list is expanded into one tags[] pair per element, e.g. ["ui","bug"] gives
     * tags[]=ui&tags[]=bug; an empty list adds no tags pair.
     */
    @FormUrlEncoded
    @POST("/api/v1/userstories")
    void createUserStory(@Field("project") String projectId,
                         @Field("subject") String subject,
                         @Field("description") String description,
                         @Field("status") String statusId,
                         @Field("tags[]") List<String> tags,
                         @Field("team_requirement") boolean teamRequirement,
                         @Field("client_requirement") boolean clientRequirement,
                         @Field("is_blocked") boolean isBlocked,
                         @Field("points") String points,
                         @Field("blocked_note") String blockedNote,
                         Callback<UserStory> callback);

    /**
     * Overload that takes the form as a map; each value is turned into text with String.valueOf,
     * so keys must already be the server's field names.
     */
    @FormUrlEncoded
    @POST("/api/v1/userstories")
    void createUserStory(@FieldMap Map<String, Object> fields, Callback<UserStory> callback);

    /**
     * Every PATCH below sends the item's version, which the Taiga API compares with the stored one
     * before applying the change; a stale version makes the server refuse the edit, so callers
     * should take the version from the latest returned item.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/tasks/{id}")
    void updateTaskStatus(@Path("id") String taskId, @Field("status") String status,
                          @Field("version") String version, Callback<Task> callback);

    /**
     * The blocked flag and its note travel in one request, so both are changed together.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/tasks/{id}")
    void updateTaskBlocked(@Path("id") Integer taskId, @Field("version") Integer version,
                           @Field("is_blocked") Boolean isBlocked, @Field("blocked_note") String blockedNote,
                           Callback<Task> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/tasks/{id}")
    void updateTaskTitle(@Path("id") Integer taskId, @Field("subject") String subject,
                           @Field("version") Integer version, Callback<Task> callback);

    /**
     * Sends the is_iocaine flag only, with the version.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/tasks/{id}")
    void updateTaskOvewhelmed(@Path("id") Integer taskId, @Field("version") Integer version,
                           @Field("is_iocaine") Boolean isIocaine, Callback<Task> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/tasks/{id}")
    void updateTaskDescription(@Path("id") Integer taskId,
                         @Field("description") String description,
                         @Field("version") Integer version, Callback<Task> callback);

    /**
     * A null userId is left out of the form, so it cannot be used to send an empty assignee.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/tasks/{id}")
    void updateTaskPerformer(@Path("id") Integer taskId,
                         @Field("assigned_to") Integer userId,
                         @Field("version") Integer version, Callback<Task> callback);

    @PATCH("/api/v1/tasks/{id}")
    void updateTaskTags(@Path("id") Integer taskId,
                    @Body Map<String, Object> tags,
                    Callback<Task> callback);

    /**
     * Status is sent as its numeric id, unlike updateTaskStatus, which passes Strings.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void updateUserStoryStatus(@Path("id") Integer usId, @Field("status") Integer statusId,
                               @Field("version") Integer version, Callback<UserStory> callback);

    /**
     * JSON body like updateTaskTags; the map must hold every field the patch should carry.
     */
    @PATCH("/api/v1/userstories/{id}")
    void updateUserStoryTags(@Path("id") Integer usId, @Body Map<String, Object> tags,
                         Callback<UserStory> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void updateUserStoryClientReq(@Path("id") Integer usId, @Field("client_requirement") Boolean clientReq,
                                  @Field("version") Integer version, Callback<UserStory> callback);

    /**
     * The Boolean, though named clientReq, is sent as team_requirement.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void updateUserStoryTeamReq(@Path("id") Integer usId, @Field("team_requirement") Boolean clientReq,
                                  @Field("version") Integer version, Callback<UserStory> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void updateUserStoryPerformer(@Path("id") Integer usId,
                           @Field("assigned_to") Integer userId,
                           @Field("version") Integer version,
                           Callback<UserStory> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void updateUserStoryTitle(@Path("id") Integer usId, @Field("subject") String subject,
                              @Field("version") Integer version, Callback<UserStory> callback);

    /**
     * The String named subject is sent as the description field.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void updateUserStoryDescription(@Path("id") Integer usId, @Field("description") String subject,
                              @Field("version") Integer version, Callback<UserStory> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void updateUSBlocked(@Path("id") Integer usId, @Field("version") Integer version,
                           @Field("is_blocked") Boolean isBlocked, @Field("blocked_note") String blockedNote,
                           Callback<UserStory> callback);

    /**
     * Full replacement of an epic via PUT.
     */
    @PUT("/api/v1/epics/{id}")
    void updateEpic(@Path("id") Integer id, @Body Epic epic,
                    Callback<Epic> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/epics/{id}")
    void updateEpicDescription(@Path("id") Integer id, @Field("description") String subject,
                                    @Field("version") Integer version, Callback<Epic> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/epics/{id}")
    void updateEpicTitle(@Path("id") Integer id, @Field("subject") String subject,
                          @Field("version") Integer version, Callback<Epic> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/epics/{id}")
    void updateEpicStatus(@Path("id") Integer id, @Field("status") Integer statusId,
                               @Field("version") Integer version, Callback<Epic> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/epics/{id}")
    void updateEpicClientReq(@Path("id") Integer id, @Field("client_requirement") Boolean clientReq,
                          @Field("version") Integer version, Callback<Epic> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/epics/{id}")
    void updateEpicTeamReq(@Path("id") Integer id, @Field("team_requirement") Boolean clientReq,
                                  @Field("version") Integer version, Callback<Epic> callback);

    /**
     * The color is passed through as text in whatever notation the caller holds.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/epics/{id}")
    void updateEpicColor(@Path("id") Integer id, @Field("color") String color,
                                  @Field("version") Integer version, Callback<Epic> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/epics/{id}")
    void updateEpicBlocked(@Path("id") Integer id, @Field("version") Integer version,
                       @Field("is_blocked") Boolean isBlocked, @Field("blocked_note") String blockedNote,
                       Callback<Epic> callback);

    /**
     * JSON-body patch like the other tag updates; any version must be placed in the map.
     */
    @PATCH("/api/v1/epics/{id}")
    void updateEpicTags(@Path("id") Integer id,
                        @Body Map<String, Object> tags,
                        Callback<Epic> callback);

    @GET("/api/v1/userstories/{id}")
    void getUserStoryDetails(@Path("id") Integer id, Callback<DetailItem> callback);

    /**
     * Paged history of a user story, same shape as the task and issue history calls.
     */
    @GET("/api/v1/history/userstory/{id}")
    void getUserStoryComments(@Path("id") Integer id,
                         @Query("page") int pageNumber,
                         Callback<List<Comments>> callback);

    /**
     * A comment is posted by PATCHing the item with a comment field, so it counts as an edit and
     * needs the item's current version like any other field change.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/tasks/{id}")
    void postNewTaskComment(@Path("id") Integer taskId, @Field("comment") String comment,
                            @Field("version") Integer version, Callback<Task> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void postNewComment(@Path("id") Integer issueId, @Field("comment") String comment,
                        @Field("version") Integer version, Callback<Issue> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/epics/{id}")
    void postNewEpicComment(@Path("id") Integer epicId, @Field("comment") String comment,
                            @Field("version") Integer version, Callback<Epic> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void postNewUserStoryComment(@Path("id") Integer storyId, @Field("comment") String comment,
                                 @Field("version") Integer version, Callback<UserStory> callback);

    /**
     * Multipart upload: the TypedFile supplies the file bytes and MIME type, while the Integer
     * parts are written by the adapter's converter. object_id names the owning item.
     */
    @Multipart
    @POST("/api/v1/tasks/attachments")
    void addTaskAttachment(@Part(value = "object_id") Integer id,
                           @Part(value = "project") Integer project_id,
                           @Part(value = "attached_file") TypedFile attachment,
                           Callback<Attachment> callback);

    @Multipart
    @POST("/api/v1/issues/attachments")
    void addAttachment(@Part(value = "object_id") Integer id,
                       @Part(value = "project") Integer project_id,
                       @Part(value = "attached_file") TypedFile attachment,
                       Callback<Attachment> callback);

    @Multipart
    @POST("/api/v1/epics/attachments")
    void addEpicAttachment(@Part(value = "object_id") Integer id,
                       @Part(value = "project") Integer project_id,
                       @Part(value = "attached_file") TypedFile attachment,
                       Callback<Attachment> callback);

    @Multipart
    @POST("/api/v1/userstories/attachments")
    void addUserStoryAttachment(@Part(value = "object_id") Integer id,
                           @Part(value = "project") Integer project_id,
                           @Part(value = "attached_file") TypedFile attachment,
                           Callback<Attachment>  callback);

    /**
     * Paged issue history.
     */
    @GET("/api/v1/history/issue/{id}")
    void getIssueComments(@Path("id") Integer id,
                     @Query("page") int pageNumber,
                     Callback<List<Comments>> callback);

    /**
     * Unlike the other history calls, no page is sent here.
     */
    @GET("/api/v1/history/epic/{id}")
    void getEpicComments(@Path("id") Integer id,
                          Callback<List<Comments>> callback);

    /**
     * Stories of one epic; include_tasks asks for each story's tasks in the same response and
     * order_by sets the sort key.
     */
    @GET("/api/v1/userstories")
    void getUserStories(@Query(value = "epic") Integer epicId,
                        @Query(value = "include_tasks") Boolean include_tasks,
                        @Query(value = "order_by") String order_by,
                        Callback<List<UserStory>> callback);

    /**
     * The task id is a String here, while the other item deletes take an Integer.
     */
    @DELETE("/api/v1/tasks/{id}")
    void deleteTask(@Path("id") String id,
                    Callback<Boolean> callback);

    @DELETE("/api/v1/issues/{id}")
    void deleteIssue(@Path("id") Integer id,
                     Callback<Boolean> callback);

    @DELETE("/api/v1/epics/{id}")
    void deleteEpic(@Path("id") Integer id,
                    Callback<Boolean> callback);

    @DELETE("/api/v1/userstories/{id}")
    void deleteUserStory(@Path("id") Integer id,
                         Callback<Boolean> callback);

    /**
     * These remove a single attachment by the attachment's own id, not by the owning item's id.
     */
    @DELETE("/api/v1/epics/attachments/{id}")
    void removeEpicAttachment(@Path("id") String id,
                          Callback<Boolean> callback);

    @DELETE("/api/v1/tasks/attachments/{id}")
    void removeTaskAttachment(@Path("id") String id,
                              Callback<Boolean> callback);

    @DELETE("/api/v1/issues/attachments/{id}")
    void removeIssueAttachment(@Path("id") String id,
                              Callback<Boolean> callback);

    @DELETE("/api/v1/userstories/attachments/{id}")
    void removeUserStoryAttachment(@Path("id") String id,
                              Callback<Boolean> callback);

    /**
     * Membership ids are long here, unlike the Integer ids used elsewhere.
     */
    @DELETE("/api/v1/memberships/{id}")
    void deleteMembership(@Path("id") long memberId,
                          Callback<Void> callback);

    @POST("/api/v1/memberships/{id}/resend_invitation")
    void resendInvitation(@Path("id") long memberId,
                          Callback<Void> callback);

    /**
     * Partial update of a membership with only the keys present in the map.
     */
    @PATCH("/api/v1/memberships/{id}")
    void membershipUpdate(@Path("id") long membershipId, @Body HashMap body,
                          Callback<Membership> callback);

    /**
     * The new logo is uploaded as a multipart part named logo; the updated project settings come
     * back.
     */
    @Multipart
    @POST("/api/v1/projects/{projectId}/change_logo")
    void changeProjectLogo(@Path("projectId") Integer projectId,
                           @Part(value = "logo") TypedFile file,
                           Callback<ProjectSettings> callback);

    /**
     * Two different ids meet here: the path id is the item and the query id is the comment, e.g.
     * item 40 with comment c gives /api/v1/history/task/40/delete_comment?id=c.
     */
    @POST("/api/v1/history/task/{id}/delete_comment")
    void removeTaskComment(@Path("id") Integer id,
                            @Query("id") String commentId,
                            Callback<String> callback);

    @POST("/api/v1/history/issue/{id}/delete_comment")
    void removeComment(@Path("id") Integer id, @Query("id") String commentId,
                       Callback<String> callback);

    @POST("/api/v1/history/epic/{id}/delete_comment")
    void removeEpicComment(@Path("id") Integer id, @Query("id") String commentId,
                           Callback<String> callback);

    @POST("/api/v1/history/userstory/{id}/delete_comment")
    void removeUserStoryComment(@Path("id") Integer id, @Query("id") String commentId,
                        Callback<String> callback);

    /**
     * The BulkSendObject is serialized as the request body, so its field names define the JSON the
     * server receives; the created memberships come back as a list.
     */
    @POST("/api/v1/memberships/bulk_create")
    void bulkCreate(@Body AdminNewMemberFragment.BulkSendObject body, Callback<List<Membership>> callback);

    /**
     * The fixed query asks the server to include attachments and tasks in the returned story.
     * Status, kanban order and version are changed in one request so a card's column and position
     * update together.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}?include_attachments=true&include_tasks=true")
    void updateKanbanUserStory(@Path("id") Integer id, @Field("status") Integer status,
                               @Field("kanban_order") Long order, @Field("version") Integer version,
                               Callback<UserStory> callback);

    /**
     * A null milestone is left out of the form rather than sent as an empty value.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/userstories/{id}")
    void moveUserStory(@Path("id") Integer id, @Field("milestone") Integer milestone,
                        @Field("version") Integer version, Callback<UserStory> callback);

    /**
     * Severities, priorities and issue types all parse into CatalogDetails, so one catalog list
     * type serves all three pickers.
     */
    @GET("/api/v1/severities")
    void getSeverities(@Query(value = "project") Integer projectId, Callback<List<CatalogDetails>> callback);

    @GET("/api/v1/priorities")
    void getPriorities(@Query(value = "project") Integer projectId, Callback<List<CatalogDetails>> callback);

    /**
     * Overloaded by getIssues further down; this variant filters by assignee, closed state and
     * watcher only.
     */
    @GET("/api/v1/issues")
    void getIssues(@Query(value = "assigned_to") Integer assignedTo,
                  @Query(value = "status__is_closed") Boolean statusIsClosed,
                  @Query(value = "watchers") Integer watchers, Callback<List<Issue>> callback);

    /**
     * All three values are Strings, so the caller formats the ids and version as text.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void updateIssueStatus(@Path("id") String id,
                           @Field("status") String statusId ,
                           @Field("version") String version,
                           Callback<Issue> callback);

    /**
     * Sets the assignee of an issue; a null userId is omitted rather than clearing the field.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void updatePerformer(@Path("id") Integer id,
                         @Field("assigned_to") Integer userId,
                         @Field("version") Integer version, Callback<Issue> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void updateDescription(@Path("id") Integer id,
                           @Field("description") String description,
                           @Field("version") Integer version,
                           Callback<Issue> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void updateIssuePriority(@Path("id") Integer id,
                     @Field("priority") Integer priorityId,
                     @Field("version") Integer version, Callback<Issue> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void updateIssueTitle(@Path("id") Integer id,
                          @Field("subject") String subject,
                          @Field("version") Integer version, Callback<Issue> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void updateIssueSeverity(@Path("id") Integer id,
                     @Field("severity") Integer severityId,
                     @Field("version") Integer version, Callback<Issue> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void updateIssueType(@Path("id") Integer id,
                             @Field("type") Integer typeId,
                             @Field("version") Integer version, Callback<Issue> callback);

    /**
     * Full replacement of an issue via PUT.
     */
    @PUT("/api/v1/issues/{id}")
    void updateIssue(@Path("id") Integer id, @Body Issue issue,
                     Callback<Issue> callback);

    @FormUrlEncoded
    @PATCH("/api/v1/issues/{id}")
    void updateIssueBlocked(@Path("id") Integer id, @Field("version") Integer version,
                       @Field("is_blocked") Boolean isBlocked, @Field("blocked_note") String blockedNote,
                       Callback<Issue> callback);

    /**
     * JSON-body tag patch like those for tasks, stories and epics.
     */
    @PATCH("/api/v1/issues/{id}")
    void updateTags(@Path("id") Integer issueId,
                    @Body Map<String, Object> tags,
                    Callback<Issue> callback);

    /**
     * All ids are passed as Strings; any null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("/api/v1/issues")
    void createIssue(@Field("project") String projectId,
                     @Field("subject") String subject,
                     @Field("description") String description,
                     @Field("type") String typeId,
                     @Field("priority") String priorityId,
                     @Field("severity") String severityId,
                     Callback<Issue> callback);

    /**
     * Watch and unwatch for each item type send no body and read the answer as a String.
     */
    @POST("/api/v1/issues/{issueId}/watch")
    void issueWatch(@Path("issueId") Integer id, Callback<String> callback);

    @POST("/api/v1/issues/{issueId}/unwatch")
    void issueUnWatch(@Path("issueId") Integer id, Callback<String> callback);

    @POST("/api/v1/userstories/{userStoryId}/watch")
    void usWatch(@Path("userStoryId") Integer id, Callback<String> callback);

    @POST("/api/v1/userstories/{userStoryId}/unwatch")
    void usUnWatch(@Path("userStoryId") Integer id, Callback<String> callback);

    @POST("/api/v1/tasks/{taskId}/watch")
    void taskWatch(@Path("taskId") Integer id, Callback<String> callback);

    @POST("/api/v1/tasks/{taskId}/unwatch")
    void taskUnWatch(@Path("taskId") Integer id, Callback<String> callback);

    @POST("/api/v1/epics/{epicId}/watch")
    void epicWatch(@Path("epicId") Integer id, Callback<String> callback);

    @POST("/api/v1/epics/{epicId}/unwatch")
    void epicUnWatch(@Path("epicId") Integer id, Callback<String> callback);

    /**
     * The Object body is serialized by the converter and the explicit header marks it as JSON; the
     * response is left untyped.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/v1/epics/{epicId}/related_userstories")
    void addExistingEpicUserstory(@Path("epicId") Integer id,
                                  @Body java.lang.Object body, Callback<java.lang.Object> callback);

    /**
     * Same form layout as the first createUserStory, plus a color field, with tags expanded into
     * one tags[] pair per element.
     */
    @FormUrlEncoded
    @POST("/api/v1/epics")
    void createEpic(@Field("project") String projectId,
                    @Field("subject") String subject,
                    @Field("description") String description,
                    @Field("status") String statusId,
                    @Field("tags[]") List<String> tags,
                    @Field("team_requirement") boolean teamRequirement,
                    @Field("client_requirement") boolean clientRequirement,
                    @Field("is_blocked") boolean isBlocked,
                    @Field("color") String color,
                    @Field("blocked_note") String blockedNote,
                    Callback<Epic> callback);

    /**
     * Both ids sit in the path, epic first, e.g. epic 9 and story 31 give
     * /api/v1/epics/9/related_userstories/31.
     */
    @DELETE("/api/v1/epics/{epicid}/related_userstories/{usid}")
    void deleteEpicRelatedUserstory(@Path("epicid" ) Integer epicId,
                                    @Path("usid") Integer usId,
                                    Callback<Boolean> callback);

    /**
     * Creates and links several new stories in one request from the serialized Object.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/v1/epics/{epicId}/related_userstories/bulk_create")
    void addNewEpicUserstory(@Path("epicId") Integer id,
                             @Body java.lang.Object bulkCreate,
                             Callback<java.lang.Object> callback);

    /**
     * The pagination header is a parameter here: pass 1 to get the whole list, or null to leave
     * the header out and receive a paged response.
     */
    @GET("/api/v1/userstories")
    void getUserStoriesKanban(@Header ("x-disable-pagination") Integer disablePagination,
                              @Query("project") Integer selectedProjectId,
                              @QueryMap HashMap<String, String> filters,
                              Callback<List<UserStory>> callback);

    /**
     * Same header switch as getUserStoriesKanban; the project and assignee are Strings and the
     * filter map is appended after them.
     */
    @GET("/api/v1/issues")
    void getIssues(@Header ("x-disable-pagination") Integer disablePagination,
                        @Query("project") String selectedProjectId,
                        @Query("assigned_to") String performer,
                        @QueryMap HashMap<String, String> filters,
                        Callback<List<Issue>> callback);

    /**
     * Reads the data for building filter choices, driven by the same kind of filter map the list
     * calls take.
     */
    @GET("/api/v1/issues/filters_data")
    void getIssuesFilterData(@QueryMap HashMap<String, String> filters,
                             Callback<FilterData> callback);

    @GET("/api/v1/userstories/filters_data")
    void getUserStoriesFilterData(@QueryMap HashMap<String, String> filters,
                             Callback<FilterData> callback);

    @GET("/api/v1/issue-types")
    void getIssueTypes(@Query("project") Integer id, Callback<List<CatalogDetails>> callback);

    /**
     * Reads a configuration file at the server root, outside the /api/v1 prefix.
     */
    @GET("/conf.json")
    void readConfFile(Callback<ConfFile> callback);

    /**
     * Profile and personal timelines are paged with a primitive int, so a page is sent on every
     * call.
     */
    @GET("/api/v1/timeline/profile/{id}")
    void getProfileTimeline(@Path("id") String id,
                              @Query("page") int pageNo,
                              Callback<List<TimelineObject>> callback);

    @GET("/api/v1/timeline/user/{id}")
    void getPersonalTimeline(@Path("id") String id,
                             @Query("only_relevant") boolean onlyRelevant,
                             @Query("page") int pageNo,
                             Callback<List<TimelineObject>> callback);

    /**
     * only_relevant is fixed in the path for the project timeline, while getPersonalTimeline
     * passes it as a parameter.
     */
    @GET("/api/v1/timeline/project/{id}?only_relevant=true")
    void getTimeline(@Path("id") Integer id,
                     @Query("page") int pageNo,
                     Callback<List<TimelineObject>> callback);

    /**
     * User storage is a keyed store: create posts a new entry, and get, put and delete address one
     * entry by its key in the path.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/v1/user-storage")
    void createCustomFilters(@Body java.lang.Object filterData,
                             Callback<CustomFilter> callback);

    @Headers("Content-Type:application/json")
    @DELETE("/api/v1/user-storage/{id}")
    void deleteCustomFilters(@Path("id") String filterData,
                             Callback<CustomFilter> callback);

    @GET("/api/v1/user-storage/{id}")
    void getCustomFilters(@Path("id") String filterData,
                             Callback<CustomFilter> callback);

    @Headers("Content-Type:application/json")
    @PUT("/api/v1/user-storage/{id}")
    void setCustomFilters(@Path("id") String id,
                          @Body java.lang.Object filterData,
                          Callback<CustomFilter> callback);

    /**
     * The fixed only_relevant=true stays first and the parameters follow in declaration order,
     * e.g. ?only_relevant=true&q=x&type=y&page=1.
     */
    @GET("/api/v1/users/{id}/watched?only_relevant=true")
    void searchWatches(@Path("id") String id,
                               @Query("q") String searchString,
                               @Query("type") String type,
                               @Query("page") int page,
                               Callback<List<WatchItem>> callback);

    @GET("/api/v1/users/{id}/voted?only_relevant=true")
    void searchVotes(@Path("id") String id,
                       @Query("q") String searchString,
                       @Query("type") String type,
                       @Query("page") int page,
                       Callback<List<VoteItem>> callback);

    /**
     * Here page is declared before q, so it precedes q in the query string.
     */
    @GET("/api/v1/users/{id}/liked?only_relevant=true")
    void searchLikes(@Path("id") String id,
                     @Query("page") int page,
                     @Query("q") String searchString,
                     Callback<List<LikeItem>> callback);

    /**
     * Unpaginated, so all contacts of the user arrive in one list.
     */
    @Headers("x-disable-pagination: 1")
    @GET("/api/v1/users/{id}/contacts")
    void getContacts(@Path("id") String id,
                     Callback<List<Contact>> callback);

    /**
     * The same listings as the search calls above, without a search term or the only_relevant
     * flag.
     */
    @GET("/api/v1/users/{id}/watched")
    void getWatchedContent(@Path("id") String id,
                    @Query("type") String type,
                    @Query("page") int page,
                    Callback<List<WatchItem>> callback);

    @GET("/api/v1/users/{id}/voted")
    void getVotedContent(@Path("id") String id,
                           @Query("type") String type,
                           @Query("page") int page,
                           Callback<List<VoteItem>> callback);

    @GET("/api/v1/users/{id}/liked")
    void getLikedContent(@Path("id") String id,
                            @Query("page") int page,
                            Callback<List<LikeItem>> callback);

    @GET("/api/v1/users/{id}/stats")
    void getProfileStats(@Path("id") String id,
                         Callback<ProfileStats> callback);

    /**
     * A wiki page is found by its slug within one project, so both values are needed.
     */
    @GET("/api/v1/wiki/by_slug")
    void getWikiPage(@Query(value = "slug") String slug, @Query("project") Integer projectId,
                     Callback<WikiPage> callback);

    /**
     * Edits the page content with the version check the other PATCH edits use.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/wiki/{id}")
    void editWikiPage(@Path("id") Integer id,
                        @Field("content") String content,
                        @Field("version") Integer version,
                        Callback<WikiPage> callback);

    /**
     * Returns a List, whereas the other attachment reads return ArrayList.
     */
    @GET("/api/v1/wiki/attachments")
    void getWikiAttachments(@Query(value = "object_id") Integer object_id, @Query(value = "project") Integer project,
                         Callback<List<Attachment>> callback);

    /**
     * The callback is named wikiPageModel but is an ordinary Callback receiving the created
     * WikiPage.
     */
    @FormUrlEncoded
    @POST("/api/v1/wiki")
    void createWikiPage(@Field(value = "project") Integer projectId, @Field(value = "slug") String slug, @Field(value = "content") String content,
                      Callback<WikiPage> wikiPageModel);

    @GET("/api/v1/wiki-links")
    void getWikiLinks(@Query(value = "project") Integer project,
            Callback<List<WikiLink>> callback);

    /**
     * Creates a link entry with a title and target href for the project's wiki.
     */
    @FormUrlEncoded
    @POST("/api/v1/wiki-links")
    void createWikiLink(@Field(value = "project") Integer projectId, @Field(value = "title") String title, @Field(value = "href") String href,
                        Callback<WikiLink> wikiPageModel);

    @DELETE("/api/v1/wiki/{id}")
    void deleteWikiPage(@Path("id") Integer id,
                    Callback<Boolean> callback);

    @DELETE("/api/v1/wiki-links/{id}")
    void deleteWikiLink(@Path("id") Integer id,
                        Callback<Boolean> callback);

    /**
     * Uploads a wiki attachment with the same multipart layout as the other attachment uploads.
     */
    @Multipart
    @POST("/api/v1/wiki/attachments")
    void createWikiAttachment(@Part(value = "object_id") Integer objectId,
                                @Part(value = "project") Integer projectId,
                                @Part(value = "attached_file") TypedFile file,
                                Callback<Attachment> callback);

    /**
     * Removes one wiki attachment by its own String id, like the other attachment deletes.
     */
    @DELETE("/api/v1/wiki/attachments/{id}")
    void deleteWikiAttachment(@Path("id") String id,
                        Callback<Boolean> callback);
}
