/*
 * Base fragment for the boost panels. onCreateView calls the setupContent hook, resets the paging
 * and load flags, then wires the action button and toolbar logo to listeners that call back into
 * launchGameApp. onPause stops the action-view animations and empties the adapter. onResume closes
 * the panel once a launch is flagged. launchGameApp opens a fixed game package or its store page,
 * then ends the process.
 */
package com.telrodor.gamebooster.GUI;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.database.NetworkUtils;
import com.telrodor.gamebooster.database.PackageUtil;

import java.util.ArrayList;

/**
 * SuperKlasse fuer ein Fragment. Enthaelt viele Basis Komponenten, welche auf jedem Fragment gleich sind.
 */
public class BaseBoostFragment extends ScreenFragment {
    /**
     * Built with this fragment as owner during field initialization, which runs before the
     * constructor body.
     */
    protected final FragmentHelper fragmentHelper = new FragmentHelper(this);

    protected int pageIndex;
    protected boolean started; //app wurde gestartet
    protected boolean resumeEnabled;
    protected boolean dataLoaded;
    public ArrayList items = new ArrayList<>();    //liste mit den Darzustellenden Apps die das Fragment anzuzeigen hat
    public BaseListAdapter adapter = null;

    private ImageView headerIcon = null;

    public BaseBoostFragment() {
        super();
        this.pageIndex = 0;
        started = false;
        this.dataLoaded = false;
        this.resumeEnabled = false;

        this.mode = FragmentMode.FULLSCREEN;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //item
        setupContent();
        //pageindex setzen
        this.pageIndex = 0;
        // Reset on every view creation, so a recreated view counts as unloaded and starts at page
        // 0.
        dataLoaded = false;
        //Action Button einrichten
        setupActionButton();

        return this.rootView;
    }

    public void setupContent() {

    }

    public void setupActionButton() {
        // rootView must already exist, which is why onCreateView calls this after
        // super.onCreateView. A missing button is skipped.
        ButtonView actionButton = (ButtonView) rootView.findViewById(R.id.buttonview_action_button);
        if (actionButton != null) {
            actionButton.setActionListener(new ActionButtonListener(this, actionButton));
        }

        // The logo belongs to the activity's toolbar, not this fragment's view, so it is looked up
        // through getActivity().
        Toolbar bar = (Toolbar) getActivity().findViewById(R.id.relLayout_actionbar_root);
        if (bar != null) {
            ImageView logo = (ImageView) bar.findViewById(R.id.imageView_icon);
            if (logo != null) {
                // The logo listener gets the same action button so it can check for the start text
                // before launching.
                logo.setOnClickListener(new LogoClickListener(this, actionButton));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        //wurde die App gestartet, wird das Panel geschlossen
        if (started && animationFinished) {
            // This runs only after a launch set started and the inherited animation finished. The
            // back press then closes the panel, and a null activity does nothing.
            Activity activity = getActivity();
            if (activity != null) {
                //Das Panel direkt schliessen
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both steps are null-guarded because either object may not be set up yet. After this the
        // adapter holds no items until it is refilled.
        if (actionView != null) {
            actionView.clearAnimations();
        }
        if (adapter != null) {
            adapter.clearItems();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isCleaningMode() {
        // The base returns false, so both click listeners take the launch path unless this is
        // overridden.
        return false;
    }


    public void onItemSelected(View view, int position) {

    }

    @Override
    public void onEvent(String eventName, Object data) {

    }

    /**
     * Setzt einen neuen Adapter an den ListView.
     */
    protected void bindAdapter(final BaseListAdapter adapter) {
        // Attaches the given adapter and a click listener bound to this fragment. The adapter
        // field is not assigned here.
        ListView listView = (ListView) this.rootView.findViewById(R.id.listView_content);
        if (listView != null) {
            listView.setAdapter(adapter);
            //Listener auf die List hingen
            listView.setOnItemClickListener(new ItemClickListener(this));
        }
    }

    protected void updateActionButton() {
        ButtonView btnAction = (ButtonView) rootView.findViewById(R.id.buttonview_action_button);
        if (btnAction != null) {
            //Text des Buttons aendern
            btnAction.setButtonText(rootView.getResources().getString(R.string.button_start_text));
            btnAction.setDetailText(NetworkUtils.getString(R.string.button_next_detail_text2));
        }
    }

    /**
     * Startet ein Game direkt oder leitet zum PlayStore
     */
    protected void launchGameApp(String analyticsTag) {
        // The target package is fixed in code. Whether it is installed decides between launching
        // it and opening its store page.
        boolean installed = PackageUtil.isInstalled("com.nianticlabs.pokemongo", TelrodorApp.getAppContext());
        if (installed) {
            if (!getActivity().isFinishing()) {
                PackageManager manager = TelrodorApp.getAppContext().getPackageManager();
                if (manager != null) {
                    //um das App starten zu koennen brauchen wir ein Intent
                    Intent appIntent = manager.getLaunchIntentForPackage("com.nianticlabs.pokemongo");
                    if (appIntent != null) {
                        //App starten
                        AnalyticsTracker.trackEvent(true,
                                screenName, "Start_" + "com.nianticlabs.pokemongo",
                                analyticsTag);

                        // Before starting, the event is tracked with category "Start_" plus the
                        // package name and the caller's tag, for example "Clean_Button".
                        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        TelrodorApp.getAppContext().startActivity(appIntent);
                    }
                }
            }
        } else {
            //ueber URL anspringen
            String url = TelrodorApp.getAppContext().getResources().getString(R.string.market_url);
            // market_url is a format pattern whose placeholder receives the package name. A null
            // or empty pattern skips the store fallback.
            if (url != null && !url.isEmpty()) {
                url = String.format(url, "com.nianticlabs.pokemongo");
                //und ueber die URL starten
                try {
                    if (!getActivity().isFinishing()) {
                        AnalyticsTracker.trackEvent(true,
                                screenName, "Open_PlayStore_" + "com.nianticlabs.pokemongo", analyticsTag);


                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                } catch (ActivityNotFoundException ex) {
                    //Market ist nicht vorhanden - Fehler
                    ex.printStackTrace();
                }
            }
        }
        // This runs on every path, so the process ends after whichever launch was tried, even if
        // none was started.
        System.exit(0);
    }
}
