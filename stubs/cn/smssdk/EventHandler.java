package cn.smssdk;

/**
 * Stand-in for Mob's SMSSDK event handler (the SDK is not served by any registry the build
 * reaches): the callbacks the app overrides, called by the {@link SMSSDK} stand-in.
 */
public abstract class EventHandler {

    public void beforeEvent(int event, Object data) {
    }

    public void afterEvent(int event, int result, Object data) {
    }
}
