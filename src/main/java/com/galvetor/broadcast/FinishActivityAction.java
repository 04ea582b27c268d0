package com.galvetor.broadcast;

/**
 *
 * @Description: 结束界面的广播
 */

public class FinishActivityAction {
    /**
     * 结束界面的广播
     */
    public static final String FINISH_ACTIVITY_ACTION = "action_finish_activity";
}
