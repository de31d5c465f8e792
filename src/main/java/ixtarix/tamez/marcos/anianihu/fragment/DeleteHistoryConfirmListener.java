/*
 * Carries out a confirmed history wipe, reaching the HistoryFragment through the click listener
 * that built the dialog: the database history is cleared first, then the fragment's list is
 * emptied and its adapter refreshed.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.content.DialogInterface;
import android.view.View;

import ixtarix.tamez.marcos.anianihu.database.BookmarkHistoryDb;

class DeleteHistoryConfirmListener implements DialogInterface.OnClickListener {
	final DeleteHistoryClickListener target;
	DeleteHistoryConfirmListener(DeleteHistoryClickListener target) {
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			BookmarkHistoryDb bookmarkHistoryDb = new BookmarkHistoryDb(target.target.getActivity());
			bookmarkHistoryDb.clearHistory();
			bookmarkHistoryDb.close();
			
			// Clearing the shown list empties its rows at once.
			target.target.items.clear();
			target.target.adapter.notifyDataSetChanged();
			
			// Hidden because nothing is left to delete, the same rule onResume applies to an empty
			// list.
			target.target.deleteButton.setVisibility(View.GONE);
		}
		catch(Throwable e) {}
	}
}
