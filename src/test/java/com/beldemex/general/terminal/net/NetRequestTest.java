package com.beldemex.general.terminal.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.custom.TEAUtil;
import com.beldemex.general.terminal.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetRequestTest {
    private static final String DEVICE = "351234567890123";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // The url is static and shared, so each test rewrites it with the port that start reports.
        NetRequest.url = "https://127.0.0.1:" + server.start(0) + "/tsncp.do";
        server.store().bind(DEVICE, "100001");
        NetRequest.get().reSet();
        NetRequest.retry = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The latch makes the callback's reply visible to the test thread; if no callback comes within
     * 20 seconds the assertion fails the test instead of letting it hang.
     */
    private static JSONObject call(int cmd, JSONObject body) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<JSONObject> result = new AtomicReference<>();
        NetRequest.get().makeRequest(cmd, body, r -> {
            result.set(r);
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    private static JSONObject version() throws InterruptedException {
        JSONObject body = new JSONObject();
        body.put("appType", 2);
        body.put("deviceType", 3);
        body.put("deviceSign", DEVICE);
        body.put("version", "1.9.05");
        JSONObject reply = call(1005, body);
        assertEquals(0, reply.getIntValue("responseCode"));
        return reply;
    }

    private static JSONObject login(String password) {
        JSONObject body = new JSONObject();
        body.put("userName", "100001");
        body.put("password", Crypto.getMd5Hash(password.getBytes()));
        body.put("lang", 1);
        body.put("deviceSign", DEVICE);
        body.put("phoneNo", "0244000001");
        return body;
    }

    @Test
    public void versionThenLoginRoundTrip() throws Exception {
        JSONObject v = version();
        assertEquals(16, v.getString("secureKey").length());
        JSONObject reply = call(1006, login("123456"));
        assertEquals(0, reply.getIntValue("responseCode"));
        assertEquals(1006, reply.getIntValue("transType"));
        assertEquals("100001", reply.getString("agencyCode"));
        assertEquals(0, reply.getIntValue("forceModifyPasswd"));
        assertNotEquals("", NetRequest.get().getToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        version();
        JSONObject reply = call(1006, login("654321"));
        assertNotEquals(0, reply.getIntValue("responseCode"));
        assertNotNull(reply.getString("responseMsg"));
    }

    @Test
    public void replyWithBadDigestIsDropped() throws Exception {
        version();
        // Builds the request bytes directly, so the raw reply text can be changed before it is
        // parsed.
        byte[] request = NetRequest.BuildPackage(1006, login("123456"));
        OkHttpClient client = new OkHttpClient();
        Request post = new Request.Builder().url(NetRequest.url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), request)).build();
        String reply;
        try (Response response = client.newCall(post).execute()) {
            reply = response.body().string();
        }
        // Puts "x" in place of the first hex digit after "digest=". If no such text were found,
        // the reply would stay unchanged and the assertNull would fail.
        String bad = reply.replaceFirst("digest=[0-9a-f]", "digest=x");
        assertNull(NetRequest.ParsePackage(bad.getBytes(StandardCharsets.UTF_8)));
        // The unchanged reply still parses, so the null above comes from the altered digest alone.
        assertEquals(0, NetRequest.ParsePackage(reply.getBytes(StandardCharsets.UTF_8)).getIntValue("responseCode"));
    }

    @Test
    public void teaDecryptsWhatItEncrypts() {
        String key = "Ab3dEf7hJk9mNp2q";
        byte[] plain = "{\"body\":{\"password\":\"GH\uFFE0 1\"}}".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = TEAUtil.encrypt(plain, key);
        assertArrayEquals(plain, TEAUtil.decrypt(cipher, key));
        // The key differs only in its first character, and the test expects decrypt to give null
        // rather than wrong bytes.
        assertNull(TEAUtil.decrypt(cipher, "Zb3dEf7hJk9mNp2q"));
    }
}
