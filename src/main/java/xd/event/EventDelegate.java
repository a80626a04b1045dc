/*
 * Declares a callback that EventManager invokes with the argument array given to CallEvent.
 */
package xd.event;

public interface EventDelegate 
{
	void OnEvent(Object[]parm);
}
