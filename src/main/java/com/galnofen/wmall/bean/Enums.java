/*
 * Holds the app's integer code tables as int constants inside annotation types nested in one
 * interface, used as, for example, Enums.OrderStatus.toBeShipped. The values are compile-time
 * constants, so they are copied into the code that uses them, and changing one needs that code
 * recompiled.
 */
package com.galnofen.wmall.bean;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Enums {
    /**
     * SOURCE retention drops the annotation at compile time, so only its constants matter at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Documented
    @interface Sex {
        int MALE = 0;
        int FEMALE = 1;
    }

    @interface ProductStatus {
        int normal = 92;
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface OrderStatus {
        /**
         * Declaration order differs from numeric order: preparingForDelivery is 2 and shipping is
         * 3, while all is -1, outside the 0 to 6 range of the others.
         */
        int all = -1;
        int toBePaid = 0;
        int toBeShipped = 1;
        int shipping = 3;
        int preparingForDelivery = 2;
        int finished = 4;
        int closed = 5;
        int settled = 6;
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface AfterSaleStatus {
        int status0 = 0;
        int status1 = 1;
        int status2 = 2;
        int status3 = 3;
        int status4 = 4;
        int status5 = 5;
        /**
         * -1 sits apart from status0 to status5, whose values match their numeric suffixes.
         */
        int undefined = -1;
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface OrderCloseStatus {
        int no_close = 0; // 不是关闭订单
        int no_pay = 1;
        int pre_delivery = 2; // 预约成功
        int timeout_no_pay = 3; // 超时未支付
        int aftersell_finish = 4; // 售后完成
        int over_time_no_delelivery = 5; // 超时未发货
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface AfterCloseStatus {
        int buy_cancel = 1;//买家取消
        int sell_refuse = 2;//卖家拒绝
        int buy_send_timeout = 3;//买家超时未回寄
        int customer_refuse = 4;//客服关闭
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface JpushMessageType {
        int sys = 1;//系统消息
        int order = 2;//订单消息
        int afterSales = 3;//售后消息

    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface LotteryStatus {
        int no_start = 0; // 未开始
        int on_going = 1; // 进行中
        int wait_lottery = 2; // 等待开奖
        int lotteryed = 3; // 已开奖
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface LotteryResultStatus {
        int not_winning = 0; // 未中奖
        int winning = 1; // 中奖
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface AfterSaleLogTyle {
        int buyers_type = 1;//买家
        int seller_type = 2;//卖家
        int system_type = 3;//系统
        int custom_type = 4;//客服
    }
}
