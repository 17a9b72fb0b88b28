/*
 * Combines a text field and an optional leading icon, configured from XML attributes. The
 * constructor inflates the child layout and copies the attributes into fields. onFinishInflate
 * then finds the field and icon in that layout and applies the stored values, so the two stages
 * must run in that order. In the layout editor both stages are skipped.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrodor.formhabit.R;

public class EditTextWithIcon extends RelativeLayout {
    private EditText editText;
    private String mHint;
    private String mText;
    private String mInputType;    // string  number
    private Drawable mIcon;
    private Context mContext;
    /**
     * Only values above zero add a filter, so 0 behaves like the default -1.
     */
    private Integer maxLength;    // 输入字符最大长度 -1无限制
    private float mTxtSize;
    private boolean mPassword;    // 密码类型
    private boolean mIsSingleLine;    //是否是单行的
    private RelativeLayout editTextLinear;
    private ImageView leftImage;

    public EditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (this.isInEditMode())
            return;
        inflaterView(context);
        getAttributes(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.isInEditMode())
            return;
        initStatus();
        initListener();
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.editTextWithIcon);
        this.mHint = a.getString(R.styleable.editTextWithIcon_iconEditHint);
        this.mText = a.getString(R.styleable.editTextWithIcon_iconEditText);
        this.mInputType = a.getString(R.styleable.editTextWithIcon_iconEditInputType);
        this.mIcon = a.getDrawable(R.styleable.editTextWithIcon_iconEditIcon);
        // getDimension returns pixels, so initStatus sets the size with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        this.mTxtSize = a.getDimension(R.styleable.editTextWithIcon_iconEditTextSize, getResources().getDimension(R.dimen.app_main_text_size_small));
        this.maxLength= a.getInteger(R.styleable.editTextWithIcon_iconEditMaxLength, -1);
        this.mPassword=a.getBoolean(R.styleable.editTextWithIcon_iconEditPassword, false);
        this.mIsSingleLine=a.getBoolean(R.styleable.editTextWithIcon_iconEditSingleLine, false);
        a.recycle();
    }

    /**
     * 功能:加载布局
     *
     * @param context
     * @return void
     */
    private void inflaterView(Context context) {
        editTextLinear = (RelativeLayout) View.inflate(context,
                R.layout.view_edit_text_with_icon, null);
        addView(editTextLinear, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * 功能:初始化UI
     *
     * @return void
     */
    private void initStatus() {
        editText = (EditText) findViewById(R.id.with_icon_edit);
        leftImage= (ImageView) findViewById(R.id.my_left_icon);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTxtSize);
        if (!TextUtils.isEmpty(mHint)) {
            editText.setHint(mHint);
        }
        // Only the value "number" changes the input type; any other value keeps the layout's own.
        if (!TextUtils.isEmpty(mInputType) && "number".equals(mInputType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (mIcon!=null) {
            leftImage.setImageDrawable(mIcon);
        } else {
            leftImage.setVisibility(View.GONE);
        }
        editText.setText(mText);

        if(maxLength!=null&&maxLength>0){
            // Replaces any filters already on the field; with maxLength 6, a seventh typed
            // character is rejected.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // This runs after the number check, and setInputType replaces the whole type, so inputType
        // "number" plus password gives a text password field.
        if(mPassword){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if(mIsSingleLine){
            // Limits the visible lines only; the input type is left as it is.
            editText.setMaxLines(1);
        }
    }

    /**
     * 功能:添加监听事件
     *
     * @return void
     */
    private void initListener() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is reported for the Enter key. Returning true consumes it so no default
                // action runs, while other actions return false and keep theirs.
                if(actionId == EditorInfo.IME_NULL){
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 功能:返回相应的输入框
     *
     * @return
     * EditText
     */
    public EditText getEditText() {
        // Looks the child up on each call, so it works right after the constructor's inflation,
        // even before onFinishInflate. In edit mode nothing is inflated and it returns null.
        return (EditText) findViewById(R.id.with_icon_edit);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Targets the inflated inner layout, so this container's own background stays unchanged.
        editTextLinear.setBackgroundResource(resid);
    }
}
