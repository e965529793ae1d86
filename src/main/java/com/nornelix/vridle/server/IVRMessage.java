/*
 * Message carried across the binder between client and server. It holds identity fields (sender
 * role, serial, id, uid, package, version build), task data (task, status, asset), and one string
 * parameter and one long parameter. The constants give the allowed values of the type and sender
 * fields and the launcher modes the client reads from its intent. writeToParcel and the Parcel
 * constructor must use the same field order and types, because a Parcel is read back by position.
 */
package com.nornelix.vridle.server;

import android.os.Parcel;
import android.os.Parcelable;

public class IVRMessage implements Parcelable {


    public static final byte TYPE_COMMON = 1;
    public static final byte TYPE_BROADCAST = 2;


    public static final byte ROLE_SERVER = 1;
    public static final byte ROLE_CLIENT = 2;
    public static final byte ROLE_MASTER = 3;

    public static final int LAUNCHER_FREE = 0;
    public static final int LAUNCHER_FREE_HALF = 1;
    public static final int LAUNCHER_GUIDE_TEACHER = 2;
    public static final int LAUNCHER_GUIDE_SYSTEM = 3;


    /**
     * With the no-arg constructor, sender stays 0, which matches no ROLE_* value, until setSender
     * is called.
     */
    private long id = 0;
    private String uid = "";
    private int status = 0;
    private int build = 0;
    private int task = 0;
    private String packageName = "";
    private String paramString = "";
    private String asset = "";
    /**
     * Holds a long; setParam(long) sets it and getIntParam reads it.
     */
    private long paramInt = 0;
    private byte sender = 0;
    private byte type = TYPE_COMMON;
    private String sn = "";

    /**
     * Used by the binder layer to rebuild messages on the receiving side from the incoming Parcel.
     */
    public static final Creator<IVRMessage> CREATOR = new Creator<IVRMessage>() {
        @Override
        public IVRMessage createFromParcel(Parcel source) {
            return new IVRMessage(source);
        }

        @Override
        public IVRMessage[] newArray(int size) {
            return new IVRMessage[size];
        }
    };

    /**
     * Reads sn, type, sender, id, uid, package, status, build, task, asset, paramInt, paramString;
     * one reordered or mistyped read would misread every field after it.
     */
    public IVRMessage(Parcel source) {
        super();
        this.sn = source.readString();
        this.type = source.readByte();
        this.sender = source.readByte();
        this.id = source.readLong();
        this.uid = source.readString();
        this.packageName = source.readString();
        this.status = source.readInt();
        this.build = source.readInt();
        this.task = source.readInt();
        this.asset = source.readString();
        this.paramInt = source.readLong();
        this.paramString = source.readString();
    }

    public IVRMessage(){
        super();
    }

    /**
     * Used by the client to build its identity message with ROLE_CLIENT.
     */
    public IVRMessage(byte sender){

        super();
        this.sender = sender;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getSender() {
        return this.sender;
    }

    public void setSender(byte sender) {
        this.sender = sender;
    }

    public String getUid() {
        return this.uid;
    }

    public int getStatus() {
        return this.status;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getStringParam() {
        return this.paramString;
    }

    public long getIntParam() {
        return this.paramInt;
    }

    public int getVersionBuild() {
        return this.build;
    }

    public long getId() {
        return this.id;
    }


    public int getTask() {
        return this.task;
    }

    public void setAsset(String path) {
        this.asset = path;
    }

    public String getAsset() {
        return this.asset;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The String overload sets paramString; an int or long argument, as in setParam(5), resolves
     * to the long overload below.
     */
    public void setParam(String param) {
        this.paramString = param;
    }

    public void setParam(long param) {
        this.paramInt = param;
    }

    public void setVersionBuild(int code) {
        this.build = code;
    }

    public void setTask(int task) {
        this.task = task;
    }

    /**
     * Lists every field except type, which is left out.
     */
    @Override
    public String toString() {

        return "IVRMessage: sender = " + this.sender +
                ";sn = " + this.sn +
                ";id = " + this.id +
                ";uid = " + this.uid +
                ";task = " + this.task +
                ";package = " + this.packageName +
                ";asset = " + this.asset +
                ";status = " + this.status +
                ";build = " + this.build +
                ";param = " + this.paramString + "|" + this.paramInt;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    // field order must match the Parcel constructor
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so a null field, such as a
        // uid from a missing extra, is still null after the round trip.
        dest.writeString(this.sn);
        dest.writeByte(this.type);
        dest.writeByte(this.sender);
        dest.writeLong(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.packageName);
        dest.writeInt(this.status);
        dest.writeInt(this.build);
        dest.writeInt(this.task);
        dest.writeString(this.asset);
        dest.writeLong(this.paramInt);
        dest.writeString(this.paramString);
    }
}
