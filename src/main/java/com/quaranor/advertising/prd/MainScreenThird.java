/*
 * Shows every stored ad for one date as a two-column grid of web views, under a banner ad and a
 * custom action bar titled with that date. onCreate reads day, month and year from the launching
 * intent and asks dbHelper.readJobs for rows matching that day number and month. It turns each
 * row's image column into an HTML page and adds the views to the two columns in turn. Touching an
 * ad opens MainScreenFourth with that row's raw content and the date, and the settings button
 * opens MainSreenFifth. A connectivity receiver is registered in onResume and unregistered in
 * onPause; it reloads and shows the banner when the network returns and hides it when the network
 * drops.
 */
package com.quaranor.advertising.prd;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.info.NetworkStateReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvalix.fourth.MainScreenFourth;
import com.beltania.dataBaseHelper;

public class MainScreenThird extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener {
	TextView title;
	String date;
	WebView view;
	/**
	 * True when the current row became an image page; decides whether the WebView itself or its
	 * inflated FrameLayout wrapper is added to a column.
	 */
	boolean img;
	/**
	 * Chooses the column for the next view and is flipped after each add.
	 */
	boolean leftColumn;
	/**
	 * child and view hold the current row's views only for the duration of one loop pass.
	 */
	FrameLayout child;
	AdView adView;
	/**
	 * private variable for NetworkStateReceiver
	 */
    private NetworkStateReceiver networkStateReceiver;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.screen_third_main);
		final LinearLayout column1 = findViewById(R.id.firstColumn);
		final LinearLayout column2 = findViewById(R.id.secondColumn);
		adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		// custom action bar
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.action_bar3, null);
		Bundle extras = getIntent().getExtras();
		// The day and month extras must be present and numeric, because the selection below parses
		// them with Integer.parseInt, which throws on anything else; year is only displayed and
		// passed on.
		final String day = extras.getString("day");
		final String month = extras.getString("month");
		final String year = extras.getString("year");
		// database object
		dataBaseHelper dbHelper = new dataBaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		leftColumn = true;
		// The selection is built from the parsed integers, so day "07" and month "3" give
		// dayNumber = 7 AND month = 3.
		Cursor cursor = dbHelper.readJobs(db, null, "dayNumber = "
				+ Integer.parseInt(day) + " AND month = "
				+ Integer.parseInt(month), null, null);
		// With no matching rows both columns stay empty and only the title and banner show.
		if (cursor.moveToFirst()) {
			int imgIndex = cursor.getColumnIndex("image");
			do {
				// content is final because the touch listener captures it and passes the
				// unconverted value, not mData, to the next screen.
				final String content = cursor.getString(imgIndex);
				// based on the content, build an html page or an image page
				String mData;
				final String type;
				if (content.contains("</html>")) {
					// Every text branch replaces straight single quotes with &rsquo;. The image
					// branch leaves the content unchanged because it becomes the img src.
					mData = content.replaceAll("'", "&rsquo;");
					// indexOf returns -1 when there is no <head>, so headEnd becomes 5; a real
					// match gives the index just past the tag, e.g. <html><head> gives 12.
					int headEnd = mData.indexOf("<head>") + 6;
					String html = mData.substring(0, headEnd);
					String rest = mData.substring(headEnd);
					if (headEnd != 5)
						mData = html + ("<meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" />") + rest;
					else {
						// no <head>: insert one right after the <html> tag
						headEnd = mData.indexOf("<html");
						// Searching for > from the start of <html keeps any attributes, so <html
						// lang=x> is split after its closing bracket and the new head goes there.
						headEnd = mData.indexOf(">", headEnd) + 1;
						html = mData.substring(0, headEnd);
						rest = mData.substring(headEnd);
						mData = html + ("<head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /> </head>")
								+ rest;

					}
					type = "html";
				} else if (content.contains("<p>") || content.contains("<ul>")
						|| content.contains("<ol>")) {
					mData = content.replaceAll("'", "&rsquo;");
					mData = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /></head><body>"
							+ mData + "</body></html>";
					type = "html";
				} else if (content.contains("http://")) {
					// image
					mData = "<html><body> <img src = '" + content
							+ "' width='100%'/></body></html>";
					type = "img";
				} else {
					mData = content.replaceAll("'", "&rsquo;");
					mData = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /></head><body>"
							+ mData + "</body></html>";
					type = "html";
				}
				dbHelper.close();
				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Text pages use the WebView inside an inflated FrameLayout, while images use a
				// WebView built here with top gravity and the shape background.
				if (type == "html") {
					child = (FrameLayout) View.inflate(MainScreenThird.this, R.layout.test, null);
					view = child.findViewById(R.id.jobView);
					view.setInitialScale(100);
					view.setVerticalScrollBarEnabled(false);
					view.setHorizontalScrollBarEnabled(false);
					img = false;
				} else {
					// webview
					view = new WebView(MainScreenThird.this);
					lp.gravity = Gravity.TOP;
					view.setLayoutParams(lp);
					view.setBackgroundColor(Color.argb(1, 0, 0, 0));
					view.setBackgroundResource(R.drawable.shape);
					img = true;
				}
				// The null base URL and encoding let WebView fall back to its defaults.
				view.loadDataWithBaseURL(null, mData, "text/html", null, null);
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean click = false;
						// Every touch that ends, whether a tap or a drag, opens the detail screen
						// for this row.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Intent intent = new Intent(MainScreenThird.this,
									MainScreenFourth.class);
							intent.putExtra("content", content);
							intent.putExtra("day", day);
							intent.putExtra("month", month);
							intent.putExtra("year", year);
							startActivity(intent);
						}
						// Returning true only for ACTION_MOVE consumes move events so the WebView
						// never receives them, while down and up events still reach it.
						if (event.getAction() == MotionEvent.ACTION_MOVE)
							click = event.getAction() == MotionEvent.ACTION_MOVE;

						return click;
					}
				});
				// leftColumn starts true before the loop, so odd-numbered ads (1st, 3rd, ...) go to
				// the left column and even-numbered ads go to the right.
				if (leftColumn) {
					// left column
					lp.setMargins(getPx(6), getPx(3), getPx(3), getPx(3));
					if(!img){
						child.setLayoutParams(lp);
						column1.addView(child);
					}else{
						column1.addView(view);
					}
					leftColumn = !leftColumn;
				} else {
					// right column
					lp.setMargins(getPx(3), getPx(3), getPx(6), getPx(3));
					if(!img){
						child.setLayoutParams(lp);
						column2.addView(child);
					}else{
						column2.addView(view);
					}
					leftColumn = !leftColumn;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbHelper.close();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarLayout);
		int actionBarColor = getResources().getColor(R.color.action_bar);
		actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));
		title = this.findViewById(R.id.title);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"HelveticaNeue.otf");
		title.setTypeface(font);
		date = day + "/" + month + "/"
				+ year;
		title.setText("Ads for " + date);
		Button backBtn = findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainScreenThird.this.finish();
			}
		});
		// Setting button..
		Button btn_setting = findViewById(R.id.settings);
		btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainScreenThird.this,
						MainSreenFifth.class);
				startActivity(i);
			}
		});
	}
	
	/**
	 * Converts dp to pixels and rounds to the nearest pixel: at density 2.75, 6dp gives 16.5 + 0.5
	 * = 17 px.
	 */
	public int getPx(int dp) {
	    float density = getResources().getDisplayMetrics().density;
	    return (int) (dp * density + 0.5f);
	}
	
	/**
	 * these methods to load and unload the adds
	 */
	@Override
	public void networkAvailable() {
		// Looks the banner up again instead of using the field, and sends a fresh request each
		// time the network comes back.
		AdView adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    adView.setVisibility(View.VISIBLE);
	}

	/**
	 * these methods to load and unload the adds
	 */
	@Override
	public void networkUnavailable() {
		AdView adView = this.findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
	    
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkStateReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // A new receiver is created on each resume, so the next pause unregisters exactly the one
		 // registered here.
		 networkStateReceiver = new NetworkStateReceiver();
         networkStateReceiver.addListener(this);
         this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

}
