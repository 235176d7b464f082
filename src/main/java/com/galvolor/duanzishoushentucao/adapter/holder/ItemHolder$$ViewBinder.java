/*
 * Connects ItemHolder's view fields to the views of one inflated row, and later drops those links.
 * bind looks up each layout id inside the source view through ButterKnife's Finder, casts the
 * result to the field's declared type and stores it on the holder. unbind sets the same fields
 * back to null. ItemHolder's constructor starts binding through ButterKnife.bind(this, view), so
 * every field is filled before the holder's own code touches it, and every id below must exist in
 * the row layout or binding fails.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.view.View;

import com.galvolor.duanzishoushentucao.R;

/**
 * Generic over T so the binder can also serve subclasses of ItemHolder. It assigns the holder's
 * package-private fields directly, which Java allows only from the same package.
 */
public class ItemHolder$$ViewBinder<T extends com.galvolor.duanzishoushentucao.adapter.holder.ItemHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind, and finder resolves ids inside it. Every
   * lookup goes through findRequiredView, so a missing id throws an exception whose message
   * includes the quoted field description, rather than leaving the field null.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; its value matters only between a find and the
    // assignment that follows it.
    View view;
    // This pattern repeats for each field: find the view by id, then let castView check it against
    // the field's type. A layout that declares a different widget class therefore fails here, with
    // the field named, instead of failing later at first use.
    view = finder.findRequiredView(source, R.id.sdvUserHead, "field 'sdvUserHead'");
    target.sdvUserHead = finder.castView(view, R.id.sdvUserHead, "field 'sdvUserHead'");
    view = finder.findRequiredView(source, R.id.rgZanOrCai, "field 'rgZanOrCai'");
    target.rgZanOrCai = finder.castView(view, R.id.rgZanOrCai, "field 'rgZanOrCai'");
    view = finder.findRequiredView(source, R.id.ivV, "field 'ivV'");
    target.ivV = finder.castView(view, R.id.ivV, "field 'ivV'");
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.ivSV, "field 'ivSV'");
    target.ivSV = finder.castView(view, R.id.ivSV, "field 'ivSV'");
    view = finder.findRequiredView(source, R.id.LevelA, "field 'LevelA'");
    target.LevelA = finder.castView(view, R.id.LevelA, "field 'LevelA'");
    view = finder.findRequiredView(source, R.id.tvDetil, "field 'tvDetil'");
    target.tvDetil = finder.castView(view, R.id.tvDetil, "field 'tvDetil'");
    // The id nice_video_player fills the field mVideoPlayer. The quoted text names the field,
    // which is what an error would report.
    view = finder.findRequiredView(source, R.id.nice_video_player, "field 'mVideoPlayer'");
    target.mVideoPlayer = finder.castView(view, R.id.nice_video_player, "field 'mVideoPlayer'");
    view = finder.findRequiredView(source, R.id.ivImageShow, "field 'ivImageShow'");
    target.ivImageShow = finder.castView(view, R.id.ivImageShow, "field 'ivImageShow'");
    view = finder.findRequiredView(source, R.id.ivImageShowAll, "field 'ivImageShowAll'");
    target.ivImageShowAll = finder.castView(view, R.id.ivImageShowAll, "field 'ivImageShowAll'");
    view = finder.findRequiredView(source, R.id.imageLevelC, "field 'imageLevelC'");
    target.imageLevelC = finder.castView(view, R.id.imageLevelC, "field 'imageLevelC'");
    view = finder.findRequiredView(source, R.id.ivBackground, "field 'ivBackground'");
    target.ivBackground = finder.castView(view, R.id.ivBackground, "field 'ivBackground'");
    view = finder.findRequiredView(source, R.id.tvPlayCount, "field 'tvPlayCount'");
    target.tvPlayCount = finder.castView(view, R.id.tvPlayCount, "field 'tvPlayCount'");
    view = finder.findRequiredView(source, R.id.tvVoiceSumtime, "field 'tvVoiceSumtime'");
    target.tvVoiceSumtime = finder.castView(view, R.id.tvVoiceSumtime, "field 'tvVoiceSumtime'");
    view = finder.findRequiredView(source, R.id.audioBody, "field 'audioBody'");
    target.audioBody = finder.castView(view, R.id.audioBody, "field 'audioBody'");
    // levelE is declared as a plain View, so the found view is assigned without going through
    // castView.
    view = finder.findRequiredView(source, R.id.levelE, "field 'levelE'");
    target.levelE = view;
    view = finder.findRequiredView(source, R.id.tvPlayOrPause, "field 'tvPlayOrPause'");
    target.tvPlayOrPause = finder.castView(view, R.id.tvPlayOrPause, "field 'tvPlayOrPause'");
    view = finder.findRequiredView(source, R.id.voiceSeekbar, "field 'voiceSeekbar'");
    target.voiceSeekbar = finder.castView(view, R.id.voiceSeekbar, "field 'voiceSeekbar'");
    view = finder.findRequiredView(source, R.id.tvCurrentTime, "field 'tvCurrentTime'");
    target.tvCurrentTime = finder.castView(view, R.id.tvCurrentTime, "field 'tvCurrentTime'");
    view = finder.findRequiredView(source, R.id.tvTotalTime, "field 'tvTotalTime'");
    target.tvTotalTime = finder.castView(view, R.id.tvTotalTime, "field 'tvTotalTime'");
    view = finder.findRequiredView(source, R.id.rlVoiceProgress, "field 'rlVoiceProgress'");
    target.rlVoiceProgress = finder.castView(view, R.id.rlVoiceProgress, "field 'rlVoiceProgress'");
    view = finder.findRequiredView(source, R.id.tvPlayVoice, "field 'tvPlayVoice'");
    target.tvPlayVoice = finder.castView(view, R.id.tvPlayVoice, "field 'tvPlayVoice'");
    view = finder.findRequiredView(source, R.id.audioLevelC, "field 'audioLevelC'");
    target.audioLevelC = finder.castView(view, R.id.audioLevelC, "field 'audioLevelC'");
    view = finder.findRequiredView(source, R.id.levelC, "field 'levelC'");
    target.levelC = finder.castView(view, R.id.levelC, "field 'levelC'");
    // rbZan and rbNozan must resolve to CheckBoxes, because ItemHolder checks, enables and
    // disables them on every bind.
    view = finder.findRequiredView(source, R.id.rbZan, "field 'rbZan'");
    target.rbZan = finder.castView(view, R.id.rbZan, "field 'rbZan'");
    view = finder.findRequiredView(source, R.id.rbNozan, "field 'rbNozan'");
    target.rbNozan = finder.castView(view, R.id.rbNozan, "field 'rbNozan'");
    view = finder.findRequiredView(source, R.id.tvShare, "field 'tvShare'");
    target.tvShare = finder.castView(view, R.id.tvShare, "field 'tvShare'");
    view = finder.findRequiredView(source, R.id.tvComment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tvComment, "field 'tvComment'");
    // Each of the three comment rows binds a user label, a text label and the RelativeLayout that
    // ItemHolder hides or shows for that row.
    view = finder.findRequiredView(source, R.id.tvComUser1, "field 'tvComUser1'");
    target.tvComUser1 = finder.castView(view, R.id.tvComUser1, "field 'tvComUser1'");
    view = finder.findRequiredView(source, R.id.tvCom1, "field 'tvCom1'");
    target.tvCom1 = finder.castView(view, R.id.tvCom1, "field 'tvCom1'");
    view = finder.findRequiredView(source, R.id.rlComent1, "field 'rlComent1'");
    target.rlComent1 = finder.castView(view, R.id.rlComent1, "field 'rlComent1'");
    view = finder.findRequiredView(source, R.id.tvComUser2, "field 'tvComUser2'");
    target.tvComUser2 = finder.castView(view, R.id.tvComUser2, "field 'tvComUser2'");
    view = finder.findRequiredView(source, R.id.tvCom2, "field 'tvCom2'");
    target.tvCom2 = finder.castView(view, R.id.tvCom2, "field 'tvCom2'");
    view = finder.findRequiredView(source, R.id.rlComent2, "field 'rlComent2'");
    target.rlComent2 = finder.castView(view, R.id.rlComent2, "field 'rlComent2'");
    view = finder.findRequiredView(source, R.id.tvComUser3, "field 'tvComUser3'");
    target.tvComUser3 = finder.castView(view, R.id.tvComUser3, "field 'tvComUser3'");
    view = finder.findRequiredView(source, R.id.tvCom3, "field 'tvCom3'");
    target.tvCom3 = finder.castView(view, R.id.tvCom3, "field 'tvCom3'");
    view = finder.findRequiredView(source, R.id.rlComent3, "field 'rlComent3'");
    target.rlComent3 = finder.castView(view, R.id.rlComent3, "field 'rlComent3'");
    view = finder.findRequiredView(source, R.id.llComent, "field 'llComent'");
    target.llComent = finder.castView(view, R.id.llComent, "field 'llComent'");
    // llRoot is stored as a RelativeLayout. castView enforces the field's declared type, not
    // anything suggested by the name.
    view = finder.findRequiredView(source, R.id.llRoot, "field 'llRoot'");
    target.llRoot = finder.castView(view, R.id.llRoot, "field 'llRoot'");
    view = finder.findRequiredView(source, R.id.ll_share, "field 'll_share'");
    target.ll_share = finder.castView(view, R.id.ll_share, "field 'll_share'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'll_comment'");
    target.ll_comment = finder.castView(view, R.id.ll_comment, "field 'll_comment'");
    // item_collection_btn must be an ImageButton and item_editstatus_btn a CheckBox, matching the
    // field types that castView checks.
    view = finder.findRequiredView(source, R.id.item_collection_btn, "field 'item_collection_btn'");
    target.item_collection_btn = finder.castView(view, R.id.item_collection_btn, "field 'item_collection_btn'");
    view = finder.findRequiredView(source, R.id.item_editstatus_btn, "field 'item_editstatus_btn'");
    target.item_editstatus_btn = finder.castView(view, R.id.item_editstatus_btn, "field 'item_editstatus_btn'");
    view = finder.findRequiredView(source, R.id.ivGifImg, "field 'ivGifImg'");
    target.ivGifImg = finder.castView(view, R.id.ivGifImg, "field 'ivGifImg'");
    // nine_image_view is stored as nineImageView, the grid that ItemHolder fills from the item's
    // thumbnail list.
    view = finder.findRequiredView(source, R.id.nine_image_view, "field 'nineImageView'");
    target.nineImageView = finder.castView(view, R.id.nine_image_view, "field 'nineImageView'");
  }

  /**
   * Clears every field that bind set, so the holder stops referencing the row's views. After this
   * call, any ItemHolder method that touches one of these views would hit null.
   */
  @Override public void unbind(T target) {
    target.sdvUserHead = null;
    target.rgZanOrCai = null;
    target.ivV = null;
    target.tvUserName = null;
    target.ivSV = null;
    target.LevelA = null;
    target.tvDetil = null;
    target.mVideoPlayer = null;
    target.ivImageShow = null;
    target.ivImageShowAll = null;
    target.imageLevelC = null;
    target.ivBackground = null;
    target.tvPlayCount = null;
    target.tvVoiceSumtime = null;
    target.audioBody = null;
    target.levelE = null;
    target.tvPlayOrPause = null;
    target.voiceSeekbar = null;
    target.tvCurrentTime = null;
    target.tvTotalTime = null;
    target.rlVoiceProgress = null;
    target.tvPlayVoice = null;
    target.audioLevelC = null;
    target.levelC = null;
    target.rbZan = null;
    target.rbNozan = null;
    target.tvShare = null;
    target.tvComment = null;
    target.tvComUser1 = null;
    target.tvCom1 = null;
    target.rlComent1 = null;
    target.tvComUser2 = null;
    target.tvCom2 = null;
    target.rlComent2 = null;
    target.tvComUser3 = null;
    target.tvCom3 = null;
    target.rlComent3 = null;
    target.llComent = null;
    target.llRoot = null;
    target.ll_share = null;
    target.ll_comment = null;
    target.item_collection_btn = null;
    target.item_editstatus_btn = null;
    target.ivGifImg = null;
    target.nineImageView = null;
  }
}
