/*
 * Builds the channel tiles, each a fixed-size square with an icon above the channel name. getView
 * reuses recycled tiles and resets both the text and the icon for every position. The icon is
 * picked by comparing the name against five fixed strings.
 */
package com.cydemex.fish.channel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydemex.fish.app.home.adapter.BaseAdapterE;
import com.cydemex.webvideo.R;

public class HomeChannelAdapter extends BaseAdapterE<ChannelBean> {

    public HomeChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ItemView(context);
        }
        ItemView itemView = (ItemView) convertView;
        ChannelBean bean = getItem(position);
        itemView.titles.setText(bean.name);
        // name must be non-null. A name matching none of these shows no icon.
        if(bean.name.equals("电视剧")){
            itemView.imageView.setImageResource(R.drawable.teleplay);
        } else if (bean.name.equals("电影")){
            itemView.imageView.setImageResource(R.drawable.movie);
        } else if (bean.name.equals("动漫")){
            itemView.imageView.setImageResource(R.drawable.animal);
        } else if (bean.name.equals("纪录片")) {
            itemView.imageView.setImageResource(R.drawable.documentary);
        } else if (bean.name.equals("综艺")){
            itemView.imageView.setImageResource(R.drawable.variety);
        } else {
            // Clearing the icon is needed because tiles are recycled; without it, an unmatched
            // name would keep the previous tile's icon.
            itemView.imageView.setImageDrawable(null);
        }

        return convertView;

    }

    private class ItemView extends RelativeLayout {
        /**
         * Per-tile id counter: the icon gets 1234 and the title 1235.
         */
        private int id = 1234;

        ImageView imageView;
        TextView titles;

        public ItemView(Context context) {
            super(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(px(1), 0xffd2d7dd);
            drawable.setColor(0x00000000);
            setBackgroundDrawable(drawable);

            // Each tile is px(180) square, with its border in a light grey stroke and a
            // transparent fill.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(px(180), px(180));
            setLayoutParams(layoutParams);

            imageView = new ImageView(getContext());

            titles = new TextView(getContext());
            titles.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(26));
            titles.setTextColor(0xff878787);
            titles.setText("titles");

            // The ids must be assigned before lp2 is built, because the BELOW rule reads
            // imageView.getId(); without an id the title would not be placed under the icon.
            imageView.setId(getID());
            titles.setId(getID());

            LayoutParams lp = new LayoutParams(px(60), px(60));
            // The 60-unit icon sits 50 units from the top, centred, and the title sits 16 units
            // below it, also centred.
            lp.topMargin = px(50);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.topMargin = px(16);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp2.addRule(RelativeLayout.BELOW, imageView.getId());

            addView(imageView, lp);
            addView(titles, lp2);
        }

        private int getID() {
            return id++;
        }
    }
}
