/*
 * Part of a small working stand-in for the self-hosted project-management server, used by the
 * tests and the start example. An error reply: the HTTP status and the JSON body the client reads
 * ({"_error_message", "_error_type"}).
 */
package server;

import com.google.gson.JsonObject;

final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int status;
    final JsonObject body;

    ApiError(int status, JsonObject body) {
        super(String.valueOf(body));
        this.status = status;
        this.body = body;
    }

    ApiError(int status, String message, String type) {
        this(status, Store.obj("_error_message", message, "_error_type", type));
    }

    static ApiError notFound() {
        return new ApiError(404, "No such object here.", "taiga.base.exceptions.NotFound");
    }

    static ApiError bad(String message) {
        return new ApiError(400, message, "taiga.base.exceptions.WrongArguments");
    }

    static ApiError forbidden(String message) {
        return new ApiError(403, message, "taiga.base.exceptions.PermissionDenied");
    }
}
