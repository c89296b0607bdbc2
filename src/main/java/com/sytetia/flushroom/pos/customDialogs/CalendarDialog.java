/*
 * Wraps a MaterialCalendarView in a dialog that picks either a single date or a date range between
 * optional bounds, and closes itself as soon as a choice is made. The constructor chosen decides
 * the mode, and onCreate applies it through setCalendarView. After dismissal the caller reads
 * selectedDate, or startDate and endDate in range mode, from public fields.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.sytetia.flushroom.pos.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.util.Date;
import java.util.List;

public class CalendarDialog extends Dialog {
    private MaterialCalendarView calendarView;
    private Date minDate;
    public Date selectedDate;
    public Date startDate,endDate;
    private Date maxDate;
    private boolean isDateRange = false;
    private Context context;
    public CalendarDialog(Context context,Date minDate,Date maxDate,Date selectedDate){
        super(context, R.style.DialogTheme1);
        this.context = context;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.selectedDate = selectedDate;
    }

    public CalendarDialog(Context context,Date minDate,Date maxDate,boolean isDateRange){
        super(context, R.style.DialogTheme1);
        this.context = context;
        this.minDate = minDate;
        this.maxDate = maxDate;
        // Range mode starts with minDate highlighted, because selectedDate is set to it here.
        this.selectedDate = minDate;
        this.isDateRange = isDateRange;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calendar);

        calendarView = findViewById(R.id.calendarView);

        setCalendarView();


    }

    private void setCalendarView(){
        MaterialCalendarView materialCalendarView = findViewById(R.id.calendarView);
        materialCalendarView.setSelectedDate(selectedDate);
        // Each bound is optional; a null leaves that side of the calendar open.
        if (minDate != null) {
            materialCalendarView.state().edit().setMinimumDate(minDate).commit();
        }
        if (maxDate != null) {
            materialCalendarView.state().edit().setMaximumDate(maxDate).commit();
        }
        // Range mode attaches only the range listener and single mode only the date listener, so
        // each mode fills its own result fields and leaves the others unchanged.
        if(isDateRange){
            materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
            materialCalendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
                @Override
                public void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates) {

                    // The first and last of the reported days become the bounds. For example, a
                    // pick from the 3rd to the 7th gives startDate on the 3rd and endDate on the
                    // 7th.
                    startDate = dates.get(0).getDate();
                    endDate = dates.get(dates.size() - 1).getDate();
                    dismiss();

                }
            });
        }else{
            materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                    // The initial date is overwritten only when the user taps a day; closing the
                    // dialog any other way leaves the constructor value in place.
                    selectedDate = date.getDate();
                    dismiss();
                }
            });
        }

    }
}
