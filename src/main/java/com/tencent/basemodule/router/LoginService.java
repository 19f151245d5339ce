package com.tencent.basemodule.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 登录服务概念基类
 */
public interface LoginService extends IProvider {
}
