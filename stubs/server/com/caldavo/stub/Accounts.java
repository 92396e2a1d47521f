/*
 * Part of the web-service stand-in (see Backend): the accounts' endpoints. Accounts live in
 * data["users"]; a Facebook account is kept by its FacebookID and has no password. The stand-in
 * sends no mail: the password reset mails it would send are kept in data["mails"].
 */
package com.caldavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.caldavo.stub.Backend.answer;
import static com.caldavo.stub.Backend.intOf;
import static com.caldavo.stub.Backend.strOf;

class Accounts {

    static void register(Backend b) {
        b.register("user/login", p -> login(b, p));
        b.register("user/signup", p -> signUp(b, p));
        b.register("user/checkusername", p -> checkUserName(b, p));
        b.register("user/forgotpassword", p -> forgotPassword(b, p));
    }

    /**
     * An empty username is a guest: Status 0 with UserID 0 and the public data. Otherwise the
     * stored password must match.
     */
    static JsonObject login(Backend b, JsonObject p) {
        String username = strOf(p, "Username");
        if (username.isEmpty()) return session(b, null, 0, "Welcome");
        if (intOf(p, "LoginType") == 2) return facebookLogin(b, p);
        JsonObject user = b.find("users", "UserName", username);
        if (user == null) return answer(3, "This username is not registered.");
        if (strOf(user, "Password").isEmpty() || !strOf(user, "Password").equals(strOf(p, "Password")))
            return answer(2, "Invalid username or password.");
        user.addProperty("DeviceToken", strOf(p, "DeviceToken"));
        return session(b, user, 1, "Login successful.");
    }

    /**
     * LoginType 2: Username is the Facebook id. The account with that FacebookID signs in; the
     * first time, one is made from the Facebook name and e-mail.
     */
    static JsonObject facebookLogin(Backend b, JsonObject p) {
        String facebookId = strOf(p, "Username");
        JsonObject user = b.find("users", "FacebookID", facebookId);
        if (user == null) {
            user = newUser(b, "fb" + facebookId, "", strOf(p, "MemberName"), strOf(p, "Email"));
            user.addProperty("FacebookID", facebookId);
        } else if (strOf(user, "Email").isEmpty()) {
            user.addProperty("Email", strOf(p, "Email"));
        }
        user.addProperty("DeviceToken", strOf(p, "DeviceToken"));
        return session(b, user, 1, "Login successful.");
    }

    /** A new account: the name, username, e-mail and password are required, and username and e-mail free. */
    static JsonObject signUp(Backend b, JsonObject p) {
        String username = strOf(p, "Username").trim();
        String email = strOf(p, "Email").trim();
        if (strOf(p, "Name").trim().isEmpty() || username.isEmpty() || email.isEmpty() || strOf(p, "Password").isEmpty())
            return answer(0, "Please fill in all the required fields.");
        if (b.find("users", "UserName", username) != null) return answer(2, "This username is already taken.");
        if (b.find("users", "Email", email) != null) return answer(3, "This email address is already registered.");
        JsonObject user = newUser(b, username, strOf(p, "Password"), strOf(p, "Name").trim(), email);
        user.addProperty("DOB", strOf(p, "Birthdate"));
        user.addProperty("Gender", strOf(p, "Gender"));
        user.addProperty("ZipCode", strOf(p, "Zipcode"));
        user.addProperty("MobileNo", strOf(p, "Mobile"));
        user.addProperty("ImageName", strOf(p, "Image"));
        return session(b, user, 1, "Your account has been created. You can now sign in.");
    }

    /** Status 1 while the username is free. */
    static JsonObject checkUserName(Backend b, JsonObject p) {
        String username = strOf(p, "UserName").trim();
        if (username.isEmpty()) return answer(0, "Please enter a username.");
        if (b.find("users", "UserName", username) != null) return answer(2, "This username is already taken.");
        return answer(1, "This username is available.");
    }

    /** Keeps the reset mail for the account's e-mail address in data["mails"]. */
    static JsonObject forgotPassword(Backend b, JsonObject p) {
        JsonObject user = b.find("users", "UserName", strOf(p, "Username").trim());
        if (user == null) return answer(3, "This username is not registered.");
        if (strOf(user, "Password").isEmpty() || strOf(user, "Email").isEmpty())
            return answer(2, "This account signs in with Facebook and has no password to reset.");
        JsonObject mail = new JsonObject();
        mail.addProperty("To", strOf(user, "Email"));
        mail.addProperty("Subject", strOf(p, "MailSubject"));
        mail.addProperty("UserName", strOf(user, "UserName"));
        b.array("mails").add(mail);
        return answer(1, "We have sent the instructions to reset your password to " + strOf(user, "Email") + ".");
    }

    /** Adds an account with the next UserID and ProfileID. */
    static JsonObject newUser(Backend b, String username, String password, String name, String email) {
        int userId = 0, profileId = 0;
        for (JsonElement e : b.array("users")) {
            userId = Math.max(userId, intOf(e.getAsJsonObject(), "UserID"));
            profileId = Math.max(profileId, intOf(e.getAsJsonObject(), "ProfileID"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("UserID", userId + 1);
        user.addProperty("ProfileID", profileId + 1);
        user.addProperty("MemberID", profileId + 1);
        user.addProperty("ArtistID", 10);
        user.addProperty("UserName", username);
        user.addProperty("Password", password);
        user.addProperty("MemberName", name);
        user.addProperty("Email", email);
        for (String empty : new String[]{"DOB", "ZipCode", "MobileNo", "Gender", "ProfileThumb", "ImageName", "FacebookID"})
            user.addProperty(empty, "");
        user.addProperty("ShowNotification", 1);
        user.add("Stickers", new JsonArray());
        user.add("PurchasedPosts", new JsonArray());
        user.add("ArtistImage", new JsonArray());
        b.array("users").add(user);
        return user;
    }

    /** The login answer for an account (null: a guest). */
    static JsonObject session(Backend b, JsonObject user, int status, String message) {
        JsonObject a = answer(status, message);
        JsonObject flags = b.data.getAsJsonObject("flags");
        JsonObject r = new JsonObject();
        r.addProperty("UserID", user == null ? 0 : intOf(user, "UserID"));
        r.addProperty("MemberName", user == null ? "" : strOf(user, "MemberName"));
        r.addProperty("ProfileThumb", user == null ? "" : strOf(user, "ProfileThumb"));
        r.addProperty("UserType", "3");
        r.addProperty("ProfileID", user == null ? 0 : intOf(user, "ProfileID"));
        r.addProperty("ArtistID", "10");
        r.addProperty("ArtistName", strOf(b.data.getAsJsonObject("artistProfile"), "ArtistName"));
        r.addProperty("ArtistUserID", intOf(flags, "ArtistUserID"));
        r.addProperty("MymusicStatus", intOf(flags, "MymusicStatus"));
        r.addProperty("SimilarappStatus", intOf(flags, "SimilarappStatus"));
        JsonArray result = new JsonArray();
        result.add(r);
        a.add("Result", result);
        int profileId = intOf(r, "ProfileID");
        a.addProperty("RecordCount", Posts.visible(b, 0).size());
        a.add("PostList", Posts.page(b, profileId, 0, 0));
        a.add("SimilarApp", b.array("similarApps"));
        a.add("MemberProfile", user == null ? new JsonObject() : memberProfile(user));
        a.add("ArtistProfile", b.data.getAsJsonObject("artistProfile"));
        return a;
    }

    /** The account as a ProfileModel: without its password and the stand-in's own fields. */
    static JsonObject memberProfile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        for (String own : new String[]{"Password", "FacebookID", "DeviceToken", "Stickers", "PurchasedPosts"})
            profile.remove(own);
        return profile;
    }
}
