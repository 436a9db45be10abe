// Stand-in for the shop backend, which can't be had here: compiled for the tests and the start command only.
package com.galnofen.wmall.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's shop backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * serves every endpoint the app's api/*Api interfaces call (/api/<Controller>/<Method>, JSON as
 * bean/ServerResponse describes), doing the shop's work in memory from stubs/server/seed.json
 * (see Shop). It also serves the seed's pictures as small solid-colour PNGs (/pic/RRGGBB.png),
 * uploaded files (/upload/<id>), plain pages for articles, lotteries and products (/page/...) and
 * the update download. It is compiled for the tests and the start command, not into the app.
 * Tests: ShopServer.start(0), then System.setProperty("wmall.api", server.url()); server.shop()
 * reads and moves the shop's state. By hand: main runs it on the given port.
 */
public class ShopServer {
    static final String SEED = "stubs/server/seed.json";

    interface Endpoint {
        Object handle(Req q);
    }

    private final HttpServer http;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "shop-server");
        t.setDaemon(true);
        return t;
    });
    private final Shop shop;
    private final Map<String, Endpoint> routes = new HashMap<>();

    private ShopServer(int port) throws IOException {
        shop = new Shop(SEED);
        new Accounts(shop).routes(routes);
        new Catalog(shop).routes(routes);
        new Orders(shop).routes(routes);
        new Lotteries(shop).routes(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(threads);
        shop.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts a server on the port (0: a free one). */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:<port>/", the value for the wmall.api system property. */
    public String url() {
        return shop.base;
    }

    public Shop shop() {
        return shop;
    }

    public void stop() {
        http.stop(0);
        threads.shutdown();
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Shop server stand-in on " + server.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), body);
            } else if (path.matches("/pic/[0-9a-fA-F]{6}\\.png")) {
                send(ex, 200, "image/png", png(Integer.parseInt(path.substring(5, 11), 16)));
            } else if (path.startsWith("/upload/") && shop.uploads.containsKey(path.substring(8))) {
                byte[] file = shop.uploads.get(path.substring(8));
                send(ex, 200, file.length > 3 && file[1] == 'P' ? "image/png" : "image/jpeg", file);
            } else if (path.startsWith("/page/")) {
                page(ex, path.split("/"));
            } else if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", ("wmall " + shop.seed.app.version).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String route, byte[] body) throws IOException {
        JsonObject reply = new JsonObject();
        Endpoint endpoint = routes.get(route);
        try {
            Object data;
            Req q;
            synchronized (shop) {
                if (route.equals("FileUpload/FileUpload")) {
                    q = new Req(null);
                    data = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else if (endpoint == null) {
                    throw new Shop.Fail("接口不存在");
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    q = new Req(text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject());
                    data = endpoint.handle(q);
                }
                reply.addProperty("status", 1);
                reply.addProperty("message", "成功");
                reply.add("data", Shop.GSON.toJsonTree(data));
            }
            if (q.pageCount != null) reply.add("page", Shop.obj("pageNo", q.pageNo, "pageCount", q.pageCount));
        } catch (Shop.Fail e) {
            reply.addProperty("status", 0);
            reply.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("status", 0);
            reply.addProperty("message", "请求有误，请稍后重试");
        }
        send(ex, endpoint == null && !route.equals("FileUpload/FileUpload") ? 404 : 200, "application/json; charset=utf-8",
                Shop.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the multipart "FileData" part and answers its URL on this server. */
    private Object upload(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) throw new Shop.Fail("请选择要上传的文件");
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        String fileName = null;
        for (int at = indexOf(body, delimiter, 0), next; at >= 0; at = next) {
            int start = at + delimiter.length + 2;
            next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            if (file.find()) fileName = file.group(1);
        }
        byte[] file = parts.get("FileData");
        if (file == null || file.length == 0) throw new Shop.Fail("请选择要上传的文件");
        if (!parts.containsKey("uploadType")) throw new Shop.Fail("上传类型有误");
        String id = shop.nextUpload++ + (fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        shop.uploads.put(id, file);
        return Shop.obj("url", shop.base + "upload/" + id);
    }

    /** /page/article/<id>, /page/lottery/<id>, /page/product/<id>[/<userId>]: a plain page with the title and text. */
    private void page(HttpExchange ex, String[] path) throws IOException {
        String title = null, text = null;
        int id = path.length > 3 && path[3].matches("\\d+") ? Integer.parseInt(path[3]) : -1;
        synchronized (shop) {
            if (path[2].equals("article")) {
                Shop.Article a = shop.seed.articles.stream().filter(x -> x.id == id).findFirst().orElse(null);
                if (a != null) { title = a.title; text = a.body; }
            } else if (path[2].equals("lottery") && shop.lotteries.containsKey(id)) {
                title = "0元抽奖：" + shop.lotteries.get(id).productName;
                text = shop.lotteries.get(id).notice;
            } else if (path[2].equals("product") && shop.products.containsKey(id)) {
                title = shop.products.get(id).name;
                text = shop.products.get(id).description;
            }
        }
        if (title == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A 64×64 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size; x++) deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
