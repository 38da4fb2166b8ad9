// Stand-in for the lottery operator's backend server (not the real one): its HTTP(S) front and main().
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the terminal's command channel (POST /tsncp.do), the management channel (POST /tmext.do,
 * XXTEA under the fixed management key), log uploads (POST /logs/&lt;reqSeq&gt;/, basic auth) and the
 * release package (GET /releases/..., the path of its url, basic auth) on
 * one loopback port, answering from the in-memory {@link Store} through the handlers of
 * {@link Commands}. The port takes TLS and plain HTTP alike (the terminal reaches the management
 * channel both ways at one address): a connection whose first byte opens a TLS handshake goes to
 * the HTTPS server, any other to the plain one. The key pair is a PKCS12 file (password from
 * -Dstandin.keystorePassword, default changeit) named by -Dstandin.keystore or by argument.
 * Run: StandInServer &lt;port&gt; [keystore.p12]
 */
public class StandInServer {
    private final Store store = new Store();
    private final Commands commands = new Commands();
    private final String keystore;
    private HttpsServer server;
    private HttpServer plain;
    private ServerSocket front;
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
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        plain = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        for (HttpServer s : new HttpServer[]{server, plain}) {
            s.createContext("/tsncp.do", ex -> serve(ex, false));
            s.createContext("/tmext.do", ex -> serve(ex, true));
            s.createContext("/logs/", this::upload);
            s.createContext("/releases/", this::release);
            s.setExecutor(executor);
            s.start();
        }
        front = new ServerSocket(port, 50, loopback);
        synchronized (store) {
            store.logHost = loopback.getHostAddress();
            store.logPort = front.getLocalPort();
        }
        executor.execute(this::accept);
        return front.getLocalPort();
    }

    public void stop() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        if (server != null) server.stop(0);
        if (plain != null) plain.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        plain = null;
        front = null;
    }

    /** Hands each connection to the HTTPS or the plain server by its first byte (0x16 = TLS handshake). */
    private void accept() {
        ServerSocket listen = front;
        while (!listen.isClosed()) {
            try {
                Socket in = listen.accept();
                executor.execute(() -> {
                    try (Socket client = in) {
                        int first = client.getInputStream().read();
                        if (first < 0) return;
                        HttpServer target = first == 0x16 ? server : plain;
                        try (Socket out = new Socket(InetAddress.getLoopbackAddress(), target.getAddress().getPort())) {
                            out.getOutputStream().write(first);
                            executor.execute(() -> pipe(client, out));
                            pipe(out, client);
                        }
                    } catch (IOException | RuntimeException ignored) {
                    }
                });
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            byte[] buf = new byte[8192];
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void serve(HttpExchange ex, boolean managed) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            String request = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            byte[] reply = managed ? answerManaged(request) : answer(request);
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

    /** Keeps the body of an upload to /logs/&lt;reqSeq&gt;/ if the request's credentials match. */
    private void upload(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getPath().split("/");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            byte[] body = readAll(ex.getRequestBody());
            int status = 404;
            synchronized (store) {
                for (Store.LogRequest q : store.logRequests) {
                    if (path.length < 3 || !path[2].equals(String.valueOf(q.reqSeq))) continue;
                    String want = "Basic " + Base64.getEncoder().encodeToString((q.user + ":" + q.password).getBytes(StandardCharsets.UTF_8));
                    status = want.equals(auth) && "POST".equals(ex.getRequestMethod()) ? 200 : 401;
                    if (status == 200) q.upload = body;
                }
            }
            ex.sendResponseHeaders(status, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * Serves the release package (GET at the path of its url, basic auth of its user): the whole
     * file, or the rest from a "bytes=N-" Range when If-Range names the file's ETag.
     */
    private void release(HttpExchange ex) throws IOException {
        try {
            byte[] file = null;
            String auth = null;
            synchronized (store) {
                Store.Release rel = store.release;
                if (rel != null && rel.file != null && ex.getRequestURI().getPath().equals(java.net.URI.create(rel.url).getPath())) {
                    file = rel.file;
                    auth = "Basic " + Base64.getEncoder().encodeToString((rel.user + ":" + rel.password).getBytes(StandardCharsets.UTF_8));
                }
            }
            if (file == null || !"GET".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.sendResponseHeaders(401, -1);
                return;
            }
            String etag = "\"" + Wire.md5(file) + "\"";
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null && range.matches("bytes=\\d{1,9}-") && etag.equals(ex.getRequestHeaders().getFirst("If-Range"))) {
                from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), file.length);
            }
            ex.getResponseHeaders().set("ETag", etag);
            if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            ex.sendResponseHeaders(from > 0 ? 206 : 200, file.length == from ? -1 : file.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file, from, file.length - from);
            }
        } finally {
            ex.close();
        }
    }

    /** The reply to a management message: XXTEA under the fixed key both ways, no session. */
    byte[] answerManaged(String request) {
        Map<String, String> items = Wire.items(request);
        int cmd;
        try {
            cmd = Integer.parseInt(items.get("transType"));
        } catch (RuntimeException e) {
            return null;
        }
        JSONObject body;
        synchronized (store) {
            JSONObject json = Wire.open(items.get("transMessage"), items.get("digest"), Wire.MANAGEMENT_KEY);
            if (json == null) {
                body = Commands.refusal(Commands.BAD_MESSAGE, "Message check failed");
            } else {
                Commands.Call call = new Commands.Call(cmd, json.getJSONObject("body"), store, null);
                call.managed = true;
                body = commands.run(call);
            }
        }
        JSONObject json = new JSONObject(true);
        json.put("msn", 0);
        json.put("transType", Wire.transType(cmd));
        json.put("body", body);
        return Wire.seal("", cmd, json, Wire.MANAGEMENT_KEY);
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
        System.out.println("Stand-in backend on https://127.0.0.1:" + port + "/tsncp.do and /tmext.do (teller 100001, password 123456)");
        Thread.currentThread().join();
    }
}
