/*
 * Lets an implementer attach its handlers to an XDEvent event manager.
 */
package xd.sdk;

import xd.app.XDEvent;
import xd.event.EventManager;

public interface IListener {
    public void Regist(EventManager<XDEvent> event);
}
