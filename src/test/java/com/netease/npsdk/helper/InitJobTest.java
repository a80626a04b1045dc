/*
 * Runs after startServerAndSdk has waited for init, then checks what init left: the login types in
 * the server's order, the init and purchase flags, a server URL on the loopback address, and that
 * init sent exactly one request to the server, numbered 130.
 */
package com.netease.npsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J3: the nusdk adapter's onCreate inits the SDK, whose app config request the stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest extends StandInTestBase {

    @Test
    public void initReadsTheAppConfigFromTheServer() {
        List<Integer> types = new ArrayList<Integer>();
        for (LoginType type : LoginInfo.mListLoginTypes) {
            types.add(type.getType());
        }
        // The comparison is ordered, so the same types in another order also fail.
        assertEquals(Arrays.asList(1, 2, 3, 5, 8, 9), types);
        assertTrue(NPSDKHelper.isInitSuccess() && NPSDKHelper.canPurchase());
        assertTrue(NPConst.REQUEST_SERVER_URL.startsWith("http://127.0.0.1:"));
        assertEquals(Arrays.asList(130), server.requests);
    }
}
