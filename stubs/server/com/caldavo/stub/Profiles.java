/*
 * Part of the web-service stand-in (see Backend): the member profile's endpoints. A profile photo
 * is an object of the S3 bucket the app uploads into (the S3 stand-in's folder, which Backend
 * serves under /s3/): ImageName is its key, ProfileThumb its address.
 */
package com.caldavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static com.caldavo.stub.Backend.answer;
import static com.caldavo.stub.Backend.intOf;
import static com.caldavo.stub.Backend.strOf;

class Profiles {

    static final String BUCKET = "example-bucket/uploads/profileimages";

    static void register(Backend b, File s3Root) {
        b.register("user/editprofile", p -> editProfile(b, s3Root, p));
        b.register("user/getprofile", p -> getProfile(b, p));
    }

    /** The account of the request's ProfileID and UserID, or null. */
    private static JsonObject account(Backend b, JsonObject p) {
        JsonObject user = b.profile(intOf(p, "ProfileID"));
        return user != null && intOf(user, "UserID") == intOf(p, "UserID") ? user : null;
    }

    /**
     * Saves the profile (Status 1). Status 4 refuses it with the reason: an e-mail another account
     * has, or a birth date that is not yyyy-MM-dd. A non-empty Password replaces the password.
     */
    static JsonObject editProfile(Backend b, File s3Root, JsonObject p) {
        JsonObject user = account(b, p);
        if (user == null) return answer(0, "Profile not found.");
        String email = strOf(p, "Email").trim();
        JsonObject owner = email.isEmpty() ? null : b.find("users", "Email", email);
        if (owner != null && owner != user) return answer(4, "This email is already registered with another account.");
        String dob = "";
        if (!strOf(p, "Birthdate").isEmpty()) {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            in.setLenient(false);
            try {
                dob = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(in.parse(strOf(p, "Birthdate")));
            } catch (ParseException e) {
                return answer(4, "Please enter a valid birth date.");
            }
        }
        user.addProperty("MemberName", strOf(p, "Name"));
        user.addProperty("Email", email);
        user.addProperty("DOB", dob);
        user.addProperty("Gender", strOf(p, "Gender"));
        user.addProperty("ZipCode", strOf(p, "Zipcode"));
        user.addProperty("MobileNo", strOf(p, "Mobile"));
        user.addProperty("ShowNotification", intOf(p, "ShowNotification"));
        if (!strOf(p, "Password").isEmpty()) user.addProperty("Password", strOf(p, "Password"));
        setPhoto(user, s3Root, strOf(p, "Image"));
        return answer(1, "Your profile has been updated successfully.");
    }

    /**
     * Image is the key of the photo in the bucket. An empty key removes the photo stored under the
     * profile's ImageName (a photo the profile got elsewhere, with no ImageName, stays). A key the
     * bucket holds becomes the photo; a key it does not hold keeps the photo only if it is the
     * profile's own name.
     */
    private static void setPhoto(JsonObject user, File s3Root, String image) {
        String stored = strOf(user, "ImageName");
        if (image.isEmpty() && stored.isEmpty()) return;
        String thumb;
        if (image.isEmpty()) thumb = "";
        else if (new File(new File(s3Root, BUCKET), image).isFile()) thumb = "/s3/" + BUCKET + "/" + image;
        else thumb = image.equals(stored) ? strOf(user, "ProfileThumb") : "";
        user.addProperty("ImageName", image);
        user.addProperty("ProfileThumb", thumb);
    }

    /** The profile of ProfileID (Status 1), as the login answers it. */
    static JsonObject getProfile(Backend b, JsonObject p) {
        JsonObject user = b.profile(intOf(p, "ProfileID"));
        JsonObject a = answer(user == null ? 0 : 1, user == null ? "Profile not found." : "Profile details.");
        JsonArray result = new JsonArray();
        if (user != null) result.add(Accounts.memberProfile(user));
        a.add("Result", result);
        a.addProperty("TotalRecords", result.size());
        return a;
    }
}
