// Stand-in for the SMSSDK library's EventHandler, which no registry serves: a receiver of SMSSDK's
// results, registered with SMSSDK.registerEventHandler and called on the main thread.
package cn.smssdk;

public abstract class EventHandler {
	/**
	 * @param event  one of SMSSDK.EVENT_*
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   on error a Throwable whose message is JSON {"status":..., "detail":...}
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
