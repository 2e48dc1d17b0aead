/*
 * Receives a platform call's outcome as either a success value or an error triple.
 */
package replies;

/**
 * The caller's reply to a platform call: a success value, or an error with its code, message and
 * details.
 */
public interface ReplyCallback {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);
}
