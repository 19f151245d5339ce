/*
 * Turns link strings into in-app navigation. openLink makes toasp and market links carry
 * self_link=1, then routeLink picks a handler by scheme and host. Each handler merges the link's
 * query parameters, read by parseQuery, into the caller's Bundle and starts an ARouter path with
 * it. buildAppLink writes links in the toasp form that openLink reads, and normalizeLink rewrites
 * tgcp links into that form. All members are static and keep no state.
 */
package com.tencent.appstore.applink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.JceCmd;

import java.util.Set;

/**
 * 跳转工具类
 */
public class AppLinkUtils
{
	/**
	 * One query pair for buildAppLink; toString renders it with a trailing separator, so new
	 * QueryParam("appid", "5") gives appid=5&.
	 */
	public static class QueryParam
	{
		public String key;
		public String value;

		public QueryParam(String key, String value)
		{
			this.key = key;
			this.value = value;
		}

		@Override
		public String toString()
		{
			return key + "=" + value + "&";
		}
	}

	/**
	 * A null or empty link is ignored and nothing is opened.
	 */
	public static void openLink(Context context, String link, Bundle bundle)
	{
		if (!TextUtils.isEmpty(link))
		{
			Uri uri = Uri.parse(link);
			if (uri != null)
			{
				if ("toasp".equals(uri.getScheme()) || "market".equals(uri.getScheme()))
				{
					String selfLink = uri.getQueryParameter("self_link");
					if (TextUtils.isEmpty(selfLink))
					{
						if (!link.contains("?"))
						{
							link = link + "?self_link=1";
						} else if (!link.endsWith("?") && !link.endsWith("&"))
						{
							link = link + "&self_link=1";
						} else
						{
							link = link + "self_link=1";
						}
					} else
					{
						// A self_link already present with any value other than 1 throws
						// IllegalArgumentException, so no navigation happens and the caller gets
						// the error.
						if (!"1".equals(selfLink))
						{
							throw new IllegalArgumentException(
									"param self_link must be '1' when you call method onSelfLink");
						}
					}
				}
			}
			// The self_link added above stays in the link, so parseQuery later puts self_link="1"
			// into the Bundle that each handler passes on.
			routeLink(context, link, bundle);
		}
	}

	/**
	 * Same as the three-argument form, with the application object as the context.
	 */
	public static void openLink(String link, Bundle bundle)
	{
		openLink(Global.getApp(), link, bundle);
	}

	/**
	 * 构造内部跳转链接，每个参数后都添加&amp;
	 * @param objectAndNameAndAction
	 *            链接的host部分
	 * @param qps
	 *            链接的参数
	 * @return 内部跳转链接
	 */
	public static String buildAppLink(String objectAndNameAndAction, QueryParam... qps)
	{
		StringBuilder linkBuilder = new StringBuilder();
		linkBuilder.append("toasp");
		linkBuilder.append("://").append(objectAndNameAndAction);
		linkBuilder.append("?");
		for (QueryParam q : qps)
		{
			linkBuilder.append(q);
		}
		LogUtils.logInfo("GAME_CENTER_AppLinkUtils", "<buildAppLink>:" + linkBuilder.toString());
		return linkBuilder.toString();
	}

	/**
	 * A null context falls back to the application object. For toasp and market links the host
	 * picks the handler, and an unknown host opens the home route; http and https links go to the
	 * browser route, and any other or missing scheme opens home.
	 */
	private static void routeLink(Context context, String link, Bundle bundle)
	{
		if(context == null){
			context = Global.getApp();
		}
		Uri uri = Uri.parse(link);
		if (uri != null)
		{

			if ("toasp".equals(uri.getScheme()) || "market".equals(uri.getScheme()))
			{
				String actionName = uri.getHost();
				if ("home".equals(actionName))
				{
					openHome(context, link, bundle);
				} else if ("rank".equals(actionName))
				{
					openRank(context, link, bundle);
				} else if ("category".equals(actionName))
				{
					openCategory(context, link, bundle);
				} else if ("search".equals(actionName))
				{
					openSearch(context, link, bundle);
				} else if ("setting".equals(actionName))
				{
					openSettings(context, link, bundle);
				} else if ("download_manager".equals(actionName))
				{
					openDownloadManager(context, link, bundle);
				} else if ("update".equals(actionName))
				{
					openUpdate(context, link, bundle);
				} else if ("sub_rank".equals(actionName))
				{
					openSubRank(context, link, bundle);
				} else if ("sub_category".equals(actionName))
				{
					openSubCategory(context, link, bundle);
				} else if ("home_sub".equals(actionName))
				{
					openHomeSub(context, link, bundle);
				} else if ("game_detail".equals(actionName))// 加载详情页
				{
					openGameDetail(context, link, bundle);
				} else if ("login".equals(actionName))// 登录
				{
					openLogin(context, link, bundle);
				} else if ("user_center".equals(actionName))// 用户中心
				{
					openUserCenter(context, link, bundle);
				} else if ("browser".equals(actionName))
				{
					openBrowser(context, link, bundle);
				} else if ("subject_list".equals(actionName))
				{ // 加载专题列表页
					openSubjectList(context, link, bundle);
				} else if ("normal_list".equals(actionName))
				{ // 加载普通列表页
					openNormalList(context, link, bundle);
				} else
				{
					openHome(context, link, bundle);
				}
			} else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
			{
				// 打开Web浏览器
				openBrowser(context, link,bundle);
			} else
			{
				// 默认打开精选页
				openHome(context, link,bundle);
			}
		}
	}
	/**
	 * This merge step recurs in the handlers below: when the caller gave a Bundle, the parsed
	 * query is copied into it, so the caller's Bundle is changed and query keys replace its
	 * entries of the same name; otherwise the parsed Bundle is used as is.
	 */
	private static void openNormalList(Context context, String link, Bundle bundle){
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		// TagDetailAppListActivity reads tag_id as a long.
		try {
			// A missing or non-numeric tag_id makes parseLong throw; the empty catch then leaves
			// the String value, or no entry, in place.
			bundle.putLong("tag_id", Long.parseLong(bundle.getString("tag_id")));
		} catch (Exception e) {
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/tagdetail")
				.with(bundle).navigation(context);
	}
	private static void openSubjectList(Context context, String link, Bundle bundle){
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/subjectlist")
				.with(bundle).navigation(context);
	}
	private static void openBrowser(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/browser")
				.with(bundle).navigation(context);
	}

	private static void openHome(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);

		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		// MainActivity reads tab_type as an int; a link carries it as a String.
		try {
			// As with tag_id, a failed parse leaves tab_type as it was.
			bundle.putInt("tab_type", Integer.parseInt(bundle.getString("tab_type")));
		} catch (Exception e) {
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/home")
				.with(bundle).navigation(context);
	}

	private static void openRank(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);

		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		// Written after the merge, so a tab_type from the link or the caller's Bundle is replaced
		// by 2.
		bundle.putInt("tab_type", 2);
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/home")
				.with(bundle).navigation(context);
	}


	private static void openCategory(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);

		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		// Same as openRank but with tab_type 3; home, rank and category links share the home
		// route.
		bundle.putInt("tab_type", 3);
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/home")
				.with(bundle).navigation(context);
	}

	private static void openSearch(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/search")
				.with(bundle).navigation(context);
	}

	private static void openSettings(Context context, String link,Bundle bundle)
	{
	}

	private static void openDownloadManager(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		// CLEAR_TOP brings an existing instance of the target forward instead of stacking another;
		// openUpdate uses the same route and flags.
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/manager")
				.with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context);
	}

	private static void openUpdate(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		// jump_page defaults to the int 1 only when absent; a jump_page from the link stays a
		// String, because parseQuery stores every value as a String.
		if(!bundle.containsKey("jump_page")){
			bundle.putInt("jump_page", 1);
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/manager")
				.with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context);
	}

	private static Bundle parseQuery(String link)
	{
		Uri uri = Uri.parse(link);
		Set<String> set;
		Bundle b = new Bundle();
		if (uri != null)
		{
			set = uri.getQueryParameterNames();
			if (!set.isEmpty())
			{
				for (String key : set)
				{
					String value = uri.getQueryParameter(key);
					if ("q".equals(key))// 搜索词
					{
						key = "searchword";
					} else if ("c".equals(key))// 忽略c参数
					{
						continue;
					}
					b.putString(key, value);

				}
			}
		}
		return b;
	}

	/**
	 * Unlike the handlers above, this creates a Bundle when none is given and then copies the
	 * query into it.
	 */
	private static void openSubRank(Context context, String link,Bundle bundle)
	{
		if (bundle == null)
		{
			bundle = new Bundle();
		}
		bundle.putAll(parseQuery(link));

		Uri uri = Uri.parse(link);
		if (uri != null)
		{
			try
			{
				// scene_id is already in the Bundle from parseQuery; writing it again puts a null
				// entry when the link has none.
				bundle.putString("scene_id", uri.getQueryParameter("scene_id"));
			} catch (Exception e)
			{
			}
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/rank")
				.with(bundle).navigation(context);
	}

	private static void openSubCategory(Context context, String link,Bundle bundle)
	{
		if (bundle == null)
		{
			bundle = new Bundle();
		}
		bundle.putAll(parseQuery(link));

		Uri uri = Uri.parse(link);
		if (uri != null)
		{
			try
			{
				String clickPosition = uri.getQueryParameter("clickPosition");
				String categoryId = uri.getQueryParameter("categoryId");
				String categoryType = uri.getQueryParameter("categoryType");
				// The three values are parsed and put as ints in order; a missing or non-numeric
				// value makes Integer.valueOf throw, and the empty catch keeps the ints put so
				// far. With clickPosition=4, no categoryId and categoryType=2, clickPosition
				// becomes the int 4 while categoryType stays the String from parseQuery.
				bundle.putInt("clickPosition", Integer.valueOf(clickPosition));
				bundle.putInt("categoryId", Integer.valueOf(categoryId));
				bundle.putInt("categoryType", Integer.valueOf(categoryType));
			} catch (Exception e)
			{
			}
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/subcategory")
				.with(bundle).navigation(context);
	}

	private static void openHomeSub(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/commonsub")
				.with(bundle).navigation(context);
	}

	private static void openGameDetail(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/appdetail")
				.with(bundle).navigation(context);
	}

	private static void openLogin(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/login")
				.with(bundle).navigation(context);
	}

	private static void openUserCenter(Context context, String link,Bundle bundle)
	{
		Bundle b = parseQuery(link);
		if (bundle == null)
		{
			bundle = b;
		}else{
			bundle.putAll(b);
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/usercenter")
				.with(bundle).navigation(context);
	}

	public static String normalizeLink(String link)
	{
		String ret = link.replace("tgcp", "toasp");
		if (!ret.contains("from_scene"))
		{
			ret += ("&from_scene=" + JceCmd.GetOemOpenScreenList.toString());
		}
		return ret;
	}
}
