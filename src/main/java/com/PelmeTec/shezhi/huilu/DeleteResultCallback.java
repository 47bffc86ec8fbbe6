package com.PelmeTec.shezhi.huilu;

/**
 * The device's answer to an infrared position delete: handled as a learn's answer is.
 */
class DeleteResultCallback extends StudyResultCallback {

	/**
	 * ResultHandler takes the delete message text from operationCode 0x04, not from this type.
	 */
	DeleteResultCallback(HuiluXiangqingActivity activity) {
		super(activity);
	}
}
