/*
 * Renders contact rows for a list. getView gets a row and its cached holder from createHolder,
 * then has bindHolder fill that holder from the ParcelableObject at the row's position.
 * createHolder inflates the row described by the ListLayoutConfig, finds its views and sizes the
 * three content columns from columnWidths. The first time, it also measures the state column into
 * stateTextWidth and padding, and bindHolder applies these on every bind. bindHolder sets the
 * icon, name, entry texts, a per-state badge with detail text, spinner and footer, then the
 * selection background. updateSelection flips one item's selected flag and recolors a row already
 * on screen; while disabled is true, no row is created, bound or recolored.
 */
package com.telrodor.gamebooster.GUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.database.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseListAdapter
{
    /**
     * Supplies the row layout id and the ids of its views; for most views a negative id means that
     * view is not looked up.
     */
    private final ListLayoutConfig layout;
    /**
     * Set on the detail icon of every newly inflated row when not null.
     */
    private View.OnClickListener itemClickListener = null;
    /**
     * Set on the spinner of ONLINE and OFFLINE rows when not null.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = null;
    /**
     * Both stay 0 until createHolder first measures a row with a detail layout. padding is then
     * twice the standard border, and stateTextWidth is the widest state text plus four standard
     * borders.
     */
    private int stateTextWidth = 0, padding = 0;

    /**
     * layout.layoutId is both the ArrayAdapter resource and the layout createHolder inflates;
     * layout must not be null.
     */
    public ContactListAdapter(Activity activity, ListLayoutConfig layout, List items, View.OnClickListener itemClickListener, AdapterView.OnItemSelectedListener itemSelectedListener) {
        super(activity, layout.layoutId, items);
        this.layout = layout;
        this.itemClickListener = itemClickListener;
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        // A one-element array lets createHolder return a newly inflated row when view is null; a
        // recycled view passes through unchanged.
        View[] views = new View[1];
        views[0] = view;
        IconBinder binder = createHolder(views);

        // When disabled, binder is null, so nothing is bound and the incoming view is returned as
        // is, even if it is null.
        if (binder != null && position >= 0 && this.getCount() > position)
            bindHolder(binder, position);

        return views[0];
    }

    /**
     * Updates the item's selected flag, then repaints the given row's container with the same
     * colors bindHolder uses, so the row changes without a rebind. A non-null view must come from
     * createHolder, because its tag is cast to IconBinder.
     */
    public void updateSelection(int position, View view, boolean isSelected)
    {
        if (!disabled) {
            super.setItemSelected(position, isSelected);

            if (position >= 0 && this.getCount() > position) {
                ParcelableObject item = (ParcelableObject) this.getItem(position);
                if (item != null) {
                    IconBinder binder = createHolder(new View[]{view});
                    if (binder != null && binder.containerLayout != null) {
                        if (isSelected)
                            binder.containerLayout.setBackgroundColor(item.getPosition());
                        else
                            binder.containerLayout.setBackgroundColor(item.getCount());
                    }
                }
            }
        }
    }

    /**
     * views[0] is both input and output. If it is null, a row is inflated, its views are
     * cached in a new holder, and the holder is tagged on it. Otherwise the tagged holder is
     * reused. Returns null when disabled.
     */
    protected IconBinder createHolder(View[] views)
    {
        IconBinder holder = null;

        if (!disabled) {
            if (views[0] == null) {
                // With a null root, attributes on the row's root that need a parent are not
                // applied at inflation.
                views[0] = activity.getLayoutInflater().inflate(layout.layoutId, null);
                holder = new IconBinder(this);

                if (layout.containerId >= 0)
                    holder.containerLayout = (RelativeLayout) views[0].findViewById(layout.containerId);

                // Unlike the container, the icon and name views are forced VISIBLE on every new
                // row.
                if (layout.iconId >= 0) {
                    holder.iconView = (ImageView) views[0].findViewById(layout.iconId);
                    holder.iconView.setVisibility(View.VISIBLE);
                }

                if (layout.nameId >= 0) {
                    holder.nameView = (TextView) views[0].findViewById(layout.nameId);
                    holder.nameView.setVisibility(View.VISIBLE);
                }

                // Views are collected only when both id lists are non-empty and of equal size, so
                // index i pairs an entry view with its item view; otherwise neither list gets
                // views here.
                if (layout.itemIds != null && layout.itemIds.size() > 0 && layout.entryIds.size() > 0
                        && layout.itemIds.size() == layout.entryIds.size()) {

                    for (Integer itemID : (List<Integer>) layout.itemIds)
                        holder.itemList.add((TextView) views[0].findViewById(itemID));

                    for (Integer entryID : (List<Integer>) layout.entryIds)
                        holder.entryList.add((TextView) views[0].findViewById(entryID));
                }

                if (layout.detailLayoutId >= 0 && layout.detailTextId >= 0) {
                    holder.detailLayout = (RelativeLayout) views[0].findViewById(layout.detailLayoutId);
                    holder.detailText = (TextView) views[0].findViewById(layout.detailTextId);

                    // width of the state column: widest state text plus borders
                    if (stateTextWidth == 0) {
                        // Measured once per adapter, from the first inflated row with a detail
                        // layout, using that row's detail text typeface and size; every later row
                        // reuses the value.
                        Paint textPaint = new Paint();
                        Rect textBounds = new Rect();
                        int[] stateTextIds = {R.string.textView_contacts_state, R.string.textView_contacts_state2,
                                R.string.textView_contacts_state3, R.string.textView_contacts_state4,
                                R.string.textView_contacts_state5, R.string.textView_contacts_state6};
                        String stateText;
                        int stateWidth = 0;

                        textPaint.setTypeface(holder.detailText.getTypeface());
                        textPaint.setTextSize(holder.detailText.getTextSize());

                        // Covers each of the six state strings that bindHolder can write into
                        // detailText, so the column fits any of them.
                        for (int i = 0; i < stateTextIds.length; i++) {
                            stateText = (String) TelrodorApp.getAppContext().getResources().getText(stateTextIds[i]);
                            textPaint.getTextBounds(stateText, 0, stateText.length(), textBounds);
                            stateWidth = Math.max(stateWidth, textBounds.width());
                        }

                        // padding keeps its first nonzero value; bindHolder also uses it as the
                        // footer width.
                        if (padding == 0)
                            padding = 2 * TelrodorApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.standard_border);

                        // Example: with a widest state text of 120 px and standard_border at 4 px,
                        // padding is 8 and stateTextWidth is 120 + 8 + 8 = 136.
                        stateTextWidth = stateWidth + padding
                            + 2 * TelrodorApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.standard_border);
                    }
                }

                if (layout.detailIconId >= 0) {
                    holder.detailIcon = (ImageView) views[0].findViewById(layout.detailIconId);

                    // Every row's detail icon shares this one listener; bindHolder tags each icon
                    // with its row position.
                    if (itemClickListener != null)
                        holder.detailIcon.setOnClickListener(itemClickListener);
                }

                if (layout.spinnerId >= 0)
                    holder.spinner = (Spinner) views[0].findViewById(layout.spinnerId);

                // columnWidths starts as zeros, so each column gets width 0 unless setColumnWidths
                // ran before inflation; a negative width skips that column. For any width of 0 or
                // more, the inflated layout must contain that column's header and description
                // views. Widths are applied only here, so later changes affect only rows inflated
                // afterwards.
                if (columnWidths[0] >= 0) {
                    TextView textHeaderView1 = (TextView) views[0].findViewById(R.id.textView_listitem_contentheader1);
                    ViewGroup.LayoutParams textHeaderParams1 = textHeaderView1.getLayoutParams();

                    textHeaderParams1.width = columnWidths[0];
                    textHeaderView1.setLayoutParams(textHeaderParams1);

                    TextView textDescriptionView1 = (TextView) views[0].findViewById(R.id.textView_listitem_contentdescription1);
                    ViewGroup.LayoutParams textDescriptionParams1 = textDescriptionView1.getLayoutParams();
                    textDescriptionParams1.width = columnWidths[0];
                    textDescriptionView1.setLayoutParams(textDescriptionParams1);
                }

                if (columnWidths[1] >= 0) {
                    TextView textHeaderView2 = (TextView) views[0].findViewById(R.id.textView_listitem_contentheader2);
                    ViewGroup.LayoutParams textHeaderParams2 = textHeaderView2.getLayoutParams();

                    textHeaderParams2.width = columnWidths[1];
                    textHeaderView2.setLayoutParams(textHeaderParams2);

                    TextView textDescriptionView2 = (TextView) views[0].findViewById(R.id.textView_listitem_contentdescription2);
                    ViewGroup.LayoutParams textDescriptionParams2 = textDescriptionView2.getLayoutParams();
                    textDescriptionParams2.width = columnWidths[1];
                    textDescriptionView2.setLayoutParams(textDescriptionParams2);
                }

                if (columnWidths[2] >= 0) {
                    TextView textHeaderView3 = (TextView) views[0].findViewById(R.id.textView_listitem_contentheader3);
                    ViewGroup.LayoutParams textHeaderParams3 = textHeaderView3.getLayoutParams();

                    textHeaderParams3.width = columnWidths[2];
                    textHeaderView3.setLayoutParams(textHeaderParams3);

                    TextView textDescriptionView3 = (TextView) views[0].findViewById(R.id.textView_listitem_contentdescription3);
                    ViewGroup.LayoutParams textDescriptionParams3 = textDescriptionView3.getLayoutParams();
                    textDescriptionParams3.width = columnWidths[2];
                    textDescriptionView3.setLayoutParams(textDescriptionParams3);
                }

                // The holder is stored as the row's tag, which the else branch below and
                // updateSelection read back.
                views[0].setTag(holder);
            }
            else {
                // A recycled row keeps the views, listener and column widths it got when it was
                // inflated; nothing is re-read from layout.
                holder = (IconBinder) views[0].getTag();
            }
        }

        return holder;
    }

    /**
     * Fills a holder from the item at the given position. Recycled rows keep the text, visibility
     * and colors of their previous item wherever this method does not overwrite them.
     */
    protected void bindHolder(IconBinder binder, int position)
    {
        if (!disabled && position >= 0 && this.getCount() > position) {
            ParcelableObject item = (ParcelableObject) this.getItem(position);

            if (item != null && binder != null) {
                Drawable image = item.getIcon();

                // An item without its own icon falls back to getIconFor with its description,
                // which returns null in BaseListAdapter unless a subclass overrides it. Only in
                // this case is the item also passed to setItem.
                if (image == null) {
                    binder.setIcon(getIconFor(item.getDescription()), false);
                    binder.setItem(item);
                }
                else
                    binder.setIcon(image, false);

                if (binder.nameView != null)
                    binder.nameView.setText(item.getSubtitle());

                // Key i fills entryList[i] and itemList[i]; each key also supplies the pair's
                // color, enabled flag and text size.
                List entryKeys = item.getEntryKeys();
                if (entryKeys != null) {
                    String entryString, itemString;
                    TextView entryView, itemView;
                    // Example: 4 keys with 3 entry views and 3 item views bind 3 pairs, and the
                    // fourth key is ignored.
                    int itemNumber = Math.min(Math.min(entryKeys.size(), binder.entryList.size()), binder.itemList.size());

                    for (int i = 0; i < itemNumber; i++) {
                        entryView = (TextView) binder.entryList.get(i);
                        itemView = (TextView) binder.itemList.get(i);

                        if (entryView != null && itemView != null) {
                            entryString = item.getEntryTitle((Integer) entryKeys.get(i));
                            itemString = item.getEntrySubtitle((Integer) entryKeys.get(i));

                            // An empty title hides both views of the pair. A non-empty title shows
                            // them according to isEntryEnabled; INVISIBLE keeps the space they
                            // take in the row.
                            if (!entryString.isEmpty()) {
                                entryView.setText(entryString);
                                entryView.setTextColor(item.getEntryColor((Integer) entryKeys.get(i)));

                                if (item.isEntryEnabled((Integer) entryKeys.get(i)))
                                    entryView.setVisibility(View.VISIBLE);
                                else
                                    entryView.setVisibility(View.INVISIBLE);

                                // An empty subtitle leaves the item view's previous text, which on
                                // a recycled row belongs to the item shown before.
                                if (!itemString.isEmpty())
                                    itemView.setText(itemString);

                                itemView.setTextColor(item.getEntryColor((Integer) entryKeys.get(i)));

                                // -1 keeps the current size; any other value goes to setTextSize,
                                // which reads it as scaled pixels.
                                float updatedValue = item.getEntryValue((Integer) entryKeys.get(i));
                                if (updatedValue != -1)
                                    itemView.setTextSize(updatedValue);

                                if (item.isEntryEnabled((Integer) entryKeys.get(i)))
                                    itemView.setVisibility(View.VISIBLE);
                                else
                                    itemView.setVisibility(View.INVISIBLE);
                            }
                            else {
                                entryView.setVisibility(View.INVISIBLE);
                                itemView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Empties the list returned by getEntryKeys after binding; if the item returns
                    // that same list again, a later bind of it finds no keys.
                    entryKeys.clear();
                }

                // UNKNOWN skips this whole block, so the badge, detail text, spinner, footer,
                // widths and icon tag of a recycled row stay as they were.
                ContactState state = item.getType();
                if (state != ContactState.UNKNOWN) {
                    // Each listed state sets the badge bitmap, detail text and color, spinner and
                    // footer. PLAYS is the only one that shows the footer, and ONLINE and OFFLINE
                    // are the only ones that show the spinner.
                    switch (state) {
                        case PAUSE:
                            if (binder.detailIcon != null) {
                                Bitmap signalAsset = ImageUtils.loadBitmap(null, null, R.drawable.listitem_bg_grey, null, null);
                                binder.detailIcon.setImageBitmap(signalAsset);
                                binder.detailIcon.setVisibility(View.VISIBLE);
                            }
                            if (binder.detailText != null) {
                                binder.detailText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_state3));
                                binder.detailText.setTextColor(TelrodorApp.getAppContext().getResources().getColor(R.color.FONTLIGHT));
                                binder.detailText.setVisibility(View.VISIBLE);
                            }
                            if (binder.spinner != null) {
                                binder.spinner.setVisibility(View.GONE);
                            }
                            // The footer is changed only when its layout, icon and text are all
                            // present.
                            if (binder.footerLayout != null && binder.footerIcon != null && binder.footerText != null) {
                                binder.footerLayout.setVisibility(View.GONE);
                            }
                            break;
                        case PLAYS:
                            if (binder.detailIcon != null) {
                                Bitmap signalAsset = ImageUtils.loadBitmap(null, null, R.drawable.listitem_bg_yellow, null, null);
                                binder.detailIcon.setImageBitmap(signalAsset);
                                binder.detailIcon.setVisibility(View.VISIBLE);
                            }
                            if (binder.detailText != null) {
                                binder.detailText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_state4));
                                binder.detailText.setTextColor(TelrodorApp.getAppContext().getResources().getColor(R.color.FONTLIGHT));
                                binder.detailText.setVisibility(View.VISIBLE);
                            }
                            if (binder.spinner != null) {
                                binder.spinner.setVisibility(View.GONE);
                            }
                            if (binder.footerLayout != null && binder.footerIcon != null && binder.footerText != null) {
                                binder.footerText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_details));
                                binder.footerText.setTextColor(TelrodorApp.getAppContext().getResources().getColor(R.color.FONTLIGHT));
                                binder.footerLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case ONLINE:
                            if (binder.detailIcon != null) {
                                Bitmap signalAsset = ImageUtils.loadBitmap(null, null, R.drawable.listitem_bg_yellow, null, null);
                                binder.detailIcon.setImageBitmap(signalAsset);
                                binder.detailIcon.setVisibility(View.VISIBLE);
                            }
                            if (binder.detailText != null) {
                                binder.detailText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_state5));
                                binder.detailText.setTextColor(TelrodorApp.getAppContext().getResources().getColor(R.color.FONTLIGHT));
                                binder.detailText.setVisibility(View.VISIBLE);
                            }
                            if (binder.spinner != null) {
                                // Index 0 holds the state6 text and index 1 the state5 text.
                                // ONLINE selects 1, matching the state5 text in its detailText,
                                // and OFFLINE below selects 0, matching state6.
                                List<String> stateList = new ArrayList<>();
                                stateList.add(TelrodorApp.getAppContext().getResources().getString(R.string.textView_contacts_state6));
                                stateList.add(TelrodorApp.getAppContext().getResources().getString(R.string.textView_contacts_state5));

                                // A new spinner adapter is built on each bind of an ONLINE or
                                // OFFLINE row.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, stateList);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                binder.spinner.setAdapter(dataAdapter);
                                binder.spinner.setSelection(1);

                                // When itemSelectedListener is null, a listener set earlier on
                                // this recycled spinner stays in place.
                                if (itemSelectedListener != null)
                                    binder.spinner.setOnItemSelectedListener(itemSelectedListener);

                                binder.spinner.setVisibility(View.VISIBLE);
                            }
                            if (binder.footerLayout != null && binder.footerIcon != null && binder.footerText != null) {
                                binder.footerLayout.setVisibility(View.GONE);
                            }
                            break;
                        case OFFLINE:
                            if (binder.detailIcon != null) {
                                Bitmap signalAsset = ImageUtils.loadBitmap(null, null, R.drawable.listitem_bg_grey, null, null);
                                binder.detailIcon.setImageBitmap(signalAsset);
                                binder.detailIcon.setVisibility(View.VISIBLE);
                            }
                            if (binder.detailText != null) {
                                binder.detailText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_state6));
                                binder.detailText.setTextColor(TelrodorApp.getAppContext().getResources().getColor(R.color.FONTLIGHT));
                                binder.detailText.setVisibility(View.VISIBLE);
                            }
                            if (binder.spinner != null) {
                                List<String> stateList = new ArrayList<>();
                                stateList.add(TelrodorApp.getAppContext().getResources().getString(R.string.textView_contacts_state6));
                                stateList.add(TelrodorApp.getAppContext().getResources().getString(R.string.textView_contacts_state5));

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, stateList);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                binder.spinner.setAdapter(dataAdapter);
                                binder.spinner.setSelection(0);

                                if (itemSelectedListener != null)
                                    binder.spinner.setOnItemSelectedListener(itemSelectedListener);

                                binder.spinner.setVisibility(View.VISIBLE);
                            }

                            if (binder.footerLayout != null && binder.footerIcon != null && binder.footerText != null) {
                                binder.footerLayout.setVisibility(View.GONE);
                            }
                            break;
                        // INVITE and INVITED both show a transparent badge and hide the spinner
                        // and footer; they differ only in the detail text and its color.
                        case INVITE:
                            if (binder.detailIcon != null) {
                                Bitmap signalAsset = ImageUtils.loadBitmap(null, null, R.drawable.listitem_bg_transparent, null, null);
                                binder.detailIcon.setImageBitmap(signalAsset);
                                binder.detailIcon.setVisibility(View.VISIBLE);
                            }
                            if (binder.detailText != null) {
                                binder.detailText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_state));
                                binder.detailText.setTextColor(TelrodorApp.getAppContext().getResources().getColor(R.color.FONTBUTTON2));
                                binder.detailText.setVisibility(View.VISIBLE);
                            }
                            if (binder.spinner != null) {
                                binder.spinner.setVisibility(View.GONE);
                            }
                            if (binder.footerLayout != null && binder.footerIcon != null && binder.footerText != null) {
                                binder.footerLayout.setVisibility(View.GONE);
                            }
                            break;
                        case INVITED:
                            if (binder.detailIcon != null) {
                                Bitmap signalAsset = ImageUtils.loadBitmap(null, null, R.drawable.listitem_bg_transparent, null, null);
                                binder.detailIcon.setImageBitmap(signalAsset);
                                binder.detailIcon.setVisibility(View.VISIBLE);
                            }
                            if (binder.detailText != null) {
                                binder.detailText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_state2));
                                binder.detailText.setTextColor(TelrodorApp.getAppContext().getResources().getColor(R.color.FONTDISABLEDGREY));
                                binder.detailText.setVisibility(View.VISIBLE);
                            }
                            if (binder.spinner != null) {
                                binder.spinner.setVisibility(View.GONE);
                            }
                            if (binder.footerLayout != null && binder.footerIcon != null && binder.footerText != null) {
                                binder.footerLayout.setVisibility(View.GONE);
                            }
                            break;
                        // Other states change none of these views but still get the widths and
                        // icon tag below.
                        default:
                            break;
                    }

                    // Applies the measured widths on every bind for any state but UNKNOWN:
                    // stateTextWidth for the detail column and padding for the footer.
                    if (binder.detailLayout != null) {
                        ViewGroup.LayoutParams detailParams = binder.detailLayout.getLayoutParams();

                        detailParams.width = stateTextWidth;
                        binder.detailLayout.setLayoutParams(detailParams);
                    }
                    if (binder.footerLayout != null) {
                        ViewGroup.LayoutParams footerParams = binder.footerLayout.getLayoutParams();

                        footerParams.width = padding;
                        binder.footerLayout.setLayoutParams(footerParams);
                    }
                    // The position tag is the only per-row data on the detail icon, whose click
                    // listener is shared by all rows.
                    if (binder.detailIcon != null)
                        binder.detailIcon.setTag(position);
                }

                // Repainted on every bind so a recycled row shows this item's selection, with the
                // same two colors updateSelection uses.
                if (binder.containerLayout != null) {
                    if (item.isSelected())
                        binder.containerLayout.setBackgroundColor(item.getPosition());
                    else
                        binder.containerLayout.setBackgroundColor(item.getCount());
                }
            }
        }
    }
}
