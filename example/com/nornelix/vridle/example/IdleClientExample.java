/*
 * Runs the SDK client the way an app would, under Robolectric, with LauncherServer answering the
 * bind for the SDK's action and the launcher's package. The host part registers that service and
 * builds the launch intent. The app part gets the client, reads the intent and sets a callback,
 * then idles the main looper so the bind connects before anything is sent. It then sends a status,
 * a plain message and a broadcast, and prints what the launcher recorded.
 */
package com.nornelix.vridle.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nornelix.vridle.client.IVRIdleClient;
import com.nornelix.vridle.client.common.MessageCallback;
import com.nornelix.vridle.client.constants.TaskStatus;
import com.nornelix.vridle.server.IVRMessage;
import com.nornelix.vridle.stub.LauncherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK as an app uses it, run under Robolectric with the launcher's stand-in bound for the
 * SDK's intent: mvn -B test -Dtest=IdleClientExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class IdleClientExample {

    @Test
    public void run() {
        // The host's part: the launcher's idle service and the intent it launches the app with.
        Application application = RuntimeEnvironment.getApplication();
        LauncherServer launcher = new LauncherServer();
        Intent service = new Intent("com.nornelix.vridle.SDK_ACTION").setPackage("com.idealsee.vr.launcher");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.idealsee.vr.launcher", "IdleService"), launcher);
        // The same task number goes into the launch intent and into sendStatus, so the status
        // refers to the task the app was launched for.
        int task = 9;
        Intent launchIntent = new Intent()
                .putExtra("uid", "user-1")
                .putExtra("task", task)
                .putExtra("asset", "/sdcard/vr/scene.pak")
                .putExtra("role", IVRMessage.ROLE_MASTER)
                .putExtra("mode", IVRMessage.LAUNCHER_GUIDE_TEACHER);

        // The app's part.
        IVRIdleClient client = IVRIdleClient.getInstance(application);
        client.initIntent(launchIntent);
        System.out.println("launcher mode: " + client.getLauncherMode());
        client.setCallback(new MessageCallback() {
            @Override
            public void deal(IVRMessage message) {
                System.out.println("callback got: " + message);
            }
        });
        // Sends made before the bind connects are dropped, as the client tests check, so this idle
        // has to come before the first send.
        shadowOf(Looper.getMainLooper()).idle();

        client.sendStatus(TaskStatus.Ready, task);
        IVRMessage hello = new IVRMessage();
        hello.setParam("hello launcher");
        // sendServerMessage stamps the message as TYPE_COMMON, so LauncherServer only records it
        // and never relays it to the callback.
        client.sendServerMessage(hello);
        IVRMessage everyone = new IVRMessage();
        everyone.setParam("hello everyone");
        // Stamped TYPE_BROADCAST, this one is relayed to every registered listener, so the
        // callback prints it before the loop below runs.
        client.broadcastMessage(everyone);

        // The list holds the three sends in order: the Ready status, then the common message, then
        // the broadcast.
        for (IVRMessage message : launcher.getReceived()) {
            System.out.println("launcher received: type = " + message.getType() + "; " + message);
        }
    }
}
