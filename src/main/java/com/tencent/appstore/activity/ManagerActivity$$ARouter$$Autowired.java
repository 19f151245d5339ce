/*
 * Copies the int extra "jump_page" of the target's intent into ManagerActivity.jumpPage and also
 * looks up the router's serialization service.
 */
package com.tencent.appstore.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ManagerActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ManagerActivity manageActivity = (ManagerActivity) target;
        // The field's current value is the default, so without an int extra jumpPage stays as it
        // was (-1 at first); a string extra is left to readSourceExtras.
        manageActivity.jumpPage = manageActivity.getIntent().getIntExtra("jump_page", manageActivity.jumpPage);
    }
}
