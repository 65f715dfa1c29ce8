package com.telmenex.engineertools.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmenex.base.Preference;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.v2.model.Tickets;
import com.telmenex.navigationbar.base.NavigationBar;
import com.telmenex.testsupport.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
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
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitForToast(final String text) throws Exception {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
    }

    /** From a vehicle-type row just tapped: small car, then the first brand, series and type. */
    static void chooseVehicleType(ActivityController<? extends Activity> host) throws Exception {
        chooseInDialog(0);
        ActivityController<MainActivity> chooser = enter(host, MainActivity.class, 6);
        MainActivity a = chooser.get();
        ListView brands = (ListView) a.findViewById(R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        waitForRows(brands);
        tapRow(brands, 1); // row 0 is the letter section
        final ListView series = (ListView) a.findViewById(R.id.fragment_vehicle_model_lv_serials);
        StandIn.waitFor(() -> series != null && series.getAdapter() != null && series.getAdapter().getCount() > 0);
        row(series, 0).performClick();
        final ExpandableListView types = (ExpandableListView) a.findViewById(R.id.fragment_vehicle_type_elv_brands);
        StandIn.waitFor(() -> types.getExpandableListAdapter() != null && types.getExpandableListAdapter().getGroupCount() > 0
                && types.isGroupExpanded(0));
        types.performItemClick(null, 1, 0); // first type of the first group
        leave(chooser, host);
    }

    /** Install list on the home screen, then the ticket's row, its detail and 信息录入. */
    static ActivityController<MainActivity> openInstallForm(int ticketId) throws Exception {
        ActivityController<MainActivity> home = open(MainActivity.START_FLAG_TO_HOME);
        home.get().findViewById(R.id.view_install).performClick();
        ListView tickets = (ListView) home.get().findViewById(R.id.fragment_v2_tickets_lv_tickets);
        StandIn.waitFor(() -> {
            ListView lv = (ListView) home.get().findViewById(R.id.fragment_v2_tickets_lv_tickets);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
        });
        tickets = (ListView) home.get().findViewById(R.id.fragment_v2_tickets_lv_tickets);
        Adapter adapter = tickets.getAdapter();
        int position = 0;
        while (((Tickets.Ticket) adapter.getItem(position)).getId() != ticketId) {
            position++;
        }
        row(tickets, position).performClick();
        ActivityController<MainActivity> detail = enter(home, MainActivity.class, MainActivity.START_FLAG_TO_INSTALL_DETAIL);
        waitForToast("获取订单详情数据成功");
        tapMenu(detail.get());
        StandIn.waitFor(() -> detail.get().findViewById(R.id.listview_fill_ticket_info_terminals) != null);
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
        for (int id : slotIds) {
            takePhoto(photos, id);
        }
        photos.get().findViewById(R.id.fragment_ticket_install_photo_update_btn_save).performClick();
        leave(photos, form);
    }

    /** Taps the slot; the camera writes a small JPEG to the file asked for and answers RESULT_OK. */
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
    }
}
