/*
 * Stand-in for the company's API server (the app's FAppHttpClient domain): a small working server on
 * 127.0.0.1 with its state in memory, loaded from stubs/seed.json. Replies {status, message, data}
 * (1 ok, 0 denied, -4 session expired), computed from the request and the state.
 */
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {
    private static final String[] ACCOUNT_KEYS = {"d_id", "authorization", "name", "city_id", "phone", "password", "com_name", "com_addr", "des"};
    private static final String[] TIME_KEYS = {"start_time", "back_time", "created_at", "create_time"};
    private static final String[] OFFER_STATUS = {"待报价", "接单中", "接单成功"};
    private static final Pattern SESSION = Pattern.compile("SESSIONID=([^;\\s]+)");

    private final HttpServer server;
    private final JSONObject state;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();

    private static class Deny extends RuntimeException {
        final int status;

        Deny(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        state = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        for (String name : new String[]{"orders", "messages", "cashlog"}) {
            for (JSONObject o : all(name)) {
                for (String k : TIME_KEYS) {
                    if (o.containsKey(k)) o.put(k, now() + o.getIntValue(k) * 3600);
                }
            }
        }
        for (JSONObject b : all("buses")) {
            for (String k : new String[]{"licensed_card", "certificate_card"}) {
                if (b.containsKey(k)) b.put(k, jpeg(b.getString(k)));
            }
            JSONArray photos = b.getJSONArray("photo");
            for (int i = 0; i < photos.size(); i++) photos.set(i, jpeg(photos.getString(i)));
        }
        server.createContext("/", this);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public String updateUrl() {
        return "http://" + domain() + "app/update";
    }

    public JSONObject state() {
        return state;
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] image = images.get(path);
        if (image != null) {
            send(ex, 200, "image/jpeg", image);
            return;
        }
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        // A password is read from a POST body only, never from the request address.
        q.remove("password");
        if ("POST".equals(ex.getRequestMethod())) q.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
        JSONObject reply = new JSONObject(true);
        int code = 200;
        try {
            Object data = path.startsWith("/api/") ? route(path.substring(5), q, ex) : deny(404, "没有这个接口");
            reply.put("status", 1);
            reply.put("message", "success");
            reply.put("data", data);
        } catch (RuntimeException e) {
            int status = e instanceof Deny ? ((Deny) e).status : 0;
            code = status == 404 ? 404 : 200;
            reply.put("status", status);
            reply.put("message", e instanceof Deny ? e.getMessage() : "请求参数错误");
            reply.put("data", null);
        }
        send(ex, code, "application/json; charset=utf-8", JSON.toJSONString(reply,
                SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String path, Map<String, String> q, HttpExchange ex) {
        switch (path) {
            case "app/update":
                return state.get("update");
            case "driver/get_captcha_code":
                if (account(q.get("phone")) != null) return deny(0, "该手机号已注册");
                return sendCode(q.get("phone"));
            case "driver/get_code":
                if (account(q.get("phone")) == null) return deny(0, "该手机号未注册");
                return sendCode(q.get("phone"));
            case "driver/register": {
                if (account(q.get("phone")) != null) return deny(0, "该手机号已注册");
                checkCode(q);
                JSONObject a = new JSONObject();
                a.put("d_id", nextId("accounts", "d_id"));
                a.put("phone", q.get("phone"));
                a.put("password", param(q, "password"));
                a.put("authorization", 0);
                a.put("name", "");
                a.put("city_id", "0");
                a.put("com_name", "");
                a.put("com_addr", "");
                a.put("des", "");
                a.put("money", BigDecimal.ZERO);
                state.getJSONArray("accounts").add(a);
                return login(a, ex);
            }
            case "driver/find_password": {
                JSONObject a = account(q.get("phone"));
                if (a == null) return deny(0, "该手机号未注册");
                checkCode(q);
                a.put("password", param(q, "password"));
                return null;
            }
            case "driver/login": {
                JSONObject a = account(q.get("phone"));
                if (a == null || !a.getString("password").equalsIgnoreCase(q.get("password"))) return deny(0, "手机号或密码错误");
                return login(a, ex);
            }
        }
        Matcher m = SESSION.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        String sid = m.find() ? m.group(1) : null;
        Integer did = sessions.get(sid);
        if (did == null) return deny(-4, "登录已过期,请重新登录");
        JSONObject me = find("accounts", "d_id", did);
        switch (path) {
            case "driver/upload_push_token":
                me.put("push_token", q.get("push_token"));
                return null;
            case "driver/logout":
                sessions.remove(sid);
                return null;
            case "driver/get_profile":
                return accountView(me);
            case "driver/set_profile":
                me.put("name", param(q, "name"));
                me.put("com_name", q.get("com_name"));
                me.put("com_addr", q.get("com_addr"));
                me.put("des", param(q, "description"));
                return accountView(me);
            case "driver/get_city":
                return state.get("provinces");
            case "driver/get_driver_city": {
                List<JSONObject> l = new ArrayList<>();
                for (String id : me.getString("city_id").split(",")) {
                    if (city(id) != null) l.add(city(id));
                }
                return l;
            }
            case "driver/set_driver_citys": {
                String ids = param(q, "ids");
                for (String id : ids.split(",")) {
                    if (city(id) == null) return deny(0, "城市不存在");
                }
                me.put("city_id", ids);
                return null;
            }
            case "driver/buses":
                return mine("buses", did);
            case "driver/bus": {
                JSONObject b = new JSONObject();
                b.put("bus_id", nextId("buses", "bus_id"));
                b.put("d_id", did);
                for (String k : new String[]{"brand", "province", "number", "reg_date"}) b.put(k, param(q, k));
                b.put("head_count", Integer.parseInt(param(q, "head_count")));
                b.put("licensed_card", store(param(q, "licensed_card")));
                if (q.containsKey("certificate_card")) b.put("certificate_card", store(q.get("certificate_card")));
                JSONArray photos = new JSONArray();
                int n = q.containsKey("other_photo_num") ? Integer.parseInt(q.get("other_photo_num")) : 0;
                for (int i = 0; i < n; i++) photos.add(store(param(q, "photo" + i)));
                b.put("photo", photos);
                state.getJSONArray("buses").add(b);
                if (me.getIntValue("authorization") == 0) me.put("authorization", 2);
                return b;
            }
            case "driver/bus_info":
                return own("buses", "bus_id", q.get("bus_id"), did, "车辆不存在");
            case "driver/enginers":
                return mine("enginers", did);
            case "driver/enginer": {
                JSONObject e;
                if (q.containsKey("e_id")) {
                    e = own("enginers", "e_id", q.get("e_id"), did, "司机不存在");
                } else {
                    e = new JSONObject();
                    e.put("e_id", nextId("enginers", "e_id"));
                    e.put("d_id", did);
                    state.getJSONArray("enginers").add(e);
                }
                e.put("name", param(q, "name"));
                e.put("phone", param(q, "phone"));
                return e;
            }
            case "driver/delete_enginer":
                state.getJSONArray("enginers").remove(own("enginers", "e_id", q.get("e_id"), did, "司机不存在"));
                return null;
            case "driver/show_order": {
                Set<String> cities = new HashSet<>(Arrays.asList(me.getString("city_id").split(",")));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : all("orders")) {
                    JSONObject offer = offerOf(o, did);
                    int s = offer == null ? 0 : offer.getIntValue("status");
                    int os = o.getIntValue("status");
                    if (s == 2 || os == 0 && (s == 1 || s == 0 && cities.contains(o.getString("from_city_id")))) l.add(orderView(o, offer));
                }
                return page(l, q);
            }
            case "driver/show_finish_order": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : all("orders")) {
                    JSONObject offer = offerOf(o, did);
                    if (offer != null && offer.getIntValue("status") == 3) l.add(orderView(o, offer));
                }
                return page(l, q);
            }
            case "driver/offer": {
                JSONObject o = find("orders", "o_id", q.get("o_id"));
                if (o == null || o.getIntValue("status") != 0) return deny(0, "订单已失效");
                if (offerOf(o, did) != null) return deny(0, "您已对该订单报价");
                if (!param(q, "price").matches("\\d+(\\.\\d+)?") || new BigDecimal(q.get("price")).signum() <= 0) return deny(0, "请输入正确的报价");
                int seats = 0;
                for (String id : param(q, "bus_ids").split(",")) seats += own("buses", "bus_id", id, did, "车辆不存在").getIntValue("head_count");
                if (seats < o.getIntValue("head_count")) return deny(0, "所选车辆座位数不足");
                JSONObject offer = new JSONObject();
                offer.put("offer_id", nextId("offers", "offer_id"));
                offer.put("o_id", o.getIntValue("o_id"));
                offer.put("d_id", did);
                offer.put("price", q.get("price"));
                offer.put("bus_ids", q.get("bus_ids"));
                offer.put("linkman", q.get("linkman"));
                offer.put("phone", isBlank(q.get("phone")) ? me.getString("phone") : q.get("phone"));
                offer.put("status", 1);
                offer.put("do_enginer_status", 0);
                offer.put("enginers", new JSONArray());
                state.getJSONArray("offers").add(offer);
                return offer;
            }
            case "driver/cancel_offer": {
                JSONObject offer = own("offers", "offer_id", q.get("offer_id"), did, "报价不存在");
                if (offer.getIntValue("status") != 1) return deny(0, "订单已接单,不能取消报价");
                state.getJSONArray("offers").remove(offer);
                return null;
            }
            case "driver/over": {
                JSONObject offer = own("offers", "offer_id", q.get("offer_id"), did, "报价不存在");
                JSONObject o = find("orders", "o_id", offer.get("o_id"));
                if (offer.getIntValue("status") != 2) return deny(0, "订单未接单成功");
                if (o.getIntValue("back_time") > now()) return deny(0, "返程时间未到,不能结束行程");
                offer.put("status", 3);
                o.put("status", 2);
                return null;
            }
            case "driver/get_do_bus": {
                JSONObject offer = own("offers", "offer_id", q.get("offer_id"), did, "报价不存在");
                List<JSONObject> buses = new ArrayList<>();
                for (String id : offer.getString("bus_ids").split(",")) buses.add(find("buses", "bus_id", id));
                JSONObject r = new JSONObject();
                r.put("bus_info", buses);
                r.put("enginer_info", mine("enginers", did));
                return r;
            }
            case "driver/set_do_enginer": {
                JSONObject offer = own("offers", "offer_id", q.get("offer_id"), did, "报价不存在");
                if (offer.getIntValue("status") != 2) return deny(0, "订单未接单成功");
                JSONArray picks = JSON.parseArray(new String(Base64.getMimeDecoder().decode(param(q, "jsonStr")), StandardCharsets.UTF_8));
                Set<String> buses = new HashSet<>(Arrays.asList(offer.getString("bus_ids").split(",")));
                for (int i = 0; i < picks.size(); i++) {
                    own("enginers", "e_id", picks.getJSONObject(i).get("e_id"), did, "司机不存在");
                    buses.remove(picks.getJSONObject(i).getString("bus_id"));
                }
                if (!buses.isEmpty() || picks.size() != offer.getString("bus_ids").split(",").length) return deny(0, "请为每辆车指定司机");
                offer.put("enginers", picks);
                offer.put("do_enginer_status", 1);
                return null;
            }
            case "driver/get_all_message": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject msg : newest(mine("messages", did))) {
                    JSONObject v = msg.clone();
                    JSONObject ext = msg.getJSONObject("ext_info");
                    if (ext != null) {
                        JSONObject offer = find("offers", "offer_id", ext.get("offer_id"));
                        v.put("ext_info", ext.toJSONString());
                        v.put("do_enginer_status", offer == null ? 1 : offer.getIntValue("do_enginer_status"));
                    }
                    l.add(v);
                }
                return page(l, q);
            }
            case "driver/deal_message":
                own("messages", "id", q.get("message_id"), did, "消息不存在").put("deal_type", 1);
                return null;
            case "driver/delete_message": {
                Iterator<Object> it = state.getJSONArray("messages").iterator();
                while (it.hasNext()) {
                    JSONObject msg = (JSONObject) it.next();
                    if (msg.getIntValue("d_id") == did && msg.getIntValue("deal_type") == 1) it.remove();
                }
                return null;
            }
            case "driver/cashlog": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : newest(mine("cashlog", did))) {
                    JSONObject v = c.clone();
                    v.put("cash", money(c.getBigDecimal("cash")));
                    l.add(v);
                }
                return page(l, q);
            }
            case "driver/cash": {
                if (!param(q, "cash").matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(q.get("cash")).signum() <= 0) return deny(0, "请输入正确的提现金额");
                BigDecimal cash = new BigDecimal(q.get("cash"));
                if (cash.compareTo(me.getBigDecimal("money")) > 0) return deny(0, "提现金额超出账户余额");
                JSONObject c = new JSONObject();
                c.put("id", nextId("cashlog", "id"));
                c.put("d_id", did);
                c.put("cash", cash);
                for (String k : new String[]{"bank", "name", "account"}) c.put(k, param(q, k));
                c.put("create_time", now());
                state.getJSONArray("cashlog").add(c);
                me.put("money", me.getBigDecimal("money").subtract(cash));
                return accountView(me);
            }
            case "appraise/get_appraise_by_order": {
                JSONObject a = find("appraises", "o_id", q.get("o_id"));
                return a != null ? a : deny(0, "该订单暂无评价");
            }
        }
        return deny(404, "没有这个接口");
    }

    private static Object deny(int status, String message) {
        throw new Deny(status, message);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String param(Map<String, String> q, String key) {
        if (isBlank(q.get(key))) deny(0, "请将信息填写完整");
        return q.get(key);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private List<JSONObject> all(String name) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : state.getJSONArray(name)) l.add((JSONObject) o);
        return l;
    }

    private JSONObject find(String name, String key, Object value) {
        for (JSONObject o : all(name)) {
            if (String.valueOf(o.get(key)).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    private List<JSONObject> mine(String name, int did) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : all(name)) {
            if (o.getIntValue("d_id") == did) l.add(o);
        }
        return l;
    }

    private JSONObject own(String name, String key, Object value, int did, String missing) {
        JSONObject o = find(name, key, value);
        if (o == null || o.getIntValue("d_id") != did) deny(0, missing);
        return o;
    }

    private int nextId(String name, String key) {
        int max = 0;
        for (JSONObject o : all(name)) max = Math.max(max, o.getIntValue(key));
        return max + 1;
    }

    private static List<JSONObject> newest(List<JSONObject> l) {
        Collections.sort(l, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.getIntValue("create_time"), a.getIntValue("create_time"));
            }
        });
        return l;
    }

    private static List<JSONObject> page(List<JSONObject> l, Map<String, String> q) {
        int size = q.containsKey("pagesize") ? Integer.parseInt(q.get("pagesize")) : 15;
        int from = Math.max(0, (q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1) - 1) * size;
        return from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(l.size(), from + size));
    }

    private JSONObject account(String phone) {
        return find("accounts", "phone", phone);
    }

    private JSONObject accountView(JSONObject a) {
        JSONObject r = new JSONObject(true);
        for (String k : ACCOUNT_KEYS) r.put(k, a.get(k));
        r.put("money", money(a.getBigDecimal("money")));
        return r;
    }

    private JSONObject login(JSONObject a, HttpExchange ex) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.getIntValue("d_id"));
        ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + sid + "; Path=/");
        return accountView(a);
    }

    private String sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) deny(0, "请输入正确的手机号码");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // No text message is sent by this stub. The code is kept in memory for codeFor and printed
        // to standard output, whereas the real service delivers it to the phone.
        System.out.println("[apistub] SMS to " + phone + ": 验证码 " + code);
        return "验证码已发送至" + phone;
    }

    private void checkCode(Map<String, String> q) {
        if (isBlank(q.get("code")) || !q.get("code").equals(codes.get(q.get("phone")))) deny(0, "验证码错误");
        param(q, "password");
        codes.remove(q.get("phone"));
    }

    private JSONObject city(Object id) {
        for (JSONObject p : all("provinces")) {
            for (Object c : p.getJSONArray("city")) {
                if (String.valueOf(((JSONObject) c).get("city_Id")).equals(String.valueOf(id))) return (JSONObject) c;
            }
        }
        return null;
    }

    private JSONObject offerOf(JSONObject order, int did) {
        for (JSONObject f : mine("offers", did)) {
            if (f.getIntValue("o_id") == order.getIntValue("o_id")) return f;
        }
        return null;
    }

    private JSONObject orderView(JSONObject o, JSONObject offer) {
        JSONObject r = o.clone();
        r.put("from_city_name", city(o.get("from_city_id")).getString("city_name"));
        r.put("to_city_name", city(o.get("to_city_id")).getString("city_name"));
        int s = offer == null ? 0 : Math.min(2, offer.getIntValue("status"));
        r.put("offer_status", s);
        r.put("offer_status_msg", OFFER_STATUS[s]);
        if (offer != null) {
            r.put("offer_id", offer.get("offer_id"));
            r.put("offer_price", offer.getString("price"));
            r.put("do_enginer_status", offer.get("do_enginer_status"));
        }
        return r;
    }

    private String store(byte[] jpeg) {
        String path = "/api/image/" + (images.size() + 1) + ".jpg";
        images.put(path, jpeg);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String store(String base64) {
        return store(Base64.getMimeDecoder().decode(base64));
    }

    private String jpeg(String colour) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 160, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return store(out.toByteArray());
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
