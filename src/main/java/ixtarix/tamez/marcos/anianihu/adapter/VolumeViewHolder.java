package ixtarix.tamez.marcos.anianihu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches an episode row's child views in its tag, so findViewById runs once per inflated row.
 */
class VolumeViewHolder {

	final VolumeListAdapter owner;
	ImageView thumbnail;
	TextView subject;
	TextView newBadge;
	ImageView checkIcon;

	VolumeViewHolder(VolumeListAdapter a) {
		owner = a;
	}
}
