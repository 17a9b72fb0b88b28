/*
 * Shows a share editor and sends its content to one of two services. onCreate reads the text, a
 * platform code, an image URL and a target URL from the intent extras, fills the text field and
 * preview image, and sets up the static Tencent instance for platform 0. Pressing the share button
 * shows progress, then platform 1 goes through ShareHelper, or through authorize when it is not
 * authorized, while platform 0 posts an add_share request, or logs in first and hands the
 * arguments to a retry task. Results arrive in callback objects that are given this activity.
 * Resume and pause are reported to MobclickAgent.
 */
package com.zenrodor.formhabit.socialaccount;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.util.ImageDisplayer;
import com.zenrodor.formhabit.util.UserSession;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

public class ShareActivity extends BaseActivity  {
	private static final String TAG = ShareActivity.class.getSimpleName();
	private EditText shareContentView;
	private ImageView sharePicView;
	/**
	 * Used only for platform 1: isAuthorized decides between share and authorize.
	 */
	public ShareHelper shareHelper;
	
	/**
	 * The default text is replaced in onCreate by the share_content extra, which is null when that
	 * key is missing.
	 */
	String shareContent = "请输入分享内容……";    // 用于显示的分享文字
    String shareImageUrl;                   // 分享图片
    private String shareTargetUrl;                  //分享目标的链接地址
    /**
     * Compared only against 0 and 1 in onClickListener.
     */
    private int sharePlatform;              //分享到微信还是微博
    int minTextLength = 10;
    int maxTextLength = 20;
    /**
     * Static, so one instance is shared by every ShareActivity. onCreate creates it for platform
     * 0, and loginTencent creates it lazily when it is still null.
     */
    static Tencent tencentApi;

    public Handler uiHandler = new UiHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentLayout(R.layout.share_to_layout);
        setTitleWithBack("分享到微博");
        shareHelper = new ShareHelper(ShareActivity.this);
           
        // getExtras() must not be null here. A missing share_platform key reads as 0, which
        // selects the Tencent path.
        shareContent = getIntent().getExtras().getString("share_content");
        sharePlatform = getIntent().getExtras().getInt("share_platform");
        shareImageUrl = getIntent().getExtras().getString("share_pic_url");
        shareTargetUrl = getIntent().getExtras().getString("share_target_url");
        
        // 0: 通过腾讯接口分享
        if(sharePlatform == 0)
        {
            tencentApi = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
            tencentApi.setOpenId(UserSession.getOpenId(this));
            // The expiry is passed as seconds remaining, as a string: a stored expiry 3,600,000 ms
            // after now gives "3600", and a past expiry gives a negative number.
            tencentApi.setAccessToken(UserSession.getAccessToken(this), 
            		(UserSession.getExpiresTime(this) - System.currentTimeMillis()) / 1000 + "");
        }
        
        shareContentView = (EditText) findViewById(R.id.share_content);
        sharePicView = (ImageView) findViewById(R.id.iv_share_pic);
        
        // A null or empty URL hides the preview, though showSentImage may make it visible again.
        if (!TextUtils.isEmpty(shareImageUrl)) {
            ImageDisplayer.getInstance(this).display(shareImageUrl, sharePicView, 0);
        }
        else
        {
            sharePicView.setVisibility(View.GONE);
        }
        shareContentView.setText(shareContent);
        showSentImage();
    }
    
    /**
     * 分享按钮点击处理
     * @param v
     */
    public void onClickListener(View v){
        switch (v.getId()) {
	        case R.id.share_button:
	        	 // The share is refused only when the trimmed field text and the image URL are
	        	 // both empty, so an image alone is enough.
	        	 if(TextUtils.isEmpty(shareContentView.getText().toString().trim()) 
	        			 && TextUtils.isEmpty(shareImageUrl))
	        	 {
	        		 Toast.makeText(this, "分享内容不可为空！", Toast.LENGTH_LONG).show();
	        		 return;
	        	 }
	        	 showProgress("正在分享");
	             {
	            	 
            	 
            		 if(this.sharePlatform == 1)
            		 {
            			 if(shareHelper.isAuthorized())                                      
                         { 
	                    	 // The text sent is the intent's share_content followed directly by
	                    	 // the target URL, not the text in the edit field.
	                    	 shareHelper.share(shareContent+shareTargetUrl,shareImageUrl,"","",new ShareSuccessCallback(this));
                         }
                    	 else
                    	 {
                    		 // This branch only starts authorization; the share itself is not sent
                    		 // here.
                    		 shareHelper.authorize(new ShareFallbackCallback(this));
                    	 }
            		 }
            		 else if (this.sharePlatform == 0) 
            		 {
            			 
            			 // Arguments map in order to title, url, comment (null), summary (the
            			 // edited text), images, format "json", type, playurl, site, fromurl and
            			 // nswb.
            			 shareToWeibo(AppConfig.SHARE_TITLE, shareTargetUrl, null,shareContentView.getText().toString(), 
            					 shareImageUrl, 
            					 	"json", null, null, "New安卓版", "http://www.share-site.example", 
            					 	null);
                         }
	             }
                 break;
        	}
        
    }
    /**
     * Posts the share only when the Tencent session is valid and has an open id. Otherwise it logs
     * in and passes every argument on in a ShareRetryTask, so the request can be rebuilt after
     * login.
     */
    public void shareToWeibo(String distype, String shareUrl,String comment,
			String desc, String pic, String format, String repost_type, String playUrl,
			String from, String from_url, String is_need_follow_weibo) 
	{
    	// Dereferences tencentApi, which onCreate creates for platform 0, the only shown caller's
    	// path.
    	if (tencentApi.isSessionValid() && tencentApi.getOpenId()!=null) 
    	{
    		Bundle params = new Bundle();
    		params.putString("title", distype);
    		params.putString("url", shareUrl);
    		params.putString("comment", comment);
    		params.putString("summary",desc);
    		params.putString("images", pic);
    		params.putString("format", format);
    		params.putString("type", repost_type);
    		params.putString("playurl", playUrl);
    		params.putString("site",from );
    		params.putString("fromurl",from_url );
    		params.putString("nswb",is_need_follow_weibo );

    		// Runs asynchronously; ShareRequestListener receives the response for the
    		// share/add_share path.
    		tencentApi.requestAsync("share/add_share", params, "POST", 
    		new ShareRequestListener(this,"share/add_share",false), null);
    		
    	} 
    	else 
    	{
    		this.loginTencent(new ShareRetryTask(this, distype, shareUrl, comment, desc, pic, format, 
    				repost_type, playUrl, from, from_url, is_need_follow_weibo));
    	}
	}

	/**
	 * Creates the Tencent instance if needed, then logs in with a comma-separated permission
	 * scope; LoginListener gets both the activity and the callback to run.
	 */
	public void loginTencent(final LoginCallback callback) 
	{
	    //初始化
        if (tencentApi == null) 
        {
            tencentApi = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
        }
	   tencentApi.login(this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", new LoginListener(this,callback));
	}
	    
   
    
    /**
     * Acts only when the intent action is ACTION_SEND and it carries an EXTRA_STREAM URI; that
     * image is then decoded into the preview.
     */
    private void showSentImage() {
        // 分享类型
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();        
        if(Intent.ACTION_SEND.equals(action)) {
            if (bundle.containsKey(Intent.EXTRA_STREAM)) {
               // 调用方法获得转换后的Path,
                try {
                    Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                    
                    String path = getImagePath(this, uri);
                    Log.i(TAG, "path-->"+path);
                    sharePicView.setVisibility(View.VISIBLE);
                    
                    // decodeFile returns null for an unreadable path, which leaves the preview
                    // empty. Exceptions from the lookup are logged and swallowed.
                    sharePicView.setImageBitmap(BitmapFactory.decodeFile(path));
                    
                } catch (Exception e) {
                    LogUtils.i("Exception>>"+e.toString());
                }
            } else {
                if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                    
                }
            }
        } 
    }
    /**
     * 通过uri获取文件的绝对路径
     * 
     * @param uri
     * @return
     */
    public String getImagePath(Activity activity, Uri uri) {
        // Queries the content URI for the MediaStore DATA column and reads the first row. An empty
        // or null cursor throws, and showSentImage catches that; managedQuery leaves the cursor's
        // lifecycle to the activity.
        String path = "";
        String[] img = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(uri, img, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(columnIndex);
        return path;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // MobclickAgent expects onResume and onPause in matching pairs to measure each visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
