/*
 * Checks the Parcelable round trip for IVRMessage: every field is set, the message is written with
 * writeToParcel and read back through CREATOR, and each field is compared. Because every setter
 * has a distinct value, a field that is written or read in the wrong order shows up as a mismatch.
 */
package com.nornelix.vridle.server;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IVRMessageTest {

    @Test
    public void creatorReadsBackWhatWriteToParcelWrote() {
        IVRMessage message = new IVRMessage(IVRMessage.ROLE_MASTER);
        message.setType(IVRMessage.TYPE_BROADCAST);
        message.setSN("SN-1");
        message.setId(7L);
        message.setUid("user-1");
        message.setPackageName("com.example.app");
        message.setStatus(5);
        message.setVersionBuild(42);
        message.setTask(9);
        message.setAsset("/assets/scene");
        // The long and string overloads of setParam are both set. The asserts at the end expect
        // both to survive, read through getIntParam and getStringParam.
        message.setParam(123456789012L);
        message.setParam("hello");

        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound to 0 before CREATOR reads,
        // or the read starts past the data.
        parcel.setDataPosition(0);
        IVRMessage read = IVRMessage.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after createFromParcel has read everything it needs.
        parcel.recycle();

        assertEquals(IVRMessage.TYPE_BROADCAST, read.getType());
        assertEquals(IVRMessage.ROLE_MASTER, read.getSender());
        assertEquals("SN-1", read.getSN());
        assertEquals(7L, read.getId());
        assertEquals("user-1", read.getUid());
        assertEquals("com.example.app", read.getPackageName());
        assertEquals(5, read.getStatus());
        assertEquals(42, read.getVersionBuild());
        assertEquals(9, read.getTask());
        assertEquals("/assets/scene", read.getAsset());
        assertEquals(123456789012L, read.getIntParam());
        assertEquals("hello", read.getStringParam());
    }
}
