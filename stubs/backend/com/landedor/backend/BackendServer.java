package com.landedor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's own backend server (Api.baseUrl), which is not here. It answers the
 * form posts the screens send under /app/api/ with the JSON they read: static data (currencies,
 * countries, branches, FAQ, help, terms, threshold) comes from stubs/backend/data.json, while
 * users, access tokens, receipts and reviews live in memory for as long as it runs. Branch photos
 * are served by it too, as solid-colour PNGs. Basic auth is accepted as sent; it checks nothing.
 * Requests are handled one at a time on the server's own thread, so the state needs no locks.
 */
public class BackendServer {

    /** data.json, read from the project directory (the build and the start command run there). */
    static final String DATA_FILE = "stubs/backend/data.json";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Data data;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 1;
    private int nextReceiptId = 1001;

    /** One API call: the posted form in, the JSON answer out. */
    interface Endpoint {
        JsonObject answer(Map<String, String> form);
    }

    /** Starts a stand-in on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts it (port from the first argument, else a free one) and prints its base URL. */
    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.baseUrl());
    }

    private BackendServer(int port) throws IOException {
        // Read with transient fields too: those are data-file fields that stay out of answers.
        data = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()
                .fromJson(Files.readString(Path.of(System.getProperty("user.dir"), DATA_FILE)), Data.class);
        routes.put("user/check_user_email", this::checkUserEmail);
        routes.put("user/user_registration", this::userRegistration);
        routes.put("user/check_user_pincode", this::checkUserPincode);
        routes.put("user/forgot_password", this::forgotPassword);
        routes.put("user/user_app_language_change", this::languageChange);
        routes.put("user/currency_list", this::currencyList);
        routes.put("currency_overview/get_accepted_currency_list", this::acceptedCurrencyList);
        routes.put("branch/get_user_branch_list", this::userBranchList);
        routes.put("branch/user_order_confirm", this::orderConfirm);
        routes.put("user_receipt/get_user_receipts_list", this::receiptsList);
        routes.put("user_receipt/get_user_receipts_details", this::receiptDetails);
        routes.put("user/add_user_review", this::addReview);
        routes.put("user_find_branch/get_find_branch_list", this::findBranchList);
        routes.put("faq/get_faq_list", this::faqList);
        routes.put("user/change_name_and_phone", this::changeNameAndPhone);
        routes.put("user/change_notification", this::changeNotification);
        routes.put("user/change_sound", this::changeSound);
        routes.put("user/check_old_pin", this::checkOldPin);
        routes.put("user/change_pin", this::changePin);
        routes.put("user/user_logout", this::logout);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/", this::route);
        server.start();
    }

    /** Endpoints (e.g. "currency_list") answered 500 while named here, as a failing server answers. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    /** The URL to put in the "landedor.baseUrl" property, e.g. http://127.0.0.1:PORT/app/api/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/api/";
    }

    /** Stops it at once; its state goes with it. */
    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- router

    /** Photos under /app/images/, API calls under /app/api/; an endpoint's failure is logged and answered 500. */
    private void route(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/app/images/")) {
                byte[] png = photo(path.substring("/app/images/".length()));
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            String name = path.startsWith("/app/api/") ? path.substring("/app/api/".length()) : null;
            Endpoint endpoint = name == null ? null : routes.get(name);
            if (endpoint != null && failing.contains(name)) {
                send(exchange, 500, "text/plain", new byte[0]);
                return;
            }
            if (endpoint == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String json;
            try {
                json = gson.toJson(endpoint.answer(form));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", ascii(json).getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes an application/x-www-form-urlencoded body, as loopj sends RequestParams. */
    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * Escapes every non-ASCII character (\\uXXXX): the app decodes answers with the platform's
     * default charset, and ASCII reads the same in all of them. Such characters occur only inside
     * JSON strings, where the escape means the same.
     */
    private static String ascii(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) out.append(c);
            else out.append(String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- answers

    private static JsonObject answer(boolean ok, String msg, String msgDan) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", ok ? 1 : 0);
        answer.addProperty("msg", msg);
        answer.addProperty("msg_dan", msgDan);
        return answer;
    }

    private JsonObject answer(String msg, String msgDan, Object data) {
        JsonObject answer = answer(true, msg, msgDan);
        answer.add("data", gson.toJsonTree(data));
        return answer;
    }

    private static JsonObject badToken() {
        return answer(false, "Your session has expired. Please log in again.", "Din session er udløbet. Log venligst ind igen.");
    }

    // ---------------------------------------------------------------- sign-up and login

    /**
     * email: flag 1 with the user (id, names, email; no token) when it is registered. The app keeps
     * it as its stored user, so the two switches come along.
     */
    private JsonObject checkUserEmail(Map<String, String> form) {
        User user = userByEmail(form.get("email"));
        if (user == null) {
            return answer(false, "This e-mail is not registered.", "Denne e-mail er ikke registreret.");
        }
        User shown = new User();
        shown.user_id = user.user_id;
        shown.firstname = user.firstname;
        shown.lastname = user.lastname;
        shown.email = user.email;
        shown.push_enable = user.push_enable;
        shown.is_sound = user.is_sound;
        return answer("E-mail found.", "E-mail fundet.", shown);
    }

    /** Creates the user and signs it in; the e-mail must be new and the PIN typed twice alike. */
    private JsonObject userRegistration(Map<String, String> form) {
        String email = form.getOrDefault("email", "").trim();
        if (email.isEmpty() || userByEmail(email) != null) {
            return answer(false, "This e-mail is already registered.", "Denne e-mail er allerede registreret.");
        }
        if (!form.getOrDefault("password", "").equals(form.get("con_password"))) {
            return answer(false, "The PINs do not match.", "PIN-koderne er ikke ens.");
        }
        User user = new User();
        user.user_id = String.valueOf(nextUserId++);
        user.email = email;
        user.firstname = form.getOrDefault("firstname", "");
        user.lastname = form.getOrDefault("lastname", "");
        user.phonenumber = form.getOrDefault("phonenumber", "");
        user.setDob(form.getOrDefault("dob", ""));
        user.pin = form.get("password");
        user.register_id = form.get("register_id");
        user.token_id = form.get("token_id");
        user.access_token = UUID.randomUUID().toString();
        users.add(user);
        return answer("Your account has been created.", "Din konto er oprettet.", user);
    }

    /**
     * email and password (the PIN): the right PIN signs in with a new access token. count_flag is
     * the app's attempt number; a wrong PIN on attempt 4 or later says the attempts are used up
     * (the app then sends the user back to Welcome).
     */
    private JsonObject checkUserPincode(Map<String, String> form) {
        User user = userByEmail(form.get("email"));
        if (user == null) {
            return answer(false, "This e-mail is not registered.", "Denne e-mail er ikke registreret.");
        }
        if (!user.pin.equals(form.get("password"))) {
            if (number(form.get("count_flag"), 1) >= 4) {
                return answer(false, "You have used all 4 attempts. Please log in again.",
                        "Du har brugt alle 4 forsøg. Log venligst ind igen.");
            }
            return answer(false, "Incorrect PIN. Please try again.", "Forkert PIN-kode. Prøv igen.");
        }
        user.register_id = form.get("register_id");
        user.token_id = form.get("token_id");
        user.access_token = UUID.randomUUID().toString();
        return answer("You are logged in.", "Du er logget ind.", user);
    }

    /** email (and lang): sets a new PIN and "sends" it, i.e. writes it to this server's log, its outbox. */
    private JsonObject forgotPassword(Map<String, String> form) {
        User user = userByEmail(form.get("email"));
        if (user == null) {
            return answer(false, "This e-mail is not registered.", "Denne e-mail er ikke registreret.");
        }
        user.pin = String.format("%04d", random.nextInt(10000));
        System.out.println("outbox: to " + user.email + ": "
                + ("1".equals(form.get("lang")) ? "din nye PIN-kode er " : "your new PIN is ") + user.pin);
        return answer(true, "A new PIN has been sent to " + user.email + ".", "En ny PIN-kode er sendt til " + user.email + ".");
    }

    /**
     * user_app_lang ("0" English, "1" Danish) for user_id. Always flag 1; the app sends it once and
     * does not resend it on another answer.
     */
    private JsonObject languageChange(Map<String, String> form) {
        User user = userById(form.get("user_id"));
        if (user != null) {
            user.lang = form.getOrDefault("user_app_lang", "0");
        }
        return answer(true, "Language saved.", "Sprog gemt.");
    }

    // ---------------------------------------------------------------- currencies

    /**
     * The currencies that can be bought (every one a branch sells, so not DKK); with api_from 1
     * (the currency overview) every country with its own currency instead.
     */
    private JsonObject currencyList(Map<String, String> form) {
        if (signedIn(form) == null) return badToken();
        List<CurrencyItem> list = new ArrayList<>();
        if ("1".equals(form.get("api_from"))) {
            for (Country country : data.countries) {
                list.add(new CurrencyItem(country.country_id, country.country_name, country.country_name_dan,
                        currency(country.currency_code)));
            }
        } else {
            for (Currency currency : data.currencies) {
                if (soldAnywhere(currency.currency_code)) {
                    list.add(new CurrencyItem(countryOf(currency.currency_code).country_id, currency.area,
                            currency.area_dan, currency));
                }
            }
        }
        return answer("Currencies.", "Valutaer.", list);
    }

    /** country_id: the country's own currency and the other currencies accepted there. */
    private JsonObject acceptedCurrencyList(Map<String, String> form) {
        if (signedIn(form) == null) return badToken();
        Country country = null;
        for (Country c : data.countries) {
            if (c.country_id.equals(form.get("country_id"))) country = c;
        }
        if (country == null) {
            return answer(false, "Unknown country.", "Ukendt land.");
        }
        Map<String, List<Currency>> overview = new HashMap<>();
        overview.put("main_currency", List.of(currency(country.currency_code)));
        List<Currency> accepted = new ArrayList<>();
        for (String code : country.accepted) {
            if (!code.equals(country.currency_code)) accepted.add(currency(code));
        }
        overview.put("accepted_currency", accepted);
        return answer("Currencies of " + country.country_name + ".", "Valutaer i " + country.country_name_dan + ".", overview);
    }

    // ---------------------------------------------------------------- buying

    /**
     * The branches that sell to_currency, each with the final amount for from_amount (DKK when
     * is_in_dkk is "1", else to_currency), its distance from latitude/longitude (0 when not
     * given), its rating and the pickup_date echoed.
     */
    private JsonObject userBranchList(Map<String, String> form) {
        if (signedIn(form) == null) return badToken();
        String currency = form.getOrDefault("to_currency", "");
        Double amount = amount(form.get("from_amount"));
        if (amount == null || amount <= 0) {
            return answer(false, "Please enter an amount.", "Indtast venligst et beløb.");
        }
        boolean inDkk = "1".equals(form.get("is_in_dkk"));
        List<PickupPlace> places = new ArrayList<>();
        for (Branch branch : data.branches) {
            if (branch.rates.containsKey(currency)) {
                Order order = new Order(branch, currency(currency), amount, inDkk);
                places.add(new PickupPlace(branch, order, amount, form, photoUrl("branch", branch.id), distance(branch, form), rating(branch.id)));
            }
        }
        if (places.isEmpty()) {
            return answer(false, "No branch sells " + currency + ".", "Ingen filial sælger " + currency + ".");
        }
        return answer("Pickup places.", "Afhentningssteder.", places);
    }

    /**
     * branch_id, currencycode, from_amount, is_in_dkk and pickup_date: the order is priced again
     * with the branch's own figures (the rate, Commision, Transaction_charge and final_amount the
     * screen also posts are its copy of the same) and kept as a pending, unreviewed receipt of the
     * user. The answer holds what Fragment_Order_OverView reads, under the Constants names.
     */
    private JsonObject orderConfirm(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        Branch branch = branch(form.get("branch_id"));
        String currency = form.getOrDefault("currencycode", "");
        Double amount = amount(form.get("from_amount"));
        if (branch == null || !branch.rates.containsKey(currency) || amount == null || amount <= 0) {
            return answer(false, "This order cannot be placed.", "Denne ordre kan ikke afgives.");
        }
        Order order = new Order(branch, currency(currency), amount, "1".equals(form.get("is_in_dkk")));
        if (order.currencyAmount <= 0) {
            return answer(false, "The amount does not cover the charges.", "Beløbet dækker ikke gebyrerne.");
        }
        Receipt receipt = new Receipt(String.valueOf(nextReceiptId++), user, branch, order,
                form.getOrDefault("pickup_date", ""), photoUrl("branch", branch.id));
        receipts.add(receipt);
        JsonObject confirmed = new JsonObject();
        confirmed.addProperty("receipt_id", receipt.receipt_id);
        confirmed.addProperty("purchase_date", receipt.purchased_datetime);
        confirmed.addProperty("pickup_date", receipt.pickup_date);
        confirmed.addProperty("buyer_name", receipt.user_name);
        confirmed.addProperty("final_currency", receipt.to_currency);
        confirmed.addProperty("source_amount", receipt.source_amount);
        confirmed.addProperty("converted_amount", receipt.converted_amount);
        confirmed.addProperty("rate", receipt.rate);
        confirmed.addProperty("Commision", receipt.commission);
        confirmed.addProperty("Transaction_charge", receipt.transaction_charge);
        return answer("Your order has been placed.", "Din ordre er afgivet.", confirmed);
    }

    // ---------------------------------------------------------------- receipts and reviews

    /** The user's receipts, newest first. */
    private JsonObject receiptsList(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        List<Receipt> list = new ArrayList<>();
        for (Receipt receipt : receipts) {
            if (receipt.user_id.equals(user.user_id)) list.add(0, receipt);
        }
        return answer("Receipts.", "Kvitteringer.", list);
    }

    /** receipt_id: one receipt of the user. */
    private JsonObject receiptDetails(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        Receipt receipt = receipt(user, form.get("receipt_id"));
        if (receipt == null) {
            return answer(false, "Receipt not found.", "Kvitteringen blev ikke fundet.");
        }
        return answer("Receipt.", "Kvittering.", receipt);
    }

    /** receipt_id, review_rate and review_details: a review of the receipt's branch, one per receipt. */
    private JsonObject addReview(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        Receipt receipt = receipt(user, form.get("receipt_id"));
        if (receipt == null) {
            return answer(false, "Receipt not found.", "Kvitteringen blev ikke fundet.");
        }
        if (receipt.is_review.equals("1")) {
            return answer(false, "You have already reviewed this order.", "Du har allerede anmeldt denne ordre.");
        }
        Review review = new Review();
        review.branch_id = receipt.branch_id;
        review.user_name = user.firstname + " " + user.lastname;
        review.review_rate = String.valueOf(number(form.get("review_rate"), 0));
        review.review_details = form.getOrDefault("review_details", "");
        reviews.add(review);
        receipt.is_review = "1";
        return answer(true, "Thank you for your review.", "Tak for din anmeldelse.");
    }

    /** Every branch with its details, reviews, rating and distance from latitude/longitude. */
    private JsonObject findBranchList(Map<String, String> form) {
        if (signedIn(form) == null) return badToken();
        List<FindBranch> list = new ArrayList<>();
        for (Branch branch : data.branches) {
            List<Review> branchReviews = new ArrayList<>();
            for (Review review : reviews) {
                if (review.branch_id.equals(branch.id)) branchReviews.add(0, review);
            }
            list.add(new FindBranch(branch, photoUrl("branch", branch.id), photoUrl("cover", branch.id),
                    rating(branch.id), branchReviews, distance(branch, form)));
        }
        return answer("Branches.", "Filialer.", list);
    }

    // ---------------------------------------------------------------- help

    /**
     * The FAQ and terms in the user's language, help e-mail and phone, and the thresholds: used is
     * the DKK total of the user's orders.
     */
    private JsonObject faqList(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        boolean danish = "1".equals(user.lang);
        List<Map<String, String>> faq = new ArrayList<>();
        for (Faq entry : data.faq) {
            faq.add(Map.of("title", danish ? entry.title_dan : entry.title,
                    "question_details", danish ? entry.question_details_dan : entry.question_details));
        }
        double used = 0;
        for (Receipt receipt : receipts) {
            if (receipt.user_id.equals(user.user_id)) used += receipt.paid_amount_an;
        }
        double threshold = data.personal_threshold;
        JsonObject answer = answer("FAQ.", "FAQ.", faq);
        answer.addProperty("email", data.help_email);
        answer.addProperty("contact_number", data.help_phone);
        answer.addProperty("terms_and_condition", danish ? data.terms_dan : data.terms);
        answer.addProperty("personal_threshold", money(threshold));
        answer.addProperty("used_thresholds", money(used));
        answer.addProperty("remaning_threshold", money(Math.max(0, threshold - used)));
        answer.addProperty("percentage_used_threshold", money(Math.min(100, used * 100 / threshold)));
        return answer;
    }

    // ---------------------------------------------------------------- settings

    /** firstname, lastname, phonenumber and dob (dd-MM-yyyy or yyyy-MM-dd): the non-empty ones change. */
    private JsonObject changeNameAndPhone(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        if (!form.getOrDefault("firstname", "").isEmpty()) user.firstname = form.get("firstname");
        if (!form.getOrDefault("lastname", "").isEmpty()) user.lastname = form.get("lastname");
        if (!form.getOrDefault("phonenumber", "").isEmpty()) user.phonenumber = form.get("phonenumber");
        if (!form.getOrDefault("dob", "").isEmpty()) user.setDob(form.get("dob"));
        return answer(true, "Your details have been saved.", "Dine oplysninger er gemt.");
    }

    /** push_enable "0" or "1". */
    private JsonObject changeNotification(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        user.push_enable = "1".equals(form.get("push_enable")) ? "1" : "0";
        return answer(true, "Notifications saved.", "Notifikationer gemt.");
    }

    /** is_sound "0" or "1". */
    private JsonObject changeSound(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        user.is_sound = "1".equals(form.get("is_sound")) ? "1" : "0";
        return answer(true, "Sound saved.", "Lyd gemt.");
    }

    /** old_password: flag 1 when it is the user's PIN. */
    private JsonObject checkOldPin(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        if (!user.pin.equals(form.get("old_password"))) {
            return answer(false, "Incorrect PIN.", "Forkert PIN-kode.");
        }
        return answer(true, "PIN correct.", "PIN-koden er korrekt.");
    }

    /** password: the new PIN. */
    private JsonObject changePin(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        user.pin = form.getOrDefault("password", "");
        return answer(true, "Your PIN has been changed.", "Din PIN-kode er ændret.");
    }

    /** The access token stops working. */
    private JsonObject logout(Map<String, String> form) {
        User user = signedIn(form);
        if (user == null) return badToken();
        user.access_token = null;
        return answer(true, "You are logged out.", "Du er logget ud.");
    }

    // ---------------------------------------------------------------- look-ups and sums

    /** The user that user_id and access_token name, or null when the token is wrong or old. */
    private User signedIn(Map<String, String> form) {
        User user = userById(form.get("user_id"));
        return user != null && user.access_token != null && user.access_token.equals(form.get("access_token")) ? user : null;
    }

    private User userById(String id) {
        for (User user : users) {
            if (user.user_id.equals(id)) return user;
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email == null ? "" : email.trim())) return user;
        }
        return null;
    }

    private Receipt receipt(User user, String id) {
        for (Receipt receipt : receipts) {
            if (receipt.receipt_id.equals(id) && receipt.user_id.equals(user.user_id)) return receipt;
        }
        return null;
    }

    private Branch branch(String id) {
        for (Branch branch : data.branches) {
            if (branch.id.equals(id)) return branch;
        }
        return null;
    }

    private Currency currency(String code) {
        for (Currency currency : data.currencies) {
            if (currency.currency_code.equals(code)) return currency;
        }
        return null;
    }

    /** The first country whose own currency it is. */
    private Country countryOf(String code) {
        for (Country country : data.countries) {
            if (country.currency_code.equals(code)) return country;
        }
        return null;
    }

    private boolean soldAnywhere(String code) {
        for (Branch branch : data.branches) {
            if (branch.rates.containsKey(code)) return true;
        }
        return false;
    }

    /** The mean review rate of a branch, e.g. "4.5"; "0.0" without reviews. */
    private String rating(String branchId) {
        int count = 0, sum = 0;
        for (Review review : reviews) {
            if (review.branch_id.equals(branchId)) {
                count++;
                sum += Integer.parseInt(review.review_rate);
            }
        }
        return String.format(Locale.ROOT, "%.1f", count == 0 ? 0.0 : (double) sum / count);
    }

    /** Great-circle distance in km from the posted latitude/longitude, 0 when they are empty. */
    private static double distance(Branch branch, Map<String, String> form) {
        Double lat = amount(form.get("latitude")), lng = amount(form.get("longitude"));
        if (lat == null || lng == null) return 0;
        double dLat = Math.toRadians(branch.lat - lat), dLng = Math.toRadians(branch.lng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(branch.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    /**
     * Reads an amount: plain ("1234.5", as Fragment_Pickup_Place posts it) or as the keypad shows
     * it, with "." grouping and a "," decimal mark ("1.234,5"). Null when it is no number.
     */
    static Double amount(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String plain = text.contains(",") ? text.replace(".", "").replace(",", ".") : text;
        try {
            return Double.parseDouble(plain.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Two decimals with a dot, numeric text the app can parse as a float. */
    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private String photoUrl(String kind, String branchId) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/images/" + kind + "_" + branchId + ".png";
    }

    /** branch_ID.png and cover_ID.png: a small PNG in the branch's colour; null for other names. */
    private byte[] photo(String name) throws IOException {
        for (Branch branch : data.branches) {
            String color = name.equals("branch_" + branch.id + ".png") ? branch.photo_color
                    : name.equals("cover_" + branch.id + ".png") ? branch.cover_color : null;
            if (color != null) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(color).getRGB();
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- data; field names are the JSON names

    /** stubs/backend/data.json. */
    static class Data {
        List<Currency> currencies;
        List<Country> countries;
        List<Branch> branches;
        List<Faq> faq;
        String help_email, help_phone, terms, terms_dan;
        double personal_threshold;
    }

    static class Currency {
        String currency_id, currency_code, currency_sign, currency_name, currency_name_dan;
        /** Where it is used, for the home screen's currency list ("Euro area"). */
        transient String area, area_dan;
    }

    static class Country {
        String country_id, country_name, country_name_dan, currency_code;
        List<String> accepted;
    }

    /** rates: DKK for one unit of each currency it sells; commission_percent of the DKK exchanged. */
    static class Branch {
        String id, name, name_dan, address, address_dan, open_time, close_time, phone_number, email, photo_color, cover_color;
        double lat, lng, commission_percent, transaction_charge;
        Map<String, Double> rates;
    }

    static class Faq {
        String title, title_dan, question_details, question_details_dan;
    }

    /** A user as login answers it; the transient fields stay out of answers. */
    static class User {
        String user_id, access_token, firstname, lastname, email, phonenumber, dob_display;
        String push_enable = "1", is_sound = "1";
        transient String pin, dob, register_id, token_id;
        transient String lang = "0";

        /** dob as posted, yyyy-MM-dd (sign-up) or dd-MM-yyyy (settings); shown as "05 March 2000". */
        void setDob(String posted) {
            dob = posted;
            dob_display = posted;
            for (String pattern : new String[]{"yyyy-MM-dd", "dd-MM-yyyy"}) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
                    format.setLenient(false);
                    dob_display = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(format.parse(posted));
                    return;
                } catch (java.text.ParseException ignored) {
                    // try the other pattern
                }
            }
        }
    }

    /**
     * An order priced with a branch's figures. With the amount in DKK (is_in_dkk "1") the DKK
     * paid is fixed and the currency is what is left after commission and charge; otherwise the
     * currency amount is fixed and the DKK paid is its price plus commission and charge.
     */
    static class Order {
        final String currency, currencySign;
        final double rate, commission, charge, currencyAmount, paidDkk;
        final boolean inDkk;

        Order(Branch branch, Currency currency, double amount, boolean inDkk) {
            this.currency = currency.currency_code;
            currencySign = currency.currency_sign;
            this.inDkk = inDkk;
            rate = branch.rates.get(this.currency);
            charge = branch.transaction_charge;
            double exchangedDkk;
            if (inDkk) {
                paidDkk = amount;
                exchangedDkk = Math.max(0, (amount - charge) / (1 + branch.commission_percent / 100));
                commission = Math.max(0, amount - charge - exchangedDkk);
                currencyAmount = exchangedDkk / rate;
            } else {
                currencyAmount = amount;
                exchangedDkk = amount * rate;
                commission = exchangedDkk * branch.commission_percent / 100;
                paidDkk = exchangedDkk + commission + charge;
            }
        }

        /** What the other side comes to: the currency for a DKK amount, the DKK for a currency one. */
        double finalAmount() {
            return inDkk ? currencyAmount : paidDkk;
        }
    }

    /** An item of currency_list. */
    static class CurrencyItem {
        String country_id, country_name, country_name_dan, currency_code, currency_sign;

        CurrencyItem(String countryId, String countryName, String countryNameDan, Currency currency) {
            country_id = countryId;
            country_name = countryName;
            country_name_dan = countryNameDan;
            currency_code = currency.currency_code;
            currency_sign = currency.currency_sign;
        }
    }

    /**
     * An item of get_user_branch_list; from_amount is echoed as a plain number (the order overview
     * parses it), currency_sign is final_amount's sign, filter_date is the distance (the distance sort's key).
     */
    static class PickupPlace {
        String id, name, name_dan, address, address_dan, profile_photo, pickup_date, from_amount, rate, is_in_dkk,
                commision, currency_code, currency_sign, final_amount, transaction_charge, total_review_rate;
        double filter_date;

        PickupPlace(Branch branch, Order order, double amount, Map<String, String> form, String photo, double distance, String rating) {
            id = branch.id;
            name = branch.name;
            name_dan = branch.name_dan;
            address = branch.address;
            address_dan = branch.address_dan;
            profile_photo = photo;
            pickup_date = form.getOrDefault("pickup_date", "");
            from_amount = money(amount);
            rate = money(order.rate);
            is_in_dkk = order.inDkk ? "1" : "0";
            commision = money(order.commission);
            currency_code = order.currency;
            currency_sign = order.inDkk ? order.currencySign : "kr";
            final_amount = money(order.finalAmount());
            transaction_charge = money(order.charge);
            total_review_rate = rating;
            filter_date = distance;
        }
    }

    /**
     * A receipt: amounts in DKK except converted_amount, which is in to_currency. source_amount and
     * paid_amount are both the DKK paid in all, as the order overview shows it.
     */
    static class Receipt {
        String receipt_id, user_id, user_name, branch_id, name, name_dan, address, address_dan, profile_photo,
                from_currency = "DKK", from_currency_sign = "kr", to_currency, source_amount, converted_amount, rate,
                commission, transaction_charge, paid_amount, purchased_datetime, purchased_datetime_display,
                pickup_date, status = "0", is_review = "0";
        double paid_amount_an;

        Receipt(String id, User user, Branch branch, Order order, String pickupDate, String photo) {
            Date now = new Date();
            receipt_id = id;
            user_id = user.user_id;
            user_name = user.firstname + " " + user.lastname;
            branch_id = branch.id;
            name = branch.name;
            name_dan = branch.name_dan;
            address = branch.address;
            address_dan = branch.address_dan;
            profile_photo = photo;
            to_currency = order.currency;
            source_amount = money(order.paidDkk);
            converted_amount = money(order.currencyAmount);
            rate = money(order.rate);
            commission = money(order.commission);
            transaction_charge = money(order.charge);
            paid_amount = money(order.paidDkk);
            paid_amount_an = Double.parseDouble(paid_amount);
            purchased_datetime = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(now);
            purchased_datetime_display = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(now);
            pickup_date = pickupDate;
        }
    }

    static class Review {
        transient String branch_id;
        String user_name, review_rate, review_details;
    }

    /** An item of get_find_branch_list. */
    static class FindBranch {
        String id, name, name_dan, address, address_dan, open_time, close_time, phone_number, email, profile_photo,
                cover_photo, total_review_rate, user_review_count;
        double distance;
        List<Review> branch_reviewlist;

        FindBranch(Branch branch, String photo, String cover, String rating, List<Review> reviews, double distance) {
            id = branch.id;
            name = branch.name;
            name_dan = branch.name_dan;
            address = branch.address;
            address_dan = branch.address_dan;
            open_time = branch.open_time;
            close_time = branch.close_time;
            phone_number = branch.phone_number;
            email = branch.email;
            profile_photo = photo;
            cover_photo = cover;
            total_review_rate = rating;
            user_review_count = String.valueOf(reviews.size());
            branch_reviewlist = reviews;
            this.distance = distance;
        }
    }
}
