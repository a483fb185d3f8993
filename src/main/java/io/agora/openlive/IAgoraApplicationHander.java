/*
 * Contract for a handler that takes a type code and parameters, returning a string and reporting
 * asynchronously.
 */
package io.agora.openlive;

import java.util.HashMap;

public interface IAgoraApplicationHander {
    /**
     * The only handler type code declared here.
     */
    public final static int HANDLER_TYPE_QUERY_LIVE_PV_SIZE = 1;
    public String handler(final int handlerType, final HashMap<String, Object> params,final IAgoraApplicationHanderCallback callback);
}
