// Stand-in for the RateMe library (com.androidsx:rate-me, not served here): a rate dialog built in
// code. The cross reports DISMISSED_WITH_CROSS; rating opens the store page for a high rating, or an
// email to the feedback address for a low one, and reports the stars; share sends the store link.
package com.androidsx.rateme;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    private static final int HIGH_RATING = 4;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final Context context = getActivity();
        final String appName = args.getString("appName");
        final String storeLink = "https://play.google.com/store/apps/details?id=" + args.getString("packageName");
        final OnRatingListener listener = args.getParcelable("listener");

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(args.getInt("headerColor", Color.DKGRAY));
        if (args.containsKey("icon")) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(args.getInt("icon"));
            header.addView(icon);
        }
        TextView title = text(context, appName, Color.WHITE);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = text(context, "X", Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                report(listener, OnRatingListener.RatingAction.DISMISSED_WITH_CROSS, 0);
            }
        });
        header.addView(close);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(args.getInt("bodyColor", Color.WHITE));
        body.addView(header);
        body.addView(text(context, "How would you rate " + appName + "?", args.getInt("bodyTextColor", Color.BLACK)));
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        body.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button rate = new Button(context);
        rate.setText("Rate");
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(args.getInt("ratePressedColor", Color.GRAY)));
        background.addState(new int[0], new ColorDrawable(args.getInt("rateColor", Color.DKGRAY)));
        rate.setBackgroundDrawable(background);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float stars = ratingBar.getRating();
                String email = args.getString("email");
                if (stars >= HIGH_RATING || email == null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
                } else {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                            .putExtra(Intent.EXTRA_SUBJECT, appName));
                }
                dismiss();
                report(listener, OnRatingListener.RatingAction.RATED, stars);
            }
        });
        body.addView(rate);

        if (args.getBoolean("share")) {
            Button share = new Button(context);
            share.setText("Share");
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, storeLink);
                    startActivity(Intent.createChooser(send, "Share"));
                }
            });
            body.addView(share);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(body);
        return dialog;
    }

    private static TextView text(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    private static void report(OnRatingListener listener, OnRatingListener.RatingAction action, float rating) {
        if (listener != null) {
            listener.onRating(action, rating);
        }
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
        }

        public Builder enableFeedbackByEmail(String email) {
            args.putString("email", email);
            return this;
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt("headerColor", color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt("bodyColor", color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt("bodyTextColor", color);
            return this;
        }

        public Builder showAppIcon(int iconRes) {
            args.putInt("icon", iconRes);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            args.putBoolean("share", show);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt("rateColor", color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt("ratePressedColor", color);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
