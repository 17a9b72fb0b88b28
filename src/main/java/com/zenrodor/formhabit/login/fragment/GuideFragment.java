/*
 * Shows one guide page as a single image: onCreate reads the page index from the fragment
 * arguments, and once the view exists that index picks one of four drawables.
 */
package com.zenrodor.formhabit.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseFragment;

public class GuideFragment extends BaseFragment{
	ImageView guideImage;
	private int pageIndex= 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be set before creation; if the key is missing, the index is 0 and the
		// first image is shown.
		this.pageIndex = getArguments().getInt("KEY_GUIDE_FRAG_INDEX");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root of this layout is itself the ImageView, so it is cast and returned directly.
		guideImage = (ImageView) inflater.inflate(
				R.layout.frag_guide, container, false);
		return guideImage;
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		// Any index outside 0 to 3 leaves the image unset.
		switch(pageIndex){
			case 0: guideImage.setImageResource(R.drawable.default_1);break;
			case 1: guideImage.setImageResource(R.drawable.default_2);break;
			case 2: guideImage.setImageResource(R.drawable.default_3);break;
			case 3: guideImage.setImageResource(R.drawable.default_4);break;
			default:break;
		}
    }

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
	}
}
