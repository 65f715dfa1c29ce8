package com.telmenex.engineertools.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmenex.base.Preference;
import com.telmenex.engineertools.R;
import com.telmenex.navigationbar.base.NavigationBar;
import com.telmenex.stubserver.Api;
import com.telmenex.stubserver.Call;
import com.telmenex.stubserver.TicketApi;
import com.telmenex.testsupport.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the install screens, shared by the install tests. */
final class InstallSteps {

    private InstallSteps() {
    }

    /** Logs account 13800000001 in by a session of the stand-in. */
    static void logIn(StandIn standIn) {
        String ticket = standIn.server.openSession(standIn.server.accounts.get("13800000001"));
        Preference.getInstance(RuntimeEnvironment.getApplication()).setTicketToken(ticket);
    }

    /**
     * Puts in front of the stand-in's own answers one for GET on this ticket-server path: the status,
     * with what body gives when asked (text, or an object sent as JSON).
     */
    static void answer(StandIn standIn, String path, int status, Supplier<Object> body) {
        standIn.server.addApi(new Api(standIn.server) {
            @Override
            public boolean handle(Call call) throws IOException {
                boolean asked = call.is("GET", TicketApi.HOST, path);
                if (asked) {
                    call.json(status, body.get());
                }
                return asked;
            }
        });
    }

    /** MainActivity as MainActivity.startActivity(ctx, flag) opens it. */
    static ActivityController<MainActivity> open(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", flag);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The activity the host started, as Android runs it: the host is paused and stopped. */
    static <T extends Activity> ActivityController<T> enter(ActivityController<? extends Activity> host, Class<T> type, int flag) {
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (flag >= 0) {
            assertEquals(flag, intent.getIntExtra("flag", -1));
        }
        host.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The child has finished itself; it goes away and the host comes back. */
    static void leave(ActivityController<? extends Activity> child, ActivityController<? extends Activity> host) {
        assertTrue(child.get().isFinishing());
        child.pause().stop().destroy();
        host.restart().resume();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the screen to close itself; on a time-out says what the screen last told. */
    static void waitForFinish(Activity a) throws Exception {
        try {
            StandIn.waitFor(a::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError("screen still open; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void waitForToast(final String text) throws Exception {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The install form's address, once the location fix asked for on resume has filled it in. */
    static void waitForLocatedAddress(final Activity form) throws Exception {
        StandIn.waitFor(() -> text(form, R.id.text_fill_ticket_info_address).startsWith("上海市"));
    }

    /** The view, once a fragment transaction has put it on screen. */
    static View waitForView(final Activity a, final int id) throws Exception {
        StandIn.waitFor(() -> a.findViewById(id) != null);
        return a.findViewById(id);
    }

    static void waitForRows(final AbsListView list) throws Exception {
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    /** The row view the list's adapter builds for a position. */
    static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tapRow(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Picks an item of the open single-choice dialog. */
    static void chooseInDialog(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
    }

    /** On a chooser screen (contract, terminal or SIM): types the keyword and taps the first row left. */
    static void chooseByKeyword(Activity chooser, int listId, int keywordId, String keyword) throws Exception {
        ListView list = (ListView) chooser.findViewById(listId);
        waitForRows(list);
        type(chooser, keywordId, keyword);
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From a vehicle-type row just tapped: small car, then the first brand, series and type. */
    static void chooseVehicleType(ActivityController<? extends Activity> host) throws Exception {
        chooseInDialog(0);
        ActivityController<MainActivity> chooser = enter(host, MainActivity.class, 6);
        MainActivity a = chooser.get();
        ListView brands = (ListView) a.findViewById(R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        waitForRows(brands);
        tapRow(brands, 1); // row 0 is the letter section
        ListView series = (ListView) waitForView(a, R.id.fragment_vehicle_model_lv_serials);
        waitForRows(series);
        row(series, 0).performClick();
        final ExpandableListView types = (ExpandableListView) waitForView(a, R.id.fragment_vehicle_type_elv_brands);
        StandIn.waitFor(() -> types.getExpandableListAdapter().getGroupCount() > 0 && types.isGroupExpanded(0));
        types.performItemClick(null, 1, 0); // first type of the first group
        leave(chooser, host);
    }

    /** Install list on the home screen, then the ticket's row, its detail and 信息录入. */
    static ActivityController<MainActivity> openInstallForm(int ticketId) throws Exception {
        ActivityController<MainActivity> detail = openForm(R.id.view_install, ticketId);
        waitForView(detail.get(), R.id.listview_fill_ticket_info_terminals);
        return detail;
    }

    /** The home tile's list, then the ticket's row, its detail and its menu (信息录入 / 更改信息). */
    static ActivityController<MainActivity> openForm(int tile, int ticketId) throws Exception {
        ActivityController<MainActivity> home = TicketsTest.openList(RuntimeEnvironment.getApplication(), tile);
        TicketsTest.row(TicketsTest.list(home.get()), ticketId).performClick();
        ActivityController<MainActivity> detail = enter(home, MainActivity.class, MainActivity.START_FLAG_TO_INSTALL_DETAIL);
        waitForToast("获取订单详情数据成功");
        tapMenu(detail.get());
        return detail;
    }

    /** Taps the menu at the right end of the navigation bar. */
    static void tapMenu(MainActivity a) {
        NavigationBar bar = a.getNavigationBar();
        float x = a.getResources().getDisplayMetrics().widthPixels - 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On terminal row 0 of the install form: terminal and SIM by keyword, then a location. */
    static void fillTerminalRow(ActivityController<MainActivity> form, String terminal, String sim, int location) throws Exception {
        ListView rows = (ListView) form.get().findViewById(R.id.listview_fill_ticket_info_terminals);
        row(rows, 0).findViewById(R.id.linearlayout_terminal_choose_terminal).performClick();
        ActivityController<MainActivity> chooser = enter(form, MainActivity.class, MainActivity.START_FLAG_TO_CHOOSE_TERMINAL);
        chooseByKeyword(chooser.get(), R.id.listview_choose_terminal, R.id.edittext_chooise_terminal_key_word, terminal);
        leave(chooser, form);

        row(rows, 0).findViewById(R.id.linearlayout_terminal_choose_sim).performClick();
        chooser = enter(form, MainActivity.class, MainActivity.START_FLAG_TO_CHOOSE_SIM);
        chooseByKeyword(chooser.get(), R.id.listview_choose_sim, R.id.edittext_chooise_sim_key_word, sim);
        leave(chooser, form);

        row(rows, 0).findViewById(R.id.linearlayout_terminal_choose_position).performClick();
        chooseInDialog(location);
    }

    /** Row 0's 照片: takes a photo in each slot, then saves and returns to the form. */
    static void takePhotos(ActivityController<MainActivity> form, int... slotIds) throws Exception {
        ListView rows = (ListView) form.get().findViewById(R.id.listview_fill_ticket_info_terminals);
        row(rows, 0).findViewById(R.id.button_terminal_item_photo).performClick();
        ActivityController<InstallTicketPhotoActivity> photos = enter(form, InstallTicketPhotoActivity.class, -1);
        installMediaScan();
        for (int id : slotIds) {
            takePhoto(photos, id);
        }
        photos.get().findViewById(R.id.fragment_ticket_install_photo_update_btn_save).performClick();
        leave(photos, form);
    }

    /** Puts up the media-provider stand-in that starting the camera needs. */
    static void installMediaScan() {
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media provider, as far as starting the camera needs it: Android asks it to scan
     * a file:// output (targetSdk below 30) and puts the Uri it answers in its place; this one
     * answers the file's own Uri, where the camera then writes.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Taps the slot; the camera writes a small JPEG to the file asked for and answers RESULT_OK;
     * back on the screen, the slot shows the photo.
     */
    static void takePhoto(ActivityController<? extends Activity> screen, int slotId) throws Exception {
        Activity a = screen.get();
        // one second apart, so every capture gets its own file name
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(slotId).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File file = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 90, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.pause().stop().restart();
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        screen.resume();
        assertNotNull(((ImageView) a.findViewById(slotId)).getDrawable());
    }
}
