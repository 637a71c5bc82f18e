/*
 * Stand-in backend server for the app (com.tordetra.cc): customers and their accounts (profile,
 * mailboxes, social accounts, providers), uploads (upload.cfm) and the web login (api/<p>/login.cfm
 * page leading to oAuthAccess.cfm). Keys as the app's entity classes read them.
 */
package stubs.backend;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;
import stubs.backend.Model.Customer;
import stubs.backend.Model.Mailbox;
import stubs.backend.Model.StoredFile;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountHandlers {

    private static final String[] SETTINGS = {"NOTIFICATION_EMAIL", "NOTIFICATION_CCC", "SHOW_CCC_EMAIL", "SHOW_CCC_AVATAR",
            "NOTIFICATION_CCC_HIDE_SENDER", "NOTIFICATION_EMAIL_HIDE_SUBJECT", "NOTIFICATION_EMAIL_HIDE_SENDER"};

    private final Model model;
    /** Where the login page sends the browser; the app's web view watches for this host. */
    String oauthBase = "https://wsdl.mailhost.example";

    AccountHandlers(Model model) {
        this.model = model;
    }

    private Customer customer(Req r) {
        String id = r.s("id");
        return id == null ? null : model.customers.get(id);
    }

    private static Map<String, Object> unknownCustomer() {
        return Json.err(2, "unknown customer");
    }

    private static void addDevice(Customer c, String id, String name) {
        if (id == null || id.isEmpty()) return;
        c.devices.removeIf(d -> id.equals(d.get("ID")));
        c.devices.add(Json.m("ID", id, "NAME", name == null ? "" : name, "TYPE", "Android"));
    }

    Object getProfile(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        addDevice(c, r.s("deviceid"), r.s("deviceName"));
        return model.profileJson(c);
    }

    Object updateProfile(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        if (r.s("firstname") != null) c.firstName = r.s("firstname");
        if (r.s("lastname") != null) c.lastName = r.s("lastname");
        if (r.s("hasSettingPublicProfile") != null) c.hasPublicProfile = r.s("hasSettingPublicProfile");
        for (String s : SETTINGS) {
            String v = r.s(s);
            if (v != null) c.settings.put(s, v.equals("1") || v.equalsIgnoreCase("true") ? 1 : 0);
        }
        c.modifyDate = Model.PLAIN_DATE.format(LocalDateTime.now());
        return Json.ok();
    }

    Object removeCustomerAccount(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        Mailbox box = model.ownMailbox(c, r.s("idccaa"));
        if (box == null) return Json.err(2, "unknown account");
        model.removeMailbox(box);
        return model.profileJson(c);
    }

    Object removeCccAccount(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        model.removeCustomer(c);
        return Json.ok();
    }

    private static boolean wrongPassword(Mailbox box, String password) {
        return box.password != null && !box.password.equals(password);
    }

    private Mailbox newMailbox(Customer c, Req r, String type, String email) {
        Mailbox box = model.newMailbox(c, type, email, r.s("password"), r.has("exchange_host") ? "exchange" : null);
        box.imapServer = r.s("imap_server");
        box.smtpServer = r.s("smtp_server");
        box.exchangeHost = r.s("exchange_host");
        box.exchangeDomain = r.s("exchange_domain");
        return box;
    }

    Object addCustomerAccount(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        String email = r.s("email") == null ? "" : r.s("email").trim();
        String type = r.has("account_type") ? r.s("account_type") : "email";
        if (!email.contains("@")) return Json.err(63, "username or password incorrect");
        Mailbox box = model.mailboxByEmail(email, type);
        if (box != null && wrongPassword(box, r.s("password"))) return Json.err(63, "username or password incorrect");
        if (box != null && !box.customerId.equals(c.id)) return Json.err(3, "account already linked to another customer");
        if (box == null) newMailbox(c, r, type, email);
        else box.needRelogin = 0; // signed in to again
        return model.profileJson(c);
    }

    Object addCustomerAndAccount(Req r) {
        String email = r.s("email") == null ? "" : r.s("email").trim();
        if (!email.contains("@")) return Json.err(63, "username or password incorrect");
        Mailbox box = model.mailboxByEmail(email, "email");
        if (box != null) {
            if (wrongPassword(box, r.s("password"))) return Json.err(63, "username or password incorrect");
            return model.profileJson(model.customers.get(box.customerId));
        }
        Customer c = model.newCustomer(Model.localPart(email), "");
        newMailbox(c, r, "email", email);
        return model.profileJson(c);
    }

    Object updateMailboxPassword(Req r) {
        Customer c = customer(r);
        if (c == null) return unknownCustomer();
        Mailbox box = model.ownMailbox(c, r.s("idccaa"));
        if (box == null && r.s("email") != null) box = model.mailboxByEmail(r.s("email"), "email");
        if (box == null || !box.customerId.equals(c.id)) return Json.err(2, "unknown mailbox");
        box.password = r.s("password");
        box.passwordChanged = false;
        box.needRelogin = 0;
        return Json.ok();
    }

    Object listProviders(Req r) {
        String[] providers = "social".equals(r.s("account_type")) ? new String[]{"facebook", "twitter", "linkedin"}
                : new String[]{"gmail", "outlook", "yahoo", "aol", "exchange"};
        List<Object> out = new ArrayList<>();
        for (String p : providers) {
            out.add(Json.m("PROVIDER", p, "LOGIN_URL", Model.loginUrlOf(p), "LOGO_URL", ""));
        }
        return out;
    }

    Object upload(Req r) {
        Customer c = customer(r);
        if (c == null) return Reply.text(200, "NOK : unknown customer");
        byte[] bytes = r.files.get("file");
        if (bytes == null) return Reply.text(200, "NOK : no file");
        String kind = "profile".equals(r.s("type")) ? "profile" : "attachment";
        String name = r.fileNames.get("file");
        StoredFile f = model.storeFile(c.id, kind, name == null || name.isEmpty() ? "file" : name, bytes);
        String url = model.urlOf(f);
        if (kind.equals("profile")) {
            c.profileImageUrls.add(0, url);
        }
        return Json.ok("URL", url);
    }

    // ---------------------------------------------------------------- web login

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The provider's consent page: a GET form to …/oAuthAccess.cfm carrying a token for the request's parameters. */
    Object loginPage(String provider, Req r) {
        String token = UUID.randomUUID().toString();
        model.loginTokens.put(token, Map.of("provider", provider, "clientid", r.has("clientid") ? r.s("clientid") : "",
                "deviceid", r.has("deviceid") ? r.s("deviceid") : "", "devicename", r.has("devicename") ? r.s("devicename") : ""));
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Sign in - " + esc(provider) + "</title></head>\n"
                + "<body><h1>Sign in with " + esc(provider) + "</h1>\n"
                + "<form id=\"consent\" method=\"GET\" action=\"" + esc(oauthBase + "/api/" + provider + "/oAuthAccess.cfm") + "\">\n"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">\n"
                + "<p><label>E-mail <input type=\"email\" name=\"email\" required></label></p>\n"
                + "<p><label>First name <input type=\"text\" name=\"firstname\"></label></p>\n"
                + "<p><label>Last name <input type=\"text\" name=\"lastname\"></label></p>\n"
                + "<p><button type=\"submit\">Allow access</button></p>\n</form></body></html>\n";
        return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    Object oAuthAccess(Req r) {
        Map<String, String> t = r.s("token") == null ? null : model.loginTokens.get(r.s("token"));
        String email = r.s("email") == null ? "" : r.s("email").trim();
        if (t == null || !email.contains("@")) {
            return Reply.text(400, "NOK : unknown login token or missing email");
        }
        String provider;
        switch (t.get("provider")) {
            case "google": provider = "gmail"; break;
            case "live": provider = "outlook"; break;
            case "fb": provider = "facebook"; break;
            default: provider = t.get("provider");
        }
        String type = provider.equals("facebook") || provider.equals("linkedin") || provider.equals("twitter") ? "social" : "email";
        Mailbox box = model.mailboxByEmail(email, type);
        Customer c;
        if (!t.get("clientid").isEmpty()) {
            c = model.customers.get(t.get("clientid"));
            if (c == null) return Reply.text(400, "NOK : unknown client id");
            if (box != null && !box.customerId.equals(c.id)) return Reply.text(409, "NOK : account linked to another customer");
        } else if (box != null) {
            c = model.customers.get(box.customerId);
        } else {
            c = model.newCustomer(r.has("firstname") ? r.s("firstname") : Model.localPart(email), r.s("lastname"));
        }
        if (box == null) {
            box = model.newMailbox(c, type, email, null, provider);
        }
        box.needRelogin = 0;
        box.passwordChanged = false;
        addDevice(c, t.get("deviceid"), t.get("devicename"));
        return model.profileJson(c);
    }
}
