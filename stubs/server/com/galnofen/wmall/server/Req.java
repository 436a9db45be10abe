// Stand-in for the shop backend, which can't be had here: compiled for the tests and the start command only.
package com.galnofen.wmall.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * One request to the shop server stand-in: the "data" payload, the "page" asked for, and the page
 * count a paged reply answers.
 */
class Req {
    final JsonElement data;
    final int pageNo, pageSize;
    Integer pageCount;

    Req(JsonObject body) {
        JsonElement d = body == null ? null : body.get("data");
        data = d == null ? JsonNull.INSTANCE : d;
        JsonObject page = body == null || !body.has("page") ? null : body.getAsJsonObject("page");
        pageNo = page == null ? 1 : Math.max(1, page.get("pageNo").getAsInt());
        pageSize = page == null ? 10 : Math.max(1, page.get("pageSize").getAsInt());
    }

    JsonObject o() {
        if (!data.isJsonObject()) throw new Shop.Fail("参数错误");
        return data.getAsJsonObject();
    }

    private JsonElement get(String key) {
        JsonElement e = o().get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    Integer integer(String key) {
        JsonElement e = get(key);
        return e == null ? null : e.getAsInt();
    }

    int i(String key) {
        Integer v = integer(key);
        return v == null ? 0 : v;
    }

    long l(String key) {
        JsonElement e = get(key);
        return e == null ? 0 : e.getAsLong();
    }

    Long date(String key) {
        JsonElement e = get(key);
        return e == null ? null : e.getAsLong();
    }

    double d(String key) {
        JsonElement e = get(key);
        return e == null ? 0 : e.getAsDouble();
    }

    boolean b(String key) {
        JsonElement e = get(key);
        return e != null && e.getAsBoolean();
    }

    String s(String key) {
        JsonElement e = get(key);
        return e == null ? null : e.getAsString();
    }

    /** A required text field, or a failure with the given message. */
    String text(String key, String missing) {
        String v = s(key);
        if (v == null || v.trim().isEmpty()) throw new Shop.Fail(missing);
        return v.trim();
    }

    /** The asked-for page of all, noting the page count for the reply. */
    <T> List<T> page(List<T> all) {
        pageCount = (all.size() + pageSize - 1) / pageSize;
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }
}
