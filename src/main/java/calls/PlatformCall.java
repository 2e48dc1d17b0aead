/*
 * Wraps a method name with its raw arguments and looks arguments up by key, whichever container
 * carried them.
 */
package calls;

import java.util.Map;

import org.json.JSONObject;

/**
 * A call from the Dart side: the method's name and its arguments (a Map, a JSONObject or null).
 */
public final class PlatformCall {
    public final String method;
    public final Object arguments;

    public PlatformCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            // opt gives null for an absent key, as Map.get does.
            return ((JSONObject) arguments).opt(key);
        }
        // Any other type, such as a bare String, makes every lookup throw.
        throw new ClassCastException();
    }
}
