/*
 * Shows one piece of content, passed in the launching intent, in a web view, and offers buttons
 * that share it through other apps or email, with banner and interstitial ads around it. onCreate
 * sorts the content into HTML, plain text or an image link, builds the page into customHTML and
 * records the kind in param, which every share path reads later. Share buttons first fetch the
 * content URL to a fixed file in the public pictures folder on a background task. They then build
 * a send intent on the UI thread from either that file or the text of customHTML. A receiver
 * registered between onResume and onPause shows or hides the banner as connectivity changes.
 */
package com.pelvalix.fourth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.data.info.NetworkStateReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusShare;
import com.beltania.Info;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class MainScreenFourth extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	Button closeBtn;
	Button googleShare, linkedInShare, facebookShare, twitterShare, emailShare;
	String content;
	String customHTML, param;
	String dayNumber,month,year;
	
	Intent linkedInIntent, facebookIntent, tweetIntent;
	Uri imageUri;
	
	WebView jobWebView;
	AdView adMob;
	Info info;
	
	/**
	 * Static, so the count carries across instances of this screen for the life of the process.
	 */
	private static int countAd = 0;
	private InterstitialAd interstitial;
	
	/**
	 * Every download overwrites the same file, dwn_img.jpg, under this folder, and each share path
	 * reads that name back.
	 */
	private final String PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/";
	
	private ProgressDialog mConnectionProgressDialog;
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private ConnectionResult mConnectionResult;
    private NetworkStateReceiver networkStateReceiver;
    
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// preparing interstitial add
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_screen_fourth);
		
		// setting up bottom add
		adMob = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMob.loadAd(adRequest);
		
		Bundle extras = getIntent().getExtras();
		// The intent must carry a "content" string extra; without extras or that key, the contains
		// check below throws.
		content = extras.getString("content");
		
		dayNumber = extras.getString("day");
		month = extras.getString("month");
		year = extras.getString("year");
		
		info = new Info(this);
    	
		jobWebView = findViewById(R.id.jobWebView);
		if (content.contains("</html>")) {
			param = "html";
			customHTML = content.replaceAll("'", "&rsquo;");
			imageUri = null;
			// Alpha 1 of 255 leaves the background almost fully transparent.
			jobWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
			jobWebView.setInitialScale(100);
		} else {
			
			if (content.contains("<p>") || content.contains("<ul>") || content.contains("<ol>")) {
				String tmp = content.replaceAll("'", "&rsquo;");
				customHTML = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /></head><body>" + tmp + "</body></html>";
				param = "html";
			} else {
				if (content.contains("http://")) {
					jobWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
					jobWebView.getSettings().setLoadWithOverviewMode(true);
					param = "image";
					imageUri = Uri.parse(content);
					// The image is sized to the view width; imageUri keeps the parsed link, while
					// the share paths use the downloaded file instead.
					customHTML = "<html><body><img src='" + content + "' width='100%' /></body></html>";
				} else {
					String tmp = content.replaceAll("'", "&rsquo;");
					jobWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
					param = "html";
					customHTML = "<html><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /><body>" + tmp + "</body></html>";
					jobWebView.setInitialScale(100);
				}
			}
			
			
		}

		closeBtn = findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Closing also ends in onDestroy, which calls displayInterstitial again, so one
				// press advances the shared counter by two.
				displayInterstitial();
				finish();
			}
		});
		
		 // A null base URL and history URL load customHTML as inline data.
		 jobWebView.loadDataWithBaseURL(null, customHTML, "text/html", "UTF-8", null);
		 
		 //For internet access in the main thread
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy);
		
		 mConnectionProgressDialog = new ProgressDialog(this);
		 mConnectionProgressDialog.setMessage("Signing in...");
		 
		 googleShare = findViewById(R.id.googleShare);
		 googleShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// param only ever holds the literals "html" or "image", so == here meets the
					// same interned string.
					if(param == "image") {
						downloadThen(new Runnable() {
							@Override
							public void run() {
								startActivity(new PlusShare.Builder(MainScreenFourth.this)
								.setType("text/plain")
								.setStream(Uri.fromFile(new File(PATH+ "dwn_img.jpg")))
								.getIntent());
							}
						});
					}
					else {
						Intent shareIntent = new PlusShare.Builder(MainScreenFourth.this)
			    	    .setType("text/plain")
			    	    .setText(Html.fromHtml(customHTML))
			    	    .getIntent();
						startActivity(shareIntent);
					}
			}
		 });
		 
		 twitterShare = findViewById(R.id.twitterShare);
		 twitterShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// This downloads even for text content. There new URL throws on a string that
					// is not a link, the error is only logged, and the share still runs with the
					// text.
					downloadThen(new Runnable() {
						@Override
						public void run() {
							// findTwitterClient runs twice when a match exists, each time
							// rebuilding the tweetIntent field; the second result is the one
							// started. With no match, the store page for the first listed package
							// opens.
							if(findTwitterClient(param) !=null)
						    startActivity(findTwitterClient(param));
							else installApp("com.twitter.android");
						}
					});
			}
		});
		 
		 facebookShare = findViewById(R.id.facebookShare);
		 facebookShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Text is refused here because findFacebookClient only builds an image intent.
					if(param =="image"){
						downloadThen(new Runnable() {
							@Override
							public void run() {
								if(findFacebookClient(param) != null)
							    startActivity(findFacebookClient(param));
								else installApp("com.facebook.katana");
							}
						});
					}
					else Toast.makeText(MainScreenFourth.this, "Sorry! Text cannot be shared", Toast.LENGTH_SHORT).show();
			}
		});
		 
		 emailShare = findViewById(R.id.eMailShare);
		 emailShare.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View v) {
					downloadThen(new Runnable() {
						@Override
						public void run() {
							emailSend(param);
						}
					});
				}
			});
		 	
		 linkedInShare = findViewById(R.id.linkedInShare);
		 linkedInShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					downloadThen(new Runnable() {
						@Override
						public void run() {
							if(findLinkedInClient(param) !=null)
							startActivity(findLinkedInClient(param));
							else installApp("com.linkedin.android");
						}
					});
			}
		});
		 
	}
	
	public void displayInterstitial() {
	  // Show the ad on the first and every third call if it's ready. Otherwise reload the ad.
	  
	  countAd++;
	  // With countAd at 1, 3, 6 or 9 a show is attempted; at 2, 4, 5, 7 or 8 nothing happens.
	  if(countAd % 3 == 0) {
		  if (interstitial.isLoaded()) {
			    interstitial.show();
			  } else {
			    // A fresh ad object replaces the one that was not ready, so later qualifying calls
			    // check the new request.
			    interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest adRequest2 = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest2);
				if(interstitial.isLoaded()) {
					interstitial.show();
				}
			  }
	  } 
	  else if(countAd == 1) {
		  if (interstitial.isLoaded()) {
			    interstitial.show();
			  } else {
			    interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest adRequest2 = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest2);
				if(interstitial.isLoaded()) {
					interstitial.show();
				}
			  }
	  }
	  
	}

	public void installApp(String appPackageName) {
		try {
		    // The store's market scheme is tried first; if no activity handles it, the same
		    // package id opens as a web page on play.google.com.
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ appPackageName)));
		} catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+ appPackageName)));
		}
	}
	/**
	 * Downloads content to dwn_img.jpg in a background task, then runs share on the UI thread.
	 */
	void downloadThen(final Runnable share) {
		// A new task is created per click and runs once. onPostExecute runs on the UI thread after
		// doInBackground whether or not the download worked, because DownloadFromUrl catches its
		// own IO errors.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				DownloadFromUrl(PATH+"dwn_img.jpg",content);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				share.run();
			}
		}.execute();
	}

	/**
	 * Runs on the calling thread, which here is downloadThen's background task. The whole response
	 * is held in memory, and the file is opened only after the read finishes, so a failed read
	 * leaves any earlier file in place.
	 */
	public void DownloadFromUrl(String fileName, String url_string) {
        try {
            URL url = new URL(url_string);
        	File file = new File(fileName);
            
                long startTime = System.currentTimeMillis();
                Log.d("ImageDWN", "Starting download......from " + url);
                
                /*Open a connection to that URL. */
                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                
                
                // 50 is only the starting capacity; the buffer grows as bytes are appended.
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                
                int current = 0;
                try {
                    // Bytes are copied one at a time from the buffered stream until read returns
                    // -1 at end of stream.
                    while ((current = bis.read()) != -1)
                    {
                            baf.append((byte) current);
                    }
                } finally {
                    bis.close();
                }
                FileOutputStream fos = new FileOutputStream(file);	
                try {
                    fos.write(baf.toByteArray());
                } finally {
                    fos.close();
                }
                // Integer division reports whole seconds, so a 900 ms download logs 0.
                Log.d("ImageDWN", "Download Completed in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        } catch (IOException e) {
            Log.d("ImageDWN", "Error: " + e);
        }

 }   
	
	
	public void emailSend(String parameter){
		// The mailto URI has an empty address, leaving the recipient to the user; the chooser lets
		// them pick among mail handlers.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
			      Uri.fromParts("mailto","", null));
		// For image content the attachment is the last downloaded file, so it depends on
		// downloadThen having run first.
		if (parameter == "image") {
			emailIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(PATH+"dwn_img.jpg")));
		} else {
			// Html.fromHtml turns the built page into styled text, dropping the tags.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(customHTML));
		}
			    startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	@Override
	public void onClick(View view) {
	}

	public Intent findTwitterClient(String parameter) {
	    final String[] twitterApps = {
	            "com.twitter.android",
	            "com.twidroid",
	            "com.handmark.tweetcaster",
	            "com.thedeck.android"
	    };
	    // Each call builds a new intent and stores it in the tweetIntent field.
	    tweetIntent = new Intent(Intent.ACTION_SEND);
	    
		if(parameter =="image"){
			tweetIntent.setType("image/*");
			tweetIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(PATH+"dwn_img.jpg")));
		}else{	
			tweetIntent.setType("text/plain");
			tweetIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(Html.fromHtml(customHTML)));
			}
		
	    final PackageManager packageManager = getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

	    // The outer loop walks the prefixes in listed order, so priority follows that array rather
	    // than the order the package manager returns. The first installed match wins, and
	    // setPackage pins the send to it.
	    for (int i = 0; i < twitterApps.length; i++) {
	        for (ResolveInfo resolveInfo : list) {
	            String p = resolveInfo.activityInfo.packageName;
	            if (p != null && p.startsWith(twitterApps[i])) {
	            	tweetIntent.setPackage(p);
	                return tweetIntent;
	            }
	        }
	    }
	    return null;
	}
	
	public Intent findFacebookClient(String parameter) {
	    // parameter is not read: the intent is always an image send. Any handler whose package
	    // name contains the listed substring matches, not only a prefix.
	    final String[] facebookApps = {
	            "facebook",
	    };
		 facebookIntent = new Intent(Intent.ACTION_SEND);
		 facebookIntent.setType("image/*");
		 facebookIntent.putExtra(Intent.EXTRA_STREAM,
				 Uri.fromFile(new File(PATH+"dwn_img.jpg")));
		 	
	    final PackageManager packageManager = getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);

	    for (int i = 0; i < facebookApps.length; i++) {
	        for (ResolveInfo resolveInfo : list) {
	            String p = resolveInfo.activityInfo.packageName;
	            if (p != null && p.contains(facebookApps[i])) {
	                facebookIntent.setPackage(p);
	                return facebookIntent;
	            }
	        }
	    }
	    return null;
	}
	
	public Intent findLinkedInClient(String parameter) {
	    final String[] linkedInApps = {
	            "linkedin",
	    };
		 linkedInIntent = new Intent(Intent.ACTION_SEND);
		 // The image type set first is replaced by text/plain in the else branch.
		 linkedInIntent.setType("image/*");
		 
		if (parameter == "image") {
			linkedInIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(PATH+"dwn_img.jpg")));
		} else {
			linkedInIntent.setType("text/plain");
			linkedInIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(Html.fromHtml(customHTML)));
		}

	    final PackageManager packageManager = getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(linkedInIntent, PackageManager.MATCH_DEFAULT_ONLY);

	    for (int i = 0; i < linkedInApps.length; i++) {
	        for (ResolveInfo resolveInfo : list) {
	            String p = resolveInfo.activityInfo.packageName;
	            // A substring match on the package name, as in findFacebookClient.
	            if (p != null && p.contains(linkedInApps[i])) {
	            	linkedInIntent.setPackage(p);
	                return linkedInIntent;
	            }
	        }
	    }
	    return null;
	}
	
	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
	        super.onActivityResult(requestCode, responseCode, intent);
	        // 9000 is the request code that onConnectionFailed passes to startResolutionForResult; a
	        // successful return clears the stored failure.
	        if (requestCode == REQUEST_CODE_RESOLVE_ERR && responseCode == RESULT_OK) {
	            mConnectionResult = null;
	        }
	    }

	/**
	 * Each result is scaled by the largest power of 1000 not above it and tagged with the matching
	 * letter of suffix. For 1234567, power is 6, so it becomes "1.2m"; 12345 gives "12.3k", which
	 * is longer than 4 characters and is cut to "12k"; 123 gives "123 " with a trailing space.
	 * Values below 1, zero included, are not scaled. Values from 10^15 up push the suffix index
	 * out of range and charAt throws.
	 */
	public static String formatValue(double value) {
		String suffix = " kmbt";
		 
	    DecimalFormat df = new DecimalFormat("#,###.#");
	    int power = Math.max(0, (int)StrictMath.log10(value));
	    String formatted = df.format(value/Math.pow(10,(power/3)*3));
	    // Rounding can carry into the next thousand. 999999 has power 5 and scales to 999.999,
	    // which formats as "1,000", so the result is "1,000k"; it has no decimal part, so the cut
	    // below leaves all six characters.
	    formatted += suffix.charAt(power/3);
	    
	    if (formatted.length() > 4) {
			formatted = formatted.replaceAll("\\.[0-9]+", "");
		}
	    
	    return formatted;
	}
	
    @Override
	public void networkAvailable() { 
    	// Reloads the banner each time connectivity returns, then makes it visible again.
    	AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void networkUnavailable() { 
		AdView mAdView = findViewById(R.id.adView);
		// INVISIBLE hides the banner but keeps its space in the layout.
		mAdView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A resolution is tried only while the sign-in dialog is showing. The result is stored
		// either way, and a successful resolution clears it in onActivityResult.
		if (mConnectionProgressDialog.isShowing()) {
            if (result.hasResolution()) {
				try {
					result.startResolutionForResult(this,REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					// Unable to resolve, message user appropriately
				}
            }
        }
		mConnectionResult = result;
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built and registered on each resume and unregistered in onPause, so
        // each registration is paired with one unregister.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkStateReceiver);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs on every destroy, including recreation after a configuration change, and each call
		// advances the static counter.
		displayInterstitial();
	}

}
