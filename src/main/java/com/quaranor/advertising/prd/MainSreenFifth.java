/*
 * Lets the user pick notification sound, vibration and a repeat interval of 3, 6, 12, 24 or 48
 * hours. On save it writes them to the "notifications" SharedPreferences and schedules a repeating
 * RTC_WAKEUP broadcast to AlarmReciever. onCreate loads the stored values into two switches and a
 * seek bar whose listeners only update fields; nothing is written until the save button, so
 * leaving with the back button discards changes. If an alarm already exists, setAlarm cancels it
 * and keeps the next firing in step with the stored "time"; otherwise the first firing is one
 * interval from now. A connectivity receiver shows and reloads or hides the banner ad.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.data.info.NetworkStateReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainSreenFifth extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener {
	Button backBtn;
	Bundle local_info;

	boolean error_local_info;
	Switch notification_switch;
	Switch notification_vibrate_switch;
	SharedPreferences sPref;
	Button settingsBtn;
	SeekBar seekBar;
	Button saveSettings;
	/**
	 * Pending switch values, written under notificationSound and notificationVibrate only by the
	 * save button.
	 */
	boolean notificationSound;
	boolean notificationVibrate;
	/**
	 * Stored timestamp in ms, read on save; setAlarm uses it to offset the first firing of a
	 * replaced alarm.
	 */
	long time;
	/**
	 * Hours between alarms, kept under the preference key notificationDaysNumber; the initial 1
	 * lasts only until onCreate reads the stored value, which defaults to 3.
	 */
	int notificationIntervalHours = 1;
	/**
	 * private variable for NetworkStateReceiver
	 */
    private NetworkStateReceiver networkStateReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_sreen_fifth);
		sPref = getSharedPreferences("notifications", (Context.MODE_PRIVATE));
		notificationVibrate = sPref.getBoolean("notificationVibrate", true);
		notificationSound = sPref.getBoolean("notificationSound", true);
		AdView adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		// custom action bar
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.action_bar5, null);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarLayout);
		int actionBarColor = getResources().getColor(R.color.action_bar);
		actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));
		backBtn = findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainSreenFifth.this.finish();
			}
		});
		local_info = this.getIntent().getExtras();
		error_local_info = (local_info == null || local_info.isEmpty() || local_info
				.size() <= 0);
		notification_switch = findViewById(R.id.notifications_switch);
		// Both switches default to on when nothing is stored, matching the defaults used for the
		// fields above.
		notification_switch.setChecked(sPref.getBoolean("notificationSound",
				true));
		boolean checked = notification_switch.isChecked();
		notification_switch
				.setTrackResource((checked ? R.drawable.active_switch
						: R.drawable.inactive_switch));
		notification_switch
				.setText((checked ? Html
						.fromHtml("<b>Notification Sound: On</b><br><small style='font-size: 14px;'>Play Sound for when new Jobs arrives</small>")
						: Html.fromHtml("<b>Notifications : Off</b><br><small style='font-size: 14px;'>Play Sound for when new Jobs arrives</small>")));
		notification_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The track drawable and label are rebuilt on every toggle so they follow
						// the checked state.
						notification_switch
								.setTrackResource(isChecked ? R.drawable.active_switch
										: R.drawable.inactive_switch);
						if (isChecked) {
							notificationSound = true;
							notification_switch.setText(Html.fromHtml("<b>Notifications Sound: On</b><br/><small style='font-size: 14px;'>Play Sound for when new Jobs arrives</small>"));
						} else {
							notificationSound = false;
							notification_switch.setText(Html.fromHtml("<b>Notifications Sound: Off</b><br/><small style='font-size: 14px;'>Play Sound for when new Jobs arrives</small>"));
						}
					}
				});
		// notification vibrate setting
		notification_vibrate_switch = findViewById(R.id.notifications_vibrate_switch);
		notification_vibrate_switch.setChecked(sPref.getBoolean(
				"notificationVibrate", true));
		boolean checkedV = notification_vibrate_switch.isChecked();
		notification_vibrate_switch
				.setTrackResource((checkedV ? R.drawable.active_switch
						: R.drawable.inactive_switch));
		notification_vibrate_switch
				.setText((checkedV ? Html
						.fromHtml("<b>Notifications Vibrate: On</b><br><small style='font-size: 14px;'>Vibrate Device when new Jobs arrives</small>")
						: Html.fromHtml("<b>Notifications Vibrate: Off</b><br><small style='font-size: 14px;'>Vibrate Device when new Jobs arrives</small>")));
		notification_vibrate_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						notification_vibrate_switch
								.setTrackResource(isChecked ? R.drawable.active_switch
										: R.drawable.inactive_switch);
						if (isChecked) {
							notificationVibrate = true;
							notification_vibrate_switch.setText(Html.fromHtml("<b>Notifications Vibrate: On</b><br/><small style='font-size: 14px;'>Vibrate Device when new Jobs arrives</small>"));
						} else {
							notificationVibrate = false;
							notification_vibrate_switch.setText(Html.fromHtml("<b>Notifications Vibrate: Off</b><br/><small style='font-size: 14px;'>Vibrate Device when new Jobs arrives</small>"));
						}
					}
				});

		seekBar = this.findViewById(R.id.seekBar);
		int xPos = 5;
		// Maps the stored hours to the bar's snap position. A stored value outside the five steps
		// leaves the bar at 5, and the interval keeps the stored value until the bar is moved.
		notificationIntervalHours = sPref.getInt("notificationDaysNumber", 3);
		switch (notificationIntervalHours) {
		case 3:
			xPos = 5;
			break;
		case 6:
			xPos = 32;
			break;
		case 12:
			xPos = 58;
			break;
		case 24:
			xPos = 85;
			break;
		case 48:
			xPos = 117;
			break;
		default:
			break;
		}
		// The maximum is 120, so the last snap branch below covers every position from 87 upward.
		seekBar.setMax(120);
		seekBar.setProgress(xPos);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// snap the bar to the nearest step
				int xPos = progress;
				if (xPos < 20) {
					xPos = 5;
					notificationIntervalHours = 3;
				} else if (xPos < 45) {
					xPos = 32;
					notificationIntervalHours = 6;
				} else if (xPos < 62) {
					xPos = 58;
					notificationIntervalHours = 12;
				} else if (xPos < 87) {
					xPos = 85;
					notificationIntervalHours = 24;
				} else if (xPos <= 130) {
					xPos = 117;
					notificationIntervalHours = 48;
				}
				seekBar.setProgress(xPos);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		saveSettings = findViewById(R.id.saveSettings);
		saveSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the values are stored before the alarm is set
				// and the screen closes.
				sPref = getSharedPreferences("notifications",
						(Context.MODE_PRIVATE));
				SharedPreferences.Editor ed = sPref.edit();
				ed.putBoolean("notificationSound", notificationSound);
				ed.putBoolean("notificationVibrate", notificationVibrate);
				ed.putInt("notificationDaysNumber", notificationIntervalHours);
				ed.commit(); // commit changes
				// time must be read before setAlarm runs, because its waitForOld branch uses this
				// field; with nothing stored it is 0.
				time = sPref.getLong("time", 0);
				Intent intent1 = new Intent(MainSreenFifth.this,
						AlarmReciever.class);
				// FLAG_NO_CREATE returns null when no matching PendingIntent exists. This intent
				// matches intent1 because both target AlarmReciever with request code 0.
				boolean alarmUp = (PendingIntent.getBroadcast(MainSreenFifth.this, 0, 
						new Intent(MainSreenFifth.this,AlarmReciever.class),   
						PendingIntent.FLAG_NO_CREATE) != null);
				Log.d("settigsalarm", alarmUp+"");
				if(!alarmUp){
					Log.d("settigsalarm", "not up");
					// The interval in ms is hours * INTERVAL_HOUR. For example, 24h gives 86,400,000
					// and 48h gives 172,800,000.
					setAlarm(MainSreenFifth.this, intent1, 0, false, notificationIntervalHours * AlarmManager.INTERVAL_HOUR);
				}else{
					Log.d("settigsalarm", "alarm is up");
					setAlarm(MainSreenFifth.this, intent1, 0, true, notificationIntervalHours * AlarmManager.INTERVAL_HOUR);
				}
				MainSreenFifth.this.finish();
			}
		});
	}
	
    /**
     * Schedules i as a broadcast repeating every interval ms. FLAG_UPDATE_CURRENT reuses an
     * existing PendingIntent with the same request code and intent and replaces its extras.
     */
    public void setAlarm(Context c, Intent i, int requestCode,boolean waitForOld,long interval){  
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(c, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
		    AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		    // With waitForOld, the first firing is one interval minus the time elapsed since the
		    // stored time, counted from now. For a 6h interval (21,600,000 ms) and a time 2h ago
		    // (7,200,000 ms), it fires in 14,400,000 ms, which is 4h from now. Otherwise it first
		    // fires one full interval from now.
		    if (waitForOld)
		    {
		        // cancel the pending Intent, then create a new one 
		        cancelAlarmIfExists(c, requestCode, i);
		        // create a repeating alarm, shifting the start by the time elapsed since the stored time
		        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, interval - ( Math.abs(time - System.currentTimeMillis()) ) +  System.currentTimeMillis(), interval, pendingIntent);
		    } else
		        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
    }
    /**
     * Builds the same PendingIntent as setAlarm and cancels any alarm scheduled with it. Any
     * exception is printed and swallowed, so the caller still goes on to schedule the new alarm.
     */
    public void cancelAlarmIfExists(Context c, int requestCode, Intent intent){
	    try {
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
	        am.cancel(pendingIntent);
	     }catch(Exception e){
	        e.printStackTrace();
	     }
    }
	/**
	 * these methods to load and unload the adds
	 */
	@Override
	public void networkAvailable() {
		// Sends a fresh ad request every time connectivity returns, then makes the banner visible.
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
        // Pairs with the registration in onResume, so each pause removes the receiver created by
        // the preceding resume.
        unregisterReceiver(networkStateReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 networkStateReceiver = new NetworkStateReceiver();
         networkStateReceiver.addListener(this);
         this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

}
