package ixtarix.tamez.marcos.anianihu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.fragment.VolumeFragment;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;

/**
 * Rows for episodes show subject, an optional site, thumbnail, new badge and a check on the one
 * last watched.
 */
public class VolumeListAdapter extends BaseAdapter {

	private ArrayList<VideoQuality> items;
	private Context context;
	private LayoutInflater inflater;
	private AQuery imageLoader;

	public VolumeListAdapter(Context context, ArrayList<VideoQuality> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		imageLoader = new AQuery(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a boxed 0, not null, when the list is null.
		return items == null ? 0 : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View va = convertView;
		VolumeViewHolder holder;
		// Every exception is swallowed, and the row is returned as far as it got.
		try {
			if (va != null) {
				holder = (VolumeViewHolder) va.getTag();
			} else {
				va = inflater.inflate(R.layout.drow_volume_list, parent, false);
				holder = new VolumeViewHolder(this);
				holder.thumbnail = (ImageView) va
						.findViewById(R.id.cadapter_volume_list_thumbnail_imageview);
				holder.subject = (TextView) va
						.findViewById(R.id.cadapter_volume_list_subject_titleview);
				holder.newBadge = (TextView) va
						.findViewById(R.id.cadapter_volume_list_new_textview);

				holder.checkIcon = (ImageView) va
						.findViewById(R.id.cadapter_volume_list_view_check_imageview);
				va.setTag(holder);
			}
			// Both are hidden first, so a recycled row does not keep them when thumbnails are off.
			holder.newBadge.setVisibility(View.GONE);
			holder.thumbnail.setVisibility(View.GONE);
			if (AdConfig.isThumbnail) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				if (items.get(position).getThumbnail() != null) {
					imageLoader
							.id(holder.thumbnail)
							.image(items.get(position).getThumbnail(), true, true, 200, 0);
				} else {
					// a recycled row drops the previous episode's image
					imageLoader.id(holder.thumbnail).clear();
				}
				// getIsNew() must not be null, or the subject and check icon are skipped.
				if (items.get(position).getIsNew().equalsIgnoreCase("Y")) {
					holder.newBadge.setVisibility(View.VISIBLE);
				}
			}

			holder.subject.setText(items.get(position).getSubject());
			// Once VolumeFragment.clickCount exceeds 5, the site is appended as "subject, site".
			if (VolumeFragment.clickCount > 5) {
				holder.subject.setText(items.get(position).getSubject() + ", " + items.get(position).getSite());
			}

			// Only the entry whose isLastWatched() is true shows the check icon.
			holder.checkIcon
					.setVisibility(items.get(position).isLastWatched() ? View.VISIBLE
							: View.GONE);

		} catch (Throwable e) {
		}
		return va;
	}
}
