// Stand-in for the update server: serves the update check's JSON and APK_FILE on 127.0.0.1.
// Run: java stubs/UpdateServer.java PORT APK_FILE LATEST_CODE [MIN_CODE]
package stubs;

import com.sun.net.httpserver.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.HexFormat;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        byte[] apk = Files.readAllBytes(Path.of(args[1]));
        String config = String.format("{\"latest_code\":%d,\"min_code\":%d,\"apk_url\":\"http://127.0.0.1:%d/app/update.apk\",\"apk_sha256\":\"%s\"}",
                Integer.parseInt(args[2]), Integer.parseInt(args.length > 3 ? args[3] : "0"), port,
                HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(apk)));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/config", send(config.getBytes()));
        server.createContext("/app/update.apk", send(apk));
        server.start();
    }

    static HttpHandler send(byte[] body) {
        return exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
    }
}
