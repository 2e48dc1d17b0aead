/*
 * Receives the outcome of a method call, either as an error or as a success.
 */
package channel;

import java.io.Serializable;
import java.util.HashMap;

public interface MethodResult {
      void error(String errorCode, HashMap details) ;
      void success(Serializable successResponse) ;
}
