/*
 * Tests the delivery address screens under Robolectric against the test shop server: the address
 * list, the add form and the edit form. Each test signs in a user whose existing default address
 * shows as SEED_ROW. It then drives screens by taps and typed text, following each started screen
 * with open(), which builds the next started intent into a live activity. Checks read both what
 * the screen shows and the addresses the shop has stored. The form helpers fill, pickArea and save
 * wrap the asynchronous steps: the delayed phone check, the three chained area dialogs, and
 * waiting for the form to finish with its toast.
 */
package com.galnofen.wmall.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galnofen.wmall.AppTest;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AccountInfoActivity;
import com.galnofen.wmall.activity.AddAddrActivity;
import com.galnofen.wmall.activity.ConsigneeAddrActivity;
import com.galnofen.wmall.activity.EditAddrActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.bean.UserRegisterParam;
import com.galnofen.wmall.server.Shop;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Delivery addresses: the list from the account screen, adding one by hand, by location or from
 * a contact, editing and deleting one, and the rules of the form.
 */
public class AddressTest extends AppTest {

    /**
     * Rows are compared as the list's screen text, one line per field; the default address carries
     * an extra marker line as its third line, which non-default rows lack.
     */
    private static final String SEED_ROW = "王小明\n13800138000\n默认\n北京市 北京市 朝阳区建国路88号\n";

    @Test
    public void listFromAccountInfoShowsDefaultFirstAndAddOpensForm() throws Exception {
        User user = signIn();
        // A second, non-default address is stored straight through the API; execute() runs the
        // call synchronously, so it exists before the list loads.
        ApiFactory.getUserDeliverAddressApi().add(ServerRequest.create(new UserDeliverAddress(user.getUserId(),
                "440106", "体育西路1号", "李四", "13912345678", false))).execute();
        AccountInfoActivity info = start(AccountInfoActivity.class);
        click(info, R.id.ll_user_address);
        // open() checks that the account screen started the list and builds the list from that
        // very intent.
        ConsigneeAddrActivity list = open(ConsigneeAddrActivity.class).get();
        assertEquals("我的收货地址", text(list, R.id.tvBartitle));
        // The default row comes first, before the address added afterwards.
        assertRows(list, SEED_ROW + "李四\n13912345678\n广东省 广州市 天河区体育西路1号\n");

        click(list, R.id.btn_right);
        AddAddrActivity add = open(AddAddrActivity.class).get();
        assertEquals("添加地址", text(add, R.id.tvBartitle));
        assertEquals(View.VISIBLE, add.findViewById(R.id.switch_is_default).getVisibility());
    }

    @Test
    public void emptyAndNoNetworkPanels() throws Exception {
        signIn();
        // Pointing the wmall.api property at a server that cannot be reached makes the list's
        // first load fail; the test then waits for the no-network panel and expects the loading
        // panel hidden.
        System.setProperty("wmall.api", "http://127.0.0.1:9/");
        ConsigneeAddrActivity list = start(ConsigneeAddrActivity.class);
        waitFor(() -> list.findViewById(R.id.ll_no_network).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.ll_loading).getVisibility());
        // The property goes back to the test server so the refresh tap loads the seed row and
        // hides the no-network panel.
        System.setProperty("wmall.api", server.url());
        click(list, R.id.btn_refresh);
        assertRows(list, SEED_ROW);
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_network).getVisibility());

        // A new user has none; the first address is the default, so its switch is hidden.
        UserInfoManager.onExit();
        // The new user is registered through the API and set as the signed-in user, so the list
        // shows the empty panel instead of rows.
        User user = ApiFactory.getUserApi().register(ServerRequest.create(new UserRegisterParam("13900001111", "abc123")))
                .execute().body().getData();
        UserInfoManager.setUser(user);
        ConsigneeAddrActivity empty = start(ConsigneeAddrActivity.class);
        waitFor(() -> empty.findViewById(R.id.ll_no_consignee).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.lvAddr).getVisibility());
        click(empty, R.id.btn_right);
        AddAddrActivity add = open(AddAddrActivity.class).get();
        assertEquals(View.GONE, add.findViewById(R.id.switch_is_default).getVisibility());
        fill(add, "赵六", "13700001111", "海淀路5号");
        pickArea(add, "北京市", "北京市", "海淀区");
        save(add, "添加地址成功");
        // The switch was never shown or set, yet the only stored address is marked default.
        Shop.Address stored = shop.addresses(user.getUserId()).get(0);
        assertTrue(stored.isDefault);
        assertEquals("北京市 北京市 海淀区", stored.areaTreeName);
    }

    @Test
    public void addByHandAppearsInList() throws Exception {
        signIn();
        ActivityController<ConsigneeAddrActivity> list = Robolectric.buildActivity(ConsigneeAddrActivity.class).setup();
        assertRows(list.get(), SEED_ROW);
        click(list.get(), R.id.btn_right);
        AddAddrActivity add = open(AddAddrActivity.class).get();
        // Digits are grouped as they are typed: seven digits show as 3 then 4, and the full eleven
        // as 3-4-4 after fill.
        type(add, R.id.et_consignee_phone, "1391234");
        assertEquals("139 1234", text(add, R.id.et_consignee_phone));
        fill(add, "李四", "13912345678", "体育西路1号");
        assertEquals("139 1234 5678", text(add, R.id.et_consignee_phone));
        // With the area still empty the save button stays disabled, even though name, phone and
        // street are filled.
        assertFalse(add.findViewById(R.id.btn_right).isEnabled());
        pickArea(add, "广东省", "广州市", "天河区");
        assertEquals("广东省 广州市 天河区", text(add, R.id.tv_area_tree_name));
        save(add, "添加地址成功");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Pausing and resuming the list makes it show the stored addresses again, now with the new
        // one after the seed row.
        list.pause().resume();
        assertRows(list.get(), SEED_ROW + "李四\n13912345678\n广东省 广州市 天河区体育西路1号\n");
    }

    @Test
    public void areaFromLocationAndFailedLocation() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // No position within the waits on opening: the person is asked to pick by hand.
        AddAddrActivity add = start(AddAddrActivity.class);
        // The clock is moved on twice, 20 s in all, so the location waits on opening run out and
        // the failure toast is shown.
        idleFor(10_000);
        idleFor(10_000);
        assertEquals("获取位置失败,请手动选择", toast());
        // The area stays empty and the location icon stays visible, so the entry can still be
        // tapped again.
        assertEquals("", text(add, R.id.tv_area_tree_name));
        assertEquals(View.VISIBLE, add.findViewById(R.id.ivLocationTag).getVisibility());

        // With a position, a tap on the location names its district.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.05);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager now reports this position as the last known network
        // location, which the tap on the location entry reads.
        shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        click(add, R.id.ll_location);
        waitFor(() -> text(add, R.id.tv_area_tree_name).length() > 0);
        assertEquals("广东省 深圳市 福田区", text(add, R.id.tv_area_tree_name));
        fill(add, "李四", "13912345678", "深南大道1号");
        save(add, "添加地址成功");
        // The new address is the second stored, after the seed, and is saved with the district's
        // area code, not just its name.
        assertEquals("440304", shop.addresses(shop.userByPhone(PHONE).userId).get(1).areaCode);
    }

    @Test
    public void nameAndPhoneFromContact() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering the Contacts provider under the contacts authority makes the form's contact
        // queries land on it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AddAddrActivity add = start(AddAddrActivity.class);
        click(add, R.id.ll_select_contact);
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        // The picker's answer carries the contact URI with id 7, matching the single row the
        // provider returns.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        assertEquals("张三", text(add, R.id.et_consignee_name));
        // The contact's number is shown grouped 3-4-4, like a typed one.
        assertEquals("139 0000 1111", text(add, R.id.et_consignee_phone));
    }

    @Test
    public void editFromListRowAndBackAsksToDiscard() throws Exception {
        signIn();
        ActivityController<ConsigneeAddrActivity> list = Robolectric.buildActivity(ConsigneeAddrActivity.class).setup();
        // Row 0 is the default seed address, whose fields the edit form must show split back into
        // area and street.
        row(list.get(), 0);
        EditAddrActivity edit = open(EditAddrActivity.class).get();
        assertEquals("编辑地址", text(edit, R.id.tvBartitle));
        assertEquals("王小明", text(edit, R.id.et_consignee_name));
        assertEquals("13800138000", text(edit, R.id.et_consignee_phone));
        assertEquals("北京市 北京市 朝阳区", text(edit, R.id.tv_area_tree_name));
        assertEquals("建国路88号", text(edit, R.id.et_consignee_address));
        type(edit, R.id.et_consignee_address, "建国路99号");
        click(edit, R.id.btn_back);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要放弃此次编辑", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        // Discarding leaves the stored street unchanged.
        assertEquals("建国路88号", shop.addresses(shop.userByPhone(PHONE).userId).get(0).consigneeAddress);

        list.pause().resume();
        row(list.get(), 0);
        EditAddrActivity again = open(EditAddrActivity.class).get();
        type(again, R.id.et_consignee_address, "建国路99号");
        click(again, R.id.btn_back);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        // The negative button keeps the form open with the typed street, so it can still be saved.
        assertFalse(again.isFinishing());
        pickArea(again, "广东省", "深圳市", "南山区");
        save(again, "编辑地址成功");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        Shop.Address stored = shop.addresses(shop.userByPhone(PHONE).userId).get(0);
        // Area code, street and default flag are joined into one string for a single comparison;
        // the edit keeps the default flag.
        assertEquals("440305 建国路99号 true", stored.areaCode + " " + stored.consigneeAddress + " " + stored.isDefault);

        list.pause().resume();
        assertRows(list.get(), "王小明\n13800138000\n默认\n广东省 深圳市 南山区建国路99号\n");
    }

    @Test
    public void deleteFromEditScreen() throws Exception {
        User user = signIn();
        ApiFactory.getUserDeliverAddressApi().add(ServerRequest.create(new UserDeliverAddress(user.getUserId(),
                "440106", "体育西路1号", "李四", "13912345678", false))).execute();
        ActivityController<ConsigneeAddrActivity> list = Robolectric.buildActivity(ConsigneeAddrActivity.class).setup();
        // Row 0 is the default seed address, so the default itself is deleted.
        row(list.get(), 0);
        EditAddrActivity edit = open(EditAddrActivity.class).get();
        click(edit, R.id.btnDelAddr);
        waitFor(edit::isFinishing);
        assertEquals("地址删除成功", toast());
        // Only the address added above is left stored.
        assertEquals(1, shop.addresses(user.getUserId()).size());

        // The default is gone, so the one left becomes the default.
        list.pause().resume();
        assertRows(list.get(), "李四\n13912345678\n默认\n广东省 广州市 天河区体育西路1号\n");
    }

    @Test
    public void saveChecksAndOneDefault() throws Exception {
        User user = signIn();
        AddAddrActivity add = start(AddAddrActivity.class);
        // Each case holds name, phone, area text, street and the expected toast, with one field
        // wrong per case; the street in the last case is a single space.
        String[][] cases = {
                {"", "13912345678", "天河区", "体育西路1号", "请输入收货人姓名"},
                {"李四", "", "天河区", "体育西路1号", "请输入联系电话"},
                {"李四", "1391234567", "天河区", "体育西路1号", "请输入正确格式的电话号码"},
                {"李四", "13912345678", "", "体育西路1号", "请选择地区"},
                {"李四", "13912345678", "天河区", " ", "请输入收获详细地址"},
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[3]);
            // The area text is typed straight into the field, skipping the area dialogs.
            type(add, R.id.tv_area_tree_name, c[2]);
            // Only the short phone gets past the button's own check that every field is filled.
            assertEquals(c[4], c[4].startsWith("请输入正确"), add.findViewById(R.id.btn_right).isEnabled());
            click(add, R.id.btn_right);
            // Each tap shows the toast for that case's wrong field, even where the button is
            // disabled.
            assertEquals(c[4], toast());
        }
        // None of the failing attempts stored anything; only the seed address exists.
        assertEquals(1, shop.addresses(user.getUserId()).size());

        // A new default address takes the mark from the old one.
        fill(add, "李四", "13912345678", "体育西路1号");
        pickArea(add, "广东省", "广州市", "天河区");
        ((Switch) add.findViewById(R.id.switch_is_default)).setChecked(true);
        save(add, "添加地址成功");
        List<Shop.Address> stored = shop.addresses(user.getUserId());
        // The new default is listed first in the shop and the old default has lost its flag.
        assertEquals("李四 true, 王小明 false", stored.get(0).consigneeName + " " + stored.get(0).isDefault
                + ", " + stored.get(1).consigneeName + " " + stored.get(1).isDefault);
    }

    @Test
    public void loadingWithCancelActionIsCancelledByBack() throws Exception {
        signIn();
        ConsigneeAddrActivity list = start(ConsigneeAddrActivity.class);
        assertRows(list, SEED_ROW);
        // A one-element array lets the lambda record that the cancel action ran.
        boolean[] cancelled = {false};
        UIUtils.showProgressDialog(list, () -> cancelled[0] = true);
        // Back on the progress dialog is expected to run the cancel action given to
        // showProgressDialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertTrue(cancelled[0]);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        // Takes the latest activity the application was asked to start; Robolectric removes it
        // from the queue, so each started screen is opened once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the same intent hands the new screen the extras its caller put in.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits until the list shows these rows. */
    private static void assertRows(ConsigneeAddrActivity list, String expected) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.lvAddr);
        try {
            // If the wait gives up, assertEquals runs on the current text, so the failure shows
            // the expected and actual rows.
            waitFor(() -> rv.getVisibility() == View.VISIBLE && screenText(rv).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, screenText(rv));
        }
    }

    private static void row(ConsigneeAddrActivity list, int i) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.lvAddr);
        // Waits until row i is laid out, then clicks it; idle() runs what the click posts so the
        // started screen is recorded for open().
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getChildCount() > i);
        rv.getChildAt(i).performClick();
        idle();
    }

    private static void fill(Activity form, String name, String phone, String street) {
        type(form, R.id.et_consignee_name, name);
        type(form, R.id.et_consignee_phone, phone);
        type(form, R.id.et_consignee_address, street);
        // The phone's check comes 50 ms later, from another thread.
        Shadow.<ShadowPausedLooper>extract(Looper.getMainLooper()).poll(200);
        idle();
    }

    /** Taps the area and picks in the province, city and district dialogs. */
    private static void pickArea(Activity form, String... names) {
        click(form, R.id.tv_area_tree_name);
        // Titles are indexed by level, so at most three names can be given.
        String[] titles = {"请选择省份", "请选择城市", "请选择区/县"};
        for (int level = 0; level < names.length; level++) {
            String title = titles[level];
            // Each pick opens the next dialog, so each level waits for a dialog whose title
            // matches that level.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // The row is found by the name's position in the items; idle() lays out the list
            // before the click. A name not in the items gives -1, and getChildAt then returns
            // null.
            int index = dialog.getItems().indexOf(names[level]);
            idle();
            dialog.getRecyclerView().getChildAt(index).performClick();
            idle();
        }
    }

    private static void save(Activity form, String toast) {
        // The button can be enabled only after the delayed phone check, hence the wait before
        // tapping.
        waitFor(() -> form.findViewById(R.id.btn_right).isEnabled());
        click(form, R.id.btn_right);
        // A successful save finishes the form, and its toast is read only after that.
        waitFor(form::isFinishing);
        assertEquals(toast, toast());
    }

    /** The phone's contacts: 张三 (id 7) with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries for phone numbers are told apart by their path; every other query gets the
            // one contact row.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"13900001111"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // The row gives id 7 and a has-phone flag of 1.
            contact.addRow(new Object[]{7, "张三", 1});
            return contact;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
