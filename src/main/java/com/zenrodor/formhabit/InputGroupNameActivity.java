/*
 * Second step of group creation: it asks for a group name, writes it into the HabitGroup passed
 * in, and forwards that group to UploadGroupIconActivity. A success result from the upload step is
 * passed back to this screen's caller before this screen closes.
 */
package com.zenrodor.formhabit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenrodor.formhabit.activity.BaseActivity;
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.view.EditTextWithIcon;

/**
 * 为群组取名
 */
public class InputGroupNameActivity extends BaseActivity {

	public static final int REQ_INPUT_GROUP_NAME = 10002;
	private EditTextWithIcon edtGroupName;
	private HabitGroup mHabitGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_input_group_name);
		edtGroupName = (EditTextWithIcon) findViewById(R.id.edt_group_name);

		mHabitGroup = (HabitGroup) getIntent().getSerializableExtra(
				"habitGroup");
		initTitle(mHabitGroup.getGroupName() + "-群组", true, "下一步",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String groupName = edtGroupName.getEditText().getText()
								.toString();
						// TextUtils.isEmpty rejects only null or zero-length text, so a name made
						// of a single space is accepted as is.
						if (!TextUtils.isEmpty(groupName)) {
							mHabitGroup.setGroupName(groupName);
							openActivity(UploadGroupIconActivity.class,
									"habitGroup", mHabitGroup,
									REQ_INPUT_GROUP_NAME);
						} else {
							showMsg("请输入群名称");
						}
					}
				});

		if (!TextUtils.isEmpty(mHabitGroup.getGroupName())) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (REQ_INPUT_GROUP_NAME == requestCode) {
			if (UploadGroupIconActivity.CREATE_GROUP_SUCCESS == resultCode) {
				// Repeating the result code lets CreateGroupActivity, one level up, see the
				// success and close too.
				setResult(UploadGroupIconActivity.CREATE_GROUP_SUCCESS);
				finish();
			}
		}
	}

}
