package com.nornelix.vridle.server;

import com.nornelix.vridle.server.IVRActionListener;
import com.nornelix.vridle.server.IVRMessage;

/**
 * The launcher's idle service, as the client binds it.
 */
interface IVRActionServer {
    void registerClientListener(IVRActionListener listener);
    void sendServerMessage(in IVRMessage message);
}
