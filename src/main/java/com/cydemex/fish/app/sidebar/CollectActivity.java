/*
 * Lists the user's collected videos fetched through BmobCenter and lets a tapped entry be played
 * or deleted from a dialog. Tapping a row stores the entry in clickBean, copies its title and URL
 * into mCurVideoInfo and shows the dialog; the dialog's two buttons, handled in onClick, read that
 * shared state. An entry leaves the adapter only after the server reports a successful delete.
 * initView must run before initData, since the query's callback uses the loading view and adapter
 * that initView creates.
 */
package com.cydemex.fish.app.sidebar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;

import com.cydemex.fish.app.Fisher;
import com.cydemex.fish.app.common.BaseActivity;
import com.cydemex.fish.app.home.bean.VideoInfo;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.thirdparty.bmob.bean.Dynamic;
import com.cydemex.fish.util.ViewHolder;
import com.cydemex.webvideo.R;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    View vLoading;

    ListView lvList;

    CollectAdapter mAdapter;

    Dialog dialog;

    /**
     * Last tapped entry; null until a row is tapped, which btn2 checks before deleting.
     */
    Dynamic clickBean;

    /**
     * A single object reused for every tap: its title and url are overwritten each time, and it is
     * handed to Fisher.playVideo.
     */
    VideoInfo mCurVideoInfo = new VideoInfo("", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout named activity_history, which must provide layoutLoading and lvList.
        setContentView(R.layout.activity_history);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window does not outlive the activity.
        dialog.dismiss();
        super.onDestroy();
    }

    private void initData() {
        // On success the loading view goes away. An empty result only shows a toast and leaves the
        // list untouched; otherwise the list contents are replaced wholesale. On error only the
        // loading view is hidden, with no message.
        BmobCenter.getInstance(mContext).getCollect(new FindListener<Dynamic>() {
            @Override
            public void onSuccess(List<Dynamic> list) {
                vLoading.setVisibility(View.GONE);
                if (list.size() <= 0) {
                    Toast.makeText(mContext, "没找到收藏哦!!", Toast.LENGTH_LONG).show();
                } else {
                    mAdapter.mData.clear();
                    mAdapter.mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                vLoading.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        vLoading = findViewById(R.id.layoutLoading);
        lvList = (ListView) findViewById(R.id.lvList);
        mAdapter = new CollectAdapter();
        lvList.setAdapter(mAdapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickBean = mAdapter.getItem(i);
                mCurVideoInfo.title = clickBean.getVideo_title();
                mCurVideoInfo.url = clickBean.getVideo_url();
                dialog.show();
            }
        });

        // Built after the item listener is set, which works because the listener touches the
        // dialog only on a tap.
        dialog = new Dialog(mContext, R.style.dynamicDialog);
        dialog.setContentView(R.layout.view_history_dialog);
        dialog.findViewById(R.id.btn1).setOnClickListener(this);
        dialog.findViewById(R.id.btn2).setOnClickListener(this);
    }


    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, CollectActivity.class);
        activity.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // hide keeps the dialog for reuse on the next tap; onDestroy dismisses it.
                dialog.hide();
                // mContext must be an Activity for this cast to succeed.
                Fisher.playVideo((Activity) mContext, mCurVideoInfo);
                break;
            case R.id.btn2:
                dialog.hide();
                if (clickBean != null) {
                    // Copied into a final local so the anonymous listener can read it.
                    final Dynamic deleted = clickBean;
                    BmobCenter.getInstance(mContext).deleteDynamic(deleted, new DeleteListener() {
                        @Override
                        public void onSuccess() {
                            // The entry sent for deletion, even if another row was tapped since.
                            // List.remove(Object) matches the entry with equals.
                            mAdapter.mData.remove(deleted);
                            mAdapter.notifyDataSetChanged();
                        }

                        // On failure the entry stays listed and nothing is shown.
                        @Override
                        public void onFailure(int i, String s) {

                        }
                    });
                }
                break;
        }
    }

    private class CollectAdapter extends BaseAdapter {

        /**
         * Filled by initData and shrunk by deletions; notifyDataSetChanged must follow each change
         * so the ListView redraws.
         */
        public List<Dynamic> mData = new ArrayList<Dynamic>();

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Dynamic getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift after a deletion.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused, and only a fresh row is inflated, without a parent.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_history, null);
            }

            Dynamic d = mData.get(i);
            TextView tvVideoName = ViewHolder.get(view, R.id.tvVideoName);
            // The title is wrapped in hash marks, so Fish becomes #Fish#.
            tvVideoName.setText("#" + d.getVideo_title() + "#");
            TextView tvTime = ViewHolder.get(view, R.id.tvTime);
            // Shows Bmob's creation time string as it is returned.
            tvTime.setText(d.getCreatedAt());
            return view;
        }
    }

}
