/*
 * Binds material entries to rows with an image, a text and a share icon. Tapping the icon shares
 * the text with the signed-in user's id added as an invite code. The shared image URL is
 * ApiUrls.BASE_URL plus imgurl, and weburl is the link. Rows are recycled through a holder kept in
 * the tag, and setMaterials swaps the list and refreshes.
 */
package com.taldetor.lazyguest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Material;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.ImageLoader;
import com.taldetor.lazyguest.util.ShareUtils;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {
    private Context context;
    private List<Material> materials;

    public MaterialAdapter(Context context, List<Material> materials) {
        this.context = context;
        this.materials = materials;
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    public Material getMaterial(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MaterialViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_material, null);
            holder = new MaterialViewHolder();
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.img_shared);
            holder.soundIcon = (ImageView) convertView.findViewById(R.id.img_sound);
            convertView.setTag(holder);
        } else {
            holder = (MaterialViewHolder) convertView.getTag();
        }

        final Material material = getMaterial(position);

        // The row image uses imgurl as stored, while the share action below prepends
        // ApiUrls.BASE_URL to it.
        ImageLoader.display(context, holder.imageView, material.getImgurl());

        holder.descriptionView.setText(material.getTxt());

        // Set again on every bind for the recycled row. getUserInfo() must be non-null when the icon
        // is tapped.
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            // The shared text is the material text, then "我的邀请码", then the user id; for example,
            // text "T" and id "42" give "T我的邀请码42".
            @Override
            public void onClick(View v) {
                // 分享素材，附带当前用户的邀请码
                ShareUtils.share(context, false, null, context.getString(R.string.share_title),
                        material.getTxt() + "我的邀请码" + LazyguestApplication.getInstance().getUserInfo().getId(),
                        ApiUrls.BASE_URL + material.getImgurl(), material.getWeburl());
            }
        });

        return convertView;
    }

    public void setMaterials(List<Material> materials) {
        // Replaces the list reference and rebinds the visible rows.
        this.materials = materials;
        notifyDataSetChanged();
    }

    static class MaterialViewHolder {
        TextView descriptionView;
        ImageView imageView;
        ImageView shareIcon;
        ImageView soundIcon;
    }
}
