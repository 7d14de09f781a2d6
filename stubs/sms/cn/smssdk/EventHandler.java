// Stand-in for the Mob SMS SDK (SMSSDK) EventHandler, written for this project: only what the app calls.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
