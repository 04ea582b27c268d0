import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the shop's server, which can't be had here. It answers the app's routes
 * (index.php?s=/Controller/action, form POSTs and one multipart upload) from state it keeps
 * while it runs: users and their codes, addresses, works with their uploaded pictures, orders.
 * Its fixed data (album styles, goods types, picture size, home pictures, regions, versions) is
 * data/shop.json; the pictures it serves sit under data/ or were uploaded to it.
 * Run: java -cp gson.jar stubs/server/ShopServer.java [port] (default 18080, on 127.0.0.1).
 */
public class ShopServer {

    static final int PAGE_SIZE = 10;
    final Gson gson = new Gson();
    final Path dataDir;
    final JsonObject data;
    final Random random = new Random();

    final Map<String, JsonObject> usersByPhone = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final List<JsonObject> addresses = new ArrayList<>();
    final List<JsonObject> goods = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int nextId = 1;

    ShopServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.data = JsonParser.parseString(Files.readString(dataDir.resolve("shop.json"))).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ShopServer shop = new ShopServer(Paths.get(System.getProperty("shop.data", "stubs/server/data")).toAbsolutePath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", shop::handle);
        server.start();
        System.out.println("shop server stand-in on http://127.0.0.1:" + port + "/index.php");
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String route = queryParam(ex.getRequestURI().getRawQuery(), "s");
            if (path.endsWith("index.php") && route != null) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> form = new HashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), form);
                }
                JsonObject answer = answer(route, form, files, ex.getRequestHeaders().getFirst("Host"));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = file(path);
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8"
                            : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file under data/, or a picture uploaded to this server. */
    byte[] file(String path) throws IOException {
        String rel = path.replaceAll("/+", "/").replaceFirst("^/", "");
        if (uploads.containsKey(rel))
            return uploads.get(rel);
        Path p = dataDir.resolve(rel).normalize();
        if (!p.startsWith(dataDir) || !Files.isRegularFile(p) || rel.equals("shop.json"))
            return null;
        return Files.readAllBytes(p);
    }

    JsonObject answer(String route, Map<String, String> f, Map<String, byte[]> files, String host) {
        switch (route) {
            case "/User/sendCode": return sendCode(f.get("phone"));
            case "/User/register": return register(f.get("phone"), f.get("password"), f.get("code"));
            case "/User/changePwd": return changePassword(f.get("phone"), f.get("password"), f.get("code"));
            case "/User/login": return login(f.get("phone"), f.get("password"));
            case "/Newversion/getAppHome": {
                JsonObject o = status("200", "ok");
                o.add("data", data.get("home"));
                return o;
            }
            case "/Newversion/getFengMian": return styles();
            case "/Goods/picSize": {
                JsonObject o = data.getAsJsonObject("picSize").deepCopy();
                o.addProperty("code", "200");
                return o;
            }
            case "/Goods/goodsType": return goodsTypes(f.get("pid"));
            case "/Goods/addGoods": return addGoods(f);
            case "/Goods/addImg": return addImages(f.get("user_id"), f.get("goods_id"), files);
            case "/Goods/goodsList": return page(owned(goods, f.get("user_id")), f.get("page"));
            case "/Goods/delGoods": return deleteGoods(f.get("user_id"), f.get("ids"));
            case "/Address/lists": return addressList(f.get("user_id"), false);
            case "/Address/getDefault": return addressList(f.get("user_id"), true);
            case "/Address/add": return saveAddress(f, null);
            case "/Address/edit": return saveAddress(f, f.get("id"));
            case "/Address/setDefault": return setDefaultAddress(f.get("user_id"), f.get("id"));
            case "/Address/del": return deleteAddress(f.get("user_id"), f.get("id"));
            case "/Region/version": return code("200", data.get("regionVersion").getAsString());
            case "/Region/tree": {
                JsonObject o = code("200", "ok");
                o.add("list", data.get("regions"));
                return o;
            }
            case "/Order/add": return addOrder(f);
            case "/Order/lists": return page(owned(orders, f.get("user_id")), f.get("page"));
            case "/Order/del": return deleteOrder(f.get("user_id"), f.get("id"));
            case "/Index/update": {
                JsonObject o = code("200", "ok");
                o.addProperty("serverversion", data.get("appVersion").getAsString());
                o.addProperty("urlpath", "http://" + host + data.get("appPackage").getAsString());
                return o;
            }
            default: return code("404", "未知的接口: " + route);
        }
    }

    // ---- accounts

    JsonObject sendCode(String phone) {
        if (empty(phone))
            return code("400", "请输入手机号");
        String c = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, c);
        // The code goes to the phone by text message, here a line on standard output; the answer
        // does not carry it.
        System.out.println("SMS " + phone + " " + c);
        return code("200", "验证码已发送");
    }

    JsonObject register(String phone, String password, String c) {
        if (empty(phone) || empty(password))
            return code("400", "请输入手机号和密码");
        if (usersByPhone.containsKey(phone))
            return code("400", "该手机号已注册");
        if (c == null || !c.equals(codes.get(phone)))
            return code("400", "验证码错误");
        codes.remove(phone);
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextId++));
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        usersByPhone.put(phone, u);
        return code("200", "注册成功");
    }

    JsonObject changePassword(String phone, String password, String c) {
        JsonObject u = phone == null ? null : usersByPhone.get(phone);
        if (u == null)
            return code("400", "该手机号未注册");
        if (c == null || !c.equals(codes.get(phone)))
            return code("400", "验证码错误");
        if (empty(password))
            return code("400", "请输入密码");
        codes.remove(phone);
        u.addProperty("password", password);
        return code("200", "密码修改成功");
    }

    JsonObject login(String phone, String password) {
        JsonObject u = phone == null ? null : usersByPhone.get(phone);
        if (u == null || !u.get("password").getAsString().equals(password))
            return code("400", "手机号或密码错误");
        JsonObject o = code("200", "登录成功");
        o.addProperty("user_id", u.get("id").getAsString());
        return o;
    }

    boolean isUser(String userId) {
        for (JsonObject u : usersByPhone.values())
            if (u.get("id").getAsString().equals(userId))
                return true;
        return false;
    }

    // ---- styles and works

    JsonObject styles() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("styles")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "name", "background", "url", "price", "vname"})
                o.add(k, s.get(k));
            list.add(o);
        }
        JsonObject o = status("200", "ok");
        o.add("data", list);
        return o;
    }

    JsonObject style(String id) {
        for (JsonElement e : data.getAsJsonArray("styles"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    JsonObject goodsTypes(String pid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("goodsTypes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (t.get("pid").getAsString().equals(pid)) {
                t.addProperty("url", "");
                t.addProperty("time", "0");
                list.add(t);
            }
        }
        JsonObject o = code("200", "ok");
        o.add("list", list);
        return o;
    }

    JsonObject addGoods(Map<String, String> f) {
        if (!isUser(f.get("user_id")))
            return code("400", "请先登录");
        JsonObject s = style(f.get("img_type"));
        if (s == null)
            return code("400", "没有这个产品");
        JsonObject g = new JsonObject();
        g.addProperty("id", String.valueOf(nextId++));
        g.addProperty("name", f.getOrDefault("name", ""));
        g.addProperty("user_id", f.get("user_id"));
        g.addProperty("img_type", s.get("id").getAsString());
        g.addProperty("goods_price", s.get("price").getAsString());
        g.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        g.addProperty("set_time", f.getOrDefault("set_time", ""));
        g.addProperty("end_time", f.getOrDefault("set_time", ""));
        g.addProperty("reqPics", s.get("pics").getAsInt());
        g.add("imgList", new JsonArray());
        goods.add(0, g);
        JsonObject o = code("200", "作品已创建");
        o.addProperty("goods_id", g.get("id").getAsString());
        return o;
    }

    JsonObject ownGoods(String userId, String id) {
        for (JsonObject g : goods)
            if (g.get("id").getAsString().equals(id) && g.get("user_id").getAsString().equals(userId))
                return g;
        return null;
    }

    JsonObject addImages(String userId, String goodsId, Map<String, byte[]> files) {
        JsonObject g = ownGoods(userId, goodsId);
        if (g == null)
            return code("400", "作品不存在");
        if (files.isEmpty())
            return code("400", "没有上传图片");
        JsonArray imgs = new JsonArray();
        int sort = 1;
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String path = "Uploads/goods/" + goodsId + "/" + file.getKey() + ".jpg";
            uploads.put(path, file.getValue());
            JsonObject img = new JsonObject();
            img.addProperty("id", String.valueOf(nextId++));
            img.addProperty("path", path);
            img.addProperty("sort", String.valueOf(sort++));
            imgs.add(img);
        }
        g.add("imgList", imgs);
        return code("200", "上传成功");
    }

    /** The rows of all that belong to the user. */
    static List<JsonObject> owned(List<JsonObject> all, String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : all)
            if (o.get("user_id").getAsString().equals(userId))
                mine.add(o);
        return mine;
    }

    /** One page of all (the first when page isn't a number); an empty list past the end. */
    JsonObject page(List<JsonObject> all, String page) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (Exception e) {
            // no page: the first
        }
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(all.size(), p * PAGE_SIZE); i++)
            list.add(all.get(i));
        JsonObject o = code("200", "ok");
        o.add("list", list);
        return o;
    }

    JsonObject deleteGoods(String userId, String ids) {
        int removed = 0;
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject g = ownGoods(userId, id.trim());
            if (g != null && goods.remove(g))
                removed++;
        }
        return removed == 0 ? code("400", "作品不存在") : code("200", "删除成功");
    }

    // ---- addresses

    List<JsonObject> addressesOf(String userId) {
        return owned(addresses, userId);
    }

    JsonObject addressList(String userId, boolean defaultOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject a : addressesOf(userId))
            if (!defaultOnly || a.get("is_default").getAsString().equals("1"))
                list.add(a);
        if (defaultOnly && list.size() == 0)
            return code("400", "没有默认地址");
        JsonObject o = code("200", "ok");
        o.add("list", list);
        return o;
    }

    /** Province, city and county names of a county (or city) id, or null when it isn't one. */
    String areaName(String areaId) {
        for (JsonElement p : data.getAsJsonArray("regions")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("province")) {
                String name = name(p) + name(c);
                if (id(c).equals(areaId))
                    return name;
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("city"))
                    if (id(d).equals(areaId))
                        return name + name(d);
            }
        }
        return null;
    }

    JsonObject saveAddress(Map<String, String> f, String id) {
        String userId = f.get("user_id");
        if (!isUser(userId))
            return code("400", "请先登录");
        if (empty(f.get("name")) || empty(f.get("phone")) || empty(f.get("address")))
            return code("400", "请填写完整的地址信息");
        String area = areaName(f.get("area_id"));
        if (area == null)
            return code("400", "请选择所在地区");
        JsonObject a = null;
        for (JsonObject x : addressesOf(userId))
            if (x.get("id").getAsString().equals(id))
                a = x;
        if (id != null && a == null)
            return code("400", "地址不存在");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", String.valueOf(nextId++));
            a.addProperty("user_id", userId);
            a.addProperty("is_default", addressesOf(userId).isEmpty() ? "1" : "0");
            a.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            addresses.add(a);
        }
        a.addProperty("name", f.get("name"));
        a.addProperty("phone", f.get("phone"));
        a.addProperty("address", f.get("address"));
        a.addProperty("area_id", f.get("area_id"));
        a.addProperty("area_name", area);
        return code("200", id == null ? "地址已添加" : "地址已修改");
    }

    JsonObject setDefaultAddress(String userId, String id) {
        JsonObject found = null;
        for (JsonObject a : addressesOf(userId))
            if (a.get("id").getAsString().equals(id))
                found = a;
        if (found == null)
            return code("400", "地址不存在");
        for (JsonObject a : addressesOf(userId))
            a.addProperty("is_default", a == found ? "1" : "0");
        return code("200", "已设为默认地址");
    }

    JsonObject deleteAddress(String userId, String id) {
        for (JsonObject a : addressesOf(userId))
            if (a.get("id").getAsString().equals(id)) {
                addresses.remove(a);
                return code("200", "地址已删除");
            }
        return code("400", "地址不存在");
    }

    // ---- orders

    JsonObject addOrder(Map<String, String> f) {
        String userId = f.get("user_id");
        if (!isUser(userId))
            return code("400", "请先登录");
        JsonObject address = null;
        for (JsonObject a : addressesOf(userId))
            if (a.get("id").getAsString().equals(f.get("address_id")))
                address = a;
        if (address == null)
            return code("400", "请选择收货地址");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(f.get("order_list")).getAsJsonArray();
        } catch (Exception e) {
            return code("400", "订单内容错误");
        }
        JsonArray detail = new JsonArray();
        double total = 0;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject g = ownGoods(userId, str(row, "goods_id"));
            if (g == null)
                return code("400", "作品不存在");
            int num;
            try {
                num = Math.max(1, Integer.parseInt(str(row, "num")));
            } catch (Exception ex) {
                return code("400", "数量错误");
            }
            String price = g.get("goods_price").getAsString();
            JsonObject type = new JsonObject();
            type.addProperty("name", style(g.get("img_type").getAsString()).get("name").getAsString());
            type.addProperty("goods_price", price);
            JsonObject gd = new JsonObject();
            gd.add("name", g.get("name"));
            gd.add("img_type", g.get("img_type"));
            gd.add("ImgType", type);
            JsonArray imgs = new JsonArray();
            for (JsonElement img : g.getAsJsonArray("imgList")) {
                JsonObject i = img.getAsJsonObject().deepCopy();
                i.add("goods_id", g.get("id"));
                i.add("time", g.get("time"));
                imgs.add(i);
            }
            JsonObject d = new JsonObject();
            d.addProperty("price", price);
            d.addProperty("num", String.valueOf(num));
            d.addProperty("freight_price", "0");
            d.add("Goods", gd);
            d.add("ImgList", imgs);
            detail.add(d);
            total += Double.parseDouble(price) * num;
        }
        if (detail.size() == 0)
            return code("400", "订单内容错误");
        JsonObject o = new JsonObject();
        String id = String.valueOf(nextId++);
        o.addProperty("id", id);
        o.addProperty("order_sn", String.format("%d%06d", System.currentTimeMillis() / 1000, Integer.parseInt(id)));
        o.addProperty("user_id", userId);
        o.addProperty("pay_id", f.getOrDefault("pay_id", "1"));
        o.addProperty("address_id", address.get("id").getAsString());
        o.addProperty("price", String.format("%.2f", total));
        o.addProperty("status", "0");
        o.addProperty("is_send", "0");
        o.addProperty("postnum", "");
        o.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("Goods_num", detail.size());
        JsonObject addr = new JsonObject();
        for (String k : new String[] {"name", "phone", "area_id", "area_name", "address"})
            addr.add(k, address.get(k));
        o.add("Address", addr);
        o.add("detail", detail);
        orders.add(0, o);
        JsonObject answer = code("200", "订单已提交");
        answer.addProperty("order_id", id);
        return answer;
    }

    JsonObject deleteOrder(String userId, String id) {
        for (JsonObject o : orders)
            if (o.get("id").getAsString().equals(id) && o.get("user_id").getAsString().equals(userId)) {
                if (!o.get("status").getAsString().equals("0"))
                    return code("400", "已支付的订单不能取消");
                orders.remove(o);
                return code("200", "订单已取消");
            }
        return code("400", "订单不存在");
    }

    // ---- helpers

    static JsonObject code(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject status(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static String id(JsonElement e) {
        return e.getAsJsonObject().get("region_id").getAsString();
    }

    static String name(JsonElement e) {
        return e.getAsJsonObject().get("region_name").getAsString();
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String queryParam(String query, String name) {
        Map<String, String> m = new HashMap<>();
        parseForm(query == null ? "" : query, m);
        return m.get(name);
    }

    static void parseForm(String body, Map<String, String> out) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to form, file parts (those with a filename) to files, by part name. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-'))
                break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0)
                break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = between(headers, "name=\"", "\"");
            if (name != null) {
                if (headers.contains("filename="))
                    files.put(name, content);
                else
                    form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0)
            return null;
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
