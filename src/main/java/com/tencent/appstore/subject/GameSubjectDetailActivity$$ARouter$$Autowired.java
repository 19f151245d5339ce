/*
 * Copies the long extra "subject_id" from the target GameSubjectDetailActivity's intent into its
 * public subjectId field, keeping the field's current value when the extra is absent; ARouter
 * calls inject with the activity as target.
 */
package com.tencent.appstore.subject;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GameSubjectDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        GameSubjectDetailActivity substitute = (GameSubjectDetailActivity)target;
        substitute.subjectId = substitute.getIntent().getLongExtra("subject_id", substitute.subjectId);
    }
}
