/*
 * Caches one history row's child views, so getView looks them up once per inflated row.
 */
package ixtarix.tamez.marcos.anianihu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryViewHolder {

	final HistoryListAdapter owner;
	ImageView thumbnail;
	TextView title;
	TextView volume;
	TextView date;

	HistoryViewHolder(HistoryListAdapter a) {
		owner = a;
	}

}
