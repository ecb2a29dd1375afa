/*
 * Holds, in order, the three header text view IDs of a list row, for ProcessListAdapter's
 * ListLayoutConfig.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import com.telrodor.boost.R;

import java.util.ArrayList;

class HeaderIdList extends ArrayList<Integer>{
    HeaderIdList(){
        super();
        this.add(R.id.textView_listitem_contentheader1);
        this.add(R.id.textView_listitem_contentheader2);
        this.add(R.id.textView_listitem_contentheader3);
    }
}
