/*
 * Holds the ordering hours as two TextViews inside an expandable panel. The texts are the only
 * store of the times: setTimeRange or the time dialog writes them as "HH:mm", and the getters
 * parse them back to minutes. toMinutes and format convert between the two forms, with -1 meaning
 * unset or unparsable, and hasValidTime checks the pair. A shared flag lets the host block the
 * time dialog without disabling the views.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telralor.game.wow.R;

/**
 * The "接单时间" panel (layout sale_time_panel): the hours of the day in which buyers may order,
 * a start and an end time picked with a time dialog and read as minutes since midnight.
 */
public class SaleTimeView extends ExpandablePanel {
    private final TextView startView;
    private final TextView endView;
    /**
     * Read on every click, so changing it also affects the listeners that are already attached.
     */
    private boolean timeEditable = true;

    public SaleTimeView(View rootView) {
        View v = rootView.findViewById(R.id.sale_time_panel);
        super.bindViews(v, (ViewGroup) v.findViewById(R.id.sale_time_ctrl_ll),
                (ViewGroup) v.findViewById(R.id.sale_time_info_ll));
        startView = (TextView) v.findViewById(R.id.sale_time_start);
        endView = (TextView) v.findViewById(R.id.sale_time_end);
        // Each time view gets its own listener bound to it, so the dialog's result goes back to
        // the view that was tapped.
        startView.setOnClickListener(new TimeClickListener(startView));
        endView.setOnClickListener(new TimeClickListener(endView));
    }

    public void setHintVisible(boolean visible) {
        view.findViewById(R.id.sale_time_hint).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTimeEditable(boolean editable) {
        timeEditable = editable;
    }

    /** The panel edits times of day only; its dates are never editable, so there is nothing to set. */
    public void setDateEditable(boolean editable) {
    }

    /** Shows or hides the "开始" label before the start time. */
    public void setStartVisible(boolean visible) {
        view.findViewById(R.id.sale_time_start_label).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the "结束" label before the end time. */
    public void setEndVisible(boolean visible) {
        view.findViewById(R.id.sale_time_end_label).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Takes "HH:mm" or "HH:mm:ss"; a value that does not parse leaves that time as it was. */
    public void setTimeRange(String start, String end) {
        // Input is normalised through minutes, so "9:05:30" is shown as "09:05"; toMinutes runs
        // twice per value, once to check it and once to format it.
        if (toMinutes(start) >= 0) {
            startView.setText(format(toMinutes(start)));
        }
        if (toMinutes(end) >= 0) {
            endView.setText(format(toMinutes(end)));
        }
    }

    /** True when both times are set and the start comes before the end. */
    public boolean hasValidTime() {
        int start = getStartMinutes();
        int end = getEndMinutes();
        // Only start < end passes, so equal times or a range across midnight, such as 22:00 to
        // 02:00, are rejected.
        return start >= 0 && end >= 0 && start < end;
    }

    /** Minutes since midnight, or -1 when unset. */
    public int getStartMinutes() {
        return toMinutes(startView.getText().toString());
    }

    public int getEndMinutes() {
        return toMinutes(endView.getText().toString());
    }

    /**
     * Example: "09:30" gives 570, and "09:30:15" also gives 570 because seconds are ignored;
     * "24:00", "9" and "ab:cd" all give -1.
     */
    private static int toMinutes(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        // Fewer than two parts, as for "" or "0930", means there is no minutes field.
        if (parts.length < 2) {
            return -1;
        }
        try {
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            // Out-of-range fields count as unparsable rather than being wrapped, so "23:60" gives
            // -1.
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Example: 570 gives "09:30"; only values from toMinutes or the dialog reach this method,
     * which keeps hours within 0 to 23.
     */
    private static String format(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Opens a 24-hour time dialog for one of the two times. */
    private class TimeClickListener implements View.OnClickListener {
        private final TextView target;

        TimeClickListener(TextView target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            if (!timeEditable) {
                return;
            }
            // An unset or unparsable text yields -1, which is clamped to 0, so the dialog then
            // opens at 00:00.
            int minutes = Math.max(0, toMinutes(target.getText().toString()));
            new TimePickerDialog(v.getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                    // The dialog runs in 24-hour mode, so the text written here parses back to the
                    // same minutes.
                    target.setText(format(hourOfDay * 60 + minute));
                }
            }, minutes / 60, minutes % 60, true).show();
        }
    }
}
