/*
 * Stand-in for the warehouse server, which can't be had here. It answers POST /jk/jxkb.ashx on a
 * loopback port: a `param` header whose type is 主页 gets the report read, at each request, from
 * the JSON file it is given, as {"Msg_code":"0","Msg_info":[REPORT]}; any other type gets
 * Msg_code "404". Runs with the JDK alone (port 0 takes a free one):
 *     java stubs/start/WarehouseServer.java 8080 stubs/start/report.json
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WarehouseServer {

    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"");

    public static HttpServer start(int port, final Path report) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/jk/jxkb.ashx", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String param = exchange.getRequestHeaders().getFirst("param");
            Matcher type = TYPE.matcher(param == null ? "" : URLDecoder.decode(param, "UTF-8"));
            String body = type.find() && "主页".equals(type.group(1))
                    ? "{\"Msg_code\":\"0\",\"Msg_info\":[" + new String(Files.readAllBytes(report), StandardCharsets.UTF_8) + "]}"
                    : "{\"Msg_code\":\"404\",\"Msg_info\":[]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("WarehouseServer on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
