/*
 * Caches app data (cart items, product categories, areas, delivery addresses) in memory behind
 * weak references, with some lists also persisted in Hawk and refetched from the API when both are
 * empty. Each getter concatenates sources cheapest first (memory, then Hawk where used, then
 * network) and emits the first usable list on the Android main thread. Network results are written
 * back into the memory cache, and areas and categories into Hawk. Browser history and the last
 * payment method live only in Hawk, and search hints are stored in the default Realm.
 */
package com.galnofen.wmall.util;

import com.orhanobut.hawk.Hawk;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.AreaResult;
import com.galnofen.wmall.bean.CartQueryParam;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.bean.PaymentMethod;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductCategoriesResult;
import com.galnofen.wmall.bean.ProductCategory;
import com.galnofen.wmall.bean.ProductDetail;
import com.galnofen.wmall.bean.SearchHint;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.bean.UserIdParam;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class CacheManager {
    /**
     * Weak references let the garbage collector drop a list at any time, so every getter treats a
     * null referent as a cache miss and falls through to the next source.
     */
    private static WeakReference<ArrayList<CartQueryResult>> sCartItems = new WeakReference<>(null);
    private static WeakReference<ArrayList<ProductCategory>> sProductCategories = new WeakReference<>(null);
    private static WeakReference<ArrayList<AreaResult.AreaBean>> sAreas = new WeakReference<>(null);
    private static WeakReference<ArrayList<UserDeliverAddress>> sAddresses = new WeakReference<>(null);

    private static SerializedSubject<ArrayList<ProductCategory>, ArrayList<ProductCategory>> categoriesSubject;

    /**
     * Only the in-memory references are reset; Hawk entries stay, so the next area or category
     * read reloads from Hawk rather than the network.
     */
    public static void clear() {
        sCartItems = new WeakReference<>(null);
        sProductCategories = new WeakReference<>(null);
        sAreas = new WeakReference<>(null);
        sAddresses = new WeakReference<>(null);
    }

    //region cart
    public static Observable<ArrayList<CartQueryResult>> getCartItem() {
        // The cached value is read when this method is called, not when the result is subscribed,
        // so a later fill is not seen by an earlier returned Observable.
        Observable<ArrayList<CartQueryResult>> cartItemsCache = Observable.just(sCartItems.get());

        // A user id of -1 is filtered out, leaving the query empty, so no cart request is sent for
        // that id.
        Observable<ArrayList<CartQueryResult>> query = Observable.just(UserInfoManager.getUserId())
                .filter(userId -> userId != -1)
                .flatMap(userId -> ApiFactory.getBuyCartApi().query(ServerRequest.create(new CartQueryParam(userId))))
                .retry(2)
                .flatMap(o -> ApiUtil.unpack(o))
                .doOnNext(o -> sCartItems = new WeakReference<>(o))
                .subscribeOn(Schedulers.io());

        // concat subscribes to the query only when the cached list is null. first() without a
        // default errors when nothing matches, e.g. id -1 with an empty cache.
        return Observable.concat(cartItemsCache, query)
                .first(cartItems -> cartItems != null)
                .observeOn(AndroidSchedulers.mainThread());
    }
    //endregion

    //region area
    public static Observable<ArrayList<AreaResult.AreaBean>> getAreaCode() {
        Observable<ArrayList<AreaResult.AreaBean>> cache = Observable.just(sAreas.get());
        // A missing Hawk entry can arrive as null; the null check at the end skips it and moves on
        // to the network.
        Observable<ArrayList<AreaResult.AreaBean>> cacheHawk = Hawk.<ArrayList<AreaResult.AreaBean>>getObservable("CACHE_AREA")
                .subscribeOn(Schedulers.io())
                .doOnNext(o -> sAreas = new WeakReference<ArrayList<AreaResult.AreaBean>>(o));
        Observable<ArrayList<AreaResult.AreaBean>> query = ApiFactory.getOtherApi().queryArea()
                .retry(2)
                .flatMap(o -> ApiUtil.unpack(o))
                .doOnNext(areaResult -> {
                    // The version is saved beside the list, and only the list is returned to
                    // callers.
                    Hawk.put("CACHE_AREA_VERSION", areaResult.getVersion());
                    Hawk.put("CACHE_AREA", areaResult.getAreaCodeList());
                    sAreas = new WeakReference<>(areaResult.getAreaCodeList());
                })
                .map(areaResult -> areaResult.getAreaCodeList())
                .subscribeOn(Schedulers.io());

        // Falls back to an empty list, never null, when all three sources yield nothing.
        return Observable.concat(cache, cacheHawk, query)
                .firstOrDefault(new ArrayList<>(0), areas -> areas != null)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void setAreas(ArrayList<AreaResult.AreaBean> areas) {
        sAreas = new WeakReference<>(areas);
    }
    //endregion

    //region product
    public static void setProductCategories(ProductCategoriesResult productCategories) {
        // Both keys go in one Hawk chain. The list is stored as given, without the "首页" entry that
        // getCategories adds to network results.
        Hawk.chain(2)
                .put("CACHE_PRODUCT_CATEGORIES_VERSION", productCategories.getVersion())
                .put("CACHE_PRODUCT_CATEGORIES", productCategories.getCategorys())
                .commit();
        sProductCategories = new WeakReference<>(productCategories.getCategorys());
    }

    /**
     * 从本地读取商品分类，若本地无缓存则从网络请求后缓存，若均无结果则返回空列表
     *
     * @return 商品分类的 ArrayList 对象
     */
    public static Observable<ArrayList<ProductCategory>> getCategories() {
        Observable<ArrayList<ProductCategory>> local = Observable.just(sProductCategories.get());
        Observable<ArrayList<ProductCategory>> cache = Hawk.<ArrayList<ProductCategory>>getObservable("CACHE_PRODUCT_CATEGORIES")
                .subscribeOn(Schedulers.io())
                .doOnNext(o -> sProductCategories = new WeakReference<ArrayList<ProductCategory>>(o));
        // The network is reached only when neither memory nor Hawk holds a non-empty list.
        Observable<ArrayList<ProductCategory>> query = ApiFactory.getProductApi().queryCategories()
                .retry(2)
                .flatMap(o -> ApiUtil.unpack(o))
                .subscribeOn(Schedulers.io())
                .doOnNext(categoriesResult -> {
                    // The "首页" entry is inserted at index 0 before caching. Lists read back from
                    // memory or Hawk already contain it and must not get it again.
                    // setProductCategories stores its list without adding it.
                    categoriesResult.getCategorys().add(0, new ProductCategory(null, null, "首页", null));
                    sProductCategories = new WeakReference<ArrayList<ProductCategory>>(categoriesResult.getCategorys());
                    Hawk.put("CACHE_PRODUCT_CATEGORIES_VERSION", categoriesResult.getVersion());
                    Hawk.put("CACHE_PRODUCT_CATEGORIES", categoriesResult.getCategorys());
                })
                .map(categoriesResult -> categoriesResult.getCategorys());

        // The predicate also rejects empty lists, so an empty cached list (for example one stored
        // via setProductCategories) still triggers the next source.
        return Observable.concat(local, cache, query)
                .firstOrDefault(new ArrayList<ProductCategory>(0), (productCategories) -> productCategories != null && productCategories.size() != 0)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ArrayList<ProductCategory>> getCategoriesUpdate() {
        // The subject is created once and shared by all callers; toSerialized makes onNext usable
        // from different threads.
        if (categoriesSubject == null)
            categoriesSubject = PublishSubject.<ArrayList<ProductCategory>>create().toSerialized();
        // Each new subscription starts a fresh getCategories load and pushes the result to every
        // current subscriber, including the one just attached. Load errors go to ApiUtil.doOnError
        // instead of reaching subscribers.
        return categoriesSubject.asObservable().doOnSubscribe(() ->
                getCategories().subscribe(
                        (productCategories) -> {
                            categoriesSubject.onNext(productCategories);
                        },
                        (throwable) -> {
                            ApiUtil.doOnError(throwable);
                        }));
    }

    //endregion

    //region user
    public static Observable<ArrayList<Product>> getBrowserHistory() {
        // An empty ArrayList is the default when nothing has been saved yet.
        return Hawk.getObservable("BROWSER_HISTORY", new ArrayList());
    }

    /**
     * 保留最后的20条浏览历史
     *
     * @param productDetail 浏览的商品
     */
    public static void saveBrowserHistory(ProductDetail productDetail) {
        // Read, edit and write happen on an io thread without locking, so two saves at once can
        // overwrite each other's change.
        getBrowserHistory()
                .subscribeOn(Schedulers.io())
                .subscribe(products -> {
                    //去重
                    Iterator<Product> iterator = products.iterator();
                    while (iterator.hasNext()) {
                        Product pd = iterator.next();
                        // Any earlier entry for the same product is removed, so the product
                        // reappears only at the front.
                        if (pd.getProductApplyId() == productDetail.getProductApplyId())
                            iterator.remove();
                    }

                    products.add(0, new Product(productDetail));
                    // Example: 20 stored entries, new product not among them, gives 21 after the
                    // insert, and the oldest one at the end is removed, leaving 20.
                    while (products.size() > 20)
                        products.remove(products.size() - 1);
                    Hawk.put("BROWSER_HISTORY", products);
                });
    }

    public static Observable<ArrayList<UserDeliverAddress>> getDeliverAddresses() {
        Observable<ArrayList<UserDeliverAddress>> cache = Observable.just(sAddresses.get());
        // The user id is read when this method is called, and the list is sorted by
        // UserDeliverAddress's natural order before caching.
        Observable<ArrayList<UserDeliverAddress>> query = ApiFactory.getUserDeliverAddressApi().queryRx(ServerRequest.create(new UserIdParam(UserInfoManager.getUserId())))
                .retry(2)
                .flatMap(o -> ApiUtil.unpack(o))
                .doOnNext(addresses -> {
                    Collections.sort(addresses);
                    sAddresses = new WeakReference<>(addresses);
                })
                .subscribeOn(Schedulers.io());
        return Observable.concat(cache, query)
                .firstOrDefault(new ArrayList<UserDeliverAddress>(0), result -> result != null)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void clearAddresses() {
        // Clearing the referent makes the next getDeliverAddresses go to the network.
        sAddresses.clear();
        Hawk.remove("CACHE_ADDRESSES");
    }

    public static PaymentMethod getLastPaymentMethod() {
        // The enum ordinal is what is stored; 0 is the default and picks the first PaymentMethod
        // constant. Reordering the enum changes what saved values mean.
        int i = Hawk.get("paymentMethod", 0);
        return PaymentMethod.values()[i];
    }

    public static void saveLastPaymentMethod(PaymentMethod paymentMethod) {
        Hawk.put("paymentMethod", paymentMethod.ordinal());
    }

    public static RealmResults<SearchHint> getSearchHint() {
        // The Realm is left open because the returned RealmResults are live and read through this
        // instance.
        Realm realm = Realm.getDefaultInstance();
        return realm.where(SearchHint.class).findAll();
    }

    /**
     * synchronized keeps writes from this method from overlapping across threads.
     */
    public synchronized static void saveSearchHint(String hint) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(new SearchHint(hint, new Date()));
            realm.commitTransaction();
        } catch (Exception e) {
            // The transaction is cancelled only if still open, so close() in finally never runs
            // mid-transaction.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }
    //endregion
}
