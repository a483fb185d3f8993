/*
 * Callback that gives a handler's success flag and its result object.
 */
package io.agora.openlive;

public interface IAgoraApplicationHanderCallback {
    public void handlerCallback(boolean state, Object result);
}
