/*
 * Stand-in backend server for the app (com.tordetra.cc): the e-mail methods of service.cfm
 * (folders, listing/paging/search, content, flags, moves, sending, drafts, scheduled and CCC mails,
 * attachments), answered from the in-memory Model. Keys as the app's entity classes read them.
 */
package stubs.backend;

import stubs.backend.BackendServer.Req;
import stubs.backend.Model.Addr;
import stubs.backend.Model.Customer;
import stubs.backend.Model.Mail;
import stubs.backend.Model.Mailbox;
import stubs.backend.Model.StoredFile;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class MailHandlers {

    private final Model model;

    MailHandlers(Model model) {
        this.model = model;
    }

    private Customer customer(Req r) {
        String id = r.s("id");
        return id == null ? null : model.customers.get(id);
    }

    private static Map<String, Object> unknownCustomer() {
        return Json.err(2, "unknown customer");
    }

    // ---------------------------------------------------------------- folders

    Object getAllFoldersList(Req r) {
        Customer c = customer(r);
        List<Object> out = new ArrayList<>();
        if (c == null) return out;
        List<Mailbox> boxes = model.emailMailboxes(c);
        for (Mailbox box : boxes) {
            out.add(Json.m("IDCCAA", box.idccaa, "FOLDERS", model.foldersJson(List.of(box))));
        }
        if (!boxes.isEmpty()) {
            out.add(Json.m("IDCCAA", Model.ALL, "FOLDERS", model.foldersJson(boxes)));
        }
        return out;
    }

    Object getFoldersList(Req r) {
        Customer c = customer(r);
        Mailbox box = c == null ? null : model.ownMailbox(c, r.s("idccaa"));
        return box == null ? List.of() : model.foldersJson(List.of(box));
    }

    Object createFolder(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        Mailbox box = model.ownMailbox(c, r.s("idccaa"));
        String folder = r.s("folder") == null ? "" : r.s("folder").trim();
        if (box == null || folder.isEmpty() || folder.contains(",") || folder.contains("|")) {
            return Json.err(2, "invalid mailbox or folder name");
        }
        if (box.folders.containsKey(folder) || Model.isVirtual(folder) || Model.ALL.equals(folder)) {
            return Json.err(71, "folder already exists");
        }
        box.folders.put(folder, new String[]{folder, folder, folder});
        return Json.ok();
    }

    // ---------------------------------------------------------------- listing

    /** The mails of the customer's chosen mailbox (all when idccaa is absent/_ALL_) in a folder, filtered by qjson, newest first. */
    private List<Mail> select(Customer c, String idccaa, String folder, String qjson) {
        Mailbox own = model.ownMailbox(c, idccaa);
        Filter filter = new Filter(qjson);
        List<Mail> list = new ArrayList<>();
        for (Mailbox box : own != null ? List.of(own) : model.emailMailboxes(c)) {
            for (Mail m : box.mails) {
                if (model.inFolder(m, folder) && filter.matches(m)) list.add(m);
            }
        }
        list.sort(Model.NEWEST_FIRST);
        return list;
    }

    private static String folderParam(Req r) {
        return r.has("folder") ? r.s("folder") : null;
    }

    private static String echo(Mail m, String folder) {
        return folder != null && Model.isVirtual(folder) ? folder : m.folder;
    }

    /** The 1001 reply when a chosen mailbox's password was changed at the provider, else null. */
    private Object passwordChanged(Customer c, String idccaa) {
        Mailbox own = model.ownMailbox(c, idccaa);
        for (Mailbox box : own != null ? List.of(own) : model.emailMailboxes(c)) {
            if (box.passwordChanged) {
                return Json.m("ERRORCODE", 1001, "ERROR", "password changed", "ERRORRESULT", "",
                        "MAILBOX_INFO", Json.m("EMAIL", box.email, "IDCCAA", box.idccaa));
            }
        }
        return null;
    }

    private static Set<String> idList(String text) {
        Set<String> ids = new HashSet<>();
        for (String id : text.split("[,|]")) {
            String s = id.replace("'", "").trim();
            if (!s.isEmpty()) ids.add(s);
        }
        return ids;
    }

    Object listEmailsStatus(Req r) {
        Customer c = customer(r);
        if (c == null) return List.of();
        Object pc = passwordChanged(c, r.s("idccaa"));
        if (pc != null) return pc;
        String folder = folderParam(r);
        List<Mail> list = select(c, r.s("idccaa"), folder, r.s("qjson"));
        if (r.has("uniqueIDList")) {
            Set<String> ids = idList(r.s("uniqueIDList"));
            list.removeIf(m -> !ids.contains(m.uid));
        }
        int spp = Math.max(1, r.i("spp", 50)), page = Math.max(1, r.i("page", 1));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * spp; i < Math.min(list.size(), page * spp); i++) {
            out.add(Model.statusJson(list.get(i), echo(list.get(i), folder)));
        }
        return out;
    }

    Object listEmails(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        Object pc = passwordChanged(c, r.s("idccaa"));
        if (pc != null) return pc;
        String folder = folderParam(r);
        List<Mail> list = select(c, r.s("idccaa"), folder, r.s("qjson"));
        if (r.has("uniqueIDList")) {
            Set<String> ids = idList(r.s("uniqueIDList"));
            list.removeIf(m -> !ids.contains(m.uid));
        } else {
            Mail ref = r.has("messageId") ? model.findMail(c, null, r.s("messageId")) : null;
            if (ref != null) {
                list.removeIf(m -> Model.NEWEST_FIRST.compare(m, ref) <= 0);
            }
            int limit = Math.max(1, r.i("limit", 50));
            list = new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
        }
        return emailsReply(list, folder, r.i("withBody", 0) == 1);
    }

    private Object emailsReply(List<Mail> list, String folder, boolean withBody) {
        List<Object> data = new ArrayList<>();
        for (Mail m : list) {
            data.add(model.emailJson(m, echo(m, folder), withBody));
        }
        return Json.ok("status", "OK", "DATA", data);
    }

    Object getNewEmails(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        Object pc = passwordChanged(c, r.s("idccaa"));
        if (pc != null) return pc;
        String folder = folderParam(r);
        List<Mail> list = select(c, r.s("idccaa"), folder, null);
        Mail ref = r.has("lastMessageId") ? model.findMail(c, null, r.s("lastMessageId")) : null;
        if (ref != null) {
            list.removeIf(m -> Model.NEWEST_FIRST.compare(m, ref) >= 0);
        }
        return emailsReply(list, folder, false);
    }

    Object updateEmailsState(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        String folder = folderParam(r);
        List<Mail> list = select(c, r.s("idccaa"), folder, null);
        int from = 0, to = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uid.equals(r.s("startingEmail"))) from = i;
            if (list.get(i).uid.equals(r.s("endingEmail"))) to = i;
        }
        List<Object> data = new ArrayList<>();
        for (int i = Math.min(from, to); i <= Math.max(from, to) && i < list.size(); i++) {
            data.add(Model.statusJson(list.get(i), echo(list.get(i), folder)));
        }
        return Json.ok("status", "OK", "DATA", data);
    }

    Object getCountEmails(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        boolean unseenOnly = r.i("seen", -1) == 0;
        String folder = r.has("idcca") ? Model.INBOX : folderParam(r);
        int count = 0;
        for (Mail m : select(c, r.s("idcca"), folder, null)) {
            if (!unseenOnly || !m.seen) count++;
        }
        return Json.ok("COUNT", count);
    }

    Object getContentMessage(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        Mail m = model.findMail(c, r.s("idccaa"), r.s("messageUUID"));
        if (m == null) return Json.err(2, "email not found");
        Map<String, Object> summary = model.emailJson(m, m.folder, true);
        List<Object> details = new ArrayList<>();
        for (int i = 0; i < m.fileIds.size(); i++) {
            details.add(model.attachmentJson(m, i));
        }
        return Json.ok("BODY", m.body, "UPDATED_FIELDS", Json.m("BODY", m.body, "HASATTACHMENTS", !m.fileIds.isEmpty(),
                "ATTACHMENTS", m.fileIds.size(), "ATTACHMENTSSIZE", summary.get("ATTACHMENTSSIZE"),
                "ATTACHMENTSFILES", summary.get("ATTACHMENTSFILES"), "ATTACHMENTSDETAILS", details));
    }

    // ---------------------------------------------------------------- changes

    Object setFlagMessageList(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        String[] boxes = (r.s("idccaa") == null ? "" : r.s("idccaa")).split(",", -1);
        String[] uids = (r.s("messageUUID") == null ? "" : r.s("messageUUID")).split(",", -1);
        String flag = r.s("flag") == null ? "" : r.s("flag");
        boolean on = r.i("state", 1) == 1;
        List<String> results = new ArrayList<>();
        for (int i = 0; i < uids.length; i++) {
            Mail m = uids[i].isEmpty() ? null : model.findMail(c, i < boxes.length ? boxes[i] : null, uids[i].trim());
            if (m == null) {
                results.add("NOT FOUND");
                continue;
            }
            Mailbox box = model.mailboxes.get(m.idccaa);
            switch (flag) {
                case "SEEN": m.seen = on; break;
                case "IMPORTANT": m.important = on; break;
                case "DRAFT": m.draft = on; break;
                case "DELETED":
                    if (on && (Model.TRASH.equals(m.folder) || m.folder.endsWith("/Trash"))) {
                        box.mails.remove(m);
                    } else if (on) {
                        model.moveTo(box, m, Model.TRASH);
                    }
                    break;
                case "JUNK":
                    m.junk = on;
                    if (on && !Model.SPAM.equals(m.folder)) model.moveTo(box, m, Model.SPAM);
                    if (!on && Model.SPAM.equals(m.folder)) model.moveTo(box, m, Model.INBOX);
                    break;
                default: break; // ARCHIVE: the app follows it with moveMail to Archive
            }
            results.add("OK");
        }
        return Json.ok("RESULTARRAY", results);
    }

    Object moveMail(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        String dest = r.s("destination") == null ? "" : r.s("destination");
        String[] uids = (r.s("uniqueIDList") == null ? "" : r.s("uniqueIDList")).split("\\|");
        String[] boxes = (r.s("sourceIdccaaList") == null ? "" : r.s("sourceIdccaaList")).split("\\|");
        long readLater = 0;
        if (dest.equalsIgnoreCase("Read later")) {
            try {
                readLater = LocalDateTime.parse(r.s("readLaterDate"), Model.PLAIN_DATE)
                        .atZone(ZoneId.of("Europe/Paris")).toInstant().toEpochMilli();
            } catch (RuntimeException e) {
                return Json.err(2, "invalid readLaterDate");
            }
        } else if (dest.isEmpty() || dest.contains(",") || Model.ALL.equals(dest)) {
            return Json.err(2, "invalid destination");
        }
        int moved = 0;
        for (int i = 0; i < uids.length; i++) {
            if (uids[i].trim().isEmpty()) continue;
            Mail m = model.findMail(c, i < boxes.length ? boxes[i] : r.s("idccaa"), uids[i].trim());
            if (m == null) continue;
            Mailbox box = model.mailboxes.get(m.idccaa);
            moved++;
            if (readLater != 0) {
                m.readLater = readLater;
            } else if (Model.UNREAD.equals(dest)) {
                m.seen = false;
                if (!Model.INBOX.equals(m.folder)) model.moveTo(box, m, Model.INBOX);
            } else if (Model.IMPORTANT.equals(dest)) {
                m.important = true;
            } else if (!Model.isVirtual(dest) && !dest.equals(m.folder)) {
                model.moveTo(box, m, dest);
                m.junk = Model.SPAM.equals(dest);
            }
        }
        return moved > 0 ? Json.ok() : Json.err(2, "email not found");
    }

    Object dropCccMail(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        Mail m = model.findMail(c, r.s("idccaa"), r.s("uuid"));
        if (m == null || (r.has("cccuid") && !r.s("cccuid").equals(m.cccUuid))) {
            return Json.err(2, "email not found");
        }
        model.mailboxes.get(m.idccaa).mails.remove(m);
        model.droppedCcc.add(m.cccUuid);
        return Json.ok();
    }

    // ---------------------------------------------------------------- sending

    private List<Addr> addresses(String list) {
        List<Addr> out = new ArrayList<>();
        if (list != null) {
            for (String a : list.split(";")) {
                if (!a.trim().isEmpty() && !a.trim().equals("null")) out.add(new Addr(model.nameOf(a.trim()), a.trim()));
            }
        }
        return out;
    }

    Object sendMail(Req r) {
        String body = r.s("Body") == null ? "" : r.s("Body");
        if (r.i("html", 0) == 1) body = BackendServer.decode(body);
        Customer c = customer(r);
        if (c == null) {
            // The app's crash mail comes with placeholder ids: keep it as a crash report.
            model.crashReports.add("sendMail to " + r.s("to") + " : " + r.s("subject") + "\n" + body);
            return Json.ok("THREADID", "");
        }
        Mailbox box = model.ownMailbox(c, r.s("idccaa"));
        if (box == null || !"email".equals(box.type)) {
            List<Mailbox> boxes = model.emailMailboxes(c);
            if (boxes.isEmpty()) return Json.err(2, "no mailbox to send from");
            box = boxes.get(0);
        }
        Mail m = new Mail();
        String name = (c.firstName + " " + c.lastName).trim();
        m.sender = new Addr(name.isEmpty() ? box.email : name, box.email);
        m.to = addresses(r.s("to"));
        m.cc = addresses(r.s("cc"));
        m.bcc = addresses(r.s("bcc"));
        m.ccc = addresses(r.s("ccc"));
        m.subject = r.s("subject") == null ? "" : r.s("subject");
        m.body = body;
        m.isCcc = r.i("isCCC", 0) == 1;
        m.seen = true;
        m.receiveDate = m.sentDate = System.currentTimeMillis();
        if (r.s("attachments") != null) {
            for (String url : r.s("attachments").split(";")) {
                StoredFile f = url.trim().isEmpty() ? null : model.fileOfUrl(BackendServer.decode(url.trim()));
                if (f != null) m.fileIds.add(f.id);
            }
        }
        if (r.i("isDraft", 0) == 1) {
            m.draft = true;
            model.store(box, m, Model.DRAFTS);
            return Json.ok("THREADID", m.threadId);
        }
        if (r.has("cronDate")) {
            try {
                long at = LocalDateTime.parse(r.s("cronDate"), Model.PLAIN_DATE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                if (at > System.currentTimeMillis()) m.scheduledAt = at;
            } catch (DateTimeParseException e) {
                return Json.err(2, "invalid cronDate");
            }
        }
        model.store(box, m, Model.SENT);
        List<Addr> all = new ArrayList<>(m.to);
        all.addAll(m.cc);
        all.addAll(m.bcc);
        all.addAll(m.ccc);
        for (Addr a : all) {
            model.collectContact(c, a);
        }
        if (m.scheduledAt == 0) {
            model.deliver(m);
        }
        return Json.ok("THREADID", m.threadId);
    }

    Object dropSendMail(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        for (Mailbox box : model.emailMailboxes(c)) {
            for (Mail m : box.mails) {
                if (m.cccUuid.equals(r.s("cccuuid"))) {
                    box.mails.remove(m);
                    return Json.ok("THREADID", m.threadId);
                }
            }
        }
        return Json.err(2, "email not found");
    }

    // ---------------------------------------------------------------- attachments

    Object listAttachments(Req r) {
        Customer c = customer(r);
        if (c == null) return List.of();
        String q = r.has("q") ? r.s("q").toLowerCase(Locale.ROOT) : "";
        List<String> exts = r.has("filext") ? Arrays.asList(r.s("filext").toLowerCase(Locale.ROOT).split("\\|")) : null;
        List<Object> all = new ArrayList<>();
        for (Mail m : select(c, r.s("idccaa"), null, null)) {
            if (m.draft) continue;
            StringBuilder people = new StringBuilder(m.sender.email + " " + m.sender.name);
            for (Addr a : m.to) people.append(' ').append(a.email).append(' ').append(a.name);
            for (Addr a : m.cc) people.append(' ').append(a.email).append(' ').append(a.name);
            for (int i = 0; i < m.fileIds.size(); i++) {
                StoredFile f = model.files.get(m.fileIds.get(i));
                boolean textOk = q.isEmpty() || people.toString().toLowerCase(Locale.ROOT).contains(q)
                        || f.name.toLowerCase(Locale.ROOT).contains(q);
                if (textOk && (exts == null || exts.contains(f.ext))) all.add(model.attachmentJson(m, i));
            }
        }
        int spp = Math.max(1, r.i("spp", 50)), page = Math.max(1, r.i("page", 1));
        return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * spp), Math.min(all.size(), page * spp)));
    }

    Object getAttachmentFile(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        Mail m = model.findMail(c, r.s("idccaa"), r.s("messageUUID"));
        int position = r.i("position", -1);
        if (m == null || position < 0 || position >= m.fileIds.size()) {
            return Json.err(2, "attachment not found");
        }
        return Json.ok("PREVIEWURL", model.previewOf(model.files.get(m.fileIds.get(position))));
    }

    /** The app's search filters (qjson): FROM / TO / SUBJECT / ALL, or from/to/subject/keyword/fromDate/toDate. */
    private static final class Filter {
        String from, to, subject, all, keyword;
        long after = Long.MIN_VALUE, before = Long.MAX_VALUE;

        Filter(String qjson) {
            Object parsed = Json.parse(qjson);
            if (!(parsed instanceof Map)) return;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                String v = e.getValue() == null ? "" : e.getValue().toString().trim();
                if (v.isEmpty()) continue;
                String low = v.toLowerCase(Locale.ROOT);
                switch (e.getKey().toString().toLowerCase(Locale.ROOT)) {
                    case "from": from = low; break;
                    case "to": to = low; break;
                    case "subject": subject = low; break;
                    case "all": all = low; break;
                    case "keyword": keyword = low; break;
                    case "fromdate": after = day(v, 0); break;
                    case "todate": before = day(v, 1); break;
                    default: break;
                }
            }
        }

        /** A day that is not a date (such as the text "null") fails the request. */
        private static long day(String v, int plusDays) {
            return LocalDate.parse(v.substring(0, Math.min(10, v.length()))).plusDays(plusDays)
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }

        boolean matches(Mail m) {
            String sender = (m.sender.email + " " + m.sender.name).toLowerCase(Locale.ROOT);
            StringBuilder rcpt = new StringBuilder();
            for (List<Addr> list : List.of(m.to, m.cc, m.bcc, m.ccc)) {
                for (Addr a : list) rcpt.append(a.email).append(' ').append(a.name).append(' ');
            }
            String recipients = rcpt.toString().toLowerCase(Locale.ROOT);
            String subj = m.subject.toLowerCase(Locale.ROOT);
            return (from == null || sender.contains(from)) && (to == null || recipients.contains(to))
                    && (subject == null || subj.contains(subject))
                    && (all == null || sender.contains(all) || recipients.contains(all) || subj.contains(all))
                    && (keyword == null || Model.clearText(m.body).toLowerCase(Locale.ROOT).contains(keyword)
                        || m.body.toLowerCase(Locale.ROOT).contains(keyword))
                    && m.receiveDate >= after && m.receiveDate < before;
        }
    }
}
