package com.nornelix.vridle.stub;

import android.os.RemoteException;

import com.nornelix.vridle.server.IVRActionListener;
import com.nornelix.vridle.server.IVRActionServer;
import com.nornelix.vridle.server.IVRMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VR launcher's idle service, which is another app and cannot be had here. It
 * keeps each listener that registers and every message sent to it, and passes each broadcast on
 * to every registered listener.
 */
public class LauncherServer extends IVRActionServer.Stub {

    private final List<IVRActionListener> listeners = new ArrayList<>();
    private final List<IVRMessage> received = new ArrayList<>();

    @Override
    public void registerClientListener(IVRActionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void sendServerMessage(IVRMessage message) throws RemoteException {
        received.add(message);
        if (message.getType() == IVRMessage.TYPE_BROADCAST) {
            for (IVRActionListener listener : listeners) {
                listener.onReceiveMessage(message);
            }
        }
    }

    public List<IVRMessage> getReceived() {
        return received;
    }
}
