/*
 * Covers two record screens on top of AltitudeTestBase. AddRecordActivity takes a GPS fix and
 * refuses to save while no altitude is known. After a refresh fetches the altitude, it stores the
 * record with its description through LitePal and finishes, and the altitude tab's today list then
 * shows the record. MakePicActivity is opened with a record that carries a small PNG, and it shows
 * the record's fields and a one-page banner. Once the user is VIP and storage permissions are
 * granted, saving writes one JPEG into the app's album path while the page stays open.
 */
package com.norvatra.altitude.gauge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.kelin.banner.view.BannerView;
import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.activity.AddRecordActivity;
import com.norvatra.altitude.gauge.activity.MakePicActivity;
import com.norvatra.altitude.gauge.entity.AltitudeBean;
import com.norvatra.altitude.gauge.loginAndVip.model.ApiModel;
import com.norvatra.altitude.gauge.util.VipFuncUtils;
import com.norvatra.altitude.gauge.util2.UserSession;
import com.norvatra.altitude.gauge.view.MultipleTextView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class AddRecordAndPictureTest extends AltitudeTestBase {

    @Test
    public void addRecordRefusesWithoutAltitudeThenStoresAndListsIt() throws Exception {
        grantLocation();
        MainNewFragment tab = altitudeTab(openMain());
        // The main screen was opened first so its altitude tab is alive to list the record at the
        // end; the page goes through open() so closeAll destroys it.
        AddRecordActivity page = open(Robolectric.buildActivity(AddRecordActivity.class));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the page asks for the position
        fix(39.9087, 116.3975);
        assertEquals("39.9087", ((TextView) page.findViewById(R.id.tv_latitude)).getText().toString());

        // No altitude has been fetched yet, so this save stores nothing.
        click(page.findViewById(R.id.btn_sure));
        assertTrue(LitePal.findAll(AltitudeBean.class).isEmpty());

        // The refresh asks for a new position, which the next fix answers, and the altitude
        // request follows from it.
        click(page.findViewById(R.id.iv_refresh));
        fix(39.9087, 116.3975);
        MultipleTextView altitude = page.findViewById(R.id.mtv_altitude);
        // A non-null tag on the altitude view is what the test takes as the altitude having
        // arrived.
        waitFor(() -> altitude.getTag() != null);
        click(page.findViewById(R.id.tv_location)); // a new position alone keeps the altitude shown
        fix(39.9087, 116.3975);
        ((EditText) page.findViewById(R.id.et_desc)).setText("山顶");
        click(page.findViewById(R.id.btn_sure));

        AltitudeBean saved = LitePal.findAll(AltitudeBean.class).get(0);
        assertEquals("山顶", saved.getDesc());
        // The altitude the server returns for this position, the same value MainNewFragmentTest
        // expects for these coordinates.
        assertEquals(44.0, Double.parseDouble(saved.getAltitude()), 0.01);
        assertTrue(page.isFinishing());
        // The new record comes first in the tab's first list.
        assertEquals("山顶", ((AltitudeBean) data(tab, R.id.rv_list_1).get(0)).getDesc());
    }

    @Test
    public void makePictureShowsTheRecordAndSavesAJpegForAVip() throws Exception {
        // A 40×30 PNG in the app's files directory is the record's only picture, so the banner
        // holds one page.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AltitudeBean bean = new AltitudeBean();
        bean.setTime("2026-05-01 08:00");
        bean.setLatitude("29.652");
        bean.setLongitude("91.1721");
        bean.setAltitude("3650.0");
        bean.setDesc("布达拉宫");
        bean.setPicImgs(photo.getPath());
        // The record reaches the page as the "item" extra of its intent.
        MakePicActivity page = open(Robolectric.buildActivity(MakePicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakePicActivity.class).putExtra("item", bean)));
        assertEquals("2026-05-01 08:00", ((TextView) page.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_content)).getText().toString().contains("29.652"));
        assertEquals("3650.0", ((MultipleTextView) page.findViewById(R.id.mtv_altitude)).getContentText());
        assertTrue(((TextView) page.findViewById(R.id.tv_desc)).getText().toString().contains("布达拉宫"));
        assertEquals(1, ((BannerView) page.findViewById(R.id.my_banner)).getAdapter().getCount());

        // Signs in the same way as AdGateTest.signIn, then the server marks the account VIP and
        // checkUserVip brings that status into the session.
        ApiModel answer = RxHttp.postForm("api/doRegisterOnNew").add("username", "pic@example.com")
                .add("pwd", "e10adc3949ba59abbe56e057f20f883e").add("loginType", "1").asClass(ApiModel.class).blockingFirst();
        UserSession.getInstance().updateUser(answer.obj);
        server.makeVip("pic@example.com");
        VipFuncUtils.checkUserVip();
        waitFor(() -> UserSession.getInstance().isVip());

        // Saving needs both storage permissions granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Exactly one file must be listed after the save, so the album has to start empty in this
        // test.
        File album = new File(App.getInstance().getAlbumPath());
        click(page.findViewById(R.id.btn_save));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUITipDialog); // shown once the file is written
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // Bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the file is a JPEG in content and
        // not only in name.
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Saving leaves the page open.
        assertFalse(page.isFinishing());
    }
}
