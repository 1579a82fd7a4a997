/*
 * Provides a header bar view with back, search and more buttons and a row of five mode tabs, built
 * by inflating its layout into itself in the constructor. Every click goes through one onClick
 * handler: back finishes the hosting Activity, search starts SearchStockScreen, and the more
 * button and the tabs report integer codes 1001 to 1006 to a single registered listener. Clicked
 * tabs also mark themselves selected through selectMode. The news tab and its divider are shown
 * only when the left-menu index configuration holds two complete items. That check runs on
 * applyTheme and whenever LeftMenuConfigManager reports a header change, through a weakly
 * referencing listener.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;

import java.lang.ref.WeakReference;
import java.util.List;

public class TabIndicatorLayout extends RelativeLayout implements View.OnClickListener{

    /**
     * Receives the integer code of the clicked control: 1001 for the more button, and 1002 to 1006
     * for the stock, dde, zjl, news and caiwu tabs in that order.
     */
    public interface OnTabSelectedListener{
        public void onTabSelected(int mode);

    }

    private Context context ;
    private LayoutInflater inflater;
    private View header ;
    private View headerView ;
    private View headMenuLeft;
    private View indicatorGroup;
    private View headMenuRight;
    private View headMenuMore;
    private TextView modeStock;
    private TextView modeDde;
    private TextView modeZjl;
    private TextView modeNews;
    private TextView modeCaiwu;
    private View newsDivider;

    /**
     * Only one listener is held; while it is null, clicks on the tabs and the more button do
     * nothing, and the tab selection does not change either.
     */
    private OnTabSelectedListener tabListener;
    /**
     * Caches the visibility last applied by updateNewsVisibility, which touches the news tab and
     * divider only when its new result differs from this flag; it starts false whatever the
     * layout's own initial visibility is.
     */
    private boolean newsVisible = false;

    public TabIndicatorLayout(Context context) {
        this(context ,null);
    }

    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public TabIndicatorLayout(Context context , AttributeSet attrs , int defStyleAttr ) {
        super(context, attrs, defStyleAttr);

        // Kept for onClick, which starts the search screen from it and casts it to Activity for
        // the back button, so back works only when the view is created with an Activity context;
        // otherwise the cast throws ClassCastException.
        this.context = context ;
        this.inflater = LayoutInflater.from(context);

        // Attaching to this view makes the layout's children children of this RelativeLayout,
        // which is what lets the findViewById calls below locate them.
        inflater.inflate(R.layout.tab_indicator_layout , this );

        header = findViewById(R.id.header);
        headerView = header ;
        indicatorGroup = headerView.findViewById(R.id.indicator_group);

        headMenuLeft = headerView.findViewById(R.id.head_menu_left);
        headMenuLeft.setOnClickListener(this);
        headMenuRight = headerView.findViewById(R.id.head_menu_right);
        headMenuRight.setOnClickListener(this);
        headMenuMore = headerView.findViewById(R.id.head_menu_more);
        headMenuMore.setOnClickListener(this);
        modeStock = (TextView) headerView.findViewById(R.id.mode_stock);
        modeStock.setOnClickListener(this);
        modeDde = (TextView) headerView.findViewById(R.id.mode_dde);
        modeDde.setOnClickListener(this);
        modeZjl = (TextView) headerView.findViewById(R.id.mode_zjl);
        modeZjl.setOnClickListener(this);
        modeNews = (TextView) headerView.findViewById(R.id.mode_news);
        modeNews.setOnClickListener(this);
        modeCaiwu = (TextView) headerView.findViewById(R.id.mode_caiwu);
        modeCaiwu.setOnClickListener(this);
        newsDivider = findViewById(R.id.news_divider);
        // The manager keeps this listener, which holds this view only weakly, so news visibility
        // follows later menu config changes.
        LeftMenuConfigManager.getInstace().addLeftMenuHeaderChangedListener(newHeaderChangedListener(this));

    }

    /**
     * Static so the anonymous listener captures only the weak reference and not the view itself;
     * once the view has been garbage collected, the callback gets null back and does nothing.
     */
    private static LeftMenuConfigManager.LeftMenuHeaderChangedListener newHeaderChangedListener(TabIndicatorLayout view) {
        final WeakReference<TabIndicatorLayout> viewRef = new WeakReference<TabIndicatorLayout>(view);
        return new LeftMenuConfigManager.LeftMenuHeaderChangedListener() {
            @Override
            public void leftMenuHeaderChanged() {
                TabIndicatorLayout target = viewRef.get();
                if (target != null) {
                    target.updateNewsVisibility();
                }
            }
        };
    }

    /**
     * Adds nothing beyond the superclass; all view lookups are done in the constructor instead.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * 应用主题样式
     */
    public void applyTheme(LookFace face){

        // A null face skips all restyling, but updateNewsVisibility at the end still runs.
        if(face != null){
            switch (face){

                case BLACK://黑色
                    if(header != null) {
                        header.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                        indicatorGroup.setBackgroundResource(R.drawable.tab_indicator_bg);
                        modeStock.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        modeDde.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        modeZjl.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        modeNews.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        modeCaiwu.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        // The black theme gives every tab the same fixed opaque white text, so
                        // text color does not vary with selection; only the background drawables
                        // can reflect state.
                        modeStock.setTextColor(0xffffffff);
                        modeDde.setTextColor(0xffffffff);
                        modeZjl.setTextColor(0xffffffff);
                        modeNews.setTextColor(0xffffffff);
                        modeCaiwu.setTextColor(0xffffffff);

                    }

                    break ;

                case WHITE://白色
                    if(header != null) {
                        header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                        indicatorGroup.setBackgroundResource(R.drawable.tab_indicator_bg_white);
                        modeStock.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        modeDde.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        modeZjl.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        modeNews.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        modeCaiwu.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);

                        // The white theme uses a color state list, so text color can vary with
                        // view state such as the selection set by selectMode.
                        modeStock.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                        modeDde.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                        modeZjl.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                        modeNews.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                        modeCaiwu.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                    }
                    break ;
            }
        }
        // Re-checks the menu config after every theme application, whichever branch ran.
        updateNewsVisibility();
    }

    @Override
    public void onClick(View v) {

        if(v != null){
            int id = v.getId() ;

            // Back casts the stored context to Activity and finishes it.
            if(id == R.id.head_menu_left){//返回
                ((Activity)context).finish();
            }else if(id == R.id.head_menu_right){//搜索
                Intent i = new Intent(context , SearchStockScreen.class);
                context.startActivity(i);
            }else if(id == R.id.head_menu_more){//菜单
                // The more button only reports 1001 to the listener; it is not a tab and never
                // changes which tab is selected.
                if(tabListener != null){
                    tabListener.onTabSelected(1001);
                }
            }else if(id == R.id.mode_stock){//选股
                // The listener is told first and the tab is highlighted afterwards; with no
                // listener set, both steps are skipped.
                if(tabListener != null){
                    tabListener.onTabSelected(1002);
                    selectMode(1002);
                }
            }else if(id == R.id.mode_dde){//dde
                if(tabListener != null){
                    tabListener.onTabSelected(1003);
                    selectMode(1003);
                }
            }else if(id == R.id.mode_zjl){//资金流
                if(tabListener != null){
                    tabListener.onTabSelected(1004);
                    selectMode(1004);
                }
            }else if (id == R.id.mode_news){//资讯
                if (tabListener!= null){
                    tabListener.onTabSelected(1005);
                    selectMode(1005);
                }
            }else if (id == R.id.mode_caiwu){//财务
                if (tabListener!= null){
                    tabListener.onTabSelected(1006);
                    selectMode(1006);
                }
            }
        }

    }
    /**
     * Marks exactly one tab selected for codes 1002 to 1006 and clears the other four; any other
     * code, including 1001, leaves the selection as it was. It never notifies the listener, so
     * callers can use it to set an initial tab silently.
     */
    public void selectMode(int mode){
        if(modeStock != null && modeDde != null && modeZjl != null){

            switch (mode){
                case 1002 : //选股模式
                    modeStock.setSelected(true);
                    modeDde.setSelected(false);
                    modeZjl.setSelected(false);
                    modeNews.setSelected(false);
                    modeCaiwu.setSelected(false);
                    break;
                case 1003 :   //DDE模式
                    modeStock.setSelected(false);
                    modeDde.setSelected(true);
                    modeZjl.setSelected(false);
                    modeNews.setSelected(false);
                    modeCaiwu.setSelected(false);
                    break;
                case 1004:    //资金流模式
                    modeStock.setSelected(false);
                    modeDde.setSelected(false);
                    modeNews.setSelected(false);
                    modeZjl.setSelected(true);
                    modeCaiwu.setSelected(false);
                    break;
                case 1005 :  //资讯模式
                    modeStock.setSelected(false);
                    modeDde.setSelected(false);
                    modeZjl.setSelected(false);
                    modeNews.setSelected(true);
                    modeCaiwu.setSelected(false);
                    break;
                case 1006 :  //财务模式
                    modeStock.setSelected(false);
                    modeDde.setSelected(false);
                    modeZjl.setSelected(false);
                    modeNews.setSelected(false);
                    modeCaiwu.setSelected(true);
                    break;
            }
        }
    }


    /**
     * Replaces any earlier listener; passing null turns off tab selection by click.
     */
    public void setOnCheckedChangeListener(OnTabSelectedListener listener){
        this.tabListener = listener ;
    }

    /**
     * 当菜单配置恰好有两个有效项时显示资讯，否则隐藏
     */
    private void updateNewsVisibility(){
        List<LeftMenuConfigVo.LeftMenuItem> indexMenuList = LeftMenuConfigManager.getInstace().getIndexMenuList();
        // A null list, an empty list, or a list of three items hides the tab at once; only a list
        // of exactly two goes on to the per-item checks below.
        boolean numValid = indexMenuList != null && indexMenuList.size() == 2 ? true : false;
        boolean visibility = numValid;

        LeftMenuConfigVo.LeftMenuItem item1 = null;
        LeftMenuConfigVo.LeftMenuItem item2 = null;
        if (visibility) {
            item1 = indexMenuList.get(0);
            item2 = indexMenuList.get(1);
            // A two-element list holding a null entry also counts as invalid.
            if (item1 == null || item2 == null) {
                visibility = false;
            }
        }

        if (visibility) {// 数据有效，继续其它检查
            // An item is valid only if its image path, menu name and call URL are all non-empty;
            // for example, two items where only the second has an empty callurl still hide the
            // tab.
            if (TextUtils.isEmpty(item1.imagepath) || TextUtils.isEmpty(item1.menuname) || TextUtils.isEmpty(item1.callurl)) {
                visibility = false;
            }
        }

        if (visibility) {// 数据有效，继续其它检查
            if (TextUtils.isEmpty(item2.imagepath) || TextUtils.isEmpty(item2.menuname) || TextUtils.isEmpty(item2.callurl)) {
                visibility = false;
            }
        }

        // 项目不满足条件
        if (!visibility) {
            // 隐藏
            if (newsVisible) {
                // The divider is always hidden and shown together with the news tab.
                modeNews.setVisibility(GONE);
                newsDivider.setVisibility(GONE);
            }
            // The flag is written even when nothing changed, so repeated calls that reach the same
            // result do no further view work.
            newsVisible = false;
        } else {
            // 显示
            if (!newsVisible) {
                modeNews.setVisibility(VISIBLE);
                newsDivider.setVisibility(VISIBLE);
            }
            newsVisible = true;
        }
    }
}
