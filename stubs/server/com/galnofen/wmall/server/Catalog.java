// Stand-in for the shop backend, which can't be had here: compiled for the tests and the start command only.
package com.galnofen.wmall.server;

import com.galnofen.wmall.server.Shop.Ad;
import com.galnofen.wmall.server.Shop.Address;
import com.galnofen.wmall.server.Shop.Area;
import com.galnofen.wmall.server.Shop.Article;
import com.galnofen.wmall.server.Shop.CartLine;
import com.galnofen.wmall.server.Shop.Category;
import com.galnofen.wmall.server.Shop.Fail;
import com.galnofen.wmall.server.Shop.Product;
import com.galnofen.wmall.server.Shop.Sku;
import com.galnofen.wmall.server.Shop.Store;
import com.galnofen.wmall.server.Shop.Totals;
import com.galnofen.wmall.server.Shop.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.galnofen.wmall.server.Shop.array;
import static com.galnofen.wmall.server.Shop.obj;

/**
 * Part of the shop server stand-in: categories and products (Product), the wish list
 * (ProductCollection), the cart (BuyCart), ads and articles (Ad), areas, resource versions and app
 * upgrades (Other).
 */
class Catalog {
    private static final String[] STATUS_NAMES = {"即将开抢", "抢购中", "已结束"};
    private final Shop shop;

    Catalog(Shop shop) {
        this.shop = shop;
    }

    void routes(Map<String, ShopServer.Endpoint> r) {
        r.put("Product/QueryCategorys", q -> obj("version", shop.seed.categoryVersion, "categorys", array(shop.seed.categories, this::category)));
        r.put("Product/QueryProduct", this::queryProduct);
        r.put("Product/GetProductById", q -> detail(shop.existing(q.i("productApplyId"))));
        r.put("ProductCollection/Add", q -> {
            favourites(q).add(shop.existing(q.i("productApplyId")).productApplyId);
            return null;
        });
        r.put("ProductCollection/Delete", q -> {
            favourites(q).remove(q.i("productApplyId"));
            return null;
        });
        r.put("ProductCollection/IsCollection", q -> favourites(q).contains(q.i("productApplyId")));
        r.put("ProductCollection/Query", this::queryFavourites);
        r.put("BuyCart/Add", this::addToCart);
        r.put("BuyCart/Query", this::queryCart);
        r.put("BuyCart/Edit", this::editCart);
        r.put("BuyCart/Delete", q -> {
            shop.cart.remove(cartLine(q));
            return null;
        });
        r.put("Ad/QueryAds", q -> obj("topScrollAdv", ads(shop.seed.topScrollAdv), "recommendAdv", ads(shop.seed.recommendAdv)));
        r.put("Ad/QueryArticlesNews", q -> headlines());
        r.put("Ad/QueryArticleCategory", q -> shop.seed.articleCategories.stream().sorted(Comparator.comparing(c -> c.orderBy)).collect(Collectors.toList()));
        r.put("Ad/QueryArticles", this::queryArticles);
        r.put("Ad/QueryArticlesByApplyId", this::shareArticles);
        r.put("Other/QueryArea", q -> obj("version", shop.seed.areaVersion, "areaCodeList", array(shop.seed.areas, this::area)));
        r.put("Other/QueryAreaCode", this::nearestDistrict);
        r.put("Other/QueryResource", q -> Arrays.asList(obj("resourceId", 1, "version", shop.seed.areaVersion),
                obj("resourceId", 2, "version", shop.seed.categoryVersion)));
        r.put("Other/QueryLastedSoftUpgrade", this::upgrade);
    }

    private JsonObject category(Category c) {
        return obj("productCategoryId", String.valueOf(c.id), "name", c.name, "icon", shop.pic(c.icon),
                "childs", array(c.childs == null ? new ArrayList<Category>() : c.childs, this::category));
    }

    JsonObject item(Product p) {
        return obj("productApplyId", p.productApplyId, "title", p.name, "price", p.price, "originalPrice", p.originalPrice, "showPic", shop.pic(p.pic));
    }

    private JsonObject detail(Product p) {
        int status = Shop.status(p);
        boolean isSku = p.skus != null;
        JsonObject o = obj("productApplyId", p.productApplyId, "productName", p.name, "description", p.description,
                "price", p.price, "originalPrice", p.originalPrice, "productPic", shop.pic(p.pic), "productPicsList", shop.pics(p.pics),
                "productNum", isSku ? p.skus.stream().mapToInt(s -> s.num).sum() : p.productNum,
                "saleCount", isSku ? p.skus.stream().mapToInt(s -> s.saleCount).sum() : p.saleCount,
                "status", status, "statusName", STATUS_NAMES[status - 91], "sDate", p.sDate, "eDate", p.eDate,
                "countDown", status == 92 ? (p.eDate - Shop.now()) / 1000 : 0,
                "storeId", p.storeId, "storeName", shop.stores.get(p.storeId).storeName, "canShare", true,
                "productCategoryId", p.categoryId, "productCategoryIdII", p.categoryIdII, "isSKU", isSku);
        if (isSku) {
            o.add("skuList", array(p.skus, s -> s));
            if (p.colors != null) {
                o.add("colorSKUList", array(p.colors, c -> obj("color", c.color, "pic", shop.pic(c.pic),
                        "available", p.skus.stream().filter(s -> c.color.equals(s.color)).mapToInt(s -> s.num - s.saleCount).sum())));
            }
            if (p.sizes != null) o.add("sizeSKUList", Shop.GSON.toJsonTree(p.sizes));
        }
        return o;
    }

    /**
     * queryType 0: by keyword, or by category and sub-category; 1 最新折扣 (on sale, newest
     * first); 2 昨日上新 (on sale since yesterday); 3 最后疯抢, also the recommended list (on sale,
     * ending soonest first); 4 9块9包邮 (on sale at 9.9 or less); 5 明日预告 (not started yet).
     */
    private Object queryProduct(Req q) {
        Stream<Product> s = shop.products.values().stream().filter(p -> Shop.status(p) != 93);
        Stream<Product> onSale = shop.products.values().stream().filter(p -> Shop.status(p) == 92);
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        switch (q.i("queryType")) {
            case 0:
                String keyword = q.s("keyWord") == null ? "" : q.s("keyWord").trim().toLowerCase();
                Integer category = q.integer("productCategoryId"), subCategory = q.integer("productCategoryIdII");
                s = s.filter(p -> (p.name + " " + p.description).toLowerCase().contains(keyword)
                        && (category == null || p.categoryId == category) && (subCategory == null || p.categoryIdII == subCategory));
                break;
            case 1:
                s = onSale.sorted(Comparator.comparing(p -> -p.sDate));
                break;
            case 2:
                s = onSale.filter(p -> p.sDate >= today - 24 * Shop.HOUR && p.sDate < today).sorted(Comparator.comparing(p -> -p.sDate));
                break;
            case 3:
                s = onSale.sorted(Comparator.comparing(p -> p.eDate));
                break;
            case 4:
                s = onSale.filter(p -> p.price <= 9.9).sorted(Comparator.comparing(p -> p.price));
                break;
            case 5:
                s = s.filter(p -> Shop.status(p) == 91).sorted(Comparator.comparing(p -> p.sDate));
                break;
            default:
                throw new Fail("查询类型错误");
        }
        return array(q.page(s.collect(Collectors.toList())), this::item);
    }

    private LinkedHashSet<Integer> favourites(Req q) {
        return shop.collections.computeIfAbsent(shop.user(q.integer("userId")).userId, k -> new LinkedHashSet<>());
    }

    private Object queryFavourites(Req q) {
        List<Integer> ids = new ArrayList<>(favourites(q));
        Collections.reverse(ids);
        return array(q.page(ids), id -> item(shop.products.get(id)));
    }

    private Object addToCart(Req q) {
        User u = shop.user(q.integer("userId"));
        Product p = shop.existing(q.i("productApplyId"));
        int status = Shop.status(p);
        if (status != 92) throw new Fail(status == 91 ? "商品还未开抢" : "商品已下架");
        String color = p.skus == null ? null : skuPart(q, "color"), size = p.skus == null ? null : skuPart(q, "size");
        Sku sku = Shop.sku(p, color, size);
        if (p.skus != null && sku == null) throw new Fail("请选择商品规格");
        CartLine line = shop.cart.stream().filter(l -> l.userId == u.userId && l.productApplyId == p.productApplyId
                && Objects.equals(l.color, color) && Objects.equals(l.size, size)).findFirst().orElse(null);
        int num = (line == null ? 0 : line.num) + Math.max(1, q.i("num"));
        int stock = Shop.stock(p, sku);
        if (num > stock) throw new Fail(stock <= 0 ? "商品已抢光" : "库存不足");
        if (line == null) {
            line = new CartLine();
            line.itemId = shop.nextItemId++;
            line.userId = u.userId;
            line.productApplyId = p.productApplyId;
            line.color = color;
            line.size = size;
            shop.cart.add(line);
        }
        line.num = num;
        return null;
    }

    private static String skuPart(Req q, String key) {
        JsonElement sku = q.o().get("sku");
        JsonElement part = sku == null || !sku.isJsonObject() ? null : sku.getAsJsonObject().get(key);
        return part == null || part.isJsonNull() ? null : part.getAsString();
    }

    private CartLine cartLine(Req q) {
        int userId = shop.user(q.integer("userId")).userId;
        Integer itemId = q.integer("itemId");
        return shop.cart.stream().filter(l -> l.userId == userId && itemId != null && l.itemId == itemId)
                .findFirst().orElseThrow(() -> new Fail("购物车中没有该商品"));
    }

    private Object editCart(Req q) {
        CartLine line = cartLine(q);
        Product p = shop.products.get(line.productApplyId);
        int num = line.num + q.i("num");
        if (num < 1) throw new Fail("数量不能少于1件");
        if (num > Shop.stock(p, Shop.sku(p, line.color, line.size))) throw new Fail("库存不足");
        line.num = num;
        return null;
    }

    /** One group per store with the totals the cart and pay screens show; an address may change the express fee. */
    private Object queryCart(Req q) {
        User u = shop.user(q.integer("userId"));
        Integer addressId = q.integer("addressId");
        Address address = addressId == null ? null : shop.address(u.userId, addressId);
        Map<Integer, List<CartLine>> byStore = new LinkedHashMap<>();
        for (CartLine l : shop.cart(u.userId)) {
            byStore.computeIfAbsent(shop.products.get(l.productApplyId).storeId, k -> new ArrayList<>()).add(l);
        }
        List<JsonObject> groups = new ArrayList<>();
        byStore.forEach((storeId, lines) -> {
            Store store = shop.stores.get(storeId);
            double price = 0, original = 0;
            List<JsonObject> items = new ArrayList<>();
            for (CartLine l : lines) {
                Product p = shop.products.get(l.productApplyId);
                Sku sku = Shop.sku(p, l.color, l.size);
                double unit = sku == null ? p.price : sku.price, unitOriginal = sku == null ? p.originalPrice : sku.originalPrice;
                price += unit * l.num;
                original += unitOriginal * l.num;
                items.add(obj("itemId", l.itemId, "productApplyId", p.productApplyId, "productName", p.name,
                        "productPic", shop.pic(colourPic(p, l.color)), "sku", l.color == null && l.size == null ? null : obj("color", l.color, "size", l.size),
                        "price", unit, "originalPrice", unitOriginal, "num", l.num));
            }
            Totals t = shop.totals(store, price, original, address);
            groups.add(obj("storeId", storeId, "storeName", store.storeName, "products", items, "totalPrice", t.price,
                    "totalAmount", t.amount, "totalExpressAmount", t.express, "eventDiscountAmount", t.discount, "totalOriginalAmount", t.original));
        });
        return groups;
    }

    static String colourPic(Product p, String color) {
        return p.colors == null ? p.pic : p.colors.stream().filter(c -> c.color.equals(color)).map(c -> c.pic).findFirst().orElse(p.pic);
    }

    /** Ads whose product has ended are left out. */
    private List<JsonObject> ads(List<Ad> ads) {
        return ads.stream().filter(a -> a.adLinkType != 1 || Shop.status(shop.products.get(Integer.parseInt(a.content))) != 93)
                .map(a -> obj("pic", shop.pic(a.pic), "adLinkType", a.adLinkType, "adType", a.adType,
                        "content", a.adLinkType == 3 ? shop.url(a.content) : a.content))
                .collect(Collectors.toList());
    }

    /** The latest purchases, then the shop's own headlines. */
    private List<String> headlines() {
        List<String> lines = shop.orders.values().stream().sorted(Comparator.comparing(o -> -o.addDate)).limit(3)
                .map(o -> "用户" + Shop.hidePhone(shop.users.get(o.userId).userName) + "刚刚抢到了" + o.lines().get(0).name)
                .collect(Collectors.toList());
        lines.addAll(shop.seed.headlines);
        return lines;
    }

    private JsonObject article(Article a) {
        return obj("title", a.title, "url", shop.url("page/article/" + a.id), "picPath", shop.pic(a.pic), "description", a.description,
                "addDate", Shop.now() - (long) (a.hoursAgo * Shop.HOUR));
    }

    private Object queryArticles(Req q) {
        int categoryId = q.i("copywritingCategoryId");
        return array(q.page(shop.seed.articles.stream().filter(a -> a.copywritingCategoryId == categoryId)
                .sorted(Comparator.comparing(a -> a.hoursAgo)).collect(Collectors.toList())), this::article);
    }

    /** What the share sheet offers for a product: its page and the articles about it. */
    private Object shareArticles(Req q) {
        Product p = shop.existing(q.i("productApplyId"));
        Integer userId = q.integer("userId");
        return obj("defaultUrl", shop.url("page/product/" + p.productApplyId + (userId == null ? "" : "/" + userId)),
                "articles", array(shop.seed.articles.stream().filter(a -> a.productApplyId != null && a.productApplyId == p.productApplyId)
                        .collect(Collectors.toList()), this::article),
                "title", p.name, "description", p.description, "imgUrl", shop.pic(p.pic));
    }

    private JsonObject area(Area a) {
        return obj("areaCode", a.areaCode, "areaName", a.areaName, "children", a.children == null ? null : array(a.children, this::area));
    }

    /** The district nearest to the location. */
    private Object nearestDistrict(Req q) {
        double lat = q.d("lat"), lng = q.d("lng");
        List<Area> path = shop.areaPaths.values().stream().filter(p -> p.get(p.size() - 1).lat != null)
                .min(Comparator.comparing(p -> Math.pow(p.get(p.size() - 1).lat - lat, 2) + Math.pow(p.get(p.size() - 1).lng - lng, 2)))
                .orElseThrow(() -> new Fail("无法定位"));
        return obj("districtCode", path.get(path.size() - 1).areaCode, "provinceValue", path.get(0).areaName,
                "cityValue", path.get(path.size() - 2).areaName, "districtValue", path.get(path.size() - 1).areaName);
    }

    /** Nothing when the app's version is current. */
    private Object upgrade(Req q) {
        Shop.App app = shop.seed.app;
        if (q.i("terminalSource") != 1 || app.versionNum <= q.i("versionNum")) return null;
        return obj("terminalSource", 1, "terminalSourceCName", "Android", "versionNum", app.versionNum, "version", app.version,
                "upgradeContent", app.upgradeContent, "isForceUpdate", app.isForceUpdate, "downloadUrl", shop.url("download/wmall-" + app.version + ".apk"));
    }
}
