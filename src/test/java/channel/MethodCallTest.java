/*
 * Checks how platform calls and batch entries expose their method, arguments and transaction id,
 * and how their outcomes reach a reply callback or become result and error envelopes. The shared
 * callback appends each reply to one list, so the order of replies can be asserted.
 */
package channel;

import static org.junit.Assert.*;

import calls.PlatformCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import replies.ReplyCallback;

public class MethodCallTest {
    private final List<Object> replies = new ArrayList<>();
    /**
     * Successes are recorded as the value itself, errors as a list of code, message and details.
     */
    private final ReplyCallback callback = new ReplyCallback() {
        public void success(Object result) {
            replies.add(result);
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add(List.of(errorCode, errorMessage, errorDetails));
        }
    };
    /**
     * A mutable HashMap, the type MethodResult.error takes, holding the message and data that
     * results split out.
     */
    private final HashMap<String, Object> details = new HashMap<>(Map.of("message", "no such table: t", "data", 1));

    @Test
    public void platformCallGivesMethodArgumentsAndTransactionId() throws Exception {
        JsonMethodCall fromMap = new JsonMethodCall(new PlatformCall("query", Map.of("sql", "SELECT 1", "transactionId", 3)), callback);
        assertEquals("query", fromMap.getMethod());
        assertEquals("SELECT 1", fromMap.getArgument("sql"));
        assertTrue(fromMap.hasTransactionId());

        JsonMethodCall fromJson = new JsonMethodCall(new PlatformCall("query", new JSONObject().put("sql", "SELECT 2")), callback);
        assertEquals("SELECT 2", fromJson.getArgument("sql"));
        assertFalse(fromJson.hasTransactionId());
        // A call with no arguments has no transaction id.
        assertFalse(new JsonMethodCall(new PlatformCall("close", null), callback).hasTransactionId());
        // A bare String argument makes PlatformCall.argument throw, so the transaction-id check
        // fails the same way.
        assertThrows(ClassCastException.class, new JsonMethodCall(new PlatformCall("query", "SELECT 1"), callback)::hasTransactionId);
    }

    @Test
    public void platformCallOutcomesReachTheCallback() {
        JsonMethodCall call = new JsonMethodCall(new PlatformCall("query", null), callback);
        call.getResult().success(42);
        call.getResult().error("sqlite_error", details);

        assertEquals(List.of(42, List.of("sqlite_error", "no such table: t", 1)), replies);
    }

    @Test
    public void batchEntriesAddTheirResultOrErrorEnvelope() {
        HashMap<String, Object> arguments = new HashMap<>(Map.of("method", "insert"));
        // Put separately because Map.of rejects null values; the key still counts as present
        // although its value is null.
        arguments.put("transactionId", null);
        // The second argument is noResult, and the entry made with true adds no envelope of either
        // kind.
        MapMethodCall answered = new MapMethodCall(arguments, false);
        MapMethodCall failed = new MapMethodCall(arguments, false);
        MapMethodCall unwanted = new MapMethodCall(arguments, true);
        assertEquals("insert", answered.getMethod());
        assertTrue(answered.hasTransactionId());
        answered.getResult().success(7);
        failed.getResult().error("sqlite_error", details);
        unwanted.getResult().success(8);

        ArrayList<Object> results = new ArrayList<>();
        answered.addSuccessEnvelope(results);
        unwanted.addSuccessEnvelope(results);
        // answered gives a result envelope, failed gives an error envelope with code, message and
        // data, and unwanted gives nothing.
        failed.addErrorEnvelope(results);
        unwanted.addErrorEnvelope(results);
        Map<String, Object> error = Map.of("code", "sqlite_error", "message", "no such table: t", "data", 1);
        assertEquals(List.of(Map.of("result", 7), Map.of("error", error)), results);
    }
}
