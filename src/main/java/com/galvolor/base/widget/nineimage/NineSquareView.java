/*
 * Shows up to nine images as a grid whose rows are always three cells wide, with one
 * SquareImageView child per image. setImages trims the list to nine and picks the row and column
 * counts with updateColumns. It then adds or removes children so the child count matches the image
 * count, and calls layoutChildren. layoutChildren sets this view's height from the row count,
 * hands each child its URL and places it at the cell from getGridPosition. onLayout does nothing,
 * so child positions come only from layoutChildren. A tap on a child reports that child's index to
 * the OnImageClickListener.
 */
package com.galvolor.base.widget.nineimage;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvolor.base.util.DimenUtil;
import com.galvolor.base.util.VersionUtil;

import java.util.List;

/**
 * 四方形图片合并展示 自定义ViewGroup自动换行功能
 */
public class NineSquareView extends ViewGroup {

    private int columnCount;
    private int rowCount;
    private int spacing = 5;
    /**
     * Null means setImages has not created any children; otherwise its size equals the current
     * child count and is used to work out which children to add or remove.
     */
    private List<? extends Image> images = null;
    private Context context;

    private OnImageClickListener imageClickListener;

    public NineSquareView(Context context) {
        this(context, null);
    }

    public NineSquareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Computed once, from the screen width rather than the measured width, minus one spacing
        // gap on each side (spacing is converted from dp here).
        gridWidth = DimenUtil.getScreenWidth(context) - DimenUtil.dp2px(context, spacing * 2);//屏幕宽度减去两侧间隔
    }

    //点击事件
    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * 子控件在 layoutChildren 中布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    private int gridWidth;


    /**
     * 设置获取到的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置图片集合
     *
     * @param ims 图片集合
     */
    public <T extends Image> void setImages(List<T> ims) {
        // 为空或没有图片不显示
        if (ims == null || ims.isEmpty()) {
            removeAllViews();
            this.images = null;
            return;
        }
        // 最多显示九张
        if (ims.size() > 9) {
            // subList returns a view backed by the caller's list, and that view is what gets
            // stored in images.
            ims = ims.subList(0, 9);
        }
        // 计算列数、行数
        updateColumns(ims.size());
        // 初始化图片控件
        if (this.images == null) {
            for (int i = 0; i < ims.size(); i++) {
                addView(createImageView(i), generateDefaultLayoutParams());
            }
        } else {
            // Existing children are reused and only the difference is changed; for example, going
            // from 5 to 2 images calls removeViews(2, 3). Removing from the end keeps each
            // remaining child's captured click position equal to its index.
            int oldSize = this.images.size();
            int newSize = ims.size();
            if (oldSize > newSize) {
                removeViews(newSize, oldSize - newSize);
            } else if (oldSize < newSize) {
                for (int i = oldSize; i < newSize; i++) {
                    addView(createImageView(i), generateDefaultLayoutParams());
                }
            }
        }

        this.images = ims;
        layoutChildren();
    }

    /**
     * 安排子视图控件的位置
     */
    private void layoutChildren() {
        int size = images.size();
        // Cell width always divides by three, even when columnCount is 1 or 2. For example,
        // gridWidth 1050 and spacing 5 give (1050 - 10) / 3 = 346.
        int w = (gridWidth - spacing * 2) / 3;
        // 根据行数设置高度
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // The view needs layout params from a parent before setImages runs. With two rows and w =
        // 346, height is 2 * 346 + 5 = 697.
        layoutParams.height = rowCount * w + spacing * (rowCount - 1);
        setLayoutParams(layoutParams);
        for (int i = 0; i < size; i++) {
            SquareImageView view = (SquareImageView) getChildAt(i);
            view.setImageUrl(images.get(i).getUrl());
            int[] xy = getGridPosition(i);
            // The column sets x and the row sets y; with five images (three columns), i = 4 is row
            // 1, column 1, so x = y = 351.
            int x = xy[1] * (w + spacing);
            int y = xy[0] * (w + spacing);
            view.layout(x, y, x + w, y + w);
        }
    }

    /**
     * 获取当前第i个格子的位置坐标,坐标值是从0开始算
     *
     * @param i 格子序号
     * @return 坐标值
     */
    private int[] getGridPosition(int i) {
        int[] pos = new int[2];
        // This search gives row i / columnCount and column i % columnCount. An i outside the grid
        // leaves {0, 0}. The break only leaves the inner loop, but no later cell can match.
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                if (columnCount * row + column == i) {
                    // pos[0]为行, pos[1]为列
                    pos[0] = row;
                    pos[1] = column;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * 更新行列数
     *
     * @param count 图片数量
     */
    private void updateColumns(int count) {
        // 1–3 images form a single row, 4 images form 2x2, 5–6 images form 2x3, and 7–9 images
        // form 3x3.
        if (count <= 3) {
            rowCount = 1;
            columnCount = count;
        } else if (count <= 6) {
            rowCount = 2;
            columnCount = 3;
            if (count == 4) {
                columnCount = 2;
            }
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    /**
     * 创建控件
     */
    private SquareImageView createImageView(final int position) {
        SquareImageView iv = new SquareImageView(getContext());
        if(VersionUtil.isAtLeastLollipop()){
            iv.setTransitionName("sharedView");
        }
        // The position is fixed when the child is created, but the listener field is read at click
        // time, so a listener set after setImages still receives clicks.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(position);
                }
            }
        });
        return iv;
    }


    /**
     * 图片点击接口
     */
    public interface OnImageClickListener {

        /**
         * 点击事件回调(那张图点击了)
         *
         * @param position 图片位置
         */
        void onImageClick(int position);
    }
}
