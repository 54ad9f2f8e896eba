package server;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import prizes2.DateUtils;
import schema.TableBuilder;
import storage.LotteryDatabase;

/**
 * Stands in for the lottery server (draw data, statistics, database and push-subscription hosts)
 * on a loopback port. Every answer is computed from the made-up draws and prize tiers in data/
 * (one tab-separated file per table of the app's lottery database, its columns named as the
 * JSON keys and the columns), plus what a test adds:
 * - {game}DrawNumbers.php and {game}Prizes.php (game lotto, euro, eurodreams, daily with hour 2pm
 *   or 9pm): a JSON array of the rows, only those after date=yyyy-MM-dd when it is given;
 * - statistics.php: per ballset and number, how often it was drawn, its last draw date and draw
 *   number, only the numbers drawn after date when it is given;
 * - version.php: the version, the database file's location and each game's latest draw and prize
 *   dates and the statistics date (the latest draw);
 * - lottery.db: an SQLite file of the app's tables holding all the rows and statistics;
 * - POST subscriptions.php: the form is recorded (getSubscriptions) and answered 200.
 * Runs where Android's SQLite is at hand (Robolectric).
 */
public class LotteryServer {

    private static final String[] TABLES = {"table_lotto", "table_prize_lotto", "table_euromillions",
            "table_prize_euro", "table_eurodreams", "table_prize_eurodreams", "table_daily_2pm",
            "table_prize_daily_2pm", "table_daily_9pm", "table_prize_daily_9pm"};
    private static final Map<String, String> FILES = new HashMap<>();
    private static final Map<String, String[]> VERSION_DATES = new LinkedHashMap<>();
    // ballset -> its draw tables, then its columns
    private static final Map<String, String[][]> BALLSETS = new LinkedHashMap<>();

    static {
        for (String game : new String[]{"lotto", "euro", "eurodreams"}) {
            String table = game.equals("euro") ? "euromillions" : game;
            FILES.put(game + "DrawNumbers.php", "table_" + table);
            FILES.put(game + "Prizes.php", "table_prize_" + game);
        }
        FILES.put("dailyDrawNumbers.php", "table_daily_");
        FILES.put("dailyPrizes.php", "table_prize_daily_");
        VERSION_DATES.put("lottoDate", new String[]{"table_lotto"});
        VERSION_DATES.put("lottoPrizeDate", new String[]{"table_prize_lotto"});
        VERSION_DATES.put("euroDate", new String[]{"table_euromillions"});
        VERSION_DATES.put("euroPrizeDate", new String[]{"table_prize_euro"});
        VERSION_DATES.put("euroDreamsDate", new String[]{"table_eurodreams"});
        VERSION_DATES.put("euroDreamsPrizeDate", new String[]{"table_prize_eurodreams"});
        VERSION_DATES.put("dailyDate", new String[]{"table_daily_2pm", "table_daily_9pm"});
        VERSION_DATES.put("dailyPrizeDate", new String[]{"table_prize_daily_2pm", "table_prize_daily_9pm"});
        VERSION_DATES.put("frequencyDate", new String[]{"table_lotto", "table_euromillions", "table_eurodreams",
                "table_daily_2pm", "table_daily_9pm"});
        String[] six = {"ball1", "ball2", "ball3", "ball4", "ball5", "ball6"};
        BALLSETS.put("lotto", new String[][]{{"table_lotto"}, six});
        BALLSETS.put("euromillions", new String[][]{{"table_euromillions"}, {"ball1", "ball2", "ball3", "ball4", "ball5"}});
        BALLSETS.put("euromillions_stars", new String[][]{{"table_euromillions"}, {"star1", "star2"}});
        BALLSETS.put("eurodreams", new String[][]{{"table_eurodreams"}, six});
        BALLSETS.put("eurodreams_bonus", new String[][]{{"table_eurodreams"}, {"dream"}});
        BALLSETS.put("daily", new String[][]{{"table_daily_2pm", "table_daily_9pm"}, six});
    }

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final List<Map<String, String>> subscriptions = new ArrayList<>();
    // the version the app assumes it has until it saves another, so a first start fetches draws
    private int version = 12316;
    private HttpServer server;
    private String baseUrl;

    public LotteryServer() {
        for (String table : TABLES) {
            tables.put(table, read(table));
        }
    }

    /** Starts serving on a free loopback port; returns the base URL, e.g. http://127.0.0.1:8089. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a draw or prize tier (column name to value, the date d as yyyy-MM-dd) to a table. */
    public synchronized void addRow(String table, Map<String, String> row) {
        tables.get(table).add(new LinkedHashMap<>(row));
    }

    public synchronized int count(String table) {
        return tables.get(table).size();
    }

    public synchronized int getVersion() {
        return version;
    }

    public synchronized void setVersion(int version) {
        this.version = version;
    }

    /** The forms posted to subscriptions.php, oldest first. */
    public synchronized List<Map<String, String>> getSubscriptions() {
        return new ArrayList<>(subscriptions);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String since = query.get("date");
        try {
            if (file.equals("subscriptions.php") && exchange.getRequestMethod().equals("POST")) {
                subscriptions.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
            } else if (file.equals("version.php")) {
                JSONObject answer = new JSONObject().put("version", version)
                        .put("databaseLocation", baseUrl + "/ireland/database/lottery.db");
                for (Map.Entry<String, String[]> date : VERSION_DATES.entrySet()) {
                    answer.put(date.getKey(), latest(date.getValue()));
                }
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (file.equals("lottery.db")) {
                send(exchange, 200, database());
            } else if (file.equals("statistics.php")) {
                send(exchange, 200, rowsAfter(statistics(), "last_seen", since));
            } else if (FILES.containsKey(file)) {
                String table = FILES.get(file) + (FILES.get(file).endsWith("_") ? query.get("hour") : "");
                send(exchange, 200, rowsAfter(tables.getOrDefault(table, new ArrayList<>()), "d", since));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException | ParseException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The rows as a JSON array, only those whose date column is after since when it is given. */
    private static byte[] rowsAfter(List<Map<String, String>> rows, String dateColumn, String since)
            throws JSONException {
        JSONArray answer = new JSONArray();
        for (Map<String, String> row : rows) {
            if (since == null || row.get(dateColumn).compareTo(since) > 0) {
                answer.put(json(row));
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The latest date d of the given tables' rows, or null when they are empty. */
    private String latest(String[] names) {
        String latest = null;
        for (String name : names) {
            for (Map<String, String> row : tables.get(name)) {
                if (latest == null || row.get("d").compareTo(latest) > 0) {
                    latest = row.get("d");
                }
            }
        }
        return latest;
    }

    /**
     * Per ballset, the rows number, ballset, frequency, last_seen and last_drawID, counted over the
     * ballset's draws in date order (draw 1 the oldest).
     */
    private List<Map<String, String>> statistics() {
        List<Map<String, String>> statistics = new ArrayList<>();
        for (Map.Entry<String, String[][]> ballset : BALLSETS.entrySet()) {
            List<Map<String, String>> draws = new ArrayList<>();
            for (String table : ballset.getValue()[0]) {
                draws.addAll(tables.get(table));
            }
            draws.sort((a, b) -> a.get("d").compareTo(b.get("d")));
            Map<Integer, Map<String, String>> numbers = new TreeMap<>();
            for (int drawId = 1; drawId <= draws.size(); drawId++) {
                Map<String, String> draw = draws.get(drawId - 1);
                for (String column : ballset.getValue()[1]) {
                    int number = Integer.parseInt(draw.get(column));
                    Map<String, String> statistic = numbers.get(number);
                    if (statistic == null) {
                        statistic = new LinkedHashMap<>();
                        statistic.put("number", String.valueOf(number));
                        statistic.put("ballset", ballset.getKey());
                        statistic.put("frequency", "0");
                        numbers.put(number, statistic);
                    }
                    statistic.put("frequency", String.valueOf(Integer.parseInt(statistic.get("frequency")) + 1));
                    statistic.put("last_seen", draw.get("d"));
                    statistic.put("last_drawID", String.valueOf(drawId));
                }
            }
            statistics.addAll(numbers.values());
        }
        return statistics;
    }

    /** An SQLite file with the app's lottery tables, holding every row and the statistics. */
    private byte[] database() throws IOException, ParseException {
        File file = File.createTempFile("lottery", ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            for (TableBuilder table : LotteryDatabase.INSTANCE_LOTTERY.getTables()) {
                db.execSQL(table.build());
            }
            for (Map.Entry<String, List<Map<String, String>>> table : tables.entrySet()) {
                for (Map<String, String> row : table.getValue()) {
                    db.insert(table.getKey(), null, values(row, "d"));
                }
            }
            for (Map<String, String> statistic : statistics()) {
                db.insert("table_frequency", null, values(statistic, "last_seen"));
            }
        } finally {
            db.close();
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    /** A row as table values, the date column in ms; the columns' types convert the text. */
    private static ContentValues values(Map<String, String> row, String dateColumn) throws ParseException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> column : row.entrySet()) {
            values.put(column.getKey(), column.getValue());
        }
        values.put(dateColumn, DateUtils.DATE_FORMAT.parse(row.get(dateColumn)).getTime());
        return values;
    }

    /** A row as a JSON object, numbers as numbers. */
    private static JSONObject json(Map<String, String> row) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> column : row.entrySet()) {
            String value = column.getValue();
            if (value.matches("-?(0|[1-9][0-9]*)")) {
                object.put(column.getKey(), Long.parseLong(value));
            } else if (value.matches("-?[0-9]+\\.[0-9]+")) {
                object.put(column.getKey(), Double.parseDouble(value));
            } else {
                object.put(column.getKey(), value);
            }
        }
        return object;
    }

    /** The rows of data/{table}.tsv: a header of column names, then one row a line; empty is none. */
    private static List<Map<String, String>> read(String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                LotteryServer.class.getResourceAsStream("data/" + table + ".tsv"), StandardCharsets.UTF_8))) {
            String[] header = in.readLine().split("\t");
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < header.length; i++) {
                    if (!cells[i].isEmpty()) {
                        row.put(header[i], cells[i]);
                    }
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the data of " + table, e);
        }
        return rows;
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String field : encoded.split("&")) {
                int equals = field.indexOf('=');
                fields.put(URLDecoder.decode(equals < 0 ? field : field.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
