/*
 * Callback for one SDK request; it receives the caller's callback ID and the parameter map given
 * to SDKBase.Post.
 */
package xd.sdk;

import java.util.Map;

public interface SDKEventDelegate {
	public void OnEvent(int cxllbackID,Map data);
}
