/*
 * Robolectric tests of the fleet screens, run with native graphics so photos are really decoded
 * and drawn. Tests find views by id or by visible text, act on them, and check the live server
 * state through account, driver and find. Photos come through the app's own picker. pickPhoto
 * serves a generated JPEG from the Media provider, selects it and hands the picker's result back
 * to the host; the test then answers the crop request itself. Every wait polls through waitUntil,
 * which idles the main looper.
 */
package com.quarelio.yitubus;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.EnginerInfoDO;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity_;
import com.quarelio.yitubus.classes.bus_manage.AddBusIndexActivity_;
import com.quarelio.yitubus.classes.bus_manage.BusDriverManageActivity_;
import com.quarelio.yitubus.classes.bus_manage.BusManageActivity_;
import com.quarelio.yitubus.classes.corporation_information.CorporationInformationActivity_;
import com.quarelio.yitubus.classes.order_taking_city.EditOrderTakingCityActivity_;
import com.quarelio.yitubus.classes.order_taking_city.OrderTakingCityActivity_;
import com.quarelio.yitubus.classes.root.RootActivity_;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Adding a bus, the fleet profile, order-taking cities, buses, drivers and the photo picker, with their form, intro and city rules. NATIVE graphics: images are decoded and drawn. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FleetJobsTest extends AppTestBase {

    @Test
    public void addBusForVerification() throws Exception {
        account(WAITING_PHONE).put("authorization", 0); // as a fleet is right after registering
        login(WAITING_PHONE);
        Activity index = open(AddBusIndexActivity_.class);
        index.findViewById(R.id.btnFinish).performClick();
        Activity form = next(index);
        // Granted before any photo is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        type(form, R.id.edBusType, "宇通ZK6118");
        type(form, R.id.edRestCarNumber, "C88888");
        type(form, R.id.edBusGetLicenseDate, "2019-05-01");
        type(form, R.id.edBusActSeat, "41");
        MaterialSpinner spinner = (MaterialSpinner) form.findViewById(R.id.spProvinceSpinner);
        spinner.expand();
        // Position 4 of the province list; the saved bus must then carry province 鲁.
        spinner.getListView().performItemClick(null, 4, 4);
        form.findViewById(R.id.ivBusDrivenLicense).performClick();
        File photo = jpeg();
        // A picked photo returns RESULT_OK, after which the form starts a UCrop request for a
        // result.
        assertEquals(Activity.RESULT_OK, pickPhoto(form, photo));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Copying the photo to the crop output path, then returning RESULT_OK with that path,
        // plays the part of a finished crop.
        Files.copy(photo.toPath(), new File(out.getPath()).toPath());
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // A seat count that is not a number is refused with the seat message before anything is
        // sent.
        type(form, R.id.edBusActSeat, "4十");
        form.findViewById(R.id.btnFinish).performClick();
        assertEquals("请输入巴士座位数", toast());
        type(form, R.id.edBusActSeat, "41");
        form.findViewById(R.id.btnFinish).performClick();
        waitFor(form, "车辆信息已提交");
        assertEquals("上传成功！", toast());
        // The server starts with four buses, which another test checks, so the new bus sits at
        // index 4.
        JSONObject bus = server.state().getJSONArray("buses").getJSONObject(4);
        // d_id 2 is the server's id for WAITING_PHONE.
        assertEquals("宇通ZK6118 鲁 C88888 41 2", bus.getString("brand") + " " + bus.getString("province") + " " + bus.getString("number") + " " + bus.getString("head_count") + " " + bus.getIntValue("d_id"));
        // The licence image was uploaded, and the server saved a URL on its own local host.
        assertTrue(bus.getString("licensed_card").startsWith("http://127.0.0.1"));
        // Submitting the bus moves the account from authorization 0 to 2.
        assertEquals(2, account(WAITING_PHONE).getIntValue("authorization"));
        // startType 1 opens the form in its waiting-for-review state.
        Activity waiting = open(AddNewBusInformationActivity_.class, new Intent(form, AddNewBusInformationActivity_.class).putExtra("startType", 1));
        assertTrue(texts(waiting).contains("车辆信息已提交，正在审核"));
    }

    @Test
    public void busFormChecksFieldsInOrderAndNeedsTheLicencePhoto() throws Exception {
        login(WAITING_PHONE);
        Activity form = open(AddNewBusInformationActivity_.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The three arrays run in step: step i types inputs[i] into fields[i] and expects
        // messages[i]. Clearing the seat field first leaves every field empty. Each later step
        // fills the field that was just reported, so the messages show the order of checks: type,
        // plate, date, seat. The plate message appears for both plate inputs.
        String[] messages = {"请输入巴士类型", "请输入正确车牌号码", "请输入正确车牌号码", "请输入上牌日期", "请输入巴士座位数"};
        int[] fields = {R.id.edBusActSeat, R.id.edBusType, R.id.edRestCarNumber, R.id.edRestCarNumber, R.id.edBusGetLicenseDate};
        String[] inputs = {"", "宇通", "C8888", "C88888", "2019-05-01"};
        for (int i = 0; i < messages.length; i++) {
            type(form, fields[i], inputs[i]);
            form.findViewById(R.id.btnFinish).performClick();
            assertEquals(messages[i], toast());
        }
        type(form, R.id.edBusActSeat, "41");
        form.findViewById(R.id.ivBusDrivenLicense).performClick();
        // A cancelled pick starts no crop. Submitting then asks for the licence photo, and the
        // server still holds four buses.
        assertEquals(Activity.RESULT_CANCELED, pickPhoto(form, null));
        assertNull(shadowOf(form).getNextStartedActivity());
        form.findViewById(R.id.btnFinish).performClick();
        assertEquals("请选择车辆行驶证", toast());
        idle(500);
        assertEquals(4, server.state().getJSONArray("buses").size());
    }

    @Test
    public void fleetProfile() throws Exception {
        login(PHONE);
        Activity a = open(CorporationInformationActivity_.class);
        // Waits until the profile has loaded from the server.
        waitFor(a, "广州顺达客运有限公司");
        assertTrue(texts(a).contains("王建国"));
        type(a, R.id.edContactPerson, "王小明");
        type(a, R.id.edTeamIntro, "新的简介");
        a.findViewById(R.id.btnFinish).performClick();
        // Saving the profile moves on to the city screen.
        assertEquals(OrderTakingCityActivity_.class.getName(), started(a));
        assertEquals("提交成功", toast());
        assertEquals("王小明 新的简介", account(PHONE).getString("name") + " " + account(PHONE).getString("des"));
    }

    @Test
    public void profileNeedsNameAndIntroOfAtMost200() throws Exception {
        login(PHONE);
        Activity a = open(CorporationInformationActivity_.class);
        waitFor(a, "广州顺达客运有限公司");
        // A single space counts as an empty name.
        type(a, R.id.edContactPerson, " ");
        a.findViewById(R.id.btnFinish).performClick();
        assertEquals("请输入姓名", toast());
        type(a, R.id.edContactPerson, "王小明");
        // An empty intro and one of 201 characters are both refused, and the server name stays
        // unchanged. Exactly 200 characters is then accepted and saved in full.
        for (String intro : new String[]{"", StringUtils.repeat("车", 201)}) {
            type(a, R.id.edTeamIntro, intro);
            a.findViewById(R.id.btnFinish).performClick();
            assertEquals("请输入车队简介且少于200个字", toast());
        }
        idle(500);
        assertEquals("王建国", account(PHONE).getString("name"));
        type(a, R.id.edTeamIntro, StringUtils.repeat("车", 200));
        a.findViewById(R.id.btnFinish).performClick();
        started(a);
        assertEquals(200, account(PHONE).getString("des").length());
    }

    @Test
    public void chooseOrderTakingCities() throws Exception {
        login(PHONE);
        Activity a = open(OrderTakingCityActivity_.class);
        // Waits until the city list, which includes this province, has loaded.
        waitFor(a, "四川省");
        click(a, "广州");
        click(a, "成都");
        a.findViewById(R.id.btnFinish).performClick();
        assertEquals(RootActivity_.class.getName(), started(a));
        assertEquals("设置成功", toast());
        // Choosing 广州 and 成都 saves ids 1 and 7.
        assertEquals("[1, 7]", cities());
    }

    @Test
    public void cityToggleShowsSelectionAndEmptyChoiceIsRefused() throws Exception {
        login(PHONE);
        Activity a = open(OrderTakingCityActivity_.class);
        waitFor(a, "湖南省");
        assertFalse(find(a, "长沙").isSelected());
        click(a, "长沙");
        assertTrue(find(a, "长沙").isSelected());
        click(a, "长沙");
        assertFalse(find(a, "长沙").isSelected());
        a.findViewById(R.id.btnFinish).performClick();
        // Toggling 长沙 on and then off leaves nothing chosen, so the save is refused. The server
        // keeps its earlier ids 1, 2 and 5.
        assertEquals("请选在接单城市", toast());
        idle(500);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("[1, 2, 5]", cities());
    }

    @Test
    public void editOrderTakingCities() throws Exception {
        login(PHONE);
        Activity a = open(EditOrderTakingCityActivity_.class);
        waitFor(a, "四川省");
        for (String c : new String[]{"广州", "深圳", "珠海", "长沙", "成都"}) {
            // The first argument labels the failure with the city. 广州, 深圳 and 长沙, the current
            // cities 1, 2 and 5, start selected; 珠海 and 成都 do not.
            assertEquals(c, !c.equals("珠海") && !c.equals("成都"), find(a, c).isSelected());
        }
        click(a, "深圳");
        click(a, "成都");
        a.findViewById(R.id.btnFinish).performClick();
        assertEquals(RootActivity_.class.getName(), started(a));
        // Turning 深圳 off and 成都 on changes 1, 2, 5 into 1, 5, 7.
        assertEquals("[1, 5, 7]", cities());
    }

    @Test
    public void citySelectionHoldsThroughReloadRebindAndRecycledCells() throws Exception {
        login(PHONE);
        ActivityController<OrderTakingCityActivity_> choose = Robolectric.buildActivity(OrderTakingCityActivity_.class).setup();
        final Activity a = choose.get();
        waitFor(a, "四川省");
        click(a, "广州");
        final TextView before = find(a, "广州");
        choose.pause().resume();
        // Pause and resume reload the grid. Waiting for a new TextView for 广州 proves the cells
        // were rebuilt and not merely kept.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(a, "广州") != null && find(a, "广州") != before;
            }
        });
        assertTrue(find(a, "广州").isSelected());

        Activity edit = open(EditOrderTakingCityActivity_.class);
        waitFor(edit, "四川省");
        click(edit, "深圳");
        View v = find(edit, "深圳");
        while (!(v instanceof GridView)) v = (View) v.getParent();
        GridView guangdong = (GridView) v;
        ((BaseAdapter) guangdong.getAdapter()).notifyDataSetChanged();
        OrderJobsTest.row(guangdong, 0);
        assertFalse(find(edit, "深圳").isSelected());
        // Passing the first cell as the convert view for position 2 makes the adapter rebind a
        // recycled cell. The rebound 珠海 cell must not keep another city's selection.
        assertFalse(find(guangdong.getAdapter().getView(2, guangdong.getChildAt(0), guangdong), "珠海").isSelected());
        edit.findViewById(R.id.btnFinish).performClick();
        started(edit);
        // Only 广州 and 长沙 remain after 深圳 was turned off.
        assertEquals("[1, 5]", cities());
    }

    @Test
    public void editCitiesClosesTheWaitWhenCurrentCitiesFail() throws Exception {
        login(PHONE);
        // Going offline first makes loading the current cities fail, and the wait dialog must
        // still close.
        offline();
        open(EditOrderTakingCityActivity_.class);
        waitUntil(OrderJobsTest.toasted(ApiConstance.kApiNetwordError));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buses() throws Exception {
        login(PHONE);
        Activity list = open(BusManageActivity_.class);
        waitFor(list, "粤A12345");
        // The grid cells are read in order: brand, plate and seats for each bus.
        assertTrue(texts(list).contains("宇通ZK6122\n粤A12345\n45座\n金龙XMQ6900\n粤A23456\n33座"));
        GridView grid = (GridView) list.findViewById(R.id.gdBusList);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final Activity detail = next(list);
        waitFor(detail, "宇通ZK6122");
        for (String t : new String[]{"粤", "A12345", "2015-06-01", "45"}) {
            assertTrue(t, texts(detail).contains(t));
        }
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until both images have loaded and been drawn. The centre pixel of each
                // view must be within 12 per channel of the given colour.
                return colour(detail, R.id.ivBusDrivenLicense, 0x4a90d9) && colour(detail, R.id.ivBusphotoThree, 0x9013fe);
            }
        });
        // The list's finish button opens the add-bus form.
        list.findViewById(R.id.btnFinish).performClick();
        assertEquals(AddNewBusInformationActivity_.class.getName(), started(list));
    }

    @Test
    public void drivers() throws Exception {
        login(PHONE);
        // The controller is kept so that pause and resume can reload the list later.
        ActivityController<BusDriverManageActivity_> controller = Robolectric.buildActivity(BusDriverManageActivity_.class).setup();
        Activity list = controller.get();
        waitFor(list, "13900000013");
        list.findViewById(R.id.tv_right_title).performClick();
        Activity add = next(list);
        type(add, R.id.edContactPerson, "孙师傅");
        type(add, R.id.edContactPhone, "13900000014");
        add.findViewById(R.id.btnFinish).performClick();
        finished(add, "新增成功");
        // The new driver gets e_id 5, and the add screen returns it in its result intent.
        assertEquals(Integer.valueOf(5), ((EnginerInfoDO) shadowOf(add).getResultIntent().getSerializableExtra("driverInfo")).getE_id());
        // Pause and resume make the list fetch the drivers again, so the new driver appears.
        controller.pause().resume();
        waitFor(list, "孙师傅");
        ((View) find(list, "孙师傅").getParent()).findViewById(R.id.ivEditDeiverInfo).performClick();
        Activity edit = next(list);
        assertTrue(texts(edit).contains("13900000014"));
        type(edit, R.id.edContactPhone, "13900000015");
        edit.findViewById(R.id.btnFinish).performClick();
        finished(edit, "修改成功");
        assertEquals("孙师傅 13900000015", driver(5).getString("name") + " " + driver(5).getString("phone"));
        ((View) find(list, "孙师傅").getParent()).findViewById(R.id.ivEditDeiverInfo).performClick();
        edit = next(list);
        // On the edit screen the right title deletes the driver.
        edit.findViewById(R.id.tv_right_title).performClick();
        finished(edit, "删除成功");
        assertNull(driver(5));
    }

    private int pickPhoto(Activity host, File photo) throws Exception {
        // Registers Media under the authority media. When cancelling, a new JPEG is still served,
        // so the picker has a row to show.
        Robolectric.setupContentProvider(Media.class, "media").path = photo == null ? jpeg().getPath() : photo.getPath();
        // Peeking leaves the request in place for next to take, while the request is kept so the
        // result can be handed back.
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity picker = next(host);
        if (photo != null) {
            GridView grid = (GridView) picker.findViewById(R.id.gvPhotos);
            idle(100);
            // Child 1 is the first photo, because child 0 is the camera tile.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            idle(100);
            // The done label counts one of one selected.
            assertTrue(texts(picker).contains("完成(1/1)\n拍照\n已选\n"));
        }
        picker.findViewById(R.id.tv_right_title).performClick();
        assertTrue(picker.isFinishing());
        ShadowActivity s = shadowOf(picker);
        // A cancelled picker sets no result intent, so both sides compare as null.
        assertEquals(photo == null ? null : Arrays.asList(photo.getPath()), s.getResultIntent() == null ? null : s.getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
        // Delivers the picker's result to the host's onActivityResult, as the system would.
        shadowOf(host).receiveResult(request, s.getResultCode(), s.getResultIntent());
        return s.getResultCode();
    }

    private static File jpeg() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bus.jpg");
        // Writes an 80 by 50 JPEG to the same cache file on every call, replacing the last one.
        ImageIO.write(new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static boolean colour(Activity a, int id, int rgb) {
        View v = a.findViewById(id);
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int p = b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
        // s takes 0, 8 and 16, comparing blue, green and red and ignoring alpha. Example: pixel
        // 0xFF4B8FD8 against 0x4a90d9 differs by 1 in each channel, so it matches.
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs((p >> s & 255) - (rgb >> s & 255)) > 12) return false;
        }
        return true;
    }

    /**
     * Waits like opens, but returns the started class name instead of checking it.
     */
    private String started(final Activity a) throws Exception {
        final Intent[] i = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return (i[0] = shadowOf(a).getNextStartedActivity()) != null;
            }
        });
        return i[0].getComponent().getClassName();
    }

    /**
     * Waits for the given toast, then checks that the screen is closing.
     */
    private void finished(Activity a, final String toast) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(toast());
            }
        });
        assertTrue(a.isFinishing());
    }

    private void waitFor(final Activity a, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(a).contains(text);
            }
        });
    }

    private void click(Activity a, String text) {
        find(a, text).performClick();
    }

    private static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first view whose text equals the given text. Unlike
     * texts, it also searches views that are not shown.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private String cities() {
        // Splitting and sorting as strings makes the check ignore order and duplicates. The sort
        // is lexical, so 10 would come before 2.
        return new TreeSet<String>(Arrays.asList(account(PHONE).getString("city_id").split(","))).toString();
    }

    private JSONObject account(String phone) {
        return find("accounts", "phone", phone);
    }

    private JSONObject driver(int id) {
        // The id is compared as a string, through getString.
        return find("enginers", "e_id", String.valueOf(id));
    }

    /**
     * Linear scan of any server table by one key. Returns null when no row matches.
     */
    private JSONObject find(String table, String key, String value) {
        for (Object o : server.state().getJSONArray(table)) {
            if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    /**
     * Takes one id and text pair and requires the view to be an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The device's image list, as the picker queries it. */
    public static class Media extends ContentProvider {
        /**
         * Package-private, and set by pickPhoto right after the provider is registered.
         */
        String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores every argument and returns one row with a _data column, so the picker always
         * lists exactly one image.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
