/*
 * Asks for confirmation before history is wiped: a tap on the delete button shows a yes/no dialog,
 * and only the positive button runs DeleteHistoryConfirmListener, which does the deletion; the
 * negative button has no listener and just closes the dialog.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.app.AlertDialog;
import android.view.View;

class DeleteHistoryClickListener implements View.OnClickListener {
	final HistoryFragment target;
	DeleteHistoryClickListener(HistoryFragment target) {
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(target.getActivity());
			builder.setMessage("히스토리 내역을 모두 삭제하시겠습니까?");
			builder.setPositiveButton("예", new DeleteHistoryConfirmListener(this));
			builder.setNegativeButton("아니오", null);
			builder.show();
		}
		catch(Throwable e) {}
	}
}
