/*
 * Fills one RecyclerView row from a ListBean and wires up its buttons. bindData runs bindItem and,
 * when asked, bindTopComments. bindItem resets the vote boxes and the selection checkbox, and
 * toggles content areas by the bean's type string. It then either lays out images (a grid when
 * thumb_list is non-empty, otherwise one image sized to the screen) or sizes and prepares the
 * video player with the controller given to the constructor. Rows are reused, so each bind
 * replaces the vote state and listeners left by the previous bean, and every listener set during a
 * bind captures that bind's bean.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.galvolor.base.image.ImageLoader;
import com.galvolor.base.util.DimenUtil;
import com.galvolor.base.util.Logger;
import com.galvolor.base.util.ResourceUtil;
import com.galvolor.base.util.VersionUtil;
import com.galvolor.base.widget.nineimage.NineSquareView;
import com.galvolor.duanzishoushentucao.BigImageActivity;
import com.galvolor.duanzishoushentucao.ItemDetailActivity;
import com.galvolor.duanzishoushentucao.LongImageActivity;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.progress.ProgressImage;

import java.util.List;

public class ItemHolder extends RecyclerView.ViewHolder {
	/**
	 * Supplied when the holder is created. bindContent sizes its image view and sets length and
	 * play count on it, and bindShareClicks registers a listener on it, so it must be non-null
	 * before bindItem runs.
	 */
	public TxVideoPlayerController controller;
	/**
	 * Shown as a toast when the second entry of the collection dialog is chosen.
	 */
	protected String reportSuccessMsg = "举报成功，我们会尽快处理~";
	@Bind(R.id.sdvUserHead)
	SimpleDraweeView sdvUserHead;
	@Bind(R.id.rgZanOrCai)
	LinearLayout rgZanOrCai;
	@Bind(R.id.ivV)
	ImageView ivV;
	@Bind(R.id.tvUserName)
	TextView tvUserName;
	@Bind(R.id.ivSV)
	ImageView ivSV;
	@Bind(R.id.LevelA)
	RelativeLayout LevelA;
	@Bind(R.id.tvDetil)
	TextView tvDetil;
	@Bind(R.id.nice_video_player)
	public NiceVideoPlayer mVideoPlayer;
	@Bind(R.id.ivImageShow)
	SimpleDraweeView ivImageShow;
	@Bind(R.id.ivImageShowAll)
	TextView ivImageShowAll;
	@Bind(R.id.imageLevelC)
	RelativeLayout imageLevelC;
	@Bind(R.id.ivBackground)
	ImageView ivBackground;
	@Bind(R.id.tvPlayCount)
	TextView tvPlayCount;
	@Bind(R.id.tvVoiceSumtime)
	TextView tvVoiceSumtime;
	@Bind(R.id.audioBody)
	RelativeLayout audioBody;
	@Bind(R.id.levelE)
	View levelE;
	@Bind(R.id.tvPlayOrPause)
	TextView tvPlayOrPause;
	@Bind(R.id.voiceSeekbar)
	SeekBar voiceSeekbar;
	@Bind(R.id.tvCurrentTime)
	TextView tvCurrentTime;
	@Bind(R.id.tvTotalTime)
	TextView tvTotalTime;
	@Bind(R.id.rlVoiceProgress)
	RelativeLayout rlVoiceProgress;
	@Bind(R.id.tvPlayVoice)
	TextView tvPlayVoice;
	@Bind(R.id.audioLevelC)
	RelativeLayout audioLevelC;
	@Bind(R.id.levelC)
	LinearLayout levelC;
	@Bind(R.id.rbZan)
	public CheckBox rbZan;
	@Bind(R.id.rbNozan)
	public CheckBox rbNozan;
	@Bind(R.id.tvShare)
	TextView tvShare;
	@Bind(R.id.tvComment)
	TextView tvComment;
	@Bind(R.id.tvComUser1)
	TextView tvComUser1;
	@Bind(R.id.tvCom1)
	TextView tvCom1;
	@Bind(R.id.rlComent1)
	RelativeLayout rlComent1;
	@Bind(R.id.tvComUser2)
	TextView tvComUser2;
	@Bind(R.id.tvCom2)
	TextView tvCom2;
	@Bind(R.id.rlComent2)
	RelativeLayout rlComent2;
	@Bind(R.id.tvComUser3)
	TextView tvComUser3;
	@Bind(R.id.tvCom3)
	TextView tvCom3;
	@Bind(R.id.rlComent3)
	RelativeLayout rlComent3;
	@Bind(R.id.llComent)
	LinearLayout llComent;
	@Bind(R.id.llRoot)
	RelativeLayout llRoot;
	@Bind(R.id.ll_share)
	LinearLayout ll_share;
	@Bind(R.id.ll_comment)
	LinearLayout ll_comment;
	@Bind(R.id.item_collection_btn)
	ImageButton item_collection_btn;
	@Bind(R.id.item_editstatus_btn)
	CheckBox item_editstatus_btn;
	@Bind(R.id.ivGifImg)
	ImageView ivGifImg;
	@Bind(R.id.nine_image_view)
	public NineSquareView nineImageView;
	/**
	 * Read by updateEditVisibility on each bind; the selection checkbox is visible only while this
	 * is true. The field is a Boolean object, so assigning null would throw when it is unboxed.
	 */
	public Boolean editable = false;
	/**
	 * The row's root view. Every Context used here, for screen sizes, image loading, dialogs and
	 * activity starts, comes from it.
	 */
	private View itemView;

	/**
	 * ButterKnife.bind must run before setController, because setController calls into
	 * mVideoPlayer, which stays null until binding fills it.
	 */
	public ItemHolder(View view, TxVideoPlayerController controller) {
		super(view);
		itemView = view;
		ButterKnife.bind(this, view);
		setController(controller);
	}

	/**
	 * Keeps the controller and attaches it to the player. bindContent attaches it again after
	 * setUp for video items.
	 */
	public void setController(TxVideoPlayerController controller) {
		this.controller = controller;
		mVideoPlayer.setController(this.controller);
	}

	/**
	 * showTopComments only gates the top-comment block. When it is false, the comment rows and the
	 * collection button keep whatever state an earlier bind left.
	 */
	public void bindData(final ListBean bean, Boolean showTopComments, Boolean bWifi) {
		updateEditVisibility(this.editable);
		bindItem(bean, bWifi);
		if (showTopComments) {
			bindTopComments(bean);
		}
	}

	/**
	 * The order of these calls matters. resetZanState clears the checked and disabled states left
	 * by the previously bound item before bindZanState applies this bean's vote. bindSelection
	 * removes the old checkbox listener before bindEditStatus attaches one for this bean.
	 */
	public void bindItem(final ListBean bean, Boolean bWifi) {
		updateEditVisibility(this.editable);
		Logger.info("bindData");
		final String type = bean.getType();
		bindSelection(bean);
		setLevelVisibility(type);
		bindText(bean);
		bindContent(bean, type, bWifi);
		resetZanState();

		bindZanState(bean);
		bindShareClicks(bean);
		bindImageClick(bean);
		bindCommentBtnClick(bean, type);
		bindDetailClick(bean, type);
		bindCommentClick(bean, type);
		bindCollectionBtn(bean);
		bindEditStatus(bean);
		updateEditVisibility(this.editable);
	}

	/**
	 * Unchecks and re-enables both vote boxes so a recycled row does not keep the previous item's
	 * locked state; bindZanState only ever disables them.
	 */
	public void resetZanState() {
		rbZan.setChecked(false);
		rbNozan.setChecked(false);


		rbZan.setEnabled(true);
		rbNozan.setEnabled(true);

	}

	/**
	 * The listener is removed first so that setChecked for the new bean does not fire the previous
	 * bean's listener and overwrite that bean's selection.
	 */
	private void bindSelection(final ListBean bean) {
		item_editstatus_btn.setOnCheckedChangeListener(null);
		item_editstatus_btn.setChecked(bean.getSel());
	}

	/**
	 * Shows up to three comments from top_cmt and ignores any beyond the third. Rows 2 and 3 are
	 * hidden first so a reused row does not keep stale comments. For example, two comments show
	 * rows 1 and 2 and leave row 3 hidden.
	 */
	private void bindTopComments(final ListBean bean) {
		item_collection_btn.setVisibility(View.VISIBLE);
		List<ListBean.CommentBean> top_cmt = bean.getTop_cmt();
		if (top_cmt != null && top_cmt.size() > 0) {
			llComent.setVisibility(View.VISIBLE);
			rlComent2.setVisibility(View.GONE);
			rlComent3.setVisibility(View.GONE);
			if (top_cmt.size() >= 1) {
				ListBean.CommentBean cmt = top_cmt.get(0);
				rlComent1.setVisibility(View.VISIBLE);
				tvComUser1.setText(cmt.getUser().getUsername() + ":");
				String content = cmt.getContent();
				if (content == null || "".equals(content)) {
					tvCom1.setText(cmt.getUser().getUsername() + ":");
				} else {
					tvCom1.setText(cmt.getUser().getUsername() + ":" + content);
				}
			}
			if (top_cmt.size() >= 2) {
				ListBean.CommentBean cmt = top_cmt.get(1);
				rlComent2.setVisibility(View.VISIBLE);
				tvComUser2.setText(cmt.getUser().getUsername() + ":");
				// When content is null only the name and colon are shown, never the literal text
				// null.
				tvCom2.setText(cmt.getUser().getUsername() + ":"
						+ (cmt.getContent() == null ? "" : cmt.getContent()));
			}
			if (top_cmt.size() >= 3) {
				ListBean.CommentBean cmt = top_cmt.get(2);
				rlComent3.setVisibility(View.VISIBLE);
				tvComUser3.setText(cmt.getUser().getUsername() + ":");
				tvCom3.setText(cmt.getUser().getUsername() + ":"
						+ (cmt.getContent() == null ? "" : cmt.getContent()));
			}
			llComent.setVisibility(View.VISIBLE);
		} else {
			llComent.setVisibility(View.GONE);
		}

	}

	/**
	 * Toggles the content areas by the type string. A type matching none of the three branches
	 * leaves visibility exactly as the previous bind set it.
	 */
	private void setLevelVisibility(String type) {
		if ("29".equals(type)) {
			levelC.setVisibility(View.GONE);
			mVideoPlayer.setVisibility(View.GONE);
			nineImageView.setVisibility(View.GONE);
		} else if ("41".equals(type)) {
			levelC.setVisibility(View.VISIBLE);
			mVideoPlayer.setVisibility(View.VISIBLE);
			audioLevelC.setVisibility(View.GONE);
			imageLevelC.setVisibility(View.GONE);
			nineImageView.setVisibility(View.GONE);

		} else if ("10".equals(type)) {
			levelC.setVisibility(View.VISIBLE);
			imageLevelC.setVisibility(View.VISIBLE);
			audioLevelC.setVisibility(View.GONE);
			mVideoPlayer.setVisibility(View.GONE);
		}
	}

	private void bindText(final ListBean bean) {
		String avatar = bean.getProfile_image();
		sdvUserHead.setImageURI(Uri.parse(avatar));

		tvUserName.setText(bean.getName());
		ivV.setVisibility(View.INVISIBLE);
		ivSV.setVisibility(View.INVISIBLE);

		tvDetil.setText(bean.getText());
		// Counts are appended to an empty string so setText receives a String. Passing the int
		// alone would select the overload that treats it as a string resource id.
		rbZan.setText(bean.getDing() + "");
		rbNozan.setText(bean.getCai() + "");
		tvShare.setText(bean.getRepost() + "");
		tvComment.setText(bean.getComment() + "");
	}

	private void loadPlaceholder(SimpleDraweeView ivImg) {
		ProgressImage.Builder builder = new ProgressImage.Builder(BitmapFactory
				.decodeResource(itemView.getContext().getResources(),
						R.drawable.loading01, null));

		builder.build();
		builder.build().into(ivImg);
	}

	/**
	 * For single images, realWidth is the screen width minus 10dp (for example 1080 − 30 = 1050
	 * pixels at density 3), and imgRatio is the source width divided by its height.
	 */
	private void bindContent(final ListBean bean, String type, Boolean bWifi) {

		if ("10".equals(type)) {
			//set hide
			ivGifImg.setVisibility(View.GONE);
			ivImageShowAll.setVisibility(View.GONE);
			nineImageView.setVisibility(View.GONE);
			//deal logic
			if(bean.getThumb_list()!=null&& bean.getThumb_list().size()>0){
				imageLevelC.setVisibility(View.GONE);
				nineImageView.setImages(bean.getThumb_list());
				nineImageView.setVisibility(View.VISIBLE);
				nineImageView.setOnImageClickListener(new NineSquareView.OnImageClickListener() {
					@Override
					public void onImageClick(int pos) {
						openBigImage(bean,pos);
					}
				});
			} else {
				int imgWidth = bean.getWidth();
				int imgHeight = bean.getHeight();
				final int realWidth = DimenUtil.getScreenWidth(itemView.getContext()) - DimenUtil.dpToPx(itemView.getContext(), 10);
				final int realHeight = DimenUtil.getScreenHeight(itemView.getContext());
				float imgRatio = ((float) imgWidth) / ((float) imgHeight);
				float screenRatio = ((float) DimenUtil.getScreenWidth(itemView.getContext())) /
						((float) DimenUtil.getScreenHeight(itemView.getContext()));

				loadPlaceholder(ivImageShow);
				// The source URL falls back from image2 to image1 to image0 when a value is null
				// or empty. The view keeps the full width and takes the height that preserves the
				// ratio: a 500×250 image has ratio 2, so h = ceil(1050/2) = 525.
				if(bean.getIs_gif()==1){
					String imgsrc = bean.getImage2();
					if(imgsrc==null||"".equals(imgsrc)){
						imgsrc = bean.getImage1();
					}
					if(imgsrc==null||"".equals(imgsrc)){
						imgsrc = bean.getImage0();
					}
					ivGifImg.setVisibility(View.VISIBLE);
					int h = (int) Math.ceil(realWidth / (imgRatio));
					int w = realWidth;
					ImageLoader.getInstance().display(ivImageShow, imgsrc, w, h);
					Logger.info(bean.getName() + "gif w:" + w + " h:" + h);
				}else {
					String imgsrc = bean.getImage2();
					if(imgsrc==null||"".equals(imgsrc)){
						imgsrc = bean.getImage1();
					}
					if(imgsrc==null||"".equals(imgsrc)){
						imgsrc = bean.getImage0();
					}

					String imgsrc1 = bean.getImage0();
					if(imgsrc1==null||imgsrc1==""){
						imgsrc1 = bean.getImage1();
					}
					if(imgsrc1==null||imgsrc1==""){
						imgsrc1 = bean.getImage2();
					}

					Logger.info("big " + imgsrc + " w: " + imgWidth + " h:" + imgHeight);
					if (imgWidth > imgHeight) {
						int h = (int) Math.ceil(realWidth / (imgRatio));
						int w = realWidth;
						ImageLoader.getInstance().displayFill(ivImageShow, imgsrc, w, h);
					} else if ((int) Math.ceil(realWidth / (imgRatio)) > realHeight * 3 / 2) {
						ivImageShowAll.setVisibility(View.VISIBLE);
						int needCut = (int) (Math.ceil(imgWidth / screenRatio / 2));
						Logger.info("need cut height " + needCut + " src height " + imgHeight);
						ImageLoader.getInstance().displayCropped(
								itemView.getContext(),
								ivImageShow, imgsrc, realWidth, realHeight / 2, 0, 0, 1, ((float) needCut )/ imgHeight);
					} else {
						// Any other portrait image takes two thirds of the screen height and a
						// width matching its ratio. For a 400×600 image with screen height 1920, h
						// = 1280 and w = ceil(1280 × 0.667) = 854. realHeight*2/3 is computed in
						// integer math before the float multiply.
						int w = (int) Math.ceil(realHeight * 2 / 3 * imgRatio);
						int h = realHeight * 2 / 3;
						ImageLoader.getInstance().displayFill(ivImageShow, imgsrc, w, h);
					}
				}
			}
		} else if ("41".equals(type)) {
			// video=============================================
			WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			int screenWidth = outMetrics.widthPixels;
			int screenHeight = outMetrics.heightPixels;

			int videoWidth = 0;
			int videoHeight = 0;
			ViewGroup.LayoutParams videoLayoutParams = mVideoPlayer.getLayoutParams();
			videoWidth = bean.getWidth();
			videoHeight = bean.getHeight();
			int maxWidth = screenWidth - DimenUtil.dpToPx(itemView.getContext(), 10);
			// A portrait video off Wi-Fi gets half the screen height, and its width follows the
			// ratio in integer math. For 720×1280 on a 1920-high screen, width is
			// 720*1920/(1280*2) = 540 and height is 960. A zero height divides by 200 instead of
			// zero.
			if (videoWidth <= videoHeight && !bWifi) {
				videoWidth = (int) Math.ceil((videoWidth * screenHeight) / ((videoHeight != 0 ? videoHeight : 100) * 2));
				videoHeight = screenHeight / 2;
			} else {
				// Otherwise the video takes the full width and its height follows the ratio, using
				// integer division, e.g. 1280×720 → 1050*720/1280 = 590. A zero width (no size
				// given) counts as maxWidth, so the height is the source height.
				videoHeight = (int) Math.ceil((maxWidth * videoHeight) / (videoWidth != 0 ? videoWidth : maxWidth));
				videoWidth = maxWidth;
			}

			Logger.info(bean.getWidth() + " " + bean.getHeight() + " " + maxWidth + " " + videoHeight + " " + videoWidth + " " + videoHeight);

			// The player always spans maxWidth and only its height follows the branch above. The
			// thumbnail below gets the computed width, which can be narrower.
			videoLayoutParams.width = maxWidth;
			videoLayoutParams.height = videoHeight;

			mVideoPlayer.setLayoutParams(videoLayoutParams);
			controller.setLength(bean.getVideotime() * 1000);
			controller.setPlayCount(bean.getPlaycount());
			ViewGroup.LayoutParams params = controller.imageView().getLayoutParams();
			params.width = videoWidth;
			params.height = videoHeight;
			controller.imageView().setLayoutParams(params);
			// The thumbnail goes into the controller's image view, center-cropped.
			// DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
			Glide.with(itemView.getContext())
					.load(bean.getThumb())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.centerCrop()
					.into(controller.imageView());
			mVideoPlayer.setUp(bean.getVideouri(), null);
			mVideoPlayer.setController(controller);
		}
	}

	/**
	 * An up vote wins when both flags are set. Either vote checks its box, refreshes its count and
	 * disables both boxes so no second vote can be made. With no vote, both boxes are unchecked
	 * and stay enabled from resetZanState.
	 */
	public void bindZanState(final ListBean bean) {
		if (bean.getIsZan() || bean.getIsCai()) {
			if (bean.getIsZan()) {
				rbZan.setChecked(true);
				rbZan.setText(bean.getDing() + "");
				Logger.info("setUpOrDown_rbZan.setChecked: " + rbZan.isChecked()+bean.getName());
				rbZan.setEnabled(false);
				rbNozan.setEnabled(false);
			} else {
				rbNozan.setChecked(true);
				rbNozan.setText(bean.getCai() + "");
				Logger.info("setUpOrDown_rbNozan.setChecked: " + rbNozan.isChecked()+bean.getName());
				rbZan.setEnabled(false);
				rbNozan.setEnabled(false);
			}
		} else {
			rbZan.setChecked(false);
			rbNozan.setChecked(false);
		}
	}

	private void bindShareClicks(final ListBean bean) {
		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(bean);
			}
		});
		// The same share action is registered on the video controller, so sharing from inside the
		// player uses this row's bean.
		controller.setOnSharePressedListener(new TxVideoPlayerController.OnSharePressedListener() {
			@Override
			public void onSharePressed() {
				share(bean);
			}
		});
	}

	/**
	 * Uses the app name as title, the item text as body and image0 as the picture, and puts
	 * share_url in every link field. It then opens the share UI in the row's context.
	 */
	private void share(final ListBean bean) {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(ResourceUtil.getString(itemView.getContext(), "app_name"));
		oks.setTitleUrl(bean.getShare_url());
		oks.setText(bean.getText());
		oks.setImageUrl(bean.getImage0());
		oks.setUrl(bean.getShare_url());
		oks.setSite(itemView.getContext().getString(R.string.app_name));
		oks.setSiteUrl(bean.getShare_url());

		// 启动分享GUI
		oks.show(itemView.getContext());
	}

	/**
	 * The context must be an Activity for the shared-element transition, which uses the tapped
	 * grid child. Any exception, including a failed cast or a failed start, is caught and only
	 * printed, so the tap then does nothing.
	 */
	private void openBigImage(final ListBean bean, int pos){
		try {
			Intent intent = new Intent(itemView.getContext(), BigImageActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			b.putInt("pos", pos);
			intent.putExtras(b);

			if (VersionUtil.isAtLeastLollipop()) {
				itemView.getContext().startActivity(
						intent,
						ActivityOptions.makeSceneTransitionAnimation(
								(Activity) (itemView.getContext()), nineImageView.getChildAt(pos), "sharedView").toBundle());
			} else {
				itemView.getContext().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only items whose is_gif is 0 open LongImageActivity. For any other value both listeners are
	 * cleared, so a recycled row cannot open the previous item.
	 */
	private void bindImageClick(final ListBean bean) {
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(itemView.getContext(), LongImageActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("bean", bean);
					intent.putExtras(b);

					if (VersionUtil.isAtLeastLollipop()) {
						itemView.getContext().startActivity(
								intent,
								ActivityOptions.makeSceneTransitionAnimation(
										(Activity) (itemView.getContext()), ivImageShow, "sharedView").toBundle());
					} else {
						itemView.getContext().startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if (bean.getIs_gif() == 0) {
			ivImageShow.setOnClickListener(onClickListener);
			ivImageShowAll.setOnClickListener(onClickListener);
		} else {
			ivImageShow.setOnClickListener(null);
			ivImageShowAll.setOnClickListener(null);
		}
	}

	private void bindDetailClick(final ListBean bean, final String type) {
		tvDetil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情：
				openDetail(bean, type);
			}
		});
	}

	private void bindCommentClick(final ListBean bean, final String type) {
		llComent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(bean, type);
			}
		});
	}

	private void bindCommentBtnClick(final ListBean bean, final String type) {
		ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(bean, type);
			}
		});
	}

	/**
	 * Tapping the text, the comment block or the comment button all lead here, passing the bean
	 * and its type string as extras.
	 */
	private void openDetail(final ListBean bean, final String type) {
		final Intent intent = new Intent(itemView.getContext(),
				ItemDetailActivity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("type", type);
		itemView.getContext().startActivity(intent);
	}

	/**
	 * Dialog choices map by index: 0 saves the bean as a favorite through UserSessionManager, 1
	 * only shows reportSuccessMsg, and 2 or any other index just logs.
	 */
	private void bindCollectionBtn(final ListBean bean) {
		item_collection_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] items = { "收藏", "举报", "取消" };
				AlertDialog.Builder listDialog = new AlertDialog.Builder(
						itemView.getContext());
				listDialog.setTitle("请选择您的操作");
				listDialog.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								UserSessionManager.getInstance(itemView.getContext()).addFavorAsync(bean);
								break;
							case 1:
								Toast.makeText(itemView.getContext(), reportSuccessMsg, Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Logger.info("取消");
								break;
							default:
								Logger.info("default");
								break;
						}
					}
				});
				listDialog.show();
			}
		});
	}

	/**
	 * Writes the checkbox state back into the bean; bindSelection restores it from getSel the next
	 * time the row is bound.
	 */
	private void bindEditStatus(final ListBean bean) {
		item_editstatus_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					bean.setSel(true);
				} else {
					bean.setSel(false);
				}
			}
		});
	}

	public void updateEditVisibility(Boolean editable) {
		if (this.editable) {
			item_editstatus_btn.setVisibility(View.VISIBLE);
		} else {
			item_editstatus_btn.setVisibility(View.GONE);
		}
	}
}
