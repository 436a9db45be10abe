/*
 * Serves ad results and topic lists as RxJava observables, reading first from softly referenced
 * memory copies, then from entries stored in Hawk, then from the ad API. Each network result is
 * written back to both caches. getAdsUpdating builds one shared replay subject on its first call.
 * update clears the memory copy and pushes a fresh API result into that subject, so it only does
 * something after getAdsUpdating has run once.
 */
package com.galnofen.wmall.util;

import com.orhanobut.hawk.Hawk;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.AdQueryResult;
import com.galnofen.wmall.bean.ServerRequest;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class AdHolder {
    /**
     * Soft references let the garbage collector drop cached results under memory pressure; get
     * then returns null and the code falls back to disk or network.
     */
    private static Reference<AdQueryResult> sAdItems = new SoftReference<>(null);
    private static SoftReference<ArrayList<String>> sAdTopics = new SoftReference<>(null);

    private static Observable<AdQueryResult> getAds() {
        // The memory copy is read when getAds is called. first stops at the first non-null item,
        // so concat only subscribes to the network query when this emits null.
        Observable<AdQueryResult> cache = Observable.just(sAdItems.get());
            Observable<AdQueryResult> query = ApiFactory.getAdApi()
                    .queryAds(ServerRequest.create(UserInfoManager.getUserIdOrNull()))
                    .subscribeOn(Schedulers.io())
                    .flatMap(response -> ApiUtil.unpack(response))
                    .doOnNext(adItems -> {
                        sAdItems = new SoftReference<>(adItems);
                        Hawk.put("CACHE_AD", adItems);
                    });

            return Observable
                    .concat(cache, query)
                    .first(adItems -> adItems != null)
                    .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ArrayList<String>> getAdTopics() {
        // When memory holds topics, the subscriber gets one list and completes. Otherwise it may
        // get the disk copy and then the network result, so it can see two lists.
        return Observable.create(subscriber -> {
            if (sAdTopics.get() != null) {
                subscriber.onNext(sAdTopics.get());
                subscriber.onCompleted();
            } else {
                ArrayList<String> result = Hawk.get("CACHE_TOPICS");
                if (result != null) {
                    subscriber.onNext(result);
                }
                ApiFactory.getAdApi().queryArticlesNews()
                        .retry(2L)
                        .flatMap(response -> ApiUtil.unpack(response))
                        .subscribeOn(Schedulers.io())
                        .filter(topics -> topics != null && topics.size() != 0)
                        .doOnNext(topics -> {
                            sAdTopics = new SoftReference<>(topics);
                            Hawk.put("CACHE_TOPICS", topics);
                        })
                        .doOnTerminate(subscriber::onCompleted)
                        .subscribe(subscriber::onNext, ApiUtil::doOnError);
            }
        });
    }

    private static Subject<AdQueryResult, AdQueryResult> subject;

    public static Observable<AdQueryResult> getAdsUpdating() {
        if (subject == null) {
            synchronized (AdHolder.class) {
                if (subject == null) {
                    // The replay subject hands every earlier result to late subscribers.
                    // toSerialized lets the disk read and the network callback call onNext from
                    // different threads.
                    subject = ReplaySubject.<AdQueryResult>create().toSerialized();
                    if (sAdItems.get() != null) {
                        subject.onNext(sAdItems.get());
                    } else {
                        Hawk.<AdQueryResult>getObservable("CACHE_AD")
                                .filter(o -> o != null)
                                .subscribe(subject::onNext, ApiUtil::doOnError);
                        getAds()
                                .subscribe(adItems -> subject.onNext(adItems), ApiUtil::doOnError);
                    }
                }
            }
        }
        return subject.asObservable();
    }

    public static void update() {
        // With the memory copy cleared, the cache step in getAds emits null, which forces a
        // network fetch.
        sAdItems.clear();
        if (subject != null) {
            getAds()
                    .subscribe(
                            adItems -> {
                                if (subject != null)
                                    subject.onNext(adItems);
                            }, ApiUtil::doOnError);
        }
    }
}
