/*
 * Converts a typed amount from a chosen base currency into five currencies, USD, INR, AED, EUR and
 * PHP, with rates fetched over HTTP on each conversion. The spinner stores the chosen base
 * position in index. The convert button fills the five result rows with a hold string, parses the
 * amount into inputValue and starts an exchange_rate task. That task fetches the base's JSON in
 * the background into the shared result array, then on the UI thread multiplies each rate by
 * inputValue and writes the rows. If the amount does not parse or any rate is missing, the rows
 * keep the hold text.
 */
package com.zalritix.resignationAlert;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class curr_converter extends AppCompatActivity {


    private Button convert;
    private TextView usd;
    private TextView inr;
    private TextView aed;
    private TextView eur;
    private TextView php;
    /**
     * Result rows, one per currency, in the same order as result's indices.
     */
    private TextView res_usd;
    private TextView res_inr;
    private TextView res_aed;
    private TextView res_eur;
    private TextView res_php;


    private EditText convert_amount;
    /**
     * Set on each click before the task starts, and read when the task finishes on the UI thread,
     * so a task multiplies by the most recently parsed amount.
     */
    private double inputValue = 0;
    /**
     * Spinner position of the base. doInBackground maps it as 0 USD, 1 INR, 2 AED, 3 EUR, 4 PHP,
     * and each task copies it when it is created.
     */
    private int index;
    /**
     * exchange_rate fills indices 0 to 4 in the order USD, INR, AED, EUR, PHP. The array is reused
     * across conversions; each fetch empties it first, so entries it does not reach are null (as
     * before the first fetch).
     */
    private String[] result = new String[10];

    private Spinner spin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curr_converter);

        usd = findViewById(R.id.usdTxt);
        inr = findViewById(R.id.inrTxt);
        aed = findViewById(R.id.aedTxt);
        eur = findViewById(R.id.eurTxt);
        php = findViewById(R.id.phpTxt);
        convert = findViewById(R.id.convertBtn);
        spin = findViewById(R.id.spinnerTxt);
        convert_amount = findViewById(R.id.amountTxt);
        res_usd = findViewById(R.id.usdResult);
        res_inr = findViewById(R.id.inrResult);
        res_aed = findViewById(R.id.aedResult);
        res_eur = findViewById(R.id.eurResult);
        res_php = findViewById(R.id.phpResult);


        // One layout serves both the closed spinner and its drop-down rows.
        ArrayAdapter<CharSequence> adapter= ArrayAdapter.createFromResource(this,R.array.currency,R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spin.setAdapter(adapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id)
            {
                // Only records the position; the value is read when the next task is created.
                index=pos;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        convert.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The hold string stays visible until the task writes results, and it remains when
                // the amount does not parse or a rate is missing.
                res_usd.setText(R.string.hold);
                res_inr.setText(R.string.hold);
                res_aed.setText(R.string.hold);
                res_eur.setText(R.string.hold);
                res_php.setText(R.string.hold);
                if (convert_amount.getText().toString().trim().length() > 0) {
                    convert_amount.getText().toString().trim().equals(".");
                }
                try {
                    String s = convert_amount.getText().toString();
                    // parseDouble throws on empty or non-numeric text; the exception is printed
                    // and no fetch starts.
                    inputValue = Double.parseDouble(s);
                    // A new task is created for each click because an AsyncTask instance can be
                    // executed only once; the default executor runs these tasks one at a time.
                    new exchange_rate().execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches rates for the captured base and writes the converted amounts; doInBackground runs
     * off the UI thread and onPostExecute runs on it.
     */
    public class exchange_rate extends AsyncTask<String, String, String[]> {
        /** The base picked when the task was made; a later spinner change does not reach it. */
        private final int index = curr_converter.this.index;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * The code treats each rate as units of that currency per unit of the base. Each row is
         * rate × amount rounded by decm: with base USD, an amount of 10 and an INR rate of
         * "83.1234", the INR row reads 831.234.
         */
        @Override
        protected void onPostExecute(String[] result)
        {
            // A failed fetch leaves an entry null, and the rows then keep the hold text.
            if (Arrays.asList(result).subList(0, 5).contains(null))
            {
                return;
            }
            // The parameter is the activity's own result array, since doInBackground returns that
            // field.
            if(index == 0)
            {
                // The base row is the amount times 1; for base 0 it also passes through decm.
                double re = 1*inputValue;
                res_usd.setText(String.valueOf(decm(re)));
                // parseDouble reads the text that getString produced from the JSON value.
                double f1 = Double.parseDouble(result[1]);
                double re1 = f1*inputValue;
                res_inr.setText(String.valueOf(decm(re1)));
                double f2 = Double.parseDouble(result[2]);
                double re2 = f2*inputValue;
                res_aed.setText(String.valueOf(decm(re2)));
                double f3 = Double.parseDouble(result[3]);
                double re3 = f3*inputValue;
                res_eur.setText(String.valueOf(decm(re3)));
                double f4 = Double.parseDouble(result[4]);
                double re4 = f4*inputValue;
                res_php.setText(String.valueOf(decm(re4)));
            }
            else if(index == 1)
            {
                double f = Double.parseDouble(result[0]);
                double re1 = f*inputValue;
                res_usd.setText(String.valueOf(decm(re1)));
                double re = 1*inputValue;
                // In this branch and the ones below, the base row shows the amount through
                // String.valueOf without decm, so 10 reads "10.0".
                res_inr.setText(String.valueOf(re));
                double f2 = Double.parseDouble(result[2]);
                double re2 = f2*inputValue;
                res_aed.setText(String.valueOf(decm(re2)));
                double f3 = Double.parseDouble(result[3]);
                double re3 = f3*inputValue;
                res_eur.setText(String.valueOf(decm(re3)));
                double f4 = Double.parseDouble(result[4]);
                double re4 = f4*inputValue;
                res_php.setText(String.valueOf(decm(re4)));
            }
            else if(index == 2)
            {
                double f = Double.parseDouble(result[0]);
                double re = f*inputValue;
                res_usd.setText(String.valueOf(decm(re)));
                double f1 = Double.parseDouble(result[1]);
                double re1 = f1*inputValue;
                res_inr.setText(String.valueOf(decm(re1)));
                double re2 = 1*inputValue;
                res_aed.setText(String.valueOf(re2));
                double f3 = Double.parseDouble(result[3]);
                double re3 = f3*inputValue;
                res_eur.setText(String.valueOf(decm(re3)));
                double f4 = Double.parseDouble(result[4]);
                double re4 = f4*inputValue;
                res_php.setText(String.valueOf(decm(re4)));
            }
            else if(index == 3)
            {
                double f = Double.parseDouble(result[0]);
                double re = f*inputValue;
                res_usd.setText(String.valueOf(decm(re)));
                double f1 = Double.parseDouble(result[1]);
                double re1 = f1*inputValue;
                res_inr.setText(String.valueOf(decm(re1)));
                double f2 = Double.parseDouble(result[2]);
                double re2 = f2*inputValue;
                res_aed.setText(String.valueOf(decm(re2)));
                double re3 = 1*inputValue;
                res_eur.setText(String.valueOf(re3));
                double f4 = Double.parseDouble(result[4]);
                double re4 = f4*inputValue;
                res_php.setText(String.valueOf(decm(re4)));
            }
            else if(index == 4)
            {
                double f = Double.parseDouble(result[0]);
                double re = f*inputValue;
                res_usd.setText(String.valueOf(decm(re)));
                double f1 = Double.parseDouble(result[1]);
                double re1 = f1*inputValue;
                res_inr.setText(String.valueOf(decm(re1)));
                double f2 = Double.parseDouble(result[2]);
                double re2 = f2*inputValue;
                res_aed.setText(String.valueOf(decm(re2)));
                double f3 = Double.parseDouble(result[3]);
                double re3 = f3*inputValue;
                res_eur.setText(String.valueOf(decm(re3)));
                double re4 = 1*inputValue;
                res_php.setText(String.valueOf(re4));
            }
        }

        @Override
        protected String[] doInBackground(String... params) {
            Arrays.fill(result, null);
            // The five branches differ only in the base code passed to ratesUrl; an index outside
            // 0–4 fetches nothing and returns an all-null array.
            if(index == 0)
            {
                // Only IOException and JSONException are caught; they are printed, and the nulls
                // they leave make onPostExecute return early.
                try
                {
                    String url = ratesUrl("USD");
                    // getJson returns the whole body as one string; a body that is not a JSON
                    // object throws JSONException here.
                    JSONObject json = new JSONObject(getJson(url));
                    // Rates come from the "rates" object keyed by currency code. getString turns
                    // numeric values into text. A missing code throws, leaving that entry and
                    // every later one null.
                    JSONObject rates = json.getJSONObject("rates");
                    result[0] = rates.getString("USD");
                    result[1] = rates.getString("INR");
                    result[2] = rates.getString("AED");
                    result[3] = rates.getString("EUR");
                    result[4] = rates.getString("PHP");
                }
                catch (IOException e)
                { e.printStackTrace(); }
                catch (JSONException e)
                { e.printStackTrace(); }
            }
            else if(index == 1)
            {
                // This and the following branches repeat the USD branch with INR, AED, EUR and PHP
                // as bases.
                try
                {
                    String url = ratesUrl("INR");
                    JSONObject json = new JSONObject(getJson(url));
                    JSONObject rates = json.getJSONObject("rates");
                    result[0] = rates.getString("USD");
                    result[1] = rates.getString("INR");
                    result[2] = rates.getString("AED");
                    result[3] = rates.getString("EUR");
                    result[4] = rates.getString("PHP");
                }
                catch (IOException e)
                { e.printStackTrace(); }
                catch (JSONException e)
                { e.printStackTrace(); }
            }
            else if(index == 2)
            {
                try
                {
                    String url = ratesUrl("AED");
                    JSONObject json = new JSONObject(getJson(url));
                    JSONObject rates = json.getJSONObject("rates");
                    result[0] = rates.getString("USD");
                    result[1] = rates.getString("INR");
                    result[2] = rates.getString("AED");
                    result[3] = rates.getString("EUR");
                    result[4] = rates.getString("PHP");
                }
                catch (IOException e)
                { e.printStackTrace(); }
                catch (JSONException e)
                { e.printStackTrace(); }
            }
            else if(index == 3)
            {
                try
                {
                    String url = ratesUrl("EUR");
                    JSONObject json = new JSONObject(getJson(url));
                    JSONObject rates = json.getJSONObject("rates");
                    result[0] = rates.getString("USD");
                    result[1] = rates.getString("INR");
                    result[2] = rates.getString("AED");
                    result[3] = rates.getString("EUR");
                    result[4] = rates.getString("PHP");
                }
                catch (IOException e)
                { e.printStackTrace(); }
                catch (JSONException e)
                { e.printStackTrace(); }
            }
            else if(index == 4)
            {
                try
                {
                    String url = ratesUrl("PHP");
                    JSONObject json = new JSONObject(getJson(url));
                    JSONObject rates = json.getJSONObject("rates");
                    result[0] = rates.getString("USD");
                    result[1] = rates.getString("INR");
                    result[2] = rates.getString("AED");
                    result[3] = rates.getString("EUR");
                    result[4] = rates.getString("PHP");
                }
                catch (IOException e)
                { e.printStackTrace(); }
                catch (JSONException e)
                { e.printStackTrace(); }
            }
            // Returns the field itself rather than a copy, so onPostExecute reads the same object.
            return result;
        }

        /**
         * Address of the rates for one base: the system property rates.url, or the public
         * server, with the base code appended.
         */
        public String ratesUrl(String base)
        {
            return System.getProperty("rates.url", "https://api.exchangerate-api.com/v4/latest/") + base;
        }

        /**
         * Performs a blocking GET, so it must run off the UI thread, as it does inside
         * doInBackground. readLine drops line terminators and the lines are joined without
         * separators; that still leaves JSON text valid, because line breaks there are only
         * whitespace.
         */
        public String getJson(String url) throws ClientProtocolException, IOException
        {
            StringBuilder st = new StringBuilder();
            // A new client for each call, shut down in the finally block whether or not reading
            // succeeds.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                String s;
                while ((s = buffer.readLine()) != null) {
                    st.append(s);
                }
                return st.toString();
            } finally {
                // Closes the connection and with it the response stream.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }


    /**
     * Rounds to at most three decimals and returns Java's double text: 367.2512 gives "367.251"
     * and 5.0 gives "5.0". The root locale's symbols always write '.' as the decimal point so that
     * Double.valueOf can read it back.
     */
    public String decm(double ch){
        DecimalFormat df = new DecimalFormat("#.###");
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(df.format(ch)).toString();
    }

}
