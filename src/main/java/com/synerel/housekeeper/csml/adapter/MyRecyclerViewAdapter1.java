/*
 * Fills a grid of tool tiles from a list of ToolsBean, each tile showing a name and a Glide-loaded
 * icon from item_tool. Taps go to the single listener set through setOnItemClickListener. The
 * listener is read when the tap happens, so it can be set after binding, and with none set a tap
 * does nothing.
 */
package com.synerel.housekeeper.csml.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.csml.R;
import com.synerel.housekeeper.csml.bean.PrivilegeEntity;

import java.util.List;

/**
 * 特权工具宫格
 */
public class MyRecyclerViewAdapter1 extends RecyclerView.Adapter<MyRecyclerViewAdapter1.ViewHolder> {

    private Context context;
    private List<PrivilegeEntity.ToolsBean> list;
    private MyRecyclerViewAdapter.OnItemClickListener onItemClickListener;

    public MyRecyclerViewAdapter1(Context context, List<PrivilegeEntity.ToolsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A new listener replaces the previous one, and null turns tap reporting off.
     */
    public void setOnItemClickListener(MyRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PrivilegeEntity.ToolsBean bean = list.get(position);
        holder.nameTv.setText(bean.getName());
        Glide.with(context).load(bean.getPic()).placeholder(R.color.ph_tool).dontAnimate().into(holder.iconIv);
        // A click handler is attached on every bind. It asks for getAdapterPosition() at tap time
        // instead of keeping the bound position, so a tile reports where it is now after items
        // move. It passes NO_POSITION (-1) if the item was removed before the tap was handled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the icon and name views of item_tool found once, so a rebind does not search the
     * layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.tool_icon);
            nameTv = (TextView) itemView.findViewById(R.id.tool_name);
        }
    }
}
