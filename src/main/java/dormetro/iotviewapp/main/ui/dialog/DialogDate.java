/*
 * Bottom dialog with year, month and day wheels over a tree of DataWheelDate years, each holding
 * months that hold days. setDates stores the tree and the wanted date, and onCreateView finds the
 * matching indices and fills the wheels. Each wheel's listener updates the year, month and day
 * fields and refills the wheels below it, keeping the day one that exists in the chosen month. The
 * confirm listener reads the result through getSelectedDate.
 */
package dormetro.iotviewapp.main.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogDateBinding;
import libp.camera.ui.wheel.data.DataWheelDate;

import talteto.iotview.com.ComDialogFragment;

public class DialogDate extends ComDialogFragment {

    /**
     * Set only by the no-argument constructor. onCreateView then closes the dialog before touching
     * dateGroups, which is null in that case.
     */
    private boolean unconfigured;
    private ArrayList<DataWheelDate> dateGroups;
    /**
     * The chosen date. These stay 0 until setDates gets a nonzero time, and after the view is
     * built they always match the shown wheels.
     */
    private int year;
    private int month;
    private int day;
    private View.OnClickListener confirmListener;

    public void setDates(ArrayList<DataWheelDate> dateGroups, long select_time) {
        // select_time is in seconds and is multiplied by 1000 for the formatter, which uses the
        // default time zone. Parsing drops leading zeros, so "03" gives 3. A time of 0 leaves the
        // fields untouched.
        if (select_time != 0) {
            // 设置选择的时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String[] s = dateFormat.format(select_time * 1000L).split("-");
            this.year = Integer.parseInt(s[0]);
            this.month = Integer.parseInt(s[1]);
            this.day = Integer.parseInt(s[2]);
        }
        this.dateGroups = dateGroups;
    }

    MasterDialogDateBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TranslateDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_dialog_date, container, false);
        binding = DataBindingUtil.bind(view);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return view;
        }
        // Each index stays 0 where no match is found, so an unknown year, month or day falls back
        // to the first entry at that level.
        int yearIndex = 0;
        int monthIndex = 0;
        int dayIndex = 0;

        // 设置 年 月 日 的默认值
        for (int i = 0; i < dateGroups.size(); i++) {
            DataWheelDate dateNode = dateGroups.get(i);
            if (dateNode.year == this.year) {
                yearIndex = i;
                ArrayList<DataWheelDate.Month> months = dateNode.months;
                for (int j = 0; j < months.size(); j++) {
                    if (this.month == months.get(j).month) {
                        monthIndex = j;

                        ArrayList<DataWheelDate.Day> days = months.get(j).days;
                        for (int k = 0; k < days.size(); k++) {
                            if (this.day == days.get(k).day) {
                                dayIndex = k;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }

        // Assumes every year has a month and every month has a day. The fields are then reset to
        // what the wheels show, so an unmatched wanted date becomes the first entries. With an
        // empty tree, the month and day wheels are left unset.
        if (!dateGroups.isEmpty()) {
            DataWheelDate yearNode = dateGroups.get(yearIndex);
            DataWheelDate.Month monthNode = yearNode.months.get(monthIndex);
            binding.monthPicker.setMonths(yearNode.months, monthIndex);
            binding.dayPicker.setDays(monthNode.days, dayIndex);
            this.year = yearNode.year;
            this.month = monthNode.month;
            this.day = monthNode.days.get(dayIndex).day;
        }

        binding.yearPicker.setYears(dateGroups, yearIndex);

        binding.dayPicker.setListener(this::onDaySelected);
        binding.monthPicker.setListener(this::onMonthSelected);
        binding.yearPicker.setListener(this::onYearSelected);

        // Applied only here, so setViewClick must be called before the view is created.
        if (confirmListener != null) {
            binding.confirmButton.setOnClickListener(confirmListener);
        }

        binding.cancelButton.setOnClickListener(this::onCancelClick);

        return view;
    }

    /**
     * The month and day values are carried over to the new year. If that month is absent, the
     * first month of the new year is chosen.
     */
    private void onYearSelected(int index) {
        DataWheelDate node = dateGroups.get(index);
        year = node.year;

        ArrayList<DataWheelDate.Month> months = node.months;
        int monthSelect = 0;
        for (int i = 0; i < months.size(); i++) {
            if (month == months.get(i).month) {
                monthSelect = i;
                break;
            }
        }
        // The new year must have at least one month.
        DataWheelDate.Month monthNode = months.get(monthSelect);
        month = monthNode.month;
        binding.monthPicker.setMonths(node.months, monthSelect);

        ArrayList<DataWheelDate.Day> days = monthNode.days;
        // Falls back to the first day when the old day is absent. The day field follows the
        // shown day.
        int select = 0;
        for (int j = 0; j < days.size(); j++) {
            if (day == days.get(j).day) {
                select = j;
                break;
            }
        }
        day = days.get(select).day;

        binding.dayPicker.setDays(days, select);
    }

    /**
     * The index refers to a month of the current year. The day carries over if that month has it
     * and otherwise becomes the first entry. For example, day 31 moved to a month whose days end
     * at 30 becomes that month's first day, not its last.
     */
    private void onMonthSelected(int index) {
        for (DataWheelDate node : dateGroups) {
            if (node.year == year) {
                DataWheelDate.Month monthNode = node.months.get(index);
                month = monthNode.month;
                ArrayList<DataWheelDate.Day> days = monthNode.days;

                int select = 0;
                for (int i = 0; i < days.size(); i++) {
                    if (day == days.get(i).day) {
                        select = i;
                        break;
                    }
                }
                day = days.get(select).day;

                binding.dayPicker.setDays(days, select);
                break;
            }
        }
    }

    /**
     * Puts the month wheel back on the current month's position, then reads the day at index from
     * that month.
     */
    private void onDaySelected(int index) {
        for (DataWheelDate node : dateGroups) {
            if (node.year == year) {
                ArrayList<DataWheelDate.Month> months = node.months;
                for (int i = 0; i < months.size(); i++) {
                    if (month == months.get(i).month) {
                        binding.monthPicker.setMonths(node.months, i);
                        day = months.get(i).days.get(index).day;
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //调整底部高度
        Dialog dialog = getDialog();
        // Full width, height following the content, anchored to the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogDate() {
        super(true);
        this.unconfigured = true;
    }

    /**
     * Used by openers that supply the dates. It leaves unconfigured false, so onCreateView builds
     * the wheels.
     */
    public DialogDate(boolean isDismissibleByOutside) {
        super(isDismissibleByOutside);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * No zero padding: for example, month 3 and day 5 give "3.5" after the year and a dot.
     */
    public String getSelectedDate() {
        return String.format(Locale.ENGLISH, "%d.%d.%d", year, month, day);
    }

    /**
     * Only read in onCreateView, so it has no effect once the view exists.
     */
    public void setViewClick(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
