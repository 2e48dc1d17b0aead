/*
 * Wraps a platform call and its reply callback so they can be handled as a MethodCall. The method
 * name and arguments are read from the wrapped call. The outcome is delivered through a
 * ReplyAdapter built around the callback.
 */
package channel;

import calls.PlatformCall;

import replies.ReplyAdapter;
import replies.ReplyCallback;

import java.util.Map;

import org.json.JSONObject;

public final class JsonMethodCall extends MethodCall {
    public final PlatformCall call;
    public final ReplyAdapter result;
    
    public JsonMethodCall(PlatformCall call, ReplyCallback callback) {
        super(23);
        this.call = call;
        this.result = new ReplyAdapter(24, callback);
    }

    @Override
    public final boolean hasTransactionId() {
        Object obj = call.arguments;
        if (obj instanceof Map) {
            return ((Map) obj).containsKey("transactionId");
        }
        
        if (obj instanceof JSONObject) {
            return ((JSONObject) obj).has("transactionId");
        }
        
        if (obj == null) {
            return false;
        }
        // Arguments that are not a Map, a JSONObject or null are rejected with a
        // ClassCastException rather than answered with false.
        throw new ClassCastException();
    }

    @Override
    public final MethodResult getResult() {
        return this.result;
    }

    @Override
    public final Object getArgument(String key) {
        return call.argument(key);
    }

    @Override
    public final String getMethod() {
        return call.method;
    }
}
