// Stand-in for the shop backend, which can't be had here: compiled for the tests and the start command only.
package com.galnofen.wmall.server;

import com.galnofen.wmall.server.Shop.Address;
import com.galnofen.wmall.server.Shop.Fail;
import com.galnofen.wmall.server.Shop.Sms;
import com.galnofen.wmall.server.Shop.User;

import java.util.List;
import java.util.Map;

import static com.galnofen.wmall.server.Shop.obj;

/**
 * Part of the shop server stand-in: accounts (User), SMS codes (Captcha) and delivery addresses
 * (UserDeliverAddress).
 */
class Accounts {
    private final Shop shop;

    Accounts(Shop shop) {
        this.shop = shop;
    }

    void routes(Map<String, ShopServer.Endpoint> r) {
        r.put("User/CheckUserExists", q -> shop.userByPhone(q.s("userName")) != null);
        r.put("User/Login", this::login);
        r.put("User/Register", this::register);
        r.put("User/ResetPassword", this::resetPassword);
        r.put("User/Get", q -> json(shop.user(q.integer("userId"))));
        r.put("User/EditUserBaseInfo", this::editBaseInfo);
        r.put("User/EditUserHeadPic", this::editHeadPic);
        r.put("Captcha/Send", this::send);
        r.put("Captcha/Check", q -> code(q.s("phone")).equals(q.s("captcha")));
        r.put("UserDeliverAddress/Add", q -> save(q, false));
        r.put("UserDeliverAddress/Edit", q -> save(q, true));
        r.put("UserDeliverAddress/Delete", this::delete);
        r.put("UserDeliverAddress/Query", q -> Shop.array(shop.addresses(shop.user(q.integer("userId")).userId), a -> a));
    }

    private Object json(User u) {
        return obj("userId", u.userId, "userName", u.userName, "token", u.token, "nickName", u.nickName,
                "trueName", u.trueName, "sex", u.sex, "birthday", u.birthday, "headImgUrl", shop.pic(u.headImgUrl));
    }

    private Object login(Req q) {
        User u = shop.userByPhone(q.s("userName"));
        if (u == null) throw new Fail("该账号不存在");
        if (!u.password.equals(q.s("password"))) throw new Fail("密码错误");
        u.token = Shop.randomHex(32);
        return json(u);
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return phone;
    }

    private static String password(String password) {
        if (password == null || password.length() < 6 || password.length() > 32) throw new Fail("密码长度为6-32位");
        return password;
    }

    private Object register(Req q) {
        String phone = phone(q.s("userName"));
        if (shop.userByPhone(phone) != null) throw new Fail("该手机号已被注册");
        User u = new User();
        u.userId = shop.nextUserId++;
        u.userName = phone;
        u.password = password(q.s("password"));
        u.token = Shop.randomHex(32);
        shop.users.put(u.userId, u);
        return json(u);
    }

    /** The code last sent to the phone while it is valid. */
    private String code(String phone) {
        Sms s = shop.sms.get(phone);
        if (s == null || Shop.now() > s.expires) throw new Fail("验证码已过期，请重新获取");
        return s.code;
    }

    private Object send(Req q) {
        Sms s = new Sms();
        s.code = String.format("%06d", Shop.RANDOM.nextInt(1000000));
        s.expires = Shop.now() + Shop.SMS_VALID_MS;
        String phone = phone(q.s("phone"));
        shop.sms.put(phone, s);
        System.out.println("SMS " + phone + " " + s.code);
        return null;
    }

    private Object resetPassword(Req q) {
        User u = shop.userByPhone(q.s("userName"));
        if (u == null) throw new Fail("没有找到该账号");
        if (!code(u.userName).equals(q.s("captcha"))) throw new Fail("验证码错误");
        u.password = password(q.s("password"));
        shop.sms.remove(u.userName);
        return null;
    }

    private Object editBaseInfo(Req q) {
        User u = shop.user(q.integer("userId"));
        u.nickName = q.s("nickName");
        u.trueName = q.s("trueName");
        u.sex = q.i("sex");
        u.birthday = q.date("birthday");
        return null;
    }

    private Object editHeadPic(Req q) {
        User u = shop.user(q.integer("userId"));
        u.headImgUrl = q.text("headImgUrl", "请上传头像");
        return json(u);
    }

    /** Add and Edit: the area names come from the area code; one address per user is the default. */
    private Object save(Req q, boolean edit) {
        User u = shop.user(q.integer("userId"));
        Address a = edit ? shop.address(u.userId, q.integer("addressId")) : new Address();
        Address given = new Address();
        given.areaCode = q.s("areaCode");
        shop.nameArea(given);
        a.consigneeName = q.text("consigneeName", "请输入收货人姓名");
        String phone = q.text("consigneePhone", "请输入正确格式的电话号码");
        if (phone.length() < 11) throw new Fail("请输入正确格式的电话号码");
        a.consigneePhone = phone;
        a.consigneeAddress = q.text("consigneeAddress", "请输入详细地址");
        a.areaCode = given.areaCode;
        a.areaTree = given.areaTree;
        a.areaTreeName = given.areaTreeName;
        if (!edit) {
            a.addressId = shop.nextAddressId++;
            a.userId = u.userId;
            shop.addresses.put(a.addressId, a);
        }
        a.isDefault = q.b("isDefault");
        if (a.isDefault) shop.addresses(u.userId).stream().filter(x -> x != a).forEach(x -> x.isDefault = false);
        keepDefault(u.userId);
        return null;
    }

    private Object delete(Req q) {
        User u = shop.user(q.integer("userId"));
        shop.addresses.remove(shop.address(u.userId, q.integer("addressId")).addressId);
        keepDefault(u.userId);
        return null;
    }

    /** Without a default, the newest address becomes the default. */
    private void keepDefault(int userId) {
        List<Address> list = shop.addresses(userId);
        if (!list.isEmpty() && list.stream().noneMatch(a -> a.isDefault)) {
            list.stream().max((x, y) -> x.addressId - y.addressId).get().isDefault = true;
        }
    }
}
