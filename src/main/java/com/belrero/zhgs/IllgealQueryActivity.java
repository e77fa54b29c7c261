/*
 * Hosts a four-page ViewPager of illegal-query fragments and keeps it in step with a row of four
 * radio buttons and a drop-down menu. Checking a button moves the pager, and swiping to a page
 * checks the matching button. Picking a menu entry checks a button and scrolls the button row.
 * While the menu is open, the button row is hidden and a name label is shown in its place; closing
 * the menu by any route restores them.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.zhgs.common.BaseActivity;
import com.belrero.zhgs.fragment.IllegalGroupFragment;
import com.belrero.zhgs.fragment.IllegalWebViewFragment;
import com.belrero.zhgs.fragment.PunishStandardFragment;
import com.belrero.zhgs.widget.IllegalMenuPopuWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 违法查询
 */
public class IllgealQueryActivity extends BaseActivity {
    private ViewPager pager;
    private List<FragmentInfo> infos;
    private OptimalFragmentAdapter adapter;
    private RadioGroup rbgEventType;
    private RadioButton rbTrafficEvent, rbC1, rbC2,rbOutLine;
    private LinearLayout ivMore;
    /**
     * Created once in init and reused; its item callback is re-attached on every toggle click.
     */
    private IllegalMenuPopuWindow menuWin;
    private TextView tvName;
    /**
     * Scroll container around the radio row; scrollTo moves it so the chosen button comes into
     * view.
     */
    private HorizontalScrollView sv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_illgalquery);
        init();
    }

    private void init() {
        setTitle("违法查询");
        pager = (ViewPager) findViewById(R.id.pager);
        ivMore = (LinearLayout) findViewById(R.id.ivMore);
        rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
        rbOutLine = (RadioButton) findViewById(R.id.rbOutLine);
        rbC1 = (RadioButton) findViewById(R.id.rbC1);
        rbC2 = (RadioButton) findViewById(R.id.rbC2);
        rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
        tvName = (TextView) findViewById(R.id.tvName);
        sv1 = (HorizontalScrollView) findViewById(R.id.sv1);
        menuWin = new IllegalMenuPopuWindow(IllgealQueryActivity.this);
        // Page order fixed here: 0 is the web view, 1 the punish standard, and 2 and 3 are group
        // fragments that differ only in their "type" argument.
        infos = new ArrayList<FragmentInfo>();
        FragmentInfo info = new FragmentInfo(IllegalWebViewFragment.class, new Bundle());
        infos.add(info);
        info = new FragmentInfo(PunishStandardFragment.class, new Bundle());
        infos.add(info);
        Bundle b = new Bundle();
        // Both group pages share one fragment class; only this type string tells them apart.
        b.putString("type", "1013001");
        info = new FragmentInfo(IllegalGroupFragment.class, b);
        infos.add(info);
        b = new Bundle();
        b.putString("type", "1013002");
        info = new FragmentInfo(IllegalGroupFragment.class, b);
        infos.add(info);
        adapter = new OptimalFragmentAdapter(IllgealQueryActivity.this, getSupportFragmentManager(), infos);
        pager.setAdapter(adapter);
        // These two listeners mirror each other: a radio check moves the pager and a page change
        // checks the radio, and each side stops once the other is already in that state.
        pager.setOnPageChangeListener(pageChangeListener);
        rbgEventType.setOnCheckedChangeListener(changeListener);
        ivMore.setOnClickListener(clickListener);
        // Runs on every dismissal, including outside touches and the toggle below, so the row and
        // label return to their resting state however the menu closes.
        menuWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rbgEventType.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.GONE);
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivMore) {
                // Attached before each toggle so menu picks reach menuClick.
                menuWin.setMenuClick(menuClick);
                if (menuWin.isShowing()) {
                    menuWin.dismiss();
                } else {
                    // INVISIBLE rather than GONE keeps the row's space, so surrounding views do
                    // not shift while the label is shown.
                    rbgEventType.setVisibility(View.INVISIBLE);
                    tvName.setVisibility(View.VISIBLE);
                    menuWin.showAsDropDown(ivMore, 0, 0);
                }
            }
        }
    };
    IllegalMenuPopuWindow.onMenuClick menuClick = new IllegalMenuPopuWindow.onMenuClick() {
        @Override
        public void onClick(int i) {
            // A menu index maps to the same page index: 0 to rbC1, 1 to rbC2, 2 to rbOutLine and 3
            // to rbTrafficEvent. Checking the button moves the pager through changeListener. Any
            // other index changes no page but still scrolls and closes the menu.
            if (i == 0) {
                rbC1.setChecked(true);
            } else if (i == 1) {
                rbC2.setChecked(true);
            }else if(i==2){
                rbOutLine.setChecked(true);
            }
            else if (i == 3) {
                rbTrafficEvent.setChecked(true);
            }
            scrollTo(i);
            rbgEventType.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            menuWin.dismiss();
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rbC1) {
                pager.setCurrentItem(0);
            } else if (checkedId == R.id.rbC2) {
                pager.setCurrentItem(1);
            }
            else if(checkedId==R.id.rbOutLine){
                pager.setCurrentItem(2);
            }else if (checkedId == R.id.rbTrafficEvent) {
                pager.setCurrentItem(3);
            }
        }
    };
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the radio row in step with swipes; the checked button's change listener then
            // asks for the page already shown.
            if (position == 0) {
                rbC1.setChecked(true);
            } else if (position == 1) {
                rbC2.setChecked(true);
            } else if (position == 2) {
                rbOutLine.setChecked(true);
            } else if (position == 3) {
                rbTrafficEvent.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Only index 3 (i > 2) scrolls right. For example, picking index 3 scrolls by the radio
     * group's full width, which the scroll view clamps to its maximum, reaching the far right end.
     * Indices 0 to 2 scroll back to the start.
     */
    private void scrollTo(int i) {
        if (i > 2)
            sv1.scrollTo(rbgEventType.getWidth(), 0);
        else
            sv1.scrollTo(0, 0);
    }
}
