package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for NiceVideoPlayer's customised com.xiao.nicevideoplayer.TxVideoPlayerController
 * (library not served by any registry): the cover over a NiceVideoPlayer, built in code: the
 * thumbnail, the length, the play count, a play/pause button and a share button.
 */
public class TxVideoPlayerController extends FrameLayout {

    public interface OnSharePressedListener {
        void onSharePressed();
    }

    private NiceVideoPlayer player;
    private OnSharePressedListener onSharePressedListener;
    private ImageView image;
    private TextView length;
    private TextView playCount;
    private TextView play;

    public TxVideoPlayerController(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        length = label("", Gravity.BOTTOM | Gravity.RIGHT);
        playCount = label("", Gravity.BOTTOM | Gravity.LEFT);
        play = label("播放", Gravity.CENTER);
        TextView share = label("分享", Gravity.TOP | Gravity.RIGHT);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isIdle()) {
                    player.start();
                } else if (player.isPlaying()) {
                    player.pause();
                } else if (player.isPaused()) {
                    player.resume();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSharePressedListener.onSharePressed();
            }
        });
    }

    private TextView label(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x66000000);
        view.setPadding(16, 8, 16, 8);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onPlayStateChanged() {
        play.setText(player.isPlaying() ? "暂停" : "播放");
    }

    public ImageView imageView() {
        return image;
    }

    public void setLength(long ms) {
        long seconds = ms / 1000;
        length.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setPlayCount(int count) {
        playCount.setText(count + "次播放");
    }

    public void setOnSharePressedListener(OnSharePressedListener listener) {
        this.onSharePressedListener = listener;
    }
}
