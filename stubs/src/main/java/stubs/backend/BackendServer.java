/*
 * Stand-in backend server for the app (com.tordetra.cc): a small working replacement of the
 * service the app calls. It listens on 127.0.0.1 and routes by path only,
 * since the app's host names are all rewritten to it:
 *   POST …/app_1_0/service.cfm (multipart, field "method"), POST …/app_1_0/upload.cfm,
 *   POST …/app_1_0/crashReport.cfm, …/api/<provider>/login.cfm|login2.cfm (HTML login page),
 *   GET …/oAuthAccess.cfm (profile JSON), GET /upload/<id>.<ext> (stored files).
 * State is kept in memory (Model); the public methods below seed and inspect it.
 * Start: java -cp … stubs.backend.BackendServer PORT [--demo]  (prints the URL it listens on).
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One request: its path and every form field (query, urlencoded or multipart) and file part. */
    static final class Req {
        String path, cookie;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String s(String key) {
            return p.get(key);
        }

        boolean has(String key) {
            String v = p.get(key);
            return v != null && !v.isEmpty();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** A non-JSON reply. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    final Model model = new Model();
    private final MailHandlers mail = new MailHandlers(model);
    private final AccountHandlers accounts = new AccountHandlers(model);
    private final ContactChatHandlers social = new ContactChatHandlers(model);
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final Map<String, Integer> calls = new HashMap<>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        model.fileBase = url();
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        if (Arrays.asList(args).contains("--demo")) {
            s.seedDemo();
        }
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------- seeding and inspection API

    /** Base of the URLs the server hands out for stored files (default: its own URL). */
    public synchronized void setFileBase(String base) {
        model.fileBase = base;
    }

    /** Base of the oAuthAccess address the login pages lead to (default https://wsdl.mailhost.example). */
    public synchronized void setOAuthBase(String base) {
        accounts.oauthBase = base;
    }

    public synchronized void setVersion(String version) {
        model.version = version;
    }

    /** Creates a customer and returns its id. */
    public synchronized String addCustomer(String firstName, String lastName) {
        return model.newCustomer(firstName, lastName).id;
    }

    /** Adds a mailbox (standard folders) to a customer; a null password accepts any. Returns its IDCCAA. */
    public synchronized String addMailbox(String customerId, String email, String password) {
        return model.newMailbox(model.customers.get(customerId), "email", email, password, null).idccaa;
    }

    /** Links a social network (facebook, linkedin or twitter) to a customer; returns its IDCCAA. */
    public synchronized String addSocialAccount(String customerId, String provider, String email) {
        return model.newMailbox(model.customers.get(customerId), "social", email, null, provider).idccaa;
    }

    /** Creates a customer with one mailbox; returns the customer id. */
    public synchronized String addUser(String firstName, String lastName, String email, String password) {
        String id = addCustomer(firstName, lastName);
        addMailbox(id, email, password);
        return id;
    }

    public synchronized String customerIdOf(String email) {
        Model.Mailbox m = model.mailboxByEmail(email, "email");
        return m == null ? null : m.customerId;
    }

    public synchronized String idccaaOf(String email) {
        Model.Mailbox m = model.mailboxByEmail(email, "email");
        return m == null ? null : m.idccaa;
    }

    /** Sets a customer's ACCOUNT_STATUS: 1 active, 2 on the wait list, 3 e-mail provider not supported. */
    public synchronized void setAccountStatus(String customerId, int status) {
        model.customers.get(customerId).accountStatus = status;
    }

    /** What the server holds for a mailbox: PROVIDER, PASSWORD, PASSWORD_CHANGED, IMAP, SMTP, EXCHANGE_HOST, EXCHANGE_DOMAIN. */
    public synchronized Map<String, Object> mailbox(String idccaa) {
        Model.Mailbox m = model.mailboxes.get(idccaa);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("PROVIDER", m.provider);
        out.put("PASSWORD", m.password);
        out.put("PASSWORD_CHANGED", m.passwordChanged);
        out.put("IMAP", m.imapServer);
        out.put("SMTP", m.smtpServer);
        out.put("EXCHANGE_HOST", m.exchangeHost);
        out.put("EXCHANGE_DOMAIN", m.exchangeDomain);
        return out;
    }

    /** Marks a mailbox's password as changed at the provider (listEmails answers 1001 until updateMailboxPassword). */
    public synchronized void setPasswordChanged(String idccaa, boolean changed) {
        model.mailboxes.get(idccaa).passwordChanged = changed;
    }

    /** Stores a file (as upload.cfm does) and returns its URL, usable in deliver(...). */
    public synchronized String addFile(String ownerId, String name, byte[] bytes) {
        return model.urlOf(model.storeFile(ownerId, "attachment", name, bytes));
    }

    /** Forgets a stored file: its URL no longer answers, nor do the mails that carried it. */
    public synchronized void removeFile(String url) {
        Model.StoredFile f = model.fileOfUrl(url);
        if (f != null) model.files.remove(f.id);
    }

    /** Sends a mail from an address (known or not): Sent copy for a known sender, delivery to known recipients. Returns the uids delivered. */
    public synchronized List<String> deliver(String from, String to, String subject, String htmlBody) {
        return deliver(from, to, subject, htmlBody, false, List.of());
    }

    public synchronized List<String> deliver(String from, String to, String subject, String htmlBody, boolean ccc, List<String> attachmentUrls) {
        Model.Mail m = new Model.Mail();
        m.sender = new Model.Addr(model.nameOf(from), from);
        for (String a : to.split("[;,]")) {
            if (!a.trim().isEmpty()) m.to.add(new Model.Addr(model.nameOf(a.trim()), a.trim()));
        }
        m.subject = subject;
        m.body = htmlBody;
        m.isCcc = ccc;
        m.receiveDate = m.sentDate = System.currentTimeMillis();
        for (String u : attachmentUrls) {
            Model.StoredFile f = model.fileOfUrl(u);
            if (f != null) m.fileIds.add(f.id);
        }
        Model.Mailbox own = model.mailboxByEmail(from, "email");
        if (own != null) {
            m.seen = true;
            model.store(own, m, Model.SENT);
        }
        List<String> uids = new ArrayList<>();
        for (Model.Mail c : model.deliver(m)) {
            uids.add(c.uid);
        }
        return uids;
    }

    /** Adds a contact to a customer's address book (toShow 1) or to the collected ones; returns its id. */
    public synchronized String addContact(String customerId, String firstName, String lastName, String email, boolean inAddressBook) {
        Model.Customer c = model.customers.get(customerId);
        model.collectContact(c, new Model.Addr(null, email));
        for (Model.Contact k : c.contacts) {
            if (email != null && k.emails.contains(email)) {
                k.firstName = firstName;
                k.lastName = lastName;
                if (inAddressBook) {
                    k.toShow = 1;
                    k.networks.add("APP");
                }
                return k.id;
            }
        }
        Model.Contact k = model.newContact(c, firstName, lastName, inAddressBook ? 1 : 0);
        if (inAddressBook) k.networks.add("APP");
        return k.id;
    }

    /** Marks a customer's contact as a favourite or not, and adds networks to it (GMAIL, LINKEDIN, FACEBOOK, ...). */
    public synchronized void editContact(String customerId, String contactId, boolean favourite, String... networks) {
        for (Model.Contact k : model.customers.get(customerId).contacts) {
            if (k.id.equals(contactId)) {
                k.isFavoris = favourite ? 1 : 0;
                k.networks.addAll(Arrays.asList(networks));
            }
        }
    }

    public synchronized void addContactPhone(String customerId, String contactId, String phone) {
        for (Model.Contact k : model.customers.get(customerId).contacts) {
            if (k.id.equals(contactId)) k.phones.add(phone);
        }
    }

    /** A customer's contacts as the app gets them. */
    public synchronized List<Map<String, Object>> contacts(String customerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Model.Contact k : model.customers.get(customerId).contacts) out.add(copy(model.contactJson(k)));
        return out;
    }

    /** The files a customer uploaded (upload.cfm), by file name. */
    public synchronized Map<String, byte[]> uploads(String customerId) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        for (Model.StoredFile f : model.files.values()) {
            if (customerId.equals(f.owner)) out.put(f.name, f.bytes.clone());
        }
        return out;
    }

    /** The chat channels a customer is in: UUID, NAME, MEMBERS (customer ids) and MESSAGES (their texts). */
    public synchronized List<Map<String, Object>> channels(String customerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Model.Channel ch : model.channels.values()) {
            if (!ch.members.contains(customerId)) continue;
            List<String> texts = new ArrayList<>();
            for (Model.ChatMessage m : ch.messages) texts.add(m.content);
            out.add(copy(Json.m("UUID", ch.uuid, "NAME", ch.name, "MEMBERS", ch.members, "MESSAGES", texts)));
        }
        return out;
    }

    /** Opens a chat channel between customers; returns its id. */
    public synchronized String addChannel(String... customerIds) {
        return social.channel(Arrays.asList(customerIds), "", "").uuid;
    }

    public synchronized String addChatMessage(String channelId, String senderId, String text) {
        return social.post(model.channels.get(channelId), senderId, text, 0).uid;
    }

    /** The e-mails of a mailbox folder (virtual folders allowed) as the app gets them, bodies included. */
    public synchronized List<Map<String, Object>> mails(String idccaa, String folder) {
        List<Map<String, Object>> out = new ArrayList<>();
        Model.Mailbox box = model.mailboxes.get(idccaa);
        List<Model.Mail> list = new ArrayList<>(box.mails);
        list.sort(Model.NEWEST_FIRST);
        for (Model.Mail m : list) {
            if (model.inFolder(m, folder)) out.add(copy(model.emailJson(m, folder, true)));
        }
        return out;
    }

    /** The ids of a mailbox's real folders. */
    public synchronized List<String> folders(String idccaa) {
        return new ArrayList<>(model.mailboxes.get(idccaa).folders.keySet());
    }

    private long lastRequestAt;

    /** When the server last answered a request (0: never), to wait for the app to be done syncing. */
    public synchronized long lastRequestAt() {
        return lastRequestAt;
    }

    /** Dates a delivered mail (by a uid deliver returned) as received at the given time. */
    public synchronized void setReceiveDate(String uid, long millis) {
        for (Model.Mailbox box : model.mailboxes.values()) {
            for (Model.Mail m : box.mails) {
                if (m.uid.equals(uid)) m.receiveDate = m.sentDate = millis;
            }
        }
    }

    /** Marks a mailbox as needing its owner to sign in to it again (NEED_RELOGIN in the profile). */
    public synchronized void setNeedRelogin(String idccaa, boolean needRelogin) {
        model.mailboxes.get(idccaa).needRelogin = needRelogin ? 1 : 0;
    }

    public synchronized Map<String, Object> profile(String customerId) {
        return copy(model.profileJson(model.customers.get(customerId)));
    }

    /** A detached copy, so callers never hold the server's live lists. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> copy(Map<String, Object> map) {
        try {
            return Json.MAPPER.readValue(Json.write(map), LinkedHashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets one of a customer's account settings (e.g. NOTIFICATION_EMAIL_HIDE_SENDER) to 0 or 1. */
    public synchronized void setSetting(String customerId, String name, int value) {
        model.customers.get(customerId).settings.put(name, value);
    }

    /** The push ids of the devices a customer has signed in on (getProfile's deviceid). */
    public synchronized List<String> deviceIds(String customerId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> d : model.customers.get(customerId).devices) ids.add((String) d.get("ID"));
        return ids;
    }

    /** Answers every service call with this error code (68 update advised, 69 update required); 0 for none. */
    public synchronized void setUpdateErrorCode(int code) {
        model.updateErrorCode = code;
    }

    /** How many service.cfm requests with that method for that mailbox the server has answered. */
    public synchronized int calls(String method, String idccaa) {
        return calls.getOrDefault(method + " " + idccaa, 0);
    }

    public synchronized List<String> crashReports() {
        return new ArrayList<>(model.crashReports);
    }

    /** GCM payloads queued for delivered mails, each with its target "CUSTOMER". */
    public synchronized List<Map<String, Object>> pushOutbox() {
        return new ArrayList<>(model.pushOutbox);
    }

    /** Two users who write to each other, for the program's start. */
    public synchronized void seedDemo() {
        String alice = addUser("Alice", "Martin", "alice@mail.example", "alice");
        String bob = addUser("Bob", "Durand", "bob@mail.example", "bob");
        deliver("bob@mail.example", "alice@mail.example", "Welcome", "<p>Hello Alice, welcome aboard.</p>");
        deliver("news@letters.example", "alice@mail.example", "Weekly news", "<p>Nothing new this week.</p>");
        addContact(alice, "Bob", "Durand", "bob@mail.example", true);
        addChatMessage(addChannel(alice, bob), bob, "Hi Alice!");
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Reply reply;
            synchronized (this) {
                lastRequestAt = System.currentTimeMillis();
                Object out = route(r);
                reply = out instanceof Reply ? (Reply) out
                        : new Reply(200, "application/json; charset=UTF-8", Json.write(out));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = ("NOK : " + e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        } finally {
            ex.close();
        }
    }

    private Object route(Req r) throws IOException {
        String path = r.path;
        model.sendDueMails();
        if (path.endsWith("/service.cfm")) {
            return service(r);
        }
        if (path.endsWith("/upload.cfm")) {
            return accounts.upload(r);
        }
        if (path.endsWith("/crashReport.cfm")) {
            model.crashReports.add(r.s("body"));
            return Json.ok();
        }
        Matcher login = Pattern.compile(".*/api/([^/]+)/login2?\\.cfm$").matcher(path);
        if (login.matches()) {
            return accounts.loginPage(login.group(1), r);
        }
        if (path.contains("oAuthAccess.cfm")) {
            return accounts.oAuthAccess(r);
        }
        int up = path.lastIndexOf("/upload/");
        if (up >= 0) {
            Model.StoredFile f = model.fileOfUrl(path);
            return f == null ? Reply.text(404, "not found") : new Reply(200, f.mime, f.bytes);
        }
        return Reply.text(404, "not found");
    }

    private Object service(Req r) {
        String method = r.s("method");
        if (model.updateErrorCode != 0) {
            return Json.err(model.updateErrorCode, "update the app");
        }
        calls.merge(method + " " + r.s("idccaa"), 1, Integer::sum);
        switch (method == null ? "" : method) {
            case "getProfile": return accounts.getProfile(r);
            case "updateProfile": return accounts.updateProfile(r);
            case "removeCustomerAccount": return accounts.removeCustomerAccount(r);
            case "addCustomerAccount": return accounts.addCustomerAccount(r);
            case "addCustomerAndAccount": return accounts.addCustomerAndAccount(r);
            case "removeCCCAccount": return accounts.removeCccAccount(r);
            case "updateMailboxPassword": return accounts.updateMailboxPassword(r);
            case "listProviders": return accounts.listProviders(r);
            case "version": return Json.ok("VERSION", model.version);
            case "getAllFoldersList": return mail.getAllFoldersList(r);
            case "getFoldersList": return mail.getFoldersList(r);
            case "createFolder": return mail.createFolder(r);
            case "listEmailsStatus": return mail.listEmailsStatus(r);
            case "listEmails": return mail.listEmails(r);
            case "getNewEmails": return mail.getNewEmails(r);
            case "updateEmailsState": return mail.updateEmailsState(r);
            case "getCountEmails": return mail.getCountEmails(r);
            case "getContentMessage": return mail.getContentMessage(r);
            case "setFlagMessageList": return mail.setFlagMessageList(r);
            case "moveMail": return mail.moveMail(r);
            case "dropCCCMail": return mail.dropCccMail(r);
            case "sendMail": return mail.sendMail(r);
            case "dropSendMail": return mail.dropSendMail(r);
            case "listAttachments": return mail.listAttachments(r);
            case "getAttachmentFile": return mail.getAttachmentFile(r);
            case "uploadContacts": return social.uploadContacts(r);
            case "getPagedContactsList": return social.getPagedContactsList(r);
            case "getContactsRankList": return social.getContactsRankList(r);
            case "updateContact": return social.updateContact(r);
            case "listChannels": return social.listChannels(r);
            case "createChannel": return social.createChannel(r);
            case "getDialog": return social.getDialog(r);
            case "addDialog": return social.addDialog(r);
            default: return Json.err(1, "unknown method " + method);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        r.cookie = ex.getRequestHeaders().getFirst("Cookie");
        parseForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return r;
        }
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && b.find()) {
            parseMultipart(body, b.group(1), r);
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void parseForm(String query, Req r) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] dashBoundary = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, dashBoundary, 0);
        while (pos >= 0) {
            int start = pos + dashBoundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int dataAt = headersEnd + 4;
            int next = indexOf(body, delim, dataAt);
            if (next < 0) {
                break;
            }
            byte[] data = Arrays.copyOfRange(body, dataAt, next);
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            Matcher cs = Pattern.compile("(?i)charset=\"?([\\w-]+)").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    r.fileNames.put(name.group(1), decode(file.group(1)));
                    r.files.put(name.group(1), data);
                } else {
                    Charset charset = StandardCharsets.UTF_8;
                    if (cs.find() && Charset.isSupported(cs.group(1)) && !"US-ASCII".equalsIgnoreCase(cs.group(1))) {
                        charset = Charset.forName(cs.group(1));
                    }
                    r.p.put(name.group(1), new String(data, charset));
                }
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
