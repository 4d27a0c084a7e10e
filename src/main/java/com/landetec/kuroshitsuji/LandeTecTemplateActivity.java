/*
 * Shows bundled images in a zoomable view above a gallery strip, and lets the user save the
 * displayed image to external storage, set the most recently loaded image as the system wallpaper,
 * or open the platform live wallpaper preview for this app's service. Selecting a gallery item
 * decodes the asset, appends it to the shared Pics singleton and shows it. Touch gestures come
 * back from SimpleZoomListener as onAllViewStateChanged ops that toggle the menus or step the
 * selection. File and wallpaper work runs on background threads that report through mHandle's
 * integer message codes, so toasts and dialogs appear on the handler's thread. Point totals arrive
 * through AppConnect callbacks that store the value and post message 7 to build the save dialog.
 */
package com.landetec.kuroshitsuji;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.service.wallpaper.WallpaperService;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LandeTecTemplateActivity extends Activity implements
		ShowMenuListener, AdapterView.OnItemSelectedListener,UpdatePointsNotifier {
	private final static String TAG = LandeTecTemplateActivity.class
			.getSimpleName();
	/**
	 * These three keys carry the service intent, the settings activity name and the package to the
	 * live wallpaper preview activity in showPreview.
	 */
	static final String EXTRA_LIVE_WALLPAPER_INTENT = "android.live_wallpaper.intent";
	static final String EXTRA_LIVE_WALLPAPER_PACKAGE = "android.live_wallpaper.package";
	static final String EXTRA_LIVE_WALLPAPER_SETTINGS = "android.live_wallpaper.settings";
	private final static String SD_PATH = "/sdcard/wood_pic"; // 保存图片的SDCARD文件路径
	private final static String SD_WALLPAPER_PATH = "/sdcard/wood_pic/wallpaper"; // 设置壁纸模式的SDCARD文件路径
	/**
	 * Only even gallery positions are checked against this in rebuildAlert; odd positions cost
	 * nothing.
	 */
	private static final int NEEDMARK = 10;//保存图片需要的积分数量
	private ImageZoomView mZoomView; // 自定义的图片显示组件
	private ZoomState mZoomState; // 自定义缩放
	private SimpleZoomListener mZoomListener; // 屏幕事件监听
	private Bitmap mCurrentBitmap = null; // 当前显示的图片
	private LinearLayout mADView = null; // 广告界面
	private LinearLayout mMenuView = null; // 按钮界面
	private LinearLayout mGalleryView = null; // 相册
	private Gallery mGallery = null; // 相册
	private Button mSaveButton = null; // 保存到SDCARD按钮
	private Button mSetButton = null; // 设置壁纸按钮
	private Button mShareButton = null; // 预览动态壁纸按钮

	/**
	 * True while the menu and gallery are visible and the ad bar is hidden; onKeyDown and
	 * onAllViewStateChanged branch on it.
	 */
	private boolean isMenuShow = true;//菜单是否显示
	private Vibrator mVibrator = null; //震动器，手机震动用
	private WallpaperManager mWM = null;//系统壁纸管理器
	long[] mPattern = { 800, 50, 400, 30 }; // 震动频率
	private PicAdapter mAdapter = null;	// gallery相册的适配器
	private LayoutInflater mInflater = null;	//布局填充器
	/**
	 * Written by getUpdatePoints just before it posts message 7, so rebuildAlert shows the new
	 * total.
	 */
	private int mNowMark = 0;	//当前用户的积分
	/**
	 * Created during field initialization, so it runs messages on the thread that builds the
	 * activity. Codes: 1 show first cached image, 2 refresh gallery, 3/4 save result, 5/6
	 * wallpaper result, 7 points received, 8 points query failed.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mZoomView.setImage(Pics.getInstance().getPics(0));
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				getToast(R.string.save_result_success).show();
				break;
			case 4:
				getToast(R.string.save_result_faild).show();
				break;
			case 5:
				getToast(R.string.set_wallpaper_success).show();
				break;
			case 6:
				getToast(R.string.set_wallpaper_faild).show();
				break;
			case 7://更新积分回调
				rebuildAlert();
				break;
			case 8://查询积分失败了
				getToast(R.string.ad_get_marks_error).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the activity alive; once the menu is shown
		// again, the next Back falls through to the default and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isMenuShow) {// 如果点了返回键，就显示菜单不销毁应用
			showAll();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// initial service
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mWM = WallpaperManager.getInstance(this);
		mInflater= LayoutInflater.from(this);
		// Initializes the AppConnect singleton with this context before the ad view and point
		// queries use it.
		AppConnect.getInstance(this);
		
		// initial the zoom view and state
		mZoomState = new ZoomState();
		mZoomListener = new SimpleZoomListener();
		// The listener and the view share one ZoomState, so gesture changes to pan and zoom reach
		// the view as observer updates.
		mZoomListener.setZoomState(mZoomState);
		mZoomListener.setShowMenuListener(this);

		mZoomView = (ImageZoomView) findViewById(R.id.imageShow);
		mZoomView.setZoomState(mZoomState);
		mZoomView.setOnTouchListener(mZoomListener);
		resetZoomState();

		// initial ad view
		mADView=(LinearLayout) findViewById(R.id.AdLinearLayout);
		AdView adView= new AdView(this,mADView);
		adView.DisplayAd(30);

		// initial three button
		ViewStub menuStub = (ViewStub) findViewById(R.id.menu);
		// Each ViewStub can be inflated only once; the inflated layout replaces the stub in the
		// hierarchy.
		mMenuView = (LinearLayout) menuStub.inflate();
		ViewStub galleryStub = (ViewStub) findViewById(R.id.gallery_1);
		mGalleryView = (LinearLayout) galleryStub.inflate();
		mShareButton = (Button) mMenuView.findViewById(R.id.menu_item_share);
		mSaveButton = (Button) mMenuView.findViewById(R.id.menu_item_save);
		mSetButton = (Button) mMenuView.findViewById(R.id.menu_item_set);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Runs off the UI thread; the outcome shows up as a toast through message 3 or 4.
				new Thread(new Runnable() {
					public void run() {
						saveToSD(mGallery.getSelectedItemPosition());
					}
				}).start();
			}
		});
		mShareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPreview();
			}
		});
		mSetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(LandeTecTemplateActivity.this)
						.setTitle(R.string.setAlertTitle)
						.setMessage(R.string.setAlertMessage)
						.setPositiveButton(R.string.set_positive_button_text,
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										new Thread(new Runnable() {
											public void run() {
												// Takes the last bitmap appended by onItemSelected,
												// normally the image currently on screen.
												setWallpaper(Pics.getInstance()
														.getPics().get(
																Pics.getInstance()
																		.getPics()
																		.size() - 1),
														1);
											}
										}).start();
									}
								})
						.setNegativeButton(R.string.set_nagative_button_text,
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});

		// initial gallery
		mGallery = (Gallery) mGalleryView.findViewById(R.id.gallery_view);
		mGallery.setOnItemSelectedListener(this);
		mAdapter = new PicAdapter(this);
		mGallery.setAdapter(mAdapter);

		// other
		showAll();
	}

	void showPreview() {// 打开动态壁纸预览
		// Uses request code 1, which cropBitmap also uses; if the preview result carries no "data"
		// bitmap, onActivityResult does nothing.
		Intent preview = new Intent(WallpaperService.SERVICE_INTERFACE).setClass(this, WoodWallPaperService.class);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.wallpaper.livepicker"
				, "com.android.wallpaper.livepicker.LiveWallpaperPreview"));
		intent.putExtra(EXTRA_LIVE_WALLPAPER_INTENT, preview);
		intent.putExtra(EXTRA_LIVE_WALLPAPER_SETTINGS,
				WallPaperSettingActivity.class.getName());
		intent.putExtra(EXTRA_LIVE_WALLPAPER_PACKAGE, getPackageName());
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Builds the save dialog showing the current points. Example: at even position 2 with mNowMark
	 * 12, the positive button saves; with 7 it opens the offer wall instead. At odd positions the
	 * cost line reads 0 and saving is always offered.
	 */
	void rebuildAlert(){			
		View mADAlertView=mInflater.inflate(R.layout.ad_alert, null);
		TextView mNowMarkTextView	=(TextView) mADAlertView.findViewById(R.id.add_alert_m1);
		mNowMarkTextView.setText(mNowMark + " 分");
		AlertDialog.Builder builder=new AlertDialog.Builder(this)
		.setTitle(R.string.setAlertTitle)		
		.setView(mADAlertView)
		.setNegativeButton(R.string.set_nagative_button_text,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Positions 1, 3, 5 and so on take this branch.
		if(mGallery.getSelectedItemPosition()%2==1){
			//奇数位置的图片不需要积分即可保存
			TextView mNowMarkTextView2	=(TextView) mADAlertView.findViewById(R.id.add_alert_m2);
			mNowMarkTextView2.setText("0 分");
			builder	.setPositiveButton(
				R.string.menu_item_save_text,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							public void run() {
								saveToSD(mGallery.getSelectedItemPosition());
							}
						}).start();
					}
				});
		}else{
			if(mNowMark>=NEEDMARK){//如果积分已大于需要的积分，则直接保存
				builder	.setPositiveButton(
					R.string.menu_item_save_text,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								public void run() {
									saveToSD(mGallery.getSelectedItemPosition());
								}
							}).start();
						}
					});
			}else if(mNowMark<NEEDMARK){
				builder	.setPositiveButton(
					R.string.ad_alert_button_get,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {
							// Opens AppConnect's offer wall; the points total isn't re-queried
							// here.
							AppConnect.getInstance(LandeTecTemplateActivity.this).showOffers(LandeTecTemplateActivity.this);
							dialog.dismiss();
						}
					});
			}
		}
		builder.create().show();
	}
	/**
	 * Asynchronous: the result arrives later in getUpdatePoints or getUpdatePointsFailed.
	 */
	void refreshMarks(){//获取用户当前的积分
		AppConnect.getInstance(this).getPoints(this);
	}
	
	@Override
	protected void onDestroy() {
		mWM = null;
		// Detaching the listener and observers stops the shared ZoomState from holding this view
		// after destruction.
		mZoomView.setOnTouchListener(null);
		mZoomState.deleteObservers();
		// The Pics singleton is static and outlives the activity, so its cached bitmaps are
		// released here.
		Pics.getInstance().destroy();
		AppConnect.getInstance(this).finalize();
		super.onDestroy();
	}

	/**
	 * Writes the cached bitmap at position as PNG into the wallpaper folder, then asks an external
	 * crop activity to crop that file and write the result back to the same path as JPEG. Returns
	 * 1 once the crop is launched, or 0 after posting message 4 if writing fails.
	 */
	int cropBitmap(int position) {

		// Unlike saveToSD, position is not wrapped, so it must be a valid index into both PICNAME
		// and the Pics list.
		String tempPath = SD_WALLPAPER_PATH
				+ "/"
				+ Pics.PICNAME[position];
		try {
			File pic_path = new File(SD_WALLPAPER_PATH);
			if (!pic_path.exists()) {
				pic_path.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		File tempFile = new File(tempPath);
		FileOutputStream os = null;
		try {
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			os = new FileOutputStream(tempFile);
			Pics.getInstance().getPics(position).compress(
					Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
			os.close();
		} catch (IOException e) {
			mHandle.sendEmptyMessage(4);
			return 0;
		}

		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setComponent(new ComponentName("com.cooliris.media",
				"com.cooliris.media.CropImage"));// 调用Gallery3D的裁剪
		cropIntent.setDataAndType(Uri.fromFile(tempFile), "image/*");
		cropIntent.putExtra("crop", true);
		cropIntent.putExtra("output", Uri.fromFile(tempFile)); // 裁剪图片保存路径
		cropIntent.putExtra("outputFormat", "JPEG");
		// Output is twice the screen width by the screen height, e.g. a 480x800 screen gives
		// 960x800.
		cropIntent.putExtra("outputX", getResources().getDisplayMetrics().widthPixels * 2);
		cropIntent.putExtra("outputY", getResources().getDisplayMetrics().heightPixels);
		startActivityForResult(cropIntent, 1);
		return 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the launched activity returns no intent, such as on cancel, so the
		// extra is read only when present.
		final Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
		// Request code 1 is shared by the preview and the crop, so an OK result from either that
		// includes a bitmap sets the wallpaper.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			new Thread(new Runnable() {
				public void run() {
					if (bitmap != null) {
						setWallpaper(bitmap, 1);
					}
				}
			}).start();
		}
	}

	/**
	 * Pan 0.5/0.5 centres the image and zoom is set to 1.5; notifyObservers makes the view redraw
	 * with these values.
	 */
	private void resetZoomState() {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1.5f);
		mZoomState.notifyObservers();
	}

	/**
	 * Runs on a worker thread. The file name index wraps, e.g. with 8 names, position 10 uses
	 * PICNAME[2]. Returns 1 after posting message 3, or 0 after posting message 4 on IOException.
	 */
	int saveToSD(int position) {
		String filename =SD_PATH + "/" + Pics.PICNAME[position%Pics.PICNAME.length];
		// If the folder still doesn't exist after this, opening the file below throws IOException
		// and message 4 is sent.
		try {
			File pic_path = new File(SD_PATH);
			if (!pic_path.exists()) {
				pic_path.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			File file = new File(filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream outputStream = new FileOutputStream(file);
			// Writes the displayed bitmap, not the one at position. If it is null, the file is
			// still created and message 3 is still sent.
			try {
				if (mCurrentBitmap != null) {
					mCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							outputStream);
				}
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			mHandle.sendEmptyMessage(4);
			return 0;
		}
		mHandle.sendEmptyMessage(3);
		return 1;
	}

	/**
	 * Replaces the toast's default content with a centred 300x200 px TextView. The cast assumes
	 * the platform toast view is a LinearLayout. The only callers are in mHandle, so the toast is
	 * built on the handler's thread.
	 */
	Toast getToast(int id) {
		Toast mToast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) mToast.getView();
		mToast.setGravity(Gravity.CENTER, 0, 0);
		toastView.setGravity(Gravity.CENTER);
		toastView.removeAllViews();

		TextView tv = new TextView(this);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setText(id);
		tv.setGravity(Gravity.CENTER);
		toastView.addView(tv, 300, 200);
		return mToast;
	}

	/**
	 * Called from worker threads. Pics.createWallPaper prepares the bitmap, and any exception, not
	 * only IO, is reported as message 6 with return 0.
	 */
	int setWallpaper(Bitmap data, int position) {
		try {
			mWM.setBitmap(Pics.createWallPaper(this, data));
		} catch (Exception e) {
			mHandle.sendEmptyMessage(6);
			return 0;
		}
		mHandle.sendEmptyMessage(5);
		return 1;
	}

	/**
	 * Shows only the ad bar, leaving the image full screen, and gives a 50 ms vibration.
	 */
	private void notShowAll() {
		mADView.setVisibility(View.VISIBLE);
		mMenuView.setVisibility(View.GONE);
		mGalleryView.setVisibility(View.GONE);
		isMenuShow = false;
		vibrator();
	}

	/**
	 * Also resets pan and zoom, so returning to the menu re-centres the image.
	 */
	private void showAll() {
		resetZoomState();
		mADView.setVisibility(View.GONE);
		mMenuView.setVisibility(View.VISIBLE);
		mGalleryView.setVisibility(View.VISIBLE);		
		isMenuShow = true;
		vibrator();
	}

	@Override
	public void finish() {
		// Stops any vibration still running when the activity closes.
		if (mVibrator != null) {
			mVibrator.cancel();
		}
		super.finish();
	}

	// op: 1 切换菜单显示, 2 隐藏菜单, 3 上一张, 4 下一张
	public void onAllViewStateChanged(int op) {
		// The op constants come from ShowMenuListener. Both stepping ops change the selection,
		// which calls onItemSelected to load the new image.
		if (op == SHOWALLVIEW) {
			if (isMenuShow) {
				notShowAll();
			} else {
				showAll();
			}
		} else if (op == NOTSHOWALLVIEW) {
			if(isMenuShow){
				notShowAll();
			}
		} else if (op == SHOWPREVIEW) {
			// Stops at position 0, so there is no wrap to the end.
			if(mGallery.getSelectedItemPosition()>=1){
				mGallery.setSelection(mGallery.getSelectedItemPosition()-1);				
			}
		} else if (op == SHOWNEXTVIEW) {
			mGallery.setSelection(mGallery.getSelectedItemPosition()+1);
		}
	}

	private void vibrator() {		
		mVibrator.vibrate(50);
	}

	/**
	 * Decodes the asset whose name index wraps modulo PICNAME.length, appends it to the shared
	 * Pics list and makes it the current image. On IOException the previous image stays, but zoom
	 * is still reset.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Bitmap bitmap;
		try {
			bitmap = Pics.decodeAsset(getAssets(), Pics.PICNAME[position%Pics.PICNAME.length], null);
			Pics.getInstance().addPic(bitmap);		
			mCurrentBitmap = bitmap;
			mZoomView.setImage(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		resetZoomState();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		mNowMark=pointTotal;
		mHandle.sendEmptyMessage(7);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// Reports the failure as a toast; mNowMark keeps its last value.
		mHandle.sendEmptyMessage(8);		
	}
}
