/*
 * Looks up every view the main screen needs from the inflated layout and stores them in seventeen
 * activity fields. It also wires eight buttons (post, cancel, the five send buttons and audit) to
 * the activity's single onClick. Each listener passes the clicked view through, so
 * MainActivity.onClick tells the buttons apart by id. unbind nulls the same seventeen fields but
 * leaves the listeners attached to the views.
 */
package com.galvolor.duanzishoushentucao;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Every findRequiredView call throws if its id is missing from source, so removing any of
     * these ids from the layout breaks binding at startup. castView likewise fails if the view is
     * not of the field's type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.flMainActivity = finder.castView(finder.findRequiredView(source, R.id.flMainActivity, "field 'flMainActivity'"), R.id.flMainActivity, "field 'flMainActivity'");
        target.rbMianJinghua = finder.castView(finder.findRequiredView(source, R.id.rbMianJinghua, "field 'rbMianJinghua'"), R.id.rbMianJinghua, "field 'rbMianJinghua'");
        target.rbMianXintie = finder.castView(finder.findRequiredView(source, R.id.rbMianXintie, "field 'rbMianXintie'"), R.id.rbMianXintie, "field 'rbMianXintie'");
        target.rbMianGuanzhu = finder.castView(finder.findRequiredView(source, R.id.rbMianGuanzhu, "field 'rbMianGuanzhu'"), R.id.rbMianGuanzhu, "field 'rbMianGuanzhu'");
        target.rbMianWode = finder.castView(finder.findRequiredView(source, R.id.rbMianWode, "field 'rbMianWode'"), R.id.rbMianWode, "field 'rbMianWode'");
        target.rgMainActivity = finder.castView(finder.findRequiredView(source, R.id.rgMainActivity, "field 'rgMainActivity'"), R.id.rgMainActivity, "field 'rgMainActivity'");
        target.rootLl = finder.castView(finder.findRequiredView(source, R.id.rootLl, "field 'rootLl'"), R.id.rootLl, "field 'rootLl'");
        target.ivLogo = finder.castView(finder.findRequiredView(source, R.id.ivLogo, "field 'ivLogo'"), R.id.ivLogo, "field 'ivLogo'");
        // post_btn is looked up only for its listener; no field holds it.
        view = finder.findRequiredView(source, R.id.post_btn, "method 'onClick'");
        // DebouncingOnClickListener ignores a second tap that arrives before its pending re-enable
        // runs, so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // For these buttons the same view is both stored and given a listener, so it is looked up
        // once into the shared local.
        view = finder.findRequiredView(source, R.id.send_video, "field 'sendVideo' and method 'onClick'");
        target.sendVideo = finder.castView(view, R.id.send_video, "field 'sendVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.send_picture, "field 'sendPicture' and method 'onClick'");
        target.sendPicture = finder.castView(view, R.id.send_picture, "field 'sendPicture'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.send_text, "field 'sendText' and method 'onClick'");
        target.sendText = finder.castView(view, R.id.send_text, "field 'sendText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.send_voice, "field 'sendVoice' and method 'onClick'");
        target.sendVoice = finder.castView(view, R.id.send_voice, "field 'sendVoice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.audit, "field 'audit' and method 'onClick'");
        target.audit = finder.castView(view, R.id.audit, "field 'audit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.send_link, "field 'sendLink' and method 'onClick'");
        target.sendLink = finder.castView(view, R.id.send_link, "field 'sendLink'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tubiaoLl is bound without a listener; it is the view the panel's translation animations
        // move.
        target.tubiaoLl = finder.castView(finder.findRequiredView(source, R.id.tubiaoLl, "field 'tubiaoLl'"), R.id.tubiaoLl, "field 'tubiaoLl'");
        // cancel_btn goes to the same onClick as the post and send buttons, which closes the panel
        // for this id.
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.centerRl = finder.castView(finder.findRequiredView(source, R.id.centerRl, "field 'centerRl'"), R.id.centerRl, "field 'centerRl'");
    }

    /**
     * Only the fields are cleared. Listeners set in bind keep referencing the target for as long
     * as the views live.
     */
    @Override public void unbind(T target) {
        target.flMainActivity = null;
        target.rbMianJinghua = null;
        target.rbMianXintie = null;
        target.rbMianGuanzhu = null;
        target.rbMianWode = null;
        target.rgMainActivity = null;
        target.rootLl = null;
        target.ivLogo = null;
        target.sendVideo = null;
        target.sendPicture = null;
        target.sendText = null;
        target.sendVoice = null;
        target.audit = null;
        target.sendLink = null;
        target.tubiaoLl = null;
        target.cancelBtn = null;
        target.centerRl = null;
    }
}
