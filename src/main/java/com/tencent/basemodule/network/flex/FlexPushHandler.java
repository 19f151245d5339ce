/*
 * Holds the flex limits pushed by the server: scene ids, function ids and command ids, together
 * with a version and a validity timespan. Creating the single instance registers it with
 * MessageCenter for message 13031. handleMessage passes each FlexPushInfo to TaskExecutor, where
 * onPushInfo clears, expires or replaces the limits. FlexManager reads them through hasFlexData
 * and isCmdEnabled.
 */
package com.tencent.basemodule.network.flex;

import android.os.Message;

import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.FlexPushInfo;
import com.tencent.protocol.jce.SettingInfo;
import com.tencent.protocol.jce.flexSettingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议Flex Push协议处理类
 */
public class FlexPushHandler implements MessageHandler{
    private final String TAG = "Flex";
    private flexSettingInfo flexSettings;
    
    private boolean hasData = false;
    /**
     * Version of the last accepted push; 0 means none has been accepted. clearSettings does not
     * reset it.
     */
    public short version = 0;

    /**
     * Validity in seconds, taken from the pushed flexSettingInfo; 0 turns off expiry.
     */
    private long timespanSeconds = 0;
    private byte[] sceneIds = null;
    private List<Integer> functionIds = new ArrayList<Integer>();
    private List<Integer> cmds = new ArrayList<Integer>();
    /**
     * 是否存在Flex数据，只要存在一个场景ID、功能ID、CMDID即可
     */
    public boolean hasFlexData(){
        // hasData is only ever set to true, here, and clearSettings does not reset it, so once any
        // id list has been non-empty this keeps returning true.
        if (((sceneIds!= null && sceneIds.length > 0) ||
                (functionIds != null && functionIds.size() > 0) ||
                (cmds != null && cmds.size() > 0)) == true)
            hasData = true;
        return hasData;
    }
    
    private static FlexPushHandler instance;
    /**
     * 获取FlexPushHandler单例对象
     */
    public synchronized static FlexPushHandler getInstance(){
        if(instance == null){
            instance = new FlexPushHandler();
        }
        return instance;
    }
    /**
     * 初始化
     */
    private FlexPushHandler(){
        init();
        // 注册协议Push消息
        MessageCenter.getInstance().registerSecondary(13031, this);
    }
    
    public void init(){
    }

    /**
     * 处理协议Push推送过来的Flex信息
     */
    public void onPushInfo(com.tencent.protocol.jce.FlexPushInfo info){
        if(info == null || (info != null && info.version == 0))
            return;
        
        // Version -1 with no SettingInfo clears the lists and the stored push info, but only after
        // some version has been accepted.
        if(info.version == -1 && info.SettingInfo == null && version != 0){//需要清空数据
        	clearSettings(true);
        }else if(info.version == version && version != 0){//，判断是否过期
            // For a repeated version, the lists are cleared once the time since the recorded start
            // reaches timespan; with timespan 600 that is 600000 ms. A zero start time or timespan
            // skips this check, and version is kept either way.
            if(Settings.get().getProtocolPushInfoSettingValidStartTime() != 0 && timespanSeconds != 0){//版本号相同
                if(System.currentTimeMillis() - Settings.get().getProtocolPushInfoSettingValidStartTime() >= (timespanSeconds * 1000)){
                    clearSettings(false);
                }
            }
        }else{//接收新数据
        	// Any other version counts as new data: version is updated, to -1 as well when
        	// SettingInfo is present. Each entry is then applied in order and the start time is
        	// reset to now.
        	if(info.version != 0){//0值表示接口未携带version
                version = info.version;
            }
			if (info.SettingInfo != null) {
				for (int i = 0; i < info.SettingInfo.size(); i++) {
					applySettingInfo(info.SettingInfo.get(i));
				}
			}
			Settings.get().setProtocolPushInfoSettingValidStartTime(System.currentTimeMillis());// 记录有效时间
        }
        
    }
    
    /**
     * 重置消息
     */
    private void clearSettings(boolean clearPush){
        // The lists and the stored flex settings are cleared only when decoded settings exist.
        // clearPush also clears the stored push info and resets the start time to 0 in either
        // case.
        if(flexSettings != null){
            flexSettings = null;
            if(sceneIds != null)
                sceneIds = null;
            if(functionIds != null && functionIds.size() > 0)
                functionIds.clear();
            if(cmds != null && cmds.size() > 0)
                cmds.clear();
            //清除本地存储
            Settings.get().clearProtocolFlexSetting();
        }
        if(clearPush){
            Settings.get().clearProtocolPushInfoSetting();
            Settings.get().setProtocolPushInfoSettingValidStartTime(0);//重置有效时间
        }
    }
    
    /**
     * 解析SettingInfo信息
     */
    private void applySettingInfo(SettingInfo struct){
    	// Each type 1 entry clears what came before, so when one push holds several, only the last
    	// one's ids can remain; other types are ignored.
    	if(struct != null)
    	switch (struct.type) {
		case 1:
			//Flex信息
			clearSettings(false);//清除数据
			flexSettings = (flexSettingInfo) JceSerializer.decode(struct.setting, flexSettingInfo.class);
			// A failed decode leaves the lists cleared and timespanSeconds at its old value.
			if(flexSettings != null){
				timespanSeconds = flexSettings.timespan;
				mergeFlexSetting(flexSettings);
			}
			break;

		default:
			break;
		}
    }
    
    /**
     * 合并服务器Push来的Flex信息
     */
    private void mergeFlexSetting(flexSettingInfo info){
        if(info == null){
            return;
        }
        //更新sceneIds
        if(info.sceneIds != null && info.sceneIds.length > 0){
            // Scene ids are replaced only by a non-empty array, while function and command ids are
            // appended, so the clear in applySettingInfo is what keeps old ids from piling up.
            sceneIds = info.sceneIds;
        }

        if(info.functionIds != null && info.functionIds.size() > 0){
            functionIds.addAll(info.functionIds);
        }

        if(info.cmds != null && info.cmds.size() > 0){
            cmds.addAll(info.cmds);
        }
    }
    /**
     * 是否为受Flex限制的命令ID
     */
    public boolean isCmdEnabled(int cmd){
        // True only when cmd is in the pushed command list; an empty or cleared list limits
        // nothing.
        return (cmds!= null && cmds.size() > 0 && cmds.contains(cmd));
    }
    
    @Override
    public void handleMessage(final Message message) {
        // Other message ids and payload types are ignored, and the push is processed on
        // TaskExecutor instead of the calling thread.
        if (13031 != message.what
                || !(message.obj instanceof com.tencent.protocol.jce.FlexPushInfo)) {
	        return;
        }
        
        	TaskExecutor.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					com.tencent.protocol.jce.FlexPushInfo info = (com.tencent.protocol.jce.FlexPushInfo)message.obj;
					onPushInfo(info);
				}
			});
        }
}
