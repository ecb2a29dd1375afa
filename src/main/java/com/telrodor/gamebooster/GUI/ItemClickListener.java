package com.telrodor.gamebooster.GUI;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Passes a tapped list row to the fragment as its adapter position.
 */
class ItemClickListener implements AdapterView.OnItemClickListener
{
	final BaseBoostFragment owner;

	ItemClickListener(BaseBoostFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Header views shift the list positions; a tapped header gives a negative position.
		owner.onItemSelected(view, position - ((ListView) parent).getHeaderViewsCount());
	}
}
