/*
 * Checks that request chunks written by the SDK's builders survive a round trip through
 * ProtocolParser. The content of a ProtocolRequestBuilder is wrapped in the framing a server reply
 * has and encoded with the native NPEncode. It is then parsed with a ByteChunkParser registered
 * per chunk type, so each chunk comes back as raw bytes to be read field by field. Further tests
 * cover a chunk type with no parser and content cut one byte short.
 */
package com.netease.npsdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ByteChunk;
import com.netease.npsdk.utils.ByteChunkBuilder;
import com.netease.npsdk.utils.ByteChunkParser;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.PacketWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ProtocolException;
import java.util.Arrays;

/** A request's chunks as the SDK's builders write them, read back by its ProtocolParser. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolChunksTest {

    @BeforeClass
    public static void loadNative() throws Exception {
        // Must run before any test, because answer calls the native NPSDK.NPEncode.
        Class.forName(NPSdkImpl.class.getName()); // its static block loads the library "NPSdk"
    }

    // frames chunk content as the server answers: U32 magic, U16 count, I32 plain length, encoded content
    private static byte[] answer(int count, byte[] content) {
        PacketWriter w = new PacketWriter();
        w.writeU32(ProtocolParser.PROTOCOL_MAGIC);
        w.writeU16(count);
        // The length written is that of the plain content, before NPEncode; count is passed
        // separately, so callers give the number of chunks they added.
        w.writeI32(content.length);
        w.write(NPSDK.NPEncode(content));
        return w.toByteArray();
    }

    /**
     * Plain request content holding a single chunk of that type and body, without the framing
     * answer adds.
     */
    private static byte[] content(int type, PacketWriter body) {
        ProtocolRequestBuilder request = new ProtocolRequestBuilder();
        request.addChunk(new ByteChunkBuilder(type, body));
        return request.toContentByteArray();
    }

    @Test
    public void requestChunksAreReadBackByTheParser() throws Exception {
        // UserInfo is static, so these are the values the base-info and order-info builders read
        // when they write their chunks.
        UserInfo.setUserId(77L);
        UserInfo.setSessionId("sess");
        UserInfo.setExtend("ext");
        OrderInfo order = new OrderInfo();
        // The values differ from one another so each read below identifies its field, e.g. 600
        // appears only as the U32 read after "Gems".
        order.init(0, "gem.1", "Gems", 600, "ord-1", "cb-info", "http://cb", "USD");
        IPW body = new IPW();
        body.writeUTF8WithULEB128Length("hello");

        ProtocolRequestBuilder request = new ProtocolRequestBuilder();
        request.addChunk(new BaseInfoChunkBuilder());
        request.addChunk(new OrderInfoChunkBuilder(RuntimeEnvironment.getApplication(), order));
        request.addChunk(new ByteChunkBuilder(NPSdkProtocol.GET_PAY_INFO_REQ, body));

        ProtocolParser parser = new ProtocolParser();
        // Only types registered here are put into ProtocolData.
        for (int type : new int[]{NPSdkProtocol.BASE_INFO, NPSdkProtocol.ORDER_INFO, NPSdkProtocol.GET_PAY_INFO_REQ}) {
            parser.addChunkParser(type, new ByteChunkParser(type));
        }
        // The count of 3 matches the three chunks added above.
        ProtocolData data = parser.parse(answer(3, request.toContentByteArray()));

        IPR base = new IPR(((ByteChunk) data.get(NPSdkProtocol.BASE_INFO)).w.toByteArray());
        assertEquals(77L, base.readU64());
        assertEquals("sess", base.readUTF8AsStringWithULEB128Length());

        IPR o = new IPR(((ByteChunk) data.get(NPSdkProtocol.ORDER_INFO)).w.toByteArray());
        // Fields must be read in the order the builder wrote them; the time stamp and the game id
        // are read past because this test does not fix their values.
        o.readU64(); // time stamp
        assertEquals("Gems", o.readUTF8AsStringWithULEB128Length());
        assertEquals(600L, o.readU32());
        assertEquals(77L, o.readU64());
        assertEquals("ext", o.readUTF8AsStringWithULEB128Length());
        assertEquals("ord-1", o.readUTF8AsStringWithULEB128Length());
        assertEquals("http://cb", o.readUTF8AsStringWithULEB128Length());
        assertEquals(0, o.readU8());
        assertEquals("cb-info", o.readUTF8AsStringWithULEB128Length());
        o.readU64(); // game id
        assertEquals("gem.1", o.readUTF8AsStringWithULEB128Length());
        assertEquals("USD", o.readUTF8AsStringWithULEB128Length());
        assertFalse(o.isBad());

        // Compared byte for byte, so the parser must hand back this chunk's body unchanged.
        assertArrayEquals(body.toByteArray(), ((ByteChunk) data.get(NPSdkProtocol.GET_PAY_INFO_REQ)).w.toByteArray());
    }

    @Test
    public void chunksWithoutAParserAreSkipped() throws Exception {
        ProtocolRequestBuilder request = new ProtocolRequestBuilder();
        // DEVICE_INFO gets no parser, so its chunk must be skipped while the chunk after it is
        // still read.
        request.addChunk(new DeviceInfoChunkBuilder());
        request.addChunk(new ByteChunkBuilder(NPSdkProtocol.GET_PAY_INFO_RESP, new IPW()));
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(NPSdkProtocol.GET_PAY_INFO_RESP, new ByteChunkParser(NPSdkProtocol.GET_PAY_INFO_RESP));

        ProtocolData data = parser.parse(answer(2, request.toContentByteArray()));

        assertNull(data.get(NPSdkProtocol.DEVICE_INFO));
        // An empty body still yields a chunk, with length 0, rather than null.
        assertEquals(0, ((ByteChunk) data.get(NPSdkProtocol.GET_PAY_INFO_RESP)).w.getLength());
    }

    @Test(expected = ProtocolException.class)
    public void aChunkLongerThanTheContentRejectsTheAnswer() throws Exception {
        IPW body = new IPW();
        body.writeU64(1);
        byte[] content = content(NPSdkProtocol.GET_PAY_INFO_RESP, body);
        // Cutting off one byte leaves the chunk's 8-byte U64 body one byte short of its declared
        // length, which must make parse throw ProtocolException.
        new ProtocolParser().parse(answer(1, Arrays.copyOf(content, content.length - 1)));
    }
}
