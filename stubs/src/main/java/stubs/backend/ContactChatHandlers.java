/*
 * Stand-in backend server for the app (com.tordetra.cc): contacts (uploaded address book, collected
 * correspondents, favourites, ranks) and chat channels/messages. Keys as the app's entity
 * classes read them.
 */
package stubs.backend;

import stubs.backend.BackendServer.Req;
import stubs.backend.Model.Addr;
import stubs.backend.Model.Channel;
import stubs.backend.Model.ChatMessage;
import stubs.backend.Model.Contact;
import stubs.backend.Model.Customer;
import stubs.backend.Model.Mail;
import stubs.backend.Model.Mailbox;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class ContactChatHandlers {

    private final Model model;

    ContactChatHandlers(Model model) {
        this.model = model;
    }

    private Customer customer(Req r) {
        String id = r.s("id");
        return id == null ? null : model.customers.get(id);
    }

    // ---------------------------------------------------------------- contacts

    private static String str(Map<?, ?> m, String a, String b) {
        Object v = m.get(a) != null ? m.get(a) : m.get(b);
        return v == null ? "" : v.toString().trim();
    }

    private static List<String> strings(Map<?, ?> m, String a, String b) {
        Object v = m.get(a) != null ? m.get(a) : m.get(b);
        List<String> out = new ArrayList<>();
        for (Object o : v instanceof Collection ? (Collection<?>) v : v == null ? List.of() : List.of(v)) {
            if (o != null && !o.toString().trim().isEmpty()) out.add(o.toString().trim());
        }
        return out;
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        for (String x : a) {
            for (String y : b) {
                if (x.equalsIgnoreCase(y)) return true;
            }
        }
        return false;
    }

    Object uploadContacts(Req r) {
        Customer c = customer(r);
        if (c == null) return Json.err(2, "unknown customer");
        Object parsed = Json.parse(r.s("contacts"));
        if (!(parsed instanceof Collection)) return Json.err(2, "contacts is not a JSON array");
        for (Object o : (Collection<?>) parsed) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> pc = (Map<?, ?>) o;
            String first = str(pc, "FIRSTNAME", "firstName"), last = str(pc, "LASTNAME", "lastName");
            List<String> emails = strings(pc, "EMAILS", "emails"), phones = strings(pc, "PHONES", "phones");
            Contact k = null;
            for (Contact x : c.contacts) {
                boolean sameName = emails.isEmpty() && phones.isEmpty() && !(first + last).isEmpty()
                        && x.firstName.equalsIgnoreCase(first) && x.lastName.equalsIgnoreCase(last);
                if (overlaps(x.emails, emails) || overlaps(x.phones, phones) || sameName) k = x;
            }
            if (k == null) k = model.newContact(c, first, last, 1);
            if (k.firstName.isEmpty()) k.firstName = first;
            if (k.lastName.isEmpty()) k.lastName = last;
            for (String e : emails) if (!overlaps(k.emails, List.of(e))) k.emails.add(e);
            for (String p : phones) if (!overlaps(k.phones, List.of(p))) k.phones.add(p);
            k.toShow = 1;
            if (!k.emails.isEmpty() && !k.networks.contains("EMAIL")) k.networks.add("EMAIL");
            if (!k.networks.contains("APP")) k.networks.add("APP");
            k.updateDate = Model.PLAIN_DATE.format(LocalDateTime.now());
        }
        return Json.ok();
    }

    Object getPagedContactsList(Req r) {
        Customer c = customer(r);
        if (c == null) return Json.err(2, "unknown customer");
        int toShow = r.i("toshow", 1), shown0 = 0, shown1 = 0;
        List<Contact> list = new ArrayList<>();
        for (Contact k : c.contacts) {
            if (k.toShow == 1) shown1++; else shown0++;
            if (k.toShow == toShow) list.add(k);
        }
        list.sort(Comparator.comparing((Contact k) -> (k.firstName + " " + k.lastName + " " + k.emails).toLowerCase(Locale.ROOT))
                .thenComparing(k -> k.id));
        int size = r.i("pageSize", -1), page = r.i("page", -1);
        if (size > 0 && page > 0) {
            list = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
        }
        List<Object> contacts = new ArrayList<>();
        for (Contact k : list) contacts.add(model.contactJson(k));
        return Json.ok("NB", Json.m("CONTACT_TOSHOW_0", shown0, "CONTACT_TOSHOW_1", shown1, "CONTACT_TOTAL", (float) (shown0 + shown1)),
                "CONTACTS", contacts);
    }

    Object getContactsRankList(Req r) {
        Customer c = customer(r);
        if (c == null) return Json.err(2, "unknown customer");
        List<Object> ranks = new ArrayList<>();
        for (Mailbox box : model.emailMailboxes(c)) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Mail m : box.mails) {
                if (m.draft) continue;
                if (m.sender.email.equalsIgnoreCase(box.email)) {
                    Set<String> seen = new HashSet<>();
                    for (List<Addr> list : List.of(m.to, m.cc, m.bcc, m.ccc)) {
                        for (Addr a : list) {
                            if (seen.add(a.email.toLowerCase(Locale.ROOT))) counts.merge(a.email.toLowerCase(Locale.ROOT), 1, Integer::sum);
                        }
                    }
                } else {
                    counts.merge(m.sender.email.toLowerCase(Locale.ROOT), 1, Integer::sum);
                }
            }
            List<Map<String, Object>> emails = new ArrayList<>();
            counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .forEach(e -> emails.add(Json.m("EMAIL", e.getKey(), "RANK", e.getValue())));
            ranks.add(Json.m("IDCCAA", box.idccaa, "EMAILS", emails));
        }
        return Json.ok("RANKS", ranks);
    }

    Object updateContact(Req r) {
        Customer c = customer(r);
        if (c == null) return List.of();
        for (Contact k : c.contacts) {
            if (k.id.equals(r.s("uuid"))) {
                k.isFavoris = r.i("isFavoris", k.isFavoris) == 1 ? 1 : 0;
                k.updateDate = Model.PLAIN_DATE.format(LocalDateTime.now());
                return List.of(model.contactJson(k));
            }
        }
        return List.of();
    }

    // ---------------------------------------------------------------- chat

    /** The channel of these members: an existing one-to-one channel is reused. */
    Channel channel(List<String> members, String name, String image) {
        Set<String> set = new LinkedHashSet<>(members);
        if (set.size() == 2 && (name == null || name.isEmpty())) {
            for (Channel ch : model.channels.values()) {
                if (ch.members.size() == 2 && set.containsAll(ch.members) && ch.name.isEmpty()) return ch;
            }
        }
        Channel ch = new Channel();
        ch.uuid = UUID.randomUUID().toString();
        ch.members.addAll(set);
        ch.name = name == null ? "" : name;
        ch.image = image == null ? "" : image;
        model.channels.put(ch.uuid, ch);
        return ch;
    }

    ChatMessage post(Channel ch, String senderId, String text, int isCcc) {
        ChatMessage msg = new ChatMessage();
        msg.uid = model.next("M-");
        msg.senderId = senderId;
        msg.content = text == null ? "" : text;
        msg.isCcc = isCcc;
        msg.pushDate = System.currentTimeMillis();
        msg.rank = ch.messages.size() + 1;
        msg.readBy.add(senderId);
        ch.messages.add(msg);
        ch.lastDate = msg.pushDate;
        return msg;
    }

    private Map<String, Object> person(String customerId) {
        Customer p = model.customers.get(customerId);
        List<String> emails = new ArrayList<>();
        for (Mailbox box : p == null ? List.<Mailbox>of() : model.emailMailboxes(p)) emails.add(box.email);
        return Json.m("ID", customerId, "FIRSTNAME", p == null ? "" : p.firstName, "LASTNAME", p == null ? "" : p.lastName,
                "EMAILS", emails, "PICTURES", p == null ? List.of() : p.profileImageUrls);
    }

    Object listChannels(Req r) {
        Customer c = customer(r);
        List<Object> out = new ArrayList<>();
        if (c == null) return out;
        List<Channel> list = new ArrayList<>();
        for (Channel ch : model.channels.values()) {
            if (ch.members.contains(c.id)) list.add(ch);
        }
        list.sort(Comparator.comparingLong((Channel ch) -> ch.lastDate).reversed());
        for (Channel ch : list) {
            List<Object> recipients = new ArrayList<>();
            for (String m : ch.members) {
                if (!m.equals(c.id)) recipients.add(person(m));
            }
            ChatMessage last = ch.messages.isEmpty() ? null : ch.messages.get(ch.messages.size() - 1);
            out.add(Json.m("UUID", ch.uuid, "LASTDATE", ch.lastDate == 0 ? "" : Model.SHORT_DATE.format(Instant.ofEpochMilli(ch.lastDate)),
                    "LASTMESSAGE", last == null ? "" : last.content, "ISCCC", last == null ? ch.isCcc : last.isCcc,
                    "RECIPIENTS", recipients));
        }
        return out;
    }

    Object createChannel(Req r) {
        Customer c = customer(r);
        if (c == null) return Json.err(2, "unknown customer");
        Object parsed = Json.parse(r.s("recipients"));
        List<String> members = new ArrayList<>(List.of(c.id));
        for (Object o : parsed instanceof Collection ? (Collection<?>) parsed : List.of()) {
            String id = o instanceof Map ? str((Map<?, ?>) o, "IDCCC", "idCcc") : String.valueOf(o);
            if (model.customers.containsKey(id)) members.add(id);
        }
        if (new HashSet<>(members).size() < 2) return Json.err(2, "no known recipient");
        return Json.ok("CHANNELID", channel(members, r.s("groupname"), r.s("groupimage")).uuid);
    }

    Object getDialog(Req r) {
        Customer c = customer(r);
        Channel ch = r.s("channelid") == null ? null : model.channels.get(r.s("channelid"));
        List<Object> out = new ArrayList<>();
        if (c == null || ch == null || !ch.members.contains(c.id)) return out;
        for (ChatMessage msg : ch.messages) {
            boolean read = msg.senderId.equals(c.id) ? msg.readBy.size() > 1 : msg.readBy.contains(c.id);
            Customer sender = model.customers.get(msg.senderId);
            out.add(Json.m("MESSAGEUID", msg.uid, "ID", msg.senderId, "CONTENT", msg.content, "ISCCC", msg.isCcc,
                    "READ_STATE", read ? 1 : 0, "RANK", msg.rank, "PUSHDATE", Model.remoteDate(msg.pushDate),
                    "PUSHDATEFORMATED", Model.SHORT_DATE.format(Instant.ofEpochMilli(msg.pushDate)), "MEDIA_URL", msg.mediaUrl,
                    "PROFILE_PSEUDO", sender == null ? "" : (sender.firstName + " " + sender.lastName).trim(),
                    "PROFILE_PICTURE", sender == null || sender.profileImageUrls.isEmpty() ? "" : sender.profileImageUrls.get(0)));
            msg.readBy.add(c.id);
        }
        return out;
    }

    Object addDialog(Req r) {
        Customer c = customer(r);
        if (c == null) return Json.err(2, "unknown customer");
        Channel ch = r.s("channelID") == null ? null : model.channels.get(r.s("channelID"));
        if (ch == null || !ch.members.contains(c.id)) return Json.err(2, "unknown channel");
        return Json.ok("MESSAGEUID", post(ch, c.id, r.s("body"), r.i("isccc", 0) == 1 ? 1 : 0).uid);
    }
}
