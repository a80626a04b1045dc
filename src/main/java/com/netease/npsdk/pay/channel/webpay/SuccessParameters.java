/*
 * Unpacks a Base64 reply in the framing PayParameters produces: a 4-byte length prefix, then an
 * NPSDK-encoded body. Its tagged items fill appId, payId, deviceId and timestamp. parseWithSign
 * checks the signature and data length fields and the magic, then walks the items. Each tag goes
 * to parseCommonTag, and unknown tags are skipped using their length field. The write helpers emit
 * items in the same tag, length, value shape.
 */
package com.netease.npsdk.pay.channel.webpay;

import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;

import java.security.PublicKey;

public class SuccessParameters {
    // constants

    public static final int MAGIC = -89828151;

    // tags for common
    public static final int TAG_APP_ID = 1;    // i64
    public static final int TAG_PAY_ID = 2;      // i32
    public static final int TAG_DEVICE_ID = 3;      // i64
    public static final int TAG_TIMESTAMP = 4;      // i64

    /* Parsed */

    public long appId;
    public int payId;
    public long deviceId;
    public long timestamp;

    /**
     * Known tags are fixed-width: the 2-byte length is skipped unread and the value is read
     * directly. Returning false leaves the length field unread, so the caller can use it to skip
     * the item.
     */
    public boolean parseCommonTag(PacketReader pd, int tag) {
        switch (tag) {
            case TAG_APP_ID:
                pd.skip(2); appId = pd.readI64(); break;
            case TAG_PAY_ID:
                pd.skip(2); payId = pd.readI32(); break;
            case TAG_DEVICE_ID:
                pd.skip(2); deviceId = pd.readI64(); break;
            case TAG_TIMESTAMP:
                pd.skip(2); timestamp = pd.readI64(); break;
            default:
                return false;
        }

        return true;
    }

    public  boolean parseWithSign(String encodedParameters, PublicKey pkey) {
        byte[] rawData = Base64.decodeBase64(encodedParameters);
        PacketReader pdtemp = new PacketReader(rawData);
        int encodeLen = pdtemp.readI32();
        int len = pdtemp.remain();
        byte[] datatemp = pdtemp.readBytes(len);
        byte[] data = NPSDK.NPDecode(datatemp);
        // The length read from the outer prefix is passed along with the decoded bytes.
        PacketReader pd = new PacketReader(data, encodeLen);

        int signLen = pd.readI16();
        // The signature length must leave room for the data length field after it; with 10 bytes
        // left, a signLen of 10 is already rejected.
        if (signLen < 0 || signLen >= pd.remain()) return false;
        byte[] sign = new byte[signLen];
        pd.read(sign, signLen);

        int decodedDataLen = pd.readI16();
        // The data length must equal exactly what remains, so a body with trailing or missing
        // bytes is refused.
        if (decodedDataLen <= 0 || decodedDataLen != pd.remain()) return false;

        // signed payloads are not accepted
        if (signLen != 0) return false;
        if (pd.readI32() != MAGIC) return false;

        final int itemCount = pd.readI16();
        // The loop stops early once the reader reports bad. Fields set by earlier items keep their
        // values whatever this method returns.
        for (int i = 0; i < itemCount && ! pd.isBad(); ++i) {
            final int tag = pd.readI16();
            if (parseCommonTag(pd, tag)) continue;
            final int size = pd.readI16();
            pd.skip(size);
        }

        if (pd.isBad() && pd.remain() <= 0) return false;

        return true;
    }

    public void writeI16(PacketWriter pw, int tag, int v) {
        pw.writeI16(tag);
        pw.writeI16(2);
        pw.writeI16(v);
    }

    public void writeI32(PacketWriter pw, int tag, int v) {
        pw.writeI16(tag);
        pw.writeI16(4);
        pw.writeI32(v);
    }

    public void writeI64(PacketWriter pw, int tag, long v) {
        pw.writeI16(tag);
        pw.writeI16(8);
        pw.writeI64(v);
    }

    public void writeString(PacketWriter pw, int tag, String str) {
        pw.writeI16(tag);
        if (str == null) {
            pw.writeI16(0);
        } else {
            pw.writeUTF8WithULEB128Length(str);
        }
    }

    public void writeBytes(PacketWriter pw, int tag, byte[] bytes) {
        pw.writeI16(tag);
        if (bytes == null) {
            pw.writeI16(0);
        } else {
            pw.writeI16(bytes.length);
            pw.write(bytes);
        }
    }
}
