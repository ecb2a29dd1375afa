package com.telrodor.gamebooster.GUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.MainTableItem;
import com.telrodor.gamebooster.TileStatusProvider;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Settings screen: one switch for the main table's reportAnalyticsData, which holds for analytics
 * at once and is read again at each app start.
 */
public class SettingsFragment extends ScreenFragment implements CompoundButton.OnCheckedChangeListener
{
	private DatabaseHelper databaseHelper = null;
	private MainTableItem mainTableItem = null;
	private CompoundButton analyticsSwitch = null;

	public SettingsFragment()
	{
		super();
		this.currentScreen = ViewType.SETTINGS;
		this.layoutId = R.layout.fragment_settings;
		this.screenName = "Settings";
		this.tileName = "Settings";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		analyticsSwitch = (CompoundButton) rootView.findViewById(R.id.switch_settings_analytics);
		databaseHelper = new DatabaseHelper(TelrodorApp.getAppContext());
		// The stored row arrives in onEvent; the switch is listened to only once it shows that row.
		databaseHelper.getAllObjects(new FragmentHelper(this), CacheKind.MAINTABLE, 5);
		return rootView;
	}

	@Override
	public void onEvent(String event, Object data)
	{
		ArrayList items = (ArrayList) data;
		if (items != null && !items.isEmpty() && analyticsSwitch != null)
		{
			mainTableItem = (MainTableItem) items.get(0);
			analyticsSwitch.setChecked(mainTableItem.isReportAnalyticsData());
			analyticsSwitch.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked)
	{
		mainTableItem.setReportAnalyticsData(checked);
		com.google.android.gms.analytics.g.a(TelrodorApp.getAppContext()).b(!checked);
		databaseHelper.updateObject(mainTableItem, CacheKind.MAINTABLE, 5);
	}

	/**
	 * Receives the TileStatusProvider once the screen is shown, and lifts the block openSettings
	 * set, so back works on this screen.
	 */
	@Override
	public void onSelected(Object obj)
	{
		statusProvider = (TileStatusProvider) obj;
		if (statusProvider != null)
		{
			statusProvider.setBlocked(false);
		}
	}
}
