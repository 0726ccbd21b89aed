/*
 * Supplies the grid tiles for ChannelDetailActivity, built in code as an image with the title
 * overlaid along its bottom edge. Tile size is fixed in the constructor from the column count, so
 * it has to match the column count the activity sets. Recycled tiles are reused, and only the
 * image and title are reset for each position.
 */
package com.cydemex.fish.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydemex.fish.app.home.adapter.BaseAdapterE;
import com.cydemex.fish.thirdparty.bmob.bean.Video;

public class ChannelDetailAdapter extends BaseAdapterE<Video> {
    private int childWidth;
    private int childHeight;
    private boolean isMovieType;
    public ChannelDetailAdapter(Context context,boolean isMovieType) {
        super(context);
        int num;
        float scan;
        this.isMovieType = isMovieType;
        if(isMovieType){
            num = 3;
            scan = 236.f/180.f;
        } else {
            num = 2;
            scan = 3.f/4.f;
        }

        // 688 is 720 minus the activity's two 16-unit side paddings, with 16 units taken for each
        // gap between columns. For three columns, (688 - 32) / 3 gives 218 by integer division,
        // and the height is 218 * 236/180 ≈ 286. For two columns, (688 - 16) / 2 gives 336, and
        // the height is 336 * 3/4 = 252.
        childWidth = px((688 - 16*(num-1))/num);
        childHeight = Math.round(childWidth*scan);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ItemView(parent.getContext(), childWidth, childHeight);
        }

        Video bean = getItem(position);
        ItemView itemView = (ItemView) convertView;

        // A recycled tile still shows its previous image until the loader sets the new one for
        // this item.
        imageLoader.displayImage(bean.getImgUrl(), itemView.imgView, options);
        itemView.name.setText(bean.getTitle());

        return convertView;
    }

    private class ItemView extends RelativeLayout {
        /**
         * Per-tile id counter, so the image gets 222 and the title 223 in every tile.
         */
        private int id = 222;

        ImageView imgView;
        TextView name;
        TextView episodes;

        public ItemView(Context context, int width, int height) {
            super(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
            setLayoutParams(params);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(px(1), 0xffefefef);
            drawable.setColor(0xffffffff);
            setBackgroundDrawable(drawable);

            imgView = new ImageView(getContext());
            imgView.setId(getID());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            name = new TextView(getContext());
            name.setId(getID());
            name.setText("name");
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(24));
            name.setPadding(px(10), px(4), px(10), px(4));
            // A translucent black band behind white text keeps the title readable over the poster.
            name.setBackgroundColor(0x66000000);

            LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The title spans the full width at the bottom, drawn over the image, which fills the
            // whole tile.
            lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            addView(imgView, lp1);
            addView(name, lp3);
        }

        private int getID() {
            return id++;
        }
    }
}
