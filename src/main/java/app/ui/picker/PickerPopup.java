/*
 * Builds a deadline picker from three wheels and shows it as a panel window at the bottom of the
 * screen. The constructor fixes firstDay at today's midnight, fills the wheel labels and positions
 * the wheels through select. chosen turns the wheel positions back into a Date counted from
 * firstDay. show adds the view to the window manager; finish and dismiss close it through a
 * PopupDismisser and then tell the listener.
 */
package app.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.thirdparty.com.super_rabbit.WheelPicker;

import java.util.Calendar;
import java.util.Date;

import app.dialog.DialogHandle;
import app.session.send.PopupDismisser;
import app.theme.api.ResourceService;
import app.ui.picker.format.HoursFormat;
import app.ui.picker.format.QuarterMinutesFormat;
import app.ui.picker.format.TimePickerFormat;

/**
 * The deadline picker: wheels for the day (today and the next 60 days), the hour and the quarter
 * hour, over the bottom of the screen. "OK" reports the chosen time, "remove" reports a cancel
 * (no deadline), and closing it otherwise reports a dismiss.
 */
public final class PickerPopup {
    /**
     * Length of the day wheel: today plus 60 more days. select clamps any date into positions 0 to
     * 60.
     */
    public static final int DAYS = 61;

    /** Told what the user chose. */
    public interface DatePickerListener {
        void onDateChosen(Date date);

        void onDismiss();

        void onCancel();
    }

    /**
     * Set to true by show.
     */
    public boolean showing;
    public final PickerWindow window;
    public final DatePickerListener listener;
    public final WheelPicker days;
    public final WheelPicker hours;
    public final WheelPicker minutes;
    /**
     * Midnight of the day the popup was built. select and chosen both count days from it, so a
     * popup left open past midnight still measures from the earlier day.
     */
    public final Calendar firstDay;

    public PickerPopup(Context context, Date initial, DatePickerListener listener) {
        this.listener = listener;
        firstDay = Calendar.getInstance();
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        days = new WheelPicker(context);
        hours = new WheelPicker(context);
        minutes = new WheelPicker(context);
        // One label per day. The calendar is advanced by DAY_OF_MONTH, so month ends roll over,
        // for example from January 31 to February 1.
        String[] dayLabels = new String[DAYS];
        Calendar day = (Calendar) firstDay.clone();
        for (int i = 0; i < DAYS; i++) {
            dayLabels[i] = TimePickerFormat.SHORT_DATE_FORMAT.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        days.setLabels(dayLabels);
        hours.setLabels(labels(new HoursFormat()));
        minutes.setLabels(labels(new QuarterMinutesFormat()));
        // Runs only after every wheel has its labels, so the positions it sets fall within the
        // label arrays.
        select(initial);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // The weights 2:1:1 give the day wheel half of the row's width.
        wheels.addView(days, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        wheels.addView(hours, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(minutes, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        // Passes null, which finish reports as onCancel (deadline removed).
        buttons.addView(button(context, "remove_deadline", v -> finish(null)));
        buttons.addView(button(context, "ok", v -> finish(chosen())));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(wheels);
        root.addView(buttons);
        window = new PickerWindow(root, (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    private static String[] labels(TimePickerFormat format) {
        // Wheel position i is labelled formatValue(i). On the minute wheel a position is a quarter
        // index, which chosen multiplies by 15.
        String[] labels = new String[format.getMaxValue()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = format.formatValue(i);
        }
        return labels;
    }

    private static Button button(Context context, String key, View.OnClickListener onClick) {
        Button button = new Button(context);
        String text = KoinJavaComponent.get(ResourceService.class).getString(key);
        // Shows the key itself when no text is found for it.
        button.setText(text == null ? key : text);
        button.setOnClickListener(onClick);
        return button;
    }

    /** Puts the wheels on the given time (rounded down to the quarter hour, within the days shown). */
    public void select(Date date) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        long dayMillis = 24L * 60 * 60 * 1000;
        Calendar start = (Calendar) time.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The day difference is rounded, not truncated, because a day across a daylight saving
        // change lasts 23 or 25 hours. For example, 23 hours divided by 24 gives 0.958, which
        // rounds to 1.
        int day = (int) Math.round((start.getTimeInMillis() - firstDay.getTimeInMillis()) / (double) dayMillis);
        // Past dates land on today and dates beyond the range on the last day. For example, a time
        // three days ahead at 14:50 selects day 3, hour 14 and minute position 3 (50 / 15, rounded
        // down), which stands for 14:45.
        days.setSelectedPosition(Math.max(0, Math.min(DAYS - 1, day)));
        hours.setSelectedPosition(time.get(Calendar.HOUR_OF_DAY));
        minutes.setSelectedPosition(time.get(Calendar.MINUTE) / 15);
    }

    /** The time the wheels show. */
    public Date chosen() {
        // Works on a clone so that firstDay stays at midnight. Seconds and milliseconds stay zero
        // from it, so positions 3, 14 and 3 give firstDay plus three days at 14:45:00.
        Calendar time = (Calendar) firstDay.clone();
        time.add(Calendar.DAY_OF_MONTH, days.getSelectedPosition());
        time.set(Calendar.HOUR_OF_DAY, hours.getSelectedPosition());
        time.set(Calendar.MINUTE, minutes.getSelectedPosition() * 15);
        return time.getTime();
    }

    /** Shows the picker; the handle closes it. */
    public DialogHandle show() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        window.windowManager.addView(window.view, params);
        showing = true;
        return new PopupDismisser(this);
    }

    /** Closes the picker with a chosen time, or with none (the deadline removed). */
    public void finish(Date date) {
        // The popup closes before the listener runs. A null date means the deadline was removed
        // and goes to onCancel; any other date goes to onDateChosen.
        new PopupDismisser(this).dismiss();
        if (date == null) {
            listener.onCancel();
        } else {
            listener.onDateChosen(date);
        }
    }

    /** Closes the picker without a choice. */
    public void dismiss() {
        // Reports onDismiss and never onCancel, so a listener can tell an abandoned choice from a
        // removed deadline.
        new PopupDismisser(this).dismiss();
        listener.onDismiss();
    }
}
