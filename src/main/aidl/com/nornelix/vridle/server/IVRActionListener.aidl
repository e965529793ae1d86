package com.nornelix.vridle.server;

import com.nornelix.vridle.server.IVRMessage;

/**
 * What the launcher pushes to a client that registered with it.
 */
interface IVRActionListener {
    void onReceiveMessage(in IVRMessage message);
}
