/*
 * Stand-in for the operator's server the app talks to through CallEngine (sign-in, billing and
 * call switching). It rebuilds none of that: a small HTTP server on a loopback port that answers
 * every CallEngine request from the request itself and from what earlier requests stored
 * (accounts and their passwords, checked on each request; numbers dialed; family numbers;
 * profiles; verify codes; the trial, once per phone number; messages sent). Recharges are never
 * accepted unless test code sets HBServerStub.paid = true. Wire format: see README.
 *
 *   java -cp <app classes> stub.HBServerStub <port> [delay ms before each answer]
 *
 * Each request is printed to stdout as "REQ <method> name=value ..." (values decoded) and each
 * answer as "ANS <code> <msg>"; what it stored is in the public static fields below.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the app's requests over HTTP on a loopback port once start has bound it: handle merges
 * the query string with any POST body into a map from each decoded name to all of its values, logs
 * the request, waits delayMillis outside any lock, then runs answer while holding the class lock.
 * answer refuses a missing account or a wrong p with code 10, except for trial, recover, pwdnotice
 * and chnumnotice, and then dispatches on c. msg puts the msg line first, and handle puts the code
 * line above it, so each reply reads "code=N", "msg=...", then name=value lines. In those lines a
 * backslash and a newline are escaped. A RuntimeException inside answer, such as a group that is
 * not a number, discards any partial reply and answers with code 1. Accounts, trials and the
 * request, dial, message and recharge logs are public synchronized collections that persist across
 * requests, so tests can read them and preset them.
 */
public final class HBServerStub {
    /** Test switch: true makes recharges succeed. */
    public static volatile boolean paid = false;
    /** Milliseconds each answer waits (to try 取消 and time-outs). */
    public static volatile long delayMillis = 0;
    /** account -> password, phone, level, nick, gender, birthday, city, sign, family (5, comma-joined), vnum, vcode. */
    public static final Map<String, Map<String, String>> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** phone number -> trial account granted for it. */
    public static final Map<String, String> trials = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Every request line as printed; "account number" per number dialed; "account -> to: text" per SMS (also
     *  "server -> phone: text" for codes and passwords it sends); "account command ..." per recharge. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> dialed = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> recharges = Collections.synchronizedList(new ArrayList<String>());

    /** The seven popular-message groups; message i of group g = BASES[g] + ENDINGS[(i + round) % 10]. */
    public static final String[] GROUPS = { "节日祝福", "生日祝福", "爱情短信", "友情短信", "幽默笑话", "问候关怀", "商务短信" };
    static final String[] BASES = { "佳节来临，愿你阖家欢乐", "生日快乐，愿你年年有今日", "想你的时候，风都是甜的",
            "朋友是一辈子的财富", "今天笑一笑，十年不会老", "天冷了，记得多穿衣服", "感谢您一直以来的支持与合作" };
    static final String[] ENDINGS = { "！", "，万事如意！", "，心想事成！", "，天天开心！", "，平安健康！",
            "，好运常伴！", "，笑口常开！", "，一切顺利！", "，幸福美满！", "，前程似锦！" };
    static final String[][] METHODS = { { "1", "骏网一卡通" }, { "2", "盛大游戏卡" }, { "3", "联通充值卡" } };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", HBServerStub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            delayMillis = Long.parseLong(args[1]);
        }
        start(Integer.parseInt(args[0]));
        System.out.println("HBServerStub on http://127.0.0.1:" + args[0] + "/");
    }

    /** Adds (or replaces) an account: level 1, its phone the account itself, default profile. */
    public static Map<String, String> addAccount(String account, String password) {
        Map<String, String> a = new LinkedHashMap<String, String>();
        String[] kv = { "password", password, "phone", account, "level", "1", "nick", account, "gender", "男",
                "birthday", "1980-01-01", "city", "", "sign", "", "family", "00000000000,00000000000,00000000000,00000000000,00000000000" };
        for (int i = 0; i < kv.length; i += 2) {
            a.put(kv[i], kv[i + 1]);
        }
        accounts.put(account, a);
        return a;
    }

    static void handle(HttpExchange x) throws IOException {
        String query = x.getRequestURI().getRawQuery();
        if ("POST".equals(x.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = x.getRequestBody();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            String b = new String(body.toByteArray(), "UTF-8");
            query = query == null ? b : query + "&" + b;
        }
        Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
        StringBuilder log = new StringBuilder("REQ ").append(x.getRequestMethod());
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.computeIfAbsent(k, key -> new ArrayList<String>()).add(v);
            log.append(' ').append(k).append('=').append(v.replace("\n", "\\n"));
        }
        requests.add(log.toString());
        System.out.println(log);
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
        }
        StringBuilder out = new StringBuilder();
        int code;
        synchronized (HBServerStub.class) {
            try {
                code = answer(p, out);
            } catch (RuntimeException e) {
                out.setLength(0);
                code = msg(out, 1, "请求有误：" + e);
            }
        }
        System.out.println("ANS " + code + " " + out.toString().split("\n")[0].substring(4));
        byte[] bytes = ("code=" + code + "\n" + out).getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        x.sendResponseHeaders(200, bytes.length);
        OutputStream o = x.getResponseBody();
        o.write(bytes);
        o.close();
    }

    static String one(Map<String, List<String>> p, String k) {
        List<String> v = p.get(k);
        return v == null ? "" : v.get(0);
    }

    static List<String> all(Map<String, List<String>> p, String k) {
        List<String> v = p.get(k);
        return v == null ? new ArrayList<String>() : v;
    }

    static void put(StringBuilder out, String k, String v) {
        out.append(k).append('=').append(v.replace("\\", "\\\\").replace("\n", "\\n")).append('\n');
    }

    /** Puts msg first and gives back the code. */
    static int msg(StringBuilder out, int code, String text) {
        out.insert(0, "msg=" + text.replace("\\", "\\\\").replace("\n", "\\n") + "\n");
        return code;
    }

    static boolean digits(String s, int min, int max) {
        return s.length() >= min && s.length() <= max && s.matches("[0-9]+");
    }

    static int answer(Map<String, List<String>> p, StringBuilder out) {
        String c = one(p, "c");
        String u = one(p, "u");
        Map<String, String> a = accounts.get(u);
        boolean open = Arrays.asList("trial", "recover", "pwdnotice", "chnumnotice").contains(c);
        if (!open && (a == null || !a.get("password").equals(one(p, "p")))) {
            return msg(out, 10, "账号或密码错误，请重新登录！");
        }
        switch (c) {
        case "dial": {
            List<String> to = all(p, "to");
            if (to.isEmpty()) {
                return msg(out, 1, "请输入电话号码！");
            }
            for (String t : to) {
                dialed.add(u + " " + t);
            }
            int count = 0;
            for (String d : dialed) {
                count += d.startsWith(u + " ") ? 1 : 0;
            }
            put(out, "status", a.get("level"));
            put(out, "notice", "尊敬的" + a.get("nick") + "，欢迎使用本业务！");
            put(out, "notice", "账号" + u + "已呼叫" + count + "次，最近呼叫：" + to.get(to.size() - 1));
            return msg(out, 0, (to.size() == 1 ? "正在为您接通" + to.get(0)
                    : "正在发起" + (to.size() + 1) + "方通话：" + String.join("、", to)) + "，请留意来电并接听。");
        }
        case "setfamily": {
            List<String> num = all(p, "num");
            if (num.size() != 5) {
                return msg(out, 1, "亲情号码须为5个！");
            }
            a.put("family", String.join(",", num));
            return msg(out, 0, "亲情号码设置成功！");
        }
        case "getfamily":
            for (String n : a.get("family").split(",")) {
                put(out, "num", n);
            }
            return msg(out, 0, "");
        case "familynotice":
            return msg(out, 0, "亲情号码须为以1开头的手机号码，最多可设置5个，不用的留空。");
        case "chpwd":
            if (!a.get("password").equals(one(p, "old"))) {
                return msg(out, 1, "旧密码错误！");
            }
            if (!digits(one(p, "new"), 1, 16)) {
                return msg(out, 1, "新密码只能为数字！");
            }
            a.put("password", one(p, "new"));
            return msg(out, 0, "密码修改成功，请牢记您的新密码！");
        case "trial": {
            String phone = one(p, "phone");
            if (!digits(phone, 7, 16)) {
                return msg(out, 1, "您输入的手机号码不规范，请重新输入！");
            }
            if (trials.containsKey(phone)) {
                return msg(out, -1, "####号码" + phone + "已领取过免费体验账号，请选择“已有账号”登录。");
            }
            int n = 80000001;
            while (accounts.containsKey(String.valueOf(n))) {
                n++;
            }
            String account = String.valueOf(n);
            String password = phone.substring(phone.length() - 6);
            addAccount(account, password).put("phone", phone);
            trials.put(phone, account);
            put(out, "account", account);
            put(out, "password", password);
            put(out, "amount", "5");
            put(out, "token", "T" + account);
            put(out, "status", "1");
            return msg(out, 0, "恭喜您获得免费体验账号" + account + "，密码" + password + "，赠送话费5元。");
        }
        case "recommend":
            return msg(out, 0, "我在用这个软件打电话，国内通话每分钟0.15元，还能多方群聊，快来试试吧！推荐人账号：" + u);
        case "pwdnotice":
            return msg(out, 0, "找回密码：账号和密码将以短信发送到您绑定的手机号码，确认后请注意查收。");
        case "recover": {
            String phone = one(p, "phone");
            synchronized (accounts) {
                for (Map.Entry<String, Map<String, String>> e : accounts.entrySet()) {
                    if (phone.equals(e.getValue().get("phone"))) {
                        sms(phone, "您的账号" + e.getKey() + "，密码" + e.getValue().get("password"));
                        return msg(out, 0, "账号和密码已发送到" + phone + "，请注意查收短信。");
                    }
                }
            }
            return msg(out, 1, "号码" + phone + "没有绑定账号！");
        }
        case "chnumnotice":
            return msg(out, 0, "更改主叫号码：先获取验证码（以短信发送到新号码），再输入新号码和验证码提交。");
        case "vcode": {
            String num = one(p, "num");
            if (!digits(num, 7, 16)) {
                return msg(out, 1, "您输入的号码不规范，请重新输入！");
            }
            String code = String.valueOf(1000 + Math.abs((u + num).hashCode()) % 9000);
            a.put("vnum", num);
            a.put("vcode", code);
            sms(num, "您的验证码：" + code);
            return msg(out, 0, "验证码已发送到" + num + "，请查收短信。");
        }
        case "chnum": {
            String num = one(p, "num");
            if (!num.equals(a.get("vnum")) || !one(p, "code").equals(a.get("vcode"))) {
                return msg(out, 1, "验证码错误，请重新获取！");
            }
            a.put("phone", num);
            a.remove("vnum");
            a.remove("vcode");
            return msg(out, 0, "主叫号码已更改为" + num + "。");
        }
        case "getprofile":
            for (String k : new String[] { "nick", "gender", "birthday", "city", "sign", "level" }) {
                put(out, k.equals("level") ? "status" : k, a.get(k));
            }
            return msg(out, 0, "");
        case "setprofile":
            for (String k : new String[] { "nick", "gender", "birthday", "city", "sign" }) {
                a.put(k, one(p, k));
            }
            return msg(out, 0, "个人信息更新成功！");
        case "rainbow": {
            int group = Integer.parseInt(one(p, "group"));
            int round = Integer.parseInt(one(p, "round"));
            if (group < 0 || group > 7) {
                return msg(out, 1, "没有这类短信！");
            }
            put(out, "round", String.valueOf(round));
            for (int g = group == 0 ? 0 : group - 1; g < (group == 0 ? 7 : group); g++) {
                for (int i = 0; i < 10; i++) {
                    put(out, "text", BASES[g] + ENDINGS[(i + round) % 10]);
                }
            }
            return msg(out, 0, (group == 0 ? "全部流行短信" : "“" + GROUPS[group - 1] + "”") + "更新成功！");
        }
        case "fillapps": {
            boolean guest = "1".equals(one(p, "mode"));
            for (int i = 0; i < METHODS.length; i++) {
                String name = METHODS[i][1];
                put(out, "app", METHODS[i][0] + "|" + name + (guest ? "替人充值" : "充值"));
                if (guest) {
                    put(out, "field", i + "|7|2|0|11|0|16|1|充值账号或手机号码");
                }
                put(out, "field", i + "|1|2|0|0|0|19|0|" + name + "卡号");
                put(out, "field", i + "|2|2|0|0|1|18|0|" + name + "密码");
                put(out, "field", i + "|3|2|0|0|0|3|0|充值面额(元)");
                put(out, "field", i + "|4|1|0|0|0|0|0|" + name + "充值后3至5分钟到账。");
            }
            return msg(out, 0, "");
        }
        case "recharge":
        case "fill": {
            StringBuilder r = new StringBuilder(u + " " + c);
            for (Map.Entry<String, List<String>> e : p.entrySet()) {
                if (!Arrays.asList("c", "u", "p", "f", "i", "n", "b").contains(e.getKey())) {
                    r.append(' ').append(e.getKey()).append('=').append(String.join(",", e.getValue()));
                }
            }
            recharges.add(r.toString());
            if (!paid) {
                return msg(out, 2, "充值卡无效或已被使用，充值未成功！");
            }
            if ("0".equals(one(p, "type"))) {
                a.put("level", "2");
            }
            return msg(out, 0, "充值成功！请3至5分钟后查询余额。");
        }
        case "sms": {
            List<String> to = all(p, "to");
            if (to.isEmpty() || one(p, "text").isEmpty()) {
                return msg(out, 1, "收件人和短信内容不能为空！");
            }
            for (String t : to) {
                messages.add(u + " -> " + t + ": " + one(p, "text"));
            }
            return msg(out, 0, "短信已发送给" + to.size() + "位收件人。");
        }
        default:
            return msg(out, 1, "未知的请求：" + c);
        }
    }

    /** Records and prints a text the server sends to a phone. */
    static void sms(String phone, String text) {
        messages.add("server -> " + phone + ": " + text);
        System.out.println("SMS " + phone + ": " + text);
    }
}
