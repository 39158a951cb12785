/*
 * Renders a list of ColumnEntity items as horizontal bars in a RecyclerView, each with a name, a
 * number and a coloured bar whose width is scaled to the number. The first item's number is set to
 * fill the maximum width given through setItemWidth, and every other bar is sized in proportion to
 * it. That scale factor is kept in a field shared across bind calls, so bars depend on position 0
 * being bound first with the current width.
 */
package com.lanrivik.tv_wms.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivik.tv_wms.R;
import com.lanrivik.tv_wms.entity.ColumnEntity;
import com.lanrivik.tv_wms.utils.DecimalUtil;

import java.util.ArrayList;

/////////
/////////   拣货看板---详情适配器
/////////
public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.MViewHolder> {

    // 声明 面板与 RecyclerView 适配的ArrayList集合
    private ArrayList<ColumnEntity> list;
    // 包裹父布局的父节点见（作用：与父布局进行适配）：可利用 此变量来 加载布局，进而建立与父布局的适配
    private Context mContext;
    // 通过宽度系数 确定 面板宽度
    private float mCoe = 0;
    /**
     * Maximum bar width in pixels; it stays 0 until setItemWidth is called, so every bar is bound
     * with width 0 before then.
     */
    private float mWidth = 0;
    private DecimalUtil decimalUtil;


    /**
     * The adapter keeps the caller's list rather than a copy, so later changes to it show only
     * after a notify call.
     */
    public DetailsAdapter(Context context, ArrayList<ColumnEntity> list, DecimalUtil decimalUtil) {

        this.list = list;
        this.mContext = context;
        this.decimalUtil = decimalUtil;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_clumn, parent, false);
        return new MViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {

        // 获取 面板对象
        ColumnEntity columnDetailEntity = list.get(position);
        // 设置 面板 对象所需要的参数(TextView的背景填充色 跟根据 面板颜色)
        GradientDrawable gradientDrawable = ((GradientDrawable) holder.tv_column.getBackground().mutate());
        // The bar's background must be a GradientDrawable, or the cast above throws
        // ClassCastException; the fill colour comes from the entity.
        gradientDrawable.setColor(columnDetailEntity.getColor());
        // 设置 面板 对象所需要的参数(TextView &名称 、内容)
        holder.tvName.setText(columnDetailEntity.getName());
        holder.tvNum.setText(String.valueOf(columnDetailEntity.getNum()));
        // 设置 面板 布局所需要的参数(宽)
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.tv_column.getLayoutParams());
        // mCoe 是 比例系数：以第一项的数值占满最大宽度，得出每单位数值对应的宽度
        if (position == 0) {
            // Example: with mWidth 600 and a first item of 200, the factor is 3, so a later item
            // of 50 gets a width of 150. Items bound before position 0 reuse whatever factor was
            // last stored.
            mCoe = decimalUtil.divide(mWidth, columnDetailEntity.getNum());
        }
        // 根据 系数mCoe 设置 面板 宽度（当前数值 * 系数mCoe）
        String columnWidth = decimalUtil.multiply(columnDetailEntity.getNum(), mCoe);
        // multiply returns a String, which parseInt must read as a whole number, or it throws
        // NumberFormatException.
        params.width = Integer.parseInt(columnWidth);
        holder.tv_column.setLayoutParams(params);
    }

    // 设置 面板的最大宽度
    public void setItemWidth(float width) {
        // Rebinding every row is needed because each bar width, and the factor from position 0,
        // depends on mWidth.
        mWidth = width;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv_column, tvName, tvNum;

        private MViewHolder(View itemView) {

            super(itemView);
            // The views are looked up once per holder so that binding does not search the layout
            // again.
            tv_column = itemView.findViewById(R.id.tv_column);
            tvName = itemView.findViewById(R.id.tv_details_name);
            tvNum = itemView.findViewById(R.id.tv_details_num);
        }
    }
}
