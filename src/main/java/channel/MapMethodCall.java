/*
 * Adapts a single argument map to MethodCall. The method name and arguments are both read from
 * that map. The outcome is collected in a BatchOperationResult. One of the envelope methods then
 * appends it to a caller-supplied list, unless noResult is set.
 */
package channel;

import batch.BatchOperationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MapMethodCall extends MethodCall {
  public final Map arguments;

  /**
   * When true, neither envelope method adds anything, so the call leaves no entry in the list.
   */
  public final boolean noResult;

  public final BatchOperationResult response;

  public MapMethodCall(Map arguments, boolean noResult) {
      super(23);
      this.response = new BatchOperationResult();
      this.arguments = arguments;
      this.noResult = noResult;
  }

  @Override
  public final boolean hasTransactionId() {
      return arguments.containsKey("transactionId");
  }

  @Override
  public final MethodResult getResult() {
      return response;
  }

  @Override
  public final Object getArgument(String key) {
      return arguments.get(key);
  }

  @Override
  public final String getMethod() {
      // The method name shares the map with the arguments under the "method" key; a non-String
      // value there throws ClassCastException.
      return (String) arguments.get("method");
  }

  @Override
  public final boolean getNoResult() {
      return noResult;
  }

  /**
   * Appends a one-entry map whose "result" key holds response.result, so the entry pairs with the
   * error form built below.
   */
  public final void addSuccessEnvelope(ArrayList envelope) {
      if (!noResult) {
          HashMap<String, Object> data = new HashMap<>();
          data.put("result", response.result);
          envelope.add(data);
      }
  }

  /**
   * Code, message and data are nested under a single "error" key; a call that wants no result
   * adds nothing.
   */
  public final void addErrorEnvelope(ArrayList envelope) {
      if (!noResult) {
          HashMap<String, Object> errorMap = new HashMap<>();
          HashMap<String, Object> details = new HashMap<>();
          details.put("code", response.errorCode);
          details.put("message", response.errorMessage);
          details.put("data", response.errorDetails);
          errorMap.put("error", details);
          envelope.add(errorMap);
      }
  }
}
