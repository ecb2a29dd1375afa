package com.telrodor.gamebooster.GUI;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.boost.R;

/**
 * Base for the list screens (fragment_detaillist). The content is loaded by refreshContent once
 * the screen's tile is ready (canGoBack); refreshNeeded marks a load still to do. While resumed,
 * a PeriodicUpdate runs every UPDATE_INTERVAL ms.
 */
public abstract class BoostScreen extends BaseBoostFragment {
    private static final int UPDATE_INTERVAL = 1000;

    protected boolean refreshNeeded = false;
    protected boolean busy = false;
    protected int selectedCount = 0;
    protected SortMode sortMode = null;

    private final Handler updateHandler = new Handler(Looper.getMainLooper());
    private final PeriodicUpdate periodicUpdate = new PeriodicUpdate(this);
    private final Runnable updateLoop = new Runnable() {
        @Override
        public void run() {
            periodicUpdate.run();
            updateHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    /**
     * Loads the content from the tile. Returns true when the list was loaded.
     */
    protected abstract boolean refreshContent();

    /**
     * Hook for the views that follow the content (button, empty state).
     */
    protected void updateViews() {

    }

    /**
     * reload marks the content to be loaded again; ready tells that the caller already found the
     * tile ready. A pending load runs once the tile is ready, otherwise the list is only redrawn.
     * The flag is cleared first, so a refresh called from refreshContent does not load again.
     */
    public void refresh(boolean reload, boolean ready) {
        if (reload) {
            refreshNeeded = true;
        }
        if (refreshNeeded && (ready || canGoBack())) {
            refreshNeeded = false;
            refreshContent();
            // The empty text shows when the load left no rows.
            setEmptyVisible(adapter == null || adapter.getCount() == 0);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScreenSet(ViewType screen) {
        super.onScreenSet(screen);
        refresh(false, false);
    }

    @Override
    public void setupContent() {
        super.setupContent();
        // A view created again (for example after back from another screen) gets the existing
        // adapter.
        if (adapter != null) {
            bindAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHandler.postDelayed(updateLoop, UPDATE_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateHandler.removeCallbacks(updateLoop);
        // The pause emptied the adapter, so the list has to be loaded again.
        refreshNeeded = true;
    }

    @Override
    public void onEvent(String eventName, Object data) {
        super.onEvent(eventName, data);
        // The overhead view reached its result: the list and the button follow it.
        if (eventName.equals("ProgressAnimationFinished") || eventName.equals("ColorAnimationFinished")) {
            updateViews();
        }
    }

    public void setName(String name) {
        if (actionView != null) {
            actionView.setName(name);
        }
    }

    /**
     * The overhead view leaves its progress and shows the result only at 100 percent.
     */
    public void setResult(String text, String pending, int bigIcon, int smallIcon) {
        if (actionView != null) {
            actionView.setResult(text, pending, bigIcon, smallIcon);
            actionView.setProgressPercent(100);
        }
    }

    public void showResult() {
        setActionViewState(3);
    }

    /**
     * Nothing to boost: the action button offers to start the game.
     */
    public void showEmptyState() {
        updateActionButton();
    }

    public void setEmptyVisible(boolean visible) {
        View empty = rootView.findViewById(R.id.textView_list_empty);
        if (empty != null) {
            empty.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEmptyText(int stringRes) {
        TextView empty = (TextView) rootView.findViewById(R.id.textView_list_empty);
        if (empty != null) {
            empty.setText(stringRes);
        }
    }

    /**
     * Must run before the adapter is bound.
     */
    public void addHeader(int layoutRes) {
        ListView listView = (ListView) rootView.findViewById(R.id.listView_content);
        if (listView != null) {
            listView.addHeaderView(LayoutInflater.from(rootView.getContext()).inflate(layoutRes, listView, false));
        }
    }

    public void showList(boolean visible) {
        View listView = rootView.findViewById(R.id.listView_content);
        if (listView != null) {
            listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        setEmptyVisible(!visible);
    }

    /**
     * A row marked by a tap is left out of the boost, so selectedCount counts the rows that stay
     * chosen.
     */
    public void setSelectionState(boolean marked) {
        if (marked) {
            selectedCount--;
        } else {
            selectedCount++;
        }
        updateViews();
    }
}
