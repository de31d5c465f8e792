/*
 * Caches a title row's thumbnail, subject, rank, trend and badge views, so each inflated row is
 * searched once.
 */
package ixtarix.tamez.marcos.anianihu.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TitleViewHolder {

	final TitleListAdapter owner;
	ImageView thumbnail;
	TextView title;
	TextView number;
	TextView ranking;
	RelativeLayout numberLayout;
	TextView newBadge;

	TitleViewHolder(TitleListAdapter a) {
		owner = a;
	}

}
