// Stand-in replacement for the kiosk's site server, written from the app's callers: the API methods.
// Each method reads the posted form fields and answers in exactly the form its caller in the app parses.
package siteserver;

import static siteserver.SiteData.NO_TIME;
import static siteserver.SiteData.value;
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

    private final SiteData data;
    private final Random random = new Random();
    private Map<String, String> params;  // fields of the request being served (last value of a repeated key)
    private String imageBase;       // absolute URL prefix of /images/ for this request

    SiteApi(SiteData data) {
        this.data = data;
    }

    synchronized String call(String method, Map<String, List<String>> form, String imageBase) {
        params = new HashMap<>();
        form.forEach((k, v) -> params.put(k, v.get(v.size() - 1).trim()));
        this.imageBase = imageBase;
        if (method.equals("sync")) return sync();
        Map<String, String> dev = device();
        if (dev == null) return REFUSE_EMPTY.contains(method) ? "" : "0";
        String site = value(dev, "site_id");
        switch (method) {
            case "logout": dev.put("active", "0"); return "1";
            case "kioskHealthCheck": dev.put("last_seen", valid(param("current_time")) ? param("current_time") : now()); return "1";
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
                return v == null ? "" : value(data.find("hosts", "site_id", site, "id", value(v, "host_id")), "mobile").isEmpty() ? "0" : "1";
            }
            case "staffIn": return staffIn(site);
            case "staffOut": return staffOut(site);
            case "updateStaffSignIn": return updateStaffSignIn(site);
            case "getStaffInOutList": return staffInOutList(site);
            case "getStaffDetails": return staffList(site, "");
            case "getStaffList": return staffList(site, param("status"));
            case "updateStaff": return updateStaff(site);
            default: return "0";
        }
    }

    // ---- device and site set-up ----

    private String sync() {
        String key = param("activation_key"), sr = param("device_sr_no");
        Map<String, String> dev;
        if (!key.isEmpty()) {
            Map<String, String> k = data.find("keys", "key", key);
            if (k == null) return "0";
            dev = data.find("devices", "key", key, "active", "1");
            if (dev != null && !value(dev, "device_sr_no").equals(sr)) return "2";
            if (dev == null) {
                if (!sr.isEmpty()) data.where("devices", "device_sr_no", sr, "active", "1").forEach(o -> o.put("active", "0"));
                dev = data.add("devices", "client_device_id", data.nextId("devices", "client_device_id", 101),
                        "site_id", value(k, "site_id"), "key", key, "device_sr_no", sr, "active", "1", "token", "");
            }
        } else if ((dev = device()) == null) {
            return "0";
        }
        if (!param("gcm_id").isEmpty()) dev.put("token", param("gcm_id"));
        dev.put("device_model", param("device_model"));
        dev.put("last_seen", now());
        String site = value(dev, "site_id"), id = value(dev, "client_device_id");
        Map<String, String> s = data.find("sites", "site_id", site);
        Map<String, String> soc = data.find("society", "site_id", site);
        return json(obj(
                "config", rows("config", site, r -> pick(r, "name", "value")),
                "welcome_screen", obj("name", value(s, "name"), "tag_line", value(s, "tag_line"), "logo", url(value(s, "logo")),
                        "device_name", "Kiosk " + id, "client_site_id", site, "site_name", value(s, "site_name"),
                        "module", value(s, "module"), "client_device_id", id, "gcm_id", value(dev, "token")),
                "host", rows("hosts", site, r -> pick(r, "name", "mobile", "id", "tenant_company_id", "office_email")),
                "client_slider", rows("slides", site, r -> obj("slide_pic", url(value(r, "slide_pic")), "slide_pic_id", value(r, "slide_pic_id"))),
                "event_details", rows("events", site, r -> pick(r, "client_event_id", "event_name")),
                "tenant_company", rows("tenants", site, r -> obj("tenant_company_id", value(r, "tenant_company_id"),
                        "tenant_name", value(r, "tenant_name"), "tenant_no", value(r, "tenant_no"), "tenant_logo", url(value(r, "tenant_logo")))),
                "other_data", obj("dynamic_fields", rows("fields", site, r -> pick(r, "icon_name", "view_type", "hint",
                        "input_type", "field_name", "field_values", "field_limit", "is_required", "position"))),
                "society", obj("flats_on_floor", or(value(soc, "flats_on_floor"), "0"), "total_floors", or(value(soc, "total_floors"), "0"),
                        "apartments", rows("apartments", site, r -> pick(r, "building_name", "floor_no", "flat_no", "apartment_id")))));
    }

    /** The active device named by client_device_id (and client_site_id when sent), or null. */
    private Map<String, String> device() {
        Map<String, String> dev = data.find("devices", "client_device_id", param("client_device_id"), "active", "1");
        if (dev == null || (!param("client_site_id").isEmpty() && !param("client_site_id").equals(value(dev, "site_id")))) return null;
        return dev;
    }

    private String defaultDataSetup(Map<String, String> dev, List<String> authKeys) {
        if (authKeys.size() > 1 && !params.containsKey("client_site_id")) {  // token report: new token first, stored one last
            dev.put("token", authKeys.get(0).trim());
            return "1";
        }
        return json(rows("events", value(dev, "site_id"), r -> pick(r, "client_event_id", "event_name", "visitor_category")));
    }

    private String updateConfig(String site) {
        String name = param("config_name");
        if (name.isEmpty()) return "0";
        Map<String, String> row = data.find("config", "site_id", site, "name", name);
        if (row == null) row = data.add("config", "site_id", site, "name", name);
        row.put("value", param("value"));
        return "1";
    }

    // ---- visitors ----

    private String visitorList(Map<String, String> dev, String site) {
        if (!param("pin").equals("000")) return "0";
        String date = or(param("date"), today());
        List<String> want = new ArrayList<>();
        for (String s : param("status").split(",")) {
            switch (s.trim()) {
                case "0": want.add("0"); break;
                case "1": want.addAll(List.of("1", "10", "5", "6")); break;
                case "2": want.addAll(List.of("2", "20", "3", "30", "40")); break;
                default: break;
            }
        }
        int total = 0, fromDevice = 0;
        List<Map<String, String>> shown = new ArrayList<>();
        for (Map<String, String> v : data.where("visitors", "site_id", site, "date", date)) {
            total++;
            if (value(v, "client_device_id").equals(value(dev, "client_device_id"))) fromDevice++;
            if (param("status").isEmpty() || want.contains(value(v, "status"))) shown.add(v);
        }
        shown.sort(Comparator.comparing((Map<String, String> v) -> value(v, "in_time")).reversed());
        List<Map<String, String>> alerts = data.where("alerts", "site_id", site, "date", date);
        alerts.sort(Comparator.comparing((Map<String, String> a) -> value(a, "created_time")).reversed());
        return json(obj(
                "visitor_data", map(shown, this::visitorJson),
                "total_count", List.of(obj("total_site", String.valueOf(total), "total_device", String.valueOf(fromDevice))),
                "members", rows("members", site, r -> pick(r, "name", "flat_no", "vehicle_no")),
                "alerts", map(alerts, a -> obj("title", value(a, "title"), "site_visitor_id", value(a, "site_visitor_id"),
                        "description", value(a, "description"), "type", value(a, "type"),
                        "visitor_pic", url(value(data.find("visitors", "site_visitor_id", value(a, "site_visitor_id")), "visitor_pic")),
                        "visitor_pic_prev", url(value(a, "visitor_pic_prev")), "created_time", value(a, "created_time")))));
    }

    private Map<String, Object> visitorJson(Map<String, String> v) {
        String site = value(v, "site_id"), mobile = value(v, "mobile");
        Map<String, String> host = data.find("hosts", "site_id", site, "id", value(v, "host_id"));
        List<Object> flats = new ArrayList<>();
        for (String aid : value(v, "apartment_ids").split(",")) {
            Map<String, String> apt = data.find("apartments", "site_id", site, "apartment_id", aid.trim());
            if (apt == null) continue;
            String flat = value(apt, "building_name") + "-" + value(apt, "flat_no");
            flats.add(obj("flat_nos", flat, "mobile", value(data.find("members", "site_id", site, "flat_no", flat), "mobile")));
        }
        return obj("name", value(v, "name"),
                "masked_mobile", mobile.length() < 6 ? "" : mobile.substring(0, 2) + "X".repeat(mobile.length() - 4) + mobile.substring(mobile.length() - 2),
                "person_to_meet", host != null ? value(host, "name") : value(v, "person_to_meet"), "host_mobile", value(host, "mobile"),
                "mobile", mobile, "vehicle_no", value(v, "vehicle_no"), "purpose", value(v, "purpose"), "status", value(v, "status"),
                "in_time", or(value(v, "in_time"), NO_TIME), "out_time", or(value(v, "out_time"), NO_TIME), "pre_code", value(v, "pre_code"),
                "visitor_pass_no", value(v, "visitor_pass_no"), "company", value(v, "company"), "email", value(v, "email"),
                "visitor_from", value(v, "visitor_from"), "visitor_type", value(v, "visitor_type"), "designation", value(v, "designation"),
                "visitor_req", value(v, "visitor_req"), "visitor_pic", url(value(v, "visitor_pic")), "id_pic", url(value(v, "id_pic")),
                "visitor_id", value(v, "site_visitor_id"), "flat_no_details", flats, "site_visitor_id", value(v, "site_visitor_id"),
                "is_blacklist", or(value(v, "is_blacklist"), "0"), "weight_in", value(v, "weight_in"), "weight_out", value(v, "weight_out"),
                "desk_map", url(value(host, "desk_map")));
    }

    private Map<String, String> visitor(String site) {
        String id = param("site_visitor_id");
        return id.isEmpty() ? null : data.find("visitors", "site_id", site, "site_visitor_id", id);
    }

    private String signOutVisitor(String site) {
        String code = param("code");
        Map<String, String> v = code.isEmpty() ? null : data.find("visitors", "site_id", site, "pre_code", code);
        if (v == null || !ON_SITE.contains(value(v, "status"))) return json(obj("status", "0"));
        v.put("status", "2");
        v.put("out_time", now());
        return json(obj("status", "1"));
    }

    private String blacklist(String site) {
        Map<String, String> v = visitor(site);
        if (v == null) return "0";
        v.put("is_blacklist", "1");
        v.put("why_blacklist", param("why_blacklist"));
        alert(v, "black_list", "Visitor blacklisted", value(v, "name") + ": " + param("why_blacklist"));
        return "1";
    }

    private void alert(Map<String, String> v, String type, String title, String description) {
        data.add("alerts", "site_id", value(v, "site_id"), "site_visitor_id", value(v, "site_visitor_id"), "date", today(),
                "created_time", now(), "type", type, "title", title, "description", description, "visitor_pic_prev", "");
    }

    private String updateVisitor(String site) {
        Map<String, String> v = visitor(site);
        if (v == null) return "0";
        for (String k : List.of("visitor_pass_no", "weight_in", "weight_out")) if (!param(k).isEmpty()) v.put(k, param(k));
        return "1";
    }

    private String addUpdateVisitor(Map<String, String> dev, String site) {
        String devId = value(dev, "client_device_id"), localId = param("local_id");
        Map<String, String> v = param("site_visitor_id").equals("0") ? null : visitor(site);
        if (v == null && !localId.isEmpty()) v = data.find("visitors", "client_device_id", devId, "local_id", localId);
        if (v == null) {
            String code;
            do code = String.valueOf(100000 + random.nextInt(900000)); while (data.find("visitors", "pre_code", code) != null);
            v = data.add("visitors", "site_id", site, "site_visitor_id", data.nextId("visitors", "site_visitor_id", 1001),
                    "client_device_id", devId, "local_id", localId, "pre_code", code, "out_time", "", "is_blacklist", "0");
        }
        for (String k : List.of("name", "mobile", "country_code", "email", "host_id", "person_to_meet", "vehicle_no", "purpose",
                "company", "tenant_company", "designation", "apartment_ids", "visitor_pass_no", "visitor_from", "lr_number",
                "visitor_req", "client_event_id", "event_name", "dynamic_fields", "id_type", "id_number")) {
            v.put(k, param(k));
        }
        v.put("visitor_type", param("category"));
        v.put("status", or(param("status"), "1"));
        if (param("status").equals("5")) v.put("needs_approval", "1");
        String in = valid(param("in_time")) ? param("in_time") : now();
        v.put("in_time", in);
        v.put("date", in.substring(0, 10));
        v.put("visitor_pic", picture("visitor", param("visitor_pic"), param("visitor_pic_url"), value(v, "visitor_pic")));
        v.put("id_pic", picture("id", param("id_pic"), "", value(v, "id_pic")));
        String mobile = param("mobile");
        if (!mobile.isEmpty() && !value(v, "is_blacklist").equals("1")
                && data.find("visitors", "site_id", site, "mobile", mobile, "is_blacklist", "1") != null) {
            v.put("is_blacklist", "1");
            alert(v, "entry_alert", "Blacklisted visitor entry", value(v, "name") + " is on the blacklist");
        }
        return json(obj("visitor_details", obj("local_id", localId)));
    }

    /** Stores a posted Base64 picture and returns its image name; else the given URL; else what was there. */
    private String picture(String prefix, String base64, String givenUrl, String old) {
        byte[] bytes = decode(base64);
        if (bytes != null && bytes.length > 0) return data.storeUpload(prefix, bytes);
        return givenUrl.isEmpty() ? old : givenUrl;
    }

    private String approvals(String site) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> v : data.where("visitors", "site_id", site)) {
            if (value(v, "status").equals("5") || (value(v, "needs_approval").equals("1") && value(v, "date").equals(today()))) list.add(v);
        }
        list.sort(Comparator.comparing((Map<String, String> v) -> value(v, "in_time")).reversed());
        return json(map(list, v -> {
            Map<String, String> host = data.find("hosts", "site_id", site, "id", value(v, "host_id"));
            String st = value(v, "status"), hostName = host != null ? value(host, "name") : value(v, "person_to_meet");
            return obj("type", "host_approval", "title", "Host approval", "description", value(v, "name") + " to meet " + hostName,
                    "created_time", or(value(v, "in_time"), NO_TIME), "status", st.equals("5") || st.equals("6") ? st : "1",
                    "visitor_pic", url(value(v, "visitor_pic")), "name", value(v, "name"), "host_name", hostName,
                    "host_mobile", value(host, "mobile"), "site_visitor_id", value(v, "site_visitor_id"));
        }));
    }

    private String approve(String site) {
        Map<String, String> v = visitor(site);
        if (v == null || !value(v, "status").equals("5")) return "0";
        v.put("status", "1");
        return "1";
    }

    // ---- staff ----

    private String staffIn(String site) {
        String day = dayOf(param("in_time")), pic;
        Map<String, String> st;
        if (param("staff_flow").equals("fm") && param("mobile").isEmpty()) {
            byte[] photo = decode(param("staff_pic"));
            if (photo == null) return "0";
            pic = data.storeUpload("staffin", photo);
            if ((st = byPhoto(site, photo)) == null) return "0," + url(pic);
        } else {
            if ((st = staff(site)) == null) return "0";
            pic = picture("staffin", param("staff_pic"), param("staff_pic_url"), "");
        }
        if (open(st, day) != null) return "-1";
        Map<String, String> att = data.add("attendance", "staff_attendance_id", data.nextId("attendance", "staff_attendance_id", 9001),
                "staff_id", value(st, "staff_id"), "date", day, "in_time", valid(param("in_time")) ? param("in_time") : now(),
                "out_time", "", "pic", pic);
        return json(List.of(obj("name", value(st, "name"), "staff_attendance_id", value(att, "staff_attendance_id"))));
    }

    private String staffOut(String site) {
        Map<String, String> st;
        if (param("staff_flow").equals("fm") && param("mobile").isEmpty()) {
            byte[] photo = decode(param("staff_pic"));
            if (photo == null) return "0";
            if ((st = byPhoto(site, photo)) == null) return "0," + url(data.storeUpload("staffout", photo));
        } else if ((st = staff(site)) == null) {
            return "0";
        }
        Map<String, String> att = open(st, dayOf(param("in_time")));
        if (att == null) return "-2";
        att.put("out_time", valid(param("in_time")) ? param("in_time") : now());
        return "1";
    }

    /** "Not you?": moves a face-matched attendance record to the staff member with the posted mobile. */
    private String updateStaffSignIn(String site) {
        Map<String, String> att = data.find("attendance", "staff_attendance_id", param("staff_attendance_id"));
        Map<String, String> st = param("mobile").isEmpty() ? null : data.find("staff", "site_id", site, "mobile", param("mobile"));
        if (att == null || st == null || data.find("staff", "site_id", site, "staff_id", value(att, "staff_id")) == null) return "0";
        if (!value(att, "staff_id").equals(value(st, "staff_id"))) {
            if (open(st, value(att, "date")) != null) return "-1";
            att.put("staff_id", value(st, "staff_id"));
        }
        return json(List.of(obj("name", value(st, "name"))));
    }

    private String staffInOutList(String site) {
        String date = or(param("date"), today());
        List<String> want = Arrays.asList(param("status").split(","));
        List<Object> out = new ArrayList<>();
        boolean pending = false;
        for (Map<String, String> st : sortedStaff(site)) {
            pending |= value(st, "photo").isEmpty();
            Map<String, String> att = latest(st, date);
            String status = att == null ? "0" : value(att, "out_time").isEmpty() ? "1" : "2";
            if (!param("status").isEmpty() && !want.contains(status)) continue;
            out.add(obj("name", value(st, "name"), "mobile", value(st, "mobile"), "in_time", or(value(att, "in_time"), NO_TIME),
                    "out_time", or(value(att, "out_time"), NO_TIME), "status", status,
                    "staff_pic", url(or(value(att, "pic"), value(st, "photo")))));
        }
        out.add(obj("pending_staff_pic", pending ? "1" : "0"));
        return json(out);
    }

    /** status "2": staff who may sign in (not in now); "1": staff who may sign out; else everyone. */
    private String staffList(String site, String status) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> st : sortedStaff(site)) {
            Map<String, String> att = latest(st, today());
            String current = att == null ? "0" : value(att, "out_time").isEmpty() ? "1" : "2";
            if ((status.equals("1") && !current.equals("1")) || (status.equals("2") && current.equals("1"))) continue;
            out.add(obj("staff_id", value(st, "staff_id"), "name", value(st, "name"), "mobile", value(st, "mobile"),
                    "staff_pic", url(value(st, "photo")), "current_status", current));
        }
        return json(out);
    }

    private String updateStaff(String site) {
        Map<String, String> st = data.find("staff", "site_id", site, "staff_id", param("staff_id"));
        if (st == null) return "0";
        byte[] bytes = decode(param("staff_pic"));
        try {
            if (bytes == null || ImageIO.read(new ByteArrayInputStream(bytes)) == null) return "-1";
        } catch (Exception e) {
            return "-1";
        }
        st.put("photo", data.storeUpload("staff" + value(st, "staff_id"), bytes));
        return "1";
    }

    /** The staff member named by staff_id, else qr_token, else mobile. */
    private Map<String, String> staff(String site) {
        for (String k : List.of("staff_id", "qr_token", "mobile")) {
            if (!param(k).isEmpty()) return data.find("staff", "site_id", site, k, param(k));
        }
        return null;
    }

    /** The staff member whose stored photo shows the same picture: the app uploads it scaled down and re-encoded. */
    private Map<String, String> byPhoto(String site, byte[] photo) {
        int[] face = thumb(photo);
        for (Map<String, String> st : data.where("staff", "site_id", site)) {
            int[] stored = thumb(data.images.get(value(st, "photo")));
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
        List<Map<String, String>> list = data.where("staff", "site_id", site);
        list.sort(Comparator.comparing((Map<String, String> s) -> value(s, "name")));
        return list;
    }

    private Map<String, String> latest(Map<String, String> st, String date) {
        List<Map<String, String>> rows = data.where("attendance", "staff_id", value(st, "staff_id"), "date", date);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private Map<String, String> open(Map<String, String> st, String date) {
        Map<String, String> att = latest(st, date);
        return att != null && value(att, "out_time").isEmpty() ? att : null;
    }

    // ---- helpers ----

    private String param(String key) {
        return params.getOrDefault(key, "");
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
        return map(data.where(table, "site_id", site), f);
    }

    private static List<Object> map(List<Map<String, String>> rows, Function<Map<String, String>, Object> f) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : rows) out.add(f.apply(r));
        return out;
    }

    private static Map<String, Object> pick(Map<String, String> row, String... columns) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String c : columns) m.put(c, value(row, c));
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
