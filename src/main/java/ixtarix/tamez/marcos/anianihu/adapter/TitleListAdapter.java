/*
 * Binds a list of VideoInfo titles to rows of drow_title_list. getView reuses the TitleViewHolder
 * kept in a recycled row's tag, or inflates a row and caches its views. It always sets the
 * subject. Only when the global AdConfig.isThumbnail flag is on does it also set the thumbnail,
 * rank number, trend indicator and new badge. rankMode, fixed at construction, decides whether
 * rank numbers appear.
 */
package ixtarix.tamez.marcos.anianihu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;

public class TitleListAdapter extends BaseAdapter {

	private ArrayList<VideoInfo> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Only the value "0" turns on rank numbers and trend icons. Any other non-null string hides
	 * them.
	 */
	private String rankMode;
	/**
	 * One AQuery instance bound to the context is reused for every row's thumbnail load.
	 */
	private AQuery imageLoader;

	public TitleListAdapter(Context context, ArrayList<VideoInfo> items,
			String rankMode) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.rankMode = rankMode;
		imageLoader = new AQuery(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? 0 : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id equals its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TitleViewHolder holder;
		// Every exception is swallowed. For example, a null rankMode or getRankTrend() stops the
		// update midway and the row is returned as far as it got.
		try {
			if (view != null) {
				holder = (TitleViewHolder) view.getTag();
			} else {
				view = inflater
						.inflate(R.layout.drow_title_list, parent, false);
				holder = new TitleViewHolder(this);
				holder.thumbnail = (ImageView) view
						.findViewById(R.id.cadapter_title_list_thumbnail_imageview);
				holder.title = (TextView) view
						.findViewById(R.id.cadapter_title_list_subject_titleview);
				holder.number = (TextView) view
						.findViewById(R.id.cadapter_title_list_number_textview);
				holder.ranking = (TextView) view
						.findViewById(R.id.cadapter_title_list_ranking_textview);
				holder.numberLayout = (RelativeLayout) view
						.findViewById(R.id.cadapter_title_list_number_layout);
				holder.newBadge = (TextView) view
						.findViewById(R.id.cadapter_title_list_new_textview);
				// The holder rides in the view tag, so recycled rows skip the findViewById
				// lookups.
				view.setTag(holder);
			}
			// The subject is set before the thumbnail branch, so it shows whether thumbnails are
			// on or off.
			holder.title.setText(items.get(position).getSubject());
			if (AdConfig.isThumbnail) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				if (items.get(position).getThumbnail() != null) {
					// Loaded with both the memory and the file cache on, a 200-pixel target width
					// and no fallback image. History rows differ here, since they skip the memory
					// cache.
					imageLoader
							.id(holder.thumbnail)
							.image(items.get(position).getThumbnail(), true, true, 200, 0);
				} else {
					// a recycled row drops the previous title's image
					imageLoader.id(holder.thumbnail).clear();
				}
				// rank numbers and trend icons only in mode "0"
				if (rankMode.equals("0")) {
					holder.numberLayout.setVisibility(View.VISIBLE);
					// The rank is the one-based list position, so the first item shows 1 and the
					// tenth shows 10. It comes from list order, not from a field of the item.
					holder.number.setText(String.valueOf(position + 1));
					// getRankTrend() carries the trend. "up" and "down" show getRankChange() with an
					// icon, while "bar" and "new" show only an icon. Any other value leaves the
					// ranking view as it was.
					if (!items.get(position).getRankTrend().equals("none")) {
						holder.ranking.setVisibility(View.VISIBLE);
						if (items.get(position).getRankTrend().equals("up")) {
							holder.ranking.setText(items.get(position)
									.getRankChange());
							holder.ranking.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.cup, 0, 0, 0);
						} else if (items.get(position).getRankTrend()
								.equals("down")) {
							holder.ranking.setText(items.get(position)
									.getRankChange());
							holder.ranking.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.cddown, 0, 0, 0);
						} else if (items.get(position).getRankTrend()
								.equals("bar")) {
							// The text is cleared so a recycled row does not keep an earlier rank
							// change next to the icon.
							holder.ranking.setText("");
							holder.ranking.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.cbbar, 0, 0, 0);
						} else if (items.get(position).getRankTrend()
								.equals("new")) {
							holder.ranking.setText("");
							holder.ranking.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.cbnew, 0, 0, 0);
						}
					} else {
						holder.ranking.setVisibility(View.GONE);
					}
				} else {
					holder.numberLayout.setVisibility(View.GONE);
				}

				// Reset first, so a recycled row shows the badge only when getIsNew() equals
				// "Y", ignoring case.
				holder.newBadge.setVisibility(View.GONE);
				if (items.get(position).getIsNew() != null
						&& items.get(position).getIsNew()
								.equalsIgnoreCase("Y")) {
					holder.newBadge.setVisibility(View.VISIBLE);
				}
			} else {
				// With thumbnails off, the rank, badge and image views are all hidden and only the
				// subject remains.
				holder.ranking.setVisibility(View.GONE);
				holder.numberLayout.setVisibility(View.GONE);
				holder.newBadge.setVisibility(View.GONE);
				holder.thumbnail.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
		}
		return view;
	}
}
