package com.PelmeTec.shezhi.huilu;

import app.protocol.CommClient.HongwaiCallback;

/**
 * The device's answer to an infrared position learn or delete: code 0 is done (operationState 1), then
 * ResultHandler ends the operation.
 */
class StudyResultCallback implements HongwaiCallback {
	final HuiluXiangqingActivity activity;

	StudyResultCallback(HuiluXiangqingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHongwaiResult(int code, Object data) {
		// Any non-zero code counts as failure.
		activity.operationState = code == 0 ? 1 : 0;
		// resultHandler drops this if the timeout has already ended the operation.
		activity.resultHandler.sendEmptyMessage(1);
	}
}
