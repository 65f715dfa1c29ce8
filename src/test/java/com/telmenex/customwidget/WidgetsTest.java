/*
 * Drives the custom widgets through their real views under Robolectric and checks what each one
 * hands back. pickDateTime and tap script the date-time picker: they pick a year, a day and the
 * AM/PM choice, then make two taps on the clock face computed from an angle and a ring. After that
 * they press Done and return the listener's copy of the time. The other tests cover the picker's
 * state across recreation, the list-item checkbox and the crop screen's result file. They also
 * cover image loading from a URL, CollectionUtil.subList bounds and GuideLayerDialog showing only
 * once per key.
 */
package com.telmenex.customwidget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.isseiaoki.simplecropview.CropImageView;
import com.telmenex.base.picasso.ImageLoader;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.customwidget.checkbox.ClickableCheckboxInListItem;
import com.telmenex.customwidget.crop.ImageCropActivity;
import com.telmenex.customwidget.dialog.GuideLayerDialog;
import com.telmenex.datetimepicker.DateTimePickerDialog;
import com.telmenex.datetimepicker.SimpleMonthAdapter;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WidgetsTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** Shows the picker at 2026-03-05 09:30, picks April 20 of 2027, taps the clock and Done. */
    private Calendar pickDateTime(boolean is24Hours, double hourDegrees, float hourRing, boolean pm) throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 5, 9, 30);
        DateTimePickerDialog dialog = DateTimePickerDialog.newInstance(start.getTimeInMillis(), is24Hours);
        AtomicReference<Calendar> picked = new AtomicReference<>();
        // The listener clones the Calendar it receives, so later changes by the dialog cannot
        // alter the value the test returns.
        dialog.setOnDatetimeSetListener((d, time) -> picked.set((Calendar) time.clone()));
        dialog.show(host.getSupportFragmentManager(), "picker");
        // show commits the fragment asynchronously, so the test waits for the dialog's view to be
        // created before looking up its pages.
        StandIn.waitFor(() -> dialog.getView() != null);

        // The animator's children are taken by index: 0 is the day list, 1 the year list and 2 the
        // clock page. Changing the picker's page order breaks these lookups.
        ViewGroup pages = (ViewGroup) dialog.getView().findViewById(R.id.animator);
        ListView years = (ListView) pages.getChildAt(1);
        // The year list starts at 1902, so position 2027 - 1902 = 125 is the row for 2027.
        years.performItemClick(null, 2027 - 1902, 0);
        ((SimpleMonthAdapter) ((ListView) pages.getChildAt(0)).getAdapter())
                .onDayClick(null, new SimpleMonthAdapter.CalendarDay(2027, Calendar.APRIL, 20));
        ViewGroup clock = (ViewGroup) pages.getChildAt(2);
        // Touch points are computed from the face's size, so the test waits until layout has given
        // the clock a width.
        StandIn.waitFor(() -> clock.getWidth() > 0);
        if (pm) {
            // Child 2 of the clock page is the AM/PM switch; the rotation test clicks the same
            // child for PM.
            clock.getChildAt(2).performClick();
        }
        tap(clock.getChildAt(0), hourDegrees, hourRing);
        // 270° clockwise from 12 is the 9 o'clock spot, which on the minute face is 9 × 5.
        tap(clock.getChildAt(0), 270, 0.8f); // minute 45
        dialog.getView().findViewById(R.id.done).performClick();
        return picked.get();
    }

    /** Taps the clock face at the angle (clockwise from 12) and the fraction of its radius. */
    private static void tap(View face, double degrees, float ring) {
        // Half the smaller side less an 8dp margin, so ring 1 stays just inside the face. For a
        // 300px square face at density 2 this is 150 - 16 = 134px.
        float radius = Math.min(face.getWidth(), face.getHeight()) / 2f - 8 * face.getResources().getDisplayMetrics().density;
        // Sine for x and minus cosine for y put 0° at 12 o'clock and make angles grow clockwise.
        // With 90° and ring 0.5 on that face, x = 150 + 67 = 217 and y = 150.
        float x = face.getWidth() / 2f + (float) Math.sin(Math.toRadians(degrees)) * radius * ring;
        float y = face.getHeight() / 2f - (float) Math.cos(Math.toRadians(degrees)) * radius * ring;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap with no drag.
        face.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void dateTimePickerHandsBackPickedDateAndTime() throws Exception {
        Calendar time = pickDateTime(true, 90, 0.5f, false); // inner ring at 3 o'clock: 15
        // Both passes start from 09:30 and pick the same date, so only the hour differs between
        // the two expected lists.
        assertEquals(Arrays.asList(2027, Calendar.APRIL, 20, 15, 45), Arrays.asList(time.get(Calendar.YEAR),
                time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)));

        // 120° at 30° per hour is 4 o'clock; in 12-hour mode with PM pressed first, that gives
        // hour 16.
        time = pickDateTime(false, 120, 0.8f, true); // PM, then 4 o'clock: 16
        assertEquals(Arrays.asList(2027, Calendar.APRIL, 20, 16, 45), Arrays.asList(time.get(Calendar.YEAR),
                time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)));
    }

    @Test
    public void dateTimePickerKeepsThePickAcrossRotation() throws Exception {
        // buildActivity keeps the controller, which recreate needs in order to rebuild the host as
        // a rotation would.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 5, 9, 30);
        DateTimePickerDialog dialog = DateTimePickerDialog.newInstance(start.getTimeInMillis(), false);
        dialog.show(host.get().getSupportFragmentManager(), "picker");
        StandIn.waitFor(() -> dialog.getView() != null);
        ViewGroup pages = (ViewGroup) dialog.getView().findViewById(R.id.animator);
        ((SimpleMonthAdapter) ((ListView) pages.getChildAt(0)).getAdapter())
                .onDayClick(null, new SimpleMonthAdapter.CalendarDay(2026, Calendar.APRIL, 20));
        ((ViewGroup) pages.getChildAt(2)).getChildAt(2).performClick(); // PM

        // recreate destroys and rebuilds the activity; the dialog is found again by its tag, so
        // its picked day and PM state must have been saved and restored.
        host.recreate();
        DateTimePickerDialog again = (DateTimePickerDialog) host.get().getSupportFragmentManager().findFragmentByTag("picker");
        StandIn.waitFor(() -> again.getView() != null);
        AtomicReference<Calendar> picked = new AtomicReference<>();
        // The listener is set on the recreated instance, since that is the one whose Done is
        // pressed.
        again.setOnDatetimeSetListener((d, time) -> picked.set((Calendar) time.clone()));
        // The AM/PM control being visible shows that the 12-hour setting given to newInstance
        // survived recreation.
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.date_time_picker_ampm).getVisibility());
        again.getView().findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList(2026, Calendar.APRIL, 20, 21, 30), Arrays.asList(picked.get().get(Calendar.YEAR),
                picked.get().get(Calendar.MONTH), picked.get().get(Calendar.DAY_OF_MONTH),
                picked.get().get(Calendar.HOUR_OF_DAY), picked.get().get(Calendar.MINUTE)));
    }

    @Test
    public void checkboxTapNotifiesOnce() {
        ClickableCheckboxInListItem box = new ClickableCheckboxInListItem(Robolectric.setupActivity(Activity.class));
        List<Boolean> changes = new ArrayList<>();
        box.setOnCheckedChangeListener((v, checked) -> changes.add(checked));
        // Two clicks must produce exactly two notifications with alternating values; a click that
        // fired twice or not at all would change the list.
        box.performClick();
        box.performClick();
        assertEquals(Arrays.asList(true, false), changes);
    }

    @Test
    public void cropActivityReturnsCroppedFileOfTheFrameSize() throws Exception {
        Activity context = Robolectric.setupActivity(Activity.class);
        // A 300×200 image cropped at RATIO_1_1 gives at most a 200×200 square, which the last
        // assertion expects.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity crop = Robolectric.buildActivity(ImageCropActivity.class,
                ImageCropActivity.getIntent(context, CropImageView.CropMode.RATIO_1_1, 50)).setup().get();
        ShadowActivity shadow = shadowOf(crop);
        // At setup the crop screen starts an activity for a result; the test answers that pending
        // request with the saved file's Uri.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        crop.findViewById(R.id.button_confrim).performClick();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the cropped image's file path in the "path" extra.
        Bitmap cropped = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("path"));
        assertEquals(Arrays.asList(200, 200), Arrays.asList(cropped.getWidth(), cropped.getHeight()));
    }

    @Test
    public void imageLoaderReturnsTheServedBitmap() throws Exception {
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        ImageLoader.load(Robolectric.setupActivity(Activity.class), "https://app.vehicles.example/images/brand/1.png",
                bitmap -> loaded.set((Bitmap) bitmap));
        StandIn.waitFor(() -> loaded.get() != null);
        // The width and the colour at (10, 10) are those of the image served for that URL, so a
        // match shows the bitmap came from it.
        assertEquals(48, loaded.get().getWidth());
        assertEquals(0xff1f5fbf, loaded.get().getPixel(10, 10));
    }

    @Test
    public void subListAndGuideLayerRules() {
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        // subList takes a start and a count: (2, 3) gives three items from index 2.
        assertEquals(Arrays.asList(2, 3, 4), CollectionUtil.subList(list, 2, 3));
        // A count running past the end is cut to the items that remain, here 8 and 9, and the
        // source list keeps all 10 items.
        assertEquals(Arrays.asList(8, 9), CollectionUtil.subList(list, 8, 5));
        assertEquals(10, list.size());

        Activity activity = Robolectric.setupActivity(Activity.class);
        GuideLayerDialog first = GuideLayerDialog.getInstance(activity, "home", new View(activity));
        first.showAuto();
        assertTrue(first.isShowing());
        first.dismiss();
        // A new dialog for the same key "home" does not show, so showAuto shows a guide only once
        // per key, even on a new instance.
        GuideLayerDialog again = GuideLayerDialog.getInstance(activity, "home", new View(activity));
        again.showAuto();
        assertFalse(again.isShowing());
    }
}
