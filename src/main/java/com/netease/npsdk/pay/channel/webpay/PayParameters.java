/*
 * Packs the current device, user and order details into one tagged binary record and returns it as
 * a URL-safe Base64 string for the web pay channel. The record starts with a 4-byte magic and a
 * 16-bit item count, followed by the items. generate writes them in a fixed order through the
 * writeU* and writeString helpers and counts each one. SIM items appear only for ready cards, so
 * the count is patched in after the last item. The record is then encoded with NPSDK.NPEncode and
 * prefixed with its unencoded length, which is the framing SuccessParameters unpacks.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.ScaddrHelper;

import java.util.Random;

public class PayParameters {
    // constants
    public static final int MAX_SIM_CARDS = 2;
    public static final int MIN_KEY_LEN   = 7;
    public static final int MAGIC         = 20180119;
    public static final int MAGIC_FOR_PAYMETHOD = 20180120;

    private static final int ProtocolVersion = 0;

    public int androidVer = Build.VERSION.SDK_INT;

    /* tags for indicator */
    public static final int APP_ID  = 1;       // u64
    public static final int CHANNEL_ID    = 2;       // u64
    public static final int TIME_STAMP     = 3;       // u64
    public static final int IMEI     = 4;       // string
    public static final int MAC     = 5;       // string
    public static final int MODEL   = 6;       // string
    public static final int SCREEN_WIDTH   = 7;       // u16
    public static final int SCREEN_HEIGHT  = 8;       // u16
    public static final int MEMORY         = 9;       // u64
    public static final int MANUFACTURER   = 10;      // string
    public static final int ANDROID_VERSION= 11;      // string
    public static final int PRODUCT_NAME   = 12;      // utf8 string
    public static final int PRODUTC_PRICE  = 13;      // u32
    public static final int USER_ID  = 14;         // u64
    public static final int APP_USER  = 15;         // string
    public static final int ORDER_ID  = 16;         // string
    public static final int YJ_PAY_TYPE = 17;      // yjtype

    public static final int WEB_PAY_TYPE  = 18;           // web pay type
    public static final int PAY_ID        = 19;           // payment id

    public static final int CALLBACK_URL  = 20;           // string

    public static final int UI_SIM_IMSI = 21;           // string
    public static final int UI_SIM_PLMN = 22;           // string
    public static final int UI_SIM_SCADDR = 23;           // string
    /**
     * OR'ed into the SIM tags for slot 1, so the second card's IMSI goes out under 0x1000 | 21 =
     * 0x1015 while the first card's stays 21.
     */
    public static final int UI_SIM_CARD_2 = 0x1000;  // second card


    public static final int SDK_ID      = 24;        // string
    public static final int TRADE_TYPE  = 25;        // u8
    public static final int TAG_PROTOCOL_VER  = 26;        // u32

    public static final int TAG_SUB_PAY_METHOD = 27;        // u32 in sub pay method

    public static final int TAG_APP_NAME = 28;       //string appName

    public static final int TAG_PLATFORM = 29;       //u8 platform, 2: android

    public static final int TAG_GAME_ID = 30;       //u64, gameId

    public static final int TAG_CALLBACK_INFO = 31;       //string callbackInfo

    public static final int TAG_LANGUAGE = 39;
    public static final int TAG_PRODUCT_ID = 40;
    public static final int TAG_CURRENT_CY_TYPE = 41;

    /**
     * Each fixed-width helper writes a 16-bit tag, then a 16-bit length field, then the value
     * through the matching PacketWriter call.
     */
    public void writeU8(PacketWriter pw, int tag, int v) {
        pw.writeI16(tag);
        pw.writeI16(2);
        pw.writeU8(v);
    }

    public void writeU16(PacketWriter pw, int tag, int v) {
        pw.writeI16(tag);
        pw.writeI16(2);
        pw.writeU16(v);
    }

    public void writeU32(PacketWriter pw, int tag, int v) {
        pw.writeI16(tag);
        pw.writeI16(4);
        pw.writeU32(v);
    }

    public void writeU64(PacketWriter pw, int tag, long v) {
        pw.writeI16(tag);
        pw.writeI16(8);
        pw.writeU64(v);
    }

    /**
     * Strings carry no 16-bit length field: the tag is followed directly by the text with a
     * ULEB128 byte-length prefix. A null is written as an empty string, so the item is still
     * present and still counted.
     */
    public void writeString(PacketWriter pw, int tag, String str) {
        pw.writeI16(tag);
        if (str == null) {
            pw.writeUTF8WithULEB128Length("");
        } else {
            pw.writeUTF8WithULEB128Length(str);
        }
    }

    /**
     * Byte items use a 16-bit length followed by the raw bytes. Null becomes a zero length with no
     * payload, so a reader can always skip by the length.
     */
    public void writeBytes(PacketWriter pw, int tag, byte[] bytes) {
        pw.writeI16(tag);
        if (bytes == null) {
            pw.writeI16(0);
        } else {
            pw.writeI16(bytes.length);
            pw.write(bytes);
        }
    }

    /**
     * The item count depends on the SIM slots: 20 items come before the SIM loop and 11 after it,
     * and each ready card adds 3, so the header ends up 31, 34 or 37. subPayMethod is sent twice,
     * under WEB_PAY_TYPE and under TAG_SUB_PAY_METHOD.
     */
    public String generate(Context context, int payId, long timestamp, Random rand, int subPayMethod, String appName) {
        int itemCount = 0;
        // Only bit 0 of the pay type matters: a pay type of 3 has it set and gives 0, a pay type
        // of 2 has it clear and gives 1.
        int yjtype = (IUtils.getPayType() & 0x01) != 0 ? 0 : 1;

        PacketWriter sendBuffer = new PacketWriter();
        sendBuffer.writeI32(MAGIC);
        // Remembers where the count goes and reserves two zero bytes there, which writeI16At fills
        // once every item is known.
        int itemCountPos = sendBuffer.getPos();
        sendBuffer.writeI16(0);

        writeU64(sendBuffer, APP_ID, IUtils.getMiddleAppid());                     ++itemCount;
        writeU64(sendBuffer, CHANNEL_ID, IUtils.getMiddleChannelId());             ++itemCount;
        writeU64(sendBuffer, TIME_STAMP, timestamp);                               ++itemCount;
        writeString(sendBuffer, IMEI, DeviceInfo.getIMEI());                       ++itemCount;
        writeString(sendBuffer, MAC, DeviceInfo.getMacAddress());                  ++itemCount;
        writeString(sendBuffer, MODEL, DeviceInfo.getModel());                     ++itemCount;
        writeU16(sendBuffer, SCREEN_WIDTH, DeviceInfo.getScreenWidth());           ++itemCount;
        writeU16(sendBuffer, SCREEN_HEIGHT, DeviceInfo.getScreenHeight());         ++itemCount;
        writeU64(sendBuffer, MEMORY, DeviceInfo.getMemory());                      ++itemCount;
        writeString(sendBuffer, MANUFACTURER, DeviceInfo.getManufacturer());       ++itemCount;
        writeString(sendBuffer, ANDROID_VERSION, String.valueOf(DeviceInfo.getAndroidVersion()));++itemCount;
        writeString(sendBuffer, PRODUCT_NAME, NomOrderInfo.getProductName());      ++itemCount;
        writeU32(sendBuffer, PRODUTC_PRICE, (int) NomOrderInfo.getTotalFee());     ++itemCount;
        writeU64(sendBuffer, USER_ID, UserInfo.getUserId());                       ++itemCount;
        writeString(sendBuffer, APP_USER, UserInfo.getExtend());                   ++itemCount;
        writeString(sendBuffer, ORDER_ID, NomOrderInfo.getOrderId());              ++itemCount;
        writeU8(sendBuffer, YJ_PAY_TYPE, yjtype);                                  ++itemCount;
        writeU32(sendBuffer, WEB_PAY_TYPE, subPayMethod);                                  ++itemCount;
        writeU32(sendBuffer, PAY_ID, payId);                                              ++itemCount;
        writeString(sendBuffer, CALLBACK_URL, NomOrderInfo.getCallbackUrl());               ++itemCount;

        // Slot 0 uses tag base 0 and slot 1 uses UI_SIM_CARD_2. A slot whose SIM state is not
        // SIM_STATE_READY is left out entirely, not sent with empty values.
        for (int i = 0; i < MAX_SIM_CARDS; i++) {
            int tag = 0;
            if (i > 0) tag |= UI_SIM_CARD_2;
            if (AndroidUtils.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                writeString(sendBuffer, tag | UI_SIM_IMSI, AndroidUtils.getIMSI(i));   ++itemCount;
                writeString(sendBuffer, tag | UI_SIM_PLMN, AndroidUtils.getPLMN(i)); ++itemCount;
                String strSCA = ScaddrHelper.getScaddr(AndroidUtils.getApplicationContext(), i);
                writeString(sendBuffer, tag | UI_SIM_SCADDR, strSCA);         ++itemCount;
            }
        }

        writeString(sendBuffer, SDK_ID, IUtils.getChannelId());  ++itemCount;
        writeU8(sendBuffer, TRADE_TYPE, NomOrderInfo.getOrderType());  ++itemCount;
        // The protocol version item is always the literal 0.
        writeU32(sendBuffer, TAG_PROTOCOL_VER, 0);               ++itemCount;
        writeU32(sendBuffer, TAG_SUB_PAY_METHOD, subPayMethod);               ++itemCount;

        writeString(sendBuffer, TAG_APP_NAME, appName);  ++itemCount;
        writeU8(sendBuffer, TAG_PLATFORM, 2);  ++itemCount;

        writeU64(sendBuffer, TAG_GAME_ID, NomOrderInfo.getGameId());  ++itemCount;
        writeString(sendBuffer, TAG_CALLBACK_INFO, NomOrderInfo.getCallbackInfo());  ++itemCount;

        writeString(sendBuffer, TAG_LANGUAGE, NPConst.LANG);  ++itemCount;
        writeString(sendBuffer, TAG_PRODUCT_ID, NomOrderInfo.getProductId());  ++itemCount;
        writeString(sendBuffer, TAG_CURRENT_CY_TYPE, NomOrderInfo.getCurrentcyType());  ++itemCount;
        // Back-patches the real count into the two bytes reserved after the magic. This must run
        // after the last item is written, or the header would undercount.
        sendBuffer.writeI16At(itemCount, itemCountPos);

        // Encodes the whole plaintext record, magic and item count included.
        byte[] enData = NPSDK.NPEncode(sendBuffer.toByteArray());
        PacketWriter packetWriter = new PacketWriter();
        // The prefix is the plaintext length, not the encoded length. SuccessParameters reads this
        // same 4-byte prefix and hands it with the decoded bytes to its PacketReader.
        packetWriter.writeI32(sendBuffer.toByteArray().length);
        packetWriter.write(enData);

        // URL-safe Base64 avoids the '+' and '/' characters, so the result can go into a URL
        // without further escaping.
        return Base64.encodeBase64URLSafeString(packetWriter.toByteArray());
    }
}
