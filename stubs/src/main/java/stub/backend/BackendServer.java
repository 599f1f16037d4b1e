package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the servers this app talks to, which can't be had: the app's backend (JSON POST
 * routes, each answering {"code", "msg", "data"}: lucky card deals and bids, phone checks, invite
 * tasks and their credit) and the ad SDK's settings server (GET /settings).
 * A small HTTP server on loopback that works from the options it is started with and the state it
 * keeps. Start it from the command line (see README) or in-process with start().
 */
public class BackendServer {

    /** What the server is started with. */
    public static class Options {
        /** The settings document served at /settings; 503 while it is null or missing. */
        public Path settingsFile;
        /** The values playingcard/deal deals, in a new order each time. */
        public List<Integer> cards = Arrays.asList(20, 200, 500);
        /** What one lucky card round costs. */
        public int cost = 50;
        /** How many friends the user has invited. */
        public int invites = 0;
        /** What each invited friend pays. */
        public int inviteCredit = 10;
        /** What the tasks for 3, 5 and 10 friends pay. */
        public int[] taskCredits = {100, 200, 500};
    }

    /** Invite task key to the number of friends it needs. */
    private static final Map<String, Integer> TASKS = new LinkedHashMap<>();

    static {
        TASKS.put("invite_3_friends", 3);
        TASKS.put("invite_5_friends", 5);
        TASKS.put("invite_10_friends", 10);
    }

    private final HttpServer server;
    private final Options options;
    private final List<String> settingsQueries = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    /** The values of the last deal that has not been bid on yet. */
    private List<Integer> dealt;
    private final Set<String> claimedTasks = new HashSet<>();

    private BackendServer(HttpServer server, Options options) {
        this.server = server;
        this.options = options;
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public static BackendServer start(int port, Options options) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(http, options);
        http.createContext("/settings", backend::serveSettings);
        http.createContext("/", backend::serveApi);
        http.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    /** The query string of every /settings request, in order. */
    public List<String> getSettingsQueries() {
        return settingsQueries;
    }

    public void stop() {
        server.stop(0);
    }

    private void serveSettings(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        settingsQueries.add(query == null ? "" : query);
        System.out.println("GET " + exchange.getRequestURI().getPath() + "?" + query);
        Path file = options.settingsFile;
        if (!"/settings".equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "not found");
        } else if (file == null || !Files.isRegularFile(file)) {
            reply(exchange, 503, "no settings");
        } else {
            reply(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath().substring(1);
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        System.out.println("POST /" + route + " " + body);
        JsonObject answer = new JsonObject();
        JsonObject data = new JsonObject();
        int code = 0;
        String msg = "ok";
        synchronized (this) {
            switch (route) {
                case "playingcard/deal":
                    dealt = new ArrayList<>(options.cards);
                    Collections.shuffle(dealt);
                    data.add("cards", gson.toJsonTree(dealt));
                    data.addProperty("cost", options.cost);
                    break;
                case "playingcard/bid":
                    int card = body.get("card").getAsInt();
                    if (dealt == null || !dealt.contains(card)) {
                        code = 3;
                        msg = "card " + card + " was not dealt";
                    } else {
                        dealt = null;
                        data.addProperty("cost", options.cost);
                        data.addProperty("reward", card);
                    }
                    break;
                case "invite/info":
                    String[] order = {"first", "second", "third"};
                    long earned = (long) options.invites * options.inviteCredit;
                    int task = 0;
                    for (Map.Entry<String, Integer> entry : TASKS.entrySet()) {
                        data.addProperty(order[task] + "TaskCount", entry.getValue());
                        data.addProperty(order[task] + "TaskCredit", options.taskCredits[task]);
                        earned += claimedTasks.contains(entry.getKey()) ? options.taskCredits[task] : 0;
                        task++;
                    }
                    data.addProperty("currentCredit", earned);
                    data.addProperty("eachInviteCredit", options.inviteCredit);
                    data.addProperty("inviteTotalNum", Collections.max(TASKS.values()));
                    data.addProperty("currentCount", options.invites);
                    break;
                case "credit/task":
                    String taskKey = body.get("taskKey").getAsString();
                    data.addProperty("taskKey", taskKey);
                    if (!TASKS.containsKey(taskKey)) {
                        code = 9;
                        msg = "no task " + taskKey;
                    } else if (claimedTasks.contains(taskKey)) {
                        code = 7;
                        msg = "claimed already";
                    } else if (options.invites < TASKS.get(taskKey)) {
                        code = 8;
                        msg = "not enough friends invited";
                    } else {
                        claimedTasks.add(taskKey);
                        data.addProperty("credit", options.taskCredits[new ArrayList<>(TASKS.keySet()).indexOf(taskKey)]);
                    }
                    break;
                case "auth/check_phone":
                    PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                    Phonenumber.PhoneNumber phone = new Phonenumber.PhoneNumber()
                            .setCountryCode(body.get("countryCode").getAsInt());
                    String digits = body.get("number").getAsString();
                    if (!digits.matches("[0-9]{1,17}") || !util.isValidNumber(phone.setNationalNumber(Long.parseLong(digits)))) {
                        code = 27;
                        msg = "not a valid phone number";
                    }
                    break;
                default:
                    reply(exchange, 404, "not found");
                    return;
            }
        }
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", code == 0 || code == 7 ? data : null);
        reply(exchange, 200, gson.toJson(answer));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: [--port N] [--settings FILE] [--cards 20,200,500] [--cost 50] [--invites 0] */
    public static void main(String[] args) throws IOException {
        Options options = new Options();
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[i + 1]);
                    break;
                case "--settings":
                    options.settingsFile = Paths.get(args[i + 1]);
                    break;
                case "--cards":
                    options.cards = new ArrayList<>();
                    for (String value : args[i + 1].split(",")) {
                        options.cards.add(Integer.parseInt(value.trim()));
                    }
                    break;
                case "--cost":
                    options.cost = Integer.parseInt(args[i + 1]);
                    break;
                case "--invites":
                    options.invites = Integer.parseInt(args[i + 1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        BackendServer backend = start(port, options);
        System.out.println("Backend stand-in listening on " + backend.getBaseUrl());
    }
}
