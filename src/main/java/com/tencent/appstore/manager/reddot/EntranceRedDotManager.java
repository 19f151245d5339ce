/*
 * Decides which entrance tabs may show a red dot, holding at most maxTabs (three) at once.
 * tryShowRedDot records the dot's id and lifetime through RedDotSettings and asks it whether the
 * dot is still showable. It then claims a slot in tabStates, or evicts a lower-state entry when
 * every slot is full and broadcasts a hide for the evicted tab. The singleton's map is shared by
 * all callers and is not synchronized.
 */
package com.tencent.appstore.manager.reddot;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.tencent.basemodule.message.MessageHandler;
import com.tencent.protocol.jce.EntranceSeven;
import com.tencent.protocol.jce.RedDot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EntranceRedDotManager {

    private static EntranceRedDotManager instance;

    /**
     * Maps tab type to its slot state: the priority it was added with, or 2 once a call with
     * positive options hits a tab that is already held.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, Integer> tabStates = new HashMap<Integer, Integer>();

    private int maxTabs = 3;

    public static synchronized EntranceRedDotManager getInstance() {
        if (instance == null) {
            instance = new EntranceRedDotManager();
        }
        return instance;
    }

    EntranceRedDotManager() {
    }

    /**
     * An item with no red dot, or with a dot that is clicked or expired, gives false and leaves
     * tabStates unchanged.
     */
    public boolean tryShowRedDot(EntranceSeven item, int priority, int options) {
        RedDot redDot = item.redDot;
        int tabType = item.type;

        boolean dotVisible = false;

        if (redDot != null) {
            RedDotSettings.getInstance().saveVersion(item.type, redDot.id, redDot.endTime);
            dotVisible = RedDotSettings.getInstance().isRedDotVisible(item.type);
        }

        if (dotVisible) {
            if (tabStates.get(tabType) != null) {
                if (options > 0) {
                    tabStates.put(tabType, 2);
                }
                return true;
            }
            if (tabStates.size() < maxTabs) {
                tabStates.put(tabType, priority);
            } else {
                // All slots taken: replace an entry in state 1 (or state 0 when options > 0)
                if (priority == 0 || options > 0) {
                    // Example: tabStates {1:0, 2:1, 3:0}, tab 4 with priority 0 and options 0.
                    // Entry 2 has state 1, so tab 2 gets a hide broadcast, 4 is added and 2 is
                    // removed, giving {1:0, 3:0, 4:0} and true. With every state 0 the same call
                    // returns false.
                    for (Map.Entry<Integer, Integer> entry : tabStates.entrySet()) {
                        if (entry.getValue() == 1
                                || (options > 0 && entry.getValue() == 0)) {
                            sendTabRedDotBroadcast(entry.getKey());
                            tabStates.put(tabType, priority);
                            // The loop breaks right after changing the map, so the iterator is
                            // never advanced after the change.
                            tabStates.remove(entry.getKey());
                            dotVisible = true;
                            break;
                        } else {
                            dotVisible = false;
                        }
                    }
                } else {
                    dotVisible = false;
                }
            }
        }
        return dotVisible;
    }

    public ArrayList<EntranceSeven> createTabs() {
        ArrayList<EntranceSeven> result = new ArrayList<EntranceSeven>();
        EntranceSeven item = new EntranceSeven();
        item.name = "精选";
        item.type = 1;
        result.add(item);

        item = new EntranceSeven();
        item.name = "排行";
        item.type = 2;
        result.add(item);

        item = new EntranceSeven();
        item.name = "分类";
        item.type = 3;
        result.add(item);
        return result;
    }

    public void sendTabRedDotBroadcast(int tabType) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabType",tabType);
        bundle.putBoolean("showRedDot",false);
        MessageHandler.getInstance().sendWithBundle(1272,bundle);
    }
}
