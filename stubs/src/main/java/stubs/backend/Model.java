/*
 * Stand-in backend server for the app (com.tordetra.cc): the in-memory state it keeps (customers,
 * mailboxes, folders, e-mails, files, contacts, chats, login tokens, crash reports, push outbox)
 * and the JSON shapes the app parses (keys as the app's entity classes read them).
 */
package stubs.backend;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

class Model {

    static final String INBOX = "INBOX", SENT = "Sent", DRAFTS = "[CCC]/Drafts", TRASH = "Trash",
            SPAM = "[CCC]/Spams", ARCHIVE = "Archive", UNREAD = "_CCC_UNREAD_", ATTACHMENTS = "_CCC_ATTACHMENTS_",
            IMPORTANT = "Important", READ_LATER = "read later", SEND_LATER = "send later", ALL = "_ALL_";
    /** id, display name, technical name of the real folders every mailbox starts with. */
    static final String[][] STANDARD_FOLDERS = {{INBOX, "Inbox", "INBOX"}, {SENT, "Sent", "Sent"},
            {DRAFTS, "Drafts", "Draft"}, {TRASH, "Trash", "Trash"}, {SPAM, "Spam", "Junk"}, {ARCHIVE, "Archive", "Archive"}};
    static final String[][] VIRTUAL_FOLDERS = {{UNREAD, "Unread", UNREAD}, {ATTACHMENTS, "Attachments", ATTACHMENTS},
            {IMPORTANT, "Important", IMPORTANT}, {READ_LATER, "Read later", "Read later"}, {SEND_LATER, "Send later", "Send later"}};

    static final DateTimeFormatter REMOTE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'h:mm:ss a z", Locale.ENGLISH).withZone(ZoneId.of("GMT"));
    static final DateTimeFormatter READ_LATER_DATE = DateTimeFormatter.ofPattern("MMMM, dd yyyy HH:mm:ss", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    static final DateTimeFormatter PLAIN_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm", Locale.ENGLISH).withZone(ZoneId.systemDefault());

    static class Customer {
        String id, firstName = "", lastName = "", userStatus = "", hasPublicProfile = "1", creationDate, modifyDate;
        final List<String> accounts = new ArrayList<>(), phones = new ArrayList<>(), profileImageUrls = new ArrayList<>();
        final Map<String, Integer> settings = new LinkedHashMap<>();
        final List<Map<String, Object>> devices = new ArrayList<>();
        final List<Contact> contacts = new ArrayList<>();
        int accountStatus = 1; // 2 = wait list, 3 = e-mail provider not supported
    }

    static class Mailbox {
        String idccaa, customerId, type = "email", email, password, provider, imapServer, smtpServer, exchangeHost,
                exchangeDomain, userImage = "", signature = "", nickname = "";
        int needRelogin;
        boolean passwordChanged;
        final Map<String, String[]> folders = new LinkedHashMap<>(); // id -> {id, name, technical name}
        final List<Mail> mails = new ArrayList<>();
        final Map<String, String> threads = new HashMap<>(); // normalized subject -> thread id
    }

    static class Addr {
        final String name, email;
        Addr(String name, String email) { this.name = name; this.email = email; }
    }

    static class Mail {
        String uid, idccaa, folder, cccUuid = "", subject = "", body = "", threadId;
        Addr sender;
        List<Addr> to = new ArrayList<>(), cc = new ArrayList<>(), bcc = new ArrayList<>(), ccc = new ArrayList<>();
        long messageNumber, receiveDate, sentDate, scheduledAt, readLater;
        boolean seen, answered, forwarded, important, junk, draft, isCcc;
        List<String> fileIds = new ArrayList<>();
    }

    static class StoredFile {
        String id, name, ext, mime, owner, kind;
        byte[] bytes;
    }

    static class Contact {
        String id, firstName = "", lastName = "", updateDate;
        final List<String> emails = new ArrayList<>(), phones = new ArrayList<>(), networks = new ArrayList<>();
        int toShow, isFavoris;
    }

    static class Channel {
        String uuid, name = "", image = "";
        int isCcc;
        long lastDate;
        final List<String> members = new ArrayList<>();
        final List<ChatMessage> messages = new ArrayList<>();
    }

    static class ChatMessage {
        String uid, senderId, content, mediaUrl = "";
        int isCcc;
        long pushDate, rank;
        final Set<String> readBy = new LinkedHashSet<>();
    }

    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, Mailbox> mailboxes = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, Map<String, String>> loginTokens = new HashMap<>();
    final Set<String> droppedCcc = new LinkedHashSet<>();
    final List<String> crashReports = new ArrayList<>();
    final List<Map<String, Object>> pushOutbox = new ArrayList<>();
    String version = "1.0.0";
    int updateErrorCode;
    String fileBase = "";
    private long counter = 1000;

    synchronized String next(String prefix) {
        return prefix + (++counter);
    }

    // ---------------------------------------------------------------- customers and mailboxes

    Customer newCustomer(String firstName, String lastName) {
        Customer c = new Customer();
        do {
            c.id = String.format("%016X", ThreadLocalRandom.current().nextLong());
        } while (customers.containsKey(c.id));
        c.firstName = firstName == null ? "" : firstName;
        c.lastName = lastName == null ? "" : lastName;
        c.creationDate = c.modifyDate = PLAIN_DATE.format(LocalDateTime.now());
        for (String s : new String[]{"NOTIFICATION_EMAIL", "NOTIFICATION_CCC", "SHOW_CCC_EMAIL", "SHOW_CCC_AVATAR"}) {
            c.settings.put(s, 1);
        }
        for (String s : new String[]{"NOTIFICATION_CCC_HIDE_SENDER", "NOTIFICATION_EMAIL_HIDE_SUBJECT", "NOTIFICATION_EMAIL_HIDE_SENDER"}) {
            c.settings.put(s, 0);
        }
        customers.put(c.id, c);
        return c;
    }

    Mailbox newMailbox(Customer c, String type, String email, String password, String provider) {
        Mailbox m = new Mailbox();
        m.idccaa = next("MB");
        m.customerId = c.id;
        m.type = type;
        m.email = email;
        m.password = password;
        m.provider = provider != null ? provider : providerOf(email);
        m.nickname = c.firstName.isEmpty() ? localPart(email) : c.firstName;
        if ("email".equals(type)) {
            for (String[] f : STANDARD_FOLDERS) {
                m.folders.put(f[0], f);
            }
        }
        mailboxes.put(m.idccaa, m);
        c.accounts.add(m.idccaa);
        return m;
    }

    void removeMailbox(Mailbox m) {
        mailboxes.remove(m.idccaa);
        Customer c = customers.get(m.customerId);
        if (c != null) {
            c.accounts.remove(m.idccaa);
        }
    }

    void removeCustomer(Customer c) {
        for (String id : new ArrayList<>(c.accounts)) {
            removeMailbox(mailboxes.get(id));
        }
        customers.remove(c.id);
        for (Channel ch : channels.values()) {
            ch.members.remove(c.id);
        }
    }

    static String providerOf(String email) {
        String d = email == null ? "" : email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT);
        if (d.startsWith("gmail.") || d.startsWith("googlemail.")) return "gmail";
        if (d.startsWith("outlook.") || d.startsWith("hotmail.") || d.startsWith("live.")) return "outlook";
        if (d.startsWith("yahoo.")) return "yahoo";
        if (d.startsWith("aol.")) return "aol";
        return "other";
    }

    static String localPart(String email) {
        return email == null ? "" : email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
    }

    Mailbox mailboxByEmail(String email, String type) {
        for (Mailbox m : mailboxes.values()) {
            if (m.type.equals(type) && m.email != null && m.email.equalsIgnoreCase(email.trim())) {
                return m;
            }
        }
        return null;
    }

    List<Mailbox> emailMailboxes(Customer c) {
        List<Mailbox> list = new ArrayList<>();
        for (String id : c.accounts) {
            Mailbox m = mailboxes.get(id);
            if ("email".equals(m.type)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The customer's mailbox with that id, or null (also for "_ALL_" and absent ids). */
    Mailbox ownMailbox(Customer c, String idccaa) {
        Mailbox m = idccaa == null ? null : mailboxes.get(idccaa);
        return m != null && m.customerId.equals(c.id) ? m : null;
    }

    String nameOf(String email) {
        Mailbox m = email == null ? null : mailboxByEmail(email, "email");
        Customer c = m == null ? null : customers.get(m.customerId);
        if (c != null && !(c.firstName + c.lastName).isEmpty()) {
            return (c.firstName + " " + c.lastName).trim();
        }
        return email;
    }

    String avatarOf(String email) {
        Mailbox m = email == null ? null : mailboxByEmail(email, "email");
        Customer c = m == null ? null : customers.get(m.customerId);
        return c != null && !c.profileImageUrls.isEmpty() ? c.profileImageUrls.get(0) : "";
    }

    static String loginUrlOf(String provider) {
        switch (provider) {
            case "gmail": return "https://wsdl.mailservice.example/api/google/login.cfm";
            case "outlook": return "https://wsdl.mailservice.example/api/live/login.cfm";
            case "yahoo": return "https://wsdl.mailservice.example/api/yahoo/login2.cfm";
            case "facebook": return "https://wsdl.mailhost.example/api/fb/login.cfm";
            case "linkedin": return "https://wsdl.mailhost.example/api/linkedin/login.cfm";
            case "twitter": return "https://wsdl.mailhost.example/api/twitter/login.cfm";
            default: return "";
        }
    }

    // ---------------------------------------------------------------- mails

    /** Stores a mail into a mailbox folder, giving it a uid, a message number and a thread. */
    Mail store(Mailbox box, Mail m, String folder) {
        m.uid = next("");
        m.idccaa = box.idccaa;
        m.cccUuid = UUID.randomUUID().toString();
        String key = m.subject.replaceAll("(?i)^\\s*((re|fwd?|tr)\\s*:\\s*)+", "").trim().toLowerCase(Locale.ROOT);
        m.threadId = box.threads.computeIfAbsent(key, k -> next("T-"));
        moveTo(box, m, folder);
        box.mails.add(m);
        return m;
    }

    void moveTo(Mailbox box, Mail m, String folder) {
        if (!box.folders.containsKey(folder)) {
            box.folders.put(folder, new String[]{folder, folder, folder});
        }
        long max = 0;
        for (Mail o : box.mails) {
            if (o != m && folder.equals(o.folder)) max = Math.max(max, o.messageNumber);
        }
        m.folder = folder;
        m.messageNumber = max + 1;
    }

    Mail copyOf(Mail src) {
        Mail m = new Mail();
        m.subject = src.subject;
        m.body = src.body;
        m.sender = src.sender;
        m.to = src.to;
        m.cc = src.cc;
        m.bcc = src.bcc;
        m.ccc = src.ccc;
        m.receiveDate = src.receiveDate;
        m.sentDate = src.sentDate;
        m.isCcc = src.isCcc;
        m.fileIds = new ArrayList<>(src.fileIds);
        return m;
    }

    /** Delivers a sent mail to every recipient whose address is a mailbox here; returns the copies. */
    List<Mail> deliver(Mail sent) {
        List<Mail> copies = new ArrayList<>();
        Set<String> done = new LinkedHashSet<>();
        List<Addr> all = new ArrayList<>(sent.to);
        all.addAll(sent.cc);
        all.addAll(sent.bcc);
        all.addAll(sent.ccc);
        for (Addr a : all) {
            Mailbox box = mailboxByEmail(a.email, "email");
            if (box == null || !done.add(box.idccaa)) {
                continue;
            }
            Mail copy = copyOf(sent);
            copy.bcc = onlyAddress(sent.bcc, a.email);
            copy.ccc = onlyAddress(sent.ccc, a.email);
            copy.isCcc = sent.isCcc || !copy.ccc.isEmpty();
            copy.receiveDate = System.currentTimeMillis();
            store(box, copy, INBOX);
            collectContact(customers.get(box.customerId), sent.sender);
            copies.add(copy);
            pushOutbox.add(Json.m("CUSTOMER", box.customerId, "TYPE", "email", "IDCCAA", box.idccaa, "FOLDER", INBOX,
                    "UID", copy.uid, "MESSAGENUMBER", copy.messageNumber, "ISCCC", copy.isCcc ? 1 : 0,
                    "SUBJECT", copy.subject, "EMAIL", copy.sender.email, "NAME", copy.sender.name));
        }
        return copies;
    }

    private static List<Addr> onlyAddress(List<Addr> list, String email) {
        List<Addr> out = new ArrayList<>();
        for (Addr a : list) {
            if (a.email.equalsIgnoreCase(email)) out.add(a);
        }
        return out;
    }

    /** Sends the scheduled mails whose time has come. */
    void sendDueMails() {
        long now = System.currentTimeMillis();
        for (Mailbox box : new ArrayList<>(mailboxes.values())) {
            for (Mail m : new ArrayList<>(box.mails)) {
                if (m.scheduledAt != 0 && m.scheduledAt <= now) {
                    m.scheduledAt = 0;
                    m.sentDate = m.receiveDate = now;
                    deliver(m);
                }
            }
        }
    }

    boolean pending(Mail m) {
        return m.scheduledAt > System.currentTimeMillis();
    }

    boolean snoozed(Mail m) {
        return m.readLater > System.currentTimeMillis();
    }

    static boolean isVirtual(String folder) {
        for (String[] f : VIRTUAL_FOLDERS) {
            if (f[0].equals(folder)) return true;
        }
        return false;
    }

    /** Whether a mail shows in a folder; null means every folder except Trash and Spam. */
    boolean inFolder(Mail m, String folder) {
        boolean visible = !pending(m) && !snoozed(m);
        if (folder == null) return visible && !TRASH.equals(m.folder) && !SPAM.equals(m.folder);
        switch (folder) {
            case UNREAD: return visible && INBOX.equals(m.folder) && !m.seen;
            case IMPORTANT: return visible && m.important && !TRASH.equals(m.folder);
            case ATTACHMENTS: return visible && !m.fileIds.isEmpty();
            case READ_LATER: return snoozed(m);
            case SEND_LATER: return pending(m);
            default: return visible && folder.equals(m.folder);
        }
    }

    static final Comparator<Mail> NEWEST_FIRST = Comparator
            .comparingLong((Mail m) -> m.readLater != 0 ? m.readLater : m.receiveDate)
            .thenComparingLong(m -> Long.parseLong(m.uid)).reversed();

    Mail findMail(Customer c, String idccaa, String uid) {
        Mailbox own = ownMailbox(c, idccaa);
        for (Mailbox box : own != null ? List.of(own) : emailMailboxes(c)) {
            for (Mail m : box.mails) {
                if (m.uid.equals(uid)) return m;
            }
        }
        return null;
    }

    void collectContact(Customer c, Addr a) {
        if (c == null || a == null || a.email == null || a.email.isEmpty()) return;
        for (String id : c.accounts) {
            if (a.email.equalsIgnoreCase(mailboxes.get(id).email)) return;
        }
        for (Contact k : c.contacts) {
            for (String e : k.emails) {
                if (e.equalsIgnoreCase(a.email)) return;
            }
        }
        Contact k = newContact(c, a.name == null || a.name.equals(a.email) ? "" : a.name, "", 0);
        k.emails.add(a.email);
        k.networks.add("EMAIL");
    }

    Contact newContact(Customer c, String first, String last, int toShow) {
        Contact k = new Contact();
        k.id = UUID.randomUUID().toString();
        k.firstName = first == null ? "" : first;
        k.lastName = last == null ? "" : last;
        k.toShow = toShow;
        k.updateDate = PLAIN_DATE.format(LocalDateTime.now());
        c.contacts.add(k);
        return k;
    }

    // ---------------------------------------------------------------- files

    StoredFile storeFile(String owner, String kind, String name, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = UUID.randomUUID().toString().replace("-", "");
        f.name = name;
        int dot = name.lastIndexOf('.');
        f.ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        f.mime = java.net.URLConnection.guessContentTypeFromName(name);
        if (f.mime == null) f.mime = "application/octet-stream";
        f.owner = owner;
        f.kind = kind;
        f.bytes = bytes;
        files.put(f.id, f);
        return f;
    }

    String urlOf(StoredFile f) {
        return fileBase + "/upload/" + f.id + (f.ext.isEmpty() ? "" : "." + f.ext);
    }

    /** The stored file an upload URL names (…/upload/&lt;id&gt;.&lt;ext&gt;), or null. */
    StoredFile fileOfUrl(String url) {
        String last = url.substring(url.lastIndexOf('/') + 1);
        int dot = last.indexOf('.');
        return files.get(dot >= 0 ? last.substring(0, dot) : last);
    }

    String previewOf(StoredFile f) {
        return Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(f.ext) ? urlOf(f) : "";
    }

    // ---------------------------------------------------------------- JSON shapes

    static String remoteDate(long millis) {
        return millis == 0 ? "" : REMOTE_DATE.format(Instant.ofEpochMilli(millis));
    }

    static String readLaterDate(long millis) {
        return millis == 0 ? "" : READ_LATER_DATE.format(Instant.ofEpochMilli(millis));
    }

    static String clearText(String html) {
        String s = html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", " ").replaceAll("(?s)<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
        return s.length() > 500 ? s.substring(0, 500) : s;
    }

    Map<String, Object> sender(Addr a) {
        return Json.m("EMAIL", a.email, "CONTACT_NAME", a.name, "AVATAR", avatarOf(a.email));
    }

    static List<Map<String, Object>> addrs(List<Addr> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Addr a : list) {
            out.add(Json.m("CONTACT_NAME", a.name, "EMAIL", a.email));
        }
        return out;
    }

    Map<String, Object> emailJson(Mail m, String folder, boolean withBody) {
        Mailbox box = mailboxes.get(m.idccaa);
        List<Map<String, Object>> discussion = new ArrayList<>();
        for (Mail o : box.mails) {
            if (o.threadId.equals(m.threadId) && !pending(o)) {
                discussion.add(Json.m("receivedate", remoteDate(o.receiveDate), "uid", o.uid, "folder", o.folder));
            }
        }
        long size = 0;
        List<String> names = new ArrayList<>();
        for (String id : m.fileIds) {
            StoredFile f = files.get(id);
            size += f.bytes.length;
            names.add(f.name);
        }
        return Json.m("UID", m.uid, "IDCCAA", m.idccaa, "FOLDER", folder, "MESSAGENUMBER", m.messageNumber,
                "CCCUUID", m.cccUuid, "ISCCC", m.isCcc ? 1 : 0, "SUBJECT", m.subject, "SENDER", sender(m.sender),
                "RECEIVER", addrs(m.to), "CC", addrs(m.cc), "BCC", addrs(m.bcc), "CCC", addrs(m.ccc),
                "RECEIVEDATE", remoteDate(m.receiveDate), "SENTDATE", remoteDate(m.scheduledAt != 0 ? m.scheduledAt : m.sentDate),
                "READLATERDATE", readLaterDate(m.readLater), "SEEN", m.seen ? 1 : 0, "ANSWERED", m.answered ? 1 : 0,
                "FORWARDED", m.forwarded ? 1 : 0, "IMPORTANT", m.important ? 1 : 0, "JUNK", m.junk,
                "HASATTACHMENTS", !m.fileIds.isEmpty(), "BODY", withBody ? m.body : "", "BODY_CLEAR", clearText(m.body),
                "RELEVANCE", m.threadId, "CHILDRENS", discussion.size() > 1 ? discussion.size() : 0, "DISCUSSION", discussion, "RANK", 0,
                "ATTACHMENTS", m.fileIds.size(), "ATTACHMENTSSIZE", String.valueOf(size),
                "ATTACHMENTSFILES", String.join(",", names), "ISEDITABLE", m.draft ? 1 : 0, "NOTREADBY", "",
                "DELETED", 0, "RDATE", "");
    }

    static Map<String, Object> statusJson(Mail m, String folder) {
        return Json.m("IDCCAA", m.idccaa, "UID", m.uid, "FOLDER", folder, "RECEIVEDATE", remoteDate(m.receiveDate),
                "MESSAGENUMBER", m.messageNumber, "ISCCC", m.isCcc ? 1 : 0, "ANSWERED", m.answered ? 1 : 0,
                "SEEN", m.seen ? 1 : 0, "IMPORTANT", m.important ? 1 : 0, "JUNK", m.junk, "RANK", 0,
                "READLATERDATE", readLaterDate(m.readLater));
    }

    /** One attachment as listAttachments / ATTACHMENTSDETAILS show it. */
    Map<String, Object> attachmentJson(Mail m, int position) {
        StoredFile f = files.get(m.fileIds.get(position));
        return Json.m("ATTACHMENTID", m.uid + "-" + position, "IDCCAA", m.idccaa, "UID", m.uid, "FOLDER", m.folder,
                "MESSAGENUMBER", m.messageNumber, "ATTACHMENT", f.name, "ATTACHMENTEXTENSION", f.ext.isEmpty() ? "unknow" : f.ext,
                "ATTACHMENTSIZE", f.bytes.length, "ATTACHMENTURL", urlOf(f), "PREVIEWURL", previewOf(f), "ATTACHMENTICON", "",
                "POSITION", position, "RECEIVEDATE", remoteDate(m.receiveDate), "SENDER", sender(m.sender));
    }

    List<Map<String, Object>> foldersJson(List<Mailbox> boxes) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Mailbox box : boxes) {
            List<String[]> defs = new ArrayList<>(box.folders.values());
            defs.addAll(Arrays.asList(VIRTUAL_FOLDERS));
            for (String[] f : defs) {
                long count = 0, unread = 0;
                for (Mail m : box.mails) {
                    if (inFolder(m, f[0])) {
                        count++;
                        if (!m.seen) unread++;
                    }
                }
                Map<String, Object> j = out.get(f[0]);
                if (j == null) {
                    out.put(f[0], Json.m("FOLDERFULLNAME", f[0], "FOLDERNAME", f[1], "TECHNICALNAME", f[2],
                            "MESSAGECOUNTUNREAD", unread, "DEFAULT", INBOX.equals(f[0]) ? 1 : 0, "MESSAGECOUNT", count,
                            "MESSAGECOUNTTODISPLAY", count, "ISFOLDER", 1, "TOCREATE", 0));
                } else {
                    j.put("MESSAGECOUNTUNREAD", (Long) j.get("MESSAGECOUNTUNREAD") + unread);
                    j.put("MESSAGECOUNT", (Long) j.get("MESSAGECOUNT") + count);
                    j.put("MESSAGECOUNTTODISPLAY", (Long) j.get("MESSAGECOUNTTODISPLAY") + count);
                }
            }
        }
        return new ArrayList<>(out.values());
    }

    Map<String, Object> profileJson(Customer c) {
        List<Map<String, Object>> details = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        for (String id : c.accounts) {
            Mailbox m = mailboxes.get(id);
            if ("email".equals(m.type)) emails.add(m.email);
            details.add(Json.m("IDCCAA", m.idccaa, "EMAIL", m.email, "PROVIDER", m.provider, "TYPE", m.type,
                    "USER_IMAGE", m.userImage, "PROVIDER_IMAGE", "", "SIGNATURE", m.signature, "NICKNAME", m.nickname,
                    "NEED_RELOGIN", m.needRelogin, "LOGIN_URL", loginUrlOf(m.provider)));
        }
        long unseen = 0;
        for (Mailbox box : emailMailboxes(c)) {
            for (Mail m : box.mails) {
                if (inFolder(m, UNREAD)) unseen++;
            }
        }
        Map<String, Object> info = Json.m("ID", c.id, "FIRSTNAME", c.firstName, "LASTNAME", c.lastName, "EMAILS", emails,
                "PHONES", c.phones, "PROFILE_IMAGE_URL", c.profileImageUrls, "USER_STATUS", c.userStatus,
                "HASPUBLICPROFILE", c.hasPublicProfile, "ACCOUNT_STATUS", c.accountStatus, "CREATION_DATE", c.creationDate,
                "MODIFY_DATE", c.modifyDate);
        info.putAll(c.settings);
        info.put("ACCOUNT_DETAILS", details);
        Map<String, Object> r = Json.ok();
        r.put("RESUMEPROFILE", Json.m("ACCOUNT_DETCALLSWAITINGCOUNT", 0, "FRIENDSCLOSETOMECOUNT", 0, "CHATSWAITINGCOUNT", 0,
                "EMAILSWAITINGCOUNT", unseen, "LAST_CALLS", List.of(), "LAST_CHATS", List.of(), "LAST_EMAILS", List.of()));
        r.put("CUSTOMERINFORMATIONS", info);
        return r;
    }

    Map<String, Object> contactJson(Contact k) {
        String idccc = "", image = "";
        for (String e : k.emails) {
            Mailbox m = mailboxByEmail(e, "email");
            if (m != null) {
                idccc = m.customerId;
                image = avatarOf(e);
                break;
            }
        }
        List<String> networks = new ArrayList<>(k.networks);
        if (!idccc.isEmpty() && !networks.contains("APP")) networks.add("APP");
        return Json.m("ID", k.id, "IDCCC", idccc, "FIRSTNAME", k.firstName, "LASTNAME", k.lastName, "EMAILS", k.emails,
                "PHONES", k.phones, "TOSHOW", k.toShow, "ISFAVORIS", k.isFavoris, "NETWORKS", networks,
                "URL_IMAGE_PROFILE", image, "UPDATEDATE", k.updateDate, "BIRTHDAY", "", "ACCURACY", "", "LATITUDE", "",
                "LONGITUDE", "", "POSTAL_ADDRESS", "", "ISBLOCKED", 0, "ISRECENT", 0, "RANK", "");
    }
}
