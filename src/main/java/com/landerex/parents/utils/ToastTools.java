/*
 * Shows fixed short toasts for loading counts, the end of a list, load errors and the
 * press-back-again-to-exit prompt, all through the app-wide context from AppData.
 */
package com.landerex.parents.utils;

import com.landerex.parents.application.AppData;
import com.landerex.parents.common.utils.ToastUtils;

public class ToastTools {
	
	
	
	// 显示加载了几条
	public static void showLoading(int count){
		ToastUtils.showShort(AppData.getContext(),"加载了"
				+ count + "条信息");
	}
	
	public static void showLoading(){
		ToastUtils.showShort(AppData.getContext(),"已经到最后一条咯");
	}
	
	public static void showError(){
		ToastUtils.showShort(AppData.getContext(),"加载过程开小差了，请稍后尝试");
	}
	
	public static void showBackAgain(){
		ToastUtils.showShort(AppData.getContext(),"再按一次返回键退出");
	}

}
