/*
 * Stand-in for the game platform's server (the real one cannot be had). It is not part of the game:
 * it only answers the requests of unnamed.App so the online parts can be used on this machine.
 * Run from the project root:  java stubs/PlatformServer.java [port] [datafile]
 * (defaults 8765 and stubs/platform-data.txt); it listens on 127.0.0.1 only. Its data lives in
 * memory, seeded from the data file; nothing is written back.
 *
 * Protocol: HTTP GET http://127.0.0.1:PORT/ACTION?name=value&... (values URL-encoded UTF-8).
 * The answer (text/plain, UTF-8) is lines joined by "\n": the first line is the result code
 * ("0" ok, "1" refused: bad id/key, unknown level or message, bad value; "2" not logged in),
 * then rows of tab-separated fields. List answers have "page<TAB>pages" as second line, then one
 * row per entry; the page is clamped to 1..pages (pages is at least 1; an empty list has no rows).
 *   login?type=&id=&key=&who=&star=   -> 0 / sid  name  detail  unit
 *   feed?sid=&page=&size=             -> 0 / page pages / content ...        (player feed)
 *   friendfeed?sid=&page=&size=       -> 0 / page pages / content ...        (friend feed)
 *   messages?sid=&page=&size=         -> 0 / page pages / id status sender time content ...
 *                                        (status 1 = unread; once served, a message is read)
 *   sysmsg?sid=&page=&size=&more=0|1  -> same rows (sender "系统"); more=0: latest ones only
 *   delete?sid=&id=                   -> 0 (the message is gone) or 1 (no such message)
 *   send?sid=&text=                   -> 0 / id (the message is stored)
 *   rename?sid=&name=                 -> 0 / name (the player's new name)
 *   score?sid=&level=&score=          -> 0 / best score of that level (best kept)
 * Every action but login needs the sid that login answered.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlatformServer {
    static String[] game = new String[3];
    static String name = "", unit = "";
    static int detail;
    static final Set<String> levels = new HashSet<>();
    static final List<String> feed = new ArrayList<>(), friendFeed = new ArrayList<>();
    static final List<String[]> messages = new ArrayList<>(), system = new ArrayList<>(), sent = new ArrayList<>();
    static final Map<String, Integer> scores = new HashMap<>();
    static final Set<String> sessions = new HashSet<>();
    static int nextId = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/platform-data.txt");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            switch (f[0]) {
                case "game" -> game = new String[] {f[1], f[2], f[3]};
                case "player" -> { name = f[1]; detail = Integer.parseInt(f[2]); unit = f[3]; }
                case "levels" -> levels.addAll(List.of(f).subList(1, f.length));
                case "feed" -> feed.add(f[1]);
                case "friend" -> friendFeed.add(f[1]);
                case "msg" -> messages.add(new String[] {f[1], f[2], f[3], f[4], f[5]});
                case "sys" -> system.add(new String[] {f[1], f[2], f[3], f[4]});
                default -> { }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PlatformServer::handle); // default executor: one request at a time
        server.start();
        System.out.println("Platform stand-in on http://127.0.0.1:" + port + "/ (data " + data + ")");
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String action = ex.getRequestURI().getPath().substring(1);
        String answer;
        try {
            answer = answer(action, p);
        } catch (RuntimeException e) { // a missing or malformed value
            answer = "1";
        }
        System.out.println(action + " " + p + " -> " + answer.replace("\n", " | "));
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String action, Map<String, String> p) {
        if (action.equals("login")) {
            if (!game[0].equals(p.get("type")) || !game[1].equals(p.get("id")) || !game[2].equals(p.get("key"))) {
                return "1";
            }
            String sid = "s" + (++nextId);
            sessions.add(sid);
            return "0\n" + sid + "\t" + name + "\t" + detail + "\t" + unit;
        }
        if (!sessions.contains(p.get("sid"))) {
            return "2";
        }
        switch (action) {
            case "feed":
                return page(feed, p);
            case "friendfeed":
                return page(friendFeed, p);
            case "messages": {
                List<String> rows = new ArrayList<>();
                for (String[] m : messages) {
                    rows.add(String.join("\t", m));
                }
                String answer = page(rows, p);
                List<String> served = List.of(answer.split("\n"));
                for (String[] m : messages) { // what was served as unread is read from now on
                    if (served.contains(String.join("\t", m))) {
                        m[1] = "0";
                    }
                }
                return answer;
            }
            case "sysmsg": {
                boolean more = p.get("more").equals("1");
                List<String> rows = new ArrayList<>();
                for (String[] s : system) {
                    if (more || s[1].equals("1")) {
                        rows.add(s[0] + "\t0\t系统\t" + s[2] + "\t" + s[3]);
                    }
                }
                return page(rows, p);
            }
            case "delete":
                return messages.removeIf(m -> m[0].equals(p.get("id"))) ? "0" : "1";
            case "send": {
                String text = clean(p.get("text"));
                String id = String.valueOf(++nextId);
                sent.add(new String[] {id, text});
                return "0\n" + id;
            }
            case "rename":
                name = clean(p.get("name"));
                return "0\n" + name;
            case "score": {
                String level = p.get("level");
                if (!levels.contains(level)) {
                    return "1";
                }
                int best = Math.max(Integer.parseInt(p.get("score")), scores.getOrDefault(level, 0));
                scores.put(level, best);
                return "0\n" + best;
            }
            default:
                return "1";
        }
    }

    /** One page of rows: "0", "page<TAB>pages", then the rows of that page. */
    static String page(List<String> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.get("size"));
        if (size < 1) {
            throw new IllegalArgumentException("size");
        }
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.min(Math.max(Integer.parseInt(p.get("page")), 1), pages);
        StringBuilder answer = new StringBuilder("0\n").append(page).append('\t').append(pages);
        for (String row : rows.subList((page - 1) * size, Math.min(page * size, rows.size()))) {
            answer.append('\n').append(row);
        }
        return answer.toString();
    }

    /** A stored text: tabs and line breaks become spaces; an empty text is refused. */
    static String clean(String text) {
        String s = text.replaceAll("[\t\r\n]", " ").trim();
        if (s.isEmpty()) {
            throw new IllegalArgumentException("empty");
        }
        return s;
    }
}
