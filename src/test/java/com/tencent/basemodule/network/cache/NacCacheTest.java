/*
 * Saves a JCE struct and a list of structs in NacCache and reads them back by key and element
 * class, checking fields and order.
 */
package com.tencent.basemodule.network.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.basemodule.common.Global;
import com.tencent.protocol.jce.RetryCfg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NacCacheTest {

    @Before
    public void setUp() {
        Global.setApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void structsAndListsComeBackUnderTheirKeys() {
        RetryCfg saved = new RetryCfg();
        saved.maxRetryCount = 3;
        saved.retryInterval = 1234;
        NacCache.getInstance().saveStruct("retry_key", saved);

        // The class tells loadStruct what to decode into; the result still needs a cast.
        RetryCfg loaded = (RetryCfg) NacCache.getInstance().loadStruct("retry_key", RetryCfg.class);
        assertEquals(3, loaded.maxRetryCount);
        assertEquals(1234, loaded.retryInterval);
        // A key never saved yields null, not an empty struct.
        assertNull(NacCache.getInstance().loadStruct("other_key", RetryCfg.class));

        ArrayList<RetryCfg> list = new ArrayList<RetryCfg>();
        for (int i = 1; i <= 2; i++) {
            RetryCfg item = new RetryCfg();
            item.maxRetryCount = i;
            list.add(item);
        }
        NacCache.getInstance().saveList("game_update_info_list", list);
        List<RetryCfg> loadedList = (List<RetryCfg>) NacCache.getInstance().loadList("game_update_info_list", RetryCfg.class);
        assertEquals(2, loadedList.size());
        // Index 1 holds the item built with i = 2, so the list keeps its order.
        assertEquals(2, loadedList.get(1).maxRetryCount);
    }
}
