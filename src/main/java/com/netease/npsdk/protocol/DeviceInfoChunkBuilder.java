/*
 * Builds the device-information chunk. The constructor calls endAddProperty, which writes a
 * four-byte placeholder for the attribute count, appends one tagged attribute for each app, device
 * and SIM value, and then writes the real count back over the placeholder. Every add method
 * increments the shared attrCount and writes an SLEB128 tag followed by its payload, so the count
 * stays correct only if all attributes go through these methods. Numeric values carry a U16 length
 * before them, while strings rely on their own ULEB128 length prefix.
 */
package com.netease.npsdk.protocol;

import android.telephony.TelephonyManager;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;
import com.netease.npsdk.utils.ScaddrHelper;

/**
 * <b>设备信息块 </b>
 * <p>
 * 先写Attribute的个数, 之后每个Attribute依次写 TAG-ID, 长度和值
 * </p>
 */
public class DeviceInfoChunkBuilder extends PacketWriterChunkBuilder
{
    public static final int MAGIC = 303692378;
    private static final int TAG = NPSdkProtocol.DEVICE_INFO;

    /**
     * Attribute tag ids, each written as an SLEB128 tag in front of its value; LANG and DEVICE_ID
     * further down continue the sequence at 18 and 19.
     */
    public static final int APP_ID = 1;
    public static final int CHANNEL_ID = 2;
    public static final int PACKAGE_NAME = 3;
    public static final int IMEI = 4;
    public static final int MAC = 5;
    public static final int MODEL = 6;
    public static final int SCREEN_WIDTH = 7;
    public static final int SCREEN_HEIGHT = 8;
    public static final int MEMORY = 9;
    public static final int MANUFACTURER = 10;
    public static final int ANDROID_VERSION = 11;
    public static final int SDK_ID = 12;//sdkId

    /**
     * These three tags describe the first SIM slot. The second slot reuses them OR'ed with
     * UI_SIM_CARD_2, which gives 0x100D, 0x100E and 0x100F.
     */
    public static final int UI_SIM_IMSI = 13;//imsi
    public static final int UI_SIM_PLMN = 14;//plmn
    public static final int UI_SIM_SCADDR = 15;//scaddr

    public static final int PLATFORM = 16;
    public static final int SDK_VERSION = 17;
    /**
     * Number of SIM slots endAddProperty probes, which are slots 0 and 1.
     */
    public static final int MAX_SIM_CARDS = 2;
    //第二张SIM卡的IMSI+PLMN+ADDR属性掩码
    public static final int UI_SIM_CARD_2 = 0x1000;

    public static int LANG = 18;
    public static int DEVICE_ID = 19;

    // 用来存Attribute的个数, 默认0
    private int attrCount = 0;

    public DeviceInfoChunkBuilder()
    {
        super(TAG);
        attrCount = 0;
        // All attributes are written here, so a newly constructed builder already holds the full
        // chunk.
        endAddProperty();
    }

    public void endAddProperty()
    {
        PacketWriter pw = getPacketWriter();
        // Remembers where the count goes so it can be overwritten once the number of attributes is
        // known.
        int iOldAt = pw.getPos();
        // 写Attribute的个数,默认写0，后面补上真实数据
        pw.writeI32(0);
        // 开始添加Attribute
        addPropertyU64(APP_ID, IUtils.getMiddleAppid());
        addPropertyU64(CHANNEL_ID, IUtils.getMiddleChannelId());
        addProperty(PACKAGE_NAME, DeviceInfo.getPackageName());
        addProperty(IMEI, DeviceInfo.getIMEI());
        addProperty(MAC, DeviceInfo.getMacAddress());
        addProperty(MODEL, DeviceInfo.getModel());
        addPropertyU16(SCREEN_WIDTH, DeviceInfo.getScreenWidth());
        addPropertyU16(SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
        addPropertyU64(MEMORY, DeviceInfo.getMemory());
        addProperty(MANUFACTURER, DeviceInfo.getManufacturer());
        addProperty(ANDROID_VERSION, String.valueOf(DeviceInfo.getAndroidVersion()));
        addProperty(SDK_ID, IUtils.getChannelId());

        addProperty(LANG, NPConst.LANG);

        // Only a slot whose SIM is ready adds its three attributes. With no ready SIM the count is
        // 12 fixed attributes plus LANG, PLATFORM, SDK_VERSION and DEVICE_ID, which makes 16. Each
        // ready slot adds 3, so two ready SIMs give 22.
        for (int i = 0; i < MAX_SIM_CARDS; ++i)
        {
            int attrId = 0;
            // Slot 1 sets the 0x1000 bit so its tags differ from slot 0's; for example,
            // UI_SIM_IMSI (13) becomes 0x100D.
            if (i > 0)
                attrId |= UI_SIM_CARD_2;
            if (AndroidUtils.getSimState(i) == TelephonyManager.SIM_STATE_READY)
            {
                String strSCA = ScaddrHelper.getScaddr(AndroidUtils.getApplicationContext(), i);
                addProperty(UI_SIM_IMSI | attrId, AndroidUtils.getIMSI(i));
                addProperty(UI_SIM_PLMN | attrId, AndroidUtils.getPLMN(i));
                addProperty(UI_SIM_SCADDR | attrId, strSCA);
            }
        }

        addPropertyU8(PLATFORM, 2);
        addProperty(SDK_VERSION, NPConst.NPSDK_VERSION);

        final String deviceId  = GetDeviceId.getDeviceId();
        LogHelper.log("DeviceInfoChunk DeviceId: " + deviceId);
        addProperty(DEVICE_ID, deviceId);

        // 写真实的Attribute数据
        pw.writeI32At(attrCount, iOldAt);
    }

    /**
     * Writes the tag, then a U16 equal to four times the element count, then each element as
     * ULEB128. A null array writes nothing and is not counted.
     */
    public void addProperty(int tag, int[] iValue)
    {
        if (iValue == null)
        {
            return;
        }
        attrCount++;

        PacketWriter pw = getPacketWriter();
        pw.writeSLEB128(tag);
        pw.writeU16(iValue.length * 4);
        for (int i = 0; i < iValue.length; ++i)
            pw.writeULEB128(iValue[i]);
    }

    /**
     * Same layout as the int[] overload, but for long elements.
     */
    public void addProperty(int tag, long[] iValue)
    {
        if (iValue == null)
        {
            return;
        }
        attrCount++;
        PacketWriter pw = getPacketWriter();
        pw.writeSLEB128(tag);
        pw.writeU16(iValue.length * 4);
        for (int i = 0; i < iValue.length; ++i)
            pw.writeULEB128(iValue[i]);
    }

    /**
     * A null string is written as an empty one, so the attribute is still present and counted.
     */
    public void addProperty(int tag, String strValue)
    {
        attrCount++;
        // 字符串值不写TAG-LENGTH, 由ULEB128长度前缀给出
        PacketWriter pw = getPacketWriter();
        pw.writeSLEB128(tag);
        if(strValue == null){
            strValue = "";
        }
        pw.writeUTF8WithULEB128Length(strValue);
    }

    /**
     * Fixed-width form: the tag, a U16 byte length of 1, then one byte. PLATFORM is written this
     * way.
     */
    public void addPropertyU8(int tag, int byteValue)
    {
        attrCount++;
        PacketWriter pw = getPacketWriter();
        pw.writeSLEB128(tag);
        pw.writeU16(1);
        pw.writeU8(byteValue);
    }

    /**
     * Two-byte form with length 2, used for the screen width and height.
     */
    public void addPropertyU16(int tag, int value)
    {
        attrCount++;
        PacketWriter pw = getPacketWriter();
        pw.writeSLEB128(tag);
        pw.writeU16(2);
        pw.writeU16(value);
    }

    /**
     * Four-byte form with length 4 before a U32 value.
     */
    public void addPropertyU32(int tag, int value)
    {
        attrCount++;
        PacketWriter pw = getPacketWriter();
        pw.writeSLEB128(tag);
        pw.writeU16(4);
        pw.writeU32(value);
    }

    /**
     * Eight-byte form, used for APP_ID, CHANNEL_ID and MEMORY.
     */
    public void addPropertyU64(int tag, long value)
    {
        attrCount++;
        PacketWriter pw = getPacketWriter();
        pw.writeSLEB128(tag);
        pw.writeU16(8);
        pw.writeU64(value);
    }
}
