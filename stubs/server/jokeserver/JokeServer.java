/*
 * Stand-in for the content server http://m.jokeapi.example used by util/ApiClient: feed lists,
 * item comments (lastcid paging), content by id, device registration, platform login,
 * favourites, my comments (add/delete), the update check and the media files the items name.
 * Data comes from stubs/server/data.json (directory: system property jokeserver.dir, default
 * stubs/server relative to the working directory); all user state lives in memory.
 */
package jokeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JokeServer implements HttpHandler {
    static final String MEDIA = "http://m.jokeapi.example/media/";
    static final int LIST_WINDOW = 5, COMMENT_PAGE = 5, USER_PAGE = 10;

    static class Item {
        String id;
        int srcCh;
        JsonObject data;
        List<Comment> comments = new ArrayList<Comment>(); // newest first
    }

    static class Comment {
        String id, content, token, createAt;
        int likes;
        Item item;
        JsonObject user;
    }

    static class Account {
        String login; // "platform:openId" once logged in, null for a guest
        JsonObject user = new JsonObject();
        LinkedList<Item> favors = new LinkedList<Item>(); // newest first
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dir;
    private final HttpServer server;
    private final List<Item> items = new ArrayList<Item>();
    private JsonObject update;
    private final Map<String, Account> accounts = new HashMap<String, Account>(); // token -> account
    private final Map<String, String> logins = new HashMap<String, String>();     // platform:openId -> token
    private final Map<String, Integer> offsets = new HashMap<String, Integer>();  // token|a|type -> window start
    private int lastCid = 5000;

    private JokeServer(int port) throws IOException {
        dir = new File(System.getProperty("jokeserver.dir", "stubs/server"));
        Reader in = Files.newBufferedReader(new File(dir, "data.json").toPath(), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
        in.close();
        JsonObject users = root.getAsJsonObject("users");
        for (JsonElement e : root.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            Item it = new Item();
            it.id = o.get("id").getAsString();
            it.srcCh = o.get("src_ch").getAsInt();
            JsonObject poster = users.getAsJsonObject(o.remove("user").getAsString());
            o.add("name", poster.get("username"));
            o.add("profile_image", poster.get("profile_image"));
            o.addProperty("share_url", "http://m.jokeapi.example/content/" + it.srcCh + "/" + it.id);
            for (JsonElement ce : o.remove("comments").getAsJsonArray()) {
                JsonObject co = ce.getAsJsonObject();
                Comment c = new Comment();
                c.id = co.get("id").getAsString();
                c.content = co.get("content").getAsString();
                c.likes = co.get("like_count").getAsInt();
                c.user = users.getAsJsonObject(co.get("user").getAsString());
                c.item = it;
                it.comments.add(c);
            }
            it.data = o;
            items.add(it);
        }
        update = root.getAsJsonObject("update");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static JokeServer start(int port) {
        try {
            JokeServer s = new JokeServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("JokeServer listening on 127.0.0.1:" + port);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] p = path.split("/");
        try {
            if (p.length == 3 && p[1].equals("media")) {
                sendFile(ex, p[2]);
                return;
            }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equals(ex.getRequestMethod());
            JsonObject out;
            if (path.equals("/api") && ("list".equals(q.get("a")) || "newlist".equals(q.get("a")))) {
                out = feed(ex, q.get("a"), q.get("type"));
            } else if (path.equals("/api") && "dataList".equals(q.get("a"))) {
                Item it = find(q.get("data_id"), q.get("src_ch"));
                out = it == null ? code(3, "no such item") : commentPage(it, "1".equals(q.get("hot")), q.get("lastcid"));
            } else if (p.length == 4 && p[1].equals("content")) {
                Item it = find(p[3], p[2]);
                if (it == null) {
                    send(ex, 404, code(3, "no such item"));
                    return;
                }
                out = new JsonObject();
                out.add("info", itemJson(it));
                out.add("comment", commentPage(it, true, null));
            } else if (path.equals("/user/reg") && post) {
                out = register(ex, params(body(ex)));
            } else if (p.length == 4 && p[1].equals("user") && p[2].equals("login")) {
                out = login(ex, p[3], q);
            } else if (p.length == 5 && path.startsWith("/user/favor/cancel/") && post) {
                out = cancelFavors(accounts.get(p[4]), body(ex));
            } else if (p.length == 4 && p[1].equals("user") && p[2].equals("favor")) {
                out = post ? addFavor(accounts.get(p[3]), params(body(ex))) : favors(accounts.get(p[3]), q.get("offset"));
            } else if (p.length == 5 && path.startsWith("/user/comment/delete/") && post) {
                out = deleteComments(p[4], body(ex));
            } else if (p.length == 5 && path.startsWith("/user/comment/add/") && post) {
                out = addComment(p[4], params(body(ex)));
            } else if (p.length == 4 && p[1].equals("user") && p[2].equals("comment")) {
                out = myComments(p[3], q.get("offset"));
            } else if (p.length == 4 && path.startsWith("/update/android/")) {
                out = code(0, "");
                for (Map.Entry<String, JsonElement> e : update.entrySet()) {
                    out.add(e.getKey(), e.getValue());
                }
            } else {
                send(ex, 404, code(404, "not found"));
                return;
            }
            send(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, code(500, String.valueOf(e)));
        }
    }

    // each call answers the next window of the list for (token, a, type), wrapping around
    private JsonObject feed(HttpExchange ex, String a, String type) {
        List<Item> list = new ArrayList<Item>();
        boolean all = !"41".equals(type) && !"10".equals(type) && !"29".equals(type);
        for (Item it : items) {
            if (all || it.data.get("type").getAsString().equals(type)) {
                list.add(it);
            }
        }
        if (a.equals("newlist")) { // newest posts first
            Collections.sort(list, new Comparator<Item>() {
                public int compare(Item x, Item y) {
                    return Long.compare(Long.parseLong(y.id), Long.parseLong(x.id));
                }
            });
        } else { // featured: most liked first
            Collections.sort(list, new Comparator<Item>() {
                public int compare(Item x, Item y) {
                    return y.data.get("ding").getAsInt() - x.data.get("ding").getAsInt();
                }
            });
        }
        String key = ex.getRequestHeaders().getFirst("x-duanzi-token") + "|" + a + "|" + (all ? "1" : type);
        int start = offsets.containsKey(key) ? offsets.get(key) : 0;
        JsonArray arr = new JsonArray();
        for (int i = 0; i < Math.min(LIST_WINDOW, list.size()); i++) {
            arr.add(itemJson(list.get((start + i) % list.size())));
        }
        offsets.put(key, list.isEmpty() ? 0 : (start + LIST_WINDOW) % list.size());
        JsonObject out = code(0, "");
        out.add("list", arr);
        return out;
    }

    // hot comments (like_count >= 100, at most 3) and the page after lastcid
    private JsonObject commentPage(Item it, boolean hot, String lastcid) {
        int start = 0;
        if (lastcid != null && !lastcid.isEmpty()) {
            start = it.comments.size();
            for (int i = 0; i < it.comments.size(); i++) {
                if (it.comments.get(i).id.equals(lastcid)) {
                    start = i + 1;
                }
            }
        }
        JsonArray data = new JsonArray();
        String last = lastcid == null ? "" : lastcid;
        for (int i = start; i < Math.min(start + COMMENT_PAGE, it.comments.size()); i++) {
            data.add(commentJson(it.comments.get(i)));
            last = it.comments.get(i).id;
        }
        JsonObject out = new JsonObject();
        out.addProperty("lastcid", last);
        if (hot) {
            JsonArray arr = new JsonArray();
            for (Comment c : topComments(it)) {
                if (c.likes >= 100) {
                    arr.add(commentJson(c));
                }
            }
            out.add("hot", arr);
        }
        out.add("data", data);
        return out;
    }

    private List<Comment> topComments(Item it) {
        List<Comment> top = new ArrayList<Comment>(it.comments);
        Collections.sort(top, new Comparator<Comment>() {
            public int compare(Comment x, Comment y) {
                return y.likes - x.likes;
            }
        });
        return top.subList(0, Math.min(3, top.size()));
    }

    private JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("content", c.content);
        o.addProperty("like_count", c.likes);
        o.addProperty("isZan", false);
        o.addProperty("like", false);
        o.add("user", c.user);
        return o;
    }

    private JsonObject itemJson(Item it) {
        JsonObject o = it.data.deepCopy();
        o.addProperty("comment", it.comments.size());
        o.addProperty("isZan", false);
        o.addProperty("isCai", false);
        JsonArray top = new JsonArray();
        for (Comment c : topComments(it)) {
            JsonObject t = new JsonObject(), u = new JsonObject();
            t.addProperty("content", c.content);
            u.add("username", c.user.get("username"));
            t.add("user", u);
            top.add(t);
        }
        o.add("top_cmt", top);
        return o;
    }

    // the device's token comes back; code 0 once it has logged in through a platform, else 1
    private JsonObject register(HttpExchange ex, Map<String, String> f) throws Exception {
        if (f.get("ts") == null || !md5(f.get("ts") + "lqdz").equalsIgnoreCase(f.get("sign"))) {
            return code(2, "bad sign");
        }
        String token = ex.getRequestHeaders().getFirst("x-duanzi-token");
        if (token == null || token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        JsonObject out = code(account(token).login != null ? 0 : 1, null);
        JsonObject ret = new JsonObject();
        ret.addProperty("token", token);
        out.add("ret", ret);
        return out;
    }

    // binds platform:openId to the caller's token; a known account gets its earlier token back
    private JsonObject login(HttpExchange ex, String platform, Map<String, String> q) {
        String login = platform + ":" + q.get("openId");
        String token = logins.get(login);
        if (token == null) {
            token = ex.getRequestHeaders().getFirst("x-duanzi-token");
            if (token == null || token.isEmpty() || (accounts.containsKey(token) && accounts.get(token).login != null)) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            logins.put(login, token);
        }
        Account a = account(token);
        a.login = login;
        String name = q.get("userName"), icon = q.get("userIcon"), sex = q.get("userSex");
        if (name != null && !name.isEmpty()) {
            a.user.addProperty("username", name);
        }
        a.user.addProperty("profile_image", icon == null || icon.isEmpty() ? MEDIA + "avatar.png" : icon);
        // WeChat sends 1 male / 2 female, the QQ login code 0 male / 1 female
        boolean qq = platform.equals("qq");
        a.user.addProperty("sex", (qq ? "0" : "1").equals(sex) ? "m" : (qq ? "1" : "2").equals(sex) ? "f" : "");
        JsonObject out = code(0, "");
        out.addProperty("token", token);
        return out;
    }

    private Account account(String token) {
        Account a = accounts.get(token);
        if (a == null) {
            a = new Account();
            a.user.addProperty("username", "游客" + token.substring(Math.max(0, token.length() - 4)));
            a.user.addProperty("profile_image", MEDIA + "avatar.png");
            a.user.addProperty("sex", "");
            a.user.addProperty("total_cmt_like_count", 0);
            accounts.put(token, a);
        }
        return a;
    }

    // the account's favourites, a page from offset, newest first
    private JsonObject favors(Account a, String offset) {
        if (a == null) {
            return code(1, "relogin");
        }
        int start = offset == null ? 0 : Integer.parseInt(offset);
        JsonArray arr = new JsonArray();
        for (int i = start; i < Math.min(start + USER_PAGE, a.favors.size()); i++) {
            arr.add(itemJson(a.favors.get(i)));
        }
        JsonObject out = code(0, "");
        out.add("favors", arr);
        return out;
    }

    // adds the item to the account's favourites
    private JsonObject addFavor(Account a, Map<String, String> f) {
        if (a == null) {
            return code(1, "relogin");
        }
        Item it = find(f.get("id"), f.get("src_ch"));
        if (it == null) {
            return code(3, "no such item");
        }
        if (a.favors.contains(it)) {
            return code(2, "already favoured");
        }
        a.favors.addFirst(it);
        return code(0, "");
    }

    // body {"list":[{"id":..,"src_ch":..}]}
    private JsonObject cancelFavors(Account a, String body) {
        if (a == null) {
            return code(1, "relogin");
        }
        for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("list")) {
            a.favors.remove(find(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("src_ch").getAsString()));
        }
        return code(0, "");
    }

    // body {"list":[{"id":cid}]}; only the caller's own comments go
    private JsonObject deleteComments(String token, String body) {
        if (!accounts.containsKey(token)) {
            return code(1, "relogin");
        }
        for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("list")) {
            String cid = e.getAsJsonObject().get("id").getAsString();
            for (Item it : items) {
                for (int i = it.comments.size() - 1; i >= 0; i--) {
                    if (it.comments.get(i).id.equals(cid) && token.equals(it.comments.get(i).token)) {
                        it.comments.remove(i);
                    }
                }
            }
        }
        return code(0, "");
    }

    // only an account that logged in through a platform may comment (code 1: log in first)
    private JsonObject addComment(String token, Map<String, String> f) {
        Account a = accounts.get(token);
        if (a == null || a.login == null) {
            return code(1, "login first");
        }
        Item it = find(f.get("id"), f.get("src_ch"));
        if (it == null) {
            return code(2, "no such item");
        }
        String content = f.get("content");
        if (content == null || content.trim().isEmpty() || content.length() > 140) {
            return code(3, "content must be 1-140 characters");
        }
        Comment c = new Comment();
        c.id = String.valueOf(++lastCid);
        c.content = content;
        c.token = token;
        c.user = a.user;
        c.item = it;
        c.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        it.comments.add(0, c);
        JsonObject out = code(0, "");
        out.addProperty("id", c.id);
        out.addProperty("create_at", c.createAt);
        return out;
    }

    // the caller's comments, newest first
    private JsonObject myComments(String token, String offset) {
        if (!accounts.containsKey(token)) {
            return code(1, "relogin");
        }
        List<Comment> mine = new ArrayList<Comment>();
        for (Item it : items) {
            for (Comment c : it.comments) {
                if (token.equals(c.token)) {
                    mine.add(c);
                }
            }
        }
        Collections.sort(mine, new Comparator<Comment>() {
            public int compare(Comment x, Comment y) {
                return Integer.parseInt(y.id) - Integer.parseInt(x.id);
            }
        });
        int start = offset == null ? 0 : Integer.parseInt(offset);
        JsonArray arr = new JsonArray();
        for (int i = start; i < Math.min(start + USER_PAGE, mine.size()); i++) {
            Comment c = mine.get(i);
            JsonObject o = new JsonObject(), info = new JsonObject();
            o.addProperty("cid", c.id);
            o.addProperty("bid", c.item.id);
            o.addProperty("src_ch", c.item.srcCh);
            o.addProperty("content", c.content);
            o.addProperty("create_at", c.createAt);
            info.add("text", c.item.data.get("text"));
            info.add("type", c.item.data.get("type"));
            o.add("info", info);
            arr.add(o);
        }
        JsonObject out = code(0, "");
        out.add("list", arr);
        return out;
    }

    private Item find(String id, String srcCh) {
        for (Item it : items) {
            if (it.id.equals(id) && String.valueOf(it.srcCh).equals(srcCh)) {
                return it;
            }
        }
        return null;
    }

    private static JsonObject code(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange ex, int status, JsonObject o) throws IOException {
        byte[] b = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        System.out.println("JokeServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    // /media/<file>, sent with Content-Length
    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(new File(dir, "media"), name);
        if (name.startsWith(".") || !f.isFile()) {
            send(ex, 404, code(404, "not found"));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive";
        System.out.println("JokeServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 200");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        OutputStream os = ex.getResponseBody();
        Files.copy(f.toPath(), os);
        os.close();
    }
}
