/*
 * Lists running processes from a ProcessBoostTile, lets the user pick which to clean, and shows
 * the result once a clean runs. loadList pulls the PROCESSLIST items from the tile, updates the
 * rating, builds or reuses a ProcessListAdapter and sorts it; updateViews then sets the action
 * button text from selectedCount. isCleaningMode takes the tile's PROCESSLIST removing mark and
 * starts measuring. After that, cleanStarted switches most methods from loading the list to
 * showing the result. setTileState must be called before the tile-dependent steps run, and onPause
 * releases the mark.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.BoostScreen;
import com.telrodor.gamebooster.GUI.ButtonView;
import com.telrodor.gamebooster.GUI.ContactListAdapter;
import com.telrodor.gamebooster.GUI.OverheadActionView;
import com.telrodor.gamebooster.GUI.ParcelableObject;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.GUI.SortMode;
import com.telrodor.gamebooster.GUI.ViewType;
import com.telrodor.gamebooster.GUI.PopupDialog;
import com.telrodor.gamebooster.GUI.PopupElement;
import com.telrodor.gamebooster.GUI.AnalyticsTracker;
import com.telrodor.gamebooster.Tiles.ProcessBoostTile;
import com.telrodor.gamebooster.Tiles.ProcessTileType;
import com.telrodor.gamebooster.Tiles.ProgressEvent;
import com.telrodor.gamebooster.Tiles.RatingLevel;
import com.telrodor.gamebooster.database.NetworkUtils;
import com.telrodor.gamebooster.ActionType;

import java.util.ArrayList;
import java.util.Arrays;

public class ProcessListFragment extends BoostScreen{
    /**
     * Set only through setTileState. Most methods skip tile work while it is null.
     */
    protected ProcessBoostTile mTile = null;
    /**
     * True while every row is selected. onItemSelected keeps it in step, and loadList and
     * updateViews read it.
     */
    protected boolean allItemsSelected = true;
    /**
     * Built in onCreateView only when an activity is attached. AnimationFinishedListener fills and
     * shows it, and a popup click event hides it.
     */
    PopupDialog mPopup = null;
    /**
     * Set when isCleaningMode starts a clean or when the screen opens from a notification, and
     * nothing in this class sets it back. Once it is set, onResume stops refreshing, loadList does
     * nothing and refreshContent shows the status instead.
     */
    private boolean cleanStarted = false;

    public ProcessListFragment() {
        super();
        this.currentScreen = ViewType.SYSTEMBOOSTERLIST;
        this.layoutId = R.layout.fragment_detaillist;
        this.screenName = "ProcessList";
        this.tileName = "SystemBooster";
        // Starts true. refreshContent and showCompleted clear it.
        refreshNeeded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Activity localActivity = getActivity();
        // Without an activity mPopup stays null, which onDestroy and the popup click handler check
        // for.
        if (localActivity != null) {
            mPopup = new PopupDialog(localActivity, R.id.relLayout_popup_container, R.layout.popup_rating_dialog, fragmentHelper, new ArrayList(Arrays.asList(new PopupElement[] {PopupElement.POPUP_HEADERLEFT, PopupElement.POPUP_HEADERMIDDLE, PopupElement.POPUP_HEADERRIGHT, PopupElement.POPUP_CONTENTTOP, PopupElement.POPUP_CONTENTTOPMIDDLE, PopupElement.POPUP_CONTENTBOTTOM1})));
        }
        // A notification start counts as a finished clean. cleanStarted is set so onResume will
        // not reload, an empty notification text keeps the current name, and the completed result
        // is shown straight away.
        if ((host != null) && (host.isNotificationStart() == true)){
            cleanStarted = true;
            if(!host.getNotificationText().isEmpty()){
                this.setName(host.getNotificationText());
            }
            showCompleted();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only before a clean: the tile gets process level 500 and is disabled until isCleaningMode
        // enables it again.
        if ((this.mTile != null)&& (cleanStarted == false)) {
            mTile.setProcessLevel(500);
            mTile.setEnabledState(false);
        }
        // After a clean has started, no refresh is requested here, so the result view is kept.
        if(cleanStarted == false) {
            refresh(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always releases the PROCESSLIST removing mark that isCleaningMode takes, whenever the
        // screen leaves the foreground.
        if (this.mTile != null)
        {
            this.mTile.unmarkRemoving(ProcessTileType.PROCESSLIST);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPopup != null){
            mPopup.setVisible(false);
        }
    }

    @Override
    public void onScreenSet(ViewType viewType) {
        // Does nothing without a tile. Before a clean, the base screen is set only when the tile
        // reports at least one process and memory use above zero; for example, 12 processes with
        // memory use 0 skip it. Safe mode is switched on only before a clean.
        if (mTile != null) {
            if (cleanStarted == false) {
                int totalProcesses = mTile.getTotalCount();
                long processMemoryUsage = mTile.getMemoryUsed();
                if ((totalProcesses > 0) && (processMemoryUsage > 0)) {
                    super.onScreenSet(viewType);
                }
            }
            else{
                super.onScreenSet(viewType);
            }
            if (cleanStarted == false) {
                mTile.setSafeMode(true);
            }
        }
    }

    @Override
    public boolean canGoBack() {
        // Going back is allowed only when the tile is short-set for PROCESSLIST and not busy for
        // it. In that case the views are also updated as a side effect.
        boolean result = false;

        if ((mTile != null) && (mTile.isShortSetFor(ProcessTileType.PROCESSLIST))) {
            if ((mTile.isBusyFor(ProcessTileType.PROCESSLIST) == false)) {
                result = true;
                this.updateViews();
            }
        }
        return result;
    }

    @Override
    public void onAction(Object value) {
        // A value that is not a ProgressEvent throws ClassCastException at the cast. A null value
        // or a missing action view leaves the progress untouched.
        ProgressEvent progress = (ProgressEvent) value;
        if ((progress != null) && (actionView != null)){
            actionView.setProgressPercent(progress.getPercent());
        }
    }

    /**
     * Releases and pauses the tile, then shows its status text and result details with the battery
     * check images; an empty status text keeps the current name. The adapter's rows are cleared
     * afterwards.
     */
    @Override
    public void onSelected(Object value) {
        if (mTile != null){
            mTile.release();
            mTile.pause();
            String text = mTile.getStatusText();
            String details = mTile.getResultText();
            if(!text.isEmpty()){
                this.setName(text);
            }
            this.setResult(text, details, R.drawable.battery_check_big, R.drawable.battery_check);
        }
        if (adapter != null){
            adapter.clear();
        }
    }

    @Override
    public void onEvent(String eventType, Object value){
        super.onEvent(eventType, value);
        // The base class handles every event first. When the animation finishes, the rating-popup
        // check runs with an AnimationFinishedListener that fills and shows mPopup. A popup click
        // closes the popup and logs Close_RatingPopUp only for one fixed item key.
        if(eventType.equals("AnimationFinished")){
            NetworkUtils.checkRatingPopup(new AnimationFinishedListener(this), TelrodorApp.getApplication(), ActionType.BOOST);
        } else if(eventType.equals("ClickPopUpItem")){
            if(value.equals("2130903086_2131624155")){
                if (mPopup != null){
                    mPopup.setVisible(false);
                }
                AnalyticsTracker.trackEvent(true, null, "Close_RatingPopUp",null);
            }
        }
    }

    @Override
    public void setupContent() {
        // A layout without overHeadAction_state leaves actionView null, and the later uses in this
        // class check for that.
        this.actionView = (OverheadActionView) rootView.findViewById(R.id.overHeadAction_state);
        if (actionView != null){
            this.actionView.setName(rootView.getResources().getString(R.string.textView_overhead_action_type1));
            this.actionView.setStatusListener(this.host);
            this.actionView.setCallback(this.fragmentHelper);
            this.actionView.showState(1);
        }
        super.setupContent();
    }

    /**
     * Starts a clean, and returns true only when all of these hold: not already busy, a tile
     * exists, items are loaded and non-empty, at least one item is selected, and the tile grants
     * the PROCESSLIST removing mark. If busy was already set, it returns false at once. Any other
     * failure clears busy again, while a successful start leaves busy set.
     */
    @Override
    public boolean isCleaningMode() {
        boolean result = false;
        if(this.busy == false){
            this.busy = true;
            if ((mTile != null) && (items != null) && (items.size() > 0)&& (this.selectedCount > 0)) {
                if(mTile.markRemoving(ProcessTileType.PROCESSLIST) == true){
                    cleanStarted = true;
                    tileStatus = RatingLevel.NORMAL;
                    setActionViewState(2);
                    mTile.setEnabledState(true);
                    // The measuring flag is true only when every item is selected: 5 of 5 gives
                    // true, and 3 of 5 gives false.
                    if(this.selectedCount == items.size()){//All Items selected
                        mTile.startMeasuring(ProcessTileType.PROCESSLIST, true, "");
                    }else{
                        mTile.startMeasuring(ProcessTileType.PROCESSLIST, false, "");
                    }
                    result = true;
                }else{
                    this.busy = false;
                }
            }
            else{
                this.busy = false;
            }
        }
        return result;
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Clicks outside 0 to count-1 or on a null item are ignored.
        if ((adapter != null) && (adapter.getCount() > position) && (position >= 0)) {
            ParcelableObject clickedItem = (ParcelableObject) adapter.getItem(position);
            if (clickedItem != null) {
                setSelectionState(!clickedItem.isSelected());
                ((ContactListAdapter) adapter).updateSelection(position, view, !clickedItem.isSelected());

                // With 5 rows, a selectedCount of 4 clears the flag, and a count of 5 sets it
                // again.
                if((allItemsSelected == true) && (this.selectedCount != adapter.getCount())){
                    allItemsSelected = false;
                }else if(this.selectedCount == adapter.getCount()){
                    allItemsSelected = true;
                }
            }
        }
    }

    @Override
    protected boolean refreshContent() {
        // Returns true only on the load path: the tile is short-set for PROCESSLIST, not busy, and
        // no clean has started. Whatever the outcome, refreshNeeded is cleared and the views are
        // updated.
        boolean result = true;

        // mTile is read here without a null check, so setTileState must have run first.
        if (mTile.isShortSetFor(ProcessTileType.PROCESSLIST)) {
            if ((mTile.isBusyFor(ProcessTileType.PROCESSLIST) == false)) {
                if (this.actionView != null){
                    this.actionView.setTexts(NetworkUtils.getString(R.string.textView_overhead_state1), rootView.getResources().getString(R.string.textView_overhead_state2), rootView.getResources().getString(R.string.textView_overhead_state3));
                }

                if (cleanStarted == false) {
                    loadList();
                }else{
                    String text = mTile.getStatusText();
                    if(!text.isEmpty()){
                        this.setName(text);
                    }
                    refresh(false, false);
                    result = false;
                }
            }
            else
            {
                result = false;
            }
        }
        else {
            result = false;
        }

        refreshNeeded = false;
        this.updateViews();
        return result;
    }

    /**
     * Gives the screen its tile. onResume then resets that tile's process level and disables it
     * before a clean.
     */
    public void setTileState(ProcessBoostTile _tile){
        mTile = _tile;
    }

    private void loadList()
    {
        // Skipped without a tile or once a clean has started, so the list is not reloaded after
        // cleaning begins.
        if ((mTile != null) && (cleanStarted == false)){
            items = mTile.getProcessList(ProcessTileType.PROCESSLIST);
            if (items != null){
                // The rating is updated only when a status provider exists.
                if(statusProvider != null) {
                    updateBoostLevel();
                    statusProvider.setRating(ViewType.SYSTEMBOOSTERLIST, this.tileStatus);
                    // The overhead view and the toolbar icon follow the new rating at once.
                    updateActionViewStatus();
                }
                Activity localActivity = getActivity();
                // An empty list or a detached fragment leaves the adapter untouched.
                if ((localActivity != null) && (items.size() > 0)) {
                    if (adapter == null) {
                        // On the first load, selectedCount counts every item and each item's
                        // selected flag is cleared. Sort mode 4 selects RAM descending as the
                        // default order.
                        this.selectedCount = items.size();
                        for (Object object : items) {
                            ParcelableObject listObject = (ParcelableObject)object;
                            if ((listObject != null) && (listObject.isSelected() == true)){
                                listObject.setSelected(false);
                            }
                        }
                        // The adapter gets its own list, so later sorts of items reach it
                        // only through replaceItems.
                        ArrayList<ParcelableObject> adapterList = new ArrayList<ParcelableObject>(items);
                        adapter = new ProcessListAdapter(localActivity, adapterList);
                        this.setSortMode(4);
                        applySort();
                        bindAdapter(adapter);
                    }
                    else {
                        // Later loads keep the adapter and only re-sort. selectedCount is reset to
                        // the new size only while every row was selected, so a partial pick keeps
                        // its old count.
                        if(this.allItemsSelected){
                            this.selectedCount = items.size();
                        }
                        applySort();
                    }
                }
            }
        }
    }

    /**
     * Divides the tile's process level by 3.33 and truncates; for example, 50 gives 15, which
     * rates NORMAL. Raw levels up to 29 rate GOOD, 30 to 66 NORMAL, and 67 and above BAD. The
     * rating stays unchanged when host is null.
     */
    private void updateBoostLevel(){
        if (mTile != null) {
            int processLevel = mTile.getProgress();
            int currentProcessLevel = (int) (mTile.getProcessLevel(processLevel) / 3.33F);
            if (this.host != null) {

                // Tracing the boundaries: raw 29 gives 8 (GOOD), raw 30 gives 9 (the first NORMAL
                // value), raw 66 gives 19, and raw 67 gives 20 (the first BAD value).
                if (currentProcessLevel <= 8) {
                    this.tileStatus = RatingLevel.GOOD;
                } else if (currentProcessLevel <= 19) {
                    this.tileStatus = RatingLevel.NORMAL;
                } else {
                    this.tileStatus = RatingLevel.BAD;
                }
            }
        }
    }

    /**
     * Any value other than 0 to 4 leaves sortMode unchanged. No input here selects an ascending
     * akku, CPU or RAM order.
     */
    private void setSortMode(int mode){
        switch (mode){
            case 0:{
                sortMode = SortMode.NAMEUP;
                break;
            }
            case 1:{
                sortMode = SortMode.NAMEDOWN;
                break;
            }
            case 2:{
                sortMode = SortMode.AKKUDOWN;
                break;
            }
            case 3:{
                sortMode = SortMode.CPUDOWN;
                break;
            }
            case 4:{
                sortMode = SortMode.RAMDOWN;
                break;
            }
            default:{

            }
        }
    }

    private void applySort(){
        // While the tile is busy or working, the list keeps its current order and colours.
        // Otherwise the tile is marked idle for the sort and unmarked at the end. Without a tile,
        // the sort runs with no idle marking.
        if (mTile != null) {
            if ((mTile.isBusy() == true) || (mTile.isWorking() == true)) {
                return;
            } else {
                mTile.setIdle(true);
            }
        }
        // Each sort reorders items in place and hands it to the adapter. markHighest then
        // recolours the top values in the new order.
        if (adapter != null){
            ProcessListAdapter listAdapter = (ProcessListAdapter)adapter;
            switch (sortMode){
                case NAMEUP:{
                    listAdapter.sortItems(true, items);
                    break;
                }
                case NAMEDOWN: {
                    listAdapter.sortItems(false, items);
                    break;
                }
                case AKKUUP: {
                    listAdapter.sortByAkku(true, items);
                    break;
                }
                case AKKUDOWN: {
                    listAdapter.sortByAkku(false, items);
                    break;
                }
                case CPUUP: {
                    listAdapter.sortByCpu(true, items);
                    break;
                }
                case CPUDOWN: {
                    listAdapter.sortByCpu(false, items);
                    break;
                }
                case RAMUP: {
                    listAdapter.sortByRam(true, items);
                    break;
                }
                case RAMDOWN: {
                    listAdapter.sortByRam(false, items);
                    break;
                }
                default:{

                }
            }
            ((ProcessListAdapter)adapter).markHighest(items);
        }
        if (mTile != null){
            mTile.setIdle(false);
        }
    }

    private void showCompleted()
    {
        // Used on a notification start, where no list is loaded, so the rating is set to GOOD
        // directly instead of being derived from the tile's process level.
        refreshNeeded = false;
        this.tileStatus = RatingLevel.GOOD;
        if(statusProvider != null) {
            statusProvider.setRating(ViewType.SYSTEMBOOSTERLIST, this.tileStatus);
        }
        if (this.actionView != null){
            this.actionView.setTexts(NetworkUtils.getString(R.string.textView_overhead_state1), rootView.getResources().getString(R.string.textView_overhead_state2), rootView.getResources().getString(R.string.textView_overhead_state3));
        }
        this.showResult();
        refresh(false, false);
        this.updateViews();
    }

    @Override
    protected void updateViews() {
        // After a clean with every row selected, the list is emptied so the empty state shows
        // below. After a partial pick, the rows stay.
        if ((allItemsSelected == true) && (cleanStarted == true)) {
            if (this.adapter != null) {
                if (this.adapter.getCount() > 0) {
                    adapter.clear();
                }
            }
        }
        ButtonView button = (ButtonView) rootView.findViewById(R.id.buttonview_action_button);
        if ((button != null) && (adapter != null)) {
            // Button text follows selectedCount. With 3 of 5 selected, cleanall2 is formatted with
            // "3"; 1 of 5 uses cleanall1. Because the all-selected check comes first, 1 of 1 uses
            // cleanall3 with "1". With none selected, the empty state shows without
            // setEmptyVisible.
            if (adapter.getCount() == 0) {
                setEmptyVisible(true);
                showEmptyState();
            } else if (this.selectedCount == 0) {
                showEmptyState();
            } else if (this.selectedCount == adapter.getCount()) {
                button.setButtonText(rootView.getResources().getString(R.string.button_processlist_cleanall));
                button.setDetailText(String.format(rootView.getResources().getString(R.string.button_processlist_cleanall3), Integer.toString(this.selectedCount)));
            }else if (this.selectedCount == 1) {
                button.setButtonText(rootView.getResources().getString(R.string.button_processlist_cleanall));
                button.setDetailText(rootView.getResources().getString(R.string.button_processlist_cleanall1));
            } else {
                button.setButtonText(rootView.getResources().getString(R.string.button_processlist_cleanall));
                button.setDetailText(String.format(rootView.getResources().getString(R.string.button_processlist_cleanall2), Integer.toString(this.selectedCount)));
            }
        }
        else {
            // Without the button or an adapter, only the empty state is shown.
            showEmptyState();
        }
    }
}
