package de.drarator.taiga.pojo;

/**
 * Reply of the subscription server to a code check; message explains a refusal.
 */
public class ResponseCodeValidate {
    private String message;

    public String getMessage() {
        return message;
    }
}
