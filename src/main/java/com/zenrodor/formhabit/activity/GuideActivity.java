/*
 * Shows a three-page guide in a JazzyViewPager with the Accordion transition and a circle
 * indicator. Each page is a new GuideFragment that receives its position as an argument. Every
 * page object the adapter instantiates is registered with the pager under its position.
 */
package com.zenrodor.formhabit.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.fragment.GuideFragment;
import com.zenrodor.formhabit.view.CirclePageIndicator;
import com.zenrodor.formhabit.view.JazzyViewPager;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity{

    private JazzyViewPager mJazzy;
    private CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_guide);

        // initView must run first, since setupJazziness uses the two views it looks up.
        initView();
        setupJazziness(JazzyViewPager.TransitionEffect.Accordion);
    }

    private void initView() {
        mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_default);
    }

    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        mJazzy.setTransitionEffect(effect);
        mJazzy.setAdapter(new GuideFragAdaper(getSupportFragmentManager()));
        mIndicator.setViewPager(mJazzy);
    }


    private class GuideFragAdaper extends FragmentStatePagerAdapter{

        public GuideFragAdaper(FragmentManager pFm) {
            super(pFm);
        }

        @Override
        public Fragment getItem(int pPosition) {
            GuideFragment _Fragment = new GuideFragment();
            Bundle _Bundle = new Bundle();
            // Pages learn which one they are from this index, 0 to 2; the third page, for
            // instance, gets 2.
            _Bundle.putInt("KEY_GUIDE_FRAG_INDEX", pPosition);
            _Fragment.setArguments(_Bundle);
            return _Fragment ;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem may hand back an existing fragment for the position rather
            // than a new one, and whichever it returns is what the pager is given.
            Object obj = super.instantiateItem(container, position);
            mJazzy.setObjectForPosition(obj, position);
            return obj;
        }
    }
}
