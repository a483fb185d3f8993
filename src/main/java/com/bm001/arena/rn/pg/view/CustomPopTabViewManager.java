/*
 * Runs a React Native view manager for "CustomPopTabView", a filter tab bar whose contents
 * JavaScript describes as data. The "init" command (id 1) sets the dropdown height from a bottom
 * offset, clears the view and rebuilds every group from an array of maps into FilterGroup and
 * FilterTabBean objects, adding each group as a filter item. The "settingTabName" command (id 2)
 * changes one group's tab text. User choices return through onPopTabSet and are emitted as the
 * "onPopTabSet" device event, while groups without data items emit the same event with only
 * groupIndex when clicked. The manager holds the latest created view in a field and clears it when
 * that view is dropped.
 */
package com.bm001.arena.rn.pg.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.util.UIUtils;
import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.bean.FilterGroup;
import com.ccj.poptabview.bean.FilterTabBean;
import com.ccj.poptabview.listener.OnPopTabSetListener;
import com.ccj.poptabview.loader.PopEntityLoaderImp;
import com.ccj.poptabview.loader.ResultLoaderImp;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnPopTabSetListener so each init can register the manager itself as the selection
 * listener.
 */
public class CustomPopTabViewManager extends SimpleViewManager<CustomPopTabView> implements OnPopTabSetListener {
    // 自定义原生控件类
    private CustomPopTabView mCustomPopTabView;

    /**
     * Context used to emit "onPopTabSet" and "onPopTabSetInitError" to JavaScript; set in
     * createViewInstance.
     */
    private ThemedReactContext mContext;

    private static final String SYNOPTIC_NETWORK_CUSTOM_VIEW = "CustomPopTabView";

    private static final String HANDLE_METHOD_NAME_INIT = "init";

    private static final String HANDLE_METHOD_NAME_SETTINGTABNAME = "settingTabName";

    /*
    * 两个静态量，用来定义命令的ID。
    * JS中调用带参函数的时候，利用这里定义的id当做第一个参数。
    *
    * */
    private static final int HANDLE_METHOD_ID_INIT = 1;
    /**
     * JavaScript passes these ids, looked up by name from getCommandsMap, as the command argument.
     */
    private static final int HANDLE_METHOD_ID_SETTING_TAB_NAME = 2;
    // 当前Activity
    private Activity mCurrentActivity;

    /*
    *
    * 创建一个View实例，这详单于初始化过程。
    * */
    @Override
    protected CustomPopTabView createViewInstance(ThemedReactContext reactContext) {
        Log.i("CustomPopTabView","----createViewInstance");
        mContext = reactContext;
        mCurrentActivity = reactContext.getCurrentActivity();
        // Falls back to the foreground activity when the React context has no current activity,
        // since the view is built from an Activity.
        mCurrentActivity = mCurrentActivity == null ? ConfigConstant.getForegroundActivity() : mCurrentActivity;
        // Replaces the stored view on each creation; commands then act on this newest instance.
        mCustomPopTabView = new CustomPopTabView(mCurrentActivity);
        mCustomPopTabView.setBackgroundColor(Color.WHITE);
        return mCustomPopTabView;
    }

    @Override
    public void onDropViewInstance(CustomPopTabView view) {
        Log.i("CustomPopTabView","----onDropViewInstance");
        super.onDropViewInstance(view);
        // Clearing the field makes the guard in receiveCommand drop any command that arrives after
        // the view is gone.
        mCustomPopTabView = null;
    }

    /*
    * MapBuilder.of是Build模式
    * 将命令映射到数字上
    *
    * */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandsMap = MapBuilder.of(HANDLE_METHOD_NAME_INIT, HANDLE_METHOD_ID_INIT);
        commandsMap.put(HANDLE_METHOD_NAME_INIT,HANDLE_METHOD_ID_INIT);
        // Adds the second command so JavaScript can call "settingTabName" with id 2.
        commandsMap.put(HANDLE_METHOD_NAME_SETTINGTABNAME,HANDLE_METHOD_ID_SETTING_TAB_NAME);
        return commandsMap;
    }

    @Override
    public void receiveCommand(final CustomPopTabView root, int commandId, final ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        Log.i("CustomPopTabView","receiveCommand: commandId" + commandId);

        // No view exists yet or it was dropped, so the command is ignored.
        if (mCustomPopTabView == null) {
            return;
        }

        switch (commandId) {
            case HANDLE_METHOD_ID_INIT:
                try {
                    int screenHeight = UIUtils.getScreenHeight();

                    // Argument 0 is an offset, with a fixed 8 + 36 added before conversion by
                    // dip2px. For example, 100 becomes dip2px(144), and that value is subtracted
                    // from the screen height to give the menu height.
                    int height = UIUtils.dip2px(args.getInt(0) + 8 + 36);
                    mCustomPopTabView.setMenuHeight(screenHeight - height);

                    ReadableArray filterItems = args.getArray(1);
                    // With no groups the method returns before clear, so items from an earlier
                    // init stay, although the menu height has already changed.
                    if (filterItems == null || filterItems.size() == 0) {
                        return;
                    }
                    // Clears existing items so that a repeated init replaces the groups instead of
                    // appending to them.
                    mCustomPopTabView.clear();
                    // The listener and both loaders are set again on every init, before any group
                    // is added.
                    mCustomPopTabView.setOnPopTabSetListener(this)
                            .setPopEntityLoader(new PopEntityLoaderImp())
                            .setResultLoader(new ResultLoaderImp());
                    int filterItemLength = filterItems.size();
                    for (int i = 0; i < filterItemLength; i++) {
                        // Captured so the click listener below reports the index of its own group.
                        final int finalIndex = i;
                        ReadableMap readableMap = filterItems.getMap(i);
                        String groupName = readableMap.getString("groupName");
                        FilterGroup filterGroup = new FilterGroup();
                        filterGroup.setTab_group_name(groupName);

                        // Any exception while reading a group, such as a null type in the switch,
                        // jumps to the catch. That leaves groups already added in place, skips the
                        // rest and emits "onPopTabSetInitError".
                        String type = readableMap.getString("type");
                        int selectType = readableMap.getInt("selectType");
                        // "sort" 使用分组类型 0，其余使用 1；"sort" 且 selectType 为 2 时附加参数为 4
                        int groupType = 1;
                        int extraType = -1;
                        switch (type) {
                            case "sort":
                                groupType = 0;
                                if (selectType == 2) {
                                    extraType = 4;
                                }
                                break;
                            default:
                                break;
                        }
                        // For example, {type:"sort", selectType:2} gives group type 0 and extras
                        // {1, 4}, while {type:"filter", selectType:2} gives group type 1 and
                        // extras {1, -1}.
                        filterGroup.setTab_group_type(groupType);
                        // Always 1; it travels to the view as the first element of the int array
                        // passed to addFilterItem.
                        filterGroup.setSingle_or_mutiply(1);
                        List<BaseFilterTabBean> baseFilterTabBeans = new ArrayList<>();
                        // dataItems is optional; without it the group becomes a clickable tab with
                        // no entries.
                        ReadableArray groupDataList = readableMap.hasKey("dataItems")
                                ? readableMap.getArray("dataItems") : null;
                        View.OnClickListener onClickListener;
                        if (groupDataList != null && groupDataList.size() != 0) {
                            int dataListLength = groupDataList.size();
                            for (int j = 0; j < dataListLength; j++) {
                                ReadableMap dataMap = groupDataList.getMap(j);
                                FilterTabBean filterTabBean = new FilterTabBean();
                                // An entry that has its own dataItems becomes a two-level entry.
                                // It is named by its groupName, and its id is that name plus its
                                // index, so "Area" at index 2 gets "Area2".
                                if (dataMap.hasKey("dataItems")) {
                                    List<FilterTabBean.ChildTabBean> childTabBeans = new ArrayList<>();
                                    ReadableArray childDataItems = dataMap.getArray("dataItems");
                                    String moduleName = dataMap.getString("groupName");
                                    filterTabBean.setTab_name(moduleName);
                                    filterTabBean.setTab_id(moduleName + j);
                                    if (childDataItems != null && childDataItems.size() != 0) {
                                        int childDataItemCount = childDataItems.size();
                                        for (int z = 0; z < childDataItemCount; z++) {
                                            FilterTabBean.ChildTabBean childTabBean = new FilterTabBean.ChildTabBean();
                                            ReadableMap childDataMap = childDataItems.getMap(z);
                                            String text = childDataMap.getString("text");
                                            String tabId = "";
                                            // Values may be numbers, read as int and turned into
                                            // text, or strings used as they are; any other type
                                            // leaves the id as an empty string.
                                            ReadableType valueType = childDataMap.getType("value");
                                            if (valueType == ReadableType.Number) {
                                                tabId = String.valueOf(childDataMap.getInt("value"));
                                            } else if (valueType == ReadableType.String) {
                                                tabId = childDataMap.getString("value");
                                            }

                                            childTabBean.setTab_id(tabId);
                                            childTabBean.setTab_name(text);
                                            childTabBeans.add(childTabBean);
                                        }
                                    }
                                    // Set even when the child list is missing or empty, so such an
                                    // entry carries an empty child list.
                                    filterTabBean.setTabs(childTabBeans);
                                } else {
                                    // A flat entry takes its id and name directly from value and
                                    // text.
                                    String text = dataMap.getString("text");
                                    String tabId = "";
                                    ReadableType valueType = dataMap.getType("value");
                                    if (valueType == ReadableType.Number) {
                                        tabId = String.valueOf(dataMap.getInt("value"));
                                    } else if (valueType == ReadableType.String) {
                                        tabId = dataMap.getString("value");
                                    }
                                    filterTabBean.setTab_id(tabId);
                                    filterTabBean.setTab_name(text);
                                }
                                baseFilterTabBeans.add(filterTabBean);
                            }
                            // Groups with entries get no click listener; their entries are chosen
                            // in the view's popup, which reports back through onPopTabSet.
                            onClickListener = null;
                        } else {
                            // 无数据项的分组点击时直接通知 JS
                            onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WritableMap payload = Arguments.createMap();
                                    payload.putInt("groupIndex", finalIndex);
                                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                                            "onPopTabSet", payload);
                                }
                            };
                        }
                        filterGroup.setFilter_tab(baseFilterTabBeans);

                        // Passes null for the fourth argument and the int array
                        // {single_or_mutiply, extraType} as the last.
                        mCustomPopTabView.addFilterItem(filterGroup.getTab_group_name(), filterGroup.getFilter_tab(),
                                filterGroup.getTab_group_type(), null, onClickListener
                                , new int[] {filterGroup.getSingle_or_mutiply(), extraType});
                    }

                } catch (Exception error) {
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                            "onPopTabSetInitError", Arguments.createMap());
                }
                break;
            case HANDLE_METHOD_ID_SETTING_TAB_NAME:
                try {
                    // Argument 0 is the group index and argument 1 the new text; any exception
                    // here is swallowed without an event.
                    int groupIndex = args.getInt(0);
                    String text = args.getString(1);
                    mCustomPopTabView.settingTabName(groupIndex, text);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(CustomPopTabView root, String commandId, ReadableArray args) {
        Log.i("ContentValues", "onMyLocationChange: receiveCommand" + commandId);

        switch (commandId) {
            case HANDLE_METHOD_NAME_INIT:
                break;
        }
    }

    /**
     * PopTabView 选中响应
     * @param index 分组下标
     * @param value 选中文本
     */
    @Override
    public void onPopTabSet(int index, String lable, Object params, String value) {
        Log.i("onPopTabSet", "lable=" + index + "\n" + "&value=" + value + "\n&params=" + params);

        // The "text" field carries the value argument, and the "value" field carries the string
        // form of params.
        WritableMap payload = Arguments.createMap();

        payload.putInt("groupIndex", index);
        payload.putString("text", value);
        payload.putString("value", params.toString());

        // 发送事件
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                "onPopTabSet", payload);

    }


    @Override
    public String getName() {
        // Component name JavaScript uses to mount this view.
        return SYNOPTIC_NETWORK_CUSTOM_VIEW;
    }
}
