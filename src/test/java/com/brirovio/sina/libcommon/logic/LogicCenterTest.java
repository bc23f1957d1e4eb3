/*
 * Checks, under Robolectric, the login state in AppKernelManager.localUser, the status check of
 * AuthenticateUtil and the errors IHttpClient reports, all against StubApi. After StubApi.login,
 * the local user carries the given id and a token built from it, and id 0 gives a visitor.
 * StubApi.await waits on a condition while the listeners below record what they hear, because the
 * status check and the request answer outside the calling line.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AuthenticateUtil;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.valratia.StubApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogicCenterTest {

    @Test
    public void initLoadsTheSavedLoginOrAVisitor() throws Exception {
        StubApi.login(1001);
        assertEquals(1001, AppKernelManager.localUser.getAiUserId());
        assertEquals("tk1001", AppKernelManager.localUser.getToken());
        assertFalse(AppKernelManager.localUser.isVistor());
        StubApi.login(0);
        assertTrue(AppKernelManager.localUser.isVistor());
    }

    @Test
    public void authenticationStatusComesFromTheApiAndABadTokenIsAnError() throws Exception {
        List<String> heard = new ArrayList<>();
        AuthenticateUtil.CheckStatusListener listener = new AuthenticateUtil.CheckStatusListener() {
            public void onResult(String result) { heard.add("result " + result); }
            public void onError(String error) { heard.add("error"); }
            public void close() { heard.add("close"); }
        };
        StubApi.login(1002);
        AuthenticateUtil.checkStatus(RuntimeEnvironment.getApplication(), listener);
        StubApi.await(() -> heard.contains("close"));
        // A valid token gives onResult with "1" and then close; close is the last call in both
        // cases, so waiting for it waits for the whole answer.
        assertEquals(List.of("result 1", "close"), heard);

        heard.clear();
        AppKernelManager.localUser.setToken("stale");
        AuthenticateUtil.checkStatus(RuntimeEnvironment.getApplication(), listener);
        StubApi.await(() -> heard.contains("close"));
        // A token the API does not know reaches onError instead of onResult, still followed by
        // close.
        assertEquals(List.of("error", "close"), heard);
    }

    @Test
    public void requestsGoToTheConfiguredBaseAndAnHttpErrorReachesOnError() throws Exception {
        StubApi.start();
        List<String> heard = new ArrayList<>();
        IHttpClient client = IHttpClient.create();
        client.setUrl("https://api.example.com/no/such/path.html?x=1");
        client.setListener(new URLListner<String>() {
            public String parse(String body) { return body; }
            public void onData(String data) { heard.add(data); }
            public void onError(String error) { heard.add(error); }
        });
        client.execute();
        StubApi.await(() -> !heard.isEmpty());
        // The message passed to onError begins with the HTTP status, here 404, and the first
        // recorded string is that message.
        assertTrue(heard.get(0), heard.get(0).startsWith("404"));
    }
}
