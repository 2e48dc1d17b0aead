/*
 * Forwards an operation's MethodResult calls to a ReplyCallback, splitting an error's details map
 * into message and data arguments.
 */
package replies;

import channel.MethodResult;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Hands a call's outcome to the caller's reply; an error's details give its "message" and "data".
 */
public final class ReplyAdapter implements MethodResult {
    public final int type;
    public final ReplyCallback callback;

    public ReplyAdapter(int type, ReplyCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void error(String errorCode, HashMap details) {
        // details must be non-null and its "message" a String or absent, or this throws before the
        // callback runs.
        callback.error(errorCode, (String) details.get("message"), details.get("data"));
    }

    @Override
    public void success(Serializable successResponse) {
        callback.success(successResponse);
    }
}
