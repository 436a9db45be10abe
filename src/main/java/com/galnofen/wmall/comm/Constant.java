/*
 * Holds the app's fixed server and web page addresses, third-party app ids, storage keys and
 * intent keys as static constants shared across the code. Most page URLs are built by appending a
 * path to WEB_URL, so they all follow it when it changes.
 */
package com.galnofen.wmall.comm;

/**
 * 常量定义
 */
public class Constant {
    public static final String BASE_URL = "https://api.shop-api.example/";
    public static final String WEB_URL = "http://m.shop-web.example/";
    /**
     * Format pattern: fill the %d with a numeric product id through String.format to get a product
     * detail page address.
     */
    public static final String PRODUCT_WEB_URL = WEB_URL + "Product/Detail/%d";
    public static final String URL_PAY_HELP = WEB_URL + "API/SelectHelp/pay";

    /**
     * Built on WEB_URL like the help and page URLs below, so changing WEB_URL moves all of them
     * together.
     */
    public static final String NOTIFY_URL = WEB_URL + "Alipay/AndroidNotify";
    /**
     * 商品详情相关页面地址
     */
    public static final String[] URL_PRODUCTS = {
            WEB_URL + "API/ProductDetail/", WEB_URL + "API/Attribute/", WEB_URL + "API/AfterSale/"
    };
    /**
     * Not built on WEB_URL, so it does not follow a change to it.
     */
    public static final String URL_WEIFENKE = "http://www.partner-site.example";
    /**
     * 新手专享
     */
    public static final String URL_NEW_USER = WEB_URL + "API/NewUserProducts/";
    /**
     * js桥接接口名
     */
    public static final String GALNOFEN_JS_INTERFACE_NAME = "galnofen";
    public static final String SYS_SETTING = "sys_setting";
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String WEIBO_APPID = "YOUR_WEIBO_APPID";
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";

    /**
     * 关于页面
     */
    public static final String URL_ABOUT = WEB_URL + "API/About";
    public static final String URL_FEEDBACK = WEB_URL + "API/Suggestion";

    /**
     * 帮助 相关
     */
    public static final String URL_PERSON_HELP = WEB_URL + "API/OtherHelp/personalinfo";
    public static final String URL_COURIR_HELP = WEB_URL + "API/OrderHelp/logistics";
    public static final String URL_PRODUCT_HELP = WEB_URL + "API/SelectHelp/product";
    public static final String URL_ORDER_HELP = WEB_URL + "API/OrderHelp/order";
    public static final String URL_LOGIN_HELP = WEB_URL + "API/SelectHelp/logo";

    public static final String URL_AFTER_HELP = WEB_URL + "API/OrderHelp/aftersale";
    public static final String URL_RETURN_RULE_HELP = WEB_URL + "API/OrderHelp/refund";
    public static final String URL_OTHER_HELP = WEB_URL + "Help/OtherHelp";
    public static final String URL_CUSTOMER_SERVICE = WEB_URL + "api/service";

    /**
     * Key names for values kept in local key-value storage; each *_VERSION key is stored next to
     * the cached data it describes.
     */
    public interface HawkConn {

        String ACCOUNT_RECORD = "accounts";
        String TOKEN = "token";
        String USER = "user";
        String BROWSER_HISTORY = "BROWSER_HISTORY";
        String LAST_WECHAT_PAY = "LAST_WECHAT_PAY";
        String ALIAS_SET = "ALIAS_SET";
        String CACHE_AD = "CACHE_AD";
        String CACHE_TOPICS = "CACHE_TOPICS";
        String CACHE_AREA = "CACHE_AREA";
        String CACHE_AREA_VERSION = "CACHE_AREA_VERSION";
        String CACHE_ADDRESSES = "CACHE_ADDRESSES";
        String CACHE_PRODUCT_CATEGORIES = "CACHE_PRODUCT_CATEGORIES";
        String CACHE_PRODUCT_CATEGORIES_VERSION = "CACHE_PRODUCT_CATEGORIES_VERSION";
    }

    /**
     * 注册成功，重置密码成功 带的意图
     */
    public interface Action {
        /**
         * Intent extra key; its value is one of the three action strings below, naming the flow
         * that has just finished.
         */
        String KEY = "action";
        String REGISTER = "register";
        String FORGOT_PWD = "forgot_pwd";
        String UPDATE_PWD = "update_pwd";
    }
}
