/*
 * Storage contract for statistic records keyed by a download ticket: fetch one, insert, and delete
 * by ticket.
 */
package com.tencent.basemodule.db.dao;

import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.List;

public interface StatisticInfoDao {

    STCommonInfoGC getByTicket(String downloadTicket);

    long insert(STCommonInfoGC statisticInfo);

    void insertAll(List<STCommonInfoGC> statisticInfoList);

    int deleteByTicket(String downloadTicket);
}
