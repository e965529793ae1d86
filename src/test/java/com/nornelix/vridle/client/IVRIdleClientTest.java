/*
 * Checks IVRIdleClient against an in-process LauncherServer that Robolectric returns for the
 * client's bind. setUp fixes the serial number and the app's version code so the identity the
 * client stamps on messages can be compared exactly. Tests that need a live connection idle the
 * main looper first through connectedClient. push imitates the launcher sending a broadcast, which
 * reaches the test callback only through the listener the client registered on connect.
 */
package com.nornelix.vridle.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.nornelix.vridle.client.common.MessageCallback;
import com.nornelix.vridle.client.constants.TaskStatus;
import com.nornelix.vridle.server.IVRMessage;
import com.nornelix.vridle.stub.LauncherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IVRIdleClientTest {

    /**
     * Package the bind intent in setUp is matched on; the service is registered under this name.
     */
    private static final String LAUNCHER = "com.idealsee.vr.launcher";

    private Application application;
    /**
     * JUnit makes a new test instance for each method, so each test starts with an empty launcher
     * and no listeners.
     */
    private final LauncherServer launcher = new LauncherServer();
    /**
     * Collects every message the callback was given; tests assert on its size and order.
     */
    private final List<IVRMessage> delivered = new ArrayList<>();
    private final MessageCallback callback = new MessageCallback() {
        @Override
        public void deal(IVRMessage message) {
            delivered.add(message);
        }
    };

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Fixed serial, expected back as the init message's SN "SN-TEST".
        ShadowSystemProperties.override("ro.serialno", "SN-TEST");
        // Version code 12 is expected back as versionBuild on the init message and on every
        // stamped send.
        shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).versionCode = 12;
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nornelix.vridle.SDK_ACTION").setPackage(LAUNCHER),
                new ComponentName(LAUNCHER, "IdleService"), launcher);
    }

    /**
     * The constructor starts the bind, and the idle lets it connect; without the idle, sends are
     * dropped, as the last test shows.
     */
    private IVRIdleClient connectedClient() {
        IVRIdleClient client = new IVRIdleClient(application);
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    private static Intent launchIntent() {
        return new Intent()
                .putExtra("uid", "user-1")
                .putExtra("task", 9)
                .putExtra("asset", "/sdcard/vr/scene.pak")
                .putExtra("role", IVRMessage.ROLE_MASTER)
                .putExtra("mode", IVRMessage.LAUNCHER_GUIDE_TEACHER);
    }

    /**
     * The message goes through LauncherServer.sendServerMessage as a broadcast, so it is recorded
     * in getReceived and also relayed to every registered listener.
     */
    private void push(String param) throws RemoteException {
        IVRMessage message = new IVRMessage(IVRMessage.ROLE_SERVER);
        message.setType(IVRMessage.TYPE_BROADCAST);
        message.setParam(param);
        launcher.sendServerMessage(message);
    }

    @Test
    public void getInstanceBindsTheLauncherAndRegistersItsListener() throws RemoteException {
        IVRIdleClient client = IVRIdleClient.getInstance(application);
        // getInstance returns the same client on a second call.
        assertSame(client, IVRIdleClient.getInstance(application));

        IVRMessage init = client.getInitMessage();
        assertEquals(application.getPackageName(), init.getPackageName());
        assertEquals(12, init.getVersionBuild());
        assertEquals("SN-TEST", init.getSN());
        assertEquals(IVRMessage.ROLE_CLIENT, init.getSender());

        // The listener is registered only once the bind connects, so this idle must come before
        // the push for the delivery count to be 1.
        shadowOf(Looper.getMainLooper()).idle();
        client.setCallback(callback);
        push("pushed");
        assertEquals(1, delivered.size());
    }

    @Test
    public void initIntentReadsTheLaunchParametersAndNullKeepsTheDefaults() {
        IVRIdleClient client = new IVRIdleClient(application);
        client.initIntent(launchIntent());
        IVRMessage init = client.getInitMessage();
        assertEquals("user-1", init.getUid());
        assertEquals(9, init.getTask());
        assertEquals("/sdcard/vr/scene.pak", init.getAsset());
        assertEquals(IVRMessage.ROLE_MASTER, init.getSender());
        assertEquals(IVRMessage.LAUNCHER_GUIDE_TEACHER, client.getLauncherMode());

        IVRIdleClient untouched = new IVRIdleClient(application);
        // A null intent changes nothing: the sender stays ROLE_CLIENT, the task stays 0 and the
        // mode stays LAUNCHER_FREE.
        untouched.initIntent(null);
        assertEquals(IVRMessage.ROLE_CLIENT, untouched.getInitMessage().getSender());
        assertEquals(0, untouched.getInitMessage().getTask());
        assertEquals(IVRMessage.LAUNCHER_FREE, untouched.getLauncherMode());
    }

    @Test
    public void sendServerMessageStampsThisAppsIdentityOverTheCallersValues() {
        IVRIdleClient client = connectedClient();
        client.initIntent(launchIntent());
        IVRMessage message = new IVRMessage(IVRMessage.ROLE_SERVER);
        message.setType(IVRMessage.TYPE_BROADCAST);
        message.setUid("someone-else");
        message.setPackageName("com.other");
        message.setSN("other-sn");
        message.setVersionBuild(99);
        message.setParam("hello");

        // The caller set TYPE_BROADCAST, a server sender and a foreign identity, yet each of these
        // is replaced below.
        client.sendServerMessage(message);

        assertEquals(1, launcher.getReceived().size());
        IVRMessage sent = launcher.getReceived().get(0);
        // The type is forced to TYPE_COMMON, and the sender and uid come from the launch intent's
        // role and uid extras.
        assertEquals(IVRMessage.TYPE_COMMON, sent.getType());
        assertEquals(IVRMessage.ROLE_MASTER, sent.getSender());
        assertEquals("user-1", sent.getUid());
        assertEquals(application.getPackageName(), sent.getPackageName());
        assertEquals("SN-TEST", sent.getSN());
        assertEquals(12, sent.getVersionBuild());
        assertEquals("hello", sent.getStringParam());
    }

    @Test
    public void broadcastMessageIsStampedAsBroadcastAndComesBackThroughTheLauncher() {
        IVRIdleClient client = connectedClient();
        client.initIntent(launchIntent());
        client.setCallback(callback);
        IVRMessage message = new IVRMessage();
        message.setParam("to everyone");

        // LauncherServer relays synchronously in-process, so the callback has run by the time this
        // returns.
        client.broadcastMessage(message);

        IVRMessage sent = launcher.getReceived().get(0);
        assertEquals(IVRMessage.TYPE_BROADCAST, sent.getType());
        assertEquals("user-1", sent.getUid());
        assertEquals(IVRMessage.ROLE_MASTER, sent.getSender());
        assertEquals(1, delivered.size());
        assertEquals("to everyone", delivered.get(0).getStringParam());
    }

    @Test
    public void sendStatusSendsTheStatusCodeWithTheTaskOrTaskZero() {
        IVRIdleClient client = connectedClient();

        client.sendStatus(TaskStatus.Complete, 9);
        // The overload without a task sends task 0.
        client.sendStatus(TaskStatus.Pause);

        List<IVRMessage> received = launcher.getReceived();
        // The test expects Complete to go out as status 5 with task 9, and Pause as status 6 with
        // task 0.
        assertEquals(5, received.get(0).getStatus());
        assertEquals(9, received.get(0).getTask());
        assertEquals(6, received.get(1).getStatus());
        assertEquals(0, received.get(1).getTask());
    }

    @Test
    public void onlyMessagesPushedWhileACallbackIsSetReachIt() throws RemoteException {
        IVRIdleClient client = connectedClient();
        push("before");
        client.setCallback(callback);
        push("while set");
        // Clearing the callback stops delivery; the "after" push still reaches the client's
        // listener but goes no further.
        client.setCallback(null);
        push("after");

        assertEquals(1, delivered.size());
        assertEquals("while set", delivered.get(0).getStringParam());
    }

    @Test
    public void sendsBeforeTheBindConnectsOrAfterItDropsAreDropped() {
        IVRIdleClient client = new IVRIdleClient(application);
        // These sends happen before the bind connects; after the idle the launcher still has
        // nothing, so they were dropped rather than queued.
        client.sendServerMessage(new IVRMessage());
        client.broadcastMessage(new IVRMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.getReceived().isEmpty());

        // Calls onServiceDisconnected on the recorded connection to imitate the launcher going
        // away; sends after that are dropped too.
        shadowOf(application).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName(LAUNCHER, "IdleService"));
        client.sendStatus(TaskStatus.Ready);
        assertTrue(launcher.getReceived().isEmpty());
    }
}
