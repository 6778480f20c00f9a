/*
 * Drives the calculator activity under Robolectric by filling its text fields, clicking the
 * calculate button, and reading the result text or the latest toast. Each test gets a freshly
 * built activity from the field initializer. calc then reuses that activity for every input set in
 * the test and overwrites all six fields each time.
 */
package com.zalritix.resignationAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * JUnit creates a new test instance per test method, so every test starts from a newly created
     * and set-up activity.
     */
    private final calculator activity = Robolectric.buildActivity(calculator.class).setup().get();

    private String calc(String first, String last, String salary, String country, String contract, String method) {
        ((TextView) activity.findViewById(R.id.firstWorkingDate)).setText(first);
        ((TextView) activity.findViewById(R.id.lastWorkingDate)).setText(last);
        ((TextView) activity.findViewById(R.id.basicSalary)).setText(salary);
        ((TextView) activity.findViewById(R.id.country)).setText(country);
        ((TextView) activity.findViewById(R.id.contractType)).setText(contract);
        ((TextView) activity.findViewById(R.id.sepertationMethod)).setText(method);
        activity.findViewById(R.id.buttonCalc).performClick();
        // Idling the main looper runs any work the click posted, so the result text is final
        // before it is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(R.id.resultText)).getText().toString();
    }

    @Test
    public void tappingEachDropDownShowsItsWholeList() {
        // ids and lists are parallel, so the list at index i is the expected adapter content, in
        // order, for the dropdown at ids[i].
        int[] ids = {R.id.country, R.id.contractType, R.id.sepertationMethod};
        List<List<String>> lists = Arrays.asList(Arrays.asList("UAE"),
                Arrays.asList("LIMITED", "UNLIMITED"), Arrays.asList("RESIGNATION", "TERMINATION"));
        for (int i = 0; i < ids.length; i++) {
            AutoCompleteTextView dropDown = activity.findViewById(ids[i]);
            dropDown.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(dropDown.isPopupShowing());
            ListAdapter adapter = dropDown.getAdapter();
            List<String> shown = new ArrayList<>();
            for (int j = 0; j < adapter.getCount(); j++) shown.add(adapter.getItem(j).toString());
            assertEquals(lists.get(i), shown);
            // Closing the popup keeps one dropdown's showing state from carrying into the next
            // check.
            dropDown.dismissDropDown();
        }
    }

    @Test
    public void dateDialogsWriteThePickedDates() {
        for (int id : new int[] {R.id.firstWorkingDate, R.id.lastWorkingDate}) {
            activity.findViewById(id).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so month 2 is March. The field is expected to
            // read day/month/year without zero padding, giving 5/3/2021.
            dialog.updateDate(2021, 2, 5);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("5/3/2021", ((TextView) activity.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void calculatesTheEndOfServiceAmount() {
        assertEquals("[2.6] 5250.0", calc("1/1/2020", "1/7/2022", "3000", "UAE", "LIMITED", "RESIGNATION"));
    }

    @Test
    public void countsMonthsWithDayBorrowAndAcrossDecember() throws Exception {
        // Parsing accepts one-digit days and months, so 20/1/2021 reads as 20 January.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // The first pair ends on an earlier day of the month than it starts, and the second
        // crosses from 2021 into 2022. The expected counts pin how monthsBetweenDates handles each
        // case.
        assertEquals(1, activity.monthsBetweenDates(format.parse("20/1/2021"), format.parse("10/2/2021")));
        assertEquals(4, activity.monthsBetweenDates(format.parse("15/11/2021"), format.parse("15/2/2022")));
    }

    @Test
    public void amountsFollowServiceLengthAndContract() {
        // Five months of service yields Not Eligible. In the later cases the bracketed number
        // follows whole years of service, 7.0 for 2015 to 2022.
        assertEquals("Not Eligible", calc("1/1/2020", "1/6/2020", "3000", "UAE", "LIMITED", "RESIGNATION"));
        // Past 60 months limited contracts pay 21 days for five years and 30 for the rest.
        assertEquals("[7.0] 16500.0", calc("1/1/2015", "1/1/2022", "3000", "UAE", "LIMITED", "TERMINATION"));
        // At this length, a limited contract pays the same amount for resignation as for
        // termination.
        assertEquals("[7.0] 16500.0", calc("1/1/2015", "1/1/2022", "3000", "UAE", "LIMITED", "RESIGNATION"));
        // Unlimited resignation pays a third of 21 days under 3 years, two thirds under 5.
        assertEquals("[2.0] 1386.0", calc("1/1/2020", "1/1/2022", "3000", "UAE", "UNLIMITED", "RESIGNATION"));
        // 5544.0 is four years at twice the two-year case's yearly 693.0, which is 1386.0 over two
        // years.
        assertEquals("[4.0] 5544.0", calc("1/1/2018", "1/1/2022", "3000", "UAE", "UNLIMITED", "RESIGNATION"));
    }

    @Test
    @Config(qualifiers = "de")
    public void aCommaLocaleKeepsTheSalaryAndAmountDecimals() {
        // The de qualifier makes the comma the locale's decimal separator. The salary is still
        // typed with a point, and the amount is expected with a point and two decimals.
        assertEquals("[2.6] 5250.88", calc("1/1/2020", "1/7/2022", "3000.5", "UAE", "LIMITED", "RESIGNATION"));
    }

    @Test
    public void badInputShowsItsToast() {
        // Each row holds the first date, last date, country, contract, method and expected toast,
        // with the salary fixed at 3000.
        String[][] cases = {
                {"", "1/1/2022", "UAE", "LIMITED", "RESIGNATION", "Date Error"},
                {"1/1/2022", "1/1/2020", "UAE", "LIMITED", "RESIGNATION", "Date Range Error"},
                {"1/1/2020", "1/1/2022", "India", "LIMITED", "RESIGNATION", "Invalid Country"},
                {"1/1/2020", "1/1/2022", "UAE", "FIXED", "RESIGNATION", "Invalid Contract"},
                {"1/1/2020", "1/1/2022", "UAE", "LIMITED", "RETIREMENT", "Limited TR Error"},
                {"1/1/2020", "1/1/2022", "UAE", "UNLIMITED", "RETIREMENT", "Unlimited TR Error"},
        };
        for (String[] c : cases) {
            calc(c[0], c[1], "3000", c[2], c[3], c[4]);
            // Only the newest toast is compared, so each case is checked right after its own
            // click.
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
    }
}
