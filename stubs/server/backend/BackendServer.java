// Stand-in for the app's backend (BuildConfig.BASE_URL, which can't be had): answers ApiService's form posts in memory, in the HttpRespResult envelope.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accounts, shops (from shops.json beside this class), orders, rebates, bank cards, withdrawals and WeChat binding.
 * An order stays unpaid until {@link #markPaid} is called, which credits the shop's rebate to the buyer.
 */
public class BackendServer {
    private static BackendServer instance;

    public final String url;
    private final Gson gson = new Gson();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final Random random = new Random();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Map<String, String>> shops;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> cards = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String lastOrderId;

    static class User {
        String id, mobile, password, cardNum, token, pic, nickname, words, openid;
        BigDecimal fanli = BigDecimal.ZERO;
    }

    static class Order {
        String id, time;
        User user;
        Map<String, String> shop;
        BigDecimal money;
        boolean paid;
    }

    private BackendServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        shops = gson.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("shops.json"), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        for (Map<String, String> shop : shops) {
            for (String key : new String[]{"logo", "background"}) {
                files.put(shop.get(key), BackendServer.class.getResourceAsStream(shop.get(key)).readAllBytes());
                shop.put(key, url + "/files/" + shop.get(key));
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the one instance on a free loopback port and points the app at it (system property base_url). */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer(0);
            System.setProperty("base_url", instance.url);
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.url);
    }

    /** The code sendMsg last "texted" to this phone. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** What the payment platform's notice would do: marks the order paid and credits its rebate. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (!order.paid) {
            order.paid = true;
            order.user.fanli = order.user.fanli.add(rebate(order));
        }
    }

    private BigDecimal rebate(Order order) {
        return order.money.multiply(new BigDecimal(order.shop.get("rate"))).setScale(2, RoundingMode.DOWN);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer;
        if (path.startsWith("/files/")) {
            answer = files.get(path.substring(7));
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } else {
            Map<String, Object> result = new LinkedHashMap<>();
            try {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> params = type != null && type.startsWith("multipart/") ? multipart(body, type) : form(body);
                Object data;
                synchronized (this) {
                    data = answer(path.substring(path.lastIndexOf('/') + 1), params);
                }
                result.put("code", 1);
                result.put("msg", "ok");
                result.put("data", data);
            } catch (IllegalArgumentException e) {
                result.put("code", 0);
                result.put("msg", e.getMessage());
            }
            answer = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object answer(String api, Map<String, String> p) {
        switch (api) {
            case "sendMsg": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(required(p, "mobile", "请输入手机号"), code);
                System.out.println("SMS to " + p.get("mobile") + ": 验证码 " + code);
                return null;
            }
            case "register": {
                String mobile = required(p, "mobile", "请输入手机号");
                if (!required(p, "code", "请输入验证码").equals(smsCodes.get(mobile))) {
                    throw new IllegalArgumentException("验证码错误");
                }
                for (User other : users) {
                    if (other.mobile.equals(mobile)) {
                        throw new IllegalArgumentException("该手机号已注册");
                    }
                }
                User user = new User();
                user.id = String.valueOf(ids.incrementAndGet());
                user.mobile = mobile;
                user.password = required(p, "password", "请输入密码");
                user.cardNum = required(p, "card_num", "请输入会员卡编号");
                user.token = UUID.randomUUID().toString();
                user.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
                users.add(user);
                smsCodes.remove(mobile);
                return null;
            }
            case "login":
                for (User user : users) {
                    if (user.mobile.equals(p.get("mobile")) && user.password.equals(p.get("password"))) {
                        return map("id", user.id, "token", user.token);
                    }
                }
                throw new IllegalArgumentException("手机号或密码错误");
            case "userdetail": {
                User user = member(p);
                return map("pic", user.pic, "user_nickname", user.nickname, "words", user.words,
                        "fanli", user.fanli.setScale(2).toPlainString(), "openid", user.openid);
            }
            case "userupdate": {
                User user = member(p);
                user.pic = p.getOrDefault("pic", user.pic);
                user.nickname = p.getOrDefault("user_nickname", user.nickname);
                user.words = p.getOrDefault("words", user.words);
                return null;
            }
            case "upload": {
                user(p);
                String name = ids.incrementAndGet() + "_" + required(p, "file.name", "请选择图片");
                files.put(name, p.get("file").getBytes(StandardCharsets.ISO_8859_1));
                return map("file_url", url + "/files/" + name);
            }
            case "zhuxiao":
                users.remove(user(p));
                return null;
            case "supplier":
                return shops;
            case "supplierdetail":
                return shop(p.get("supplier_id"));
            case "orderinsert": {
                Order order = new Order();
                order.user = user(p);
                order.shop = shop(p.get("supplier_id"));
                order.money = amount(p.get("total_money"));
                String way = p.get("way");
                if (!"1".equals(way) && !"2".equals(way)) {
                    throw new IllegalArgumentException("请选择支付方式");
                }
                order.id = "D" + ids.incrementAndGet();
                order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                orders.put(order.id, order);
                lastOrderId = order.id;
                return map("paytype", Integer.parseInt(way), "orderid", order.id,
                        "paystr", "order=" + order.id + "&amount=" + order.money.toPlainString());
            }
            case "getPayStatus": {
                Order order = orders.get(p.get("id"));
                if (order == null || order.user != user(p)) {
                    throw new IllegalArgumentException("订单不存在");
                }
                return map("order_status", order.paid ? "1" : "0");
            }
            case "orderlists": {
                User user = user(p);
                List<Object> list = new ArrayList<>();
                for (Order order : orders.values()) {
                    if (order.user == user && order.paid) {
                        list.add(map("supplier_name", order.shop.get("supplier_name"), "total_money", order.money.toPlainString(),
                                "fanli", rebate(order).toPlainString(), "create_time", order.time));
                    }
                }
                return list;
            }
            case "card": {
                String userId = user(p).id;
                List<Object> list = new ArrayList<>();
                for (Map<String, String> card : cards) {
                    if (card.get("user_id").equals(userId)) {
                        list.add(map("id", card.get("id"), "type", card.get("type"), "last_card", card.get("last_card")));
                    }
                }
                return list;
            }
            case "addcard": {
                String userId = user(p).id;
                required(p, "name", "请输入姓名");
                String card = required(p, "card", "请输入卡号");
                if (!card.matches("\\d{12,19}")) {
                    throw new IllegalArgumentException("卡号不正确");
                }
                cards.add(map("id", String.valueOf(ids.incrementAndGet()), "user_id", userId, "type", required(p, "type", "请选择银行"),
                        "last_card", card.substring(card.length() - 4), "mobile", required(p, "mobile", "请输入手机号")));
                return null;
            }
            case "tixian": {
                User user = user(p);
                BigDecimal money = amount(p.get("money"));
                boolean own = false;
                for (Map<String, String> card : cards) {
                    own |= card.get("id").equals(p.get("bank_id")) && card.get("user_id").equals(user.id);
                }
                if (!own) {
                    throw new IllegalArgumentException("银行卡不存在");
                }
                if (money.compareTo(user.fanli) > 0) {
                    throw new IllegalArgumentException("可提现金额不足");
                }
                user.fanli = user.fanli.subtract(money);
                return null;
            }
            case "bangding":
                user(p).openid = required(p, "code", "微信授权失败");
                return null;
            case "jiebang": {
                User user = user(p);
                if (user.openid == null) {
                    throw new IllegalArgumentException("未绑定微信");
                }
                user.openid = null;
                return null;
            }
            default:
                throw new IllegalArgumentException("接口不存在: " + api);
        }
    }

    private User user(Map<String, String> p) {
        for (User user : users) {
            if (user.token.equals(p.get("token"))) {
                return user;
            }
        }
        throw new IllegalArgumentException("请先登录");
    }

    /** The profile calls name the member by membe_id; userupdate sends no token, and a token sent must be that member's. */
    private User member(Map<String, String> p) {
        for (User user : users) {
            if (user.id.equals(p.get("membe_id")) && (!p.containsKey("token") || user.token.equals(p.get("token")))) {
                return user;
            }
        }
        throw new IllegalArgumentException("用户不存在");
    }

    private Map<String, String> shop(String id) {
        for (Map<String, String> shop : shops) {
            if (shop.get("id").equals(id)) {
                return shop;
            }
        }
        throw new IllegalArgumentException("商家不存在");
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal money = new BigDecimal(text);
            if (money.signum() > 0 && money.scale() <= 2) {
                return money;
            }
        } catch (NumberFormatException | NullPointerException e) {
            // answered below
        }
        throw new IllegalArgumentException("请输入正确的金额");
    }

    private static String required(Map<String, String> p, String key, String message) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Text parts by name; a file part's bytes as an ISO-8859-1 string under its name, its file name under name + ".name". */
    private static Map<String, String> multipart(byte[] body, String type) {
        Map<String, String> params = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (m.find()) {
                String content = part.substring(split + 4, part.length() - 2);
                if (m.group(3) == null) {
                    content = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else {
                    params.put(m.group(1) + ".name", m.group(3));
                }
                params.put(m.group(1), content);
            }
        }
        return params;
    }
}
