// Stand-in for the fingerprint (FP) server that the profiling SDK posts its profile to.
// HTTPS on 127.0.0.1; its key pair and certificate are made at start with the JDK's keytool.
package com.telrania.fpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FpServer {
    /** Password of the keystore, which is also the clients' trust store. */
    public static final String PASSWORD = "fpserver";
    /** The keystore made at start: the server's key and certificate (for 127.0.0.1). */
    public static Path keyStore;
    private static HttpsServer server;

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns its URL. */
    public static synchronized String start(int port) throws Exception {
        keyStore = Files.createTempDirectory("fpserver").resolve("fpserver.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "fpserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", FpServer::handle);
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        StringBuilder out = new StringBuilder();
        out.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI().getPath()).append('\n');
        exchange.getRequestHeaders().forEach((name, values) -> out.append("  ").append(name).append(": ").append(values).append('\n'));
        int fields = printForm(out, exchange.getRequestURI().getRawQuery()) + printForm(out, decodeBody(body));
        System.out.print(out);
        System.out.flush();

        byte[] answer = ("{\"status\":\"ok\",\"fields\":" + fields + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
    }

    /** The SDK posts its form url-encoded and gzipped. */
    private static String decodeBody(byte[] body) throws IOException {
        if (body.length > 1 && (body[0] & 0xFF) == 0x1f && (body[1] & 0xFF) == 0x8b) {
            try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = gz.readAllBytes();
            }
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    private static int printForm(StringBuilder out, String form) {
        if (form == null || form.isEmpty()) {
            return 0;
        }
        String[] pairs = form.split("&");
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.append("  ").append(URLDecoder.decode(key, StandardCharsets.UTF_8)).append(" = ")
                    .append(URLDecoder.decode(value, StandardCharsets.UTF_8)).append('\n');
        }
        return pairs.length;
    }

    /** Arguments: [port] (default 0, any free port). Runs until stopped. */
    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("FP server at " + url);
        System.out.println("Trust store: -Djavax.net.ssl.trustStore=" + keyStore
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
    }
}
