// Stand-in replacement for the kiosk's site server, written from the app's callers: the API methods.
// Each method reads the posted form fields and answers in exactly the form its caller in the app parses.
package siteserver;

import static siteserver.SiteData.NO_TIME;
import static siteserver.SiteData.g;
import static siteserver.SiteData.now;
import static siteserver.SiteData.today;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import javax.imageio.ImageIO;

final class SiteApi {
    /** Visitor statuses that count as on site (signed in, awaiting approval, not approved): these may be signed out. */
    private static final Set<String> ON_SITE = Set.of("1", "10", "5", "6");
    /** Callers for which "0" means something else, so a refused device gets "" instead. */
    private static final Set<String> REFUSE_EMPTY = Set.of("getVisitorList", "sendHostSMS", "staffIn", "staffOut",
            "updateStaffSignIn", "getStaffInOutList", "getStaffDetails", "getStaffList", "updateStaff");

    private final SiteData d;
    private final Random random = new Random();
    private Map<String, String> p;  // fields of the request being served (last value of a repeated key)
    private String imageBase;       // absolute URL prefix of /images/ for this request

    SiteApi(SiteData d) {
        this.d = d;
    }

    synchronized String call(String method, Map<String, List<String>> form, String imageBase) {
        p = new HashMap<>();
        form.forEach((k, v) -> p.put(k, v.get(v.size() - 1).trim()));
        this.imageBase = imageBase;
        if (method.equals("sync")) return sync();
        Map<String, String> dev = device();
        if (dev == null) return REFUSE_EMPTY.contains(method) ? "" : "0";
        String site = g(dev, "site_id");
        switch (method) {
            case "logout": dev.put("active", "0"); return "1";
            case "kioskHealthCheck": dev.put("last_seen", valid(p("current_time")) ? p("current_time") : now()); return "1";
            case "defaultDataSetup": return defaultDataSetup(dev, form.getOrDefault("auth_key", List.of()));
            case "updateConfigSettings": return updateConfig(site);
            case "getVisitorList": return visitorList(dev, site);
            case "getSiteVisitor": {
                Map<String, String> v = visitor(site);
                return v == null ? "0" : json(List.of(visitorJson(v)));
            }
            case "signOutVisitor": return signOutVisitor(site);
            case "addVisitorBlacklist": return blacklist(site);
            case "updateSiteVisitor": return updateVisitor(site);
            case "addUpdateSiteVisitor": return addUpdateVisitor(dev, site);
            case "getHostApprovalStatus": return approvals(site);
            case "hostEntryApproval": return approve(site);
            case "sendHostSMS": {
                Map<String, String> v = visitor(site);
                return v == null ? "" : g(d.find("hosts", "site_id", site, "id", g(v, "host_id")), "mobile").isEmpty() ? "0" : "1";
            }
            case "staffIn": return staffIn(site);
            case "staffOut": return staffOut(site);
            case "updateStaffSignIn": return updateStaffSignIn(site);
            case "getStaffInOutList": return staffInOutList(site);
            case "getStaffDetails": return staffList(site, "");
            case "getStaffList": return staffList(site, p("status"));
            case "updateStaff": return updateStaff(site);
            default: return "0";
        }
    }

    // ---- device and site set-up ----

    private String sync() {
        String key = p("activation_key"), sr = p("device_sr_no");
        Map<String, String> dev;
        if (!key.isEmpty()) {
            Map<String, String> k = d.find("keys", "key", key);
            if (k == null) return "0";
            dev = d.find("devices", "key", key, "active", "1");
            if (dev != null && !g(dev, "device_sr_no").equals(sr)) return "2";
            if (dev == null) {
                if (!sr.isEmpty()) d.where("devices", "device_sr_no", sr, "active", "1").forEach(o -> o.put("active", "0"));
                dev = d.add("devices", "client_device_id", d.nextId("devices", "client_device_id", 101),
                        "site_id", g(k, "site_id"), "key", key, "device_sr_no", sr, "active", "1", "token", "");
            }
        } else if ((dev = device()) == null) {
            return "0";
        }
        if (!p("gcm_id").isEmpty()) dev.put("token", p("gcm_id"));
        dev.put("device_model", p("device_model"));
        dev.put("last_seen", now());
        String site = g(dev, "site_id"), id = g(dev, "client_device_id");
        Map<String, String> s = d.find("sites", "site_id", site);
        Map<String, String> soc = d.find("society", "site_id", site);
        return json(obj(
                "config", rows("config", site, r -> pick(r, "name", "value")),
                "welcome_screen", obj("name", g(s, "name"), "tag_line", g(s, "tag_line"), "logo", url(g(s, "logo")),
                        "device_name", "Kiosk " + id, "client_site_id", site, "site_name", g(s, "site_name"),
                        "module", g(s, "module"), "client_device_id", id, "gcm_id", g(dev, "token")),
                "host", rows("hosts", site, r -> pick(r, "name", "mobile", "id", "tenant_company_id", "office_email")),
                "client_slider", rows("slides", site, r -> obj("slide_pic", url(g(r, "slide_pic")), "slide_pic_id", g(r, "slide_pic_id"))),
                "event_details", rows("events", site, r -> pick(r, "client_event_id", "event_name")),
                "tenant_company", rows("tenants", site, r -> obj("tenant_company_id", g(r, "tenant_company_id"),
                        "tenant_name", g(r, "tenant_name"), "tenant_no", g(r, "tenant_no"), "tenant_logo", url(g(r, "tenant_logo")))),
                "other_data", obj("dynamic_fields", rows("fields", site, r -> pick(r, "icon_name", "view_type", "hint",
                        "input_type", "field_name", "field_values", "field_limit", "is_required", "position"))),
                "society", obj("flats_on_floor", or(g(soc, "flats_on_floor"), "0"), "total_floors", or(g(soc, "total_floors"), "0"),
                        "apartments", rows("apartments", site, r -> pick(r, "building_name", "floor_no", "flat_no", "apartment_id")))));
    }

    /** The active device named by client_device_id (and client_site_id when sent), or null. */
    private Map<String, String> device() {
        Map<String, String> dev = d.find("devices", "client_device_id", p("client_device_id"), "active", "1");
        if (dev == null || (!p("client_site_id").isEmpty() && !p("client_site_id").equals(g(dev, "site_id")))) return null;
        return dev;
    }

    private String defaultDataSetup(Map<String, String> dev, List<String> authKeys) {
        if (authKeys.size() > 1 && !p.containsKey("client_site_id")) {  // token report: new token first, stored one last
            dev.put("token", authKeys.get(0).trim());
            return "1";
        }
        return json(rows("events", g(dev, "site_id"), r -> pick(r, "client_event_id", "event_name", "visitor_category")));
    }

    private String updateConfig(String site) {
        String name = p("config_name");
        if (name.isEmpty()) return "0";
        Map<String, String> row = d.find("config", "site_id", site, "name", name);
        if (row == null) row = d.add("config", "site_id", site, "name", name);
        row.put("value", p("value"));
        return "1";
    }

    // ---- visitors ----

    private String visitorList(Map<String, String> dev, String site) {
        if (!p("pin").equals("000")) return "0";
        String date = or(p("date"), today());
        List<String> want = new ArrayList<>();
        for (String s : p("status").split(",")) {
            switch (s.trim()) {
                case "0": want.add("0"); break;
                case "1": want.addAll(List.of("1", "10", "5", "6")); break;
                case "2": want.addAll(List.of("2", "20", "3", "30", "40")); break;
                default: break;
            }
        }
        int total = 0, fromDevice = 0;
        List<Map<String, String>> shown = new ArrayList<>();
        for (Map<String, String> v : d.where("visitors", "site_id", site, "date", date)) {
            total++;
            if (g(v, "client_device_id").equals(g(dev, "client_device_id"))) fromDevice++;
            if (p("status").isEmpty() || want.contains(g(v, "status"))) shown.add(v);
        }
        shown.sort(Comparator.comparing((Map<String, String> v) -> g(v, "in_time")).reversed());
        List<Map<String, String>> alerts = d.where("alerts", "site_id", site, "date", date);
        alerts.sort(Comparator.comparing((Map<String, String> a) -> g(a, "created_time")).reversed());
        return json(obj(
                "visitor_data", map(shown, this::visitorJson),
                "total_count", List.of(obj("total_site", String.valueOf(total), "total_device", String.valueOf(fromDevice))),
                "members", rows("members", site, r -> pick(r, "name", "flat_no", "vehicle_no")),
                "alerts", map(alerts, a -> obj("title", g(a, "title"), "site_visitor_id", g(a, "site_visitor_id"),
                        "description", g(a, "description"), "type", g(a, "type"),
                        "visitor_pic", url(g(d.find("visitors", "site_visitor_id", g(a, "site_visitor_id")), "visitor_pic")),
                        "visitor_pic_prev", url(g(a, "visitor_pic_prev")), "created_time", g(a, "created_time")))));
    }

    private Map<String, Object> visitorJson(Map<String, String> v) {
        String site = g(v, "site_id"), mobile = g(v, "mobile");
        Map<String, String> host = d.find("hosts", "site_id", site, "id", g(v, "host_id"));
        List<Object> flats = new ArrayList<>();
        for (String aid : g(v, "apartment_ids").split(",")) {
            Map<String, String> apt = d.find("apartments", "site_id", site, "apartment_id", aid.trim());
            if (apt == null) continue;
            String flat = g(apt, "building_name") + "-" + g(apt, "flat_no");
            flats.add(obj("flat_nos", flat, "mobile", g(d.find("members", "site_id", site, "flat_no", flat), "mobile")));
        }
        return obj("name", g(v, "name"),
                "masked_mobile", mobile.length() < 6 ? "" : mobile.substring(0, 2) + "X".repeat(mobile.length() - 4) + mobile.substring(mobile.length() - 2),
                "person_to_meet", host != null ? g(host, "name") : g(v, "person_to_meet"), "host_mobile", g(host, "mobile"),
                "mobile", mobile, "vehicle_no", g(v, "vehicle_no"), "purpose", g(v, "purpose"), "status", g(v, "status"),
                "in_time", or(g(v, "in_time"), NO_TIME), "out_time", or(g(v, "out_time"), NO_TIME), "pre_code", g(v, "pre_code"),
                "visitor_pass_no", g(v, "visitor_pass_no"), "company", g(v, "company"), "email", g(v, "email"),
                "visitor_from", g(v, "visitor_from"), "visitor_type", g(v, "visitor_type"), "designation", g(v, "designation"),
                "visitor_req", g(v, "visitor_req"), "visitor_pic", url(g(v, "visitor_pic")), "id_pic", url(g(v, "id_pic")),
                "visitor_id", g(v, "site_visitor_id"), "flat_no_details", flats, "site_visitor_id", g(v, "site_visitor_id"),
                "is_blacklist", or(g(v, "is_blacklist"), "0"), "weight_in", g(v, "weight_in"), "weight_out", g(v, "weight_out"),
                "desk_map", url(g(host, "desk_map")));
    }

    private Map<String, String> visitor(String site) {
        String id = p("site_visitor_id");
        return id.isEmpty() ? null : d.find("visitors", "site_id", site, "site_visitor_id", id);
    }

    private String signOutVisitor(String site) {
        String code = p("code");
        Map<String, String> v = code.isEmpty() ? null : d.find("visitors", "site_id", site, "pre_code", code);
        if (v == null || !ON_SITE.contains(g(v, "status"))) return json(obj("status", "0"));
        v.put("status", "2");
        v.put("out_time", now());
        return json(obj("status", "1"));
    }

    private String blacklist(String site) {
        Map<String, String> v = visitor(site);
        if (v == null) return "0";
        v.put("is_blacklist", "1");
        v.put("why_blacklist", p("why_blacklist"));
        alert(v, "black_list", "Visitor blacklisted", g(v, "name") + ": " + p("why_blacklist"));
        return "1";
    }

    private void alert(Map<String, String> v, String type, String title, String description) {
        d.add("alerts", "site_id", g(v, "site_id"), "site_visitor_id", g(v, "site_visitor_id"), "date", today(),
                "created_time", now(), "type", type, "title", title, "description", description, "visitor_pic_prev", "");
    }

    private String updateVisitor(String site) {
        Map<String, String> v = visitor(site);
        if (v == null) return "0";
        for (String k : List.of("visitor_pass_no", "weight_in", "weight_out")) if (!p(k).isEmpty()) v.put(k, p(k));
        return "1";
    }

    private String addUpdateVisitor(Map<String, String> dev, String site) {
        String devId = g(dev, "client_device_id"), localId = p("local_id");
        Map<String, String> v = p("site_visitor_id").equals("0") ? null : visitor(site);
        if (v == null && !localId.isEmpty()) v = d.find("visitors", "client_device_id", devId, "local_id", localId);
        if (v == null) {
            String code;
            do code = String.valueOf(100000 + random.nextInt(900000)); while (d.find("visitors", "pre_code", code) != null);
            v = d.add("visitors", "site_id", site, "site_visitor_id", d.nextId("visitors", "site_visitor_id", 1001),
                    "client_device_id", devId, "local_id", localId, "pre_code", code, "out_time", "", "is_blacklist", "0");
        }
        for (String k : List.of("name", "mobile", "country_code", "email", "host_id", "person_to_meet", "vehicle_no", "purpose",
                "company", "tenant_company", "designation", "apartment_ids", "visitor_pass_no", "visitor_from", "lr_number",
                "visitor_req", "client_event_id", "event_name", "dynamic_fields", "id_type", "id_number")) {
            v.put(k, p(k));
        }
        v.put("visitor_type", p("category"));
        v.put("status", or(p("status"), "1"));
        if (p("status").equals("5")) v.put("needs_approval", "1");
        String in = valid(p("in_time")) ? p("in_time") : now();
        v.put("in_time", in);
        v.put("date", in.substring(0, 10));
        v.put("visitor_pic", picture("visitor", p("visitor_pic"), p("visitor_pic_url"), g(v, "visitor_pic")));
        v.put("id_pic", picture("id", p("id_pic"), "", g(v, "id_pic")));
        String mobile = p("mobile");
        if (!mobile.isEmpty() && !g(v, "is_blacklist").equals("1")
                && d.find("visitors", "site_id", site, "mobile", mobile, "is_blacklist", "1") != null) {
            v.put("is_blacklist", "1");
            alert(v, "entry_alert", "Blacklisted visitor entry", g(v, "name") + " is on the blacklist");
        }
        return json(obj("visitor_details", obj("local_id", localId)));
    }

    /** Stores a posted Base64 picture and returns its image name; else the given URL; else what was there. */
    private String picture(String prefix, String base64, String givenUrl, String old) {
        byte[] bytes = decode(base64);
        if (bytes != null && bytes.length > 0) return d.storeUpload(prefix, bytes);
        return givenUrl.isEmpty() ? old : givenUrl;
    }

    private String approvals(String site) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> v : d.where("visitors", "site_id", site)) {
            if (g(v, "status").equals("5") || (g(v, "needs_approval").equals("1") && g(v, "date").equals(today()))) list.add(v);
        }
        list.sort(Comparator.comparing((Map<String, String> v) -> g(v, "in_time")).reversed());
        return json(map(list, v -> {
            Map<String, String> host = d.find("hosts", "site_id", site, "id", g(v, "host_id"));
            String st = g(v, "status"), hostName = host != null ? g(host, "name") : g(v, "person_to_meet");
            return obj("type", "host_approval", "title", "Host approval", "description", g(v, "name") + " to meet " + hostName,
                    "created_time", or(g(v, "in_time"), NO_TIME), "status", st.equals("5") || st.equals("6") ? st : "1",
                    "visitor_pic", url(g(v, "visitor_pic")), "name", g(v, "name"), "host_name", hostName,
                    "host_mobile", g(host, "mobile"), "site_visitor_id", g(v, "site_visitor_id"));
        }));
    }

    private String approve(String site) {
        Map<String, String> v = visitor(site);
        if (v == null || !g(v, "status").equals("5")) return "0";
        v.put("status", "1");
        return "1";
    }

    // ---- staff ----

    private String staffIn(String site) {
        String day = dayOf(p("in_time")), pic;
        Map<String, String> st;
        if (p("staff_flow").equals("fm") && p("mobile").isEmpty()) {
            byte[] photo = decode(p("staff_pic"));
            if (photo == null) return "0";
            pic = d.storeUpload("staffin", photo);
            if ((st = byPhoto(site, photo)) == null) return "0," + url(pic);
        } else {
            if ((st = staff(site)) == null) return "0";
            pic = picture("staffin", p("staff_pic"), p("staff_pic_url"), "");
        }
        if (open(st, day) != null) return "-1";
        Map<String, String> att = d.add("attendance", "staff_attendance_id", d.nextId("attendance", "staff_attendance_id", 9001),
                "staff_id", g(st, "staff_id"), "date", day, "in_time", valid(p("in_time")) ? p("in_time") : now(),
                "out_time", "", "pic", pic);
        return json(List.of(obj("name", g(st, "name"), "staff_attendance_id", g(att, "staff_attendance_id"))));
    }

    private String staffOut(String site) {
        Map<String, String> st;
        if (p("staff_flow").equals("fm") && p("mobile").isEmpty()) {
            byte[] photo = decode(p("staff_pic"));
            if (photo == null) return "0";
            if ((st = byPhoto(site, photo)) == null) return "0," + url(d.storeUpload("staffout", photo));
        } else if ((st = staff(site)) == null) {
            return "0";
        }
        Map<String, String> att = open(st, dayOf(p("in_time")));
        if (att == null) return "-2";
        att.put("out_time", valid(p("in_time")) ? p("in_time") : now());
        return "1";
    }

    /** "Not you?": moves a face-matched attendance record to the staff member with the posted mobile. */
    private String updateStaffSignIn(String site) {
        Map<String, String> att = d.find("attendance", "staff_attendance_id", p("staff_attendance_id"));
        Map<String, String> st = p("mobile").isEmpty() ? null : d.find("staff", "site_id", site, "mobile", p("mobile"));
        if (att == null || st == null || d.find("staff", "site_id", site, "staff_id", g(att, "staff_id")) == null) return "0";
        if (!g(att, "staff_id").equals(g(st, "staff_id"))) {
            if (open(st, g(att, "date")) != null) return "-1";
            att.put("staff_id", g(st, "staff_id"));
        }
        return json(List.of(obj("name", g(st, "name"))));
    }

    private String staffInOutList(String site) {
        String date = or(p("date"), today());
        List<String> want = Arrays.asList(p("status").split(","));
        List<Object> out = new ArrayList<>();
        boolean pending = false;
        for (Map<String, String> st : sortedStaff(site)) {
            pending |= g(st, "photo").isEmpty();
            Map<String, String> att = latest(st, date);
            String status = att == null ? "0" : g(att, "out_time").isEmpty() ? "1" : "2";
            if (!p("status").isEmpty() && !want.contains(status)) continue;
            out.add(obj("name", g(st, "name"), "mobile", g(st, "mobile"), "in_time", or(g(att, "in_time"), NO_TIME),
                    "out_time", or(g(att, "out_time"), NO_TIME), "status", status,
                    "staff_pic", url(or(g(att, "pic"), g(st, "photo")))));
        }
        out.add(obj("pending_staff_pic", pending ? "1" : "0"));
        return json(out);
    }

    /** status "2": staff who may sign in (not in now); "1": staff who may sign out; else everyone. */
    private String staffList(String site, String status) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> st : sortedStaff(site)) {
            Map<String, String> att = latest(st, today());
            String current = att == null ? "0" : g(att, "out_time").isEmpty() ? "1" : "2";
            if ((status.equals("1") && !current.equals("1")) || (status.equals("2") && current.equals("1"))) continue;
            out.add(obj("staff_id", g(st, "staff_id"), "name", g(st, "name"), "mobile", g(st, "mobile"),
                    "staff_pic", url(g(st, "photo")), "current_status", current));
        }
        return json(out);
    }

    private String updateStaff(String site) {
        Map<String, String> st = d.find("staff", "site_id", site, "staff_id", p("staff_id"));
        if (st == null) return "0";
        byte[] bytes = decode(p("staff_pic"));
        try {
            if (bytes == null || ImageIO.read(new ByteArrayInputStream(bytes)) == null) return "-1";
        } catch (Exception e) {
            return "-1";
        }
        st.put("photo", d.storeUpload("staff" + g(st, "staff_id"), bytes));
        return "1";
    }

    /** The staff member named by staff_id, else qr_token, else mobile. */
    private Map<String, String> staff(String site) {
        for (String k : List.of("staff_id", "qr_token", "mobile")) {
            if (!p(k).isEmpty()) return d.find("staff", "site_id", site, k, p(k));
        }
        return null;
    }

    /** The staff member whose stored photo shows the same picture: the app uploads it scaled down and re-encoded. */
    private Map<String, String> byPhoto(String site, byte[] photo) {
        int[] face = thumb(photo);
        for (Map<String, String> st : d.where("staff", "site_id", site)) {
            int[] stored = thumb(d.images.get(g(st, "photo")));
            int diff = 0;
            for (int i = 0; face != null && stored != null && i < face.length; i++) diff += Math.abs(face[i] - stored[i]);
            if (face != null && stored != null && diff < 8 * face.length) return st;
        }
        return null;
    }

    /** The picture as 8x8 RGB values, or null if the bytes are no image. */
    private static int[] thumb(byte[] bytes) {
        try {
            BufferedImage img = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) return null;
            BufferedImage t = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            t.createGraphics().drawImage(img, 0, 0, 8, 8, null);
            int[] v = new int[192];
            for (int i = 0; i < 64; i++) {
                int rgb = t.getRGB(i % 8, i / 8);
                v[3 * i] = rgb >> 16 & 255;
                v[3 * i + 1] = rgb >> 8 & 255;
                v[3 * i + 2] = rgb & 255;
            }
            return v;
        } catch (Exception e) {
            return null;
        }
    }

    private List<Map<String, String>> sortedStaff(String site) {
        List<Map<String, String>> list = d.where("staff", "site_id", site);
        list.sort(Comparator.comparing((Map<String, String> s) -> g(s, "name")));
        return list;
    }

    private Map<String, String> latest(Map<String, String> st, String date) {
        List<Map<String, String>> rows = d.where("attendance", "staff_id", g(st, "staff_id"), "date", date);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private Map<String, String> open(Map<String, String> st, String date) {
        Map<String, String> att = latest(st, date);
        return att != null && g(att, "out_time").isEmpty() ? att : null;
    }

    // ---- helpers ----

    private String p(String key) {
        return p.getOrDefault(key, "");
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static boolean valid(String ts) {
        try {
            LocalDateTime.parse(ts, SiteData.TS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String dayOf(String ts) {
        return valid(ts) ? ts.substring(0, 10) : today();
    }

    /** Base64 picture from a form field (line breaks allowed; '+' turned to ' ' or left URL-encoded is mended). */
    private static byte[] decode(String b64) {
        if (b64.isEmpty()) return null;
        try {
            if (b64.contains("%")) b64 = URLDecoder.decode(b64, StandardCharsets.UTF_8);
            return Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Absolute URL of a stored image name; a full URL or "" is passed through. */
    private String url(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : imageBase + name;
    }

    private List<Object> rows(String table, String site, Function<Map<String, String>, Object> f) {
        return map(d.where(table, "site_id", site), f);
    }

    private static List<Object> map(List<Map<String, String>> rows, Function<Map<String, String>, Object> f) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : rows) out.add(f.apply(r));
        return out;
    }

    private static Map<String, Object> pick(Map<String, String> row, String... columns) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String c : columns) m.put(c, g(row, c));
        return m;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** JSON text of maps, lists and strings (every value is sent as a string). */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            sb.append('[');
            for (Object e : (List<?>) o) sb.append(sb.length() > 1 ? "," : "").append(json(e));
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
