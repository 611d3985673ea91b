package android.support.v4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stacktips.view.CustomCalendarView;

import java.util.Calendar;

public final class CalendarDayClickListener implements View.OnClickListener {
    private CustomCalendarView calendar;

    public CalendarDayClickListener(CustomCalendarView customCalendarView) {
        this.calendar = customCalendarView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The tag must be a String of at least 19 characters, or substring throws.
        String str = (String) ((ViewGroup) view).getTag();
        // The tag text after character 19 is the suffix of the day TextView's tag.
        TextView textView = (TextView) view.findViewWithTag("dayOfMonthText" + str.substring(19, str.length()));
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(this.calendar.getFirstDayOfWeek());
        // Copying the shown time first keeps its month and year when the day changes.
        calendar.setTime(CustomCalendarView.c(this.calendar).getTime());
        // Field 5 is DAY_OF_MONTH; non-numeric text throws NumberFormatException.
        calendar.set(5, Integer.valueOf(textView.getText().toString()).intValue());
        this.calendar.a(calendar.getTime());
        this.calendar.b(CustomCalendarView.c(this.calendar));
        if (CustomCalendarView.d(this.calendar) == null) {
            return;
        }
        CustomCalendarView.d(this.calendar);
        calendar.getTime();
    }
}
