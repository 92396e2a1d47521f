/*
 * Part of the web-service stand-in (see Backend): the stickers' endpoints. The catalogue is
 * data["stickers"] (StickerType 1 free, 2 paid); what a profile owns is the StickerID list in its
 * account's "Stickers" array.
 */
package com.caldavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.caldavo.stub.Backend.answer;
import static com.caldavo.stub.Backend.intOf;

class Stickers {

    static final int FREE = 1, PAID = 2, OWNED = 3;

    static void register(Backend b) {
        b.register("user/stickers", p -> list(b, p));
        b.register("user/purchasesticker", p -> purchase(b, p));
    }

    /**
     * StickerType 1 free or 2 paid: the catalogue's stickers of that type that the profile does not
     * own; 3: the profile's own stickers (Status 0 and an empty list for a guest).
     */
    static JsonObject list(Backend b, JsonObject p) {
        int type = intOf(p, "StickerType");
        JsonObject user = b.profile(intOf(p, "ProfileID"));
        if (type != FREE && type != PAID && type != OWNED) return withResult(answer(0, "Unknown sticker type."), new JsonArray());
        if (type == OWNED && user == null) return withResult(answer(0, "Please sign in."), new JsonArray());
        JsonArray owned = user == null ? new JsonArray() : owned(user);
        JsonArray result = new JsonArray();
        for (JsonElement e : b.array("stickers")) {
            JsonObject sticker = e.getAsJsonObject();
            boolean own = owned.contains(new JsonPrimitive(intOf(sticker, "StickerID")));
            if (type == OWNED ? own : !own && intOf(sticker, "StickerType") == type) result.add(sticker);
        }
        return withResult(answer(1, result.size() == 0 ? "No stickers." : "Success"), result);
    }

    /** Records that the profile owns the sticker; free and paid stickers are asked for alike. */
    static JsonObject purchase(Backend b, JsonObject p) {
        JsonObject user = b.profile(intOf(p, "ProfileID"));
        if (user == null) return answer(0, "Please sign in.");
        int stickerId = intOf(p, "StickerID");
        if (b.find("stickers", "StickerID", String.valueOf(stickerId)) == null) return answer(0, "No such sticker.");
        JsonArray owned = owned(user);
        if (owned.contains(new JsonPrimitive(stickerId))) return answer(0, "You already have this sticker.");
        owned.add(stickerId);
        return withResult(answer(1, "Sticker added."), new JsonArray());
    }

    static JsonArray owned(JsonObject user) {
        if (!user.has("Stickers")) user.add("Stickers", new JsonArray());
        return user.getAsJsonArray("Stickers");
    }

    static JsonObject withResult(JsonObject a, JsonArray result) {
        a.add("Result", result);
        return a;
    }
}
