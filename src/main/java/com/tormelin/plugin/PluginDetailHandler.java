/*
 * Runs on the UI thread, where the activity creates it. It turns the MSG_* codes posted by the
 * plugin threads and the activity into UI work: toggling the waiting dialog, showing the info or
 * error panel, moving the progress bar and reacting to install results.
 */
package com.tormelin.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tormelin.R;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;

class PluginDetailHandler extends Handler
{
	final PlugInDetailActivity activity;

	PluginDetailHandler(PlugInDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
			default:
				break;

			case PlugInDetailActivity.MSG_INSTALL_RESULT: // 安装结果
				ResultMessage result;
				result = (ResultMessage) message.obj;
				// Code 0 means success; PluginUnzipThread reports -90 for any failure.
				if (result.getCode() == 0)
				{
					ToastUtil.showToast(R.string.plugin_install_success, new Object[] {
						activity.plugInData.getName()
					});
					String pdfPath = activity.getIntent().getStringExtra(PlugInDetailActivity.EXTRA_FILE_PATH);
					int offset = activity.getIntent().getIntExtra(PlugInDetailActivity.EXTRA_OFFSET, 0);
					// When the caller passed a PDF path, open it at the given offset and close
					// this screen, which skips the state refresh below.
					if (!TextUtils.isEmpty(pdfPath))
					{
						PdfViewActivity.start(activity, pdfPath,offset);
						activity.finish();
						return;
					}
				}
				else
				{
					ToastUtil.showToast(R.string.plugin_install_fail, new Object[] {
						activity.plugInData.getName()
					});
				}
				activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_REFRESH_STATE);
				break;
			case PlugInDetailActivity.MSG_SHOW_WAITING: // 显示等待框
				activity.showWaiting(false, 1);
				break;
			case PlugInDetailActivity.MSG_HIDE_WAITING: // 隐藏等待框
				activity.hideWaiting();
				break;
			case PlugInDetailActivity.MSG_REFRESH_STATE: // 刷新安装状态
				activity.refreshInstallState();
				break;
			case PlugInDetailActivity.MSG_CLICK_INSTALL: // 自动点击安装
				// Simulates a tap so the install button's own click listener starts the install.
				activity.findViewById(R.id.btn_install).performClick();
				break;

			case PlugInDetailActivity.MSG_SHOW_INFO: // 显示插件详情
				activity.showPluginInfo();
				break;

			case PlugInDetailActivity.MSG_SHOW_ERROR: // 显示错误界面
				activity.showError();
				break;

			case PlugInDetailActivity.MSG_PROGRESS: // 下载进度
				activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
				((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(message.arg1);
				break;

			case PlugInDetailActivity.MSG_EXTRACT_DONE: // 解压完成
				((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(100);
				activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_REFRESH_STATE);
				break;
			
		}
	}
}
