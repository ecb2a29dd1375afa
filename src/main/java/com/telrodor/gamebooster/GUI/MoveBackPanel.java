/*
 * Shows a message panel over the splash. attach builds the views once, lazily, and adds them
 * hidden to the splash. The setters only store values; show copies them into the views and makes
 * the panel visible. A tap asks the ActivityCallback to open the promotion or to fade the splash
 * out, depending on the state at tap time. refresh hides the panel once the splash has gone.
 */
package com.telrodor.gamebooster.GUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodor.boost.R;

/**
 * A panel over the splash: a message, an optional image and one button, in the given colours.
 * In WHATSNEW its button fades the splash out; in NEWSFEED it is the confirm button that opens
 * the promotion. The setters take effect with the next show.
 */
public class MoveBackPanel implements View.OnClickListener {
    private final ActivityCallback callback;

    /**
     * Null until the first attach with a non-null splash; before then show and hide change
     * nothing.
     */
    private LinearLayout panel = null;
    private ImageView imageView = null;
    private TextView messageView = null;
    private Button button = null;

    private MoveBackState state = MoveBackState.WHATSNEW;
    private int backgroundColor = 0;
    /**
     * 0 keeps the message view's current text colour, because show skips it.
     */
    private int textColor = 0;
    private Bitmap image = null;
    private String message = "";
    private String confirmText = "";
    /**
     * Null makes show use the next-button string outside NEWSFEED.
     */
    private String buttonText = null;

    public MoveBackPanel(ActivityCallback callback) {
        this.callback = callback;
    }

    /** Builds the panel views once and places them, hidden, in the given splash layout. */
    public void attach(RelativeLayout splash) {
        if (splash == null) {
            return;
        }
        // Built once; a later attach to another splash moves these same views instead of building
        // new ones.
        if (panel == null) {
            Context context = splash.getContext();
            int border = context.getResources().getDimensionPixelSize(R.dimen.standard_border);
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER_HORIZONTAL);
            panel.setPadding(border * 2, border * 2, border * 2, border * 2);
            panel.setVisibility(View.GONE);
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, border, 0, border);
            button = new Button(context);
            button.setOnClickListener(this);
            panel.addView(imageView);
            panel.addView(messageView);
            panel.addView(button);
        }
        // A view can have only one parent, so the panel leaves its old parent first. Attaching
        // again to the same splash adds nothing.
        if (panel.getParent() != splash) {
            if (panel.getParent() != null) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            splash.addView(panel, params);
        }
    }

    /** Shows the panel with the current state, texts, image and colours. */
    public void show(Activity activity, RelativeLayout splash) {
        attach(splash);
        if (panel != null) {
            panel.setBackgroundColor(backgroundColor);
            // A colour of 0 leaves whatever colour the message view had before.
            if (textColor != 0) {
                messageView.setTextColor(textColor);
            }
            messageView.setText(message);
            imageView.setImageBitmap(image);
            // With no image the ImageView is GONE, so it takes no space above the message.
            imageView.setVisibility(image != null ? View.VISIBLE : View.GONE);
            if (state == MoveBackState.NEWSFEED) {
                button.setText(confirmText);
            } else {
                button.setText(buttonText != null ? buttonText : activity.getString(R.string.button_next_text));
            }
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hide(RelativeLayout splash) {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /** Hides the panel once the splash is gone. */
    public void refresh(Activity activity, RelativeLayout splash) {
        // Only hides the panel; showing it again takes another call to show.
        if (splash == null || splash.getVisibility() == View.GONE) {
            hide(splash);
        }
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Decodes the image bytes (a stored newsfeed image); undecodable bytes show no image. */
    public void setImage(byte[] data) {
        // data must not be null, since its length is read. Undecodable bytes make decodeByteArray
        // return null, which show turns into a hidden image.
        image = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public void setMessage(String text) {
        message = text;
    }

    public void setConfirmText(String text) {
        confirmText = text;
    }

    public void setButtonText(String text) {
        buttonText = text;
    }

    public void setState(MoveBackState newState) {
        state = newState;
    }

    @Override
    public void onClick(View view) {
        // The state is read at tap time, so a setState after show changes what the already shown
        // button does.
        if (state == MoveBackState.NEWSFEED) {
            callback.openPromotion();
        } else {
            callback.fadeOutSplash();
        }
    }
}
