/*
 * Binds a list of PlaySession records to rows of drow_history_list, one row per session in list
 * order. getView reuses the HistoryViewHolder kept in a recycled row's tag, or inflates a row and
 * caches its child views in a new holder. It then fills thumbnail, title, episode and date from
 * the session's video and volume. Thumbnail display follows the global AdConfig.isThumbnail flag,
 * and the site suffix follows the shared VolumeFragment.clickCount counter.
 */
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
import ixtarix.tamez.marcos.anianihu.SettingsModels.PlaySession;

/**
 * Rows for past play sessions show thumbnail, title and episode. Except for "youtube" episodes,
 * they also show date, position and duration.
 */
public class HistoryListAdapter extends BaseAdapter {

	private ArrayList<PlaySession> items;
	private Context context;
	private LayoutInflater inflater;
	private AQuery imageLoader;

	public HistoryListAdapter(Context context, ArrayList<PlaySession> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		imageLoader = new AQuery(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? 0 : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
	HistoryViewHolder holder;
		try {
			if (view != null) {
				holder = (HistoryViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.drow_history_list, parent,
						false);
				holder = new HistoryViewHolder(this);
				holder.thumbnail = (ImageView) view
						.findViewById(R.id.caadapter_histoty_list_thumbnail_imageview);
				holder.title = (TextView) view
						.findViewById(R.id.caadapter_history_list_title_subject_titleview);
				holder.volume = (TextView) view
						.findViewById(R.id.caadapter_history_list_volume_subject_titleview);
				holder.date = (TextView) view
						.findViewById(R.id.caadapter_history_list_reg_date_textview);
				// The holder rides in the view tag, so recycled rows skip the findViewById
				// lookups.
				view.setTag(holder);
			}
			if (AdConfig.isThumbnail) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				if (items.get(position).getVolume().getThumbnail() != null) {
					// Loaded with the memory cache off and the file cache on, a 200-pixel target
					// width and no fallback image.
					imageLoader.id(holder.thumbnail).image(items.get(position).getVolume().getThumbnail(), false, true, 200, 0);
				} else {
					// a recycled row drops the previous session's image
					imageLoader.id(holder.thumbnail).clear();
				}
			} else {
				holder.thumbnail.setVisibility(View.GONE);
			}

			// The title comes from the session's video, and the episode line from its volume.
			holder.title.setText(items.get(position).getVideo().getSubject());
			holder.volume.setText(items.get(position).getVolume().getSubject());
			// Once VolumeFragment.clickCount exceeds 5, the site is appended as "episode, site".
			if (VolumeFragment.clickCount > 5) {
				holder.volume.setText(items.get(position).getVolume().getSubject()+ ", " + items.get(position).getVolume().getSite());
			}

			// getSite() must not be null here, or the date line is left unchanged.
			if(items.get(position).getVolume().getSite().equals("youtube")) {
				// The comparison is case-sensitive, so only exactly "youtube" hides the date line.
				holder.date.setVisibility(View.GONE);
			} else {
				holder.date.setVisibility(View.VISIBLE);

				String pos = android.helper.time.TimeFormatter.format(items
						.get(position).getPosition());
				String dur = android.helper.time.TimeFormatter.format(items
						.get(position).getDuration());
				String date = items.get(position).getDate();
				// The result reads "[date (position / duration)]" using the formatted times.
				date = "["+date + " (" + pos + " / " + dur + ")]";
				holder.date.setText(date);
			}
		} catch (Throwable e) {
		}
		// The row is returned even if binding threw partway through.
		return view;
	}
}
