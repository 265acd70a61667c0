// Stand-in for the app's web API server, which can't be had here: the in-memory state
// (members, sessions, SMS codes, posts, recordings) and the static data behind its answers.
package apiserver;

import com.google.gson.*;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.*;
import apiserver.ApiServer.ApiError;

final class Store {
    private static final String TEHRAN = "Asia/Tehran";

    /** A member as the API answers it; field names are the JSON names. */
    @SuppressWarnings("unused")
    static final class Member {
        Integer Member_ID;
        Integer Site_ID = 1;
        String Member_Number;
        Integer Member_Status_ID = 1;
        String Member_Status_Caption = "فعال";
        String Member_SMS_Code;
        String Member_Name, Member_Family, Member_Mobile, Member_NCode;
        JsonElement Member_IsMan; // kept as the app sent it
        String Member_BDate, Member_BDate_Persian, Member_Email, Member_Extra_Data;
        Long Member_Amount = 0L;
        String Create_Date;
    }

    static final class Session {
        final int memberId;
        String extraData, lastLogin;
        Session(int memberId) { this.memberId = memberId; }
    }

    static final class Voice {
        final int id, memberId;
        int rate;
        final String caption, date = persianToday();
        final byte[] bytes;
        final JsonArray comments = new JsonArray();
        Voice(int id, int memberId, String caption, byte[] bytes) {
            this.id = id; this.memberId = memberId; this.caption = caption; this.bytes = bytes;
        }
    }

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Member> members = new HashMap<>();
    private final Map<String, Member> byMobile = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JsonObject> posts = new ArrayList<>(); // newest first
    private final Map<Integer, Voice> voices = new HashMap<>();
    private int lastPostId, lastVoiceId;

    Store(JsonObject data) { this.data = data; }

    // ---- members and sessions ----

    synchronized JsonObject login(String mobile) {
        mobile = mobile.trim();
        if (mobile.isEmpty()) throw new ApiError(400, "no mobile");
        Member m = byMobile.get(mobile);
        if (m == null) {
            m = new Member();
            m.Member_ID = members.size() + 1;
            m.Member_Number = String.valueOf(1000 + m.Member_ID);
            m.Member_Mobile = mobile;
            m.Create_Date = now();
            members.put(m.Member_ID, m);
            byMobile.put(mobile, m);
        }
        String code;
        do { code = UUID.randomUUID().toString().replace("-", ""); } while (sessions.containsKey(code));
        sessions.put(code, new Session(m.Member_ID));
        String sms = String.valueOf(10000 + random.nextInt(90000));
        smsCodes.put(mobile, sms);
        System.out.println("SMS code for " + mobile + ": " + sms); // stands in for sending the SMS
        return answer(m, code);
    }

    synchronized JsonObject checkSms(String code, String mobile) {
        boolean ok = code.trim().equals(smsCodes.get(mobile.trim()));
        if (ok) smsCodes.remove(mobile.trim());
        return obj("Member_SMS_Code", ok ? "" : "0");
    }

    synchronized JsonObject updateProfile(String sessionCode, String body) {
        Member m = memberOf(sessionCode);
        JsonElement e = JsonParser.parseString(body);
        if (!e.isJsonObject()) throw new ApiError(400, "profile must be a JSON object");
        JsonObject o = e.getAsJsonObject();
        m.Member_Name = str(o, "Member_Name");
        m.Member_Family = str(o, "Member_Family");
        m.Member_NCode = str(o, "Member_NCode");
        m.Member_Email = str(o, "Member_Email");
        m.Member_IsMan = o.has("Member_IsMan") ? o.get("Member_IsMan") : JsonNull.INSTANCE;
        return answer(m, sessionCode);
    }

    synchronized JsonObject saveExtraData(String sessionCode, String text) {
        session(sessionCode).extraData = text;
        return obj("result", true);
    }

    synchronized JsonObject saveLastLogin(String sessionCode) {
        session(sessionCode).lastLogin = now();
        return obj("result", true);
    }

    synchronized JsonObject deleteSession(String sessionCode) {
        return obj("result", sessionCode != null && sessions.remove(sessionCode) != null);
    }

    private JsonObject answer(Member m, String sessionCode) {
        JsonObject o = ApiServer.GSON.toJsonTree(m).getAsJsonObject();
        o.add("Member_SMS_Code", JsonNull.INSTANCE); // never revealed
        o.addProperty("Member_Session_Uniqe_Code", sessionCode);
        o.addProperty("Member_Session_Extra_Data", sessions.get(sessionCode).extraData);
        return o;
    }

    private Session session(String code) {
        Session s = code == null ? null : sessions.get(code);
        if (s == null) throw new ApiError(403, "unknown session");
        return s;
    }

    private Member memberOf(String sessionCode) { return members.get(session(sessionCode).memberId); }

    // ---- posts ----

    synchronized JsonArray posts(int page, int size) { return paged(posts, page, size); }

    synchronized JsonObject addPost(int memberId, String text) {
        Member m = members.get(memberId);
        if (m == null) throw new ApiError(404, "unknown member");
        if (text.trim().isEmpty()) throw new ApiError(400, "empty post");
        String name = m.Member_Name == null || m.Member_Name.trim().isEmpty() ? m.Member_Mobile
                : (m.Member_Name + " " + (m.Member_Family == null ? "" : m.Member_Family)).trim();
        posts.add(0, obj("Post_ID", ++lastPostId, "Member_Caption", name, "Post_Text", text,
                "Create_Date_Persian", persianToday()));
        return obj("Post_ID", lastPostId);
    }

    // ---- recordings ----

    synchronized JsonArray voices(int memberId) {
        JsonArray a = new JsonArray();
        for (int id = lastVoiceId; id > 0; id--) {
            Voice v = voices.get(id);
            if (v.memberId == memberId) {
                a.add(obj("Voice_ID", v.id, "Voice_Caption", v.caption, "Voice_Rate", v.rate, "Create_Date_Presian", v.date));
            }
        }
        return a;
    }

    synchronized JsonObject addVoice(String sessionCode, String title, byte[] bytes) {
        Member m = memberOf(sessionCode);
        if (bytes.length == 0) throw new ApiError(400, "empty file");
        Voice v = new Voice(++lastVoiceId, m.Member_ID, title, bytes);
        voices.put(v.id, v);
        return obj("Voice_ID", v.id);
    }

    synchronized JsonObject voice(int id, String filesUrl) {
        Voice v = voiceById(id);
        return obj("File_Url", filesUrl + id, "Voice_Caption", v.caption, "Voice_Rate", v.rate,
                "Comment_Json", ApiServer.GSON.toJson(v.comments));
    }

    synchronized byte[] voiceBytes(int id) { return voiceById(id).bytes; }

    synchronized JsonObject addComment(int id, String text) {
        Voice v = voiceById(id);
        if (text.trim().isEmpty()) throw new ApiError(400, "empty comment");
        v.comments.add(obj("Voice_Comment_Text", text, "Create_Date_Persian", persianToday()));
        return obj("result", true);
    }

    private Voice voiceById(int id) {
        if (!voices.containsKey(id)) throw new ApiError(404, "unknown recording");
        return voices.get(id);
    }

    // ---- static data (read only, so no locking) ----

    JsonArray gallery(String id) {
        JsonObject g = data.getAsJsonObject("gallery");
        return g.has(id) ? g.getAsJsonArray(id) : new JsonArray();
    }

    JsonArray pagesOfGroup(String group) {
        return picked(rows("pages", "Page_Group", group), "Page_Name", "Page_Caption", "Page_Body");
    }

    JsonObject page(String name) { return pick(one("pages", "Page_Name", name), "Page_Caption", "Page_Body"); }

    JsonArray contents(String type, int page, int size) {
        return paged(rows("contents", "Content_Type", type), page, size,
                "Content_ID", "Content_Title", "Content_Desc", "Content_Image");
    }

    JsonObject content(int id) {
        return pick(one("contents", "Content_ID", id), "Content_Title", "Content_Desc", "Content_Image", "Content_Body");
    }

    JsonArray products(String type, int page) {
        return paged(rows("products", "Product_Type", type), page, 50,
                "Product_ID", "Product_Caption", "Product_Price", "Product_Offer", "Product_Image");
    }

    JsonObject product(int id) {
        return pick(one("products", "Product_ID", id),
                "Product_Caption", "Product_Desc", "Product_Image", "Product_Body", "Product_Category_Name");
    }

    JsonArray verseTypes() { return data.getAsJsonArray("verseTypes"); }

    JsonArray verseGroups(int typeId) {
        JsonArray a = new JsonArray();
        for (JsonObject g : rows("verseGroups", "Verse_Type_ID", typeId)) {
            JsonObject o = g.deepCopy();
            o.add("Verse_Type_Caption", one("verseTypes", "Verse_Type_ID", typeId).get("Verse_Type_Caption"));
            a.add(o);
        }
        return a;
    }

    JsonArray verses(int groupId, int typeId, int page, int size) {
        List<JsonObject> rows = rows("verses", "Verse_Group_ID", groupId);
        List<JsonObject> groups = rows("verseGroups", "Verse_Group_ID", groupId);
        if (groups.isEmpty() || groups.get(0).get("Verse_Type_ID").getAsInt() != typeId) rows.clear();
        return paged(rows, page, size, "Verse_ID", "Verse_Text");
    }

    // ---- helpers ----

    /** Rows of a data array whose field equals the value (compared as text). */
    private List<JsonObject> rows(String array, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(field).getAsString().equals(String.valueOf(value))) out.add(o);
        }
        return out;
    }

    private JsonObject one(String array, String field, Object value) {
        List<JsonObject> r = rows(array, field, value);
        if (r.isEmpty()) throw new ApiError(404, "not found: " + value);
        return r.get(0);
    }

    /** [{"rowcount": N}, rows of the 1-based page...]. */
    private static JsonArray paged(List<JsonObject> rows, int page, int size, String... keys) {
        if (page < 1 || size < 1) throw new ApiError(400, "bad page or size");
        JsonArray a = new JsonArray();
        a.add(obj("rowcount", rows.size()));
        int from = (int) Math.min(rows.size(), (long) (page - 1) * size);
        a.addAll(picked(rows.subList(from, (int) Math.min(rows.size(), (long) from + size)), keys));
        return a;
    }

    /** The rows as an array, each cut down to the keys (whole if none). */
    private static JsonArray picked(List<JsonObject> rows, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(keys.length == 0 ? r : pick(r, keys));
        return a;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.get(k));
        return o;
    }

    /** An object from key, value, key, value... */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], ApiServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() { return LocalDateTime.now(ZoneId.of(TEHRAN)).withNano(0).toString(); }

    /** Today's date in the Persian (Solar Hijri) calendar, e.g. "1404/09/27", Latin digits. */
    static String persianToday() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", new ULocale("en@calendar=persian"));
        f.setCalendar(Calendar.getInstance(TimeZone.getTimeZone(TEHRAN), new ULocale("fa_IR@calendar=persian")));
        return f.format(new Date());
    }
}
