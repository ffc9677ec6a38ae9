package melvivan.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the plug-in's dialogs: an alert window over the game holding the view the subclass builds
 * and two buttons. While shown, the dialog is on the UI manager's dialog list.
 */
abstract class DemoDialogBase implements MyMenuListAdapter.IMyMenuListItemClickEventListener {

	protected Context m_context;
	protected DemoUIMgr m_uiMgr;
	protected AlertDialog m_dialog;

	public DemoDialogBase(Context context, DemoUIMgr uiMgr) {
		m_context = context;
		m_uiMgr = uiMgr;
	}

	public void show() {
		if (m_dialog == null) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onButtonClicked(which);
				}
			};
			m_dialog = new AlertDialog.Builder(m_context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
					.setView(doGetDlgView())
					.setPositiveButton(getLeftBtnTxt(), listener)
					.setNegativeButton(getRightBtnTxt(), listener)
					.create();
			// The host's context is no activity: the dialog is a system alert window over the game.
			m_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					m_uiMgr.removeDialog(DemoDialogBase.this);
				}
			});
		}
		m_uiMgr.addDialog(this);
		m_dialog.show();
	}

	protected View getTitleTxt() {
		TextView title = new TextView(m_context);
		title.setText("小Y游戏助手");
		title.setTextColor(DemoCommon.COLOR_WHITE);
		title.setTextSize(DemoCommon.getDefaultTextSize() + 2);
		title.setGravity(Gravity.CENTER);
		return title;
	}

	protected View getMenuList(List<MyMenuListItemInfo> infos) {
		final MyMenuListAdapter adapter = new MyMenuListAdapter(m_context, this, infos);
		ListView list = new ListView(m_context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.onMenuListItemClicked(position);
				doOnMenuListItemClicked(position);
			}
		});
		return list;
	}

	public void onSwitchClicked(int section, boolean isOpen) {
	}

	public void onSlided(int section, int value) {
	}

	protected abstract View doGetDlgView();

	protected abstract String getLeftBtnTxt();

	protected abstract String getRightBtnTxt();

	protected abstract void onButtonClicked(int btnID);

	public abstract void doOnMenuListItemClicked(int itemIndex);
}
