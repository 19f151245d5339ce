/*
 * When ARouter injects the target, copies the "package_name" and "channel_id" string extras from
 * the target activity's launch Intent into its public fields. It also looks up the serialization
 * service, but nothing here reads it.
 */
package com.tencent.appstore.appdetail.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GameDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if the target is not a GameDetailActivity.
        GameDetailActivity substitute = (GameDetailActivity)target;
        substitute.packageName = substitute.getIntent().getStringExtra("package_name");
        substitute.channelId = substitute.getIntent().getStringExtra("channel_id");
    }
}
