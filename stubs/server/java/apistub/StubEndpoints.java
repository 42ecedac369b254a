// Stand-in for the app's web API, which can't be had here: the answers of every endpoint in the
// app's ApiService (plus MobGetStatistics), computed from StubData and the request. Not part of the app.
package apistub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import apistub.StubData.Authorization;
import apistub.StubData.Card;
import apistub.StubData.City;
import apistub.StubData.Customer;
import apistub.StubData.Image;
import apistub.StubData.Limit;
import apistub.StubData.Line;
import apistub.StubData.Product;
import apistub.StubData.Pump;
import apistub.StubData.Station;
import apistub.StubData.Transaction;
import apistub.StubData.User;

/**
 * Each answer is a one-element list of a map whose keys are the app model's field names.
 * ReturnCode is "0" on success, "-2,..." for a missing or stale token, and "code,message" for the
 * other errors (ApiController splits on the comma; messages therefore never contain one).
 */
final class StubEndpoints {

    private static final String TOKEN_NOT_ACTIVE = "Token is not active";

    private final StubApiServer server;
    private final StubData d;

    StubEndpoints(StubApiServer server, StubData data) {
        this.server = server;
        this.d = data;
    }

    /** null when the endpoint is unknown. */
    List<Map<String, Object>> answer(StubRequest r) {
        String e = r.endpoint.toLowerCase(Locale.ROOT);
        synchronized (d) {
            switch (e) {
                case "mobsetup": return mobSetup(r);
                case "moblogin": return mobLogin(r);
                case "mobcreateuser": return mobCreateUser(r);
                case "mobcheckcustomer": return mobCheckCustomer(r);
                case "mobforgotpassword": return mobForgotPassword(r);
                case "mobtnc": return mobTnc(r);
                case "mobgetimagesall": return mobGetImagesAll(r);
                case "moblogout": return mobLogout(r);
                case "mobgetcustomer": return mobGetCustomer(r);
                case "mobupdatecustomer": return mobUpdateCustomer(r);
                case "mobchangepass": return mobChangePass(r);
                case "mobgetcities": return mobGetCities(r);
                case "mobgetvehcards": return mobGetVehCards(r);
                case "mobgettransaction": return mobGetTransaction(r);
                case "mobgetloyaltytrx": return mobGetLoyaltyTrx(r);
                case "mobstationlocator": return stations(r, true);
                case "moblocationformap": return stations(r, false);
                case "mobfuelprices": return mobFuelPrices(r);
                case "mobpumpselector": return mobPumpSelector(r);
                case "mobcardvalidation": return mobCardValidation(r);
                case "mobauthorization": return mobAuthorization(r);
                case "mobgetreceipt": return mobGetReceipt(r);
                case "mobgetstatistics": return mobGetStatistics(r);
                default: return null;
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Map<String, Object>> one(Map<String, Object> m) {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(m);
        return l;
    }

    /** ApiResponse fields for success, followed by the given payload fields. */
    private static List<Map<String, Object>> ok(Object... kv) {
        Map<String, Object> m = obj("ResponseCode", 0, "ReturnCode", "0", "Message", "");
        m.putAll(obj(kv));
        return one(m);
    }

    /** ApiResponse fields for an error: ReturnCode "code,message". */
    private static List<Map<String, Object>> err(int code, String message) {
        String msg = message.replace(',', ';');
        return one(obj("ResponseCode", code, "ReturnCode", code + "," + msg, "Message", msg));
    }

    /** Error whose ReturnCode is the bare code (screens that compare the whole string). */
    private static List<Map<String, Object>> bare(int code, String message) {
        return one(obj("ResponseCode", code, "ReturnCode", String.valueOf(code), "Message", message));
    }

    private static List<Map<String, Object>> tokenNotActive() {
        return err(-2, TOKEN_NOT_ACTIVE);
    }

    /** The logged-in user's customer, or null for a missing or stale token. */
    private Customer customerOf(StubRequest r) {
        User u = userOf(r);
        return u == null ? null : d.customers.get(u.CustomerCode);
    }

    private User userOf(StubRequest r) {
        String t = r.token();
        if (t.isEmpty()) return null;
        String name = d.tokens.get(t);
        return name == null ? null : d.users.get(name);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static boolean validPassword(String p) {
        return p != null && p.matches("^[0-9]{6,20}$");
    }

    private static boolean validMail(String m) {
        return m != null && m.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static Double parseCoordinate(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parseCount(String s, int dflt) {
        try {
            int n = Integer.parseInt(s.trim());
            return n > 0 ? n : dflt;
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private LocalDateTime now() {
        return LocalDateTime.now();
    }

    private Card ownCard(Customer c, String cardNumber) {
        Card k = d.cards.get(cardNumber.trim());
        return k != null && k.CustomerCode.equals(c.CustomerCode) ? k : null;
    }

    // ------------------------------------------------------------------ set-up, account

    private List<Map<String, Object>> mobSetup(StubRequest r) {
        String code = server.setupReturnCode();
        String app = r.str("ApplicationCode");
        if ("0".equals(code) && !app.isEmpty() && !app.equalsIgnoreCase(StubApiServer.APPLICATION_CODE))
            code = "-1,Unknown application code";
        List<Map<String, Object>> menus = new ArrayList<>();
        int priority = 1;
        for (Map.Entry<String, Boolean> m : server.menus().entrySet())
            menus.add(obj("Code", m.getKey(), "Enable", m.getValue() ? "1" : "0", "Priority", String.valueOf(priority++)));
        // Sent last priority first: the order to show them in is the Priority's, not the list's.
        Collections.reverse(menus);
        return one(obj(
                "Currency", "TRY",
                "AmtDec", "2",
                "PtDec", "0",
                "LTDec", "2",
                "BkgColors", StubApiServer.BACKGROUND_COLOR,
                "Version", "2.4.1",
                "ApplicationType", StubApiServer.APPLICATION_TYPE,
                "GPSDist", "10",
                "Carousel", "1",
                "Menus", menus,
                "ReturnCode", code,
                "Url", server.rootUrl()));
    }

    private List<Map<String, Object>> mobLogin(StubRequest r) {
        String name = r.str("UserName");
        String pass = r.str("Password");
        if (name.isEmpty() || pass.isEmpty())
            return err(-1, "User name and password are required");
        User u = d.users.get(name);
        if (u == null) {
            // the login screen pre-fills the citizen id: accept it for the customer's user too
            Customer c = d.customerByCitizenId(name);
            if (c != null) u = d.userOfCustomer(c.CustomerCode);
        }
        if (u == null)
            return err(-3, "User not found");
        if (!u.Password.equals(pass))
            return err(-4, "Wrong password");
        return ok("Token", d.issueToken(u.UserName));
    }

    private List<Map<String, Object>> mobCheckCustomer(StubRequest r) {
        String card = r.str("CardNumber");
        String citizen = r.str("CitizenID");
        if (card.isEmpty() || citizen.isEmpty())
            return err(-1, "Card number and citizen id are required");
        Card k = d.cards.get(card);
        if (k == null)
            return err(-3, "Card not found");
        Customer c = d.customers.get(k.CustomerCode);
        if (!citizen.equals(c.CitizenId))
            return err(-4, "Citizen id does not match the card");
        String phone = digits(r.str("PhoneNumber"));
        String known = digits(c.Phone);
        if (!phone.isEmpty() && !known.isEmpty() && !lastTen(phone).equals(lastTen(known)))
            return err(-7, "Phone number does not match");
        if (d.userOfCustomer(c.CustomerCode) != null)
            return err(-5, "A user already exists for this customer");
        d.pendingRegistration = c.CustomerCode;
        return ok("Name", c.Name, "Surname", c.Surname, "CustomerDesc", c.CustomerDesc,
                "NotificationType", c.Mail == null || c.Mail.isEmpty() ? "2" : "1");
    }

    private static String lastTen(String digits) {
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private List<Map<String, Object>> mobCreateUser(StubRequest r) {
        String name = r.str("UserName");
        String pass = r.str("Password");
        String mail = r.str("Email");
        Customer c = null;
        if (r.has("CustomerCode")) c = d.customers.get(r.str("CustomerCode"));
        if (c == null) {
            Customer byCitizen = d.customerByCitizenId(name);
            if (byCitizen != null && d.userOfCustomer(byCitizen.CustomerCode) == null) c = byCitizen;
        }
        if (c == null && d.pendingRegistration != null) c = d.customers.get(d.pendingRegistration);
        if (c == null)
            return err(-1, "Customer must be checked before creating a user");
        if (name.length() < 5)
            return err(-3, "User name must be at least 5 characters");
        if (!validPassword(pass))
            return err(-4, "Password must be 6 to 20 digits");
        if (d.users.containsKey(name))
            return err(-5, "User name already exists");
        if (d.userOfCustomer(c.CustomerCode) != null)
            return err(-6, "A user already exists for this customer");
        if (!mail.isEmpty() && !validMail(mail))
            return err(-7, "Invalid e-mail address");
        User u = new User();
        u.UserName = name;
        u.Password = pass;
        u.CustomerCode = c.CustomerCode;
        d.users.put(name, u);
        if (!mail.isEmpty()) c.Mail = mail;
        if (c.CustomerCode.equals(d.pendingRegistration)) d.pendingRegistration = null;
        return ok();
    }

    private List<Map<String, Object>> mobForgotPassword(StubRequest r) {
        String card = r.str("CardNumber");
        String citizen = r.str("CitizenId");
        if (card.isEmpty() || citizen.isEmpty())
            return err(-1, "Card number and citizen id are required");
        Card k = d.cards.get(card);
        Customer c = k == null ? null : d.customers.get(k.CustomerCode);
        if (c == null || !citizen.equals(c.CitizenId))
            return err(-5, "Card number and citizen id do not match");
        if (c.Mail == null || c.Mail.trim().isEmpty())
            return err(-3, "No e-mail address is defined for this customer");
        User u = d.userOfCustomer(c.CustomerCode);
        if (u == null)
            return err(-6, "No user is registered for this customer");
        String mail = c.Mail.trim();
        if (!validMail(mail) || mail.toLowerCase(Locale.ROOT).endsWith(".invalid"))
            return err(-4, "The e-mail could not be sent");
        d.outbox.add("To: " + mail + "\nSubject: Denko password\n\nUser name: " + u.UserName + "\nPassword: " + u.Password);
        return ok();
    }

    private List<Map<String, Object>> mobTnc(StubRequest r) {
        String lang = r.str("language").toLowerCase(Locale.ROOT);
        int cut = lang.indexOf('-') >= 0 ? lang.indexOf('-') : lang.indexOf('_');
        if (cut >= 0) lang = lang.substring(0, cut);
        String text = d.terms.containsKey(lang) ? d.terms.get(lang) : d.terms.get("en");
        return text == null ? new ArrayList<>() : one(obj("TermsConditions", text));
    }

    /** Not tied to a user: the home screen asks for the images before anyone logs in. */
    private List<Map<String, Object>> mobGetImagesAll(StubRequest r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Image i : d.images) {
            data.add(obj("Type", i.Type,
                    "ImageUrl", server.rootUrl() + "images/" + i.Name + ".png",
                    "ImageLink", "1".equals(i.Type) ? server.rootUrl() + "campaigns/" + i.Name : "",
                    "ImageText", i.ImageText,
                    "Version", i.Version));
        }
        return ok("imageList", obj("Data", data));
    }

    private List<Map<String, Object>> mobLogout(StubRequest r) {
        String t = r.token();
        if (t.isEmpty() || d.tokens.remove(t) == null)
            return tokenNotActive();
        return ok();
    }

    private Map<String, Object> profile(Customer c) {
        return obj("StartDate", c.StartDate, "Name", c.Name, "Surname", c.Surname, "CitizenId", c.CitizenId,
                "City", c.City, "Phone", c.Phone, "BirthDate", c.BirthDate, "Mail", c.Mail, "Gender", c.Gender);
    }

    private List<Map<String, Object>> mobGetCustomer(StubRequest r) {
        Customer c = customerOf(r);
        if (c == null) return tokenNotActive();
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(profile(c));
        return ok("Data", data);
    }

    private List<Map<String, Object>> mobUpdateCustomer(StubRequest r) {
        Customer c = customerOf(r);
        if (c == null) return tokenNotActive();
        String citizen = r.str("CitizenId");
        if (!citizen.isEmpty() && c.CitizenId != null && !c.CitizenId.isEmpty() && !citizen.equals(c.CitizenId))
            return err(-3, "Citizen id cannot be changed");
        String mail = r.str("Mail");
        if (!mail.isEmpty() && !validMail(mail))
            return err(-4, "Invalid e-mail address");
        String city = r.str("City");
        boolean cityGiven = !city.isEmpty() && !city.equalsIgnoreCase("Select City");
        if (cityGiven) {
            boolean known = false;
            for (City k : d.cities) if (k.City.equals(city)) known = true;
            if (!known) return err(-5, "Unknown city");
        }
        String birth = r.str("BirthDate");
        String birthIso = null;
        if (!birth.isEmpty()) {
            birthIso = isoDay(birth);
            if (birthIso == null) return err(-6, "Invalid birth date");
        }
        Integer gender = null;
        if (r.has("Gender")) {
            String g = r.str("Gender");
            if (!g.equals("1") && !g.equals("2")) return err(-7, "Invalid gender");
            gender = Integer.valueOf(g);
        }
        String phone = r.str("Phone");
        if (!phone.isEmpty() && digits(phone).length() < 7)
            return err(-8, "Invalid phone number");

        if (r.has("Name")) c.Name = r.str("Name");
        if (r.has("Surname")) c.Surname = r.str("Surname");
        if (!citizen.isEmpty()) c.CitizenId = citizen;
        if (!mail.isEmpty()) c.Mail = mail;
        if (cityGiven) c.City = city;
        if (birthIso != null) c.BirthDate = birthIso;
        if (gender != null) c.Gender = gender;
        if (!phone.isEmpty()) c.Phone = phone;
        return ok();
    }

    /** yyyy-MM-dd (as the app sends it) or dd-MM-yyyy / dd.MM.yyyy; null when not a past date. */
    private static String isoDay(String s) {
        String[] patterns = {"yyyy-MM-dd", "dd-MM-yyyy", "dd.MM.yyyy", "dd/MM/yyyy"};
        for (String p : patterns) {
            try {
                LocalDate day = LocalDate.parse(s, DateTimeFormatter.ofPattern(p));
                if (day.isAfter(LocalDate.now()) || day.getYear() < 1900) return null;
                return day.format(StubData.DAY);
            } catch (DateTimeParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    private List<Map<String, Object>> mobChangePass(StubRequest r) {
        User u = userOf(r);
        if (u == null) return tokenNotActive();
        String old = r.str("OldPass");
        String neu = r.str("NewPass");
        if (!u.Password.equals(old))
            return err(-3, "Old password is wrong");
        if (!validPassword(neu))
            return err(-4, "New password must be 6 to 20 digits");
        if (neu.equals(old))
            return err(-5, "New password must differ from the old one");
        u.Password = neu;
        return ok();
    }

    private List<Map<String, Object>> mobGetCities(StubRequest r) {
        if (customerOf(r) == null) return tokenNotActive();
        List<Map<String, Object>> data = new ArrayList<>();
        for (City c : d.cities) data.add(obj("Region", c.Region, "City", c.City));
        return ok("Data", data);
    }

    // ------------------------------------------------------------------ cards, transactions

    private List<Map<String, Object>> mobGetVehCards(StubRequest r) {
        Customer c = customerOf(r);
        if (c == null) return tokenNotActive();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Card k : d.cardsOf(c.CustomerCode)) {
            data.add(obj("BalanceAmount", StubData.round2(k.BalanceAmount),
                    "CardNumber", k.CardNumber,
                    "CardType", k.CardType,
                    "CardStatu", k.CardStatu,
                    "VehicleStatu", k.VehicleStatu,
                    "Department", k.Department,
                    "DepId", k.DepId,
                    "Plate", k.Plate,
                    "HasPin", k.Pin == null || k.Pin.isEmpty() ? "0" : "1",
                    "RuleSet", k.RuleSet,
                    "Model", k.Model,
                    "Brand", k.Brand,
                    "Behavior", k.Behavior,
                    "LoyaltyPoint", k.LoyaltyPoint));
        }
        return ok("result", obj("Data", data));
    }

    private Map<String, Object> detail(Transaction t) {
        Station s = d.stations.get(t.StationCode);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Line l : t.Lines) {
            lines.add(obj("Product", l.Product, "ProductType", l.ProductType, "Quantity", l.Quantity,
                    "UnitPrice", l.UnitPrice, "Amount", l.Amount, "Discount", l.Discount, "Points", l.Points));
        }
        return obj("TrxIdent", t.TrxIdent,
                "StationCode", t.StationCode,
                "StationDescription", s == null ? "" : s.StationDescription,
                "CardNumber", t.CardNumber,
                "TimeStamp", t.Time.format(StubData.TIME_STAMP),
                "TransactionLines", lines);
    }

    private List<Map<String, Object>> trxPage(List<Transaction> all, int count) {
        if (all.isEmpty())
            return err(-99, "No data available");
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < all.size() && i < count; i++) data.add(detail(all.get(i)));
        return ok("result", obj("Total", all.size(), "Data", data));
    }

    /** TrxNumber is the number of newest transactions wanted (10, 50 or 200 from the app). */
    private List<Map<String, Object>> mobGetTransaction(StubRequest r) {
        Customer c = customerOf(r);
        if (c == null) return tokenNotActive();
        return trxPage(d.transactionsOf(c.CustomerCode), parseCount(r.str("TrxNumber"), 10));
    }

    private static boolean loyaltyRelevant(Transaction t) {
        for (Line l : t.Lines)
            if (l.Points != 0 || (l.ProductType == 2 && l.Amount <= 0)) return true;
        return false;
    }

    /** Point-earning and point-paid transactions of one card (CardNumber) or of all the customer's cards. */
    private List<Map<String, Object>> mobGetLoyaltyTrx(StubRequest r) {
        Customer c = customerOf(r);
        if (c == null) return tokenNotActive();
        String card = r.str("CardNumber");
        if (!card.isEmpty() && ownCard(c, card) == null)
            return err(-3, "Card not found");
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : d.transactionsOf(c.CustomerCode))
            if ((card.isEmpty() || t.CardNumber.equals(card)) && loyaltyRelevant(t)) list.add(t);
        return trxPage(list, parseCount(r.str("TrxNumber"), 10));
    }

    // ------------------------------------------------------------------ stations, pumps, prices

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * Stations within Range of Latitude/Longitude, nearest first. Range is in km (the set-up's
     * GPSDist, "10"); values above 1000 are taken as metres. An empty Range means 10 km. The
     * station locator (purchase) lists only stations that accept mobile payment; the map lists all.
     */
    private List<Map<String, Object>> stations(StubRequest r, boolean mobileOnly) {
        if (customerOf(r) == null) return tokenNotActive();
        Double lat = parseCoordinate(r.str("Latitude"));
        Double lon = parseCoordinate(r.str("Longitude"));
        if (lat == null || lon == null)
            return err(-9, "Latitude and longitude are required");
        double range = 10;
        if (r.has("Range")) {
            Double v = parseCoordinate(r.str("Range"));
            if (v != null && v > 0) range = v > 1000 ? v / 1000.0 : v;
        }
        List<Station> found = new ArrayList<>();
        for (Station s : d.stations.values()) {
            if (mobileOnly && !s.MobilePayment) continue;
            if (distanceKm(lat, lon, s.Latitude, s.Longitude) <= range) found.add(s);
        }
        if (found.isEmpty())
            return err(-99, "No station found in range");
        found.sort((a, b) -> Double.compare(distanceKm(lat, lon, a.Latitude, a.Longitude),
                distanceKm(lat, lon, b.Latitude, b.Longitude)));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Station s : found) {
            data.add(obj("StationCode", s.StationCode, "StationDescription", s.StationDescription, "Phone", s.Phone,
                    "City", s.City, "District", s.District, "Zip", s.Zip, "Address", s.Address,
                    "Latitude", s.Latitude, "Longtitude", s.Longitude));
        }
        return ok("stationList", obj("Data", data));
    }

    private List<Map<String, Object>> mobFuelPrices(StubRequest r) {
        if (customerOf(r) == null) return tokenNotActive();
        Station s = d.stations.get(r.str("StationCode"));
        if (s == null) return err(-11, "Station not found");
        List<String> sold = new ArrayList<>();
        for (Pump p : s.Pumps) for (String code : p.ProductCodes) if (!sold.contains(code)) sold.add(code);
        List<Map<String, Object>> data = new ArrayList<>();
        for (String code : d.products.keySet()) {
            if (!sold.contains(code)) continue;
            double[] price = s.Prices.get(code);
            data.add(obj("Description", d.products.get(code).Name, "FuelCode", code,
                    "FullPrice", money(price[0]), "DiscountedPrice", money(price[1])));
        }
        return ok("FuelPrices", obj("Data", data));
    }

    private List<Map<String, Object>> mobPumpSelector(StubRequest r) {
        if (customerOf(r) == null) return tokenNotActive();
        Station s = d.stations.get(r.str("StationCode"));
        if (s == null) return err(-11, "Station not found");
        if (!s.MobilePayment) return err(-13, "Station does not accept mobile payment");
        List<Map<String, Object>> pumps = new ArrayList<>();
        for (Pump p : s.Pumps) {
            List<Map<String, Object>> prods = new ArrayList<>();
            for (String code : p.ProductCodes) {
                Product pr = d.products.get(code);
                prods.add(obj("Product", pr.Name, "Color", pr.Color));
            }
            pumps.add(obj("PumpNumber", p.PumpNumber, "Products", prods));
        }
        return ok("pumplist", pumps);
    }

    /** The card's limits for the products this station sells. */
    private List<Map<String, Object>> mobCardValidation(StubRequest r) {
        Customer c = customerOf(r);
        if (c == null) return tokenNotActive();
        Station s = d.stations.get(r.str("StationCode"));
        if (s == null) return err(-11, "Station not found");
        Card k = ownCard(c, r.str("CardNumber"));
        if (k == null) return err(-1, "Unknown card");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Limit l : k.Limits.values()) {
            boolean sold = false;
            for (Pump p : s.Pumps) if (p.ProductCodes.contains(l.ProductCode)) sold = true;
            if (!sold) continue;
            data.add(obj("Product", d.products.get(l.ProductCode).Name, "LimitType", l.LimitType,
                    "FullBalance", money(l.FullBalance), "RestrictedBalance", money(l.RestrictedBalance)));
        }
        return ok("cardinfo", obj("Data", data));
    }

    // ------------------------------------------------------------------ fuelling

    /** Codes follow AuthFragment's table: -1 unknown card, -3 no limit, -5 wrong PIN, -7 card in use, ... */
    private List<Map<String, Object>> mobAuthorization(StubRequest r) {
        Customer c = customerOf(r);
        if (c == null) return tokenNotActive();
        if (!r.has("StationCode") || !r.has("CardNumber") || !r.has("PumpNumber"))
            return err(-9, "Some fields are missing");
        Station s = d.stations.get(r.str("StationCode"));
        if (s == null) return err(-11, "Station not found");
        if (!s.MobilePayment) return err(-13, "Station has no forecourt controller");
        Card k = ownCard(c, r.str("CardNumber"));
        if (k == null) return err(-1, "Unknown card");
        if (!"Active".equalsIgnoreCase(k.CardStatu)) return err(-2, "Card blocked");
        if (k.Pin != null && !k.Pin.isEmpty() && !k.Pin.equals(r.str("PinCode")))
            return err(-5, "Wrong PIN");
        Pump p = d.pumpOf(s, r.str("PumpNumber"));
        if (p == null) return err(-12, "Pump not found");
        for (Authorization a : d.authorizations.values()) {
            if (!"PENDING".equals(a.Status)) continue;
            if (a.CardNumber.equals(k.CardNumber)) return err(-7, "Card in use");
            if (a.StationCode.equals(s.StationCode) && a.PumpNumber.equals(p.PumpNumber))
                return err(-8, "Pump not available");
        }
        if (d.productFor(k, p) == null) return err(-3, "No limit");
        Integer odometer = null;
        String odo = digits(r.str("Odometer"));
        if (!odo.isEmpty() && odo.length() < 10) odometer = Integer.valueOf(odo);
        Authorization a = d.newAuthorization(c.CustomerCode, s, k, p, odometer, now());
        return ok("AuthorizationId", a.AuthorizationId);
    }

    /**
     * ReceiptFragment compares the whole ReturnCode: "0" ready, "-1" not ready yet (keep polling),
     * anything else ends polling ("-2" canceled).
     */
    private List<Map<String, Object>> mobGetReceipt(StubRequest r) {
        Customer c = customerOf(r);
        if (c == null) return tokenNotActive();
        Authorization a = d.authorizations.get(r.str("AuthorizationId"));
        if (a == null || !a.CustomerCode.equals(c.CustomerCode))
            return err(-3, "Authorization not found");
        if ("PENDING".equals(a.Status)) {
            a.Polls++;
            int after = server.receiptAfterPolls();
            if (after > 0 && a.Polls >= after) d.complete(a.AuthorizationId, StubApiServer.DEFAULT_LITRES, now());
        }
        if ("PENDING".equals(a.Status)) return bare(-1, "No result yet");
        if ("CANCELED".equals(a.Status)) return bare(-2, "Authorization canceled");
        Station s = d.stations.get(a.StationCode);
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(obj("TrxIdent", a.Transaction.TrxIdent,
                "TimeStamp", a.Transaction.Time.format(StubData.TIME_STAMP),
                "StationCode", s.StationCode,
                "StationDescripiton", s.StationDescription,
                "StationAddress", s.Address + " " + s.District + "/" + s.City,
                "Product", a.ProductName,
                "Quantity", a.Quantity,
                "UnitPrice", a.UnitPrice,
                "FiscalDocument", a.FiscalDocument,
                "PaymentIdent", a.PaymentIdent));
        return ok("receiptlist", obj("Data", data));
    }

    // ------------------------------------------------------------------ statistics

    /**
     * MobGetStatistics?Token=..&Type=1|2|3 (last 1, 3 or 12 months), as StatsActivity builds it.
     * Statistics.Data: purchase amount per week (Type 1) or per month (Types 2 and 3), oldest first.
     * GeneralData.Data[0]: TransactionNum, AvgPurchase, KmL, Quantity (litres), Amount for the period.
     * Codes as StatsActivity maps them: "-1" no token, "-2" stale token, "-99" nothing in the period.
     * The server sends this answer as the single object, not a list (StatsActivity reads a JSONObject).
     */
    private List<Map<String, Object>> mobGetStatistics(StubRequest r) {
        if (r.token().isEmpty()) return bare(-1, "Token is empty");
        Customer c = customerOf(r);
        if (c == null) return bare(-2, TOKEN_NOT_ACTIVE);
        int type = parseCount(r.str("Type"), 1);
        if (type > 3) type = 1;
        LocalDateTime end = now();
        LocalDateTime start = type == 1 ? end.minusMonths(1) : type == 2 ? end.minusMonths(3) : end.minusMonths(12);

        List<LocalDateTime> bounds = new ArrayList<>();
        for (LocalDateTime b = start; b.isBefore(end); b = type == 1 ? b.plusWeeks(1) : b.plusMonths(1)) bounds.add(b);
        bounds.add(end);
        DateTimeFormatter label = type == 1 ? DateTimeFormatter.ofPattern("dd.MM")
                : DateTimeFormatter.ofPattern("MMM yy", Locale.ENGLISH);
        double[] perBucket = new double[bounds.size() - 1];

        List<Transaction> inPeriod = new ArrayList<>();
        for (Transaction t : d.transactionsOf(c.CustomerCode))
            if (!t.Time.isBefore(start) && !t.Time.isAfter(end)) inPeriod.add(t);
        Collections.reverse(inPeriod); // oldest first

        int count = 0;
        double amount = 0, litres = 0;
        Map<String, List<Transaction>> fillsByCard = new LinkedHashMap<>();
        for (Transaction t : inPeriod) {
            double a = 0, q = 0;
            for (Line l : t.Lines) {
                if (l.ProductType != 2 && l.Amount > 0) a += l.Amount;
                if (l.ProductType == 0) q += l.Quantity;
            }
            if (a <= 0) continue; // top-ups are not purchases
            count++;
            amount += a;
            litres += q;
            for (int i = 0; i < perBucket.length; i++)
                if (!t.Time.isBefore(bounds.get(i)) && t.Time.isBefore(bounds.get(i + 1))) perBucket[i] += a;
            if (q > 0 && t.Odometer != null) fillsByCard.computeIfAbsent(t.CardNumber, x -> new ArrayList<>()).add(t);
        }
        // km per litre: for each card, the distance driven between consecutive odometer readings over
        // the litres filled at the later reading (readings that go backwards are skipped)
        double km = 0, kmLitres = 0;
        for (List<Transaction> fills : fillsByCard.values()) {
            Integer last = null;
            for (Transaction t : fills) {
                if (last != null && t.Odometer > last) {
                    km += t.Odometer - last;
                    for (Line l : t.Lines) if (l.ProductType == 0) kmLitres += l.Quantity;
                }
                if (last == null || t.Odometer > last) last = t.Odometer;
            }
        }

        List<Map<String, Object>> series = new ArrayList<>();
        for (int i = 0; i < perBucket.length; i++)
            series.add(obj("Date", bounds.get(i).format(label), "Value", StubData.round2(perBucket[i])));
        Map<String, Object> general = obj(
                "TransactionNum", String.valueOf(count),
                "AvgPurchase", money(count == 0 ? 0 : amount / count),
                "KmL", money(kmLitres == 0 ? 0 : km / kmLitres),
                "Quantity", money(litres),
                "Amount", money(amount));
        List<Map<String, Object>> generalList = new ArrayList<>();
        generalList.add(general);
        Map<String, Object> m = count == 0
                ? obj("ResponseCode", -99, "ReturnCode", "-99", "Message", "No data available")
                : obj("ResponseCode", 0, "ReturnCode", "0", "Message", "");
        m.put("Statistics", obj("Data", series));
        m.put("GeneralData", obj("Data", generalList));
        return one(m);
    }
}
