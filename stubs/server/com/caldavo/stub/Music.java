/*
 * Part of the web-service stand-in (see Backend): the artist's music and similar apps, from
 * data["music"] and data["similarApps"].
 */
package com.caldavo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.caldavo.stub.Backend.answer;
import static com.caldavo.stub.Backend.intOf;

class Music {

    static void register(Backend b) {
        b.register("user/mymusic", p -> myMusic(b, p));
        b.register("user/applist", p -> appList(b, p));
    }

    /** One page of the artist's tracks; an unknown artist or a page past the end has none. */
    static JsonObject myMusic(Backend b, JsonObject p) {
        JsonArray all = ofArtist(b.array("music"), intOf(p, "ArtistID"));
        int size = intOf(b.data, "pageSize");
        int pageIndex = intOf(p, "PageIndex");
        JsonArray page = new JsonArray();
        for (int i = pageIndex * size; i >= 0 && i < all.size() && i < (pageIndex + 1) * size; i++)
            page.add(all.get(i));
        JsonObject a = page.size() == 0 ? answer(0, "No music found.") : answer(1, "Success");
        a.addProperty("RecordCount", all.size());
        a.add("Result", page);
        return a;
    }

    /** The artist's similar apps. */
    static JsonObject appList(Backend b, JsonObject p) {
        JsonArray apps = ofArtist(b.array("similarApps"), intOf(p, "ArtistID"));
        JsonObject a = apps.size() == 0 ? answer(0, "No apps found.") : answer(1, "Success");
        a.add("Result", apps);
        return a;
    }

    private static JsonArray ofArtist(JsonArray items, int artistId) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : items)
            if (intOf(e.getAsJsonObject(), "ArtistID") == artistId) mine.add(e);
        return mine;
    }
}
