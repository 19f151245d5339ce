/*
 * Emulates an enum of 45 command codes. Each instance pairs a wire value with its name and
 * registers itself in a fixed-size lookup array at a chosen index. Some instances are built in
 * field initializers and the rest in the static block, and together they fill every index from 0
 * to 44 exactly once. convert(int) and convert(String) scan that array from index 0 and return the
 * first match.
 */
package com.tencent.protocol.jce;

import java.io.Serializable;

public final class JceCmd
  implements Serializable
{
  /**
   * These int constants equal the wire values of the like-named instances. Because they are
   * compile-time constants, they can appear in switch labels.
   */
  public static final int _Auth = 200;
  public static final int _Empty = 0;
  public static final int _GameStatReport = 2017;
  public static final int _GetAppList = 2014;
  public static final int _GetAppRankList = 2009;
  public static final int _GetAppRankListAll = 2015;
  public static final int _GetApplicationTagBatch = 2024;
  public static final int _GetBookGamePush = 2027;
  public static final int _GetBookGamesList = 2018;
  public static final int _GetCategoryAppList = 2012;
  public static final int _GetCommentList = 2002;
  public static final int _GetCouponInfo = 2029;
  public static final int _GetGameDetailBatch = 2001;
  public static final int _GetGameUpdate = 2007;
  public static final int _GetHomePageV2 = 2025;
  public static final int _GetHostBannerInfoByScene = 2008;
  public static final int _GetNPCActivityInfo = 2023;
  public static final int _GetNewCategoryList = 2011;
  /**
   * Codes in the 3000 range belong to the commands whose names start with Oem. The others sit at
   * 0, 200, 1000 and 2000 to 2029.
   */
  public static final int _GetOemAppDetailBatch = 3011;
  public static final int _GetOemBrandAppList = 3007;
  public static final int _GetOemGoodNewAppList = 3006;
  public static final int _GetOemHomePage = 3001;
  public static final int _GetOemOpenScreenList = 3009;
  public static final int _GetOemPushAppList = 3008;
  public static final int _GetOemRelatedMaterialList = 3005;
  public static final int _GetOemSearchSuggest = 3004;
  public static final int _GetOemSelfUpdateInfo = 3010;
  public static final int _GetOemSubjectAppList = 3003;
  public static final int _GetOemSubjectList = 3002;
  public static final int _GetOpenScreenInfo = 2020;
  public static final int _GetPresentByPkgName = 2028;
  public static final int _GetPushList = 2016;
  public static final int _GetRecommendGame = 2003;
  public static final int _GetRecommendList = 2010;
  public static final int _GetSearchHotWords = 2004;
  public static final int _GetSearchSuggest = 2005;
  public static final int _GetSetting = 2000;
  public static final int _GetSubjectAppList = 2022;
  public static final int _GetSubjectList = 2021;
  public static final int _GetTencentGameList = 2013;
  public static final int _GetUnionSubjectDetail = 2026;
  public static final int _GftBookingGameByChannel = 2019;
  public static final int _MultiCmd = 1000;
  public static final int _OemStatReport = 3012;
  public static final int _SearchGame = 2006;
  /**
   * This array is sized for exactly 45 commands. It is declared before the first initializer that
   * constructs an instance because static initializers run in textual order and the constructor
   * writes into it; declared later, it would still be null at that point.
   */
  private static JceCmd[] __values = new JceCmd[45];
  /**
   * Auth is built here rather than in the static block, yet it still lands at index 1. The
   * constructor's index argument fixes each slot, not the order in which instances are created.
   */
  public static final JceCmd Auth = new JceCmd(1, 200, "Auth");
  public static final JceCmd Empty;
  public static final JceCmd GameStatReport;
  public static final JceCmd GetAppList;
  public static final JceCmd GetAppRankList;
  public static final JceCmd GetAppRankListAll;
  public static final JceCmd GetApplicationTagBatch;
  public static final JceCmd GetBookGamePush;
  public static final JceCmd GetBookGamesList;
  public static final JceCmd GetCategoryAppList;
  public static final JceCmd GetCommentList;
  /**
   * Index 32 is filled here, before the static block runs, as are indexes 31, 33, 43 and 44 by the
   * other field initializers.
   */
  public static final JceCmd GetCouponInfo = new JceCmd(32, 2029, "GetCouponInfo");
  public static final JceCmd GetGameDetailBatch;
  public static final JceCmd GetGameUpdate;
  public static final JceCmd GetHomePageV2;
  public static final JceCmd GetHostBannerInfoByScene;
  public static final JceCmd GetNPCActivityInfo;
  public static final JceCmd GetNewCategoryList;
  public static final JceCmd GetOemAppDetailBatch = new JceCmd(43, 3011, "GetOemAppDetailBatch");
  public static final JceCmd GetOemBrandAppList;
  public static final JceCmd GetOemGoodNewAppList;
  public static final JceCmd GetOemHomePage = new JceCmd(33, 3001, "GetOemHomePage");
  public static final JceCmd GetOemOpenScreenList;
  public static final JceCmd GetOemPushAppList;
  public static final JceCmd GetOemRelatedMaterialList;
  public static final JceCmd GetOemSearchSuggest;
  public static final JceCmd GetOemSelfUpdateInfo;
  public static final JceCmd GetOemSubjectAppList;
  public static final JceCmd GetOemSubjectList;
  public static final JceCmd GetOpenScreenInfo;
  public static final JceCmd GetPresentByPkgName = new JceCmd(31, 2028, "GetPresentByPkgName");
  public static final JceCmd GetPushList;
  public static final JceCmd GetRecommendGame;
  public static final JceCmd GetRecommendList;
  public static final JceCmd GetSearchHotWords;
  public static final JceCmd GetSearchSuggest;
  public static final JceCmd GetSetting;
  public static final JceCmd GetSubjectAppList;
  public static final JceCmd GetSubjectList;
  public static final JceCmd GetTencentGameList;
  public static final JceCmd GetUnionSubjectDetail;
  public static final JceCmd GftBookingGameByChannel;
  public static final JceCmd MultiCmd;
  /**
   * Index 44 is the last slot. With the static block, no slot of the 45 is left null, which
   * convert depends on because it calls value() and toString() on every slot it visits.
   */
  public static final JceCmd OemStatReport = new JceCmd(44, 3012, "OemStatReport");
  public static final JceCmd SearchGame;
  private String __T = new String();
  private int __value;
  
  /**
   * This block runs after all the field initializers above. It fills indexes 0 and 2 to 30, then
   * 34 to 42, around the six slots already taken.
   */
  static
  {
    Empty = new JceCmd(0, 0, "Empty");
    MultiCmd = new JceCmd(2, 1000, "MultiCmd");
    GetSetting = new JceCmd(3, 2000, "GetSetting");
    GetGameDetailBatch = new JceCmd(4, 2001, "GetGameDetailBatch");
    GetCommentList = new JceCmd(5, 2002, "GetCommentList");
    GetRecommendGame = new JceCmd(6, 2003, "GetRecommendGame");
    GetSearchHotWords = new JceCmd(7, 2004, "GetSearchHotWords");
    GetSearchSuggest = new JceCmd(8, 2005, "GetSearchSuggest");
    SearchGame = new JceCmd(9, 2006, "SearchGame");
    GetGameUpdate = new JceCmd(10, 2007, "GetGameUpdate");
    GetHostBannerInfoByScene = new JceCmd(11, 2008, "GetHostBannerInfoByScene");
    GetAppRankList = new JceCmd(12, 2009, "GetAppRankList");
    GetRecommendList = new JceCmd(13, 2010, "GetRecommendList");
    GetNewCategoryList = new JceCmd(14, 2011, "GetNewCategoryList");
    GetCategoryAppList = new JceCmd(15, 2012, "GetCategoryAppList");
    GetTencentGameList = new JceCmd(16, 2013, "GetTencentGameList");
    GetAppList = new JceCmd(17, 2014, "GetAppList");
    GetAppRankListAll = new JceCmd(18, 2015, "GetAppRankListAll");
    GetPushList = new JceCmd(19, 2016, "GetPushList");
    GameStatReport = new JceCmd(20, 2017, "GameStatReport");
    GetBookGamesList = new JceCmd(21, 2018, "GetBookGamesList");
    GftBookingGameByChannel = new JceCmd(22, 2019, "GftBookingGameByChannel");
    GetOpenScreenInfo = new JceCmd(23, 2020, "GetOpenScreenInfo");
    GetSubjectList = new JceCmd(24, 2021, "GetSubjectList");
    GetSubjectAppList = new JceCmd(25, 2022, "GetSubjectAppList");
    GetNPCActivityInfo = new JceCmd(26, 2023, "GetNPCActivityInfo");
    GetApplicationTagBatch = new JceCmd(27, 2024, "GetApplicationTagBatch");
    GetHomePageV2 = new JceCmd(28, 2025, "GetHomePageV2");
    GetUnionSubjectDetail = new JceCmd(29, 2026, "GetUnionSubjectDetail");
    GetBookGamePush = new JceCmd(30, 2027, "GetBookGamePush");
    // The index jumps from 30 to 34 because indexes 31 to 33 were taken by field initializers.
    GetOemSubjectList = new JceCmd(34, 3002, "GetOemSubjectList");
    GetOemSubjectAppList = new JceCmd(35, 3003, "GetOemSubjectAppList");
    GetOemSearchSuggest = new JceCmd(36, 3004, "GetOemSearchSuggest");
    GetOemRelatedMaterialList = new JceCmd(37, 3005, "GetOemRelatedMaterialList");
    GetOemGoodNewAppList = new JceCmd(38, 3006, "GetOemGoodNewAppList");
    GetOemBrandAppList = new JceCmd(39, 3007, "GetOemBrandAppList");
    GetOemPushAppList = new JceCmd(40, 3008, "GetOemPushAppList");
    GetOemOpenScreenList = new JceCmd(41, 3009, "GetOemOpenScreenList");
    GetOemSelfUpdateInfo = new JceCmd(42, 3010, "GetOemSelfUpdateInfo");
  }
  
  /**
   * The constructor is private, so the set of commands is fixed. Two calls with the same index
   * would leave only the later command in that slot.
   */
  private JceCmd(int index, int value, String name)
  {
    this.__T = name;
    this.__value = value;
    __values[index] = this;
  }
  
  /**
   * This is a linear scan. For example, convert(2029) checks indexes 0 to 31 without a match and
   * returns GetCouponInfo at index 32.
   */
  public static JceCmd convert(int value)
  {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].value() == value) {
        return __values[i];
      }
    }
    // Reached only when no command has the value. With assertions enabled this throws
    // AssertionError; otherwise convert(1) returns null.
    assert (false);
    return null;
  }
  
  /**
   * Matching uses exact, case-sensitive equals. So convert("Auth") returns the instance at index
   * 1, while convert("auth") and convert(null) match nothing.
   */
  public static JceCmd convert(String name)
  {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].toString().equals(name)) {
        return __values[i];
      }
    }
    assert (false);
    return null;
  }
  
  public int value()
  {
    return this.__value;
  }
  
  public String toString()
  {
    return this.__T;
  }
}
