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
    private final ReplyCallback callback = new ReplyCallback() {
        public void success(Object result) {
            replies.add(result);
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add(List.of(errorCode, errorMessage, errorDetails));
        }
    };
    private final HashMap<String, Object> details = new HashMap<>(Map.of("message", "no such table: t", "data", 1));

    @Test
    public void platformCallGivesMethodArgumentsAndTransactionId() throws Exception {
        JsonMethodCall fromMap = new JsonMethodCall(new PlatformCall("query", Map.of("sql", "SELECT 1", "transactionId", 3)), callback);
        assertEquals("query", fromMap.z());
        assertEquals("SELECT 1", fromMap.w("sql"));
        assertTrue(fromMap.D());

        JsonMethodCall fromJson = new JsonMethodCall(new PlatformCall("query", new JSONObject().put("sql", "SELECT 2")), callback);
        assertEquals("SELECT 2", fromJson.w("sql"));
        assertFalse(fromJson.D());
        assertFalse(new JsonMethodCall(new PlatformCall("close", null), callback).D());
        assertThrows(ClassCastException.class, new JsonMethodCall(new PlatformCall("query", "SELECT 1"), callback)::D);
    }

    @Test
    public void platformCallOutcomesReachTheCallback() {
        JsonMethodCall call = new JsonMethodCall(new PlatformCall("query", null), callback);
        call.B().success(42);
        call.B().error("sqlite_error", details);

        assertEquals(List.of(42, List.of("sqlite_error", "no such table: t", 1)), replies);
    }

    @Test
    public void batchEntriesAddTheirResultOrErrorEnvelope() {
        HashMap<String, Object> arguments = new HashMap<>(Map.of("method", "insert"));
        arguments.put("transactionId", null);
        MapMethodCall answered = new MapMethodCall(arguments, false);
        MapMethodCall failed = new MapMethodCall(arguments, false);
        MapMethodCall unwanted = new MapMethodCall(arguments, true);
        assertEquals("insert", answered.z());
        assertTrue(answered.D());
        answered.B().success(7);
        failed.B().error("sqlite_error", details);
        unwanted.B().success(8);

        ArrayList<Object> results = new ArrayList<>();
        answered.addSuccessEnvelope(results);
        unwanted.addSuccessEnvelope(results);
        failed.addErrorEnvelope(results);
        unwanted.addErrorEnvelope(results);
        Map<String, Object> error = Map.of("code", "sqlite_error", "message", "no such table: t", "data", 1);
        assertEquals(List.of(Map.of("result", 7), Map.of("error", error)), results);
    }
}
