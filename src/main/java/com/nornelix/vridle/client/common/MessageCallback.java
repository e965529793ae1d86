/*
 * Empty ICallback; subclasses override deal to handle incoming messages.
 */
package com.nornelix.vridle.client.common;

import com.nornelix.vridle.server.IVRMessage;

public class MessageCallback implements ICallback {

    public void deal(IVRMessage message) {

    }

}
