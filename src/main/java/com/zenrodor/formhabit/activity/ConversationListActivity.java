/*
 * Fills the base activity's shared body area with the conversation list layout when created.
 */
package com.zenrodor.formhabit.activity;

import android.os.Bundle;

import com.zenrodor.formhabit.R;

public class ConversationListActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_conversation_list);
		
	}

	
}
