package com.netease.nusdk.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.utils.ByteReader;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.XorCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Packet writing and reading, and the XOR step, as LoginRequestTask and OrderCreator use them. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    /** An answer framed like a request: an unknown message 7, then the order answer (type 3). */
    static byte[] orderAnswer(int status, String orderId) {
        ByteWriter payload = new ByteWriter();
        payload.writeInt(status);
        payload.writeString(orderId, 2);
        ByteWriter w = new ByteWriter();
        w.writeInt(0x9FFE891D);
        w.writeSingleByte(1);
        w.writeVarLong(300);
        w.writeShort(2);
        w.writeShort(7);
        w.writeInt(3);
        w.write(bytes(9, 9, 9));
        w.writeShort(3);
        w.writeInt(payload.size());
        w.write(payload.toByteArray());
        return w.toByteArray();
    }

    /** Decodes as OrderCreator does once the answer has arrived. */
    static ParseResult decode(byte[] answer) {
        ResponseDecoder decoder = new ResponseDecoder();
        decoder.register(3, new OrderField());
        return decoder.decode(XorCipher.decryptCopy(answer));
    }

    @Test
    public void loginRequestBytes() {
        PacketWriter2 pw = new PacketWriter2();
        pw.addMessage(new BaseHeader());
        pw.addMessage(new LoginBody(new LoginInfo("p1", "ch", "u9")));
        pw.addMessage(new VersionField(Utils.bytesToString(NEChannelConst.VERSION)));
        pw.addMessage(new RequestTail());

        assertArrayEquals(bytes(0x9F, 0xFE, 0x89, 0x1D, 1, 0, 0, 4,
                0, 1, 0, 0, 0, 0,
                0, 2, 0, 0, 0, 12, 0, 2, 'p', '1', 0, 2, 'c', 'h', 0, 2, 'u', '9',
                0, 5, 0, 0, 0, 2, 0, 0,
                0, 6, 0, 0, 0, 0), pw.toBytes());
    }

    @Test
    public void unsignedLittleEndianIntKeepsItsTopBit() {
        assertEquals(0x80000001L, new IPR(bytes(1, 0, 0, 0x80)).readU32LE());
    }

    @Test
    public void orderAnswerIsDecodedAndUnknownMessagesSkipped() {
        OrderResult r = (OrderResult) decode(XorCipher.decrypt(orderAnswer(2, "ORD-7"))).get(3);
        assertEquals(2, r.status);
        assertEquals("ORD-7", r.orderId);
    }

    @Test
    public void badMarkerOrCutPacketGivesNull() {
        byte[] answer = orderAnswer(0, "ORD-1");
        byte[] badMarker = answer.clone();
        badMarker[0] = 0x1F;
        assertNull(decode(badMarker));
        assertNull(decode(Arrays.copyOf(answer, answer.length - 1)));
        assertNull(decode(Arrays.copyOf(answer, 9)));
    }

    @Test
    public void readLongLEKeepsALowWordWithItsTopBitSet() {
        ByteReader r = new ByteReader(bytes(0xF0, 0xDE, 0xBC, 0x9A, 0x78, 0x56, 0x34, 0x12));
        assertEquals(0x123456789ABCDEF0L, r.readLongLE());
        assertFalse(r.failed);
    }

    @Test
    public void emptyArrayIntoAFreshWriter() {
        ByteWriter w = new ByteWriter();
        w.write(new byte[0]);
        assertEquals(0, w.toByteArray().length);
        // ComReq's path: a message whose caller wrote no payload
        ByteWriter out = new ByteWriter();
        new RequestPart(9, new ByteWriter()).write(out);
        assertArrayEquals(bytes(0, 9, 0, 0, 0, 0), out.toByteArray());
    }
}
