/*
 * Wraps each server endpoint the app calls in a method that fills a string map with form fields
 * and joins the base address resource with an endpoint path. Every such method passes its map,
 * address and callback to postForm, which starts a new PostThread. That thread form-encodes the
 * map through buildQuery, posts it, reads the reply through readStream and reports to the
 * callback. Calls return at once and the reply arrives later on the background thread. No state is
 * kept between calls; the application singleton is used only to read string resources.
 */
package com.galvetor.api;

import android.util.Log;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.ui.MyApplication;
import com.galvetor.work.OrderWork;
import com.galvetor.work.Works;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApiClient {

    /**
     * Receives the outcome of one request. success is true with the raw body text only when the
     * server answered HTTP 200; otherwise it is false with an empty string.
     */
    public interface ResultCallback {
        void onReceiveHttpRequestResult(boolean success, String response);
    }

    private String tag = this.getClass().getName();


    /**
     * Joins the map into an application/x-www-form-urlencoded body. Each key is written as is,
     * each value is URL-encoded with the given charset, and pairs are separated by '&'. For
     * example {user_id=7, type=2} becomes "user_id=7&type=2&" and the last '&' is then removed;
     * HashMap gives no fixed pair order. Any exception is caught and the buffer is returned as far
     * as it got. With an empty map the delete finds no character, so the result is an empty
     * buffer.
     */
    public static StringBuffer buildQuery(Map<String, String> map, String charset) {
        StringBuffer queryBuffer = new StringBuffer();
        try {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Keys are not encoded, so they must already be valid form names; spaces in values
                // become '+'.
                queryBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset)).append("&");
            }
            queryBuffer.deleteCharAt(queryBuffer.length() - 1);
            return queryBuffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryBuffer;
    }

    /**
     * Starts one new thread per request and returns without waiting. The callback is later invoked
     * from that thread, not from the caller's.
     */
    public void postForm(final Map<String, String> params, final String url, final ResultCallback callback) {
        new PostThread(params, url, callback).start();
    }


    /**
     * Copies the stream to memory in 1 KB chunks until read returns -1, then decodes the bytes
     * with the platform default charset. An IOException partway through is swallowed and whatever
     * was read so far is returned. The stream is not closed here.
     */
    public static String readStream(InputStream inStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bo.toByteArray());
    }

    /**
     * 获取首页图片
     */
    public void getHomePagePic(String user_id, final ResultCallback callback) {

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        // type is always sent as "2" for this request; callers cannot choose it.
        maps.put("type", "2");
        // Each endpoint address is the shared base resource R.string.url followed by an
        // endpoint-specific path resource, so changing the base moves every request in this class
        // at once.
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_homepagepic);
        postForm(maps, url, callback);
    }


    public void login(String phone, String password, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("phone", phone);
        maps.put("password", password);
        // The reply text is handed to the callback unparsed; interpreting it is left to the
        // caller.
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_login);
        postForm(maps, url, callback);
    }

    public void requestVerifyCode(String phone, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("phone", phone);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_verifycode);
        postForm(maps, url, callback);
    }

    public void register(String phone, String password, String code, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("phone", phone);
        maps.put("password", password);
        maps.put("code", code);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_register);
        postForm(maps, url, callback);
    }

    /**
     * Sends the same phone, password and code fields as register, only to a different endpoint
     * path.
     */
    public void changePassword(String phone, String password, String code, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("phone", phone);
        maps.put("password", password);
        maps.put("code", code);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_changepwd);
        postForm(maps, url, callback);
    }

    public void getGoodsList(String user_id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_goodslist);
        postForm(maps, url, callback);
    }


    public void addGoods(String user_id, String name, String set_time, String img_type, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("name", name);
        maps.put("set_time", set_time);
        maps.put("img_type", img_type);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_goodsadd);
        postForm(maps, url, callback);
    }

    /**
     * ids is sent as one string, so the caller must join several ids into the form the server
     * expects.
     */
    public void deleteGoods(String user_id, String ids, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("ids", ids);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_deletegoods);
        postForm(maps, url, callback);
    }

    public void changeImgOrder(String user_id, String id, String sort, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("id", id);
        maps.put("sort", sort);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_change_img_order);
        postForm(maps, url, callback);
    }

    public void getGoodsListByPage(String user_id, String page, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("page", page);
        // Posts to the same goods-list path as getGoodsList, adding only the page field.
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_goodslist);
        postForm(maps, url, callback);
    }

    public void getGoodsType(String user_id, String pid, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("pid", pid);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_goodstype);
        postForm(maps, url, callback);
    }

    public void deleteImg(String user_id, String id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("id", id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_change_img_delete);
        postForm(maps, url, callback);
    }

    public void addAddress(String user_id, String name, String phone, String address, String area_id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("name", name);
        maps.put("phone", phone);
        maps.put("address", address);
        maps.put("area_id", area_id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_add_address);
        postForm(maps, url, callback);
    }

    /**
     * Sends the same fields as addAddress plus id, which names the address being changed.
     */
    public void editAddress(String user_id, String name, String phone, String address, String area_id, String id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("name", name);
        maps.put("phone", phone);
        maps.put("address", address);
        maps.put("area_id", area_id);
        maps.put("id", id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_edt_address);
        postForm(maps, url, callback);
    }

    public void getAddressList(String user_id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_address_list);
        postForm(maps, url, callback);
    }

    public void setDefaultAddress(String user_id, String id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("id", id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_change_defalut_address);
        postForm(maps, url, callback);
    }

    public void deleteAddress(String user_id, String id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("id", id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_del_address);
        postForm(maps, url, callback);
    }

    public void getDefaultAddress(String user_id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_get_defaultaddress);
        postForm(maps, url, callback);
    }

    public void getProvince(String user_id, String id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("id", id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_get_provice);
        postForm(maps, url, callback);
    }

    public void getProvinceVersion(String user_id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        // pid is fixed at "0" here, unlike getGoodsType, where the caller supplies it.
        maps.put("pid", "0");
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_get_provice_version);
        postForm(maps, url, callback);
    }

    public void getOrderList(String user_id, String page, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("page", page);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_orderlist);
        postForm(maps, url, callback);
    }

    /**
     * Converts each ordered Works into an OrderWork, with freight fixed at "0" and the quantity
     * taken from orders as a string. It serialises the array with Gson into a JSON array string
     * and sends that as the single form field order_list, alongside price, pay method and address.
     * The two arrays are index-aligned, and a null orderedWorks throws before any request starts.
     * For two works with orders 1 and 3, order_list holds two objects whose num values are "1" and
     * "3".
     */
    public void submitOrder(String user_id, String orderId, String price, String pay_id, Works[] orderedWorks, String address_id, final ResultCallback callback) {


        OrderWork orderWorks[] = new OrderWork[orderedWorks.length];
        for(int i = 0;i < orderWorks.length;i++){
            orderWorks[i] = new OrderWork();
            orderWorks[i].freight_price = "0";
            orderWorks[i].goods_id = orderedWorks[i].goods_id;
            orderWorks[i].order_id = orderedWorks[i].orderid;
            orderWorks[i].num = orderedWorks[i].orders+"";
            orderWorks[i].price = orderedWorks[i].price;
        }
        Gson jpr = new Gson();
        // The JSON text is URL-encoded later by buildQuery like any other value, so the server
        // receives it as an ordinary form field.
        String orderWorksString = jpr.toJson(orderWorks);

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        maps.put("price", price);
        maps.put("pay_id", pay_id);

        maps.put("order_list", orderWorksString);

        maps.put("address_id", address_id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_orderadd);
        Log.d("reqAddOrder", maps.toString());
        postForm(maps, url, callback);
    }

    public void deleteOrder(String user_id, String order_id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", user_id);
        // The order id travels under the key id here, while payOrder sends it as orderid.
        maps.put("id", order_id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_deleteorder);
        postForm(maps, url, callback);
    }

    public void payOrder(String order_id, String payMethod, String user_id, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        // Field names here are orderid and payid, unlike order_id and pay_id used in submitOrder.
        maps.put("orderid", order_id);
        maps.put("payid", payMethod);
        maps.put("user_id", user_id);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_orderpay);
        postForm(maps, url, callback);
    }

    /**统计用户安装事件**/
    public void countInstall(String version, String imei, final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        // The plat field is fixed at "0"; only version and imei vary between calls.
        maps.put("plat", "0");
        maps.put("version", version);
        maps.put("imei", imei);
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_count_install);
        postForm(maps, url, callback);
    }

    public void getPicSize(final ResultCallback callback) {
        // An empty map gives an empty request body through buildQuery, so this request carries no
        // form fields.
        Map<String, String> maps = new HashMap<String, String>();
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_pic_size);
        postForm(maps, url, callback);
    }

    public void getAppHome(final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        // Unlike most endpoints, the path is a literal query string appended to the base resource,
        // so editing the path resources does not change it.
        String url = MyApplication.getInstance().getString(R.string.url) + "?s=/Newversion/getAppHome";
        postForm(maps, url, callback);
    }

    public void getFengMian(final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        // Uses the same literal-path pattern as getAppHome.
        String url = MyApplication.getInstance().getString(R.string.url) + "?s=/Newversion/getFengMian";
        postForm(maps, url, callback);
    }

    public void checkUpdate(final ResultCallback callback) {
        Map<String, String> maps = new HashMap<String, String>();
        String url = MyApplication.getInstance().getString(R.string.url) + MyApplication.getInstance().getString(R.string.url_update);
        postForm(maps, url, callback);
    }

}
