/*
 * Draws one cell per emoji drawable id and gives the cell at posImageSelected a distinct
 * background. A tap on a cell's image is reported by index to ItemEmojiClicked. The caller then
 * passes the new index to changesPositionClick, which moves the highlight and redraws the cells.
 */
package com.galnono.memory.brain.training.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnono.memory.brain.training.R;
import com.galnono.memory.brain.training.callbacks.ItemEmojiClicked;

import java.util.ArrayList;

public class ListEmojiAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Integer> arrEmoji;
    /**
     * Index of the highlighted cell; a value outside the list leaves every cell unhighlighted.
     */
    private int posImageSelected;
    private ItemEmojiClicked item_emoji_click;

    public ListEmojiAdapter(Context mContext,ArrayList<Integer> arrEmoji,int posImageSelected,ItemEmojiClicked item_emoji_click) {
        this.mContext = mContext;
        this.arrEmoji = arrEmoji;
        this.posImageSelected = posImageSelected;
        this.item_emoji_click = item_emoji_click;
        // Built once here and reused for every cell inflated in getView.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arrEmoji.size();
    }

    @Override
    public Object getItem(int position) {
        return arrEmoji.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they follow the index rather than the drawable.
        return position;
    }

    private LayoutInflater inflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a cell
        // is first inflated.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_emoji,parent,false);

            holder.rltEmoji = convertView.findViewById(R.id.rltEmoji);
            holder.imgEmoji = convertView.findViewById(R.id.imgEmoji);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a background because a recycled view may still carry the highlight of
        // the row it last showed.
        if (posImageSelected == position){
            holder.rltEmoji.setBackgroundResource(R.drawable.bg_emoji_selected);
        } else {
            holder.rltEmoji.setBackgroundResource(R.drawable.bg_nomal_emoji);
        }

        holder.imgEmoji.setBackgroundResource(arrEmoji.get(position));

        // The listener is replaced on every bind so that the captured position matches the row
        // this view now shows.
        holder.imgEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item_emoji_click.item_emoji_click(position);
            }
        });
        return convertView;
    }

    public  void changesPositionClick(int posImageSelected){
        this.posImageSelected = posImageSelected;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        RelativeLayout rltEmoji;
        ImageView imgEmoji;
    }
}
