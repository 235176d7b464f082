/*
 * Keeps the signed-in session (server token and user profile) cached in AppState fields and backed
 * by default SharedPreferences, and runs account, favourite and comment requests against
 * ApiClient. Each public *Async method queues a private worker on ExecutorUtil; the worker calls
 * the API, parses the reply with GsonUtil and sends a numbered Message to the handler. The
 * handler, on the thread that built this object, turns that number into a Toast and, on success, a
 * broadcast Intent. Registration and login share the registering flag, and the four content calls
 * share the busy flag.
 */
package com.galvolor.duanzishoushentucao.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvolor.base.util.Logger;
import com.galvolor.base.util.ResourceUtil;
import com.galvolor.duanzishoushentucao.api.AppState;
import com.galvolor.duanzishoushentucao.bean.CommentItemBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.bean.ResponseBean;
import com.galvolor.duanzishoushentucao.bean.UserBean;
import com.galvolor.duanzishoushentucao.bean.UserRegistBean;
import com.galvolor.duanzishoushentucao.util.ApiClient;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;
import com.galvolor.duanzishoushentucao.util.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class UserSessionManager {

	/**
	 * Filled lazily by getInstance; the public constructor can still build separate instances,
	 * each with its own handler and flags.
	 */
	private static UserSessionManager sInstance;
	private Context context = null;

	/**
	 * Set while registerUser or loginUser runs; a call that finds it set returns at once, and its
	 * work is dropped rather than queued.
	 */
	public Boolean registering = false;
	/**
	 * Shared by addFavor, cancelFavor, deleteComments and addComment, so only one of those four
	 * runs at a time; a call made while another runs does nothing.
	 */
	public Boolean busy = false;
	private SharedPreferences prefs;
	/**
	 * One editor is kept and reused, so each put or remove is applied by the next commit on it.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Scratch fields for the handler: they are written only inside handleMessage and read again
	 * within the same case.
	 */
	Intent intent;
	int resultCode;

	/**
	 * Keeps the application context so the instance does not hold an Activity; the handler field
	 * initializer also runs here, binding it to the calling thread's Looper.
	 */
	public UserSessionManager(Context context) {
		this.context = context.getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = prefs.edit();
	}

	/**
	 * Not synchronized, and only the first caller's context is used; that first call must come
	 * from a thread with a Looper, because the no-argument Handler constructor throws without one.
	 */
	public static UserSessionManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new UserSessionManager(context);
		return sInstance;
	}

	/**
	 * Returns the AppState copy if present, else decodes the "userBean" JSON from prefs into
	 * AppState; with nothing stored it returns null and rereads prefs on the next call.
	 */
	public UserBean getUserBean(){
		if (AppState.userBean != null) {
			return AppState.userBean;
		} else {
			String json = prefs.getString("userBean", null);
			if (json != null)
				AppState.userBean = GsonUtil.fromJson(json, UserBean.class);
			return AppState.userBean;
		}
	}

	/**
	 * Clears the AppState copies as well as prefs. Otherwise getToken would keep returning the
	 * cached token.
	 */
	public void logout() {
		AppState.token = null;
		AppState.userBean = null;
		AppState.code = null;
		// commit writes synchronously, so both keys are gone from disk before logout returns.
		prefsEditor.remove("userBean").commit();
		prefsEditor.remove("token").commit();
	}

	/**
	 * Only checks that a token exists, in AppState or prefs; it does not ask the server whether
	 * the token is still valid.
	 */
	public Boolean isLoggedIn() {
		return (getToken() != null);
	}

	public void registerUserAsync(final UserBean userBean) {

		ExecutorUtil.execute(new Runnable() {

			@Override
			public void run() {
				registerUser(userBean);
			}
		});

	}

	/**
	 * Without a stored token this registers first; on success registerUser sends message 13, whose
	 * handler calls this method again, now finding the token and taking the login branch.
	 */
	public void loginOrRegisterAsync(final UserBean userBean) {

		ExecutorUtil.execute(new Runnable() {

			@Override
			public void run() {
				if (getToken() != null) {
					// The profile is written to prefs before the login request, so it stays stored
					// even if login then fails.
					saveUser(userBean);
					loginUser(userBean);
				} else {
					registerUser(userBean);
				}
			}
		});

	}
	
	/**
	 * addFavorAsync and the three methods after it only hand their arguments to the matching
	 * worker on ExecutorUtil; results arrive later as handler messages.
	 */
	public void addFavorAsync(final ListBean favor) {

		ExecutorUtil.execute(new Runnable() {

			@Override
			public void run() {
				addFavor(favor);
			}
		});

	}
	public void cancelFavorAsync(final List<ListBean> favors) {

		ExecutorUtil.execute(new Runnable() {

			@Override
			public void run() {
				cancelFavor(favors);
			}
		});

	}
	public void deleteCommentsAsync(final List<CommentItemBean.ListBean> comments) {

		ExecutorUtil.execute(new Runnable() {

			@Override
			public void run() {
				deleteComments(comments);
			}
		});

	}
	public void addCommentAsync(final ListBean bean, final String comment) {

		ExecutorUtil.execute(new Runnable() {

			@Override
			public void run() {
				addComment(bean,comment);
			}
		});

	}

	private void registerUser(final UserBean userBean) {
		// The flag is cleared only after the try/catch, so a thrown exception still releases it.
		if (!registering) {
			registering = true;
			try {
				String response = ApiClient.getInstance(context).register();
				if (response != null && !"".equals(response)) {
					Logger.info(" regist User json received");
					UserRegistBean userRegistBean = GsonUtil.fromJson(response, UserRegistBean.class);
			 		if (userRegistBean != null) {
						//记录code,告知token
						if (userRegistBean.getCode() == 0 || userRegistBean.getCode() == 1 ) {
							// Only codes 0 and 1 get here, and the code is stored as text: for
							// example, code 1 becomes "1" in AppState.code.
							AppState.code = userRegistBean.getCode() + "";
							if (userRegistBean.getRet().getToken() != null) {
								String token = userRegistBean.getRet().getToken();
								saveToken(token);
								if (userBean != null) {
									// Login is not called directly from this worker; the profile
									// travels through message 13 to the handler, which queues
									// loginOrRegisterAsync.
									Message msg = handler.obtainMessage(13);
									msg.obj = userBean;
									handler.sendMessage(msg);
								} else {
									Logger.logInfo("===>", "--- registUser --- userBean为~" + userBean);
								}
							} else {
								Logger.logInfo("===>", "--- registUser --- userRegistBean.getRet().getToken()为~" + userRegistBean.getRet().getToken());
							}
						} else {
							Logger.logInfo("===>", "--- registUser --- 既不是游客，也不是注册用户~" + userRegistBean.getCode());
						}
					} else {
						Logger.info("regist faled 3");
					}
				} else {
					Logger.info("regist faled!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.info("regist faled!");
			}
			registering = false;
		}
	}

	/**
	 * Result messages: 10 means success with a token saved, 11 carries a nonzero server code, and
	 * 12 covers a reply with no token or an empty reply.
	 */
	private void loginUser(UserBean userBean) {
		if (!registering) {
			registering = true;
			try {
				String login = ApiClient.getInstance(context).login(userBean);
				if (login != null && !"".equals(login)) {
					Logger.info(" loginUser json received");
					// An unparsable reply posts the failure toast to the handler's thread, which has
					// the Looper a Toast needs.
					ResponseBean responseBean = GsonUtil.fromJson(login, ResponseBean.class);
					if (responseBean != null) {
						// Any nonzero code counts as failure; the handler shows a specific toast
						// only for codes 1 to 3.
						if (responseBean.getCode() != 0) {
							if (responseBean.getMessage() != null) {
								Logger.info(responseBean.getMessage());
							}
							Message msg = handler.obtainMessage(11);
							msg.obj = responseBean.getCode();
							handler.sendMessage(msg);
						} else {
							if (responseBean.getToken() != null) {
								String token = responseBean.getToken();
								saveToken(token);
								Message msg = handler.obtainMessage(10);
								handler.sendMessage(msg);
							} else {
								// Code 0 without a token is treated like an empty reply and gives
								// the generic failure toast.
								Message msg = handler.obtainMessage(12);
								handler.sendMessage(msg);
							}
						}
					} else {
						Logger.info("regist faled 3");
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_login_faled"), Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					Logger.info("regist faled!");
					Message msg = handler.obtainMessage(12);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.info("regist faled!");
			}
			registering = false;
		}
	}

	/**
	 * Codes for this call: 20 for success with the bean attached, 21 with the server's nonzero
	 * code, and 22 for an empty or unparsable reply.
	 */
	private void addFavor( ListBean favor) {
		if (!busy) {
			busy = true;
			// With no token, nothing is sent and no message is posted, so the caller gets no
			// feedback.
			if (isLoggedIn()) {
				String ret = ApiClient.getInstance(context).addFavorite(getToken(), favor);
				if (ret != null && !"".equals(ret)) {
					ResponseBean responseBean = GsonUtil.fromJson(ret, ResponseBean.class);
					if (responseBean != null) {
						if (responseBean.getCode() != 0) {
							Message msg = handler.obtainMessage(21);
							msg.obj = responseBean.getCode();
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(20);
							msg.obj = favor;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(22);
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage(22);
					handler.sendMessage(msg);
				}
			}
			busy = false;
		}
	}

	/**
	 * Same pattern as addFavor, with codes 30, 31 and 32; on success the whole list is returned to
	 * the handler.
	 */
	private void cancelFavor( List<ListBean> favors) {
		if (!busy) {
			busy = true;
			if (isLoggedIn()) {
				String ret = ApiClient.getInstance(context).cancelFavorites(getToken(), favors);
				if (ret != null && !"".equals(ret)) {
					ResponseBean responseBean = GsonUtil.fromJson(ret, ResponseBean.class);
					if (responseBean != null) {
						if (responseBean.getCode() != 0) {
							Message msg = handler.obtainMessage(31);
							msg.obj = responseBean.getCode();
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(30);
							msg.obj = favors;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(32);
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage(32);
					handler.sendMessage(msg);
				}
			}
			busy = false;
		}
	}
	/**
	 * Same pattern with codes 43, 44 and 45; on success the list of deleted comments goes back to
	 * the handler.
	 */
	private void deleteComments( List<CommentItemBean.ListBean> comments) {
		if (!busy) {
			busy = true;
			if (isLoggedIn()) {
				String ret = ApiClient.getInstance(context).deleteComments(getToken(), comments);
				if (ret != null && !"".equals(ret)) {
					ResponseBean responseBean = GsonUtil.fromJson(ret, ResponseBean.class);
					if (responseBean != null) {
						if (responseBean.getCode() != 0) {
							Message msg = handler.obtainMessage(44);
							msg.obj = responseBean.getCode();
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(43);
							msg.obj = comments;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(45);
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage(45);
					handler.sendMessage(msg);
				}
			}
			busy = false;
		}
	}
	/**
	 * Same pattern with codes 40, 41 and 42.
	 */
	private void addComment(ListBean bean,  String comment) {
		if (!busy) {
			busy = true;
			if (isLoggedIn()) {
				String ret = ApiClient.getInstance(context).addComment(getToken(), bean,comment);
				if (ret != null && !"".equals(ret)) {
					ResponseBean responseBean = GsonUtil.fromJson(ret, ResponseBean.class);
					if (responseBean != null) {
						if (responseBean.getCode() != 0) {
							Message msg = handler.obtainMessage(41);
							msg.obj = responseBean.getCode();
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(40);
							// A Bundle is used here because success has to carry four values: the
							// comment text, the bean, and the server-assigned id and create_at.
							Bundle data = new Bundle();
							data.putString("comment", comment);
							data.putSerializable("bean", bean);
							data.putString("id", responseBean.getId());
							data.putString("create_at", responseBean.getCreate_at());
							msg.setData(data);
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(42);
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage(42);
					handler.sendMessage(msg);
				}
			}
			busy = false;
		}
	}

	/**
	 * Always returns true; the result does not reflect whether the commit succeeded.
	 */
	private boolean saveUser(UserBean userBean) {
		persistUser(userBean);
		return true;
	}

	private void persistUser(UserBean userBean) {
		// Serialized with a fresh Gson, while getUserBean reads it back through GsonUtil.fromJson.
		prefsEditor.putString("userBean", new Gson().toJson(userBean));
		prefsEditor.commit();
	}

	/**
	 * Lazily loads the token from prefs into AppState; while prefs hold none, each call reads
	 * prefs again and returns null.
	 */
	public String getToken() {
		if (AppState.token != null)
			return AppState.token;
		else {
			AppState.token = prefs.getString("token", null);
			return AppState.token;
		}
	}

	/**
	 * Updates the in-memory copy first so getToken sees the new token at once, then commits it to
	 * prefs.
	 */
	private void saveToken(String token) {
		AppState.token = token;
		prefsEditor.putString("token", token);
		prefsEditor.commit();
	}

	/**
	 * All Toasts and broadcasts run here, on the Looper thread that built this manager, not on the
	 * executor threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 13:
				UserBean userBean = (UserBean) msg.obj;
				// Sends the profile back to the executor, where the second pass finds the freshly
				// saved token and logs in.
				loginOrRegisterAsync(userBean);
				break;
			case 10:
				UserSessionManager.this.context.sendBroadcast(new Intent("com.lequ.duanzi.ON_USER_LOGIN_SUCCESS")); 
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_login_success"), Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_login_faled_unknow"), Toast.LENGTH_SHORT).show();
				break;
			case 11:
				// The server code chooses the message by name: for example, code 2 resolves
				// "tips_login_faled_code2", while codes outside 1 to 3 show nothing.
				resultCode = (Integer) msg.obj;
				switch (resultCode) {
				case 1:
				case 2:
				case 3:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_login_faled_code" + resultCode), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			case 20:
				intent =new  Intent("com.lequ.duanzi.ON_USER_FAVOR_ADD_SUCCESS");
				// ListBean goes in as a Serializable extra, the same way addComment stores it in
				// its Bundle.
				intent.putExtra("bean", (ListBean)msg.obj);
				UserSessionManager.this.context.sendBroadcast(intent); 
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_success"), Toast.LENGTH_SHORT).show();
				break;
			case 21:
				resultCode = (Integer) msg.obj;
				switch (resultCode) {
				case 1:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_faled_code1"), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_faled_code2"), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_faled_unknow"), Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 22:
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_faled_unknow"), Toast.LENGTH_SHORT).show();
				break;
			case 30:
				intent =new  Intent("com.lequ.duanzi.ON_USER_FAVOR_CANCEL_SUCCESS");
				// The cast throws ClassCastException unless the List passed to cancelFavorAsync is
				// a Serializable implementation, such as ArrayList.
				intent.putExtra("beans", (Serializable)msg.obj);
				UserSessionManager.this.context.sendBroadcast(intent); 
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_cancel_success"), Toast.LENGTH_SHORT).show();
				break;
			case 31:
				resultCode = (Integer) msg.obj;
				switch (resultCode) {
				case 1:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_cancel_faled_code1"), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_cancel_faled_unknow"), Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 32:
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_collection_cancel_faled_unknow"), Toast.LENGTH_SHORT).show();
				break;
			case 40:
				// Copies the four Bundle values set by addComment into the broadcast extras under
				// the same keys.
				Bundle bundle = msg.getData();
				intent =new  Intent("com.lequ.duanzi.ON_USER_COMMENT_ADD_SUCCESS");
				intent.putExtra("comment", bundle.getString("comment"));
				intent.putExtra("bean", bundle.getSerializable("bean"));
				intent.putExtra("id", bundle.getString("id"));
				intent.putExtra("create_at", bundle.getString("create_at"));
				UserSessionManager.this.context.sendBroadcast(intent); 
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_add_comment_success"), Toast.LENGTH_SHORT).show();
				break;
			case 41:
				// Codes 1 to 4 pick a toast by name, for example code 4 gives
				// "tips_add_comment_faled_code4", and any other code gives the unknown-failure
				// toast.
				resultCode = (Integer) msg.obj;
				switch (resultCode) {
				case 1:
				case 2:
				case 3:
				case 4:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_add_comment_faled_code" + resultCode), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_add_comment_faled_unknow"), Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 42:
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_add_comment_faled_unknow"), Toast.LENGTH_SHORT).show();
				break;
			case 43://del_comment 
				intent =new  Intent("com.lequ.duanzi.ON_USER_COMMENT_DEL_SUCCESS");
				// As in case 30, the comment list must be a Serializable List, or this cast
				// throws.
				intent.putExtra("beans", (Serializable)msg.obj);
				UserSessionManager.this.context.sendBroadcast(intent); 
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_del_comment_success"), Toast.LENGTH_SHORT).show();
				break;
			case 44:
				// Only codes 1 and 2 have their own text; any other code falls back to the
				// unknown-failure toast.
				resultCode = (Integer) msg.obj;
				switch (resultCode) {
				case 1:
				case 2:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_del_comment_faled_code" + resultCode), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_del_comment_faled_unknow"), Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 45:
				Toast.makeText(context, ResourceUtil.getStringResId(context, "tips_del_comment_faled_unknow"), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

}
