/*
 * Shows a list of job days with an ad banner and analytics, filled either from a one-time server
 * download or from the local database. While the "started" flag is true, an Info request fetches a
 * JSON array. Its callback adds a viewport meta tag to each HTML item, replaces the stored jobs
 * and reads them back with a per-row job count; once the flag is false, onCreate skips straight to
 * that read. MySimpleAdapter renders each row in a WebView and opens MainScreenThird for the
 * touched day. onCreate also schedules the repeating AlarmReciever broadcast once, and
 * onResume/onPause pair the registration of a network receiver whose callbacks show or hide the
 * ad.
 */
package com.quaranor.advertising.prd;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.data.info.NetworkStateReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.beltania.Info;
import com.beltania.dataBaseHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener {

    MySimpleAdapter sAdapter;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Filled from the server JSON in the download callback; the rows handed to the adapter come
     * from local arrays of the same names.
     */
    String[] days, months, years, webViewContent, monthsName;
    TextView title;
    ListView jobsList;
    Button Settings;
    AdView googleAd;
    ProgressBar pb;
    SharedPreferences sPref;
    /**
     * alarmUp records whether the alarm broadcast already exists; started records whether onCreate
     * should download from the server.
     */
    boolean alarmUp, started;
    int intervalHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getApplication() must be the Analytics class for this cast to succeed; the "Home" view
        // is sent on every onCreate, including reruns from networkAvailable.
        Tracker t = ((Analytics) getApplication()).getTracker(
                Analytics.TrackerName.APP_TRACKER);
        t.setScreenName("Home");
        t.send(new HitBuilders.AppViewBuilder().build());

        sPref = getSharedPreferences("notifications", MODE_PRIVATE);
        // The stored value is in hours: the default 3 gives 10,800,000 ms.
        intervalHours = sPref.getInt("notificationDaysNumber", 3);
        // Defaults to true and becomes false only after a successful download, after which
        // onCreate only reads the database.
        started = sPref.getBoolean("started", true);

        // The adapter indexes this by month number minus one, so stored months must run from 1 to
        // 12.
        monthsName = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "June",
                "July", "Aug", "Sep", "Oct", "Nov", "Dec"};

        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.action_bar,
                        null);

        //Установка вью ActionBar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarLayout);

        int actionBarColor = getResources().getColor(R.color.action_bar);

        actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));

        title = findViewById(R.id.title);
        title.setText("Jobs in Qatar");

        // для красивого шрифта в title
        Typeface type = Typeface.createFromAsset(getAssets(),
                "helvetica-67-medium-condensed.ttf");
        title.setTypeface(type);

        pb = findViewById(R.id.marker_progress);

        googleAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        googleAd.loadAd(adRequest);

        Settings = findViewById(R.id.settings);
        Settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, MainSreenFifth.class);
                startActivity(i);

            }
        });


        // Shared by both branches. Each closes the helper when done, the download branch inside
        // its callback.
        final dataBaseHelper db = new dataBaseHelper(this);
        final SQLiteDatabase database = db.getWritableDatabase();


        // ask info from server

        if (started) {

            Info info = new Info(MainActivity.this);
            // Asks the server for "jobs"; the answer string arrives in after(), where all parsing,
            // storage and list filling happen.
            info.ask("jobs");
            info.setAskListener(new Info.askListener() {
                @Override
                public void after(String s) {
                    Log.d("jsoon", s);
                    try {

                        // A non-array answer, or an element missing day, month, year or img,
                        // throws JSONException into the catch below; the deletion comes later, so
                        // the stored jobs stay untouched.
                        JSONArray jArr = new JSONArray(s);

                        webViewContent = new String[jArr.length()];
                        days = new String[jArr.length()];
                        months = new String[jArr.length()];
                        years = new String[jArr.length()];

                        for (int i = 0; i < jArr.length(); i++) {
                            days[i] = jArr.getJSONObject(i).getString("day");
                            months[i] = jArr.getJSONObject(i).getString("month");
                            years[i] = jArr.getJSONObject(i).getString("year");
                            webViewContent[i] = jArr.getJSONObject(i).getString(
                                    "img");
                        }
                        // for imgresizing
                        for (int i = 0; i < webViewContent.length; i++) {
                            // Only full HTML documents get a viewport tag here; fragments and bare
                            // image URLs are wrapped later in getView.
                            if (webViewContent[i].contains("</html>")) {
                                int headTagIndex = webViewContent[i]
                                        .indexOf("<head>");

                                // "<head>" is six characters long, so the split falls just after
                                // the tag: for "<html><head>..." headTagIndex is 6 and beforeHead
                                // is the first 12 characters.
                                String beforeHead = webViewContent[i].substring(0,
                                        headTagIndex + 6);
                                String afterHead = webViewContent[i].substring(headTagIndex + 6);
                                if (headTagIndex != -1) {
                                    webViewContent[i] = beforeHead
                                            + "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" />"
                                            + afterHead;
                                } else {
                                    // With no <head>, a new head is inserted after the '>' that
                                    // closes the opening <html...> tag, so any attributes on that
                                    // tag are kept.
                                    int tag = webViewContent[i].indexOf("<html");
                                    int endTag = webViewContent[i].indexOf(">", tag)
                                            + 1;
                                    String before = webViewContent[i].substring(0,
                                            endTag);
                                    String after = webViewContent[i].substring(endTag);
                                    webViewContent[i] = before
                                            + "<head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /> </head>"
                                            + after;
                                }
                            }

                        }

                        // insert to database
                        db.deleteJobs(database);
                        // The delete above runs only after every item has parsed, so this download
                        // replaces the stored table as a whole; day, month and year are passed as
                        // integers.
                        for (int i = 0; i < days.length; i++) {
                            db.insertToJobs(database,
                                    Integer.parseInt(days[i]),
                                    Integer.parseInt(months[i]),
                                    Integer.parseInt(years[i]),
                                    webViewContent[i]);

                        }

                    } catch (JSONException e) {
                        // On this path the list stays hidden and "started" stays true, so the next
                        // onCreate tries the download again.
                        Log.d("jsoon", e.toString());

                        Toast.makeText(MainActivity.this, "Can't load data. Please, check your internet connection!", Toast.LENGTH_LONG).show();
                        pb.setVisibility(View.GONE);
                        db.close();

                        return;
                    }

                    sAdapter = null;
                    jobsList = findViewById(R.id.jobsList);
                    jobsList.setAdapter(sAdapter);

                    jobsList.setDivider(null);
                    jobsList.setDividerHeight(0);

                    // read from database
                    Cursor c = db.readJobs(
                            database,
                            new String[]{"dayNumber", "month", "year",
                                    "image", "count(*)"}, null,
                            "dayNumber, month",
                            "year DESC, month DESC, dayNumber DESC"
                    );

                    // Sized by the cursor's row count; count(*) is read below as the job total for
                    // each row. These locals shadow the fields of the same names, which keep the
                    // raw parsed data.
                    String[] days = new String[c.getCount()];
                    String[] months = new String[c.getCount()];
                    String[] countJobs = new String[c.getCount()];
                    String[] years = new String[c.getCount()];
                    String[] webViewContent = new String[c.getCount()];

                    // An empty result skips the loop, leaving zero-length arrays and an empty
                    // list.
                    if (c.moveToFirst()) {
                        int i = 0;
                        int dayColIndex = c.getColumnIndex("dayNumber");
                        int countColIndex = c.getColumnIndex("count(*)");
                        int monthColIndex = c.getColumnIndex("month");
                        int imageColIndex = c.getColumnIndex("image");
                        int yearColIndex = c.getColumnIndex("year");

                        do {
                            days[i] = c.getString(dayColIndex);
                            months[i] = c.getString(monthColIndex);
                            countJobs[i] = c.getString(countColIndex);
                            years[i] = c.getString(yearColIndex);
                            webViewContent[i] = c.getString(imageColIndex);
                            i++;
                        } while (c.moveToNext());
                    }
                    c.close();

                    // adapter for dynamic content in listView

                    sAdapter = new MySimpleAdapter(
                            days,
                            months,
                            countJobs,
                            webViewContent,
                            years
                    );

                    // fill the data
                    jobsList.setAdapter(sAdapter);
                    // The progress bar is hidden and the list shown only after the adapter is set.
                    pb.setVisibility(View.GONE);
                    jobsList.setVisibility(View.VISIBLE);

                    SharedPreferences.Editor ed = sPref.edit();
                    // Cleared only on this success path, so later launches read from the database
                    // without asking the server.
                    ed.putBoolean("started", false);
                    ed.commit();

                    db.close();
                }
            });

        } else {
            // Same read and display steps as the download callback, without contacting the server.
            sAdapter = null;
            jobsList = findViewById(R.id.jobsList);
            jobsList.setAdapter(sAdapter);

            jobsList.setDivider(null);
            jobsList.setDividerHeight(0);

            // read from database
            Cursor c = db.readJobs(database, new String[]{"dayNumber",
                            "month", "year", "image", "count(*)"}, null,
                    "dayNumber, month", "year DESC, month DESC, dayNumber DESC"
            );

            String[] days = new String[c.getCount()];
            String[] months = new String[c.getCount()];
            String[] countJobs = new String[c.getCount()];
            String[] years = new String[c.getCount()];
            String[] webViewContent = new String[c.getCount()];

            if (c.moveToFirst()) {
                int i = 0;
                int dayColIndex = c.getColumnIndex("dayNumber");
                int countColIndex = c.getColumnIndex("count(*)");
                int monthColIndex = c.getColumnIndex("month");
                int imageColIndex = c.getColumnIndex("image");
                int yearColIndex = c.getColumnIndex("year");

                do {
                    days[i] = c.getString(dayColIndex);
                    months[i] = c.getString(monthColIndex);
                    countJobs[i] = c.getString(countColIndex);
                    years[i] = c.getString(yearColIndex);
                    webViewContent[i] = c.getString(imageColIndex);
                    i++;
                } while (c.moveToNext());
            }
            c.close();

            // adapter for dynamic content in listView
            sAdapter = new MySimpleAdapter(
                    days,
                    months,
                    countJobs,
                    webViewContent,
                    years

            );

            // fill the data
            jobsList.setAdapter(sAdapter);
            pb.setVisibility(View.GONE);
            jobsList.setVisibility(View.VISIBLE);
            db.close();
        }

        Intent i = new Intent(this, AlarmReciever.class);
        // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so this
        // only checks. The intent and request code 0 must match what setAlarm uses for the check
        // to find it.
        alarmUp = (PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_NO_CREATE) != null);
        // Scheduling only when absent keeps repeated onCreate calls from restarting the countdown
        // each time.
        if (!alarmUp) {
            // start the repeating alarm if it is not set yet
            setAlarm(this, i, 0, intervalHours * AlarmManager.INTERVAL_HOUR);
        }

    }

    /**
     * Backs the list with five parallel arrays indexed by position; each must be as long as aDays,
     * whose length getCount returns.
     */
    public class MySimpleAdapter extends BaseAdapter {

        String[] aDays, aMonths, years, webViewContent, counterJobs;

        public MySimpleAdapter(String[] arrayD, String[] arrayM, String[] arrayC,
                               String[] arrayV, String[] arrayY) {
            aDays = arrayD;
            aMonths = arrayM;
            webViewContent = arrayV;
            counterJobs = arrayC;
            years = arrayY;

        }

        @Override
        public int getCount() {
            return aDays.length;
        }

        @Override
        public Object getItem(int position) {
            // There are no item objects; rows are built directly from the arrays by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // use layoutinflater, take empty layout view then calls
            // textviews then fill it with content

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.list_item, parent, false);

            TextView dayNumber = view.findViewById(R.id.dayNumber);
            TextView monthNumber = view.findViewById(R.id.monthName);
            WebView webView = view.findViewById(R.id.jobsWebView);
            TextView countJobs = view.findViewById(R.id.countJobs);

            dayNumber.setText(aDays[pos]);
            // Month "1" shows "Jan" and "12" shows "Dec"; a non-numeric or out-of-range month
            // throws here.
            monthNumber.setText(monthsName[Integer.parseInt(aMonths[pos]) - 1]);

            // for imgresizing
            String htmlContent = null;
            if (webViewContent[pos].contains("</body>")
                    && webViewContent[pos].contains("</html>")) {
                htmlContent = webViewContent[pos];
            } else {

                if (webViewContent[pos].contains("http://")) {
                    htmlContent = "<!DOCTYPE html><html><body style='margin: 0; padding:0'><img src='"
                            + webViewContent[pos]
                            + "' style='width:100%; margin-top: -100px' /></body></html>";
                } else {
                    htmlContent = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /></head><body style='margin: 0; padding:0'>"
                            + webViewContent[pos] + "</body></html>";
                }

            }

            // With a null base URL, relative links in the HTML have no page address to resolve
            // against.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", null, null);

            // Exactly "1" gives "1 Job"; any other count, such as "3", gives "3 Jobs".
            countJobs
                    .setText(counterJobs[pos].equals("1") ? counterJobs[pos]
                            + " Job" : counterJobs[pos] + " Jobs");

            // Returning true consumes every touch, so the WebView itself neither scrolls nor
            // follows links. Lifting the finger opens MainScreenThird with this row's day, month
            // and year.
            webView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Intent i = new Intent(MainActivity.this, MainScreenThird.class);
                        i.putExtra("day", aDays[pos]);
                        i.putExtra("month", aMonths[pos]);
                        i.putExtra("year", years[pos]);
                        startActivity(i);
                    }
                    return true;
                }
            });

            // Same navigation from the job count label, so either view of the row opens that day.
            countJobs.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Intent i = new Intent(MainActivity.this, MainScreenThird.class);
                        i.putExtra("day", aDays[pos]);
                        i.putExtra("month", aMonths[pos]);
                        i.putExtra("year", years[pos]);
                        startActivity(i);
                    }
                    return true;
                }
            });

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows report disabled, so the list's own item clicks never fire and navigation goes
            // only through the touch listeners above.
            return false;
        }

    }

    /**
     * Stores the first trigger time under "time" and then repeats every time ms. With
     * intervalHours 3, the first broadcast comes 10,800,000 ms from now. FLAG_UPDATE_CURRENT keeps
     * an existing matching PendingIntent and updates its extras.
     */
    public void setAlarm(Context c, Intent i, int requestCode, long time) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        long triggerTime = System.currentTimeMillis() + time;
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong("time", triggerTime);
        ed.commit();
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, time,
                pendingIntent);
    }

    @Override
    // Метод вызывается при восстановлении соединения с Интернетом
    public void networkAvailable() {
        // Reloads and shows the banner hidden by networkUnavailable, then reruns onCreate, which
        // sets the layout again and repeats either the download or the database read.
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
        onCreate(null);
    }

    @Override
    // Метод вызывается при разрыве соединения с Интернетом
    public void networkUnavailable() {
        AdView adView = findViewById(R.id.adView);
        // Only hides the banner; the list keeps whatever it already shows.
        adView.setVisibility(View.GONE);
    }

    // for google analytics
    @Override
    protected void onStart() {
        super.onStart();

        // Pairs with reportActivityStop in onStop so analytics sees when this activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    // for google Analytics
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onResume registers a fresh receiver and this call unregisters it; the two must stay
        // paired, since unregistering a receiver that is not registered throws.
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here means network callbacks arrive only between onResume and onPause.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(
                android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

}
