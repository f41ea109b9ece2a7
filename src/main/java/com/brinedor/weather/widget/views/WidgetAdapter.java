/*
 * Shows a list of recommended widgets, optionally preceded by a header row that opens a fixed
 * app-store link. Data arrives through setListData; getItemCount, getItemViewType and
 * onBindViewHolder all use installedMainApp to decide whether position 0 is the header, so item
 * positions shift by one when it is shown. Each item row loads its image with Picasso and shows a
 * hot or new label. Its clicks open the item's download URL through MarketUtils, and the download
 * button is swapped for an installed marker when the item's package is among those read at
 * construction.
 */
package com.brinedor.weather.widget.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.weather.api.model.NewWidgetBean;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.util.EventLogger;
import com.brinedor.weather.widget.util.MarketUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HOLDER_HEAD = 0;
    public static final int TYPE_HOLDER_ITEM = 1;

    /**
     * Stays null until setListData is called; getItemCount returns 0 while it is null, so no row
     * is bound before data arrives.
     */
    List<NewWidgetBean> listData = null;

    Context mContext;
    /**
     * Filled only once in the constructor, so a package installed while the adapter lives is not
     * marked as installed until a new adapter is built.
     */
    List<PackageInfo> installedPackages = null;
    /**
     * Set once in the constructor; it fixes both whether the header exists and the position offset
     * used when binding.
     */
    private boolean installedMainApp;

    public WidgetAdapter(Context context, boolean isInstall) {
        mContext = context;
        this.installedMainApp = isInstall;
        // Flag 0 asks for no extra package details; only packageName is read later.
        installedPackages = context.getPackageManager().getInstalledPackages(0);
    }


    @Override
    public int getItemViewType(int position) {
        // The header row is only shown while the main weather app is not installed
        if (installedMainApp == false) {
            if (position == 0) {
                return TYPE_HOLDER_HEAD;
            }
        }
        return TYPE_HOLDER_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HOLDER_HEAD) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_header, parent, false));
        } else {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HOLDER_ITEM:
                // Adapter positions count the header, list indices do not: with the header shown,
                // position 3 binds listData index 2; without it, position 3 binds index 3.
                bindItemHolder((ItemHolder) holder, installedMainApp == false ? position - 1 : position);
                break;
            case TYPE_HOLDER_HEAD:
                break;
            default:
                break;
        }
    }

    private void bindItemHolder(ItemHolder holder, int position) {
        // The position here is already a list index, shifted for the header by onBindViewHolder.
        final NewWidgetBean data = listData.get(position);
        Picasso.with(mContext).load(data.getImage())
                        .placeholder(R.mipmap.tanchuang_default)
                        .into(holder.imageView);

        holder.textView.setText(data.getTitle());

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log("点击推荐widget");
                if(data.getDownload_url() != null && data.getDownload_url().startsWith("market://")){
                    MarketUtils.openUrl(data.getDownload_url(), mContext);
                }else{
                    MarketUtils.openUrl(data.getDownload_url(),mContext);
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log("点击推荐widget");
                if(data.getDownload_url() != null && data.getDownload_url().startsWith("market://")){
                    MarketUtils.openUrl(data.getDownload_url(), mContext);
                }else{
                    MarketUtils.openUrl(data.getDownload_url(),mContext);
                }
            }
        });

        // Hot takes precedence over new. Clearing the image otherwise keeps a recycled row from
        // showing the previous item's label.
        if(data.isHot())
        {
            holder.imageLabel.setImageResource(R.mipmap.widget_hot);
        }else if(data.isNew()){
            holder.imageLabel.setImageResource(R.mipmap.widget_new);

        }else{
            holder.imageLabel.setImageBitmap(null);
        }

        // Package names are matched case-insensitively. On a match, the download button gives way
        // to the already-installed marker; a recycled row starts with the button shown again.
        holder.download.setVisibility(View.VISIBLE);
        holder.imageViewAlreadyDown.setVisibility(View.GONE);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                    // Every installed package is compared with this row's package, so the
                    // installed marker wins if any entry matches.
                    if (listData.get(position).getPackageX().equalsIgnoreCase(installedPackages.get(i).packageName)) {
                        holder.download.setVisibility(View.GONE);
                        holder.imageViewAlreadyDown.setVisibility(View.VISIBLE);
                    }
            }
        }

    }

    /**
     * Keeps the caller's list itself rather than a copy, and rebinds every row because positions
     * may all have moved.
     */
    public void setListData(List<NewWidgetBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 4 items with the main app missing gives 5 rows. An empty list gives 1 row, the
        // header alone, while a null list gives 0 rows, so no header either.
        int count = 0;
        if (listData != null) {
            count += listData.size();

            if (installedMainApp == false) {
                count += 1;
            }
        }

        return count;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        /**
         * The whole header row is the click target, and it needs no data binding.
         */
        public HeaderHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderClick(itemView);
                }
            });
        }

        /**
         * Any Exception from logging or from opening the store is caught here, so the tap ends
         * without any result.
         */
        void onHeaderClick(View view){
            try{
                EventLogger.log("点击主天气推荐");
                EventLogger.log("跳到googleplay");
                MarketUtils.openMarket(view.getContext(),"market://details?id=com.brinedor.temperature.weather&referrer=utm_source%3Dwind");
            }catch (Exception e){

            }
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder, so bindItemHolder reuses them on every recycle
         * instead of searching the layout again.
         */
        ImageView imageView;
        TextView textView;
        ImageView download;
        ImageView imageViewAlreadyDown;
        ImageView imageLabel;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fragment_item_img);
            download = itemView.findViewById(R.id.fragment_item_down);
            textView = itemView.findViewById(R.id.fragment_widget_title);
            imageViewAlreadyDown = itemView.findViewById(R.id.fragment_item_already_down);
            imageLabel = itemView.findViewById(R.id.fragment_item_label);
        }
    }


}
