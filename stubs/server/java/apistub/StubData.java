// Stand-in for the app's web API, which can't be had here: the in-memory data behind StubApiServer
// (customers, users, tokens, cards, stations, pumps, prices, transactions, authorisations, images,
// cities, terms) and the few operations that change it. Not part of the app.
package apistub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the stub server knows. Field names follow the app's wire names where there is one.
 * All access from the server goes through a lock on this object.
 */
public final class StubData {

    /** Transaction and receipt time stamps, as the app's adapters parse them. */
    public static final DateTimeFormatter TIME_STAMP = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    /** Profile dates (BirthDate, StartDate), as ProfileActivity's serverDateFormatter reads them. */
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final class Customer {
        public String CustomerCode;
        public String Name;
        public String Surname;
        public String CitizenId;
        public String Phone;
        public String Mail;
        public String City;
        public String BirthDate;
        public Integer Gender;
        public String StartDate;
        public String CustomerDesc;
    }

    public static final class User {
        public String UserName;
        public String Password;
        public String CustomerCode;
    }

    /** Per-product limit of a card. LimitType "0" = amount, "1" = litres. */
    public static final class Limit {
        public String ProductCode;
        public String LimitType;
        public double FullBalance;
        public double RestrictedBalance;
    }

    public static final class Card {
        public String CardNumber;
        public String CustomerCode;
        public String CardType;
        public String CardStatu = "Active";
        public String VehicleStatu;
        public String Department;
        public int DepId;
        public String Plate;
        /** null or empty: the card has no PIN. */
        public String Pin;
        public String RuleSet;
        public String Model;
        public String Brand;
        public int Behavior;
        public double BalanceAmount;
        public double LoyaltyPoint;
        public final Map<String, Limit> Limits = new LinkedHashMap<>();
    }

    public static final class Product {
        public String Code;
        public String Name;
        /** hex without '#' */
        public String Color;
        public double BasePrice;
    }

    public static final class Pump {
        public String PumpNumber;
        public List<String> ProductCodes = new ArrayList<>();
    }

    public static final class Station {
        public String StationCode;
        public String StationDescription;
        public String Phone;
        public String City;
        public String District;
        public String Zip;
        public String Address;
        public double Latitude;
        public double Longitude;
        /** true when pumps can be authorised from the app (station has a forecourt controller). */
        public boolean MobilePayment;
        public final List<Pump> Pumps = new ArrayList<>();
        /** product code -> {full price, discounted price} */
        public final Map<String, double[]> Prices = new LinkedHashMap<>();
    }

    public static final class Line {
        public String Product;
        /** 0 fuel, 1 shop item, 2 top-up / point payment */
        public int ProductType;
        public double Quantity;
        public double UnitPrice;
        public double Amount;
        public double Discount;
        public double Points;
    }

    public static final class Transaction {
        public int TrxIdent;
        public String StationCode;
        public String CardNumber;
        public LocalDateTime Time;
        public Integer Odometer;
        public final List<Line> Lines = new ArrayList<>();
    }

    public static final class Authorization {
        public String AuthorizationId;
        public String CustomerCode;
        public String StationCode;
        public String CardNumber;
        public String PumpNumber;
        public Integer Odometer;
        /** PENDING, DONE or CANCELED */
        public String Status = "PENDING";
        public int Polls;
        public LocalDateTime Created;
        /** set when DONE */
        public Transaction Transaction;
        public String ProductName;
        public double Quantity;
        public double UnitPrice;
        public int PaymentIdent;
        public String FiscalDocument;
    }

    public static final class Image {
        public String Type;
        public String Name;
        public int Rgb;
        public int Width;
        public int Height;
        public String ImageText;
        public String Version = "1";
    }

    public static final class City {
        public String Region;
        public String City;
    }

    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** token -> user name; a token not in here is stale. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Station> stations = new LinkedHashMap<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public final Map<String, Authorization> authorizations = new LinkedHashMap<>();
    public final List<Image> images = new ArrayList<>();
    public final List<City> cities = new ArrayList<>();
    /** language (two letters) -> text; "en" is the fallback. */
    public final Map<String, String> terms = new LinkedHashMap<>();
    /** Mails the server "sent" (forgot password), newest last. */
    public final List<String> outbox = new ArrayList<>();
    /** Customer code checked by the last successful MobCheckCustomer, waiting for MobCreateUser. */
    public String pendingRegistration;

    private int nextTrxIdent = 100001;
    private int nextAuthId = 7000001;
    private int nextPaymentIdent = 880001;

    // ------------------------------------------------------------------ seeding

    public void seed(LocalDateTime now) {
        seedProducts();
        seedStations();
        seedCustomersAndCards(now);
        seedTransactions(now);
        seedImagesCitiesTerms();
    }

    private void product(String code, String name, String color, double price) {
        Product p = new Product();
        p.Code = code;
        p.Name = name;
        p.Color = color;
        p.BasePrice = price;
        products.put(code, p);
    }

    private void seedProducts() {
        product("D", "Diesel", "CFD8DC", 42.35);
        product("G95", "Gasoline 95", "C8E6C9", 43.10);
        product("G97", "Gasoline 97", "BBDEFB", 44.60);
        product("PD", "Premium Diesel", "D7CCC8", 44.05);
        product("LPG", "LPG", "FFE082", 21.40);
    }

    private Station station(String code, String desc, String phone, String city, String district, String zip,
                            String address, double lat, double lon, boolean mobile, double priceDelta) {
        Station s = new Station();
        s.StationCode = code;
        s.StationDescription = desc;
        s.Phone = phone;
        s.City = city;
        s.District = district;
        s.Zip = zip;
        s.Address = address;
        s.Latitude = lat;
        s.Longitude = lon;
        s.MobilePayment = mobile;
        for (Product p : products.values()) {
            double full = round2(p.BasePrice + priceDelta);
            double disc = round2(full - (p.Code.equals("LPG") ? 0.20 : 0.40));
            s.Prices.put(p.Code, new double[]{full, disc});
        }
        stations.put(code, s);
        return s;
    }

    private static void pump(Station s, String number, String... productCodes) {
        Pump p = new Pump();
        p.PumpNumber = number;
        p.ProductCodes.addAll(Arrays.asList(productCodes));
        s.Pumps.add(p);
    }

    private void seedStations() {
        Station s1 = station("S001", "Denko Besiktas", "02122270011", "Istanbul", "Besiktas", "34353",
                "Barbaros Bulvari No 112", 41.0430, 29.0070, true, 0.00);
        pump(s1, "1", "D", "G95");
        pump(s1, "2", "D", "G95");
        pump(s1, "3", "D", "LPG");
        pump(s1, "4", "G95", "G97", "D", "PD");

        Station s2 = station("S002", "Denko Kadikoy", "02163380022", "Istanbul", "Kadikoy", "34710",
                "Kurbaglidere Caddesi No 5", 40.9900, 29.0290, true, -0.05);
        pump(s2, "1", "D", "G95", "G97");
        pump(s2, "2", "PD", "D", "LPG");

        Station s3 = station("S003", "Denko Uskudar", "02163410033", "Istanbul", "Uskudar", "34664",
                "Sahil Yolu No 48", 41.0230, 29.0150, false, 0.05);
        pump(s3, "1", "D", "G95");
        pump(s3, "2", "D", "LPG");

        Station s4 = station("S004", "Denko Kizilay", "03124180044", "Ankara", "Cankaya", "06420",
                "Ataturk Bulvari No 150", 39.9208, 32.8541, true, 0.10);
        pump(s4, "1", "D", "G95");
        pump(s4, "2", "G97", "LPG");
    }

    private static Limit limit(Card c, String productCode, String type, double full, double available) {
        Limit l = new Limit();
        l.ProductCode = productCode;
        l.LimitType = type;
        l.FullBalance = full;
        l.RestrictedBalance = available;
        c.Limits.put(productCode, l);
        return l;
    }

    private Card card(String number, String customerCode, String type, String plate, String brand, String model,
                      String department, int depId, String pin, double balance) {
        Card c = new Card();
        c.CardNumber = number;
        c.CustomerCode = customerCode;
        c.CardType = type;
        c.Plate = plate;
        c.Brand = brand;
        c.Model = model;
        c.VehicleStatu = plate.isEmpty() ? "" : "Active";
        c.Department = department;
        c.DepId = depId;
        c.Pin = pin;
        c.RuleSet = type.equals("Loyalty") ? "" : "STANDARD";
        c.Behavior = type.equals("Loyalty") ? 2 : 1;
        c.BalanceAmount = balance;
        cards.put(number, c);
        return c;
    }

    private void seedCustomersAndCards(LocalDateTime now) {
        Customer c1 = new Customer();
        c1.CustomerCode = "C1001";
        c1.Name = "Ayse";
        c1.Surname = "Demir";
        c1.CitizenId = StubApiServer.CITIZEN_ID;
        c1.Phone = "5321234567";
        c1.Mail = "ayse.demir@example.com";
        c1.City = "Istanbul";
        c1.BirthDate = "1985-04-12";
        c1.Gender = 2;
        c1.StartDate = now.toLocalDate().minusYears(3).withDayOfMonth(1).format(DAY);
        c1.CustomerDesc = "Demir Lojistik";
        customers.put(c1.CustomerCode, c1);

        User u = new User();
        u.UserName = StubApiServer.USER_NAME;
        u.Password = StubApiServer.PASSWORD;
        u.CustomerCode = c1.CustomerCode;
        users.put(u.UserName, u);

        Card k1 = card(StubApiServer.CARD_NO_PIN, "C1001", "Fleet", "34 ABC 123", "Ford", "Transit",
                "Logistics", 11, null, 2450.75);
        limit(k1, "D", "0", 6000, 4200);
        limit(k1, "PD", "0", 6000, 4200);

        Card k2 = card(StubApiServer.CARD_WITH_PIN, "C1001", "Fleet", "34 XYZ 789", "Toyota", "Corolla",
                "Sales", 12, StubApiServer.CARD_PIN, 1875.40);
        limit(k2, "G95", "1", 400, 260);
        limit(k2, "G97", "1", 400, 260);

        Card k3 = card(StubApiServer.CARD_LOYALTY, "C1001", "Loyalty", "", "", "", "", 0, null, 0);
        k3.LoyaltyPoint = 2500; // carried over from before the seeded year

        Customer c2 = new Customer();
        c2.CustomerCode = "C1002";
        c2.Name = "Mehmet";
        c2.Surname = "Kaya";
        c2.CitizenId = StubApiServer.NEW_CITIZEN_ID;
        c2.Phone = "5429876543";
        c2.Mail = "";
        c2.City = "Ankara";
        c2.BirthDate = "";
        c2.Gender = null;
        c2.StartDate = now.toLocalDate().minusMonths(2).withDayOfMonth(1).format(DAY);
        c2.CustomerDesc = "Kaya Insaat";
        customers.put(c2.CustomerCode, c2);

        Card k4 = card(StubApiServer.NEW_CARD, "C1002", "Fleet", "06 DEF 456", "Renault", "Clio",
                "Management", 21, null, 3000);
        limit(k4, "D", "0", 3000, 3000);
        limit(k4, "G95", "0", 3000, 3000);
    }

    /** Price paid a given number of days ago: prices rose about 20% over the last year. */
    private double priceAt(Station s, String productCode, boolean discounted, long daysAgo) {
        double[] p = s.Prices.get(productCode);
        double factor = 1.0 - 0.20 * Math.min(365, daysAgo) / 365.0;
        return round2((discounted ? p[1] : p[0]) * factor);
    }

    private Line fuelLine(Station s, String productCode, double litres, long daysAgo) {
        Line l = new Line();
        l.Product = products.get(productCode).Name;
        l.ProductType = 0;
        l.Quantity = round2(litres);
        l.UnitPrice = priceAt(s, productCode, true, daysAgo);
        l.Amount = round2(l.Quantity * l.UnitPrice);
        l.Discount = round2(l.Quantity * (priceAt(s, productCode, false, daysAgo) - l.UnitPrice));
        l.Points = Math.floor(l.Amount / 10);
        return l;
    }

    private static Line shopLine(String name, double price) {
        Line l = new Line();
        l.Product = name;
        l.ProductType = 1;
        l.Quantity = 1;
        l.UnitPrice = price;
        l.Amount = price;
        l.Discount = 0;
        l.Points = Math.floor(price / 10);
        return l;
    }

    private static Line typeTwoLine(String name, double amount, double points) {
        Line l = new Line();
        l.Product = name;
        l.ProductType = 2;
        l.Quantity = 1;
        l.UnitPrice = amount;
        l.Amount = amount;
        l.Discount = 0;
        l.Points = points;
        return l;
    }

    private Transaction trx(String station, String card, LocalDateTime time, Integer odometer) {
        Transaction t = new Transaction();
        t.StationCode = station;
        t.CardNumber = card;
        t.Time = time.withSecond(0).withNano(0);
        t.Odometer = odometer;
        transactions.add(t);
        return t;
    }

    private void seedTransactions(LocalDateTime now) {
        Random rnd = new Random(4129);
        LocalDateTime start = now.minusDays(365);

        // card 1: diesel van, fills every 7-11 days, sometimes a shop item; quarterly top-ups
        int odo = 48210;
        for (LocalDateTime t = start.plusDays(2).withHour(8); t.isBefore(now.minusDays(1));
             t = t.plusDays(7 + rnd.nextInt(5)).withHour(7 + rnd.nextInt(12)).withMinute(rnd.nextInt(60))) {
            long daysAgo = java.time.Duration.between(t, now).toDays();
            String st = rnd.nextInt(5) == 0 ? "S003" : (rnd.nextBoolean() ? "S001" : "S002");
            odo += 450 + rnd.nextInt(300);
            Transaction x = trx(st, StubApiServer.CARD_NO_PIN, t, odo);
            x.Lines.add(fuelLine(stations.get(st), rnd.nextInt(6) == 0 ? "PD" : "D", 30 + rnd.nextInt(2500) / 100.0, daysAgo));
            if (rnd.nextInt(4) == 0)
                x.Lines.add(rnd.nextBoolean() ? shopLine("Car Wash", 150) : shopLine("Engine Oil 1L", 320));
        }
        for (int m = 11; m >= 0; m -= 3) {
            Transaction x = trx("S001", StubApiServer.CARD_NO_PIN, now.minusMonths(m).minusDays(3).withHour(10).withMinute(15), null);
            x.Lines.add(typeTwoLine("TopUp", 5000, 0));
        }

        // card 2 (PIN): car, fills every 10-15 days
        odo = 112400;
        for (LocalDateTime t = start.plusDays(5).withHour(18); t.isBefore(now.minusDays(2));
             t = t.plusDays(10 + rnd.nextInt(6)).withHour(7 + rnd.nextInt(13)).withMinute(rnd.nextInt(60))) {
            long daysAgo = java.time.Duration.between(t, now).toDays();
            String st = rnd.nextBoolean() ? "S001" : "S002";
            odo += 380 + rnd.nextInt(250);
            Transaction x = trx(st, StubApiServer.CARD_WITH_PIN, t, odo);
            x.Lines.add(fuelLine(stations.get(st), rnd.nextInt(3) == 0 ? "G97" : "G95", 25 + rnd.nextInt(2000) / 100.0, daysAgo));
        }

        // card 3 (loyalty): monthly fills collecting points, two paid partly with points
        for (int m = 12; m >= 1; m--) {
            LocalDateTime t = now.minusMonths(m).plusDays(4).withHour(12 + rnd.nextInt(6)).withMinute(rnd.nextInt(60));
            long daysAgo = java.time.Duration.between(t, now).toDays();
            Transaction x = trx("S002", StubApiServer.CARD_LOYALTY, t, null);
            x.Lines.add(fuelLine(stations.get("S002"), "G95", 25 + rnd.nextInt(2000) / 100.0, daysAgo));
            if (m == 7 || m == 2)
                x.Lines.add(typeTwoLine("Point Payment", -100, -1000));
        }

        transactions.sort(Comparator.comparing(t -> t.Time));
        for (Transaction t : transactions) {
            t.TrxIdent = nextTrxIdent++;
            Card c = cards.get(t.CardNumber);
            for (Line l : t.Lines)
                c.LoyaltyPoint += l.Points;
        }
    }

    private Image image(String type, String name, int rgb, int w, int h, String text) {
        Image i = new Image();
        i.Type = type;
        i.Name = name;
        i.Rgb = rgb;
        i.Width = w;
        i.Height = h;
        i.ImageText = text;
        images.add(i);
        return i;
    }

    private void city(String region, String city) {
        City c = new City();
        c.Region = region;
        c.City = city;
        cities.add(c);
    }

    private void seedImagesCitiesTerms() {
        image("1", "slider1", 0xE53935, 640, 320, "1 TL off per litre of Premium Diesel");
        image("1", "slider2", 0xE53935, 640, 320, "Double points at weekends");
        image("1", "slider3", 0xE53935, 640, 320, "Free car wash with 40 litres");
        image("2", "logo", 0x1E88E5, 240, 64, "Denko");
        image("3", "background", 0xE0F2F1, 360, 640, "");
        image("4", "card", 0xFB8C00, 320, 200, "Denko Card");
        image("5", "info", 0x43A047, 128, 128, "08502220000");

        city("Marmara", "Istanbul");
        city("Marmara", "Bursa");
        city("Marmara", "Kocaeli");
        city("Ic Anadolu", "Ankara");
        city("Ic Anadolu", "Konya");
        city("Ege", "Izmir");
        city("Akdeniz", "Antalya");
        city("Akdeniz", "Adana");
        city("Karadeniz", "Trabzon");

        terms.put("en", "Denko Mobile - Terms and Conditions\n\n"
                + "1. The Denko mobile application lets registered card holders see their cards, transactions and "
                + "loyalty points and authorise fuel pumps at participating stations.\n"
                + "2. You are responsible for keeping your password and card PINs secret.\n"
                + "3. Loyalty points are earned at 1 point per 10 TRY spent and expire after 24 months.\n"
                + "4. Personal data is processed only to provide the service.");
        terms.put("tr", "Denko Mobil - Kullanim Kosullari\n\n"
                + "1. Denko mobil uygulamasi kayitli kart sahiplerinin kartlarini, islemlerini ve puanlarini "
                + "gormelerini ve anlasmali istasyonlarda pompa yetkilendirmelerini saglar.\n"
                + "2. Sifrenizi ve kart PIN kodlarinizi gizli tutmak sizin sorumlulugunuzdadir.\n"
                + "3. Her 10 TL harcama icin 1 puan kazanilir. Puanlar 24 ay sonra gecerliligini yitirir.\n"
                + "4. Kisisel veriler yalnizca hizmetin sunulmasi icin islenir.");
    }

    // ------------------------------------------------------------------ lookups

    public Customer customerByCitizenId(String citizenId) {
        if (citizenId == null) return null;
        for (Customer c : customers.values())
            if (citizenId.trim().equals(c.CitizenId)) return c;
        return null;
    }

    public User userOfCustomer(String customerCode) {
        for (User u : users.values())
            if (u.CustomerCode.equals(customerCode)) return u;
        return null;
    }

    public List<Card> cardsOf(String customerCode) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards.values())
            if (c.CustomerCode.equals(customerCode)) list.add(c);
        return list;
    }

    /** Transactions of the customer's cards, newest first. */
    public List<Transaction> transactionsOf(String customerCode) {
        Set<String> own = new LinkedHashSet<>();
        for (Card c : cardsOf(customerCode)) own.add(c.CardNumber);
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : transactions)
            if (own.contains(t.CardNumber)) list.add(t);
        list.sort(Comparator.comparing((Transaction t) -> t.Time).reversed().thenComparing(t -> -t.TrxIdent));
        return list;
    }

    public Product productByName(String name) {
        for (Product p : products.values())
            if (p.Name.equals(name)) return p;
        return null;
    }

    public String issueToken(String userName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        return token;
    }

    // ------------------------------------------------------------------ fuelling

    public Authorization newAuthorization(String customerCode, Station s, Card c, Pump p, Integer odometer, LocalDateTime now) {
        Authorization a = new Authorization();
        a.AuthorizationId = String.valueOf(nextAuthId++);
        a.CustomerCode = customerCode;
        a.StationCode = s.StationCode;
        a.CardNumber = c.CardNumber;
        a.PumpNumber = p.PumpNumber;
        a.Odometer = odometer;
        a.Created = now;
        authorizations.put(a.AuthorizationId, a);
        return a;
    }

    public Pump pumpOf(Station s, String number) {
        if (number == null) return null;
        String n = number.trim().replaceFirst("^0+(?=.)", "");
        for (Pump p : s.Pumps)
            if (p.PumpNumber.equals(n)) return p;
        return null;
    }

    /** First product of the pump that the card still has limit for, or null. */
    public String productFor(Card c, Pump p) {
        for (String code : p.ProductCodes) {
            Limit l = c.Limits.get(code);
            if (l != null && l.RestrictedBalance > 0.005) return code;
        }
        return null;
    }

    /**
     * Ends a pending fuelling: the pump delivered up to {@code litres} of the first product the card
     * may take (capped by the card's limit), a transaction is booked and the receipt becomes ready.
     * Returns false when the authorisation is unknown or not pending.
     */
    public boolean complete(String authorizationId, double litres, LocalDateTime now) {
        Authorization a = authorizations.get(authorizationId);
        if (a == null || !"PENDING".equals(a.Status)) return false;
        Station s = stations.get(a.StationCode);
        Card c = cards.get(a.CardNumber);
        Pump p = pumpOf(s, a.PumpNumber);
        String code = productFor(c, p);
        if (code == null) {
            a.Status = "CANCELED";
            return true;
        }
        Limit l = c.Limits.get(code);
        double price = s.Prices.get(code)[1];
        double q = litres;
        if ("1".equals(l.LimitType)) q = Math.min(q, l.RestrictedBalance);
        else q = Math.min(q, Math.floor(l.RestrictedBalance / price * 100) / 100);
        q = round2(Math.max(q, 0.01));

        Transaction t = new Transaction();
        t.TrxIdent = nextTrxIdent++;
        t.StationCode = s.StationCode;
        t.CardNumber = c.CardNumber;
        t.Time = now.withSecond(0).withNano(0);
        t.Odometer = a.Odometer;
        Line line = fuelLine(s, code, q, 0);
        t.Lines.add(line);
        transactions.add(t);

        l.RestrictedBalance = round2(Math.max(0, l.RestrictedBalance - ("1".equals(l.LimitType) ? q : line.Amount)));
        c.BalanceAmount = round2(c.BalanceAmount - line.Amount);
        c.LoyaltyPoint += line.Points;

        a.Status = "DONE";
        a.Transaction = t;
        a.ProductName = line.Product;
        a.Quantity = line.Quantity;
        a.UnitPrice = line.UnitPrice;
        a.PaymentIdent = nextPaymentIdent++;
        a.FiscalDocument = String.format("FD%08d", t.TrxIdent);
        return true;
    }

    public boolean cancel(String authorizationId) {
        Authorization a = authorizations.get(authorizationId);
        if (a == null || !"PENDING".equals(a.Status)) return false;
        a.Status = "CANCELED";
        return true;
    }

    // ------------------------------------------------------------------ helpers

    public static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    public static LocalDate parseDay(String s) {
        return LocalDate.parse(s, DAY);
    }
}
