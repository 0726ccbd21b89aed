/*
 * Shows a feed of Dynamic records, first fetched in full from Bmob and then extended live through
 * a BmobRealTimeData subscription to the Dynamic table. Realtime events are copied into new
 * Dynamic objects and posted through mHandler, which prepends them to dynamicList, the list the
 * ListView adapter was built with. Tapping an item that has a video title records it in mClickBean
 * and mCurVideoInfo and shows a dialog whose three buttons play the video, collect it, or start a
 * comment about it. onClick reads that shared state, so those buttons depend on a tap having
 * happened first. The send button posts the input as a comment, attached to the current video when
 * the input starts with the marker #...#.
 */
package com.cydemex.fish.app.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bmob.v3.BmobRealTimeData;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.ValueEventListener;

import com.cydemex.fish.app.Fisher;
import com.cydemex.fish.app.common.BaseFragment;
import com.cydemex.fish.app.home.adapter.DynamicAdapter;
import com.cydemex.fish.app.home.bean.VideoInfo;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.thirdparty.bmob.UserCenter;
import com.cydemex.fish.thirdparty.bmob.bean.Dynamic;
import com.cydemex.webvideo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态
 */
public class DynamicFragment extends BaseFragment implements View.OnClickListener {
    EditText etInput;
    Button btnSend;
    View vLoading;
    LinearLayout layoutMsgs;
    ListView lsMsg;
    DynamicAdapter msgAdapter;
    /**
     * Handed to DynamicAdapter in initView and afterwards changed only in place (clear, addAll,
     * add at 0) followed by notifyDataSetChanged, never reassigned.
     */
    List<Dynamic> dynamicList = new ArrayList<Dynamic>();
    View mView;
    Context mContext;

    /**
     * Reused for every tapped item: its title and url are overwritten on each tap and read by the
     * play button and by comments sent with the #...# marker.
     */
    VideoInfo mCurVideoInfo = new VideoInfo("","");
    /**
     * Last tapped item; null until the first tap, which is why the collect button checks it.
     */
    Dynamic mClickBean;

    Dialog dialog;
    ImageView ivClear;

    BmobRealTimeData rtd;

    private static final int MSG_GET_UPDATE_DYNAMIC = 1;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * realtime items reach addDynamicView on that thread, whatever thread calls onDataChange.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_UPDATE_DYNAMIC:
                    addDynamicView((Dynamic) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built and initView and initData are skipped, so neither
        // the dialog nor the realtime client exists; onDestroy and onDestroyView check for that.
        if (container == null) {
            return null;
        }
        mView = inflater.inflate(R.layout.fragment_talk, container, false);
        mContext = mView.getContext();
        initView();
        initData();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // The next view starts its own subscription.
        if (rtd != null) {
            rtd.unsubTableUpdate("Dynamic");
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog keeps its window from outliving the fragment; the null check
        // covers a fragment that never built its view.
        if(dialog!=null){
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void initData() {
        BmobCenter.getInstance(mContext).getDynamic(new FindListener<Dynamic>() {
            @Override
            public void onSuccess(List<Dynamic> list) {
                vLoading.setVisibility(View.GONE);
                // Clearing before adding means realtime items prepended before this reply arrives
                // are replaced by the fetched list.
                dynamicList.clear();
                dynamicList.addAll(list);
                msgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s) {
                vLoading.setVisibility(View.GONE);
            }
        });

        // A new client is created each time the view is built; subscribing waits for
        // onConnectCompleted, and only a connected client subscribes.
        rtd = new BmobRealTimeData();
        rtd.start(mContext, new ValueEventListener() {
            @Override
            public void onConnectCompleted() {
                Log.d("bmob", "连接成功:" + rtd.isConnected());
                if (rtd.isConnected()) {
                    rtd.subTableUpdate("Dynamic");
                }
            }

            @Override
            public void onDataChange(JSONObject changeEvent) {
                Log.d("bmob", "(" + changeEvent.optString("action") + ")数据：" + changeEvent);

                JSONObject data = changeEvent.optJSONObject("data");
                // Events without a data object are ignored, and because optString yields an empty
                // string for a missing key, the isEmpty checks drop events lacking user_id or
                // action.
                if (data != null) {
                    String user_id = data.optString("user_id");
                    String videoName = data.optString("video_title");
                    String videoUrl = data.optString("video_url");
                    String action = data.optString("action");
                    String param1 = data.optString("param1");
                    String createdAt = data.optString("createdAt");
                    if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(action)) {
                        Dynamic msg = new Dynamic();
                        msg.setVideo_title(videoName);
                        msg.setVideo_url(videoUrl);
                        msg.setCreatedAt(createdAt);
                        msg.setUser_id(user_id);
                        msg.setAction(action);
                        msg.setParam1(param1);
                        Message handlerMsg = new Message();
                        handlerMsg.what = MSG_GET_UPDATE_DYNAMIC;
                        handlerMsg.obj = msg;
                        mHandler.sendMessage(handlerMsg);
                    }
                }
            }
        });
    }

    private void initView() {
        vLoading = mView.findViewById(R.id.layoutLoading);
        msgAdapter = new DynamicAdapter(mContext, dynamicList);
        lsMsg = (ListView) mView.findViewById(R.id.lvMsg);
        lsMsg.setAdapter(msgAdapter);
        lsMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mClickBean = msgAdapter.getItem(position);

                // Only items with a video title react to a tap; addPopular is called with the
                // item's author unless that author is the current user.
                if (!TextUtils.isEmpty(mClickBean.getVideo_title())) {
                    if (!mClickBean.getUser_id().equals(UserCenter.getInstance(mContext).getUserId())) {
                        BmobCenter.getInstance(mContext).addPopular(mClickBean.getUser_id());
                    }
                    // Play and comment items are handled alike: the item's video is copied into
                    // mCurVideoInfo and the choice dialog built in initView is shown; other view
                    // types do nothing more.
                    int type = msgAdapter.getItemViewType(position);
                    if (type == DynamicAdapter.TYPE_PLAY_ACTION) {
                        mCurVideoInfo.title = mClickBean.getVideo_title();
                        mCurVideoInfo.url = mClickBean.getVideo_url();
                        dialog.show();
                    } else if (type == DynamicAdapter.TYPE_COMMENT_ACTION) {
                        mCurVideoInfo.title = mClickBean.getVideo_title();
                        mCurVideoInfo.url = mClickBean.getVideo_url();
                        dialog.show();
                    }
                }
            }
        });
        etInput = (EditText) mView.findViewById(R.id.etInput);
        btnSend = (Button) mView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        // The three dialog buttons and the send button share onClick, which dispatches by view id.
        dialog = new Dialog(mContext, R.style.dynamicDialog);
        dialog.setContentView(R.layout.view_dynamic_dialog);
        dialog.findViewById(R.id.btn1).setOnClickListener(this);
        dialog.findViewById(R.id.btn2).setOnClickListener(this);
        dialog.findViewById(R.id.btn3).setOnClickListener(this);

    }

    private void popupDialog(){
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void addDynamicView(Dynamic msg) {
        // Index 0 puts each realtime item at the top of the feed.
        dynamicList.add(0, msg);
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                String msgStr = etInput.getText().toString();
                // Blank input sends nothing, but the field is cleared either way. replace removes
                // every #...#, not only the leading one: #...#nice sends nice with the current
                // video, while plain nice sends no video.
                if (!msgStr.isEmpty()) {
                    if (msgStr.startsWith("#...#")) {
                        BmobCenter.getInstance(mContext).addCommentAction(mCurVideoInfo, msgStr.replace("#...#", ""));
                    } else {
                        BmobCenter.getInstance(mContext).addCommentAction(null, msgStr);
                    }
                }
                etInput.setText("");
                break;
            case R.id.btn1:
                dialog.hide();
                // The cast requires the view's context to be an Activity.
                Fisher.playVideo((Activity)mContext, mCurVideoInfo);
                break;
            case R.id.btn2:
                if (mClickBean != null) {
                    dialog.hide();
                    // Collects a fresh VideoInfo built from the tapped item rather than the shared
                    // mCurVideoInfo.
                    BmobCenter.getInstance(mContext).collect(new VideoInfo(mClickBean.getVideo_title(), mClickBean.getVideo_url()));
                }
                break;
            case R.id.btn3:
                dialog.hide();
                // Prefills the marker that the send case looks for, moves the cursor after it, and
                // asks for the keyboard 100 ms later through the input's message queue.
                etInput.setText("#...#");
                etInput.requestFocus();
                etInput.setSelection(etInput.getText().toString().length());
                etInput.postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) etInput.getContext().
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(etInput, 0);
                    }
                }, 100);
                break;
        }
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
