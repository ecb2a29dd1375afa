/*
 * Shows process items in a three-column list row, and sorts and highlights them for
 * ProcessListFragment. Each sortBy method sorts the caller's list in place with one of the
 * comparators, which call back into compareFloats here, and then passes that list to replaceItems.
 * markHighest then colours the top akku, CPU and RAM values. onDataChanged stamps colours and
 * column header strings onto every non-null item before notifying the list view.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.ContactListAdapter;
import com.telrodor.gamebooster.GUI.ListLayoutConfig;
import com.telrodor.gamebooster.GUI.ParcelableObject;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.database.PackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProcessListAdapter extends ContactListAdapter {

    public ProcessListAdapter(Activity _activity, List _list) {
        // The row layout, container, icon and name view IDs and the header and description ID
        // lists go into ListLayoutConfig. Every remaining slot is passed as -1.
        super(_activity,  new ListLayoutConfig(R.layout.listitem_mainlist, R.id.relLayout_listitem, R.id.imageView_listitem_image, R.id.textView_listitem_name, new HeaderIdList(), new DescriptionIdList(), -1, -1, -1, -1, -1, -1, -1), _list, null, null);
        // Each of the three column widths comes from its own dimension resource, read as a pixel
        // offset through the application context.
        this.setColumnWidths(TelrodorApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.listitem_min_width1_2), TelrodorApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.listitem_min_width2_2), TelrodorApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.listitem_min_width3_2));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Sorts itemList itself rather than a copy, so the caller's order changes too. The sorted list
     * then becomes the adapter's content through replaceItems. The CPU and RAM variants below work
     * the same way.
     */
    public void sortByAkku(boolean ascending, ArrayList itemList){
        Collections.sort(itemList, new AkkuComparator(this, ascending));
        replaceItems(itemList);
    }

    public void sortByCpu(boolean ascending, ArrayList itemList){
        Collections.sort(itemList, new CpuComparator(this, ascending));
        replaceItems(itemList);
    }

    public void sortByRam(boolean ascending, ArrayList itemList){
        Collections.sort(itemList, new RamComparator(this, ascending));
        replaceItems(itemList);
    }

    /**
     * Works on a copy of the list. Every item's three colours are reset to FONTDARK, and only the
     * item with the largest value in each column gets FONTWARNING. The strict less-than keeps the
     * first of equal maxima: for RAM values 40, 90, 90, only the second item is marked. Each
     * column's maximum is tracked separately, so one item can be marked in all three.
     */
    public void markHighest(ArrayList _processList){
        ArrayList<ParcelableObject> itemCopy = new ArrayList<ParcelableObject>();
        itemCopy.addAll(_processList);
        ParcelableProcessObject highestCpu = null;
        ParcelableProcessObject highestRam = null;
        ParcelableProcessObject highestAkku = null;

        for (ParcelableObject item : itemCopy){
            ParcelableProcessObject processObject = (ParcelableProcessObject)item;

            if ((highestAkku == null) || (highestAkku.getAkkuUsage() < processObject.getAkkuUsage())){
                highestAkku = processObject;
            }

            processObject.setAkkuColor(activity.getResources().getColor(R.color.FONTDARK));

            if ((highestCpu == null) || (highestCpu.getCpuUsage() < processObject.getCpuUsage())){
                highestCpu = processObject;
            }
            processObject.setCpuColor(activity.getResources().getColor(R.color.FONTDARK));

            if ((highestRam == null) || (highestRam.getRamUsage() < processObject.getRamUsage())){
                highestRam = processObject;
            }
            processObject.setRamColor(activity.getResources().getColor(R.color.FONTDARK));
        }
        // These null checks cover an empty list, where there is no highest item and nothing gets
        // marked.
        if (highestAkku != null){
            highestAkku.setAkkuColor(activity.getResources().getColor(R.color.FONTWARNING));
        }

        if (highestCpu != null){
            highestCpu.setCpuColor(activity.getResources().getColor(R.color.FONTWARNING));
        }

        if (highestRam != null){
            highestRam.setRamColor(activity.getResources().getColor(R.color.FONTWARNING));
        }

        replaceItems(itemCopy);
        itemCopy.clear();
    }

    @Override
    public Drawable loadIcon(String packageName) {
        return PackageUtil.getAppIcon(activity, packageName);
    }

    @Override
    protected void onDataChanged() {
        // Nothing happens while items is null. Every non-null item gets the transparent base
        // colour through setCount and the selected colour through setPosition, plus the three
        // column header texts, before the list view is notified.
        if (items != null){
            int baseColor = activity.getResources().getColor(R.color.TRANSPARENT);
            int selectedColor = activity.getResources().getColor(R.color.ITEMSELECTED);
            // Header1 carries RAM, header2 CPU and header3 akku, matching the resource names
            // rather than the declaration order here.
            String ram = activity.getResources().getString(R.string.textView_processlist_header1);
            String akku = activity.getResources().getString(R.string.textView_processlist_header3);
            String cpu = activity.getResources().getString(R.string.textView_processlist_header2);

            ArrayList<ParcelableObject> itemCopy = new ArrayList<ParcelableObject>();
            itemCopy.addAll(items);

            for (ParcelableObject item : itemCopy){
                // Null entries are skipped so the casts below are never applied to them.
                if (item != null)
                {
                    item.setCount(baseColor);
                    item.setPosition(selectedColor);
                    ((ParcelableProcessObject)item).setHeader1(ram);
                    ((ParcelableProcessObject)item).setHeader3(akku);
                    ((ParcelableProcessObject)item).setHeader2(cpu);
                }
            }
            itemCopy.clear();
            notifyDataSetChanged();
        }
    }
}
