// Stand-in for the lottery operator's backend server (not the real one): its HTTPS front and main().
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the terminal's command channel (POST /tsncp.do) over HTTPS on the loopback address,
 * answering from the in-memory {@link Store} through the handlers of {@link Commands}. The key pair
 * is a PKCS12 file (password from -Dstandin.keystorePassword, default changeit) named by
 * -Dstandin.keystore or by argument. Run: StandInServer &lt;port&gt; [keystore.p12]
 */
public class StandInServer {
    private final Store store = new Store();
    private final Commands commands = new Commands();
    private final String keystore;
    private HttpsServer server;
    private ExecutorService executor;

    public StandInServer() {
        this(System.getProperty("standin.keystore"));
    }

    public StandInServer(String keystore) {
        if (keystore == null) throw new IllegalArgumentException("no key store: set -Dstandin.keystore");
        this.keystore = keystore;
    }

    public Store store() {
        return store;
    }

    public Commands commands() {
        return commands;
    }

    /** Starts on 127.0.0.1 at the port (0 = any free one) and gives the bound port. */
    public int start(int port) throws Exception {
        char[] password = System.getProperty("standin.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/tsncp.do", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            byte[] reply = answer(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (reply == null) {
                ex.sendResponseHeaders(400, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/x-www-form-urlencoded");
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            ex.close();
        }
    }

    /** The reply message to a request message, or null when it names no command. */
    byte[] answer(String request) {
        Map<String, String> items = Wire.items(request);
        int cmd;
        try {
            cmd = Integer.parseInt(items.get("transType"));
        } catch (RuntimeException e) {
            return null;
        }
        String token = items.containsKey("token") ? items.get("token") : "";
        boolean tea = !Wire.fixedKey(cmd) && !token.isEmpty();
        synchronized (store) {
            Store.Session session = store.sessions.get(token);
            JSONObject body;
            Object msn = 0;
            Store.Session replySession = session;
            if (tea && session == null) {
                body = Commands.refusal(Commands.TOKEN_INVALID, "Session unknown, please log in again");
            } else {
                JSONObject json = Wire.open(items.get("transMessage"), items.get("digest"), tea ? session.secureKey : null);
                if (json == null) {
                    body = Commands.refusal(Commands.BAD_MESSAGE, "Message check failed");
                } else {
                    msn = json.get("msn");
                    Commands.Call call = new Commands.Call(cmd, json.getJSONObject("body"), store, session);
                    body = commands.run(call);
                    replySession = call.session;
                }
            }
            JSONObject json = new JSONObject(true);
            json.put("msn", msn);
            json.put("transType", Wire.transType(cmd));
            json.put("timestamp", String.valueOf(store.now() / 1000));
            json.put("body", body);
            if (Wire.fixedKey(cmd)) return Wire.seal(replySession == null ? "0" : replySession.token, cmd, json, null);
            if (tea && session != null) return Wire.seal(session.token, cmd, json, session.secureKey);
            return Wire.seal("0", cmd, json, null);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <port> [keystore.p12]");
            System.exit(2);
        }
        StandInServer s = args.length > 1 ? new StandInServer(args[1]) : new StandInServer();
        int port = s.start(Integer.parseInt(args[0]));
        System.out.println("Stand-in backend on https://127.0.0.1:" + port + "/tsncp.do (teller 100001, password 123456)");
        Thread.currentThread().join();
    }
}
