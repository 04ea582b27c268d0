package com.galvetor.broadcast;

/**
 *
 * @Description: 上传状态改变广播
 */

public class UploadStatusAction {
    /**
     * 上传状态改变的广播
     */
    public static final String UPLOAD_STATUS_CHANGE_ACTION = "action_upload_status_change";
}
