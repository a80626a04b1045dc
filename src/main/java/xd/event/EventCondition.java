/*
 * Declares a callback that answers a yes-or-no question through Condition().
 */
package xd.event;

public interface EventCondition
{
	boolean Condition();
}
