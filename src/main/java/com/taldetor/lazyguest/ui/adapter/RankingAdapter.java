/*
 * Renders a leaderboard in which row order is the rank. The first three positions show prize icons
 * and later ones show a 1-based number. Long names are partly masked, and the value column depends
 * on the ranking type fixed at construction. Because rank comes only from position, setRows must
 * receive the list already sorted. Each new row is inflated once and its views are cached in a
 * RankingViewHolder on the tag.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Ranking;
import com.taldetor.lazyguest.common.ImageLoader;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

    private Context context;
    private List<Ranking> rows;
    /**
     * Fixed by the constructor: 0 shows total money, 1 shows a head count, and any other value
     * shows level and experience.
     */
    private int rankingType;


    public RankingAdapter(Context context, List<Ranking> rows, int type) {
        this.context = context;
        this.rows = rows;
        this.rankingType=type;

    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getRanking(position);
    }

    public Ranking getRanking(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankingViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking, null);

            holder = new RankingViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.profit = (TextView) convertView.findViewById(R.id.profit);
            holder.rankingNum=(TextView)convertView.findViewById(R.id.tv_ranking_num);
            holder.userHead=(ImageView)convertView.findViewById(R.id.user_head);
            holder.rankingIcon=(ImageView)convertView.findViewById(R.id.iv_ranking_num);
            convertView.setTag(holder);
        } else {
            holder = (RankingViewHolder) convertView.getTag();
        }

        final Ranking ranking = getRanking(position);

        // Every branch sets the visibility of both the icon and the number, because a recycled row
        // may come from the other kind. For example, position 3 hides the icon and shows "4".
        if (position == 0) {
            holder.rankingIcon.setImageResource(R.drawable.prize_fst);
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.rankingNum.setVisibility(View.GONE);
        }else if(position==1) {
            holder.rankingIcon.setImageResource(R.drawable.prize_sec);
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.rankingNum.setVisibility(View.GONE);
        }else if(position==2) {
            holder.rankingIcon.setImageResource(R.drawable.prize_thd);
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.rankingNum.setVisibility(View.GONE);
        }else{
            holder.rankingIcon.setVisibility(View.GONE);
            holder.rankingNum.setVisibility(View.VISIBLE);
            holder.rankingNum.setText((position+1)+"");
        }


        // Long names keep the first 3 and last 4 characters, the middle is masked
        String nameStr;
        // For example, the 11-character "13812345678" becomes "138****5678", while a 10-character
        // name is shown unchanged. However long the middle is, it is replaced by exactly four
        // asterisks.
        if(ranking.getName().length()>=11){
            nameStr=ranking.getName().substring(0,3)+"****"+ranking.getName().substring(ranking.getName().length()-4,ranking.getName().length());
        }else{
            nameStr=ranking.getName();
        }

        holder.name.setText(nameStr);
        // Each branch appends a suffix to raw string values; nothing is formatted or summed here.
        if (rankingType == 0) {
            holder.profit.setText(ranking.getTotalrmb() + "元");
        }else if(rankingType==1) {
            holder.profit.setText(ranking.getTotal_mannum() + "人");
        }else{
            holder.profit.setText("等级："+ranking.getLevel()+"　经验值："+ranking.getNowscore());
        }
        // The avatar is loaded on every bind, so a recycled row gets this user's image.
        ImageLoader.display(context, holder.userHead, ranking.getAvatar());

        return convertView;
    }

    public void setRows(List<Ranking> rows) {
        // Replaces the list by reference and triggers a redraw, which recomputes every rank from
        // its new position.
        this.rows = rows;
        notifyDataSetChanged();
    }

    static class RankingViewHolder {

        TextView name;
        ImageView rankingIcon;

        TextView profit;
        TextView rankingNum;
        ImageView userHead;


    }

}
