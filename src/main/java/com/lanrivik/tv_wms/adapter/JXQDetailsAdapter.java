/*
 * Shows a list of ColumnEntity items in a RecyclerView using the item_jxq row layout, one row per
 * entry. Each row shows the entity name, and below it the ph value and the remark on two lines.
 * Unlike the bar adapter, nothing here depends on width or on which position is bound first, so
 * rows may be bound in any order. The list passed in is read directly on every bind and count.
 */
package com.lanrivik.tv_wms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrivik.tv_wms.R;
import com.lanrivik.tv_wms.entity.ColumnEntity;
import com.lanrivik.tv_wms.utils.DecimalUtil;

import java.util.ArrayList;

/////////
/////////   拣货看板---拣选墙详情适配器
/////////
public class JXQDetailsAdapter extends RecyclerView.Adapter<JXQDetailsAdapter.MViewHolder> {

    // 声明 面板与 RecyclerView 适配的ArrayList集合
    private ArrayList<ColumnEntity> list;
    // 包裹父布局的父节点见（作用：与父布局进行适配）：可利用 此变量来 加载布局，进而建立与父布局的适配
    private Context mContext;
    private DecimalUtil decimalUtil;


    /**
     * The list reference is kept as given, so the caller must notify the adapter after changing
     * it.
     */
    public JXQDetailsAdapter(Context context, ArrayList<ColumnEntity> list, DecimalUtil decimalUtil) {

        this.list = list;
        this.mContext = context;
        this.decimalUtil = decimalUtil;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_jxq, parent, false);
        return new MViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {

        // 获取 面板对象
        ColumnEntity columnDetailEntity = list.get(position);
        // 设置 面板 对象所需要的参数(TextView &名称 、内容)
        holder.tvName.setText(columnDetailEntity.getName());
        // String concatenation turns a null ph or remark into the text "null", and the newline
        // puts the remark on a second line.
        holder.tvNum.setText(columnDetailEntity.getPh()+ "\n" + columnDetailEntity.getRemark());

    }



    @Override
    public int getItemCount() {
        // A null list would throw here, so callers must pass a non-null list.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id no longer follows its entity once the list is
        // reordered.
        return position;
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv_column, tvName, tvNum;

        private MViewHolder(View itemView) {

            super(itemView);
            tv_column = itemView.findViewById(R.id.tv_column);
            tvName = itemView.findViewById(R.id.tv_details_name);
            tvNum = itemView.findViewById(R.id.tv_details_num);
        }
    }
}
