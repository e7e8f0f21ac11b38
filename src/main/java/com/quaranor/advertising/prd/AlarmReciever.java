/*
 * Handles the repeating broadcast that MainActivity schedules. Each delivery records the current
 * time in the "notifications" preferences and posts a job notification that opens SplashScreen.
 * Sound and vibration are switched on or off by flags in the same preferences.
 */
package com.quaranor.advertising.prd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;

public class AlarmReciever extends BroadcastReceiver{

	SharedPreferences sPref;
	/**
	 * Android reads this pattern as alternating off and on durations in milliseconds: wait 500,
	 * vibrate 200, wait 500, vibrate 200.
	 */
	long[] vibrate = {500, 200, 500, 200};
	/**
	 * A fixed id means each firing replaces the previous notification instead of adding another
	 * one.
	 */
	private static final int NOTIFY_ID = 101;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		 sPref = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
     	 SharedPreferences.Editor ed = sPref.edit();
     	 // Overwrites the first trigger time that MainActivity.setAlarm stored under the same key.
     	 ed.putLong("time", System.currentTimeMillis());
     	 ed.commit();
		 
		 Intent notificationIntent = new Intent(context, SplashScreen.class);

		    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT);

		    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    Resources res = context.getResources();
		    Notification.Builder builder = new Notification.Builder(context);


		    builder.setContentIntent(contentIntent)
		            .setSmallIcon(R.drawable.i24)
		            // большая картинка
		            .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.i48))
		            //ticker-текст
		            .setTicker("New Jobs are available!")

		            .setWhen(System.currentTimeMillis())
		            .setAutoCancel(true)
		            
		            .setContentTitle("New Jobs are available!")
		            
		            .setContentText("Click here to browse new jobs");
		   

		    Notification notification = builder.getNotification();
		    
			 sPref = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
			 // Both flags default to true, so sound and vibration stay on until something stores
			 // false.
			 boolean isSound = sPref.getBoolean("notificationSound", true);
		
			if(isSound)
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			
			boolean isVibrate = sPref.getBoolean("notificationVibrate", true);
			if(isVibrate)
			notification.vibrate = vibrate ;
		    
		    nm.notify(NOTIFY_ID, notification);
	
	}


}
