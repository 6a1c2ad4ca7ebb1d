/*
 * Checks the week and month summaries on the drink history screen against drinks placed on chosen
 * days. It also checks that week numbering, the cached-list converter and the bar chart handle
 * their edge cases. assertSummary waits for the day count, then checks the reached, missed and
 * percent figures from the same text dump.
 */
package com.quarinor.waterglass.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.library.util.DateUtils;
import com.quarinor.server.AccountApi;
import com.quarinor.server.CloudServer;
import com.quarinor.waterglass.models.home.Bean.HistoryDrinkBean;
import com.quarinor.waterglass.models.home.fragments.HistoryActivity;
import com.quarinor.waterglass.models.home.widget.HistoryDrinkBarChart;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Drink history: the week's and the month's days reached or not, paging back in time. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends WithServer {

    private static void assertSummary(Phone phone, int days, int reached) {
        phone.waitUntil(() -> phone.texts().contains("week_drink_day: " + days), 5000);
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("week_drink_day: " + days));
        assertTrue(texts.toString(), texts.contains("reach_standard_day: " + reached));
        assertTrue(texts.toString(), texts.contains("unreach_standard_day: " + (days - reached)));
        // The percent uses integer division: 1 reached day out of 3 gives 33.
        assertTrue(texts.toString(), texts.contains("tv_reach_percent: " + reached * 100 / days));
    }

    @Test
    public void weeksAndMonthsCountTheDaysThatReachedTheGoal() {
        AccountApi.Account user = HomeFlows.user(server, 2000);
        LocalDate today = LocalDate.now();
        // Monday of the previous week, where 2000 ml meets the 2000 ml goal exactly.
        LocalDate lastMonday = today.with(DayOfWeek.MONDAY).minusWeeks(1);
        int lastMondayBack = (int) ChronoUnit.DAYS.between(lastMonday, today);
        // Today's 2100 ml reaches the goal, last Monday's 2000 ml does too, and 1999 ml on the day
        // after last Monday falls just short.
        server.water.drink(user, HomeFlows.at(0, 1), 2100, "g1");
        server.water.drink(user, HomeFlows.at(lastMondayBack, 600), 2000, "g1");
        server.water.drink(user, HomeFlows.at(lastMondayBack - 1, 600), 1999, "g1");
        Phone phone = HomeFlows.login();
        phone.act("click btn_history_data");
        phone.act("wait 800");
        assertTrue(phone.top() instanceof HistoryActivity);
        // The current week counts the days from Monday up to today, for example 3 on a Wednesday,
        // and today is its only reached day.
        assertSummary(phone, today.getDayOfWeek().getValue(), 1);

        // Swiping pages back to last week, which has all 7 days and only last Monday reached.
        phone.act("swipe right");
        phone.act("wait 800");
        assertSummary(phone, 7, 1);

        phone.act("click switch_view");
        phone.act("wait 800");
        // The month counts the days up to today; last Monday counts as reached only when it falls
        // in this month.
        assertSummary(phone, today.getDayOfMonth(), lastMonday.getMonth() == today.getMonth() ? 2 : 1);
    }

    @Test
    public void weeksRunMondayToSundayAndAnEmptyWeekIsKeptEmpty() {
        // registered on a Sunday evening: the next Monday is in the second week, whatever the phone's first weekday
        LocalDate sunday = LocalDate.now().with(DayOfWeek.SUNDAY).minusWeeks(1);
        // Sunday 20:00 and the following Monday 9:00 fall in consecutive weeks, so the difference
        // is 2.
        assertEquals(2, DateUtils.getWeekDiff(sunday.atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                sunday.plusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));

        HistoryDrinkBean.ListConverter cache = new HistoryDrinkBean.ListConverter();
        // An empty list that is stored and read back stays empty.
        assertTrue(cache.convertToEntityProperty(cache.convertToDatabaseValue(new ArrayList<>())).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHistoryGivenBeforeTheChartIsLaidOutIsDrawn() {
        // the history answer can reach the chart before its first layout
        HistoryDrinkBarChart chart = new HistoryDrinkBarChart(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // The history is set before measure and layout; the test passes when the layout and draw
        // that follow don't throw.
        chart.setHistoryBean(CloudServer.GSON.fromJson("{\"data\":[{\"date\":\"" + LocalDate.now()
                + "\",\"drinkProgress\":\"27\",\"drinkVolume\":\"550\",\"goalVolume\":\"2000\"}]}", HistoryDrinkBean.class), true);
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 360);
        chart.draw(new Canvas(Bitmap.createBitmap(720, 360, Bitmap.Config.ARGB_8888)));
    }
}
