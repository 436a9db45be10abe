/*
 * Exercises the network layer against a local MockWebServer. start serves each request from the
 * replies map by path and answers 404 for unknown paths; it also points the app at the server
 * through the wmall.api system property, which stop clears. Tests call APIs from ApiFactory,
 * either passing observables through ApiUtil.genTransformer or enqueuing calls with a
 * BaseCallback, and use waitFor to run the main looper until the result is delivered. Together
 * they pin down the error path for a status-0 reply, a reply with no data treated as success,
 * paging's effect on load-more, and the JSON request format.
 */
package com.galnofen.wmall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnofen.wmall.bean.CaptchaParam;
import com.galnofen.wmall.bean.OrderQueryParam;
import com.galnofen.wmall.bean.OrderQueryResultNew;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.UpdateParam;
import com.galnofen.wmall.bean.UserIdParam;
import com.galnofen.wmall.bean.exception.ServerException;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The API layer against a local server: ApiFactory, the wire format, ApiUtil and BaseCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Reply body per request path.
     */
    private final Map<String, String> replies = new HashMap<>();

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // RecordedRequest paths include any query string, so a key must match the full
                // requested path.
                String body = replies.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        // Port 0 lets the system choose a free port, read back with getPort to build the base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The base URL ends in a slash; the requests recorded below arrive under it at paths such
        // as /api/UserOrder/Query.
        System.setProperty("wmall.api", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("wmall.api");
        server.shutdown();
    }

    @Test
    public void failureReplyReachesErrorPathWithServerMessage() {
        // Status 0 marks a failed reply. Its message becomes the ServerException's message and,
        // through doOnError, the toast text.
        replies.put("/api/Ad/QueryArticlesNews", "{\"status\":0,\"message\":\"服务繁忙\"}");
        List<Object> got = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        ApiFactory.getAdApi().queryArticlesNews().compose(ApiUtil.genTransformer()).subscribe(got::add, errors::add);
        waitFor(() -> !errors.isEmpty());
        assertTrue(got.isEmpty());
        assertEquals(ServerException.class, errors.get(0).getClass());
        assertEquals("服务繁忙", errors.get(0).getMessage());
        ApiUtil.doOnError(errors.get(0));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());

        replies.put("/api/Captcha/Check", "{\"status\":0,\"message\":\"验证码已过期\"}");
        // called[0] records onSuccess and called[1] onError. The override calls super, so
        // BaseCallback's own toast of the server message still appears.
        boolean[] called = new boolean[2];
        ApiFactory.getCaptchaApi().check(ServerRequest.create(new CaptchaParam("13800138000", "1234")))
                .enqueue(new BaseCallback<Boolean>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(Boolean result) {
                        called[0] = true;
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        called[1] = true;
                    }
                });
        waitFor(() -> called[1] && "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(called[0]);
    }

    @Test
    public void nullPayloadIsSuccess() {
        // A status-1 reply with no data field still counts as success: the transformer emits a
        // single null to onNext, not an error.
        replies.put("/api/Other/QueryLastedSoftUpgrade", "{\"status\":1}");
        List<Object> got = new ArrayList<>();
        boolean[] completed = new boolean[1];
        ApiFactory.getOtherApi().queryLastedSoftUpgrade(ServerRequest.create(new UpdateParam(1)))
                .compose(ApiUtil.genTransformer())
                .subscribe(got::add, e -> got.add(e), () -> completed[0] = true);
        // The wait also ends on completion or on an error object, so a wrong path fails the
        // assertions below instead of timing out.
        waitFor(() -> completed[0] || !got.isEmpty() && got.get(0) != null);
        assertEquals(1, got.size());
        assertNull(got.get(0));

        replies.put("/api/Captcha/Send", "{\"status\":1}");
        boolean[] called = new boolean[2];
        // With no payload, the same kind of reply reaches onSuccess on a callback.
        ApiFactory.getCaptchaApi().send(ServerRequest.create(new CaptchaParam("13800138000")))
                .enqueue(new BaseCallback<Void>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(Void result) {
                        called[0] = true;
                    }

                    @Override
                    public void onError() {
                        called[1] = true;
                    }
                });
        waitFor(() -> called[0] || called[1]);
        assertTrue(called[0]);
    }

    /**
     * The wish list reads the reply's page; a list's load-more stays on while pages are left.
     */
    @Test
    public void pageOfReplyDecidesLoadMore() {
        XRecyclerView list = new XRecyclerView(RuntimeEnvironment.getApplication());
        // pageNo 1 of pageCount 3 leaves pages to load, so load-more is on. doOnNext sees the raw
        // response before the transformer unwraps its data.
        replies.put("/api/ProductCollection/Query", "{\"status\":1,\"data\":[{\"productApplyId\":5,\"title\":\"帽子\"}],"
                + "\"page\":{\"pageNo\":1,\"pageCount\":3}}");
        List<Boolean> canLoadMore = new ArrayList<>();
        List<ArrayList<Product>> got = new ArrayList<>();
        ApiFactory.getProductCollectionApi()
                .query(ServerRequestWithPaging.create(new UserIdParam(7), new PagingParam(1, 10)))
                .doOnNext(response -> canLoadMore.add(response.getPage().getPageCount() > response.getPage().getPageNo()))
                .compose(ApiUtil.genTransformer(list))
                .subscribe(got::add);
        waitFor(() -> !got.isEmpty());
        assertEquals(true, canLoadMore.get(0));
        assertEquals("帽子", got.get(0).get(0).getTitle());
        assertTrue(list.isLoadingMoreEnabled());

        // On the last page, where pageNo equals pageCount, the transformer given the list turns
        // load-more off.
        replies.put("/api/ProductCollection/Query", "{\"status\":1,\"data\":[],\"page\":{\"pageNo\":3,\"pageCount\":3}}");
        ApiFactory.getProductCollectionApi()
                .query(ServerRequestWithPaging.create(new UserIdParam(7), new PagingParam(3, 10)))
                .compose(ApiUtil.genTransformer(list))
                .subscribe(got::add);
        waitFor(() -> got.size() == 2);
        assertFalse(list.isLoadingMoreEnabled());
    }

    @Test
    public void wmallApiReplacesHostAndKeepsPath() throws Exception {
        replies.put("/api/UserOrder/Query", "{\"status\":1,\"data\":[{\"orderId\":16142813748,\"addDate\":1614281727000}]}");
        List<ArrayList<OrderQueryResultNew>> got = new ArrayList<>();
        ApiFactory.getUserOrderApi()
                .query(ServerRequestWithPaging.create(new OrderQueryParam(7, -1, new Date(1614281727000L), null, null), new PagingParam(2, 5)))
                .compose(ApiUtil.genTransformer())
                .subscribe(got::add);
        waitFor(() -> !got.isEmpty());
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/api/UserOrder/Query", request.getPath());
        // The body nests paging under page and the query under data. The date goes as epoch
        // milliseconds, and the two null fields are left out.
        assertEquals("{\"page\":{\"pageNo\":2,\"pageSize\":5},\"data\":{\"userId\":7,\"status\":-1,\"sDate\":1614281727000}}",
                request.getBody().readUtf8());
        // addDate comes back as a Date built from the same millisecond value.
        assertEquals(1614281727000L, got.get(0).get(0).getAddDate().getTime());

        replies.put("/api/Other/SignAlipay", "{\"status\":1,\"data\":\"c2lnbg==\"}");
        List<String> sign = new ArrayList<>();
        // A plain string payload comes through as the data value, unchanged.
        ApiFactory.getOtherApi().signAlipay(ServerRequest.create("partner=\"1\"")).compose(ApiUtil.genTransformer()).subscribe(sign::add);
        waitFor(() -> !sign.isEmpty());
        assertEquals("/api/Other/SignAlipay", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("c2lnbg==", sign.get(0));
    }

    /**
     * Runs the main looper until the condition holds (results are posted to it from io threads).
     */
    private static void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Each pass waits up to 100 ms for a message posted from an io thread, then runs whatever
        // is queued. After 10 seconds the loop stops and the final assert reports the timeout.
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            main.poll(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
