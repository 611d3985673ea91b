package android.support.v4;

import android.view.View;

import com.stacktips.view.CustomCalendarView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Same steps as NextMonthClickListener, but starts with e in place of a.
 */
public final class PreviousMonthClickListener implements View.OnClickListener {
    private CustomCalendarView calendar;

    public PreviousMonthClickListener(CustomCalendarView customCalendarView) {
        this.calendar = customCalendarView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CustomCalendarView.e(this.calendar);
        CustomCalendarView.a(this.calendar, Calendar.getInstance(Locale.getDefault()));
        // Field 2 is Calendar.MONTH.
        CustomCalendarView.c(this.calendar).add(2, CustomCalendarView.b(this.calendar));
        this.calendar.a(CustomCalendarView.c(this.calendar));
        // The result of d is not used beyond this check.
        if (CustomCalendarView.d(this.calendar) == null) {
            return;
        }
        CustomCalendarView.d(this.calendar);
        CustomCalendarView.c(this.calendar).getTime();
    }
}
