package com.telrodor.gamebooster.GUI;

import android.graphics.drawable.Drawable;

import com.telrodor.gamebooster.database.BackgroundTask;

/**
 * Ladet das Icon im Hintergrund nach.
 * Hat eine public Methode um ein Package zu setzen.
 * Zuerst wird ueber die Ready Variable im IconBinder geprueft ob das Icon bereits im Hintergrund
 * geladen wird.
 */
class LoadTask extends BackgroundTask {
    private String packageName = null;
    final IconBinder owner;

    public LoadTask(IconBinder owner, IconTaskType type) {
        // The type travels as its ordinal and is mapped back in runTask, so both sides use the
        // same enum order.
        super(type.ordinal());
        this.owner = owner;
    }

    @Override
    public void runTask() {
        // A cancelled task returns without any callback.
        if (isCancelled()) {
            return;
        }

        IconTaskType type = IconTaskType.values()[getTaskType()];

        switch (type) {
            case ICON:
                // Stays null for an empty package or a missing provider. The callback still fires,
                // so the binder's ready flag is reset.
                IconResult result = null;
                //icon holen
                if (packageName != null && !packageName.isEmpty()) {
                    if (owner.iconProvider != null) {
                        Drawable icon = owner.iconProvider.loadIcon(packageName);
                        //Ergebnis mit dem Icon erzeugen
                        result = new IconResult(packageName, icon);
                    }
                }

                //Callback ausloesen
                fireCallback("IconCallback", result);
                break;


            case WaitThread:
                //prueft ob Icon Thread bereits fertig ist
                boolean loop = true;
                // Polls until the icon task has set ready. A false result from waitFor ends the
                // loop as aborted.
                while (!owner.ready && loop) {
                    //solange der IconThread noch in Arbeit ist, wird hier gewartet
                    loop = waitFor(50, 25);
                }
                if (loop) {
                    //der IconThread ist fertig, den CallbackHandler informieren
                    //damit ein neuer IconTask erzeugt wird
                    fireCallback("WaitCallback", null);
                } else {
                    //das Warten wurde abgebrochen
                    owner.ready = true;
                }
                break;
        }
    }

    public void setPackageName(String packagename) {
        this.packageName = packagename;
    }
}
