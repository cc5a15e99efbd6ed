/*
 * Models one timeline event: its id, the content type and id of the object it concerns, a
 * namespace, event type, project, creation time and a Data payload. Data holds whichever related
 * entities the event carries, such as a user, project, milestone, user story, task, issue, epic,
 * wiki page or role, plus a comment and a diff of changed values. All nested types are read-only,
 * non-static inner classes, so each instance is tied to an enclosing instance.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.utils.TaigaUtils;

import java.util.HashMap;
import java.util.List;

public class TimelineObject {
    private Integer id;
    private Integer content_type;
    private Integer object_id;
    /**
     * namespace and event_type are plain strings; nothing here restricts their values, so callers
     * must handle values they do not recognize.
     */
    private String namespace;
    private String event_type;
    private Integer project;
    private Integer data_content_type;
    private Data data;
    /**
     * The creation time stays a raw string; this class does no parsing.
     */
    private String created;

    public Integer getId() {
        return id;
    }

    public Integer getContent_type() {
        return content_type;
    }

    public Integer getObject_id() {
        return object_id;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getEvent_type() {
        return event_type;
    }

    public Integer getProject() {
        return project;
    }

    public Integer getData_content_type() {
        return data_content_type;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Returns null when no payload was set, so callers should check it before reading nested
     * entities.
     */
    public Data getData() {
        return data;
    }


    /**
     * As a non-static inner class, a Data built outside deserialization needs an outer
     * TimelineObject, as in timeline.new Data(). For any given event most fields stay null, since
     * each getter returns only what was set.
     */
    public class Data{
        private String comment;
        private String comment_html;
        private TimelineMilestone milestone;
        private TimelineUserstory userstory;
        /**
         * relatedUserstory uses a camel-case name, unlike the snake-case fields around it, and its
         * type carries no ref, only an id and a subject.
         */
        private TimelineRelatedUserstory relatedUserstory;
        private TimelineTask task;
        private TimelineIssue issue;
        private TimelineProject project;
        private TimelineUser user;
        /**
         * Field changes carried by the event; each changed field holds strings, except points,
         * which has its own nested type.
         */
        private Values_diff values_diff;
        private Role role;
        private TimelineEpic epic;
        private TimelineWiki wikipage;

        public TimelineUser getUser() {
            return user;
        }

        public Values_diff getValues_diff() {
            return values_diff;
        }

        public String getComment() {
            return comment;
        }

        public TimelineMilestone getMilestone() {
            return milestone;
        }

        public TimelineProject getProject() {
            return project;
        }

        public TimelineUserstory getUserstory() {
            return userstory;
        }

        public TimelineRelatedUserstory getRelatedUserstory() {
            return relatedUserstory;
        }

        public TimelineEpic getEpic() {
            return epic;
        }

        public String getComment_html() {
            return comment_html;
        }

        public Role getRole() {
            return role;
        }

        public TimelineTask getTask() {
            return task;
        }

        public TimelineIssue getIssue() {
            return issue;
        }

        public TimelineWiki getWikipage() {
            return wikipage;
        }

        /**
         * Each list holds the string forms of one changed field; no element count is checked here,
         * so callers must test the size before reading entries.
         */
        public class Values_diff{
            private List<String> assigned_to;
            private List<String> backlog_order;
            private List<String> sprint_order;
            private List<String> status;
            private List<String> estimated_finish;
            private List<String> estimated_start;
            private List<String> milestone;
            /**
             * Points are wrapped in TimelinePoints rather than held as a plain list, unlike the
             * other fields.
             */
            private TimelinePoints points;

            public List<String> getAssigned_to() {
                return assigned_to;
            }

            public List<String> getBacklog_order() {
                return backlog_order;
            }

            public List<String> getSprint_order() {
                return sprint_order;
            }

            public List<String> getStatus() {
                return status;
            }

            public List<String> getEstimated_finish() {
                return estimated_finish;
            }

            public List<String> getEstimated_start() {
                return estimated_start;
            }

            public List<String> getMilestone() {
                return milestone;
            }

            public TimelinePoints getPoints() {
                return points;
            }

            /**
             * Keeps its map in a package-private field with no getter, so only code in this
             * package can read it.
             */
            public class TimelinePoints{
                HashMap<String, List<String>> points;

            }

        }
        /**
         * Minimal story reference: ref, id and subject, all boxed and null when absent.
         */
        public class TimelineUserstory {
            private Integer ref;
            private Integer id;
            private String subject;

            public Integer getRef() {
                return ref;
            }

            public Integer getId() {
                return id;
            }

            public String getSubject() {
                return subject;
            }
        }
        /**
         * Has the same three fields as TimelineUserstory but is a separate type, so the two cannot
         * be used interchangeably.
         */
        public class TimelineEpic {
            private Integer ref;
            private Integer id;
            private String subject;

            public Integer getRef() {
                return ref;
            }

            public Integer getId() {
                return id;
            }

            public String getSubject() {
                return subject;
            }
        }
        public class TimelineRelatedUserstory {

            private Integer id;
            private String subject;



            public Integer getId() {
                return id;
            }

            public String getSubject() {
                return subject;
            }
        }
        /**
         * Issue reference with the same ref, id and subject shape as the story and epic types.
         */
        public class TimelineIssue {
            private Integer ref;
            private Integer id;
            private String subject;

            public Integer getRef() {
                return ref;
            }

            public Integer getId() {
                return id;
            }

            public String getSubject() {
                return subject;
            }
        }
        /**
         * Task reference that also nests the story it belongs to.
         */
        public class TimelineTask {
            /**
             * The nested story lets a task event reach its parent story's ref, id and subject
             * without a separate lookup.
             */
            private TimelineUserstory userstory;
            private Integer ref;
            private Integer id;
            private String subject;

            public Integer getRef() {
                return ref;
            }

            public String getSubject() {
                return subject;
            }

            public Integer getId() {
                return id;
            }

            public TimelineUserstory getUserstory() {
                return userstory;
            }
        }
        /**
         * User attached to the event. Both photo getters pass gravatar_id to
         * TaigaUtils.getPhotoUrl, so one gravatar id backs both the normal and the big photo.
         */
        public class TimelineUser {
            private Integer id;
            private String photo;
            private String gravatar_id;
            private String name;
            private String username;
            private String big_photo;
            private String date_joined;
            /**
             * Boxed, so getIs_profile_visible returns null when absent rather than false.
             */
            private Boolean is_profile_visible;

            public String getPhoto() {
                return TaigaUtils.getPhotoUrl(photo, gravatar_id);
            }

            public Integer getId() {
                return id;
            }

            public Boolean getIs_profile_visible() {
                return is_profile_visible;
            }

            public String getBig_photo() {
                return TaigaUtils.getPhotoUrl(big_photo, gravatar_id);
            }

            public String getUsername() {
                return username;
            }

            public String getDate_joined() {
                return date_joined;
            }

            public String getName() {
                return name;
            }
        }
        /**
         * Project reference with name, slug, id and description; it is distinct from the outer
         * project field, which holds only an id.
         */
        public class TimelineProject {
            private String description;
            private String slug;
            private Integer id;
            private String name;

            public String getSlug() {
                return slug;
            }

            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }
        }
        /**
         * Milestone reference with only id, name and slug, and no dates.
         */
        public class TimelineMilestone {
            private String slug;
            private Integer id;

            private String name;

            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSlug() {
                return slug;
            }
        }
        /**
         * Role reference with id and name; it is Data.Role, a separate type from the package-level
         * Role that ProjectSettings uses.
         */
        public class Role{
            private Integer id;
            private String name;

            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
        /**
         * Wiki page reference that carries only an id and a slug.
         */
        public class TimelineWiki{
            private Integer id;
            private String slug;

            public Integer getId() {
                return id;
            }

            public String getSlug() {
                return slug;
            }
        }
    }
}
