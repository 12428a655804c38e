package com.torbetra.storeserver;

import static com.torbetra.storeserver.StoreServer.A;
import static com.torbetra.storeserver.StoreServer.G;

import com.torbetra.storeserver.StoreServer.Fail;
import com.torbetra.storeserver.StoreServer.Request;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The store server's accounts: register, verification codes, log in and out, tokens, profiles. */
class AccountRoutes {
    private static final String[] PROFILE = {"user_name", "tutu_uid", "tutu_name", "birthyear", "birthmonth", "birthday",
            "country", "user_icon"};
    private final StoreServer server;
    private final SecureRandom random = new SecureRandom();
    /** Decimal uid → the user (password, access_token and the profile fields). */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** E-mail address or phone code + number → the last code sent there. */
    final Map<String, String> codes = new HashMap<>();
    private int nextUid = 10001;

    AccountRoutes(StoreServer server) throws Exception {
        this.server = server;
        for (JSONObject u : Catalog.list(server.catalog.seed.getJSONArray("users"))) {
            create(u.getString("name"), u.getString("password")).put("tutu_name", u.getString("nick"))
                    .put("email", u.optString("email")).put("bindphonenumber", u.optString("phone"))
                    .put("bphonecode", u.optString("phoneCode"));
        }
        server.route(G + "tutuAccountLogin", r -> {
            for (JSONObject u : users.values()) {
                String name = r.str("user_name");
                if ((name.equalsIgnoreCase(u.getString("user_name")) || name.equalsIgnoreCase(u.getString("email"))
                        || name.equals(u.getString("bindphonenumber"))) && !name.isEmpty()
                        && u.getString("password").equals(r.str("password"))) {
                    return account(u.put("access_token", token()));
                }
            }
            throw new Fail("Wrong user name or password");
        });
        server.route(G + "multipleLogin", r -> {
            JSONObject u = tokenUser(r.str("access_code"));
            if (!u.getString("tutu_uid").equals(r.str("tutu_uid"))) {
                throw new Fail("Please log in again");
            }
            return account(u);
        });
        server.route(G + "tutuLogOut", r -> {
            user(r.str("tutu_uid")).put("access_token", token());
            return new JSONObject();
        });
        server.route(G + "userNameRegister", r -> {
            if (r.str("user_name").trim().isEmpty() || r.str("password").isEmpty()) {
                throw new Fail("Enter a user name and a password");
            }
            if (!r.str("password").equals(r.str("passwordCopy"))) {
                throw new Fail("The passwords differ");
            }
            return account(create(r.str("user_name").trim(), r.str("password")));
        });
        server.route(G + "getEmailAuthCode", r -> {
            String email = r.str("email").trim();
            if (!email.contains("@")) {
                throw new Fail("Enter a valid e-mail address");
            }
            taken(email);
            return new JSONObject().put("email", email).put("type", r.str("type")).put("tutu_uid", r.str("tutu_uid"))
                    .put("phonekeyTime", issue(email));
        });
        server.route(G + "getPhoneAuthCode", r -> {
            String phone = r.str("mobilephonenumber").trim();
            if (phone.isEmpty()) {
                throw new Fail("Enter a phone number");
            }
            taken(phone);
            return new JSONObject().put("bphonecode", r.str("phoneCode")).put("bindphonenumber", phone)
                    .put("type", r.str("type")).put("tutu_uid", r.str("tutu_uid"))
                    .put("phonekeyTime", issue(r.str("phoneCode") + phone));
        });
        server.route(G + "emailRegister", r -> {
            String email = r.str("email").trim();
            checkCode(email, r);
            return account(create(email, r.str("password")).put("email", email));
        });
        server.route(G + "phoneRegister", r -> {
            String phone = r.str("mobilephonenumber").trim();
            checkCode(r.str("phoneCode") + phone, r);
            return account(create(phone, r.str("password")).put("bindphonenumber", phone).put("bphonecode", r.str("phoneCode")));
        });
        server.route(A + "checkIfBindEmailOrPhone", r -> {
            JSONObject u = user(r.str("tutu_uid"));
            return new JSONObject().put("bind_email", !u.getString("email").isEmpty())
                    .put("bind_phone", !u.getString("bindphonenumber").isEmpty());
        });
        server.route(G + "getUserCenterInfoByUid", r -> profile(user(r.str("user_id"))));
        server.route(A + "queryUserAmountInfo", r -> profile(user(r.str("user_id"))));
        server.route(G + "tutuAwardScore", r -> {
            JSONObject u = user(r.str("userId"));
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            if (today.equals(u.optString("signin"))) {
                throw new Fail("Already checked in today");
            }
            u.put("signin", today).put("score", u.getInt("score") + 5);
            return new JSONObject().put("info", "+5 score");
        });
        server.route(G + "alterUserBasicInfo", r -> {
            JSONObject u = user(r.str("tutu_uid"));
            if (!r.str("user_name").isEmpty() && !r.str("user_name").equals(u.getString("tutu_name"))) {
                if (u.getInt("canModifyUsername") != 1) {
                    throw new Fail("The name can't be changed again");
                }
                for (JSONObject o : users.values()) {
                    if (o.getString("tutu_name").equalsIgnoreCase(r.str("user_name"))) {
                        throw new Fail("This name is taken");
                    }
                }
                u.put("tutu_name", r.str("user_name")).put("canModifyUsername", 0);
            }
            for (String key : new String[]{"gender", "birthyear", "birthmonth", "birthday", "country"}) {
                if (r.params.has(key)) {
                    u.put(key, r.params.get(key));
                }
            }
            return profile(u);
        });
        server.route(G + "postUploadAvatar", r -> {
            JSONObject u = user(r.str("tutu_uid"));
            byte[] file = r.files.get("attachment");
            if (file == null) {
                throw new Fail("No picture");
            }
            return profile(u.put("user_icon", server.media.store(file)));
        });
        server.route(G + "scanCodeLogin", r -> {
            tokenUser(r.str("code"));
            return new JSONObject().put("result", "1");
        });
    }

    private String token() {
        return Codec.md5Hex(random.nextLong() + "" + System.nanoTime());
    }

    private int issue(String target) {
        // The code is only kept in codes and never sent to the address or phone, and the reply
        // gives a fixed 60 for every target; checkCode later matches auth_code against it and
        // removes it on success.
        codes.put(target, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return 60;
    }

    private void checkCode(String target, Request r) throws Fail {
        if (r.str("auth_code").isEmpty() || !r.str("auth_code").equals(codes.get(target))) {
            throw new Fail("Wrong verification code");
        }
        if (r.str("password").isEmpty()) {
            throw new Fail("Enter a password");
        }
        codes.remove(target);
    }

    private void taken(String name) throws Fail, JSONException {
        for (JSONObject u : users.values()) {
            if (name.equalsIgnoreCase(u.getString("user_name")) || name.equalsIgnoreCase(u.getString("email"))
                    || name.equals(u.getString("bindphonenumber"))) {
                throw new Fail("Already registered");
            }
        }
    }

    private JSONObject create(String name, String password) throws Fail, JSONException {
        taken(name);
        String uid = String.valueOf(nextUid++);
        JSONObject u = new JSONObject().put("user_id", uid).put("tutu_uid", uid).put("user_name", name)
                .put("tutu_name", name).put("password", password).put("email", "").put("bindphonenumber", "")
                .put("bphonecode", "").put("gender", 0).put("birthyear", "").put("birthmonth", "").put("birthday", "")
                .put("country", "").put("user_icon", server.catalog.img("avatar", uid)).put("score", 0).put("tubi", 0)
                .put("canModifyUsername", 1).put("access_token", token());
        users.put(uid, u);
        return u;
    }

    JSONObject user(String uid) throws Fail {
        JSONObject u = users.get(uid);
        if (u == null) {
            throw new Fail("Please log in");
        }
        return u;
    }

    /** The user of a token made by the app's SignUtils.buildToken from the access token. */
    private JSONObject tokenUser(String token) throws Fail {
        try {
            int p = token.charAt(33) - '0';
            String date = token.substring(35, 47);
            String uid = String.valueOf(Integer.parseInt(token.charAt(p) + token.substring(47), 16));
            String m = token.substring(0, p) + token.substring(p + 1, 33);
            JSONObject u = users.get(uid);
            long age = System.currentTimeMillis() - new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(date).getTime();
            if (u != null && Math.abs(age) < 24 * 3600 * 1000L
                    && m.equalsIgnoreCase(Codec.md5Hex(date + u.getString("access_token") + uid + "0"))) {
                return u;
            }
        } catch (Exception e) {
            // not a token
        }
        throw new Fail("Please log in again");
    }

    /** TutuAccountInfo keys. */
    JSONObject account(JSONObject u) throws JSONException {
        return new JSONObject().put("user_id", u.getString("user_id")).put("user_name", u.getString("user_name"))
                .put("feng_uid", u.getString("user_id")).put("tutu_uid", u.getString("tutu_uid"))
                .put("tutu_name", u.getString("tutu_name")).put("access_token", u.getString("access_token"))
                .put("user_icon", u.getString("user_icon")).put("bindphonenumber", u.getString("bindphonenumber"));
    }

    /** UserDetail keys. */
    JSONObject profile(JSONObject u) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : PROFILE) {
            out.put(key, u.get(key));
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return out.put("userSignInToday", today.equals(u.optString("signin")) ? 1 : 0).put("tubi", u.getInt("tubi"))
                .put("score", u.getInt("score")).put("gender", u.get("gender")).put("canModifyUsername", u.getInt("canModifyUsername"));
    }

    /** The name and picture other users see. */
    String nick(String uid) {
        JSONObject u = users.get(uid);
        return u == null ? "" : u.optString("tutu_name");
    }

    String icon(String uid) {
        JSONObject u = users.get(uid);
        return u == null ? "" : u.optString("user_icon");
    }

    String uidByName(String name) throws JSONException {
        for (JSONObject u : users.values()) {
            if (u.getString("user_name").equals(name)) {
                return u.getString("user_id");
            }
        }
        return "";
    }
}
