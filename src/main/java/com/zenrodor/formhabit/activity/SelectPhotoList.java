/*
 * Lists the device's photo buckets, each with its newest image as cover, and forwards the chosen
 * bucket to SelectPhotoDetail. A worker thread runs initData, which collects jpeg/png buckets,
 * queries each bucket's latest image ID, sorts, and messages mHandler to show the list. The limit
 * and PHOTO_MODE extras pass through to the detail screen. Its photoList result is relayed to this
 * screen's caller together with show_type and any album_index.
 */
package com.zenrodor.formhabit.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.utils.ImageAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 相册列表
 */
public class SelectPhotoList extends BaseActivity {
	/**
	 * Cursor column 0 is the bucket ID and column 1 is its display name, as read in initData.
	 */
	private final String[] BUCKET_PROJECTION_IMAGES = new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
	final Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
			.appendQueryParameter("distinct", "true").build();
	private ListView mListView;
	private ImageAsync mImageAsync;
	private ArrayList<bucketItem> mBucketList = new ArrayList<bucketItem>();
	private BucketAdapter mBucketAdapter;
	/**
	 * Serves both as the request code for the detail screen and as the message code meaning the
	 * bucket list is ready.
	 */
	private final int OPEN_DETAIL = 100;
	/**
	 * Message code sent when the image query returns no rows; the handler then toasts and
	 * finishes.
	 */
	private final int CURSOR_COUNT_ZERO = 0;
	/**
	 * Copied from the incoming intent only so it can be echoed back with the result.
	 */
	private int show_type = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.select_photo_list);
		initTitle("选择相册",true);
		show_type = getIntent().getIntExtra("show_type", -1);
		mImageAsync = ImageAsync.getInstance(this);
		mListView = (ListView) findViewById(R.id.istView);
		mBucketAdapter = new BucketAdapter(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectPhotoList.this, SelectPhotoDetail.class);
				intent.putExtra("limit", getIntent().getIntExtra("limit", -1));
				// The bucket ID goes as a string because the detail screen binds it as a query
				// argument.
				intent.putExtra("_ID", mBucketList.get(position).bucket_id + "");
				intent.putExtra("bucket_name", mBucketList.get(position).bucketName);
				int model = getIntent().getIntExtra("PHOTO_MODE", 200);
				intent.putExtra("PHOTO_MODE", model);
				startActivityForResult(intent, OPEN_DETAIL);
			}
		});
		showProgressDialog("正在加载相册列表");
		new Thread() {
			public void run() {
				initData();
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, as when the detail screen closes without a result, leaves this list
		// open.
		if (data != null && requestCode == OPEN_DETAIL) {
			String json = data.getStringExtra("photoList");
			// An empty or missing photoList finishes without setting a result.
			if (TextUtils.isEmpty(json)) {
				finish();
			} else {
				Intent i = new Intent();
				i.putExtra("photoList", json);
				i.putExtra("show_type", show_type);
				if(getIntent().hasExtra("album_index")){
					i.putExtra("album_index",getIntent().getIntExtra("album_index",0) );
				}
				setResult(RESULT_OK, i);
				this.finish();
			}
		}
	}

	private void initData() {
		// Only jpeg and png rows are read, and the URI carries a distinct=true query parameter.
		Cursor cursor = getContentResolver().query(uriImages,BUCKET_PROJECTION_IMAGES,"mime_type=? or mime_type=?",
								new String[]{"image/jpeg", "image/png"},MediaStore.Images.Media.DATE_MODIFIED);
		if (cursor != null) {
			if(cursor.getCount() <= 0){
				cursor.close();
				mHandler.sendEmptyMessage(CURSOR_COUNT_ZERO);
			return;
			}
			cursor.moveToFirst();
			do {
				bucketItem item;
				String bucketName = cursor.getString(1);
				// Rows with no bucket name, or a name containing tempImage, are left out of the
				// list.
				if(bucketName != null && !bucketName.contains("tempImage")){
					item = new bucketItem(cursor.getLong(0), 0,bucketName);
					mBucketList.add(item);
				}
			} while (cursor.moveToNext());
			if (cursor != null) {
				cursor.close();
			}
		}
		// Second pass: for each bucket, the newest image ID by DATE_ADDED becomes its cover. The
		// limit is appended to the sort clause.
		String[] PROJECTION_RECENT = new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATE_ADDED,MediaStore.Images.ImageColumns.BUCKET_ID, };
		for (int i = 0; i < mBucketList.size(); i++) {
			Cursor cursorRecent = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_RECENT,
					MediaStore.Images.Media.BUCKET_ID + " = " + mBucketList.get(i).bucket_id, null,
					MediaStore.Images.Media.DATE_ADDED + " desc limit 1");
			if (null != cursorRecent) {
				cursorRecent.moveToFirst();
				do {
					mBucketList.get(i).photo_id = cursorRecent.getLong(0);
				} while (cursorRecent.moveToNext());
				if (cursorRecent != null) {
					cursorRecent.close();
				}
			}
		}
		// Sorting also posts the message that displays the list, so it must run after both passes.
		sortForAddDate();
	}

	private void sortForAddDate(){
		Comparator<bucketItem> comparatorID = new Comparator<bucketItem>() {
			@Override
			public int compare(bucketItem item_1, bucketItem item_2) {
				// Orders buckets by cover photo ID, largest first. Covers 50 and 80 compare as 80
				// - 50 = 30, so the bucket with 80 comes first.
				if (item_1.photo_id != item_2.photo_id) {
					return (int) (item_2.photo_id - item_1.photo_id);
				} else {
					return (int) (item_1.photo_id - item_2.photo_id);
				}
			}
		};
		Collections.sort(mBucketList, comparatorID);
		// Posted from the worker thread, and handled on the UI thread by mHandler.
		mHandler.sendEmptyMessage(OPEN_DETAIL);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == OPEN_DETAIL){
				mListView.setAdapter(mBucketAdapter);
				mBucketAdapter.notifyDataSetChanged();
				dismissProgressDialog();
			}else if(msg.what == CURSOR_COUNT_ZERO){
				showMsg("没有发现相册");
				finish();
			}
		};
	};

	private class BucketAdapter extends BaseAdapter {

		private Context mContext;

		public BucketAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mBucketList.size();
		}

		@Override
		public bucketItem getItem(int position) {
			return mBucketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.select_photo_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.bucket = (ImageView) convertView.findViewById(R.id.bucket);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mBucketList.get(position).bucketName);
			// The cover is fetched by the media ID found in initData's second pass.
			mImageAsync.displayImage(mBucketList.get(position).photo_id, holder.bucket, 0);
			return convertView;
		}

		private final class ViewHolder {
			public ImageView bucket;
			public TextView title;
		}
	}

	/**
	 * One bucket row. photo_id is 0 when created and is filled with the cover ID in initData.
	 */
	private final class bucketItem {
		/**
		 * 相册ID
		 */
		long bucket_id;
		/**
		 * 照片ID
		 */
		long photo_id;
		String bucketName = "";
		public bucketItem(long _ID,long photo_id,String bucketName){
			this.bucketName = bucketName;
			this.bucket_id = _ID;
			this.photo_id = photo_id;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
