/*
 * Lets the user pick photos from one gallery bucket in a square-cell grid and returns the picks as
 * JSON to the calling screen. A worker thread queries MediaStore for the bucket named by the _ID
 * extra, fills PhotoDetailList, then messages mHandler, which attaches the adapter on the UI
 * thread. Taps change two parallel selections: mPhotoCheckList of IDs, which drives the check
 * overlay, and PhotoSelectedInfor of photoId/path maps, which becomes the result. PHOTO_MODE picks
 * multi (200) or single (100) selection, and the limit extra caps multi mode.
 */
package com.zenrodor.formhabit.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.common.Constants;
import com.zenrodor.formhabit.utils.DensityUtils;
import com.zenrodor.formhabit.utils.ImageAsync;
import com.zenrodor.formhabit.utils.PicAndBitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册详情
 */
public class SelectPhotoDetail extends BaseActivity {
	
	private GridView mGridView;
	private MyPhotoList mAdapter;
	private ImageAsync mImageAsync;
	/**
	 * IDs of the chosen photos. The grid reads it to show the overlay, and the done button
	 * requires it to be non-empty.
	 */
	private ArrayList<Long> mPhotoCheckList = new ArrayList<Long>();
	/**
	 * Kept alongside mPhotoCheckList: one map per chosen photo, with keys photoId (the ID as a
	 * decimal string) and path.
	 */
	private ArrayList<HashMap<String, String>> PhotoSelectedInfor = new ArrayList<HashMap<String, String>>();
	/**
	 * Written by the loader thread before the adapter exists. The adapter and the click handler
	 * index into it by grid position.
	 */
	private ArrayList<PhotoItem> PhotoDetailList = new ArrayList<PhotoItem>();
	private int mSelectMode = 0;
	/**
	 * Cap on photos in multi mode. Zero or less, including the default -1, means no cap.
	 */
	private int photoLimit = -1;
	/**
	 * Pixel side of each square cell, computed in initGridViewSize and applied in getView.
	 */
	private int GridViewWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appendMainBody(R.layout.select_photo_detail);
		
		initTitle(getIntent().getStringExtra("bucket_name"),true,"完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked it only toasts and stays open. Otherwise it returns
				// PhotoSelectedInfor as a JSON array under photoList, with RESULT_OK.
				if(mPhotoCheckList.size() <= 0){
					Toast.makeText(SelectPhotoDetail.this, "请至少选择一张照片", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent();
					i.putExtra("photoList", JSON.toJSONString(PhotoSelectedInfor));
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
		
		photoLimit = getIntent().getIntExtra("limit", -1);
		mImageAsync = ImageAsync.getInstance(this);
		// 200 = multiple selection, 100 = single selection
		mSelectMode = getIntent().getIntExtra("PHOTO_MODE", 200);
		mGridView = (GridView)findViewById(R.id.grid_view);
		initGridViewSize();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				PhotoItem tempItem = PhotoDetailList.get(position);
				// When verifyBitmap rejects the path, the tap only shows a toast and leaves the
				// selection unchanged.
				if(!PicAndBitmapUtils.verifyBitmap(tempItem.path)){
					String file_inexistence = "抱歉，此图片是旧的缓存并不存在，请重选！";
					Toast.makeText(SelectPhotoDetail.this, file_inexistence, Toast.LENGTH_LONG).show();
				}else{
					if(mSelectMode == 200){
						if(mPhotoCheckList.contains(tempItem.ID)){
							mPhotoCheckList.remove(tempItem.ID);
							removeMap(tempItem.ID);
						}else {
							// The cap is checked only when adding, so unchecking still works at
							// the limit. With limit 3 and three checked, a fourth tap toasts and
							// returns before the grid is redrawn.
							if(photoLimit > 0){
								if(mPhotoCheckList.size() >= photoLimit){
									Toast.makeText(SelectPhotoDetail.this, "所选照片最多只能是"+photoLimit +"张", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							
							mPhotoCheckList.add(tempItem.ID);
							addMap(tempItem.ID,tempItem.path);
						}
						// The count shows in the custom title bar (Activity.setTitle is not shown there).
						if(mPhotoCheckList.size() <= 0){
							((TextView) findViewById(R.id.tv_title_center)).setText(getIntent().getStringExtra("bucket_name"));
						}else{
							((TextView) findViewById(R.id.tv_title_center)).setText("已选" + mPhotoCheckList.size() + "张");
						}
					} else if(mSelectMode == 100){
						// Single mode clears both lists before adding, so exactly one photo stays
						// selected. The title count is not updated in this mode.
						mPhotoCheckList.clear();
						mPhotoCheckList.add(tempItem.ID);
						PhotoSelectedInfor.clear();
						addMap(tempItem.ID,tempItem.path);
					}
					// Redraw so getView re-evaluates each cell's overlay against mPhotoCheckList.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		initPhotoList(this);
	}
	
	/**
	 * Picks 2 columns below 480 px, 3 from 480 to 640, and 4 above 640, with a 5 dp gap both ways.
	 * The cell width fills the screen width minus the gaps.
	 */
	private void initGridViewSize() {
		int widthPx = Constants.screenWidth;
		int column_spa = DensityUtils.dp2px(this, 5);
		int column = 0;
		if(widthPx >= 480 && widthPx <= 640)
			column = 3;
		else if(widthPx > 640)
			column = 4;
		else if(widthPx <480)
			column = 2;
		// For a 720 px screen with 4 columns and a gap that converts to 10 px: (720 - 3*10) / 4 =
		// 172 px per cell.
		GridViewWidth = (widthPx-( column-1)*column_spa)/column;
		mGridView.setNumColumns(column);
		mGridView.setHorizontalSpacing(column_spa);
		mGridView.setVerticalSpacing(column_spa);
	}

	/**
	 * The map stores the ID as a string, so it compares iD + "". Only the first match is removed.
	 */
	private void removeMap(long iD) {
		HashMap<String,String> imageMap = null;
		for(int i = 0; i < PhotoSelectedInfor.size(); i ++){
			imageMap = PhotoSelectedInfor.get(i);
			if(imageMap.get("photoId").equals(iD + "")){
				PhotoSelectedInfor.remove(imageMap);
				break;
			}
		}
	}

	/**
	 * Works as a toggle: an existing entry for the ID is removed and not re-added, otherwise a new
	 * entry is appended.
	 */
	private void addMap(long iD,String path) {
		int contain = 0;
		HashMap<String,String> imageMap = null;
		for(int i = 0; i < PhotoSelectedInfor.size(); i ++){
			imageMap = PhotoSelectedInfor.get(i);
			if(imageMap.get("photoId").equals(iD + "")){
				PhotoSelectedInfor.remove(imageMap);
				contain++;
				break;
			}
		}
		if(contain == 0){
			imageMap = new HashMap<String, String>();
			imageMap.put("photoId", iD + "");
			imageMap.put("path", path);
			PhotoSelectedInfor.add(imageMap);
		}
	}

	private void initPhotoList(final Context context) {
		showProgressDialog("正在加载相册列表");
		// The MediaStore query runs off the UI thread, and results reach the views only through
		// mHandler.
		new Thread(){
			public void run() {
				final String _ID = getIntent().getStringExtra("_ID");
				final String[] ImageKeys = 
					new String[] { 
					MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DATE_ADDED,
					MediaStore.Images.ImageColumns.TITLE,
					MediaStore.Images.ImageColumns.DISPLAY_NAME,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.DATA
				};
				
				// Restricted to the bucket passed as _ID, newest DATE_ADDED first, so the grid
				// opens on the latest photos.
				final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageKeys,
			    		MediaStore.Images.ImageColumns.BUCKET_ID + " = ?",
                    	new String[]{_ID},
                    	MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
				if (cursor != null) {
			        while (cursor.moveToNext()) {
			        	PhotoItem p = new PhotoItem();
			        	// Indexes follow ImageKeys: 0 is _ID and 5 is DATA, the file path.
			        	p.ID = cursor.getLong(0);
			        	p.path = cursor.getString(5);
			        	PhotoDetailList.add(p);
			        }
			        cursor.close();
			    }
				// Sent even when the cursor is null, so the progress dialog is still dismissed and
				// the grid is empty.
				mHandler.sendEmptyMessage(100);
			}
		}.start();
	}

	/**
	 * Created without a looper argument, so it is bound to the thread that builds the activity.
	 * handleMessage therefore runs where views may be touched.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 100){
				// The adapter is created only here, once the list is filled, so mAdapter stays
				// null until loading ends.
				mAdapter = new MyPhotoList(SelectPhotoDetail.this);
				mGridView.setAdapter(mAdapter);
				dismissProgressDialog();
			}
		};
	};
	
	private class MyPhotoList extends BaseAdapter{

		private Context mContext;
		
		public MyPhotoList(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return PhotoDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Cell and overlay sizes are set only on inflate; recycled views keep them.
			if(null == convertView){
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.photo_item, null);
				holder.selected = convertView.findViewById(R.id.selected);
				holder.photo = (ImageView)convertView.findViewById(R.id.photo);
				
				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
				imageParams.height = GridViewWidth;
				imageParams.width = GridViewWidth;
				holder.photo.setLayoutParams(imageParams);
				
				imageParams = (RelativeLayout.LayoutParams) holder.selected.getLayoutParams();
				imageParams.height = GridViewWidth;
				imageParams.width = GridViewWidth;
				holder.selected.setLayoutParams(imageParams);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			Long tempID = PhotoDetailList.get(position).ID;
			// tempID is a boxed Long, so contains matches it against the stored IDs by value.
			if(mPhotoCheckList.contains(tempID)){
				holder.selected.setVisibility(View.VISIBLE);
			}else{
				holder.selected.setVisibility(View.GONE);
			}
			// The thumbnail is loaded by media ID rather than by file path.
			mImageAsync.displayImage(tempID, holder.photo, 0);
			return convertView;
		}
		
	}
	
	private final class ViewHolder{
		public ImageView photo;
		public View selected;
	}
	
	/**
	 * One image row: media ID plus file path from the DATA column.
	 */
	private final class PhotoItem{
		public long ID;
		public String path;
	}
}
