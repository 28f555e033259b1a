package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the wallpaper app's server: a small HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1 that answers the API NetworkUtil calls, computed from the data file
 * /stubserver/wallpaper-data.json; not the real service.
 * Video, image and apk bytes are generated from the entries; play and download counts live in
 * memory and start from the counts in the data file.
 */
public class WallpaperServer {
    private static final Gson GSON = new Gson();
    // Image names are "<video id>_v.png" (vertical) or "<video id>_h.png" (horizontal)
    private static final Pattern IMAGE = Pattern.compile("(\\d+)_([vh])\\.png");

    private final Data data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "wallpaper-server");
        thread.setDaemon(true);
        return thread;
    });

    private WallpaperServer(int port) throws IOException {
        data = load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port.
     */
    public static WallpaperServer start(int port) {
        try {
            return new WallpaperServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        WallpaperServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized int playCount(long id) {
        return find(id).playTimes;
    }

    public synchronized int downloadCount(long id) {
        return find(id).downloadTimes;
    }

    /**
     * Sets the versionNo that /update announces for the app.
     */
    public synchronized void setAppVersion(String versionNo) {
        data.appUpdate.versionNo = versionNo;
    }

    /**
     * Sets the engine version that /engine and /engineupdate announce, and marks it in /engine
     * as an update (isupdate 1).
     */
    public synchronized void setEngineVersion(String versionNo) {
        data.engine.versionNo = versionNo;
        data.engine.isupdate = 1;
    }

    private static Data load() throws IOException {
        try (Reader reader = new InputStreamReader(
                WallpaperServer.class.getResourceAsStream("/stubserver/wallpaper-data.json"), UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/video/")) {
                sendVideo(exchange, path.substring("/video/".length()));
            } else if (path.startsWith("/image/")) {
                send(exchange, 200, "image/png", png(path.substring("/image/".length())));
            } else if (path.startsWith("/apk/")) {
                String name = path.substring("/apk/".length());
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
                send(exchange, 200, "application/vnd.android.package-archive", apk(name));
            } else {
                Object answer;
                synchronized (this) {
                    answer = answer(exchange, path, query(exchange.getRequestURI().getRawQuery()));
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
            }
        } catch (NoSuchElementException e) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + e.getMessage()).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "/categories":
                return data.categories;
            case "/content":
                return page(videosOf(Integer.parseInt(query.get("id"))), query);
            case "/search":
                return page(search(query.get("key")), query);
            case "/hotwords":
                return data.hotwords;
            case "/onoffad":
                return data.onoffad;
            case "/engine":
                Map<String, Object> engine = new LinkedHashMap<>();
                engine.put("isupdate", data.engine.isupdate);
                engine.put("engineversion", data.engine.versionNo);
                engine.put("updateurl", baseUrl() + "apk/" + data.engine.apk);
                return engine;
            case "/update":
                return updateInfo(data.appUpdate);
            case "/engineupdate":
                return updateInfo(data.engine);
            case "/playtime":
                return count(exchange, true);
            case "/downloadtime":
                return count(exchange, false);
            default:
                throw new NoSuchElementException(path);
        }
    }

    /**
     * Id 0 is the hot list: every video, most played first, then by id. Any other id lists that
     * category by id.
     */
    private List<Video> videosOf(int categoryId) {
        List<Video> list = new ArrayList<>();
        for (Video video : data.videos) {
            if (categoryId == 0 || video.category == categoryId) {
                list.add(video);
            }
        }
        if (categoryId == 0) {
            list.sort(Comparator.comparingInt((Video v) -> -v.playTimes).thenComparingLong(v -> v.id));
        }
        return list;
    }

    private List<Video> search(String key) {
        List<Video> list = new ArrayList<>();
        for (Video video : data.videos) {
            if (video.name.contains(key)) {
                list.add(video);
            }
        }
        return list;
    }

    /**
     * A Spring-style page: page is 1-based; a page past the end has an empty content list.
     */
    private Map<String, Object> page(List<Video> videos, Map<String, String> query) {
        int page = Integer.parseInt(query.get("page"));
        int size = Integer.parseInt(query.get("size"));
        int from = Math.min((page - 1) * size, videos.size());
        int to = Math.min(from + size, videos.size());
        List<Map<String, Object>> content = new ArrayList<>();
        for (Video video : videos.subList(from, to)) {
            content.add(videoJson(video));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("content", content);
        result.put("totalElements", (long) videos.size());
        result.put("totalPages", (videos.size() + size - 1) / size);
        return result;
    }

    private Map<String, Object> videoJson(Video video) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", video.id);
        json.put("play_times", String.valueOf(video.playTimes));
        json.put("name", video.name);
        json.put("size", String.format(Locale.US, "%.1fM", video.bytes / (1024.0 * 1024.0)));
        json.put("hasVoice", video.hasVoice);
        json.put("fileUrl", fileName(video));
        json.put("vimageUrl", baseUrl() + "image/" + video.id + "_v.png");
        json.put("himageUrl", baseUrl() + "image/" + video.id + "_h.png");
        json.put("previewUrl", fileName(video));
        json.put("isad", "0");
        return json;
    }

    private Map<String, Object> updateInfo(Update update) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("versionNo", update.versionNo);
        json.put("content", URLEncoder.encode(update.content, UTF_8));
        json.put("url", baseUrl() + "apk/" + update.apk);
        json.put("flag", update.flag);
        return json;
    }

    /**
     * Body {"id":"<id>"}: adds one play (or download) to that video and answers the new count.
     */
    private Map<String, Object> count(HttpExchange exchange, boolean play) throws IOException {
        IdBody body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), UTF_8)) {
            body = GSON.fromJson(reader, IdBody.class);
        }
        Video video = find(Long.parseLong(body.id));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", body.id);
        if (play) {
            video.playTimes++;
            json.put("play_times", String.valueOf(video.playTimes));
        } else {
            video.downloadTimes++;
            json.put("download_times", String.valueOf(video.downloadTimes));
        }
        return json;
    }

    private Video find(long id) {
        for (Video video : data.videos) {
            if (video.id == id) {
                return video;
            }
        }
        throw new NoSuchElementException("video " + id);
    }

    // A path with a folder: the app's detail screen takes the file name after the last '/'
    private static String fileName(Video video) {
        return video.category + "/v" + video.id + ".mp4";
    }

    /**
     * The bytes of a listed video: an mp4 "ftyp" box, then filler up to the entry's length. A
     * "Range: bytes=S-..." request gets the bytes from S on (206), so a download can resume.
     */
    private void sendVideo(HttpExchange exchange, String name) throws IOException {
        Video found = null;
        for (Video video : data.videos) {
            if (fileName(video).equals(name)) {
                found = video;
            }
        }
        if (found == null) {
            throw new NoSuchElementException(name);
        }
        byte[] bytes = new byte[found.bytes];
        byte[] head = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, bytes, 0, head.length);
        for (int i = head.length; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + found.id);
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = 0;
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            start = Math.min(Integer.parseInt(range.substring(6, range.indexOf('-'))), bytes.length);
        }
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
            send(exchange, 206, "video/mp4", Arrays.copyOfRange(bytes, start, bytes.length));
        } else {
            send(exchange, 200, "video/mp4", bytes);
        }
    }

    /**
     * A solid-colour PNG whose colour comes from the video id.
     */
    private static byte[] png(String name) throws IOException {
        Matcher matcher = IMAGE.matcher(name);
        if (!matcher.matches()) {
            throw new NoSuchElementException(name);
        }
        int id = Integer.parseInt(matcher.group(1));
        boolean vertical = matcher.group(2).equals("v");
        BufferedImage image = new BufferedImage(vertical ? 90 : 160, vertical ? 160 : 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.137f) % 1f, 0.55f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Update package bytes: a zip local-header signature, the name, then filler (16 KB in all).
     */
    private static byte[] apk(String name) {
        byte[] bytes = new byte[16 * 1024];
        byte[] head = ("PK\u0003\u0004" + name).getBytes(UTF_8);
        System.arraycopy(head, 0, bytes, 0, Math.min(head.length, bytes.length));
        return bytes;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The data file's shape; Gson fills these.
    private static class Data {
        List<Category> categories;
        List<Video> videos;
        List<HotWord> hotwords;
        OnOffAd onoffad;
        Update appUpdate;
        Update engine;
    }

    private static class Category {
        int id;
        String name;
    }

    private static class Video {
        long id;
        String name;
        int category;
        int playTimes;
        int downloadTimes;
        boolean hasVoice;
        int bytes;
    }

    private static class HotWord {
        String keywords;
    }

    private static class OnOffAd {
        boolean status;
        String appversion;
    }

    private static class Update {
        String versionNo;
        String content;
        String apk;
        int flag;
        int isupdate;
    }

    private static class IdBody {
        String id;
    }
}
