/*
 * Connects an app to a service in a fixed launcher package through Android service binding, and
 * passes messages both ways. The constructor starts the bind and builds an identity message from
 * the app's package, version code and device serial; initIntent then adds the launch parameters.
 * When the binding connects, the remote server is stored and a binder listener is registered with
 * it. The server's messages go through that listener to the current MessageCallback. Each outgoing
 * message gets identity fields copied from the identity message before it is sent, and a message
 * is dropped while no server is connected.
 */
package com.nornelix.vridle.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.nornelix.vridle.client.common.MessageCallback;
import com.nornelix.vridle.client.constants.TaskStatus;
import com.nornelix.vridle.client.util.LogUtil;
import com.nornelix.vridle.server.IVRActionListener;
import com.nornelix.vridle.server.IVRActionServer;
import com.nornelix.vridle.server.IVRMessage;

import java.lang.reflect.Method;

public final class IVRIdleClient {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static IVRIdleClient mInstance = null;
    private MessageCallback messageCallback = null;

    /**
     * Only the first call's context is used; later calls return the existing client whatever
     * context they pass.
     */
    public static IVRIdleClient getInstance(Context context){
        if (mInstance == null){
            mInstance = new IVRIdleClient(context);
        }
        return mInstance;
    }


    /**
     * Binder stub handed to the server in onServiceConnected, so the server can call back into
     * this client.
     */
    private IVRActionListener listener = new IVRActionListener.Stub() {
        @Override
        public void onReceiveMessage(IVRMessage message) throws RemoteException {
            // The field is read once into a local so the null check and the call see the same
            // callback; while none is set, incoming messages are dropped without a log line.
            MessageCallback callback = messageCallback;
            if (callback != null) {
                LogUtil.w("client sdk: receive message ==" + message.toString());
                callback.deal(message);
            }
        }
    };
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {

            try {
                // If asInterface succeeds but registerClientListener throws, actionServer stays
                // set: sends still work, but no incoming messages arrive.
                actionServer = IVRActionServer.Stub.asInterface(service);
                actionServer.registerClientListener(listener);
                LogUtil.w("client sdk:bind service success!!!!!!" + actionServer);
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }

        }

        public void onServiceDisconnected(ComponentName name) {

            // With the server cleared, sendServerMessage and broadcastMessage return without
            // sending until onServiceConnected runs again.
            actionServer = null;
            LogUtil.w("client sdk:bind service failed!!!!!!");
        }
    };
    private Context context = null;
    private IVRActionServer actionServer = null;
    /**
     * Holds this app's identity and launch data; its sender, SN, id, uid, package name and version
     * build are copied onto every outgoing message.
     */
    private IVRMessage initMessage = null;

    /**
     * One of the LAUNCHER_* values; it stays LAUNCHER_FREE until initIntent reads a "mode" extra.
     */
    private int launcherMode = IVRMessage.LAUNCHER_FREE;


    public IVRIdleClient(final Context context) {
        super();

        // The application context is used so the binding is not tied to an activity that was
        // passed in.
        this.context = context.getApplicationContext();
        Intent intent = new Intent("com.nornelix.vridle.SDK_ACTION");
        // Setting the package makes the intent explicit, which bindService requires on newer
        // Android versions.
        intent.setPackage("com.idealsee.vr.launcher");
        // Binding is asynchronous, so actionServer is still null when the constructor returns and
        // messages sent right away are dropped.
        this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        this.initMessage = new IVRMessage(IVRMessage.ROLE_CLIENT);
        this.initMessage.setPackageName(context.getPackageName());
        this.initMessage.setVersionBuild(getVersionCode());
        // Empty string if the property cannot be read.
        this.initMessage.setSN(getSerialNumber(this.context));
        LogUtil.w("try to bind service!!!!!!" + this.initMessage.getSN());
    }


    /**
     * Fills in the launch parameters passed by the launcher. A null intent leaves the defaults:
     * sender ROLE_CLIENT, task 0, launcher mode LAUNCHER_FREE.
     */
    public void initIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // When an extra is absent, uid and asset become null, task becomes 0 and role becomes
        // ROLE_CLIENT.
        this.initMessage.setUid(intent.getStringExtra("uid"));
        this.initMessage.setTask(intent.getIntExtra("task", 0));
        this.initMessage.setAsset(intent.getStringExtra("asset"));
        // This role replaces the ROLE_CLIENT set at construction and is the sender stamped on
        // every later outgoing message.
        this.initMessage.setSender(intent.getByteExtra("role", IVRMessage.ROLE_CLIENT));

        this.launcherMode = intent.getIntExtra("mode", IVRMessage.LAUNCHER_FREE);
        LogUtil.w("init data mode = " + this.launcherMode + ";info = " + this.initMessage.toString());
    }

    /**
     * The caller sets only payload fields such as status, task, asset and params; the identity
     * fields are overwritten here and the type is forced to TYPE_COMMON. A null message, or a call
     * made before connection, is ignored without a log line.
     */
    public void sendServerMessage(IVRMessage message) {

        if (message == null || this.actionServer == null) {

            return;
        }

        message.setType(IVRMessage.TYPE_COMMON);
        message.setSender(this.initMessage.getSender());
        message.setSN(this.initMessage.getSN());
        message.setId(this.initMessage.getId());
        message.setUid(this.initMessage.getUid());
        message.setPackageName(this.initMessage.getPackageName());
        message.setVersionBuild(this.initMessage.getVersionBuild());


        try {
            // Remote failures, such as a dead server process, are logged and not rethrown.
            this.actionServer.sendServerMessage(message);
        } catch (Exception e) {
            LogUtil.w(e.toString());
        }
    }

    /**
     * Stamps fields like sendServerMessage and goes through the same server call; only the type
     * differs (TYPE_BROADCAST).
     */
    public void broadcastMessage(IVRMessage message) {

        if (message == null || this.actionServer == null) {
            return;
        }

        message.setType(IVRMessage.TYPE_BROADCAST);
        message.setSender(this.initMessage.getSender());
        message.setSN(this.initMessage.getSN());
        message.setId(this.initMessage.getId());
        message.setUid(this.initMessage.getUid());
        message.setPackageName(this.initMessage.getPackageName());
        message.setVersionBuild(this.initMessage.getVersionBuild());


        try {
            this.actionServer.sendServerMessage(message);
        } catch (Exception e) {
            LogUtil.w(e.toString());
        }

    }

    /**
     * status must not be null, since getCode is called on it. Example:
     * sendStatus(TaskStatus.Complete, 7) sends a TYPE_COMMON message with status 5 and task 7.
     */
    public void sendStatus(TaskStatus status, int task) {
        IVRMessage message = new IVRMessage();
        message.setStatus(status.getCode());
        message.setTask(task);
        sendServerMessage(message);
    }

    /**
     * Same as the two-argument form with task 0.
     */
    public void sendStatus(TaskStatus status) {
        IVRMessage message = new IVRMessage();
        message.setStatus(status.getCode());
        message.setTask(0);
        sendServerMessage(message);
    }

    /**
     * The new callback receives all later incoming messages; null stops delivery.
     */
    public void setCallback(MessageCallback callback) {
        try {
            this.messageCallback = callback;
        } catch (Exception e) {
            LogUtil.w(e.toString());
        }
    }

    public int getLauncherMode(){
        return this.launcherMode;
    }

    public IVRMessage getInitMessage(){
        return this.initMessage;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    private int getVersionCode() {
        int nVersion = 0;
        try {
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);

            nVersion = packageInfo.versionCode;
        } catch (Exception e) {
            LogUtil.w(e.toString());
        }

        return nVersion;
    }

    private String getSerialNumber(Context context) {
        try {
            // SystemProperties is hidden API, so it is reached through reflection
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method method = classType.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the receiver argument is ignored; any reflection
            // failure falls to the catch and yields "".
            return (String) method.invoke(classType, "ro.serialno");
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return "";
        }
    }


}
