package com.telrodor.gamebooster.GUI;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse um ein Icon zu binden. Von aussen darf nur ein item der Liste gesetzt werden.
 * Ladet mit dem IconTask das Icon im Hintergrund nach und setzt es dann in das ImageView.
 */

public class IconBinder {
    /**
     * Loads icons off the UI thread; the only thing passed in is the package name taken from item.
     */
    DrawableProvider iconProvider = null;	//wird benutzt um Icons im Hintergrund zu laden
    ParcelableObject item = null;			//Hier ist das eigentliche Item von aussen gesetzt
    private LoadTask waitTask = null;	    //der WaitTask wartet bis der IconTask fertig ist
    private LoadTask iconTask = null;		//der IconTask der im Hintergrund das Icon holt

    public ImageView iconView = null;				//das ImageView in welches das Icon eingetragen wird
    public TextView nameView = null;				//der Name
    public RelativeLayout containerLayout = null;

    public Spinner spinner = null;

    public TextView detailText = null;
    public RelativeLayout detailLayout = null;

    public TextView footerText = null;
    public ImageView footerIcon = null;
    public RelativeLayout footerLayout = null;

    public ImageView detailIcon = null;

    public List itemList = null;
    public List entryList = null;

    private ItemCallbackHandler callback = null;     //geben den Callback zurueck
    /**
     * Set false by startIconLoad. Set back to true when the IconCallback arrives or when a wait is
     * aborted.
     */
    boolean ready = true;			//true wenn gerade kein IconTask laeuft

    public IconBinder(DrawableProvider iconProvider) {
        this.iconProvider = iconProvider;
        itemList = new ArrayList<>();
        entryList = new ArrayList<>();
    }

    /**
     * Created lazily once. The icon task and the wait task share this handler, so both callbacks
     * reach the same binder.
     */
    public EventDispatcher getCallback() {
        if (callback == null) {
            callback = new ItemCallbackHandler(this);
        }
        return callback;
    }

    /**
     * With check set, the icon is applied only while the view is shown; without it, always. A null
     * iconView ignores the call.
     */
    public void setIcon(Drawable icon, boolean check) {
        if (iconView != null) {
            if (check && iconView.isShown()) {
                iconView.setImageDrawable(icon);
            } else if (!check) {
                iconView.setImageDrawable(icon);
            }
        }
    }

    /**
     * Setzt das Item. Laeuft bereits ein IconTask, wird ein WaitTask gestartet
     */
    public void setItem(ParcelableObject item) {
        // Stored before the busy check, so a later WaitCallback loads the newest item. Items set
        // while a load runs are skipped, not queued.
        this.item = item;

        //prueft ob ein WaitTask benoetigt wird
        if (iconTask == null || (iconTask.isFinished() && ready)) {
            startIconLoad();
        } else {
            //pruefen ob ein Zwischentask bereits in Bearbeitung ist
            if (waitTask == null || waitTask.isFinished()) {
                if (waitTask == null) {
                    waitTask = new LoadTask(this, IconTaskType.WaitThread);
                }
                //callback setzen und Wait Task ausfuehren
                waitTask.execute(getCallback());
            }
        }
    }

    /**
     * Wird immer aufgerufen um den Icontask zu starten. Er prueft pesentlich feiner ob er wirklich gestartet wird
     */
    final void startIconLoad() {
        //pruefen ob ein Task  evtl. ready
        if (iconTask == null || (iconTask.isFinished() && ready)) {
            //nicht starten wenn busy
            ready = false;

            //Task erzeugen
            if (iconTask == null) {
                //task erzeugen
                iconTask = new LoadTask(this, IconTaskType.ICON);
            }

            // Needs item to be non-null here. Its description is used as the package name.
            iconTask.setPackageName(item.getDescription());

            //callback setzen und Task ausfuehren
            iconTask.execute(getCallback());
        }
    }
}
