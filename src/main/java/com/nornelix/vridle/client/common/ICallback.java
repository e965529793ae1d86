/*
 * Contract for handling messages pushed from the server to the client.
 */
package com.nornelix.vridle.client.common;

import com.nornelix.vridle.server.IVRMessage;

public interface ICallback {
    public void deal(IVRMessage message);
}
