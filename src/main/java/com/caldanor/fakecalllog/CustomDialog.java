/*
 * Builds and shows three kinds of alert dialog on one activity: a plain message with a dismiss
 * button, a rating popup, and a message whose button also finishes the activity. Each method shows
 * its dialog before returning it, and none of them reads the id argument. Every action in the
 * rating popup cancels the popup and finishes the activity. Rating and "not interested" also save
 * true under "exitapp" in the default shared preferences, while "maybe later" leaves the
 * preferences unchanged.
 */
package com.caldanor.fakecalllog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomDialog {
	Activity context;
	String buttonText;
	AlertDialog rateDialog;

	public CustomDialog(Activity activity) {
		super();
		this.context = activity;
		// This one label is used for the single button in both showDialog and exitApp, not just
		// for rating.
		buttonText = "Rate Now";
	}

	public Dialog showDialog(int id, String title, String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);

		alertDialog.setButton(buttonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				alertDialog.dismiss();
			}
		});

		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Shows the rating popup. The listeners below read rateDialog, which is assigned only after they
	 * are set; they work because they can fire only after show().
	 */
	public Dialog showRatePopup(int id) {
		View rateview = View.inflate(context, R.layout.rating_view, null);
		RatingBar ratebar = rateview.findViewById(R.id.ratingBar1);
		RelativeLayout notInterested = rateview.findViewById(R.id.notInlay);

		Typeface.createFromAsset(context.getAssets(),
				"Aldwin.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(),
				"aldwinlight.ttf");
		TextView rateTitle = rateview.findViewById(R.id.header);
		TextView mess = rateview.findViewById(R.id.message);
		TextView never = rateview.findViewById(R.id.notInterested);
		TextView later = rateview.findViewById(R.id.maybelater);
		rateTitle.setTypeface(typefaceLight);
		mess.setTypeface(typefaceLight);
		never.setTypeface(typefaceLight);
		later.setTypeface(typefaceLight);
		RelativeLayout maybeLater = rateview.findViewById(R.id.maybelay);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setView(rateview);
		alertDialog.setCancelable(true);
		ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Math.round rounds halves up, so 3.5 stars gives 4 and opens the store page,
				// while 3.4 gives 3 and only closes.
				int barValue = Math.round(rating);
				System.out.println("this is barvale :" + barValue);
				SharedPreferences app_preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putBoolean("exitapp", true);
				// commit writes synchronously, so the flag is stored before the activity finishes
				// below.
				editor.commit();
				if (barValue >= 4) {
					rateDialog.cancel();
					Intent i = new Intent(Intent.ACTION_VIEW);
					// The market URI is built from this app's own package name, so it opens this
					// app's store listing.
					i.setData(Uri.parse("market://details?id="
							+ context.getPackageName()));
					context.startActivity(i);
					context.finish();
				} else {
					rateDialog.cancel();
					context.finish();
				}
			}
		});
		notInterested.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences app_preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putBoolean("exitapp", true);
				editor.commit();
				rateDialog.cancel();
				context.finish();
			}
		});
		maybeLater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rateDialog.cancel();
				context.finish();
			}
		});

		rateDialog = alertDialog.create();
		rateDialog.show();
		return rateDialog;
	}

	/**
	 * Same as showDialog, except that pressing the button also finishes the host activity.
	 */
	public Dialog exitApp(int id, String title, String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);

		alertDialog.setButton(buttonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.finish();
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
		return alertDialog;
	}
}
