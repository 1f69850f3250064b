/*
 * Builds a four-page welcome pager inside an activity and keeps a row of four indicator dots in
 * step with the visible page. The constructor binds the pager and dots from the activity's layout
 * and inflates the pages. It also wires the button on the last page to the IBootPage callback the
 * caller supplies, so the activity decides what happens when the user finishes the pages.
 */
package com.fenvetix.shanghutong.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.fenvetix.shanghutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class BootPageView {

    /**
     * Filled by BootPageView_ViewBinding during ButterKnife.bind, which fails if the activity's
     * layout lacks any of these ids.
     */
    ImageView ivBootPagePoint1;
    ImageView ivBootPagePoint2;
    ImageView ivBootPagePoint3;
    ImageView ivBootPagePoint4;
    ViewPager vp;

    private final IBootPage iBootPage;
    private TextView tvBootPageExperience;


    public BootPageView(final Activity activity,
                        IBootPage initView) {

        // Binding must come first, because vp and the dots stay null until it runs and the
        // inflation and adapter setup below use vp. The activity's content view must already
        // contain the boot page layout.
        ButterKnife.bind(this, activity);
        this.iBootPage = initView;
        // 初始化ViewPager
        List<View> views = new ArrayList<>();

        View view1, view2, view3, view4;
        // vp serves only as the parent for layout parameters; because attachToRoot is false, the
        // page is not added to it here.
        view1 = activity.getLayoutInflater().inflate(R.layout.viewpager_boot_page1,
                vp, false);
        view2 = activity.getLayoutInflater().inflate(R.layout.viewpager_boot_page2,
                vp, false);
        view3 = activity.getLayoutInflater().inflate(R.layout.viewpager_boot_page3,
                vp, false);
        view4 = activity.getLayoutInflater().inflate(R.layout.viewpager_boot_page4,
                vp, false);

        // The button lives on the fourth page even though its id says page 3. clickListener is a
        // field initializer, which runs before this constructor body, so it is already set at this
        // point.
        tvBootPageExperience = (TextView) view4.findViewById(R.id.boot_page3_experience);
        tvBootPageExperience.setOnClickListener(clickListener);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        vp.setAdapter(new RelateMerchantAdapter(views));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Position i marks dot i+1 as checked and the other three as unchecked. For
                // example, swiping to the third page (i = 2) checks only ivBootPagePoint3. A
                // position outside 0 to 3 changes nothing.
                switch (i) {
                    case 0:
                        ivBootPagePoint1.setImageResource(R.drawable.viewpager_point_check);
                        ivBootPagePoint2.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint3.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint4.setImageResource(R.drawable.viewpager_point_un_check);
                        break;
                    case 1:
                        ivBootPagePoint1.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint2.setImageResource(R.drawable.viewpager_point_check);
                        ivBootPagePoint3.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint4.setImageResource(R.drawable.viewpager_point_un_check);
                        break;
                    case 2:
                        ivBootPagePoint1.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint2.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint3.setImageResource(R.drawable.viewpager_point_check);
                        ivBootPagePoint4.setImageResource(R.drawable.viewpager_point_un_check);
                        break;
                    case 3:
                        ivBootPagePoint1.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint2.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint3.setImageResource(R.drawable.viewpager_point_un_check);
                        ivBootPagePoint4.setImageResource(R.drawable.viewpager_point_check);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.boot_page3_experience) {
                // Passes the bound TextView rather than v; both are the same button, since only
                // that id reaches this branch.
                iBootPage.onClick(tvBootPageExperience);

            }
        }
    };

    /**
     * Implemented by the host to react when the user taps the button on the last page.
     */
    public interface IBootPage {

        void onClick(View v);
    }
}
