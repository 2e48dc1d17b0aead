package channel;

import calls.PlatformCall;

import replies.ReplyAdapter;
import replies.ReplyCallback;

import com.google.crypto.tink.shaded.protobuf.e0_2;

import java.util.Map;

import org.json.JSONObject;

public final class JsonMethodCall extends e0_2 {
    public final PlatformCall call;
    public final ReplyAdapter result;
    
    public JsonMethodCall(PlatformCall call, ReplyCallback callback) {
        super(23);
        this.call = call;
        // Results pass through this adapter, which wraps the callback given here.
        this.result = new ReplyAdapter(24, callback);
    }

    @Override
    public final boolean D() {
        // Arguments may be a Map, a JSONObject or null; any other type throws ClassCastException
        // instead of returning false.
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
        throw new ClassCastException();
    }

    @Override
    public final MethodResult B() {
        return this.result;
    }

    @Override
    public final Object w(String str) {
        return call.argument(str);
    }

    @Override
    public final String z() {
        return (String) call.method;
    }
}
