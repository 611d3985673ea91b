package android.support.v4;

import android.view.View;

import com.stacktips.view.CustomCalendarView;

import java.util.Calendar;
import java.util.Locale;

public final class NextMonthClickListener implements View.OnClickListener {
    private CustomCalendarView calendar;

    public NextMonthClickListener(CustomCalendarView customCalendarView) {
        this.calendar = customCalendarView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Field 2 is Calendar.MONTH; the month moves from a fresh current-date calendar.
        CustomCalendarView.a(this.calendar);
        CustomCalendarView.a(this.calendar, Calendar.getInstance(Locale.getDefault()));
        CustomCalendarView.c(this.calendar).add(2, CustomCalendarView.b(this.calendar));
        this.calendar.a(CustomCalendarView.c(this.calendar));
        // The value from d is not used further.
        if (CustomCalendarView.d(this.calendar) == null) {
            return;
        }
        CustomCalendarView.d(this.calendar);
        CustomCalendarView.c(this.calendar).getTime();
    }
}
