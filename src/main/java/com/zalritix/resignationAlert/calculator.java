/*
 * Computes an end-of-service amount and writes it to a result view as "[years.months] amount". It
 * works from a typed salary, a service period picked as two dates, and three text choices for
 * country, contract type and separation method. onCreate wires dropdowns that open on a tap, the
 * two date fields and the calculate button. A click first runs get_months, which parses both date
 * fields and counts months through monthsBetweenDates, then passes that count and the three
 * choices to calculateFinalAmount, which reads the salary field itself. Most input problems end in
 * a toast, and both date fields must hold dates before a click yields a month count above zero.
 */
package com.zalritix.resignationAlert;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Period;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class calculator extends AppCompatActivity {
    /**
     * Both date fields assign this one field, so it holds whichever dialog was opened most
     * recently.
     */
    DatePickerDialog picker;

    private DatePickerDialog.OnDateSetListener mFromDateSetListener;
    private DatePickerDialog.OnDateSetListener mToDateSetListener;

    /**
     * Set by datePickerFrom and read in its own date listener; get_months looks the same view up
     * again by id rather than using this field.
     */
    private TextView mFromDate;
    /**
     * Counterpart of mFromDate for the last working day, set by datePickerTo.
     */
    private TextView mToDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.calculator);

        // Declared final so the anonymous listeners below can capture them.
        final AutoCompleteTextView country_act = findViewById(R.id.country);
        final AutoCompleteTextView contract_type_act = findViewById(R.id.contractType);
        final AutoCompleteTextView separation_type_act = findViewById(R.id.sepertationMethod);
        final EditText basic_salary = findViewById(R.id.basicSalary);
        Button calc_btn = findViewById(R.id.buttonCalc);

        //--------------------------country-----------------------------------
        ArrayAdapter<CharSequence> country_adp = ArrayAdapter.createFromResource(this, R.array.countryNames, R.layout.spinner_calc_items);
        country_act.setAdapter(country_adp);
        country_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list on a plain tap, without waiting for typed characters to reach the
                // completion threshold.
                country_act.showDropDown();
            }
        });

        //------------------------contract_type----------------------------------

        ArrayAdapter<CharSequence> contract_type_adp = ArrayAdapter.createFromResource(this, R.array.contractTypes, R.layout.spinner_calc_items);
        // Same tap-to-open behaviour as the country field; the separation field below works the
        // same way.
        contract_type_act.setAdapter(contract_type_adp);
        contract_type_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contract_type_act.showDropDown();
            }
        });

        //-------------------separation_type---------------------------------------

        ArrayAdapter<CharSequence> separation_type_adp = ArrayAdapter.createFromResource(this, R.array.separationMethods, R.layout.spinner_calc_items);
        separation_type_act.setAdapter(separation_type_adp);
        separation_type_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                separation_type_act.showDropDown();
            }
        });

        //-------------------Calculate--------------------------------------------
        calc_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Text is read at click time, so whatever each field shows, typed or picked, is
                // what calculateFinalAmount compares.
                String country = country_act.getText().toString();
                String contract = contract_type_act.getText().toString();
                String sp_method = separation_type_act.getText().toString();
                // get_months runs first; for a bad or reversed date range it shows a toast and
                // returns 0, and that 0 still flows on into the under-12-months branch.
                int diff = get_months();
                calculateFinalAmount(diff, country, contract, sp_method);
            }
        });
        //--------------------Date Picker------------------------------------------
        datePickerFrom();
        // Until a dialog has filled them, both date fields are empty and get_months reports a date
        // error.
        datePickerTo();

    }

    /**
     * Rounds to at most two decimals, then goes through Double so the text is Java's double form:
     * 1234.5678 gives "1234.57" and 2.0 gives "2.0". The pattern has no grouping separator, so the
     * text can be parsed back. The root locale's symbols write '.' as the decimal point everywhere,
     * because Double.valueOf reads no other.
     */
    public String decm(double ch){
        DecimalFormat df = new DecimalFormat("#.##");
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(df.format(ch)).toString();
    }


    /**
     * Converts the month count to fractional years and to a "years.months" label, then picks a
     * formula by exact, case-sensitive matches on the three strings. A salary of 3000 over 30
     * months in a limited resignation gives years 2.5, 100 × 21 × 2.5 = 5250 and the text "[2.6]
     * 5250.0". An unmatched string gives a toast and leaves resultText as it was.
     */
    public void calculateFinalAmount(int diff, String country, String contract, String sp_method) {

        // Same two-decimal format with '.' as the decimal point as decm, used here to round the
        // typed salary.
        DecimalFormat df = new DecimalFormat("#.##");
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));

        TextView resultText = findViewById(R.id.resultText);
        EditText mySalary = findViewById(R.id.basicSalary);
        String alphaSalary = mySalary.getText().toString();
        // Stays 0.0 when the salary text does not parse, so every formula then yields 0.
        Double salary = 0.0;
        double years = 0.0;
        // Only set on API level 26 (O) and above; below that it stays null.
        Double diffYear = null ;
        String totalYearMonth;
        double finalAmount = 0.0;

        // Fractional years drive every formula: 30 months give 2.5.
        years = diff / 12.0;

        try {
            // The salary is rounded to two decimals before use, so 1234.567 becomes 1234.57; empty
            // or non-numeric text throws here and the exception is printed.
            String salFormated = df.format(Double.parseDouble(alphaSalary));
            salary = Double.parseDouble(salFormated);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // normalized() moves whole years out of the month count, so 30 months become 2
                // years and 6 months, the text "2.6", parsed as 2.6.
                Period period = Period.ofMonths(diff).normalized();
                totalYearMonth = period.getYears()+"."+period.getMonths();
                diffYear = Double.parseDouble(totalYearMonth);
            }

        }
        catch(Exception e){
            // Whatever is written here is replaced as soon as one of the branches below sets
            // resultText.
            resultText.setText(e.getMessage());
        }

        try
        {

            // Each string must equal its constant exactly, including case; anything else ends in
            // one of the toasts at the bottom of this block.
            if("UAE".equals(country)) {
                if ("LIMITED".equals(contract)) {
                    if ("RESIGNATION".equals(sp_method)) {
                        // Under 12 months of service no amount is computed.
                        if (diff < 12) {
                            resultText.setText("Not Eligible");
                        } else if (diff >= 12 && diff <=35) {
                            // 21 days of pay per year at a 30-day month: a salary of 3000 over 24
                            // months gives 100 × 21 × 2 = 4200.
                            finalAmount = (salary / 30) * 21 * years;
                            // decm unboxes diffYear, so when diffYear is null the call throws and
                            // the outer catch shows a toast instead of a result.
                            resultText.setText("["+decm(diffYear)+"] "+decm(finalAmount));
                        }
                        else if (diff >= 36 && diff <=59) {
                            // Same formula as the 12–35 range: 3000 over 48 months gives 100 × 21
                            // × 4 = 8400.
                            finalAmount = (salary / 30) * 21 * years;
                            resultText.setText("["+decm(diffYear)+"] "+decm(finalAmount));
                        } else if (diff >= 60) {
                            // Five years at 21 days, the rest at 30, as for termination.
                            double yearsAfterFive = years-5.0;
                            finalAmount =((salary / 30) * 21 * (years-yearsAfterFive))+((salary / 30) * 30 * yearsAfterFive );
                            resultText.setText("["+decm(diffYear)+"] "+decm(finalAmount));
                        }
                        else{resultText.setText("Check Again");}
                    }
                    else if ("TERMINATION".equals(sp_method)) {
                        if (diff < 12) {
                            resultText.setText("Not Eligible");
                        } else if (diff >= 12 && diff <=35) {
                            finalAmount = (salary / 30) * 21 * years;
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));
                        }
                        else if (diff >= 36 && diff <=59) {
                            finalAmount = (salary / 30) * 21 * years;
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));
                        }
                        else if (diff >= 60) {
                            // years − yearsAfterFive is always 5: the first five years count 21 days
                            // and the rest count 30. A salary of 3000 and 84 months give 100 × 21
                            // × 5 + 100 × 30 × 2 = 16500.
                            double yearsAfterFive = years-5.0;
                            finalAmount =((salary / 30) * 21 * (years-yearsAfterFive))+((salary / 30) * 30 * yearsAfterFive );
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));
                        }
                        else{resultText.setText("Check Again");}
                    }
                    else {
                        // Reached when the separation method is neither RESIGNATION nor
                        // TERMINATION; resultText keeps its previous text.
                        Toast.makeText(this, "Limited TR Error", Toast.LENGTH_SHORT).show();}
                } else if ("UNLIMITED".equals(contract)) {
                    // Unlimited resignation scales the 21-day rate by a factor that depends on
                    // service length, until five years are reached.
                    if ("RESIGNATION".equals(sp_method)) {
                        if (diff < 12) {
                            resultText.setText("Not Eligible");
                        } else if (diff >= 12 && diff <=35) {
                            // One third of the 21-day amount: 3000 over 24 months gives 100 × 21 ×
                            // 0.33 × 2 = 1386.
                            finalAmount = ((salary / 30) * 21 * 0.33 * years);
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));
                        }
                        else if (diff >= 36 && diff <=59) {
                            // Two thirds: 3000 over 48 months gives 100 × 21 × 0.66 × 4 = 5544.
                            finalAmount = ((salary / 30) * 21 * 0.66 * years);
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));
                        }
                        else if (diff >= 60) {
                            // From 60 months the factor is dropped, and the same split applies as
                            // for the limited contract: five years at 21 days, the rest at 30.
                            double yearsAfterFive = years-5.0;
                            finalAmount =((salary / 30) * 21 * (years-yearsAfterFive))+((salary / 30) * 30 * yearsAfterFive );
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));
                        }
                        else{resultText.setText("Check Again");}
                    }
                    else if ("TERMINATION".equals(sp_method)) {
                        // Unlimited termination uses the plain 21-day rate in each range, as the
                        // limited contract does.
                        if (diff < 12) {
                            resultText.setText("Not Eligible");
                        } else if (diff >= 12 && diff <=35) {
                            finalAmount = (salary / 30) * 21 * years;
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));
                        }
                        else if (diff >= 36 && diff <=59) {
                            finalAmount = (salary / 30) * 21 * years;
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));
                        }
                        else if (diff >= 60) {
                            double yearsAfterFive = years-5.0;
                            finalAmount =((salary / 30) * 21 * (years-yearsAfterFive))+((salary / 30) * 30 * yearsAfterFive );
                            resultText.setText("["+diffYear+"] "+decm(finalAmount));

                        }
                        else{resultText.setText("Check Again");}
                    }
                    else {
                        Toast.makeText(this, "Unlimited TR Error", Toast.LENGTH_SHORT).show();}
                } else {
                    // The contract text matched neither LIMITED nor UNLIMITED.
                    Toast.makeText(this, "Invalid Contract", Toast.LENGTH_SHORT).show();
                }

            }
            else {
                // Only the exact text UAE has rules; any other country ends here.
                Toast.makeText(this, "Invalid Country", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception e)
        {
            // Any runtime failure inside the rules, such as unboxing a null diffYear, ends here
            // before setText runs, so resultText keeps what it showed before.
            Toast.makeText(this, "Calc. Exp Raised", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Makes the first-working-day field open a date dialog instead of a keyboard when tapped, and
     * writes the chosen date back as day/month/year.
     */
    public void datePickerFrom(){
        mFromDate = findViewById(R.id.firstWorkingDate);
        // TYPE_NULL stops the soft keyboard from opening, so dates come from the dialog.
        mFromDate.setInputType(InputType.TYPE_NULL);
        mFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar on each tap presets the dialog to today's date, not to the date
                // already shown.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(calculator.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months run 0–11, hence the +1. 5 March 2020 is
                                // written "5/3/2020", which the dd/MM/yyyy parser in get_months
                                // accepts with single digits.
                                mFromDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            }
                        }, year, month, day);
                picker.show();
            }
        });
    }

    /**
     * Same as datePickerFrom, for the last-working-day field.
     */
    public void datePickerTo(){
        mToDate = findViewById(R.id.lastWorkingDate);
        mToDate.setInputType(InputType.TYPE_NULL);
        mToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(calculator.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mToDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            }
                        }, year, month, day);
                picker.show();
            }
        });
    }

    /**
     * Returns the count from monthsBetweenDates less one. On a parse failure, or when the start is
     * not before the end, it shows a toast and returns 0. 1/1/2020 to 31/12/2022 gives 36 from
     * monthsBetweenDates and 35 here.
     */
    public int get_months() {
        // The pattern matches the day/month/year text the date dialogs write.
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
        TextView t1 = findViewById(R.id.firstWorkingDate);
        String inputString1 = t1.getText().toString();
        TextView t2 = findViewById(R.id.lastWorkingDate);
        String inputString2 = t2.getText().toString();
        int total_months=0;

        try {
            Date date1 = myFormat.parse(inputString1);
            Date date2 = myFormat.parse(inputString2);
            // Equal dates also fail this test and take the range-error path.
            if (date1.before(date2)){
                // 15/1/2020 to 10/3/2020 gives 2 from monthsBetweenDates and 1 here.
                total_months = monthsBetweenDates(date1, date2) - 1;
            }
            else{
                Toast.makeText(this, "Date Range Error", Toast.LENGTH_SHORT).show();}

        } catch (Exception e) {
            // Empty or malformed text makes parse throw; before any date is picked both fields are
            // empty.
            Toast.makeText(this, "Date Error", Toast.LENGTH_SHORT).show();
        }

        return total_months;
    }

    /**
     * Adds the year and month differences to a day-based part. That part is 1 when the end's day
     * of month is at or after the start's, and 0 when it is earlier. It is −1 when even the
     * borrowed month cannot cover the gap. For 15/1/2020 to 10/3/2020 the day part is 0 and the
     * result is 0 + 2 = 2.
     */
    public int monthsBetweenDates(Date startDate, Date endDate) {
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        int monthsBetween = 0;
        // Negative when the end falls on an earlier day of its month than the start.
        int dateDiff = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH);

        if (dateDiff < 0) {
            // Days in the end date's month, for example 28 for February 2021.
            int borrow = end.getActualMaximum(Calendar.DAY_OF_MONTH);
            dateDiff = (end.get(Calendar.DAY_OF_MONTH) + borrow) - start.get(Calendar.DAY_OF_MONTH);
            // Starts at −1 and is raised back to 0 when the borrowed difference is positive. It
            // stays at −1 only when endDay + borrow ≤ startDay. A start on the 30th and an end on
            // 1 February 2021 give 1 + 28 − 30 = −1.
            monthsBetween--;

            if (dateDiff > 0) {
                monthsBetween++;
            }
        }
        else {
            // An end day at or after the start day counts one month: 1/1/2020 to 31/1/2020 gives 1
            // + 0 + 0 = 1, and get_months turns that into 0.
            monthsBetween++;
        }
        monthsBetween += end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        // The year difference in months; get_months only calls this with the start before the end.
        monthsBetween  += (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12;
        return monthsBetween;
    }

}
