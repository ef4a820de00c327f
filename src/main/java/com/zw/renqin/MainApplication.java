/*
 * Holds, for the whole process, the logged-in user and a list of registered activities. finishAll
 * closes every registered activity and empties the list. isAppRunning stays true while any
 * activity is registered.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.Application;

import com.zw.renqin.db.RQUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序: 保存当前登录用户, 以及已打开的主界面.
 */
public class MainApplication extends Application {

	private RQUser rqUser = null;
	private List<Activity> activitys = new ArrayList<Activity>();

	public RQUser getRqUser() {
		return rqUser;
	}

	public void setRqUser(RQUser rqUser) {
		this.rqUser = rqUser;
	}

	public void addActiity(Activity activity) {
		activitys.add(activity);
	}

	public List<Activity> getActivitys() {
		return activitys;
	}

	/**
	 * 关闭所有已打开的界面
	 */
	public void finishAll() {
		// Iterates over a copy, so changes to activitys made while finishing cannot disturb the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			activity.finish();
		}
		activitys.clear();
	}

	/**
	 * 主界面是否已打开
	 */
	public boolean isAppRunning() {
		return !activitys.isEmpty();
	}
}
