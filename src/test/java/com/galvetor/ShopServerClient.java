/*
 * Sets up test data by calling the local shop server over HTTP: register chains the code-request,
 * registration and login routes, reading the texted code from the server's log file, and savedWork
 * and savedAddress build on the user id it returns. post and field are the shared building blocks,
 * one sending a form-encoded POST and returning the body as text, the other pulling a quoted
 * string value out of that JSON by pattern. Every network or file failure surfaces as an unchecked
 * RuntimeException.
 */
package com.galvetor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test setup through the server stand-in's own routes: a new registered user. */
public class ShopServerClient {
    static final String URL = "http://127.0.0.1:18080/index.php?s=";
    static final Random RANDOM = new Random();

    public static String newPhone() {
        // nextInt(100000000) gives 0 to 99999999 and %08d pads it to eight digits, so 42 becomes
        // 13900000042; the result is always eleven digits.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    public static String post(String route, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            // kv holds key, value pairs in turn; only values are URL-encoded, and an odd count
            // ends in an index error that the catch below wraps.
            for (int i = 0; i < kv.length; i += 2)
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(URL + route).openConnection();
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reading the input stream sends the request and waits for the reply; an error status
            // makes it throw, which also ends up as a RuntimeException.
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String field(String json, String name) {
        // Matches only string values in quotes and returns the first such field anywhere in the
        // text, at any depth; a numeric or absent field gives null.
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The last code that the server texted to phone: its line on the server's output. */
    public static String smsCode(String phone) {
        try {
            String code = null;
            // Every line is read and the last match kept, so when several codes went to one phone
            // the newest wins; ISO-8859-1 maps each byte to a char, so no line fails to decode.
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target-server.log"), StandardCharsets.ISO_8859_1))
                if (line.startsWith("SMS " + phone + " "))
                    code = line.substring(phone.length() + 5);
            return code;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers phone with password and returns the user id. */
    public static String register(String phone, String password) {
        post("/User/sendCode", "phone", phone);
        // The code is read from the log only after sendCode has replied, so these two calls have
        // to stay in this order.
        post("/User/register", "phone", phone, "password", password, "code", smsCode(phone));
        // Logging in is how the user id is obtained; null comes back if the login reply holds no
        // quoted user_id.
        return field(post("/User/login", "phone", phone, "password", password), "user_id");
    }

    /** A work of style 1 saved for the user with pictures pictures uploaded; returns its id. */
    public static String savedWork(String userId, String name, int pictures) {
        return savedWork(userId, name, pictures, "1");
    }

    /** A work of style imgType saved for the user with pictures pictures uploaded; returns its id. */
    public static String savedWork(String userId, String name, int pictures, String imgType) {
        // An empty set_time is sent as a field with no value; goods_id from the reply names the
        // work the pictures below are attached to.
        String goodsId = field(post("/Goods/addGoods", "user_id", userId, "name", name, "set_time", "", "img_type", imgType), "goods_id");
        try {
            String boundary = "b" + RANDOM.nextInt(1000000);
            HttpURLConnection c = (HttpURLConnection) new URL(URL + "/Goods/addImg").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            String[][] text = { { "goods_id", goodsId }, { "user_id", userId } };
            for (String[] t : text)
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + t[0] + "\"\r\n\r\n" + t[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            // Each picture part is named img<i>_<i> with file name img<i>.jpg, odd parts carrying
            // a5.jpg and even ones a4.jpg: pictures = 3 sends img1_1 (a5), img2_2 (a4), img3_3
            // (a5). With zero pictures only the two text parts are sent.
            for (int i = 1; i <= pictures; i++) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"img" + i + "_" + i + "\"; filename=\"img" + i + ".jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                body.write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/Public/goods/a" + (i % 2 == 0 ? "4" : "5") + ".jpg")));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The boundary followed by two dashes closes the multipart body.
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            try (OutputStream os = c.getOutputStream()) {
                body.writeTo(os);
            }
            // Opening and closing the response stream sends the body and waits for the server's
            // status; the reply itself is not read.
            c.getInputStream().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return goodsId;
    }

    /** An address saved for the user in 北京市海淀区; returns its id. */
    public static String savedAddress(String userId, String name) {
        post("/Address/add", "user_id", userId, "name", name, "phone", "13800000009", "address", "学院路9号", "area_id", "501");
        String list = post("/Address/lists", "user_id", userId);
        // The quote before id keeps area_id and user_id from matching; the loop keeps the last id
        // listed, taken to be the address just added.
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(list);
        String id = null;
        while (m.find())
            id = m.group(1);
        return id;
    }
}
