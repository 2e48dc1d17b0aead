/*
 * Stores one batch entry's outcome in public fields read after the call: success keeps the
 * response, and error splits its details map into message and data.
 */
package batch;

import channel.MethodResult;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Keeps one batch entry's outcome: its result, or its error's code, message and data, taken from
 * the details' "message" and "data".
 */
public final class BatchOperationResult implements MethodResult {
    public Object result;
    public String errorCode;
    public String errorMessage;
    public Object errorDetails;

    @Override
    public void error(String errorCode, HashMap details) {
        this.errorCode = errorCode;
        // A "message" that is not a String throws ClassCastException, and absent keys leave null.
        this.errorMessage = (String) details.get("message");
        this.errorDetails = details.get("data");
    }

    @Override
    public void success(Serializable successResponse) {
        this.result = successResponse;
    }
}
