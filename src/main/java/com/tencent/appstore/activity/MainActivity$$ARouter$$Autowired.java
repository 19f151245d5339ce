/*
 * Injects routing parameters into a MainActivity: inject casts its target and copies the launching
 * intent's int extra "tab_type" into pendingTabType, keeping the field's current value (-1 by
 * default) when the extra is absent.
 */
package com.tencent.appstore.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MainActivity substitute = (MainActivity) target;
        substitute.pendingTabType = substitute.getIntent().getIntExtra("tab_type", substitute.pendingTabType);
    }
}
