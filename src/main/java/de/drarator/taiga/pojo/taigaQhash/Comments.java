/*
 * Models one comment and its author, held as a nested CommentUser; all fields are read-only.
 * Timestamps, including the deletion date, stay raw strings.
 */
package de.drarator.taiga.pojo.taigaQhash;

import de.drarator.taiga.utils.TaigaUtils;

public class Comments {

    /**
     * A String here, whereas the other models shown use numeric ids.
     */
    private String id;
    private String created_at;
    private String comment;
    private String comment_html;
    private String delete_comment_date;
    private CommentUser user;


    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getComment() {
        return comment;
    }

    public String getComment_html() {
        return comment_html;
    }

    public String getDelete_comment_date() {
        return delete_comment_date;
    }

    public CommentUser getUser() {
        return user;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing Comments.
     */
    public class CommentUser {

        private String username;
        private String photo;
        private String name;
        private String gravatar_id;
        private int pk;

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }

        /**
         * Resolved through TaigaUtils.getPhotoUrl from photo and gravatar_id rather than returned
         * raw.
         */
        public String getPhoto() {

            return TaigaUtils.getPhotoUrl(photo, gravatar_id);
        }

        /**
         * Exposes the pk key under the name getId.
         */
        public int getId() {
            return pk;
        }

    }


}
